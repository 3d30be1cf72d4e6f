import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TextsTest {

	/** Every key the game's code asks LocalizedText for. */
	private static Set<String> keysInCode() throws IOException {
		Set<String> keys = new TreeSet<>();
		// Only calls with a literal key match; a key built at run time is not found.
		Pattern call = Pattern.compile("getText\\(\"([A-Z0-9_]+)\"\\)");
		// Files.list sees only the files directly in src/main/java, not those in subfolders.
		try (Stream<Path> files = Files.list(Paths.get("src/main/java"))) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Matcher m = call.matcher(new String(Files.readAllBytes(file), "UTF-8"));
				while (m.find()) {
					keys.add(m.group(1));
				}
			}
		}
		return keys;
	}

	private static boolean has(short[] codes, char c) {
		for (short code : codes) {
			if (code == c) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void everyLanguageAnswersEveryKeyInCharactersTheFontsHave() throws IOException {
		Set<String> keys = keysInCode();
		// These two must be found, or the scan read the wrong files.
		assertTrue(keys.contains("ACH_30") && keys.contains("WHATATHIEF"));
		// a key the file lacks answers null, and again
		LocalizedText.textPath = "/lang/en/text.txt";
		LocalizedText english = new LocalizedText();
		assertNull(english.getText("NO_SUCH_KEY"));
		assertNull(english.getText("NO_SUCH_KEY"));
		for (String language : new String[] { "en", "de", "fr", "es", "pt", "it" }) {
			LocalizedText.textPath = "/lang/" + language + "/text.txt";
			LocalizedText texts = new LocalizedText();
			for (String key : keys) {
				String text = texts.getText(key);
				assertNotNull(language + " " + key, text);
				// Checked after upper-casing; each character must be in both medium tables.
				for (char c : text.toUpperCase().toCharArray()) {
					assertTrue(language + " " + key + " '" + c + "'", has(FontMetricTables.mediumCodes, c) && has(FontMetricTables.medium2Codes, c));
				}
			}
		}
	}

	@Test
	public void bitmapFontsMeasureAndSkipEscapesAndLackingCharacters() {
		Game.start();
		Game.waitUntil(() -> FontManager.font2 != null, 5000);
		BitmapFont font = FontManager.font0;
		int ab = font.measureText("AB");
		// one pixel between two glyphs
		assertEquals(font.measureText("A") + 1 + font.measureText("B"), ab);
		// an escape code and the character after it take no room
		assertEquals(ab, font.measureText("A\\nB"));
		// "\\n" is a backslash and an n, so the string has 4 chars and 0 to 4 covers them all.
		assertEquals(ab, font.measureChars("A\\nB".toCharArray(), 0, 4));
		// a character the font lacks is left out
		assertEquals(ab, font.measureText("A~B"));
		// drawing moves on by the same width and its spacing
		Graphics g = Image.createImage(100, 20).getGraphics();
		// drawText answers the x after the text, spacing included: 10 + ab + 1.
		assertEquals(10 + ab + 1, font.drawText(g, 10, 0, "A~B"));
		// at 240x320 font 0 is /fntMedium.png, fonts 1 and 2 /fntMedium2.png
		assertEquals(14, FontManager.getLineHeight(0));
		assertEquals(11, FontManager.getLineHeight(2));
		// Font 1 sets the same text narrower than font 0.
		assertTrue(FontManager.measureText("AB", 1) < ab);
	}
}
