import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The main menu's jobs, each from the menu and back to it. */
public class MenuTest {

	private static TitleScreen menu;

	@BeforeClass
	public static void openMenu() {
		menu = Game.toMenu(0);
	}

	@After
	public void backToMenu() {
		// State 1 is the menu itself; a test that leaves another window open would make the next
		// select act on that window.
		assertEquals(1, Game.state(menu));
	}

	/** Moves the cursor to a button (0 play, 1 info, 2 achievements, 3 shop) and selects it. */
	private static void select(int button) {
		// '6' moves the cursor on; the loop ends only if that brings it round to every button.
		while (Game.intField(menu, "selected") != button) {
			Game.press('6');
		}
		Game.press('5');
	}

	@Test
	public void soundSwitchAndQuitWindow() {
		boolean sound = SettingsStore.sfxEnabled;
		Game.press(Game.SOFT_LEFT);
		assertEquals(!sound, SettingsStore.sfxEnabled);
		// A touch near the bottom left corner flips the sound back.
		Game.touch(10, 310);
		assertEquals(sound, SettingsStore.sfxEnabled);

		Game.press(Game.SOFT_RIGHT);
		assertEquals(6, Game.state(menu));
		assertEquals("QUIT", Game.get(GameAssets.class, "messageTitle"));
		assertEquals("REALLY QUIT?", Game.get(menu, "quitText"));
		// Soft right again closes the window without quitting.
		Game.press(Game.SOFT_RIGHT);
	}

	@Test
	public void infoScrollsWithKeysAndDrags() {
		select(1);
		assertEquals(5, Game.state(menu));
		assertEquals("INFO", Game.get(GameAssets.class, "messageTitle"));
		Vector lines = (Vector) Game.get(GameAssets.class, "listLines");
		assertEquals("DARK THRONES", lines.elementAt(0));
		assertEquals("V 1.0.0", lines.elementAt(1));
		// The widest a line may be: six eighths of the screen less the padding, so 180 less the
		// padding at 240 wide.
		int width = 6 * DisplayConfig.width / 8 - GameAssets.textPadding;
		for (int i = 0; i < lines.size(); i++) {
			assertTrue(FontManager.measureText((String) lines.elementAt(i), 2) <= width);
		}
		// up at the top stays, down scrolls, a drag upwards scrolls on by the lines it covers
		Game.press('2');
		assertEquals(0, Game.intField(GameAssets.class, "listScroll"));
		Game.press('8');
		assertEquals(1, Game.intField(GameAssets.class, "listScroll"));
		Game.canvas.pointerPressed(120, 200);
		// The drag covers two lines with their gaps, so the scroll goes from 1 to 3.
		Game.canvas.pointerReleased(120, 200 - 2 * (FontManager.getLineHeight(2) + GameAssets.lineGap));
		assertEquals(3, Game.intField(GameAssets.class, "listScroll"));
		Game.press('2');
		assertEquals(2, Game.intField(GameAssets.class, "listScroll"));
		Game.press(Game.SOFT_RIGHT);
	}

	@Test
	public void achievementsStepRoundAndClaim() {
		select(2);
		assertEquals(8, Game.state(menu));
		assertEquals("ACHIEVEMENTS", Game.get(GameAssets.class, "messageTitle"));
		// '4' on the first achievement wraps round to the last, 29.
		Game.press('4');
		assertEquals(29, Game.intField(menu, "achievementIndex"));
		Game.touch(DisplayConfig.width - 5, Game.intField(menu, "arrowY") + 2);
		assertEquals(0, Game.intField(menu, "achievementIndex"));

		// a locked one can't be claimed, a ready one pays its reward once
		int money = GameData.money;
		Game.press(Game.SOFT_LEFT);
		assertEquals(money, GameData.money);
		// State 1 makes achievement 0 ready without a run; its reward is 50.
		GameData.achievementState[0] = 1;
		Game.press(Game.SOFT_LEFT);
		assertEquals(money + 50, GameData.money);
		assertTrue(GameData.isClaimed(0));
		Game.press(Game.SOFT_LEFT);
		assertEquals(money + 50, GameData.money);
		Game.press(Game.SOFT_RIGHT);
	}

	@Test
	public void shopBuysWhatTheMoneyCovers() {
		select(3);
		assertEquals(2, Game.state(menu));
		assertEquals("SHOP", Game.get(GameAssets.class, "messageTitle"));
		// the cursor starts on the hearts: 500, more than the money
		GameData.money = 499;
		Game.press(Game.SOFT_LEFT);
		assertEquals(1, GameData.heartLevel);
		assertEquals(499, GameData.money);
		GameData.money = 600;
		Game.press(Game.SOFT_LEFT);
		assertEquals(2, GameData.heartLevel);
		assertEquals(100, GameData.money);

		// down moves to the double coins; a touch on the bottom row buys immortality
		Game.press('8');
		GameData.money = 1000;
		Game.press(Game.SOFT_LEFT);
		assertEquals(1, GameData.doubleCoinLevel);
		GameData.money = 1000;
		// Five pixels inside the top left corner of the bottom row.
		Game.touch(Game.intField(menu, "woodX") + 5, Game.intField(menu, "row4Y") + 5);
		assertEquals(1, GameData.shieldLevel);
		assertEquals(0, GameData.money);
		assertFalse(GameData.isUpgradeMaxed(0));
		Game.press(Game.SOFT_RIGHT);
	}
}
