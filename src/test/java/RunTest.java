import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RunTest {

	private static boolean flag(GameScreen run, String name) {
		return (Boolean) Game.get(run, name);
	}

	@Test
	public void aRunScrollsAndTheRunnerJumpsSlidesAndAttacks() {
		Game.toMenu(0);
		// hearts to spare, should an obstacle come
		GameData.heartLevel = 4;
		GameScreen run = Game.play();
		// The starting y is the rails' height; a jump and a slide must both bring the runner back
		// to it.
		int ground = Game.intField(run, "playerY");
		Game.waitUntil(() -> Game.intField(run, "distance") >= 2, 5000);
		assertEquals(Game.intField(run, "distance") + "m", Game.get(run, "distanceText"));

		// up jumps: the runner rises, then lands on the rails again
		Game.press('2');
		assertTrue(flag(run, "isJumping"));
		Game.waitUntil(() -> Game.intField(run, "playerY") < ground - 100, 2000);
		Game.waitUntil(() -> !flag(run, "isJumping"), 3000);
		assertEquals(ground, Game.intField(run, "playerY"));

		// down slides, and the runner gets up again
		Game.press('8');
		assertTrue(GameScreen.isSliding());
		Game.waitUntil(() -> !GameScreen.isSliding(), 3000);
		assertEquals(ground, Game.intField(run, "playerY"));

		// right attacks: an enemy in reach dies in a burst of particles
		TrackObject enemy = Game.put(run, 28, Game.intField(run, "playerX") + 15, ground + GameAssets.runHalfHeight - GameAssets.enemyStandHeight);
		Game.press('6');
		Game.waitUntil(() -> Game.intField(run, "enemiesKilled") == 1, 1000);
		assertFalse(enemy.isPrimaryAnim());
		boolean burst = false;
		for (boolean particle : (boolean[]) Game.get(ParticlePool.class, "active")) {
			burst |= particle;
		}
		assertTrue(burst);
		// Killing the enemy costs no heart.
		assertEquals(4, Game.intField(run, "hearts"));

		// a swipe up jumps
		Game.swipe(120, 200, 120, 150);
		// The swipe went 50 pixels upwards.
		assertTrue(flag(run, "isJumping"));
		assertFalse(GameScreen.isSliding());
	}
}
