import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartupTest {

	@Test
	public void introSplashAndLanguageOpenTheMenu() {
		TitleScreen menu = Game.toMenu(1);
		assertEquals("/lang/de/text.txt", LocalizedText.textPath);
		assertTrue(((String[]) Game.get(menu, "achievementTexts"))[0].length() > 0);
	}
}
