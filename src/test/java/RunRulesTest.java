import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The rules a run rests on: collisions, spawn positions, pickups, hits, speed and keys. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the hits come while no obstacle has reached the runner
public class RunRulesTest {

	private static GameScreen run;

	@BeforeClass
	public static void startRun() {
		Game.toMenu(0);
		// Two hearts: the coin and hit test takes one, then the last ends the run.
		GameData.heartLevel = 2;
		run = Game.play();
	}

	private static TrackObject spawned(int type, int x, int y) {
		TrackObject actor = new TrackObject();
		actor.reset(x, y, type, Game.intField(GameScreen.class, "groundLineY"), Game.intField(run, "playerX"));
		actor.update(0, 0);
		return actor;
	}

	/** Whether the runner, at a height above the ground, hits the actor anywhere it passes. */
	private static boolean hits(int type, int spawnY, int rise, int halfHeight) {
		int px = Game.intField(run, "playerX");
		// The runner's centre: half its height above the ground, raised further by rise; a
		// negative rise lowers it.
		int py = Game.intField(run, "groundOffset") - GameAssets.runHalfHeight - rise;
		// One overlap anywhere in the sweep of x from -100 to 99 counts as a hit.
		for (int x = -100; x < 100; x++) {
			if (spawned(type, x, spawnY).collidesWith(px, py, Game.intField(run, "halfW"), halfHeight)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void obstaclesStandWhereTheyAreDrawnAndAJumpOrASlideClearsThem() {
		int height = DisplayConfig.height;
		int ground = Game.intField(run, "groundOffset");
		int groundLine = Game.intField(GameScreen.class, "groundLineY");
		int jump = 0;
		// The peak of a jump is the largest rise in the table.
		for (int rise : (int[]) Game.get(run, "jumpRise")) {
			jump = Math.max(jump, rise);
		}
		int halfH = GameAssets.runHalfHeight;
		// Passed as the half height: a sliding runner reaches a twelfth of the run height either
		// side of its centre.
		int slide = GameAssets.runHeight / 12;
		// as GameScreen spawns them: o1..o3, the hanging o4, the large obstacle, an enemy, a pit
		int[][] spawns = { { 1, 20 }, { 2, 20 }, { 3, 20 },
			{ 4, groundLine - GameAssets.obstacleHeight - GameAssets.obstacleHeight / 5 },
			{ 5, ground - GameAssets.lowObstacleHeight }, { 28, ground - GameAssets.enemyStandHeight },
			{ 40, height - GameAssets.railsHeight } };
		for (int[] spawn : spawns) {
			String name = "type " + spawn[0];
			assertTrue(name, hits(spawn[0], spawn[1], 0, halfH));
			// The large obstacle can't be jumped; only a slide clears it.
			if (spawn[0] == 5) {
				assertTrue(name, hits(spawn[0], spawn[1], jump, halfH));
			} else {
				assertFalse(name, hits(spawn[0], spawn[1], jump, halfH));
			}
			TrackObject actor = spawned(spawn[0], 50, spawn[1]);
			int hitY = Game.intField(actor, "hitY");
			// Only types up to 5 are held to a hit box inside their image; at x 50 its right edge
			// may reach 50 plus the width.
			if (spawn[0] <= 5) {
				// the hit box lies inside the image
				int top = actor.getY();
				assertTrue(name, hitY >= top && hitY + Game.intField(actor, "hitHeight") <= top + Game.intField(actor, "height"));
				assertTrue(name, Game.intField(actor, "hitX") + Game.intField(actor, "hitWidth") <= 50 + Game.intField(actor, "width"));
			}
		}
		// a slide (the runner low and flat) passes under o4 and the large obstacle, not under o1
		assertFalse(hits(4, spawns[3][1], -halfH / 2, slide));
		// A rise of minus half the half height drops the centre, as a slide does.
		assertFalse(hits(5, spawns[4][1], -halfH / 2, slide));
		assertTrue(hits(1, 20, -halfH / 2, slide));
		// the enemy stands on the rails, the pit lies in them, a floating floor is above the runner's head
		assertEquals(ground, spawned(28, 50, spawns[5][1]).getY() + GameAssets.enemyStandHeight);
		assertEquals(GameAssets.railsY, spawned(40, 50, spawns[6][1]).getY());
		TrackObject floor = spawned(71, 50, Game.intField(run, "floorY"));
		// A floating floor's ground lies above the top of a standing runner.
		assertTrue(floor.getGroundY() < ground - GameAssets.runHeight);
		assertFalse(hits(71, Game.intField(run, "floorY"), 0, halfH));
		// the roll for a hanging pattern is a percent
		for (int i = 0; i < 200; i++) {
			// Each of 200 draws must lie in 0 to 99.
			int roll = GameUtils.randomPercent();
			assertTrue(roll >= 0 && roll < 100);
		}
	}

	@Test
	public void aCoinCountsAndAHitTakesAHeartUntilTheLastEndsTheRun() {
		Game.putAtRunner(run, 8, Game.intField(run, "coinBaseY"));
		Game.waitUntil(() -> Game.intField(run, "runCoins") == 1, 2000);
		assertEquals("1x", Game.get(run, "coinText"));

		Game.putAtRunner(run, 1, 20);
		Game.waitUntil(() -> Game.intField(run, "hearts") == 1, 2000);
		// the runner blinks for a grace time, in which nothing takes a heart
		assertTrue((Boolean) Game.get(run, "invulnerable"));
		// A second hit inside the grace time leaves the one heart.
		Game.putAtRunner(run, 1, 20);
		Game.frames(10);
		assertEquals(1, Game.intField(run, "hearts"));
		Game.waitUntil(() -> !(Boolean) Game.get(run, "invulnerable"), 3000);

		// the last heart: the runner is thrown back and the run ends
		Game.putAtRunner(run, 1, 20);
		Game.waitUntil(() -> (Boolean) Game.get(run, "isBouncing"), 2000);
		Game.waitUntil(() -> Game.state(run) == 3, 5000);
		// Soft left on the results starts the next run, which the tests after this one go on with.
		Game.press(Game.SOFT_LEFT);
		Game.waitUntil(() -> Game.state(run) == 1, 2000);
	}

	@Test
	public void theSpeedStepsUpAt15And50And95Metres() {
		// 150 stays at tier 10: the tier stops there.
		int[] steps = { 15, 50, 95, 150 };
		int[] tiers = { 8, 9, 10, 10 };
		for (int i = 0; i < steps.length; i++) {
			int distance = steps[i];
			Game.sync(() -> Game.set(run, "distance", distance));
			Game.frames(3);
			assertEquals(tiers[i], Game.intField(run, "speedTier"));
			// The scroll speed is the tier times the rails width, so tier 9 gives nine widths.
			assertEquals(tiers[i] * GameAssets.railsWidth, Game.intField(run, "scrollSpeed"));
		}
		// a new run from the results starts slow again, its particles with it
		Game.sync(() -> Game.set(run, "hearts", 1));
		Game.putAtRunner(run, 1, 20);
		Game.waitUntil(() -> Game.state(run) == 3, 5000);
		Game.press(Game.SOFT_LEFT);
		int speed = Game.intField(run, "scrollSpeed");
		assertEquals(7 * GameAssets.railsWidth, speed);
		// A third more with integer division: a scroll speed of 21 gives 28.
		assertEquals(speed + speed / 3, Game.intField(run, "tierSpeed"));
	}

	@Test
	public void keysMapToTheirActions() {
		GameKeys keys = new GameKeys(Game.canvas);
		keys.keyPressed(Canvas.KEY_NUM2);
		assertTrue(GameKeys.upHeld);
		assertEquals(0x0002, GameKeys.keyBits);
		keys.keyReleased(Canvas.KEY_NUM2);
		assertFalse(GameKeys.upHeld);
		assertEquals(0, GameKeys.keyBits);
		// The down game action works as well as the number keys.
		keys.keyPressed(Game.canvas.getKeyCode(Canvas.DOWN));
		assertTrue(GameKeys.downHeld);
		keys.keyReleased(Game.canvas.getKeyCode(Canvas.DOWN));
		keys.keyPressed(Canvas.KEY_NUM5);
		assertTrue(GameKeys.fireHeld && GameKeys.key5Held);
		keys.keyReleased(Canvas.KEY_NUM5);
		keys.keyPressed(Game.SOFT_LEFT);
		assertTrue(GameKeys.softLeftHeld);
		assertFalse(GameKeys.softRightHeld);
		keys.keyReleased(Game.SOFT_LEFT);
		// 9 is down and right at once
		keys.keyPressed(Canvas.KEY_NUM9);
		// Only the low eight bits are checked; 9 sets two of them.
		assertEquals(0x0040 | 0x0020, GameKeys.keyBits & 0x00ff);
		keys.keyReleased(Canvas.KEY_NUM9);
		assertEquals(0, GameKeys.keyBits & 0x00ff);
	}
}
