import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ReviveTest {

	private static void die(GameScreen run) {
		// A hit inside the grace time takes no heart, so the helper waits for it to end.
		Game.waitUntil(() -> !(Boolean) Game.get(run, "invulnerable"), 5000);
		Game.putAtRunner(run, 1, 20);
		Game.waitUntil(() -> Game.state(run) != 1, 5000);
	}

	@Test
	public void aReviveCostsMoneyFirstThenTheRunsCoinsAndDoubles() {
		Game.toMenu(0);
		GameData.money = 60;
		GameData.heartLevel = 1;
		GameScreen run = Game.play();

		// money covers the cost: the revive window, with the run's numbers
		die(run);
		assertEquals(16, Game.state(run));
		assertEquals("REVIVE", Game.get(GameAssets.class, "messageTitle"));
		assertEquals("50x", GameData.revivePriceLabel);
		assertEquals(String.valueOf(Game.intField(run, "distance")), ((String[]) Game.get(run, "menuTexts"))[3]);
		Game.press(Game.SOFT_LEFT);
		assertEquals(1, Game.state(run));
		// 60 less the cost of 50 leaves 10; the next revive costs twice as much.
		assertEquals(10, GameData.money);
		assertEquals(1, Game.intField(run, "hearts"));
		assertEquals("100x", GameData.revivePriceLabel);

		// money and the run's coins cover it: the money goes first, the rest comes from the coins
		Game.sync(() -> Game.set(run, "runCoins", 95));
		die(run);
		assertEquals(16, Game.state(run));
		int coins = Game.intField(run, "runCoins");
		Game.press(Game.SOFT_LEFT);
		assertEquals(0, GameData.money);
		// A cost of 100: the 10 of money goes first, the other 90 comes from the coins.
		assertEquals(coins - 90, Game.intField(run, "runCoins"));
		assertEquals((coins - 90) + "x", Game.get(run, "coinText"));
		assertEquals("200x", GameData.revivePriceLabel);

		// not covered: straight to the results, the coins go to the money
		die(run);
		// Now 200, more than the money and the coins left together.
		assertEquals(3, Game.state(run));
		assertEquals(Game.intField(run, "runCoins"), GameData.money);
		assertTrue((Boolean) Game.get(run, "levelDone"));
	}
}
