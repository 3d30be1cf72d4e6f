import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartupTest {

	@Test
	public void introSplashAndLanguageChoiceOpenTheMenuInThatLanguage() {
		Game.start();
		// State 3 is the intro, 7 the splash, 2 the flag board and 4 the sound prompt.
		Game.waitUntil(() -> Director.screen instanceof MainScreen && Game.state(Director.screen) == 3, 10000);
		// the intro ends by itself after two seconds, a key skips the splash
		Game.waitUntil(() -> Game.state(Director.screen) == 7, 5000);
		Game.press('5');
		Game.waitUntil(() -> Game.state(Director.screen) == 2, 5000);
		MainScreen flags = (MainScreen) Director.screen;

		// the cursor stays on the board
		Game.press(Game.canvas.getKeyCode(Canvas.LEFT));
		// At the top left corner, left and up leave the cursor where it is.
		Game.press(Game.canvas.getKeyCode(Canvas.UP));
		assertEquals(0, Game.intField(flags, "cursorCol"));
		assertEquals(0, Game.intField(flags, "cursorRow"));
		Game.press('6');
		Game.press('8');
		assertEquals(1, Game.intField(flags, "cursorCol"));
		assertEquals(1, Game.intField(flags, "cursorRow"));

		// the flag in the second row, right column is Spanish
		Game.press(Game.canvas.getKeyCode(Canvas.FIRE));
		// then the sound prompt; soft left turns the sound on
		Game.waitUntil(() -> Game.state(flags) == 4, 5000);
		assertEquals("SONIDO", Game.get(GameAssets.class, "messageTitle"));
		Game.press(Game.SOFT_LEFT);
		assertTrue(SettingsStore.sfxEnabled);
		Game.waitUntil(() -> Director.screen instanceof TitleScreen && Game.state(Director.screen) == 1, 10000);
		// The flag chosen sets the text file the game reads.
		assertEquals("/lang/es/text.txt", LocalizedText.textPath);
		assertEquals("RÉCORD 0", Game.get(Director.screen, "bestText"));
		// Achievement 2 is the one the first slide unlocks, as the counters in GameDataTest show.
		assertEquals("DESLÍZATE POR PRIMERA VEZ", ((String[]) Game.get(Director.screen, "achievementTexts"))[2]);
	}
}
