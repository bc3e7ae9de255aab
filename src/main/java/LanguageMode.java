import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.CodeSource;
import java.util.Properties;

/**
 * Persists the chosen language in a properties file. For OS_WINDOW the file sits beside the jar;
 * for other modes it sits at the class path root.
 */
public class LanguageMode {

	private final int osMode = RemoteManager.osMode;
	
	public static Properties prop = null;
	public static String jarDir;
	public static String properties_name= "language_configure.properties";
	
	public LanguageMode() {

		// Each new instance replaces the shared static Properties.
		prop = new Properties();
		
		if(osMode ==RemoteManager.OS_WINDOW)
		{
			CodeSource codeSource;
			try {
				codeSource = RemoteManager.class.getProtectionDomain().getCodeSource();
				File jarFile = new File(codeSource.getLocation().toURI().getPath());
				jarDir = jarFile.getParentFile().getPath();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		else
		{
			// The resource URL is decoded into a file path, so spaces and non-ASCII names work.
			jarDir = new File(URI.create(ClassLoader.getSystemClassLoader().getResource(".").toString())).getPath();
		}
	}
	

	public String writeFile(String lan)
	{
		try (OutputStream output = new FileOutputStream(jarDir+"/"+properties_name)) {

			prop.setProperty("language", lan);
			// Rewrites the file with only the "language" key. The argument is returned even if the
			// write failed.
			prop.store(output, null);

		} catch (IOException io) {
			io.printStackTrace();
		} 
			
		return lan;
	}
	
	/**
	 * A missing or unreadable file is recreated with "en", and "en" is returned. A file without
	 * the key yields null.
	 */
	public String readFile()
	{
		try{
			Properties prop = new Properties();

			try (InputStream input = new FileInputStream(jarDir+"/"+properties_name)) {

				// load a properties file
				prop.load(input);

				return prop.getProperty("language");

			} 
		} catch (IOException ex) {
				ex.printStackTrace();
				return writeFile("en");
		}
	}
	
}
