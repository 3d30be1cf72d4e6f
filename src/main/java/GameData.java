public final class GameData {

	// Player
	static int coinsEarned = 0;
	static int money = 0;

	static int baseBet;
	private static int maxBetLimit;
	
	// Paytable
	static int [][] payTable;
	static String[][] payLabels;
	
	// Slots
	static int[] slotOpen;
	static int[] slotLimit;
	
	// UI
	static String betLabel;
		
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
	static int cityLevel = 1;
	static int tapCount;
	static int bonusCount;
	static int reserveCount;
	static int distance;
	static int totalWinnings;
	static int chainCount;
	static int bestChain;
	static int coinTotal;
	static int spinCount;
	static int winCount;
	static int jumpCount;
	static int hitCount;
	static int moveCount;
	static int idleTicks;
	static int streakCount;
	static int clickCount; 
	
	// Dirty flag
	static boolean achievementDirty = false;
		
	// Methods - Money
	static final boolean spendMoney(int amount) {
		if (money - amount < 0) {
			return false;
		}
		money -= amount;
		return true;
	}
	
	// Bet and paytable setup
	static {
		baseBet = 50;
		maxBetLimit = 100 >> 2;
		
		payTable = new int[][] {
			{ 1000, 2000, 3000, 4000, 5000 },
			{ 1000, 2000, 3000, 4000, 5000 },
			{ 500, 2000, 4000 }
		};
		
		payLabels = new String[][] {
			{ payTable[0][0]  + "", payTable[0][1]  + "", payTable[0][2]  + "", payTable[0][3] + "", payTable[0][4] + "",  "-" },
			{ payTable[1][0]  + "", payTable[1][1]  + "", payTable[1][2]  + "", payTable[1][3] + "", payTable[1][4] + "", "-" },
			{ payTable[2][0]  + "", payTable[2][1]  + "", payTable[2][2]  + "", "-" }
		};
		
		slotOpen = new int[] { 1, 1, 1 };
		slotLimit = new int[] { 2, 2, 2 };
		
		betLabel = baseBet  + "x";
		String maxBetLabel = maxBetLimit  + "x";
		
	}
	
	// Methods - Bet
	static final void resetBet() {
		baseBet = 50;
		betLabel = baseBet  + "x";
	}

	static final void doubleBet() {
		baseBet = baseBet << 1;
		betLabel = baseBet  + "x";
	}

	// Methods - Achievements
	static final void resetAchievementState() {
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
		if (achievementState[id] == 1) {
			return false;
		} 
		if (achievementState[id] == 2) {
			return false;
		}
		achievementDirty = true;
		achievementState[id] = 1;
		GlobalsStore.save();
		return true;
	}
	
	// Methods - Slots
	static final boolean isSlotOpen(int slot) {
		if (slotOpen[slot] == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	static final void bumpTapCount() {
		if (tapCount < 5) {
			tapCount++;
		}	
		if (tapCount == 5) {
			slotOpen[0] = 0;
		}
	}
	
	static final void bumpBonusCount() {
		if (bonusCount < 5) {
			bonusCount++;
		}	
		if (bonusCount == 5) {
			slotOpen[1] = 0;
		}
	}

	static final void bumpCityLevel() {
		if (cityLevel < 4) {
			cityLevel++;
		}	
		if (cityLevel == 4) {
			slotOpen[2] = 0;
		}
	}
	
	// Methods - Tracking
	static final void trackClick() {
		if (!isLocked(26)) {
			return;
		}	
		clickCount++;
		if (clickCount >= 50) {
			unlockAchievement(26);
		}
	}
	
	static final void trackStreak() {
		if (!isLocked(16)) {
			return;
		}
		streakCount++;
		if (streakCount >= 40) {
			unlockAchievement(16);
		}
	}

	static final void trackSlides() {
		if (!isLocked(2) && !isLocked(27)) {
			return;
		}
		idleTicks++;
		if (idleTicks == 1) {
			unlockAchievement(2);
		}
		if (idleTicks == 20) {
			unlockAchievement(27);
		}
	}	

	static final void checkBonusAchievement() {
		if (!isLocked(6)) {
			return;
		}	
		if (bonusCount == 1) {
			unlockAchievement(6);
		}
	}

	static final void checkTapAchievement() {
		if (!isLocked(7)) {
			return;
		}	
		if (tapCount == 1) {
			unlockAchievement(7);
		}
	}
	
	static final void trackMoves() {
		if (!isLocked(29)) {
			return;
		}
		moveCount++;
		if (moveCount >= 200) {
			unlockAchievement(29);
		}
	}

	static final void trackHits() {
		if (!isLocked(21)) {
			return;
		}
		hitCount++;
		if (hitCount >= 100) {
			unlockAchievement(21);
		}
	}
		
	static final void trackJumps() {
		if (!isLocked(17)) {
			return;
		}
		jumpCount++;
		if (jumpCount >= 100) {
			unlockAchievement(17);
		}
	}

	static final void trackDistance() {
		if (!isLocked(13)) {
			return;
		}
		distance++;
		if (distance >= 3500) {
			unlockAchievement(13);
		}
	}

	static final void addWinnings(int amount) {
		if (!isLocked(18)) {
			return;
		}
		totalWinnings += amount;
		if (totalWinnings >= 5000) {
			unlockAchievement(18);
		}
	}

	static final void checkSlotZero() {
		if (!isLocked(20)) {
			return;
		}	
		if (isSlotOpen(0)) {
			unlockAchievement(20);
		}
	}

	static final void checkAllSlots() {
		if (!isLocked(24)) {
			return;
		}	
		if (isSlotOpen(0)) {
			if (isSlotOpen(1)) {
				if (isSlotOpen(2)) {
					unlockAchievement(24);
				}
			}
		}
	}

	static final void addCoins(int amount) {
		if (isLocked(0)) {
		} else if (isLocked(25)) {
		} else if (isLocked(28)) {
		} else {
			return;
		}
		coinTotal += amount;
		if (coinTotal >= 100) {
			if (isLocked(0)) {
				unlockAchievement(0);
				return;
			}
		}
		if (coinTotal >= 1000) {
			if (isLocked(25)) {
				unlockAchievement(25);
				return;
			}
		}
		if (coinTotal >= 2000) {
			if (isLocked(28)) {
				unlockAchievement(28);
				return;
			}
		}
	}

	static final void trackSpins() {
		if (!isLocked(3)) {
			return;
		}	
		spinCount++;
		if (spinCount >= 5) {
			unlockAchievement(3);
		}
	}

	static final void trackLanding() {
		if (isLocked(10)) {
		} else if (isLocked(12)) {
		} else {
			return;
		}		
		winCount++;
		if (winCount == 40) {
			if (isLocked(10)) {
				unlockAchievement(10);
				return;
			}	
		}
		if (winCount == 100) {
			if (isLocked(12)) {
				unlockAchievement(12);
			}	
		}
	}
	
}
