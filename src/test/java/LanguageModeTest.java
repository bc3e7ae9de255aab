/*
 * The language setting is written to a file beside the program and read back, and the main
 * window's switch writes the other language. With the file missing, readFile answers "en"; with an
 * empty file, it answers null. After each test "en" is written back, so later tests start in
 * English.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Writing and reading the language beside the program, the missing file, and RemoteManager's
 * toggle between the two languages.
 */
public class LanguageModeTest {

	@BeforeClass
	public static void startProgram() throws Exception {
		Ui.start();
	}

	@After
	public void english() {
		new LanguageMode().writeFile("en");
	}

	@Test
	public void writeReadAndMissingFile() throws Exception {
		LanguageMode lm = new LanguageMode();
		lm.writeFile("kr");
		assertEquals("kr", new LanguageMode().readFile());

		File file = new File(LanguageMode.jarDir, LanguageMode.properties_name);
		// With the file deleted, the default "en" is given, and it is given again on a second
		// read.
		file.delete();
		assertEquals("en", lm.readFile());
		assertEquals("en", lm.readFile());

		new FileOutputStream(file).close();
		// An empty file gives null rather than the default.
		assertNull(lm.readFile());
	}

	@Test
	public void toggleBetweenLanguages() throws Exception {
		// Passing the current language writes the other one: "en" leads to "kr", and "kr" leads
		// back to "en".
		Ui.window.writeLanguagePropertiesFromOldToNew("en");
		assertEquals("kr", new LanguageMode().readFile());
		Ui.window.writeLanguagePropertiesFromOldToNew("kr");
		assertEquals("en", new LanguageMode().readFile());
	}
}
