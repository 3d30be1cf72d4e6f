/*
 * Ends one run again and again with chosen counters by calling the death screen directly, and
 * checks the rank text it sets, the best score it keeps and the coins it adds to the money; every
 * test uses the one run started before them.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** How a run's end is ranked, and what it leaves: the best score and the money. */
public class EndRulesTest {

	private static GameScreen run;

	@BeforeClass
	public static void startRun() {
		Game.toMenu(0);
		GameData.heartLevel = 4;
		run = Game.play();
	}

	private static String end(int coins, int kills, int distance) {
		// All four counters change under the canvas lock, so no tick of the game loop sees only
		// some of them set.
		Game.sync(() -> {
			Game.set(run, "coinsCollected", coins);
			Game.set(run, "enemiesKilled", kills);
			Game.set(run, "distance", distance);
			Game.set(run, "runCoins", coins);
		});
		Game.call(run, "showDeathScreen");
		return (String) Game.get(run, "rankText");
	}

	@Test
	public void theRankFollowsScoreKillsAndCoins() {
		assertEquals("EPIC", end(0, 0, 349));
		assertEquals("NO MERCY", end(0, 0, 350));
		assertEquals("UNTOUCHABLE", end(0, 0, 650));
		assertEquals("BRUTAL", end(0, 20, 0));
		assertEquals("WHAT A THIEF!", end(150, 20, 0));
	}

	@Test
	public void theBestScoreIsKeptAndTheCoinsGoToTheMoney() {
		GameData.bestScore = 0;
		int money = GameData.money;
		end(7, 1, 100);
		assertEquals(117, GameData.bestScore);
		assertEquals(money + 7, GameData.money);
		end(0, 0, 50);
		assertEquals(117, GameData.bestScore);
	}
}
