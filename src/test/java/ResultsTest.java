import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResultsTest {

	@Test
	public void resultsCountUpRankAndLeadToTheMenuAndAnotherRun() {
		Game.toMenu(0);
		GameData.money = 50;
		// One heart makes the first hit fatal; with 50 the money covers a revive, so its window,
		// state 16, opens.
		GameData.heartLevel = 1;
		GameScreen run = Game.play();
		Game.waitUntil(() -> Game.intField(run, "distance") >= 2, 5000);
		// The runner has gone 2 m or more before this obstacle, so the score is at least 2.
		Game.putAtRunner(run, 1, 20);
		Game.waitUntil(() -> Game.state(run) == 16, 5000);
		// declining the revive leads to the results
		Game.press(Game.SOFT_RIGHT);
		assertEquals(3, Game.state(run));
		assertEquals("YOU DIED", Game.get(GameAssets.class, "messageTitle"));
		int score = Game.intField(run, "finalScore");
		assertTrue(score >= 2);
		assertEquals(score, GameData.bestScore);

		// the total counts up; a key shows it at once, then the rank blinks
		assertTrue(Game.intField(run, "displayedScore") < score);
		Game.press('5');
		assertEquals(score, Game.intField(run, "displayedScore"));
		Game.waitUntil(() -> (Boolean) Game.get(run, "isBlinking"), 3000);
		assertEquals("EPIC", Game.get(run, "rankText"));

		// soft right: the menu shows the best score; Play runs again from the start
		Game.press(Game.SOFT_RIGHT);
		Game.waitUntil(() -> Director.screen instanceof TitleScreen && Game.state(Director.screen) == 1, 5000);
		assertEquals("BEST " + score, Game.get(Director.screen, "bestText"));
		GameScreen again = Game.play();
		assertEquals(0, Game.intField(again, "distance"));
		// Hearts start again at the heart level, 1.
		assertEquals(1, Game.intField(again, "hearts"));
	}
}
