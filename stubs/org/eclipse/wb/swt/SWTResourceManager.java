package org.eclipse.wb.swt;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Stand-in for the WindowBuilder resource helper of the same name, which no package registry
 * serves. It keeps only the four static members the program calls: each image, colour and font is
 * made once and kept for the life of the program.
 */
public class SWTResourceManager {

	private static final Map<String, Image> images = new HashMap<String, Image>();
	private static final Map<RGB, Color> colors = new HashMap<RGB, Color>();
	private static final Map<String, Font> fonts = new HashMap<String, Font>();

	/**
	 * The class-path resource at path, or null when there is none.
	 */
	public static Image getImage(Class<?> clazz, String path) {
		Image image = images.get(path);
		if (image == null) {
			try (InputStream stream = clazz.getResourceAsStream(path)) {
				if (stream == null) {
					return null;
				}
				image = new Image(Display.getCurrent(), stream);
				images.put(path, image);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return image;
	}

	public static Color getColor(int systemColorID) {
		return Display.getCurrent().getSystemColor(systemColorID);
	}

	public static Color getColor(int r, int g, int b) {
		RGB rgb = new RGB(r, g, b);
		Color color = colors.get(rgb);
		if (color == null) {
			color = new Color(Display.getCurrent(), rgb);
			colors.put(rgb, color);
		}
		return color;
	}

	public static Font getFont(String name, int size, int style) {
		String key = name + "|" + size + "|" + style;
		Font font = fonts.get(key);
		if (font == null) {
			font = new Font(Display.getCurrent(), name, size, style);
			fonts.put(key, font);
		}
		return font;
	}
}
