/*
 * Drives GameData's static rules on the running emulator: achievements go from locked to ready to
 * claimed, counters and distance unlock them at thresholds, shop upgrades stop at their top, and
 * GlobalsStore writes values to the record store and reads them back. The tests share GameData's
 * static state, so counts build up across the calls within a test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of the progress, the achievements and the shop, and what GlobalsStore keeps. */
public class GameDataTest {

	@BeforeClass
	public static void start() {
		// the record store the game saves into is the emulator's
		Game.start();
	}

	@Test
	public void anAchievementIsClaimedOnceAfterItUnlocks() {
		int money = GameData.money;
		// A claim before the unlock pays nothing.
		GameData.claimAchievement(3);
		assertEquals(money, GameData.money);
		assertTrue(GameData.unlockAchievement(3));
		// The second unlock returns false, since the achievement is already ready.
		assertFalse(GameData.unlockAchievement(3));
		assertTrue(GameData.isReady(3));
		assertTrue(GameData.hasReadyAchievement());
		GameData.claimAchievement(3);
		// Two claims pay once: the money rises by 100, not 200.
		GameData.claimAchievement(3);
		assertEquals(money + 100, GameData.money);
		assertTrue(GameData.isClaimed(3));
		assertFalse(GameData.hasReadyAchievement());
	}

	@Test
	public void countersUnlockTheirAchievements() {
		// slides: the first one, then the twentieth
		GameData.trackSlides();
		assertTrue(GameData.isReady(2));
		for (int i = 2; i < 20; i++) {
			GameData.trackSlides();
		}
		// Nineteen slides leave achievement 27 locked; the twentieth unlocks it.
		assertTrue(GameData.isLocked(27));
		GameData.trackSlides();
		assertTrue(GameData.isReady(27));
		// landings after a jump over an obstacle: 40, then 100
		for (int i = 1; i < 40; i++) {
			GameData.trackLanding();
		}
		assertTrue(GameData.isLocked(10));
		GameData.trackLanding();
		assertTrue(GameData.isReady(10));
		for (int i = 40; i < 100; i++) {
			GameData.trackLanding();
		}
		assertTrue(GameData.isReady(12));
		// the distance of the runs: 100, 1000 and 2000 m
		GameData.addDistance(99);
		assertTrue(GameData.isLocked(0));
		GameData.addDistance(1901);
		assertTrue(GameData.isReady(0));
		assertTrue(GameData.isLocked(25));
		// Calls that add zero still unlock: achievement 25 on the first, 28 on the second.
		GameData.addDistance(0);
		assertTrue(GameData.isReady(25));
		GameData.addDistance(0);
		assertTrue(GameData.isReady(28));
	}

	@Test
	public void shopLevelsStopAtTheirTop() {
		for (int i = 0; i < 5; i++) {
			GameData.upgradeHearts();
			GameData.upgradeDoubleCoin();
		}
		// After five buys of each, hearts stop at level 4 and double coins at 5.
		assertEquals(4, GameData.heartLevel);
		assertEquals(5, GameData.doubleCoinLevel);
		assertTrue(GameData.isUpgradeMaxed(2));
		assertTrue(GameData.isUpgradeMaxed(1));
		assertFalse(GameData.isUpgradeMaxed(0));
		assertEquals("-", GameData.upgradePriceLabels[2][GameData.heartLevel - 1]);
		// Achievement 24 stays locked until the shield upgrades are maxed too.
		GameData.checkAllMaxed();
		assertTrue(GameData.isLocked(24));
		for (int i = 0; i < 5; i++) {
			GameData.upgradeShield();
		}
		GameData.checkAllMaxed();
		assertTrue(GameData.isReady(24));
	}

	@Test
	public void globalsSaveAndLoadBack() {
		GameData.money = 321;
		GameData.bestScore = 77;
		GameData.heartLevel = 3;
		GameData.achievementState[29] = 2;
		GameData.upgradeOpen[1] = 0;
		GameData.doubleJumpCount = 12;
		GlobalsStore.save();
		// Clearing the fields before the load shows that the values come back from the store, not
		// from memory.
		GameData.money = GameData.bestScore = GameData.heartLevel = GameData.doubleJumpCount = 0;
		GameData.achievementState[29] = 0;
		GameData.upgradeOpen[1] = 1;
		GlobalsStore.load();
		assertEquals(321, GameData.money);
		assertEquals(77, GameData.bestScore);
		assertEquals(3, GameData.heartLevel);
		assertEquals(2, GameData.achievementState[29]);
		assertEquals(0, GameData.upgradeOpen[1]);
		assertEquals(12, GameData.doubleJumpCount);
	}
}
