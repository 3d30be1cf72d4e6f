/**
 * Holds the game's shared progress as static state: money and best score, the revive price, shop
 * upgrade levels with their price tables, and thirty achievement states with their rewards and
 * counters. Tracking methods bump a counter only while the target achievement is still locked, and
 * call unlockAchievement once a threshold is reached. unlockAchievement moves a state from 0 to 1,
 * sets achievementDirty and saves through GlobalsStore. claimAchievement moves a state from 1 to 2
 * and adds the reward to money. The upgrade methods raise a level up to its cap and then clear the
 * matching upgradeOpen slot, which isUpgradeMaxed and the maxed-achievement checks read.
 */
public final class GameData {

	// Player
	static int bestScore = 0;
	static int money = 0;

	/**
	 * Set to 50 by the static initializer and by resetRevivePrice; doubled by doubleRevivePrice.
	 */
	static int revivePrice;
	
	// Shop prices
	static int [][] upgradePrices;
	/**
	 * One row per upgrade. Each row has one more entry than its price row, and that last entry is
	 * "-".
	 */
	static String[][] upgradePriceLabels;
	
	// Shop: 1 while an upgrade can still be bought
	static int[] upgradeOpen;
	static int[] slotLimit;
	
	// UI
	static String revivePriceLabel;
		
	// Level
	static int levelCount = 0;
	
	// Achievements
	static int roundCount;
	static int comboCount;
	static int spinStreak;

	// Achievements - Table
	private static int [][] achievementTable = {
		{ 0x003C, 0x0001 },
		{ 0x003D, 0x0001 },
		{ 0x003E, 0x0001 },
		{ 0x003F, 0x0001 },
		{ 0x0040, 0x0001 },
		{ 0x003D, 0x0001 },
		{ 0x003E, 0x0001 },
		{ 0x0041, 0x0001 },
		{ 0x0042, 0x0001 },
		{ 0x0043, 0x0001 }
		
	};
	
	// Code input
	private static char[] codeBuffer = new char[10];
	private static int codeLength = 0;

	// Achievements - State: 0 locked, 1 ready, 2 claimed
	static int [] achievementState = new int [] {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0
	};
	
	// Achievements - Reward
	private static int [] achievementReward = new int[] {
		50, 50, 50,
        100, 100, 100,
        150, 150, 150, 
        200, 200, 200, 200, 200, 200,
        250, 250, 250, 250, 250, 250,
        300, 300, 300, 300, 300, 300,
        400, 400, 400
	};

	// Achievements - Labels
	static String[] rewardLabels = new String [] {
		achievementReward[0]  + "x", achievementReward[1] + "x", achievementReward[2]  + "x",
		achievementReward[3]  + "x", achievementReward[4] + "x", achievementReward[5]  + "x",
		achievementReward[6]  + "x", achievementReward[7] + "x", achievementReward[8]  + "x", 
		achievementReward[9]  + "x", achievementReward[10] + "x", achievementReward[11] + "x",
		achievementReward[12] + "x", achievementReward[13] + "x", achievementReward[14] + "x",
		achievementReward[15] + "x", achievementReward[16] + "x", achievementReward[17] + "x",
		achievementReward[18] + "x", achievementReward[19] + "x", achievementReward[20] + "x",
		achievementReward[21] + "x", achievementReward[22] + "x", achievementReward[23] + "x",
		achievementReward[24] + "x", achievementReward[25] + "x", achievementReward[26] + "x",
		achievementReward[27] + "x", achievementReward[28] + "x", achievementReward[29] + "x"
	};			
	
	// Progress
	static int heartLevel = 1;
	/**
	 * Shield and double-coin levels start at 0 and are capped at 5 by their upgrade methods.
	 * heartLevel above starts at 1 and is capped at 4.
	 */
	static int shieldLevel;
	static int doubleCoinLevel;
	static int reserveCount;
	static int coinCount;
	/**
	 * Grows only while achievement 18 is locked, so it stops at the first total of 5000 or more.
	 */
	static int coinsSpent;
	static int chainCount;
	static int bestChain;
	static int totalDistance;
	static int crashCount;
	static int obstaclesJumped;
	static int powerUpCount;
	static int heartCount;
	static int reviveCount;
	static int slideCount;
	static int jumpCount;
	static int doubleJumpCount; 
	
	// Dirty flag
	static boolean achievementDirty = false;
		
	// Methods - Money
	static final boolean spendMoney(int amount) {
		// Rejects a purchase that would push money below zero and leaves money unchanged; e.g.
		// money 120 and amount 150 gives -30, so the method returns false.
		if (money - amount < 0) {
			return false;
		}
		money -= amount;
		return true;
	}
	
	// Revive price and shop setup
	static {
		// Runs once, when the class is first used, so the price tables exist before any shop
		// method reads them.
		revivePrice = 50;
		
		upgradePrices = new int[][] {
			{ 1000, 2000, 3000, 4000, 5000 },
			{ 1000, 2000, 3000, 4000, 5000 },
			{ 500, 2000, 4000 }
		};
		
		// The labels are built once from upgradePrices, so a later change to a price does not
		// update its label.
		upgradePriceLabels = new String[][] {
			{ upgradePrices[0][0]  + "", upgradePrices[0][1]  + "", upgradePrices[0][2]  + "", upgradePrices[0][3] + "", upgradePrices[0][4] + "",  "-" },
			{ upgradePrices[1][0]  + "", upgradePrices[1][1]  + "", upgradePrices[1][2]  + "", upgradePrices[1][3] + "", upgradePrices[1][4] + "", "-" },
			{ upgradePrices[2][0]  + "", upgradePrices[2][1]  + "", upgradePrices[2][2]  + "", "-" }
		};
		
		// Index 0 is shield, 1 is double coin and 2 is hearts, matching the upgrade methods that
		// set these slots to 0 at their caps.
		upgradeOpen = new int[] { 1, 1, 1 };
		slotLimit = new int[] { 2, 2, 2 };
		
		// The label must be rebuilt on every price change, which is why both revive methods repeat
		// this line.
		revivePriceLabel = revivePrice  + "x";
		
	}
	
	// Methods - Revive price
	static final void resetRevivePrice() {
		revivePrice = 50;
		revivePriceLabel = revivePrice  + "x";
	}

	static final void doubleRevivePrice() {
		// A left shift by one doubles the price, so successive calls give 50, 100, 200, 400 until
		// resetRevivePrice.
		revivePrice = revivePrice << 1;
		revivePriceLabel = revivePrice  + "x";
	}

	// Methods - Achievements
	static final void resetAchievementState() {
		// Both loops assume exactly ten entries: ten table rows and ten buffer slots.
		for (int i = 0; i < 10; i++) {
			achievementTable[i][1] = 1;
		}
		for (int i = 0; i < 10; i++) {
			codeBuffer[i] = '-';
		}
		codeLength = 0;
	}
	
	// Methods - Status
	static final boolean hasReadyAchievement() {
		int amount = achievementState.length;
		// Scans all thirty states and stops at the first one that is ready (1).
		for (int i = 0; i < amount; i++) {
			if (achievementState[i] == 1) {
				return true;
			}
		}
		return false;
	}
	
	static final boolean isClaimed(int id) {
		if (achievementState[id] == 2) {
			return true;
		} else {
			return false;
		}
	}
	
	static final boolean isReady(int id) {
		if (achievementState[id] == 1) {
			return true;
		} else {
			return false;
		}
	}
	
	// Methods - Reward
	static final void claimAchievement(int id) {
		// Only a ready achievement pays out, so repeated calls or claims of a locked id add
		// nothing; e.g. a ready id 3 adds 100 to money once.
		if (achievementState[id] != 1) {
			return;
		}	
		money += achievementReward[id];
		achievementState[id] = 2;
	}
	
	static final boolean isLocked(int id) {
		if (achievementState[id] == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	static final boolean unlockAchievement(int id) {
		// The early returns ensure achievementDirty and the save run only on the first transition
		// into the ready state.
		if (achievementState[id] == 1) {
			return false;
		} 
		if (achievementState[id] == 2) {
			return false;
		}
		achievementDirty = true;
		achievementState[id] = 1;
		// Every successful unlock triggers one save immediately.
		GlobalsStore.save();
		return true;
	}
	
	// Methods - Shop
	static final boolean isUpgradeMaxed(int upgrade) {
		// Reads only the open flag and not the level itself.
		if (upgradeOpen[upgrade] == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	static final void upgradeShield() {
		// No money is taken here. At level 5 further calls leave the level unchanged and close
		// slot 0 again.
		if (shieldLevel < 5) {
			shieldLevel++;
		}	
		if (shieldLevel == 5) {
			upgradeOpen[0] = 0;
		}
	}
	
	static final void upgradeDoubleCoin() {
		if (doubleCoinLevel < 5) {
			doubleCoinLevel++;
		}	
		if (doubleCoinLevel == 5) {
			upgradeOpen[1] = 0;
		}
	}

	static final void upgradeHearts() {
		// Hearts go from 1 to 4 in three purchases, matching the three prices in row 2.
		if (heartLevel < 4) {
			heartLevel++;
		}	
		if (heartLevel == 4) {
			upgradeOpen[2] = 0;
		}
	}
	
	// Methods - Tracking
	static final void trackDoubleJump() {
		// The guard freezes the counter once the achievement is no longer locked.
		if (!isLocked(26)) {
			return;
		}	
		doubleJumpCount++;
		if (doubleJumpCount >= 50) {
			unlockAchievement(26);
		}
	}
	
	static final void trackJump() {
		if (!isLocked(16)) {
			return;
		}
		jumpCount++;
		if (jumpCount >= 40) {
			unlockAchievement(16);
		}
	}

	static final void trackSlides() {
		// Counts while either achievement is still locked. The exact matches fire achievement 2 at
		// the first slide and 27 at the twentieth.
		if (!isLocked(2) && !isLocked(27)) {
			return;
		}
		slideCount++;
		if (slideCount == 1) {
			unlockAchievement(2);
		}
		if (slideCount == 20) {
			unlockAchievement(27);
		}
	}	

	static final void checkDoubleCoinAchievement() {
		if (!isLocked(6)) {
			return;
		}	
		// Unlocks only when the level equals 1 at the time of the check; a check made first at
		// level 2 or higher does nothing.
		if (doubleCoinLevel == 1) {
			unlockAchievement(6);
		}
	}

	static final void checkShieldAchievement() {
		if (!isLocked(7)) {
			return;
		}	
		if (shieldLevel == 1) {
			unlockAchievement(7);
		}
	}
	
	static final void trackRevive() {
		if (!isLocked(29)) {
			return;
		}
		reviveCount++;
		if (reviveCount >= 200) {
			unlockAchievement(29);
		}
	}

	static final void trackHeart() {
		if (!isLocked(21)) {
			return;
		}
		heartCount++;
		if (heartCount >= 100) {
			unlockAchievement(21);
		}
	}
		
	static final void trackPowerUp() {
		if (!isLocked(17)) {
			return;
		}
		powerUpCount++;
		if (powerUpCount >= 100) {
			unlockAchievement(17);
		}
	}

	static final void trackCoin() {
		if (!isLocked(13)) {
			return;
		}
		coinCount++;
		// Needs 3500 coins collected while achievement 13 is locked.
		if (coinCount >= 3500) {
			unlockAchievement(13);
		}
	}

	static final void addSpending(int amount) {
		if (!isLocked(18)) {
			return;
		}
		coinsSpent += amount;
		if (coinsSpent >= 5000) {
			unlockAchievement(18);
		}
	}

	static final void checkShieldMaxed() {
		if (!isLocked(20)) {
			return;
		}	
		if (isUpgradeMaxed(0)) {
			unlockAchievement(20);
		}
	}

	static final void checkAllMaxed() {
		if (!isLocked(24)) {
			return;
		}	
		if (isUpgradeMaxed(0)) {
			if (isUpgradeMaxed(1)) {
				if (isUpgradeMaxed(2)) {
					unlockAchievement(24);
				}
			}
		}
	}

	static final void addDistance(int amount) {
		// The empty branches let the method continue while any of achievements 0, 25 or 28 is
		// locked, and return once all three are no longer locked.
		if (isLocked(0)) {
		} else if (isLocked(25)) {
		} else if (isLocked(28)) {
		} else {
			return;
		}
		// At most one unlock happens per call; e.g. going from 50 to 1200 unlocks 0 now and 25 on
		// the next call.
		totalDistance += amount;
		if (totalDistance >= 100) {
			if (isLocked(0)) {
				unlockAchievement(0);
				return;
			}
		}
		if (totalDistance >= 1000) {
			if (isLocked(25)) {
				unlockAchievement(25);
				return;
			}
		}
		if (totalDistance >= 2000) {
			if (isLocked(28)) {
				unlockAchievement(28);
				return;
			}
		}
	}

	static final void trackCrash() {
		if (!isLocked(3)) {
			return;
		}	
		crashCount++;
		if (crashCount >= 5) {
			unlockAchievement(3);
		}
	}

	static final void trackLanding() {
		// Continues while achievement 10 or 12 is still locked.
		if (isLocked(10)) {
		} else if (isLocked(12)) {
		} else {
			return;
		}		
		obstaclesJumped++;
		// Exact comparisons, so each unlock fires only on the landing that hits 40 or 100.
		if (obstaclesJumped == 40) {
			if (isLocked(10)) {
				unlockAchievement(10);
				return;
			}	
		}
		if (obstaclesJumped == 100) {
			if (isLocked(12)) {
				unlockAchievement(12);
			}	
		}
	}
	
}
