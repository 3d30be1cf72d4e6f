import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PauseTest {

	@Test
	public void pauseByKeyButtonOrMidletThenResumeOrEnd() {
		Game.toMenu(0);
		// Four hearts, so an obstacle met while waiting can't end the run.
		GameData.heartLevel = 4;
		GameScreen run = Game.play();
		Game.putAtRunner(run, 8, Game.intField(run, "coinBaseY"));
		Game.waitUntil(() -> Game.intField(run, "runCoins") == 1 && Game.intField(run, "distance") >= 1, 3000);

		// soft right pauses: the world stands still under the window
		Game.press(Game.SOFT_RIGHT);
		assertEquals(10, Game.state(run));
		assertEquals("PAUSE", Game.get(GameAssets.class, "messageTitle"));
		String[] texts = (String[]) Game.get(run, "menuTexts");
		assertEquals("SCORE: ", texts[0]);
		// The score is the distance plus the one coin taken.
		assertEquals(String.valueOf(1 + Game.intField(run, "distance")), texts[1]);
		int distance = Game.intField(run, "distance");
		Game.frames(30);
		assertEquals(distance, Game.intField(run, "distance"));
		Game.press(Game.SOFT_RIGHT);
		assertEquals(1, Game.state(run));

		// the pause button, bottom right
		Game.touch(DisplayConfig.width - 10, DisplayConfig.height - 10);
		assertEquals(10, Game.state(run));
		Game.press(Game.SOFT_RIGHT);
		assertEquals(1, Game.state(run));

		// the MIDlet paused; then soft left ends the run, back to the menu when the best is not beaten
		Game.sync(() -> GameMidlet.instance.pauseApp());
		assertEquals(10, Game.state(run));
		// A best score no run reaches, so ending goes to the menu and only the coin is added to
		// the money.
		GameData.bestScore = 100000;
		int money = GameData.money;
		Game.press(Game.SOFT_LEFT);
		Game.waitUntil(() -> Director.screen instanceof TitleScreen && Game.state(Director.screen) == 1, 5000);
		assertEquals(money + 1, GameData.money);
		assertEquals(100000, GameData.bestScore);
	}
}
