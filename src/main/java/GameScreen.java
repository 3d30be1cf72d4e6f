/*
 * Runs one endless-runner session. tick dispatches on state (loading, play, results), render draws
 * the screen for that state, and handleInput plus the pointer callbacks move between states from
 * key flags and touches. During play, updateGameplay counts distance, raises the speed tier, and
 * steps the player through precomputed jump and fall tables. It calls updateWorld, which scrolls
 * the object pools, resolves collisions into the ground height and per-frame flags, and spawns
 * pattern entries into ring-buffer slots. A finished death leads to showReviveMenu (state 16) when
 * coins cover the price, otherwise to showDeathScreen (state 3), and startLevel must rebuild the
 * pools before updateWorld or drawWorld touch them.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen implements GameListener {

    /**
     * Set by pauseGame when the pause menu opens over the result screen (state 3). The pause-menu
     * keys in handleInput read it so such a run does not add distance or coins to GameData again,
     * and resuming goes back to the result screen instead of play.
     */
    private boolean interrupted = false;

    /**
     * Static so the static openTitleScreen can hand it to the next TitleScreen; tick requests a
     * repaint on it after every step.
     */
    private static Canvas canvas;
    /**
     * Screen mode that tick, render and handleInput switch on: 0 loads the level, 1 is play, 3 the
     * result screen, 10 the pause menu and 16 the revive offer. 14 lays out a menu and moves to 9,
     * and 4 waits one tick before returning to 1.
     */
    private int state;

    private static int tickCount;

    private static int groundY;

    private static int topY;
    private static int bottomY;
    private static int gapOffset;
    private static int totalDistance;

    private int hudY;
    private int menuX;
    private int menuIndex;
    private int titleX;
    private int titleY;
    private int iconSize;
    private String titleText;

    private int scoreValue;
    /**
     * refreshScoreText multiplies by this value and divides by it again, so the number it appends
     * is 3 whenever this is nonzero.
     */
    private int scoreBase = 750;
    private StringBuffer scoreBuffer = new StringBuffer();

    private int stepSize = 1;

    private static final int[] DIFFICULTY_TIER = {
         1, 1, 1,
        2, 2, 2,
        3, 3, 3,
        4, 4, 4,
        1, 2, 3, 4,
        1, 2, 3, 4,
        1, 1, 1, 1, 1,
         2, 3, 4
    };

    private static final int[] METEOR_OFFSETS = {
        0,  1,  2,
        0,  1,  2,
        0,  1,  2,
        0,  1,  2,
        4,  4,  4,
        4,
        3,  3,  3,
        3,
        5,  6,  7, 8,
        40, 40, 40, 40
    };
    private static final byte[] EMPTY_ROUTE = {
        -1, -1, -1, -1, -1, -1, -1, -1, -1, -1
    };

    /**
     * Length of the jump, fall and rise tables; updateGameplay stops advancing pathIndex at this
     * count, which leaves the player at the last table offset.
     */
    private int maxSegments = 50;

    /**
     * Per-step vertical offsets. jumpRise is subtracted from jumpStartY while jumping, and the
     * table in currentPath (normally fallY) is added to fallStartY while falling. The build
     * methods called from loadLevel fill each table once.
     */
    private int[] jumpY = null;
    private int[] jumpRise = null;
    private int[] currentPath = null;
    private int[] fallY = null;
    private int[] riseY = null;
    /**
     * Step into whichever table is active; startJumping and startFalling reset it to 0 and
     * updateGameplay advances it by one per tick.
     */
    private int pathIndex = 0;
    /**
     * Scratch time accumulators shared by the three table builders; each builder resets them
     * before filling its own table.
     */
    private int accumTime = 0;
    private int currentTime = 0;

    private boolean isFalling = false;
    private boolean isJumping = false;

    private int jumpStartY;
    private int fallStartY;

    /**
     * Collision results recomputed at the start of every updateWorld call. hitHazard keeps a slide
     * held, hitCeiling stops the slide from lifting the player back up, hitWall blocks starting a
     * slide, and the two under-flags choose slideDropY.
     */
    private boolean hitHazard = false;
    private boolean hitCeiling = false;
    /**
     * minGround collects the highest surface top that is still at or below the player's feet, and
     * groundLimit is the top of the surface under test; both start each frame at groundOffset, the
     * plain floor.
     */
    private int minGround;
    private int groundLimit;
    /**
     * Latches that persist across frames until endSlide or a landing clears them; overObstacle
     * makes the next landing count through GameData.trackLanding.
     */
    private boolean hasLanded = false;
    private boolean overObstacle = false;
    private boolean hitWall = false;
    private boolean underHangingObstacle = false;
    private boolean underFloatingFloor = false;

    /**
     * Next free pattern slot in platforms, cycling 0..24 through advancePatternSlot; platformIndex
     * remembers the slot spawned last so the next entry can start at its right edge.
     */
    private int patternSlot = 0;
    private int platformIndex = 0;
    private int spawnX;

    /**
     * Static switch for the extra-coin phase: triggerBonus sets it, and spawnBonusCoins clears it
     * once bonusTimer passes the duration for doubleCoinLevel.
     */
    private static boolean bonusActive = false;

    private static final int[] SPAWN_TABLE = {
        10, 11, 11, 12
    };
    private static final int[] SPAWN_TABLE_ALT = {
        10, 11, 11, 13
    };

    /**
     * Spawn lists consumed entry by entry through patternQueue. Every list opens with 88 (a ground
     * coin shifted one coin width right), 8 is a ground coin, and 30, 31 and 32 are pickup ids
     * that updateWorld places above the floor.
     */
    private static int[] patternDoubleCoin = { 88, 32, 8 };
    private static int[] patternShield = { 88, 30, 8 };
    private static int[] patternHeart = { 88, 31, 8 };
    private static int[] patternFlat = { 88, 8, 8, 8 };
    private static int[] patternTwo = { 88, 8, 8 };
    private static int[] patternSingle = { 88, 8 };
    private static int[] patternNone = { 88 };
    /**
     * Id of a single hazard chosen by chooseNextPattern, spawned as one entry while patternQueue
     * is null. lastPattern holds the previous choice, and chooseNextPattern turns to a list
     * whenever it is nonzero, so a single hazard is followed by a list.
     */
    private int currentPattern = 0;
    private int lastPattern = 0;
    /**
     * List being spawned, or null while a single currentPattern is pending. queueIndex is the next
     * entry and queueLength the last valid index, so a list of 4 has queueLength 3.
     */
    private int[] patternQueue = null;
    private int queueIndex = 0;
    private int queueLength = 0;
    private int randRoll;
    /**
     * Set once the current entry or list is used up; updateWorld consumes it at the start of its
     * next pattern step, before patternQueue is indexed again.
     */
    private boolean needsPattern = false;

    /**
     * Latches for distance-based pickups. A canSpawn flag stops a request from firing again while
     * distance stays on the same multiple, and a needs flag asks pickPattern for a pickup list.
     */
    private int powerUpRoll;
    private boolean canSpawnPowerUp;
    private boolean needsPowerUp;
    private boolean canSpawnHeart = true;
    private boolean needsHeart = false;
    private int patternCount;
    private int[] builtPattern;
    /**
     * Ids that buildPattern picks from for every third entry of a generated list.
     */
    private int[] patternChoices = { 2, 3, 28 };
    private boolean useSpecial = false;

    /**
     * lastPatternId holds the id spawned last; updateWorld only lets chooseNextPattern run when it
     * is 0, 8 or 88.
     */
    private int difficultyBand;
    private int lastPatternId;
    private static int currentPatternId;

    /**
     * Aux slot in platforms for objects that accompany a pattern entry. startLevel sets it to 25
     * and advanceAuxSlot cycles it through 25..44, so it never overlaps the pattern slots 0..24.
     */
    private int mainActorIndex = 12;
    /**
     * Y value passed to every TrackObject.reset; loadLevel sets it to half the rails height above
     * the bottom of the screen.
     */
    private static int groundLineY;

    private int leftIndex;
    private int rightIndex;
    private int chainIndex;
    private int cursor;

    /**
     * Y at which spawnPattern lays raised floor pieces: three quarters of the rails height up from
     * the bottom, then up by a floor piece height and a run frame height.
     */
    private int floorY = DisplayConfig.height - 3 * GameAssets.railsHeight / 4 - GameAssets.floor2Height
            - GameAssets.runHeight;
    /**
     * Lift of coins above floorY, computed as 2h - h/2 for coin height h; with h = 16 it is 32 - 8
     * = 24.
     */
    private int offsetY = (GameAssets.coinHeight << 1) - GameAssets.coinHeight / 2;
    private int patternLength;
    private int enemyChance;
    private int enemySegment;
    private int pickIndex;
    private int randomStep;
    private boolean canSpawnPickup;
    private int prevSceneryCursor = 0;
    private int sceneryCursor = 0;
    private int count;
    private int xOffsetSum = 0;
    private int vasesThisBlock = 0;
    private int bonusCoinCursor;
    private boolean canSpawnBlock = true;
    private int spawnRoll;
    private boolean pendingPattern = false;

    /**
     * Y of ground-level coins: three coin heights above height - railsHeight/2, the same line
     * groundLineY uses.
     */
    private int coinBaseY = DisplayConfig.height
            - GameAssets.railsHeight / 2
            - 3 * GameAssets.coinHeight;

    /**
     * Lines laid out by the state 14 branch of handleInput and drawn by renderMainMenu.
     */
    private String[] labels = new String[2];
    private int[] labelX = new int[2];
    private int menuStartY;
    private int menuStep;
    private int drawY;

    // fixed-point scroll position of the rails
    private int scrollFrac;
    /**
     * Whole-pixel rail offset, scrollFrac >> shiftBits; drawWorld starts the first rail copy at
     * -scrollOffset.
     */
    private int scrollOffset;
    /**
     * Per-tick speeds in units of 1/2^shiftBits pixel. The rails and spawned objects move by
     * scrollSpeed, scenery by tierSpeed (4/3 of it) and background tiles by bgSpeed (2/3 of it).
     */
    private int scrollSpeed = 0;
    /**
     * Runs from 7 at level start up to at most 10. Each value sets scrollSpeed to speedTier *
     * railsWidth and also selects the pickup and scenery intervals.
     */
    private int speedTier = 7;
    private int tierSpeed = 0;
    /**
     * Fixed-point fraction bits for scroll and background positions; loadLevel raises it to 8, so
     * 256 units make one pixel.
     */
    private int shiftBits = 4;

    private int hudTextY;
    private Vector menuWrapped;
    private int lineCount;

    private boolean burstReady = false;
    private int pointerY;
    private int pointerX;
    private int pointerState = -1;
    /**
     * Inputs to buildJumpTables. fallVelocity and fallGravity feed jumpRise, which is the table
     * updateGameplay follows, and jumpVelocity and jumpGravity feed jumpY; the fall and rise
     * tables use fallGravity alone.
     */
    private int jumpVelocity = 5400;
    private int jumpGravity = 240;
    private int fallVelocity = 3400;
    private int fallGravity = 290;

    /**
     * Scale applied to every table value over 10000; loadLevel sets both to two thirds of
     * GameAssets.scaleBase.
     */
    private int scaleX = 20;
    private int scaleY = 20;
    /**
     * Pixels the player drops during a slide, chosen every tick in updateGameplay from what is
     * overhead.
     */
    private static int slideDropY = 10;

    /**
     * Run or slide animation frame and its timer. frameDelay is how long the current frame holds,
     * and frameCount is the last frame before the animation wraps to 0.
     */
    private int frame;
    private int frameTimer;

    /**
     * Player centre. Sprites are drawn from playerX - runHalfWidth and playerY - runHalfHeight,
     * and the feet are at playerY + runHalfHeight.
     */
    private int playerX;
    private int playerY;
    /**
     * groundOffset is the plain floor Y. groundHeight is the surface the player stands on this
     * tick, which updateWorld may raise onto a platform.
     */
    private int groundOffset;
    private int groundHeight;
    /**
     * Player collision box: a third of the run frame wide and one run frame tall, with halfW and
     * halfH passed to every collidesWith test. Sliding shrinks the height to a sixth.
     */
    private int playerWidth;
    private int playerHeight;
    private int halfW;
    private int halfH;
    private int frameCount = 6;
    private int frameDelay;

    /**
     * distance is the metre count shown on the HUD; runCoins are coins taken this run, credited to
     * GameData.money on death or quit.
     */
    private int distance = 0;
    private int runCoins = 0;
    private int heartsCollected = 0;

    /**
     * Object pools reused through reset and kill. platforms has 45 slots (0..24 pattern slots,
     * 25..44 aux slots), bonusCoins has 25 and hazards has 50 in a ring driven by cursor.
     */
    private TrackObject[] platforms = null;
    private TrackObject[] bonusCoins = null;
    private TrackObject[] ghosts = new TrackObject[6];
    private TrackObject spareActor = new TrackObject();
    private TrackObject[] hazards = null;

    /**
     * 40 scenery actors drawn in front of the track, filled as a ring through sceneryCursor.
     */
    private Actor[] scenery = null;
    private int[] slotStates = { 0, 0, 0, 0, 0, 0 };

    /**
     * Set when a crash or pit sequence finishes or pause is called; updateGameplay then offers a
     * revive or shows the results and skips the rest of its step.
     */
    private boolean levelDone = false;

    /**
     * Static so isSliding can report it without an instance.
     */
    private static boolean sliding = false;

    private int horizonY;

    private int slideCount = 0;
    private int hearts = 0;
    /**
     * Upgrade levels copied from GameData at level start: shieldLevel indexes
     * invulnerableDurations and doubleCoinLevel indexes bonusDurations.
     */
    private int shieldLevel = 0;
    private int doubleCoinLevel = 0;

    /**
     * Counters for the score and achievements; the score is coinsCollected + 10 * enemiesKilled +
     * distance.
     */
    private int coinsCollected;
    private int enemiesKilled;
    private int killStreak;
    private int hitsTaken;
    private int reviveCount;
    private int pitFalls;

    private Vector textLines = new Vector();
    private int coinBalance = 0;
    private String totalLabel;
    private int midY;
    private int menuLeftX;
    private int bannerY;
    private int resultLineY;
    private int centerX;
    private int blinkCount;

    private boolean isBlinking = false;
    private String rankText;
    private int rowSpacing;
    private int totalLabelY;
    private int totalLabelX;
    private int totalY;
    private int totalX;
    private int scoreY;
    private int scoreX;
    private int valueWidth;
    private int scoreSparkleY;
    private int scoreSparkleX;
    private int totalSparkleY;
    private int totalSparkleX;
    private int rankY;
    private int rankCenterX;
    private int rankTextY;
    private int rankTextX;
    private int ticks;
    private int finalScore;
    private String finalScoreText;
    private int blinkTimer;

    private boolean blinkOn = true;
    private boolean hasDrawnRank = false;
    /**
     * Counts delta up to 400 after the counted score first reaches finalScore; the rank badge
     * appears once it gets there.
     */
    private int rankDelay;
    private int scoreTickTime;
    /**
     * Minimum delta between two steps of the score counter on the result screen.
     */
    private int scoreTickInterval = 40;
    private int displayedScore;

    /**
     * Random offset added to every element of the result screen while the rank badge shakes in.
     */
    private int shakeX = 0;
    private int shakeY = 0;
    private int margin = 5;
    private int coinTextX;

    private StringBuffer coinBuffer = new StringBuffer();
    private StringBuffer distanceBuffer = new StringBuffer();
    private StringBuffer roundBuffer = new StringBuffer();
    private String coinText;
    private String distanceText;

    /**
     * Time spent in the current extra-coin phase, compared against
     * bonusDurations[doubleCoinLevel].
     */
    private int bonusTimer;
    private int[] bonusDurations = { 100, 300, 600, 900, 1200, 1500 };

    /**
     * invulnerableTime measures the current invulnerable spell against
     * invulnerableDurations[shieldLevel]. invulnerableFrame is invulnerableTicks / 5, and its
     * parity drives the blinking in drawWorld.
     */
    private boolean invulnerable = false;
    private int invulnerableTicks;
    private int invulnerableFrame;
    private int invulnerableTime;

    private int[] invulnerableDurations = { 1500, 2000, 2500, 3000, 4500, 5000 };

    private boolean canSpawnBonus = false;

    /**
     * Three background tiles of width bg2Width; the Pos fields hold fixed-point positions and the
     * plain fields hold their whole-pixel values.
     */
    private int layerX0;
    private int layerX1;
    private int layerX2;
    private int layerPosX0;
    private int layerPosX1;
    private int layerPosX2;
    private int bgSpeed;

    /**
     * Rolls in 0..99, drawn again when a background tile wraps; drawWorld uses them to choose each
     * tile's image and decoration.
     */
    private static int treeRoll;
    private static int lusterRoll;
    private static int flagRollA;
    private static int flagRollB;

    private int cloudX;
    private int cloudRoll;

    private static final int[] DEFAULT_BONUS_TRIGGERS = {
        0,  1,  1,  1,  1,
        1,  1,  1,  1,  1,
        1,  1,  1,  1,  1,
        1,  1,  1,  1,  2
    };
    /**
     * Latch so one distance value raises the speed only once; speedUpIndex selects the next
     * threshold in speedUpDistances.
     */
    private boolean canSpeedUp = true;
    private int[] speedUpDistances = { 15, 50, 95, 150 };
    private int speedUpIndex = 0;
    /**
     * distanceTicks counts ticks toward the next metre; distanceTickLimit starts at 25 and drops
     * by 5 at each speed-up.
     */
    private int distanceTicks;
    private int distanceTickLimit;

    /**
     * hasJumped is true after the first jump and makes the next one a double jump. canJump goes
     * false after the double jump and returns on landing.
     */
    private boolean hasJumped = false;
    private boolean canJump = true;

    /**
     * Jump sprite frame, advanced once every animDelay ticks up to 4.
     */
    private int jumpFrame = 0;
    private int animDelay = 4;
    private int animTicks = 0;

    private int blinkTicks;

    private String[] menuTexts = new String[8];
    private int[] menuTextX = new int[8];
    private int menuTopY;
    private int menuRowY;

    /**
     * Attack animation frame. Input sets it to 0, and drawWorld paints and advances it; once it
     * passes 4 the attack ends and attacking turns false.
     */
    private int attackFrame = 5;
    private boolean attacking = false;

    /**
     * Crash animation after the last heart is lost against some obstacles. The frame advances
     * after bounceTimeLimit delta and the sprite shifts right by bounceStep per frame; the last
     * frame holds 250 before levelDone is set.
     */
    private boolean isBouncing = false;
    private int bounceFrame = 0;
    private int bounceTimeLimit = 50;
    private int bounceTimer = 0;
    private int bounceOffset = 0;
    private int bounceStep = 0;

    /**
     * Same scheme as the bounce, except the roll sprite shifts left by rollStep per frame.
     */
    private boolean isRolling = false;
    private int rollFrame = 0;
    private int rollTimeLimit = 35;
    private int rollTimer = 0;
    private int rollOffset = 0;
    private int rollStep = 0;

    /**
     * 0 while running; 1 during a crash or pit fall, which stops distance, animation, world update
     * and normal player drawing.
     */
    private int sequenceState = 0;
    /**
     * Pixels the player drops per drawn frame while falling into a pit. drawWorld adds 10 after
     * each frame, and the end of the fall resets it to 6.
     */
    private int fallSpeed = 6;
    private int pitFallDuration = 200;
    private int pitFallTimer = 0;
    private boolean fallingIntoPit = false;

    /**
     * Metres since the last power-up pickup. Every pickup resets it, and reaching 1000 unlocks
     * achievement 22.
     */
    private int sessionDistance = 0;

    static {
        // ParticlePool is constructed once when the class loads, before any GameScreen calls
        // ParticlePool.update, spawn or render.
        new ParticlePool();
    }

    /**
     * State 0 makes the first tick load the level. The sound player is stopped, set to the stored
     * effect setting and started on the game track with -1 as its second argument.
     */
    GameScreen(Canvas canvas) {
        new Bootstrap();
        GameScreen.canvas = canvas;
        state = 0;

        GameMidlet.soundPlayer.stopAll();
        GameMidlet.soundPlayer.setEnabled(SettingsStore.sfxEnabled);
        GameMidlet.soundPlayer.playTrack(GameMidlet.gameTrack, -1);
    }

    /**
     * One game step. State 4 only returns to 1 here, and a repaint is requested in every state so
     * render follows each step.
     */
    public final void tick(int delta) {
        switch (state) {
        case 0:
            loadLevel();
            break;
        case 1:
            updateGameplay(delta);
            break;
        case 3:
            updateResult(delta);
            break;
        case 4:
            state = 1;
            break;
        default:
            break;
        }
        canvas.repaint();
    }

    /**
     * Loads assets and derives scales and speeds, then builds the motion tables before startLevel
     * fills the pools. With railsWidth 32 the starting scrollSpeed is 7 * 32 = 224, under one
     * pixel per tick at 256 units per pixel; tierSpeed becomes 298 and bgSpeed 150.
     */
    private void loadLevel() {
        GameAssets.loadLevelAssets();
        GameAssets.bufferImage.getGraphics();
        scaleX = 180 * GameAssets.scaleBase / 270;
        scaleY = scaleX;
        shiftBits = 8;
        scrollSpeed = speedTier * GameAssets.railsWidth;
        tierSpeed = scrollSpeed + scrollSpeed / 3;
        buildJumpTables(20);
        buildFallTable(30);
        buildRiseTable(20);
        bgSpeed = scrollSpeed - scrollSpeed / 3;
        // fallY exists only after buildFallTable has run, so this assignment has to follow the
        // builders.
        currentPath = fallY;
        GameAssets.setPanelSize(DisplayConfig.width / 3, 50);
        // Set before startLevel so every later reset call receives it.
        groundLineY = DisplayConfig.height - (GameAssets.railsHeight >> 1);
        GameData.achievementDirty = false;
        startLevel();
    }

    /**
     * Each tick runs in order: death handling, crash animations, slide depth, distance and speed,
     * background scroll, pickup requests, bonus coins and invulnerability, then jump and fall
     * motion with landing. The ground height used for falling and landing comes from the
     * updateWorld call earlier in the same tick.
     */
    private void updateGameplay(int delta) {
        // With levelDone set, showReviveMenu switches to state 16 when money plus runCoins covers
        // the revive price; only when it cannot does the run end on the result screen. Both paths
        // change state, so this branch runs once per death.
        if (levelDone && !showReviveMenu()) {
            showDeathScreen();
        }
        if (levelDone) {
            return;
        }
        ParticlePool.update(scrollSpeed);
        if (isBouncing) {
            // Bounce frames 0..4 each hold for more than 50 delta, and frame 5 gets 250.
            // bounceOffset grows by bounceStep per frame, so with an obstacle 50 wide (bounceStep
            // 10) the sprite ends 50 px right of playerX.
            if (bounceFrame == 5) {
                bounceTimeLimit = 250;
            }
            bounceTimer += delta;
            if (bounceTimer > bounceTimeLimit) {
                if (++bounceFrame < 6) {
                    bounceTimer = 0;
                    bounceOffset += bounceStep;
                } else {
                    levelDone = true;
                    isBouncing = false;
                    bounceTimeLimit = 50;
                    bounceOffset = 0;
                }
            }
        }
        // The roll advances frames 0..3 after 35 delta each and holds frame 4 for 250. rollOffset
        // loses 15 per frame and ends at -60 before levelDone is set.
        if (isRolling) {
            if (rollFrame == 4) {
                rollTimeLimit = 250;
            }
            rollTimer += delta;
            if (rollTimer > rollTimeLimit) {
                if (++rollFrame < 5) {
                    rollTimer = 0;
                    rollOffset -= rollStep;
                } else {
                    levelDone = true;
                    isRolling = false;
                    rollTimeLimit = 35;
                    rollOffset = 0;
                }
            }
        }
        // pitFallTimer counts delta, and after 200 the run ends; the visible drop itself happens
        // in drawWorld.
        if (fallingIntoPit) {
            pitFallTimer += delta;
            if (pitFallTimer > pitFallDuration) {
                fallingIntoPit = false;
                levelDone = true;
                fallSpeed = 6;
            }
        }
        // Slide depth for this tick: in open space half of runHalfHeight, under a hanging obstacle
        // nothing, and under a floating floor 5.
        if (sliding) {
            if (!underHangingObstacle && !underFloatingFloor) {
                slideDropY = GameAssets.runHalfHeight / 2;
            } else if (underHangingObstacle) {
                slideDropY = 0;
            } else if (underFloatingFloor) {
                slideDropY = 5;
            }
        }
        if (sequenceState == 0) {
            if (speedTier < 10) {
                // Fires when distance is a nonzero multiple of the current threshold. Example: at
                // 15 m the tier goes from 7 to 8, scrollSpeed becomes 8 * railsWidth and a metre
                // takes 20 ticks instead of 25. The next thresholds, 50 and 95, bring tiers 9 and
                // 10.
                if (distance % speedUpDistances[speedUpIndex] == 0 && canSpeedUp && distance != 0) {
                    if (speedUpIndex < speedUpDistances.length) {
                        speedUpIndex++;
                    }
                    if (speedTier < 10) {
                        speedTier++;
                    }
                    scrollSpeed = speedTier * GameAssets.railsWidth;
                    tierSpeed = scrollSpeed + scrollSpeed / 3;
                    bgSpeed = scrollSpeed - scrollSpeed / 3;
                    distanceTickLimit -= 5;
                    canSpeedUp = false;
                }
                // Re-arms the latch once distance leaves the multiple, so one metre value cannot
                // raise the speed twice.
                if (distance % speedUpDistances[speedUpIndex] != 0 && !canSpeedUp) {
                    canSpeedUp = true;
                }
            }
            // One metre per distanceTickLimit ticks; the HUD string is rebuilt only when the metre
            // changes.
            distanceTicks++;
            if (distanceTicks >= distanceTickLimit) {
                distance++;
                sessionDistance++;
                distanceBuffer.setLength(0);
                distanceBuffer.append(distance).append("m");
                distanceText = distanceBuffer.toString();
                distanceTicks = 0;
            }
            if (GameData.isLocked(22) && sessionDistance >= 1000) {
                GameData.unlockAchievement(22);
            }
            if (!isJumping) {
                frameTimer += delta;
                // Pinning the timer below frameDelay (480 on this frame) keeps the slide on frame
                // 2 for as long as a solid object overlaps the player's column, so the player
                // stays low beneath it.
                if (hitHazard && sliding && frame == 2) {
                    frameTimer = 159;
                }
                // When the frame passes frameCount it wraps to 0, and endSlide returns a slide to
                // running. During a slide, frame 1 lowers the player by slideDropY, frame 2 holds
                // for 480, and frame 3 lifts the player back unless a ceiling is overhead.
                if (frameTimer >= frameDelay) {
                    if (++frame > frameCount) {
                        frame = 0;
                        endSlide();
                    }
                    if (!underHangingObstacle && !underFloatingFloor && sliding && frame == 1) {
                        playerY += slideDropY;
                    }
                    if (sliding && frame == 2) {
                        frameDelay = 480;
                    }
                    if (sliding && frame == 3) {
                        if (!hitCeiling) {
                            playerY -= slideDropY;
                        }
                        frameDelay = 40;
                    }
                    frameTimer = 0;
                }
            }
            updateWorld(delta);
            // Background tiles scroll at bgSpeed. A tile that has moved a full width off the left
            // is placed after the tile that trails it (0 after 2, 1 after 0, 2 after 1) and gets
            // new rolls. Example with width 240: tiles start at 0, 240 and 480; when tile 0
            // reaches -240, tile 2 is at 240, so tile 0 moves to 480.
            layerPosX0 -= bgSpeed;
            layerPosX1 -= bgSpeed;
            layerPosX2 -= bgSpeed;
            layerX0 = layerPosX0 >> shiftBits;
            layerX1 = layerPosX1 >> shiftBits;
            layerX2 = layerPosX2 >> shiftBits;
            if (layerX0 <= -GameAssets.bg2Width) {
                layerX0 = layerX2 + GameAssets.bg2Width;
                layerPosX0 = layerX0 << shiftBits;
                lusterRoll = GameUtils.randomBelow(100);
                GameUtils.randomBelow(100);
                flagRollA = GameUtils.randomBelow(100);
                flagRollB = GameUtils.randomBelow(100);
            }
            if (layerX1 <= -GameAssets.bg2Width) {
                layerX1 = layerX0 + GameAssets.bg2Width;
                layerPosX1 = layerX1 << shiftBits;
                GameUtils.randomBelow(100);
            }
            if (layerX2 <= -GameAssets.bg2Width) {
                layerX2 = layerX1 + GameAssets.bg2Width;
                layerPosX2 = layerX2 << shiftBits;
                treeRoll = GameUtils.randomBelow(100);
                cloudX = GameUtils.randomBelow(100);
                cloudRoll = GameUtils.randomBelow(100);
            }
        }
        // Pickup spacing in metres by speed tier: 50 and 80 up to tier 8, 75 and 120 at tier 9,
        // 110 and 180 at tier 10.
        int powerUpInterval = 50;
        int heartInterval = 80;
        if (speedTier == 7) {
            powerUpInterval = 50;
            heartInterval = 80;
        } else if (speedTier == 8) {
            powerUpInterval = 50;
            heartInterval = 80;
        } else if (speedTier == 9) {
            powerUpInterval = 75;
            heartInterval = 120;
        } else if (speedTier == 10) {
            powerUpInterval = 110;
            heartInterval = 180;
        }
        // Same latch scheme as the speed-up: a nonzero multiple sets a request that pickPattern
        // consumes, and leaving the multiple re-arms it. Example: at tier 9, 75 m requests a
        // power-up and 120 m a heart.
        if (distance % powerUpInterval == 0 && canSpawnPowerUp && distance != 0) {
            canSpawnPowerUp = false;
            needsPowerUp = true;
        }
        if (distance % powerUpInterval != 0 && !canSpawnPowerUp) {
            canSpawnPowerUp = true;
        }
        if (distance % heartInterval == 0 && canSpawnHeart && distance != 0) {
            canSpawnHeart = false;
            needsHeart = true;
        }
        if (distance % heartInterval != 0 && !canSpawnHeart) {
            canSpawnHeart = true;
        }
        spawnBonusCoins(delta);
        // The spell lasts invulnerableDurations[shieldLevel] delta, which is 1500 at shieldLevel
        // 0. invulnerableFrame changes every 5 ticks, so the player is drawn for five ticks and
        // hidden for five.
        if (invulnerable) {
            invulnerableTime += delta;
            if (invulnerableTime > invulnerableDurations[shieldLevel]) {
                invulnerable = false;
                invulnerableTime = 0;
            }
            invulnerableTicks++;
            invulnerableFrame = invulnerableTicks / 5;
        }
        if (totalDistance <= 10000) {
            totalDistance += delta;
        }
        // Feet above the surface found by updateWorld mean nothing is underneath, so a fall
        // starts; startFalling ignores the call while jumping or already falling.
        if (playerY + GameAssets.runHalfHeight < groundHeight) {
            startFalling();
        }
        // The jump follows jumpRise from the take-off height and stops advancing at the table end;
        // jumpFrame counts up to 4, one step per animDelay ticks.
        if (isJumping && (!isRolling && !isBouncing && !fallingIntoPit)) {
            if (pathIndex < maxSegments) {
                playerY = jumpStartY - jumpRise[pathIndex] - 1;
                pathIndex++;
            }
            animTicks++;
            if (jumpFrame <= 3 && animTicks >= animDelay) {
                jumpFrame++;
                animTicks = 0;
            }
        }
        // A fall adds fallY offsets to the height where the fall began.
        if (isFalling && currentPath != null && pathIndex < maxSegments) {
            playerY = fallStartY + currentPath[pathIndex];
            pathIndex++;
        }
        // Descent is read from the tables. A jump is coming down once the next jumpRise value is
        // no larger than the current one, and a fall, whose table only grows, counts as descending
        // throughout.
        boolean descending;
        if (isJumping) {
            descending = jumpRise[pathIndex] >= jumpRise[pathIndex + 1];
        } else if (isFalling) {
            descending = currentPath[pathIndex] <= currentPath[pathIndex + 1];
        } else {
            descending = false;
        }
        // Only a descending player can land, so rising through a platform top does not snap onto
        // it. Landing puts the feet on groundHeight, clears all jump state, and re-arms jumping
        // and touch gestures. It also sets frameTimer past frameDelay (40), so the run animation
        // steps at once.
        if (descending) {
            if (sliding) {
                endSlide();
            }
            if (playerY + GameAssets.runHalfHeight >= groundHeight) {
                playerY = groundHeight - GameAssets.runHalfHeight;
                currentPath = fallY;
                frameTimer = 51;
                isJumping = false;
                isFalling = false;
                hasJumped = false;
                canJump = true;
                pointerState = -1;
                if (overObstacle) {
                    GameData.trackLanding();
                    overObstacle = false;
                }
            }
        }
    }

    /**
     * Drives the result screen timeline in delta units: rows appear at 500, 1000 and 1500, the
     * total at 2000, and the score counter starts at 2800.
     */
    private void updateResult(int delta) {
        if (state == 3) {
            ticks += delta;
        }
        if (state == 3 && ticks >= 2800) {
            scoreTickTime += delta;
            // Counter steps grow with the value. Example for a final score of 250: +1 up to 11,
            // +31 to 42, 73 and 104, then +81 to 185 and 266, which the clamp below cuts to 250.
            if (scoreTickTime > scoreTickInterval && displayedScore != finalScore) {
                if (displayedScore > 1000) {
                    displayedScore += 100;
                } else if (displayedScore > 100) {
                    displayedScore += 81;
                } else if (displayedScore > 10) {
                    displayedScore += 31;
                } else {
                    displayedScore++;
                }
                scoreTickTime = 0;
            }
            if (displayedScore >= finalScore) {
                displayedScore = finalScore;
            }
        }
        // The rank text blinks with a 500 half period.
        blinkTimer += delta;
        if (blinkTimer > 500) {
            blinkTimer -= 500;
            blinkOn = !blinkOn;
        }
        if (hasDrawnRank && rankDelay < 400) {
            rankDelay += delta;
        }
        // renderResult sets isBlinking when the rank badge first shows. Nine calls then get random
        // shake offsets, and the tenth clears them; blinkCount stays at 10, so later calls skip
        // the shake until showDeathScreen resets it.
        if (isBlinking && blinkCount < 10) {
            blinkCount++;
            if (blinkCount < 10) {
                shakeY = GameUtils.randomInRange(-2, 1);
                shakeX = GameUtils.randomInRange(-2, 1);
                return;
            }
            isBlinking = false;
            shakeY = 0;
            shakeX = 0;
        }
    }

    /**
     * States 1, 4, 7 and 15 show the running world, 10 and 16 draw their menus over it, and 13
     * draws nothing.
     */
    public final void render(Graphics g) {
        switch (state) {
        case 0:
            GameAssets.renderLoading(g);
            break;
        case 1:
            drawWorld(g);
            break;
        case 3:
            renderResult(g);
            break;
        case 4:
            drawWorld(g);
            break;
        case 7:
            drawWorld(g);
            break;
        case 9:
            renderMainMenu(g);
            break;
        case 10:
            renderPauseMenu(g);
            break;
        case 13:
            break;
        case 15:
            drawWorld(g);
            GameAssets.paintBottomRightImage(g, GameAssets.overlayImage);
            break;
        case 16:
            renderReviveMenu(g);
            break;
        default:
            break;
        }
    }

    /**
     * Draws the results over the frozen world, revealing rows on the ticks timeline from
     * updateResult and shifting every element by the shake offsets.
     */
    private void renderResult(Graphics g) {
        drawWorld(g);
        // The score text follows the counted value, so its width and x are recomputed every frame.
        // The score's right edge stays totalLabelX from the right side of the screen, mirroring
        // the label on the left.
        finalScoreText = new StringBuffer().append("").append(displayedScore).toString();
        valueWidth = GameAssets.getBarWidth(finalScoreText, 1);
        scoreX = DisplayConfig.width - totalLabelX - valueWidth;
        GameAssets.paintShiftedImage(g, GameAssets.overlayImage, shakeX, shakeY);
        g.drawImage(GameAssets.resultBannerImage, (DisplayConfig.width - GameAssets.resultBannerWidth) / 2 + shakeX,
                bannerY + shakeY, 0);
        GameAssets.drawMessageBoxAt(g, 0, true, shakeX, shakeY);
        GameAssets.paintLeftEdgeImage(g, GameAssets.retryButtonImage);
        GameAssets.paintRightEdgeImage(g, GameAssets.backArrowImage);
        menuRowY = menuTopY;
        // Each row puts its label at menuLeftX and its value right-aligned the same distance from
        // the right edge.
        if (ticks >= 500) {
            FontManager.font2.drawText(g, menuLeftX + shakeX, menuRowY + shakeY, menuTexts[0]);
            FontManager.font2.drawText(g,
                    DisplayConfig.width - menuLeftX - FontManager.measureText(menuTexts[1], 2) + shakeX,
                    menuRowY + shakeY, menuTexts[1]);
        }
        menuRowY += rowSpacing;
        if (ticks >= 1000) {
            FontManager.font2.drawText(g, menuLeftX + shakeX, menuRowY + shakeY, menuTexts[2]);
            FontManager.font2.drawText(g,
                    DisplayConfig.width - menuLeftX - FontManager.measureText(menuTexts[3], 2) + shakeX,
                    menuRowY + shakeY, menuTexts[3]);
        }
        menuRowY += rowSpacing;
        if (ticks >= 1500) {
            FontManager.font2.drawText(g, menuLeftX + shakeX, menuRowY + shakeY, menuTexts[4]);
            FontManager.font2.drawText(g,
                    DisplayConfig.width - menuLeftX - FontManager.measureText(menuTexts[5], 2) + shakeX,
                    menuRowY + shakeY, menuTexts[5]);
        }
        if (ticks >= 2000) {
            g.drawImage(GameAssets.resultLineImage, (DisplayConfig.width - GameAssets.resultLineWidth >> 1) + shakeX,
                    resultLineY + shakeY, 0);
            g.drawImage(GameAssets.totalLabelImage, totalLabelX + shakeX, totalLabelY + shakeY, 0);
            GameAssets.drawSparkle(g, totalSparkleX + shakeX, totalSparkleY + shakeY, true);
            if (ticks >= 2400) {
                FontManager.font2.drawText(g, totalX + shakeX, totalY + shakeY, totalLabel);
            }
            GameAssets.drawSparkle(g, scoreSparkleX + shakeX, scoreSparkleY + shakeY, false);
            GameAssets.drawScoreText(g, scoreX + shakeX, scoreY + shakeY, finalScoreText, 2, ticks);
        }
        // The rank badge waits until the counter reaches the final score and then another 400 of
        // rankDelay; screens 320 high or less use font 0 for its text.
        if (displayedScore >= finalScore) {
            hasDrawnRank = true;
            if (rankDelay >= 400) {
                g.drawImage(GameAssets.rankImage, rankCenterX + shakeX, rankY + shakeY, 0);
                isBlinking = true;
                if (blinkOn) {
                    if (DisplayConfig.height <= 320) {
                        FontManager.font0.drawText(g, rankTextX + shakeX, rankTextY + shakeY, rankText);
                        return;
                    }
                    FontManager.font1.drawText(g, rankTextX + shakeX, rankTextY + shakeY, rankText);
                }
            }
        }
    }

    /**
     * Stacks the title and two label lines downward from titleY by each font's line height, using
     * positions from the state 14 branch of handleInput.
     */
    private void renderMainMenu(Graphics g) {
        g.setColor(5066061);
        g.fillRect(0, 0, DisplayConfig.width, DisplayConfig.height);
        drawY = titleY;
        FontManager.font0.drawText(g, titleX, drawY, titleText);
        drawY += FontManager.getLineHeight(0);
        for (int i = 0; i < 2; i++) {
            FontManager.font1.drawText(g, labelX[i], drawY, labels[i]);
            drawY += FontManager.getLineHeight(1);
        }
        Sprite menuIcon = null;
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                menuIcon.setFrame(7 + (i == menuIndex ? GameAssets.selectedFrameOffset : 0));
            }
            if (i == 1) {
                menuIcon.setFrame(3 + (i == menuIndex ? GameAssets.selectedFrameOffset : 0));
            }
            if (i == 2) {
                menuIcon.setFrame(4 + (i == menuIndex ? GameAssets.selectedFrameOffset : 0));
            }
            menuIcon.setPosition(menuX + i * iconSize, drawY);
            menuIcon.paint(g);
        }
    }

    /**
     * Each row centres a label and its value as one unit. Shift binds looser than minus, so x is
     * (width - (w0 + w1)) / 2 and the value starts w0 later. Example: width 240 with widths 100
     * and 40 puts them at 50 and 150.
     */
    private void renderPauseMenu(Graphics g) {
        drawWorld(g);
        GameAssets.paintBottomRightImage(g, GameAssets.overlayImage);
        GameAssets.drawMessageBox(g, 0, false);
        GameAssets.paintLeftEdgeImage(g, GameAssets.acceptButtonImage);
        GameAssets.paintRightEdgeImage(g, GameAssets.backArrowImage);
        menuRowY = menuTopY;
        FontManager.font1.drawText(g, DisplayConfig.width
                - (FontManager.measureText(menuTexts[0], 1) + FontManager.measureText(menuTexts[1], 1)) >> 1,
                menuRowY, menuTexts[0]);
        FontManager.font1.drawText(g, (DisplayConfig.width
                - (FontManager.measureText(menuTexts[0], 1) + FontManager.measureText(menuTexts[1], 1)) >> 1)
                + FontManager.measureText(menuTexts[0], 1), menuRowY, menuTexts[1]);
        menuRowY += FontManager.getLineHeight(2);
        FontManager.font1.drawText(g, DisplayConfig.width
                - (FontManager.measureText(menuTexts[2], 1) + FontManager.measureText(menuTexts[3], 1)) >> 1,
                menuRowY, menuTexts[2]);
        FontManager.font1.drawText(g, (DisplayConfig.width
                - (FontManager.measureText(menuTexts[2], 1) + FontManager.measureText(menuTexts[3], 1)) >> 1)
                + FontManager.measureText(menuTexts[2], 1), menuRowY, menuTexts[3]);
        menuRowY += 3 * FontManager.getLineHeight(2) / 2;
        // Wrapped lines from pauseGame are drawn one line height apart from hudTextY; (i << 1) * h
        // / 2 equals i * h.
        for (int i = 0; i < lineCount; i++) {
            FontManager.font1.drawText(g, menuTextX[i + 4],
                    hudTextY + (i << 1) * FontManager.getLineHeight(2) / 2, menuTexts[i + 4]);
        }
    }

    /**
     * Draws four label and value rows, with a double gap before the last row except on 128-wide
     * screens, then the revive price centred in a panel around midY.
     */
    private void renderReviveMenu(Graphics g) {
        drawWorld(g);
        GameAssets.paintBottomRightImage(g, GameAssets.overlayImage);
        GameAssets.paintRightEdgeImage(g, GameAssets.backArrowImage);
        GameAssets.drawMessageBox(g, 0, false);
        menuRowY = menuTopY;
        FontManager.font2.drawText(g, menuLeftX, menuRowY, menuTexts[0]);
        FontManager.font2.drawText(g, DisplayConfig.width - menuLeftX - FontManager.measureText(menuTexts[1], 2),
                menuRowY, menuTexts[1]);
        menuRowY += rowSpacing;
        FontManager.font2.drawText(g, menuLeftX, menuRowY, menuTexts[2]);
        FontManager.font2.drawText(g, DisplayConfig.width - menuLeftX - FontManager.measureText(menuTexts[3], 2),
                menuRowY, menuTexts[3]);
        menuRowY += rowSpacing;
        FontManager.font2.drawText(g, menuLeftX, menuRowY, menuTexts[4]);
        FontManager.font2.drawText(g, DisplayConfig.width - menuLeftX - FontManager.measureText(menuTexts[5], 2),
                menuRowY, menuTexts[5]);
        if (DisplayConfig.width != 128) {
            menuRowY += rowSpacing << 1;
        } else {
            menuRowY += rowSpacing;
        }
        FontManager.font2.drawText(g, menuLeftX, menuRowY, menuTexts[6]);
        FontManager.font2.drawText(g, DisplayConfig.width - menuLeftX - FontManager.measureText(menuTexts[7], 2),
                menuRowY, menuTexts[7]);
        // The panel is 4/3 of a button high and centred on midY. The price digits are centred
        // horizontally by digit count times digit width, and vertically inside the panel. Example:
        // buttonHeight 30 gives a 40-high panel starting at midY - 20.
        GameAssets.paintPanel(g, midY - (GameAssets.buttonHeight + GameAssets.buttonHeight / 3 >> 1));
        GameAssets.drawDigitText(g, GameData.revivePriceLabel,
                DisplayConfig.width - GameData.revivePriceLabel.length() * GameAssets.numberSizes[1][0] >> 1,
                midY - (GameAssets.buttonHeight + GameAssets.buttonHeight / 3 >> 1)
                        + (GameAssets.buttonHeight + GameAssets.buttonHeight / 3 - GameAssets.numberSizes[1][1] >> 1));
        GameAssets.paintLeftEdgeImage(g, GameAssets.acceptButtonImage);
    }

    private void refreshScoreText() {
        scoreValue = 3 * scoreBase;

        scoreBuffer.setLength(0);

        scoreBuffer.append(scoreValue / scoreBase);

        FontManager.measureText(scoreBuffer.toString(), 0);
    }

    /**
     * Moves the selection among three items and clamps at 0 and 2 without wrapping.
     */
    private void moveMenuSelection(boolean left) {
        if (left) {
            menuIndex--;
            if (menuIndex < 0) {
                menuIndex = 0;
                return;
            }
        } else {
            menuIndex++;
            if (menuIndex > 2) {
                menuIndex = 2;
            }
        }
    }

    /**
     * Fills both jump tables once; later calls return at once. Step i uses time t = 2(i + 1).
     * Example with scaleX 180: jumpRise[0] = (3400*2 - 290*4/2) * 180 / 10000 = 6220 * 180 / 10000
     * = 111. The values peak near t = 12 (i = 5) and drop below zero, under the take-off height,
     * from t = 24 (i = 11).
     */
    private void buildJumpTables(int animId) {
        if (jumpRise != null) return;

        jumpRise = new int[maxSegments];
        jumpY = new int[maxSegments];
        accumTime = 0;
        currentTime = 0;

        for (int i = 0; i < maxSegments; i++) {
            accumTime += 20;
            currentTime = accumTime / 10;
            jumpRise[i] = (fallVelocity * currentTime
                    - (fallGravity * currentTime * currentTime >> 1))
                    * scaleX / 10000;
            jumpY[i] = (jumpVelocity * currentTime
                    - (jumpGravity * currentTime * currentTime >> 1))
                    * scaleY / 10000;
        }
    }

    /**
     * Fall offsets grow with the square of time, using t = 3(i + 1). Example with scaleX 180:
     * fallY[0] = (290 * 9 >> 1) * 180 / 10000 = 1305 * 180 / 10000 = 23, and fallY[1] with t = 6
     * is 93.
     */
    private void buildFallTable(int animId) {
        if (fallY != null) return;

        fallY = new int[maxSegments];
        accumTime = 0;
        currentTime = 0;

        for (int i = 0; i < maxSegments; i++) {
            accumTime += 30;
            currentTime = accumTime / 10;
            fallY[i] = (fallGravity * currentTime * currentTime >> 1)
                    * scaleX / 10000;
        }
    }

    /**
     * Uses the same curve as the fall table but with t = 2(i + 1), so values grow more slowly per
     * step; riseY[0] is 10 with scaleX 180.
     */
    private void buildRiseTable(int animId) {
        if (riseY != null) return;

        riseY = new int[maxSegments];
        accumTime = 0;
        currentTime = 0;

        for (int i = 0; i < maxSegments; i++) {
            accumTime += 20;
            currentTime = accumTime / 10;
            riseY[i] = (fallGravity * currentTime * currentTime >> 1)
                    * scaleX / 10000;
        }
    }

    /**
     * Moves every pool, resolves collisions into groundHeight and the per-frame flags, then spawns
     * the next pattern entry and scenery. updateGameplay reads these results for falling and
     * landing in the same tick.
     */
    private void updateWorld(int delta) {
        scrollFrac += scrollSpeed;
        scrollOffset = scrollFrac >> shiftBits;
        // Subtracting one tile width in fixed point keeps the rail offset within a tile width.
        if (scrollOffset >= GameAssets.railsWidth) {
            scrollFrac -= GameAssets.railsWidth << shiftBits;
        }

        // Each frame the ground starts at the floor and the flags start false; the loops below can
        // only raise the ground or set flags.
        groundLimit = groundOffset;
        minGround = groundOffset;
        groundHeight = groundOffset;
        hitHazard = false;
        hitCeiling = false;
        underHangingObstacle = false;
        hitWall = false;
        underFloatingFloor = false;

        for (int i = 0; i < 40; i++) {
            if (scenery[i].alive) {
                scenery[i].advance(tierSpeed);
            }
        }

        // Bonus-phase coins: touching one adds to runCoins through addCoin but not to
        // coinsCollected, so it counts toward money but not toward the score.
        for (int i = 0; i < 25; i++) {
            if (!bonusCoins[i].isAlive()) continue;

            bonusCoins[i].update(scrollSpeed, delta);
            if (bonusCoins[i].collidesWith(playerX, playerY, halfW, halfH) &&
                (bonusCoins[i].getType() == 8 || bonusCoins[i].getType() == 9)) {
                addCoin();
                bonusCoins[i].kill();
            }
        }

        for (int i = 0; i < 50; i++) {
            if (!hazards[i].isAlive()) continue;

            hazards[i].update(scrollSpeed, delta);

            // An attack kills a type 28 enemy whose box meets the attack box (2/3 of attackWidth
            // by 1/4 of attackHeight) placed a quarter run height above the player. Clearing its
            // primary animation also stops it from doing damage, since a damaging hit needs
            // isPrimaryAnim.
            if (hazards[i].getType() == 28 &&
                hazards[i].isPrimaryAnim() &&
                attacking &&
                hazards[i].collidesWith(playerX, playerY - GameAssets.runHeight / 4,
                        2 * GameAssets.attackWidth / 3, GameAssets.attackHeight / 4) &&
                hazards[i].isPrimaryAnim()) {
                updateKillStreak();
                burstReady = true;
                enemiesKilled++;
                hazards[i].clearPrimaryAnim();
            }

            // Type 70, 71 and 72 pieces cut a jump short and start a fall. Damage applies only
            // when the player is not invulnerable and the object is in its primary animation, and
            // it grants invulnerability at once. A hit removes a heart first, so the hit that
            // takes the last heart is fatal: with 2 hearts, the second hit leaves 0 and a type 28
            // or floating hazard starts the roll.
            if (hazards[i].collidesWith(playerX, playerY, halfW, halfH)) {
                if (!hazards[i].isPickup()) {
                    if (hazards[i].getType() == 70 ||
                        hazards[i].getType() == 71 ||
                        hazards[i].getType() == 72) {
                        isJumping = false;
                        startFalling();
                    }

                    if (!invulnerable && hazards[i].isPrimaryAnim()) {
                        invulnerable = true;
                        if (hearts != 0) {
                            hearts--;
                            pickHeartText();
                        }
                        if (hearts == 0 &&
                            (hazards[i].getType() == 28 || hazards[i].isFloating())) {
                            rollStep = 15;
                            isRolling = true;
                            sequenceState = 1;
                            hearts = 0;
                            rollFrame = 0;
                        }
                        pickHeartText();
                        countHitTaken();
                    }
                } else {
                    // Each kind of pickup has its own effect, and every power-up resets
                    // sessionDistance; the object is killed in every case so it cannot be taken
                    // twice.
                    if (hazards[i].getType() == 9) {
                        addCoin();
                        coinsCollected++;
                    } else if (hazards[i].isImmortality()) {
                        makeInvulnerable();
                        sessionDistance = 0;
                        GameData.trackPowerUp();
                    } else if (hazards[i].isHeart()) {
                        collectHeart();
                        sessionDistance = 0;
                        GameData.trackPowerUp();
                        GameData.trackHeart();
                    } else if (hazards[i].isDoubleCoin()) {
                        triggerBonus();
                        sessionDistance = 0;
                        GameData.trackPowerUp();
                    }
                    hazards[i].kill();
                }
            }

            if (hazards[i].collidesWithFloatingTop(playerX, playerY, GameAssets.runHalfWidth)) {
                underFloatingFloor = true;
            }

            // Each object over the player's column offers its top as ground. It becomes the ground
            // only if it is at or below the feet and higher than any earlier candidate.
            if (hazards[i].overlapsRange(playerX, GameAssets.runHalfWidth)) {
                groundLimit = hazards[i].getGroundY();
                if (hazards[i].isSolid()) {
                    hitHazard = true;
                }
                if (!overObstacle) {
                    overObstacle = hazards[i].isPassable();
                }
                if (playerY + GameAssets.runHalfHeight <= groundLimit && minGround > groundLimit) {
                    minGround = groundLimit;
                }
            }
        }

        // Applies the same resolution to platforms, except that an enemy kill also emits a
        // particle burst and some types start the crash animations.
        for (int i = 0; i < 45; i++) {
            if (!platforms[i].isAlive()) continue;

            platforms[i].update(scrollSpeed, delta);

            if (platforms[i].getType() == 28 &&
                platforms[i].isPrimaryAnim() &&
                attacking &&
                platforms[i].collidesWith(playerX, playerY - GameAssets.runHeight / 4,
                        2 * GameAssets.attackWidth / 3, GameAssets.attackHeight / 4) &&
                platforms[i].isPrimaryAnim()) {
                updateKillStreak();
                burstReady = true;
                int enemyX = platforms[i].getX();
                int burstY = groundHeight;
                int particleCount;
                // 100 particles on screens wider than 600, otherwise 40. The three height ranges
                // differ only in the bound given to randomBelow for the eighth argument: 3, 4 or
                // 5.
                if (DisplayConfig.width > 600) {
                    particleCount = 100;
                } else {
                    particleCount = 40;
                }
                if (burstReady) {
                    if (DisplayConfig.height < 320) {
                        for (int n = 0; n < particleCount; n++) {
                            ParticlePool.spawn(
                                enemyX + GameAssets.enemyStandWidth / 2,
                                (GameAssets.runHeight << 1) + GameAssets.attackHeight / 2,
                                burstY,
                                GameUtils.randomInRange(-55, 35),
                                GameUtils.randomInRange(-25, 25),
                                GameUtils.randomInRange(-3, 3),
                                GameUtils.randomInRange(6, 7),
                                GameUtils.randomBelow(3),
                                GameUtils.randomInRange(0, 4));
                        }
                    } else if (DisplayConfig.height < 640) {
                        for (int n = 0; n < particleCount; n++) {
                            ParticlePool.spawn(
                                enemyX + GameAssets.enemyStandWidth / 2,
                                (GameAssets.runHeight << 1) + GameAssets.attackHeight / 2,
                                burstY,
                                GameUtils.randomInRange(-55, 35),
                                GameUtils.randomInRange(-25, 25),
                                GameUtils.randomInRange(-3, 3),
                                GameUtils.randomInRange(6, 7),
                                GameUtils.randomBelow(4),
                                GameUtils.randomInRange(0, 4));
                        }
                    } else {
                        for (int n = 0; n < particleCount; n++) {
                            ParticlePool.spawn(
                                enemyX + GameAssets.enemyStandWidth / 2,
                                (GameAssets.runHeight << 1) + GameAssets.attackHeight / 2,
                                burstY,
                                GameUtils.randomInRange(-55, 35),
                                GameUtils.randomInRange(-25, 25),
                                GameUtils.randomInRange(-3, 3),
                                GameUtils.randomInRange(6, 7),
                                GameUtils.randomBelow(5),
                                GameUtils.randomInRange(0, 4));
                        }
                    }
                    burstReady = false;
                }
                enemiesKilled++;
                platforms[i].clearPrimaryAnim();
            }

            if (platforms[i].collidesWith(playerX, playerY, halfW, halfH)) {
                if (!platforms[i].isPickup()) {
                    if (!invulnerable && platforms[i].isPrimaryAnim()) {
                        invulnerable = true;
                        if (hearts != 0) {
                            hearts--;
                            pickHeartText();
                        }
                        // A pit (type 40) ends the run however many hearts remain; two pit falls
                        // in one run unlock achievement 8.
                        if (platforms[i].getType() == 40) {
                            if (GameData.isLocked(8)) {
                                pitFalls++;
                                if (pitFalls >= 2) {
                                    GameData.unlockAchievement(8);
                                }
                            }
                            fallingIntoPit = true;
                            hearts = 0;
                            pitFallTimer = 0;
                            sequenceState = 1;
                        } else {
                            // With no hearts left, types 1 and 4 start the bounce, stepping a
                            // fifth of that obstacle's width per frame, and types 5, 28, 2 and 3
                            // start the roll.
                            if (hearts == 0) {
                                if (platforms[i].getType() == 1 ||
                                    platforms[i].getType() == 4) {
                                    if (platforms[i].getType() == 4) {
                                        bounceStep = GameAssets.o4Width / 5;
                                    } else {
                                        bounceStep = GameAssets.o1Width / 5;
                                    }
                                    isBouncing = true;
                                    sequenceState = 1;
                                    hearts = 0;
                                    bounceFrame = 0;
                                }
                                if (platforms[i].getType() == 5 ||
                                    platforms[i].getType() == 28 ||
                                    platforms[i].getType() == 2 ||
                                    platforms[i].getType() == 3) {
                                    rollStep = 15;
                                    isRolling = true;
                                    sequenceState = 1;
                                    hearts = 0;
                                    rollFrame = 0;
                                }
                            }
                            pickHeartText();
                            countHitTaken();
                        }
                        if (platforms[i].isSpecial()) {
                            GameData.trackCrash();
                        }
                    }
                } else {
                    if (platforms[i].getType() == 8) {
                        addCoin();
                        coinsCollected++;
                    } else if (platforms[i].isImmortality()) {
                        makeInvulnerable();
                        sessionDistance = 0;
                        GameData.trackPowerUp();
                    } else if (platforms[i].isHeart()) {
                        collectHeart();
                        sessionDistance = 0;
                        GameData.trackPowerUp();
                        GameData.trackHeart();
                    } else if (platforms[i].isDoubleCoin()) {
                        triggerBonus();
                        sessionDistance = 0;
                        GameData.trackPowerUp();
                    }
                    platforms[i].kill();
                }
            }

            // Objects overhead set the flags that shape the slide, and hitWall stops a new slide
            // from starting.
            if (platforms[i].collidesWithFlatTop(playerX, playerY, GameAssets.runHalfWidth)) {
                underHangingObstacle = true;
            }

            if (platforms[i].isStepHit(playerX, playerY, GameAssets.runHalfWidth)) {
                hitWall = true;
            }

            if (platforms[i].overlapsRange(playerX, GameAssets.runHalfWidth)) {
                groundLimit = platforms[i].getGroundY();
                if (platforms[i].isSolid()) {
                    hitHazard = true;
                }
                if (platforms[i].isCeiling()) {
                    hitCeiling = true;
                }
                if (!hasLanded) {
                    hasLanded = platforms[i].isLandingSpot();
                }
                if (!overObstacle) {
                    overObstacle = platforms[i].isPassable();
                }
                if (playerY + GameAssets.runHalfHeight <= groundLimit && minGround > groundLimit) {
                    minGround = groundLimit;
                }
            }
        }

        groundHeight = minGround;

        // A new hazard choice is made only after a 0, 8 or 88 entry was spawned last; otherwise a
        // coin or pickup list is queued. The bands are 0 under 15 m, 1 under 50 m and 2 from there
        // on.
        if (needsPattern) {
            difficultyBand = getDifficultyBand(distance);
            switch (difficultyBand) {
            case 0:
                if (isSafeTile(lastPatternId)) {
                    chooseNextPattern(0);
                } else {
                    resetPatternQueue();
                }
                break;
            case 1:
                if (isSafeTile(lastPatternId)) {
                    chooseNextPattern(1);
                } else {
                    resetPatternQueue();
                }
                break;
            case 2:
                if (isSafeTile(lastPatternId)) {
                    chooseNextPattern(2);
                } else {
                    resetPatternQueue();
                }
                break;
            default:
                resetPatternQueue();
                break;
            }
            // Copying currentPattern lets chooseNextPattern see that a single hazard was just
            // chosen and queue a list on its next call.
            lastPattern = currentPattern;
            needsPattern = false;
        }

        if (patternQueue != null) {
            currentPatternId = patternQueue[queueIndex];
        } else {
            currentPatternId = currentPattern;
        }

        int row = currentPatternId;
        int col = patternSlot;
        boolean spawnAllowed;

        // spawning waits until the pool slots needed by this pattern are free
        if (row < 100) {
            // Ids below 100 need one pattern slot, and 100..199 need that slot and the following
            // one, wrapping 24 to 0. Ids 200..599 need one slot plus the aux slot, 600..899 need
            // all three, and 900 and above never spawn. Example: id 112 with patternSlot 24 waits
            // for slots 24 and 0.
            spawnAllowed = !platforms[col].isAlive();
        } else if (row < 200) {
            leftIndex = col > 24 ? 0 : col;
            rightIndex = col + 1 > 24 ? 0 : col + 1;
            spawnAllowed = !platforms[leftIndex].isAlive() &&
                           !platforms[rightIndex].isAlive();
        } else if (row < 600) {
            leftIndex = col > 24 ? 0 : col;
            spawnAllowed = !platforms[leftIndex].isAlive() && isPlatformFree();
        } else if (row < 900) {
            leftIndex = col > 24 ? 0 : col;
            rightIndex = col + 1 > 24 ? 0 : col + 1;
            spawnAllowed = !platforms[leftIndex].isAlive() &&
                           !platforms[rightIndex].isAlive() &&
                           isPlatformFree();
        } else {
            spawnAllowed = false;
        }

        // In a list, spawning the last entry pushes queueIndex past queueLength and requests a new
        // choice. Example: a 4-entry list has queueLength 3, so after index 3 queueIndex becomes 4
        // and needsPattern is set, which the next call handles before indexing.
        if (spawnAllowed) {
            lastPatternId = currentPatternId;
            if (patternQueue == null) {
                needsPattern = true;
            } else {
                queueIndex++;
                if (queueIndex > queueLength) {
                    needsPattern = true;
                }
            }

            // Entries are packed edge to edge after the last spawned platform; a slot at x 0
            // counts as unused, and the entry then starts at the right screen edge.
            if (platforms[platformIndex].getX() == 0) {
                spawnX = DisplayConfig.width;
            } else {
                spawnX = platforms[platformIndex].getX() + platforms[platformIndex].getWidth();
            }

            // A type 4 obstacle may also lay a raised floor chain in hazards, starting four
            // o1Width further on. In band 1 with a roll of at most 30 the chain is 4 pieces long;
            // in band 2 with a roll of at most 60 it is 7 or 10. pendingPattern then makes
            // pickPattern return a matching generated list.
            if (row == 4) {
                spawnRoll = GameUtils.randomPercent();
                difficultyBand = getDifficultyBand(distance);
                if (difficultyBand == 1 && spawnRoll <= 30) {
                    platforms[patternSlot].reset(spawnX,
                            groundLineY - GameAssets.obstacleHeight - GameAssets.obstacleHeight / 5,
                            row, groundLineY, playerX);
                    platformIndex = patternSlot;
                    advancePatternSlot();
                    patternLength = 4;
                    spawnPattern(spawnX + 4 * GameAssets.o1Width);
                    pendingPattern = true;
                } else if (difficultyBand == 2 && spawnRoll <= 60) {
                    platforms[patternSlot].reset(spawnX,
                            groundLineY - GameAssets.obstacleHeight - GameAssets.obstacleHeight / 5,
                            row, groundLineY, playerX);
                    platformIndex = patternSlot;
                    advancePatternSlot();
                    if (GameUtils.randomBelow(100) <= 50) {
                        patternLength = 7;
                    } else {
                        patternLength = 10;
                    }
                    spawnPattern(spawnX + 4 * GameAssets.o1Width);
                    pendingPattern = true;
                } else {
                    platforms[patternSlot].reset(spawnX,
                            groundLineY - GameAssets.obstacleHeight - GameAssets.obstacleHeight / 5,
                            row, groundLineY, playerX);
                    platformIndex = patternSlot;
                    advancePatternSlot();
                }
            } else if (row == 5) {
                platforms[patternSlot].reset(spawnX,
                        groundOffset - GameAssets.lowObstacleHeight,
                        row, groundLineY, playerX);
                platformIndex = patternSlot;
                advancePatternSlot();
            } else if (row == 8) {
                spawnGroundCoin(patternSlot, spawnX, coinBaseY);
                platformIndex = patternSlot;
                advancePatternSlot();
            } else if (row == 88) {
                spawnGroundCoin(patternSlot, spawnX + GameAssets.coinWidth, coinBaseY);
                platformIndex = patternSlot;
                advancePatternSlot();
            } else if (row == 28) {
                platforms[patternSlot].reset(spawnX,
                        groundOffset - GameAssets.enemyStandHeight,
                        row, groundLineY, playerX);
                platformIndex = patternSlot;
                advancePatternSlot();
            } else if (row == 110) {
                platforms[patternSlot].reset(spawnX, 0, 10, groundLineY, playerX);
                platformIndex = patternSlot;
                advancePatternSlot();
                spawnGroundCoin(patternSlot, spawnX, -3 * GameAssets.coinHeight / 2);
                advancePatternSlot();
            } else if (row == 111) {
                platforms[patternSlot].reset(spawnX, 0, 11, groundLineY, playerX);
                platformIndex = patternSlot;
                advancePatternSlot();
                spawnGroundCoin(patternSlot, spawnX, -3 * GameAssets.coinHeight / 2);
                advancePatternSlot();
            } else if (row == 112) {
                platforms[patternSlot].reset(spawnX, 0, 12, groundLineY, playerX);
                platformIndex = patternSlot;
                advancePatternSlot();
                spawnGroundCoin(patternSlot, spawnX, -3 * GameAssets.coinHeight / 2);
                advancePatternSlot();
            } else if (row == 113) {
                platforms[patternSlot].reset(spawnX, 0, 13, groundLineY, playerX);
                platformIndex = patternSlot;
                advancePatternSlot();
                spawnGroundCoin(patternSlot, spawnX, -3 * GameAssets.coinHeight / 2);
                advancePatternSlot();
            } else if (row == 114) {
                platforms[patternSlot].reset(spawnX, 0, 14, groundLineY, playerX);
                platformIndex = patternSlot;
                advancePatternSlot();
                spawnGroundCoin(patternSlot, spawnX, -3 * GameAssets.coinHeight / 2);
                advancePatternSlot();
            } else if (row == 115) {
                platforms[patternSlot].reset(spawnX, 0, 15, groundLineY, playerX);
                platformIndex = patternSlot;
                advancePatternSlot();
                spawnGroundCoin(patternSlot, spawnX, -3 * GameAssets.coinHeight / 2);
                advancePatternSlot();
            } else if (row == 116) {
                platforms[patternSlot].reset(spawnX, 0, 16, groundLineY, playerX);
                platformIndex = patternSlot;
                advancePatternSlot();
                spawnGroundCoin(patternSlot, spawnX, -3 * GameAssets.coinHeight / 2);
                advancePatternSlot();
            } else if (row == 117) {
                platforms[patternSlot].reset(spawnX, 0, 17, groundLineY, playerX);
                platformIndex = patternSlot;
                advancePatternSlot();
                spawnGroundCoin(patternSlot, spawnX, -3 * GameAssets.coinHeight / 2);
                advancePatternSlot();
            } else if (row == 118) {
                platforms[patternSlot].reset(spawnX, 0, 18, groundLineY, playerX);
                platformIndex = patternSlot;
                advancePatternSlot();
                spawnGroundCoin(patternSlot, spawnX, -3 * GameAssets.coinHeight / 2);
                advancePatternSlot();
            } else if (row == 119) {
                platforms[patternSlot].reset(spawnX, 0, 19, groundLineY, playerX);
                platformIndex = patternSlot;
                advancePatternSlot();
                spawnGroundCoin(patternSlot, spawnX, -3 * GameAssets.coinHeight / 2);
                advancePatternSlot();
            } else if (row == 214) {
                platforms[patternSlot].reset(spawnX, 0, 14, groundLineY, playerX);
                platformIndex = patternSlot;
                advancePatternSlot();
                platforms[mainActorIndex].reset(spawnX, -4 * GameAssets.obstacleHeight / 5,
                        4 + GameUtils.randomBelow(2),
                        groundLineY, playerX);
                advanceAuxSlot();
            } else if (row == 215) {
                platforms[patternSlot].reset(spawnX, 0, 15, groundLineY, playerX);
                platformIndex = patternSlot;
                advancePatternSlot();
                platforms[mainActorIndex].reset(spawnX, -4 * GameAssets.obstacleHeight / 5,
                        4 + GameUtils.randomBelow(2),
                        groundLineY, playerX);
                advanceAuxSlot();
            } else if (row == 216) {
                platforms[patternSlot].reset(spawnX, 0, 16, groundLineY, playerX);
                platformIndex = patternSlot;
                advancePatternSlot();
                platforms[mainActorIndex].reset(spawnX, -4 * GameAssets.obstacleHeight / 5,
                        4 + GameUtils.randomBelow(2),
                        groundLineY, playerX);
                advanceAuxSlot();
            } else if (row == 414) {
                platforms[patternSlot].reset(spawnX, 0, 14, groundLineY, playerX);
                platformIndex = patternSlot;
                advancePatternSlot();
                platforms[mainActorIndex].reset(spawnX, 0, 7, groundLineY, playerX);
                advanceAuxSlot();
            } else if (row == 415) {
                platforms[patternSlot].reset(spawnX, 0, 15, groundLineY, playerX);
                platformIndex = patternSlot;
                advancePatternSlot();
                platforms[mainActorIndex].reset(spawnX, 0, 7, groundLineY, playerX);
                advanceAuxSlot();
            } else if (row == 416) {
                platforms[patternSlot].reset(spawnX, 0, 16, groundLineY, playerX);
                platformIndex = patternSlot;
                advancePatternSlot();
                platforms[mainActorIndex].reset(spawnX, 0, 7, groundLineY, playerX);
                advanceAuxSlot();
            } else {
                if (row == 30) {
                    platforms[patternSlot].reset(spawnX,
                            DisplayConfig.height - GameAssets.railsHeight / 2 - 3 * GameAssets.coinHeight
                                    - GameAssets.immortalityHeight / 4,
                            row, groundLineY, playerX);
                } else if (row == 31) {
                    platforms[patternSlot].reset(spawnX,
                            DisplayConfig.height - GameAssets.railsHeight / 2 - GameAssets.coinHeight * 3,
                            row, groundLineY, playerX);
                } else if (row == 32) {
                    platforms[patternSlot].reset(spawnX,
                            DisplayConfig.height - GameAssets.railsHeight / 2 - GameAssets.coinHeight * 3,
                            row, groundLineY, playerX);
                } else if (row == 40) {
                    platforms[patternSlot].reset(spawnX - GameAssets.pitWidth / 2,
                            DisplayConfig.height - GameAssets.railsHeight,
                            row, groundLineY, playerX);
                } else if (row == 70) {
                    platforms[patternSlot].reset(spawnX,
                            DisplayConfig.height - GameAssets.railsHeight - 3 * GameAssets.runHeight / 2,
                            row, groundLineY, playerX);
                } else if (row == 71) {
                    platforms[patternSlot].reset(spawnX,
                            DisplayConfig.height - GameAssets.railsHeight - 3 * GameAssets.runHeight / 2,
                            row, groundLineY, playerX);
                } else if (row == 72) {
                    platforms[patternSlot].reset(spawnX,
                            DisplayConfig.height - GameAssets.railsHeight - 3 * GameAssets.runHeight / 2,
                            row, groundLineY, playerX);
                } else if (row >= 14 && row <= 16) {
                    platforms[patternSlot].reset(spawnX, 0, row, groundLineY, playerX);
                } else if (row >= 17 && row <= 19) {
                    platforms[patternSlot].reset(spawnX, 0, row, groundLineY, playerX);
                } else if (row >= 10 && row <= 13) {
                    platforms[patternSlot].reset(spawnX, 0, row, groundLineY, playerX);
                } else {
                    platforms[patternSlot].reset(spawnX, 20, row, groundLineY, playerX);
                }

                platformIndex = patternSlot;
                advancePatternSlot();
            }
        }

        // A scenery block comes every 20 m up to tier 8, every 30 m at tier 9 and every 45 m at
        // tier 10, once per multiple through the canSpawnBlock latch.
        int sceneryInterval = 20;
        if (speedTier == 7) {
            sceneryInterval = 20;
        } else if (speedTier == 8) {
            sceneryInterval = 20;
        } else if (speedTier == 9) {
            sceneryInterval = 30;
        } else if (speedTier == 10) {
            sceneryInterval = 45;
        }

        if (distance % sceneryInterval == 0 && canSpawnBlock && distance != 0) {
            canSpawnBlock = false;

            // The block starts at the right screen edge, pushed further right by the width of the
            // actor in slot prevSceneryCursor when that actor's posX is nonzero.
            int baseX;
            if (scenery[prevSceneryCursor].posX == 0) {
                baseX = DisplayConfig.width;
            } else {
                baseX = DisplayConfig.width + scenery[prevSceneryCursor].width;
            }

            // Only entries spawned with addWidth true move xOffsetSum forward, so the other
            // entries share x with the entry after them. By drawWorld's mapping, the block opens
            // with a mirrored curtain and door, then has panel and column pairs, floor-tile groups
            // with panels and optional vases, and more pairs. It closes with types 7 and 9, the
            // unmirrored curtain and door.
            spawnScenery(sceneryCursor, baseX + xOffsetSum, 6, false);
            spawnScenery(sceneryCursor, baseX + xOffsetSum, 8, true);

            count = GameUtils.randomInRange(1, 3);
            for (int i = 0; i < count; i++) {
                spawnScenery(sceneryCursor, baseX + xOffsetSum, 2, false);
                spawnScenery(sceneryCursor, baseX + xOffsetSum, 1, true);
            }

            count = GameUtils.randomInRange(4, 5);
            for (int i = 0; i < count; i++) {
                spawnScenery(sceneryCursor, baseX + xOffsetSum, 0, true);
                for (int sub = 0; sub < 1; sub++) {
                    spawnScenery(sceneryCursor, baseX + xOffsetSum, 2, false);
                    // At most two vases per block, because vasesThisBlock is reset at the end of
                    // every updateWorld call and a whole block is built within one call. A vase is
                    // centred on blackBottomWidth, and its type is chosen by a roll of at most 33,
                    // at most 66, or higher.
                    if (GameUtils.randomBelow(100) <= 50 && vasesThisBlock <= 1) {
                        int offset = baseX + xOffsetSum;
                        int roll = GameUtils.randomBelow(99);
                        if (roll <= 33) {
                            scenery[sceneryCursor].setType(offset + GameAssets.blackBottomWidth / 2 - GameAssets.vase1Width / 2, 3);
                        } else if (roll <= 66) {
                            scenery[sceneryCursor].setType(offset + GameAssets.blackBottomWidth / 2 - GameAssets.vase2Width / 2, 4);
                        } else if (roll <= 99) {
                            scenery[sceneryCursor].setType(offset + GameAssets.blackBottomWidth / 2 - GameAssets.vase3Width / 2, 5);
                        }
                        advanceSceneryCursor();
                        vasesThisBlock++;
                    }
                    spawnScenery(sceneryCursor, baseX + xOffsetSum, 1, true);
                }
            }

            spawnScenery(sceneryCursor, baseX + xOffsetSum, 0, true);
            count = GameUtils.randomInRange(1, 3);
            for (int i = 0; i < count; i++) {
                spawnScenery(sceneryCursor, baseX + xOffsetSum, 2, false);
                spawnScenery(sceneryCursor, baseX + xOffsetSum, 1, true);
            }
            spawnScenery(sceneryCursor, baseX + xOffsetSum, 7, false);
            spawnScenery(sceneryCursor, baseX + xOffsetSum, 9, false);
            // Reset so the next block starts again from its own baseX.
            xOffsetSum = 0;
        }

        if (distance % sceneryInterval != 0) {
            canSpawnBlock = true;
        }
        prevSceneryCursor = sceneryCursor;

        vasesThisBlock = 0;
    }

    /**
     * Picks the next list in priority order. First comes a generated list after a floor chain,
     * then a requested power-up (a roll of at most 50 gives the list with id 30, else the one with
     * 32). Next is a requested heart while hearts are below the upgrade level, and last a list by
     * band. A heart request stays pending while hearts are full.
     */
    private int[] pickPattern() {
        difficultyBand = getDifficultyBand(distance);
        if (pendingPattern) {
            pendingPattern = false;
            if (difficultyBand == 1) {
                return buildPattern(patternLength);
            }
            if (difficultyBand == 2) {
                return buildPattern(patternLength);
            }
            return patternFlat;
        }
        if (needsPowerUp) {
            needsPowerUp = false;
            powerUpRoll = GameUtils.randomBelow(100);
            if (powerUpRoll <= 50) {
                return patternShield;
            }
            return patternDoubleCoin;
        }
        if (needsHeart && hearts < GameData.heartLevel) {
            needsHeart = false;
            return patternHeart;
        }
        if (difficultyBand == 0) {
            return patternFlat;
        }
        // Band 1 gives the two-coin list when randomBelow(100) is under 80. Band 2 gives one coin
        // after a hazard that set useSpecial; otherwise two coins under 5, one coin under 10 on a
        // second roll, and just the 88 coin the rest of the time.
        if (difficultyBand == 1) {
            if (GameUtils.randomBelow(100) < 80) {
                return patternTwo;
            }
            return patternFlat;
        }
        if (difficultyBand == 2) {
            if (useSpecial) {
                return patternSingle;
            }
            if (GameUtils.randomBelow(100) < 5) {
                return patternTwo;
            }
            if (GameUtils.randomBelow(100) < 10) {
                return patternSingle;
            }
            return patternNone;
        }
        return patternFlat;
    }

    /**
     * Generated lists repeat the triple 88, 8 and a random pick c from patternChoices, for lengths
     * 4, 7 and 10. Example for 7: 88, 8, c, 88, 8, c, 88, 8.
     */
    private int[] buildPattern(int type) {
        switch (type) {
        case 4:
            builtPattern = new int[6];
            builtPattern[0] = 88;
            builtPattern[1] = 8;
            builtPattern[2] = patternChoices[GameUtils.randomBelow(patternChoices.length)];
            builtPattern[3] = 88;
            builtPattern[4] = 8;
            builtPattern[5] = patternChoices[GameUtils.randomBelow(patternChoices.length)];
            break;
        case 7:
            builtPattern = new int[8];
            builtPattern[0] = 88;
            builtPattern[1] = 8;
            builtPattern[2] = patternChoices[GameUtils.randomBelow(patternChoices.length)];
            builtPattern[3] = 88;
            builtPattern[4] = 8;
            builtPattern[5] = patternChoices[GameUtils.randomBelow(patternChoices.length)];
            builtPattern[6] = 88;
            builtPattern[7] = 8;
            break;
        case 10:
            builtPattern = new int[11];
            builtPattern[0] = 88;
            builtPattern[1] = 8;
            builtPattern[2] = patternChoices[GameUtils.randomBelow(patternChoices.length)];
            builtPattern[3] = 88;
            builtPattern[4] = 8;
            builtPattern[5] = patternChoices[GameUtils.randomBelow(patternChoices.length)];
            builtPattern[6] = 88;
            builtPattern[7] = 8;
            builtPattern[8] = patternChoices[GameUtils.randomBelow(patternChoices.length)];
            builtPattern[9] = 88;
            builtPattern[10] = 8;
            break;
        default:
            break;
        }
        return builtPattern;
    }

    /**
     * Setting currentPattern to 0 lets the next chooseNextPattern pick a single hazard again;
     * queueLength is the last index of the new list.
     */
    private void resetPatternQueue() {
        currentPattern = 0;
        patternQueue = pickPattern();
        queueLength = patternQueue.length - 1;
        queueIndex = 0;
    }

    private void chooseNextPattern(int band) {
        int previous = lastPatternId;
        if (previous < 50 && previous != 0 && previous != 8) {
            resetPatternQueue();
            return;
        }
        GameUtils.randomBelow(100);
        randRoll = GameUtils.randomBelow(100);
        patternQueue = null;
        // After a single hazard a list always comes next. Band 0 splits the roll into four
        // quarters for ids 1..4. Band 1 gives an enemy (28) for rolls up to 18 and ids 1..4 in
        // bands of 18 above that.
        if (lastPattern != 0) {
            resetPatternQueue();
        } else if (band == 0) {
            if (randRoll <= 25) {
                currentPattern = 1;
            } else if (randRoll <= 50) {
                currentPattern = 2;
            } else if (randRoll <= 75) {
                currentPattern = 3;
            } else {
                currentPattern = 4;
            }
        } else if (band == 1) {
            if (randRoll > 18) {
                if (randRoll <= 36) {
                    currentPattern = 1;
                } else if (randRoll <= 54) {
                    currentPattern = 2;
                } else if (randRoll <= 72) {
                    currentPattern = 3;
                } else {
                    currentPattern = 4;
                }
            } else {
                currentPattern = 28;
            }
        } else if (band == 2) {
            // In band 2, a roll of at most 14 gives a pit, usually alone. About one time in five
            // it instead gives a chain of 10..12 entries: 40 is followed by 88, 88 by either 8
            // (roll of at most 40) or another 40, and 8 by 40, for example 40, 88, 40, 88, 8, 40.
            // Ids 2, 3 and 5 set useSpecial, so pickPattern follows them with a single coin.
            if (randRoll <= 14) {
                if (GameUtils.randomBelow(100) < 80) {
                    currentPattern = 40;
                } else {
                    currentPattern = 0;
                    patternCount = GameUtils.randomInRange(10, 12);
                    patternQueue = new int[patternCount];
                    patternQueue[0] = 40;
                    for (int i = 1; i < patternCount; i++) {
                        int prev = patternQueue[i - 1];
                        if (prev == 40) {
                            patternQueue[i] = 88;
                        } else if (prev == 88) {
                            if (GameUtils.randomBelow(100) <= 40) {
                                patternQueue[i] = 8;
                            } else {
                                patternQueue[i] = 40;
                            }
                        } else if (prev == 8) {
                            patternQueue[i] = 40;
                        } else {
                            patternQueue[i] = 0;
                        }
                    }
                    queueLength = patternQueue.length - 1;
                    queueIndex = 0;
                    lastPattern = 0;
                }
            } else if (randRoll <= 28) {
                currentPattern = 1;
            } else if (randRoll <= 42) {
                currentPattern = 2;
                useSpecial = true;
            } else if (randRoll <= 56) {
                currentPattern = 3;
                useSpecial = true;
            } else if (randRoll <= 70) {
                currentPattern = 4;
            } else if (randRoll <= 84) {
                currentPattern = 5;
                useSpecial = true;
            } else {
                currentPattern = 28;
            }
        }
        // Every other choice clears the flag, so only the hazard chosen just before gets the
        // single-coin follow-up.
        if (currentPattern != 2 && currentPattern != 3 && currentPattern != 5) {
            useSpecial = false;
        }
    }

    /**
     * Coin and empty entries after which a new hazard may be chosen.
     */
    private static boolean isSafeTile(int type) {
        switch (type) {
        case 0:
        case 8:
        case 88:
            return true;
        default:
            return false;
        }
    }

    /**
     * The bands match the first two speed-up distances: under 15 m, under 50 m, and 50 m on.
     */
    private static int getDifficultyBand(int dist) {
        if (dist < 15) {
            return 0;
        } else if (dist < 50) {
            return 1;
        } else {
            return 2;
        }
    }

    private void spawnGroundCoin(int index, int x, int y) {
        platforms[index].reset(x, y, 8, groundLineY, playerX);
    }

    /**
     * True when the aux slot that the next 2xx to 8xx id would use is empty.
     */
    private boolean isPlatformFree() {
        if (!platforms[mainActorIndex].isAlive()) {
            return true;
        }
        return false;
    }

    private void advanceCursor() {
        cursor++;
        if (cursor >= 50) {
            cursor = 0;
        }
    }

    /**
     * A hazard at x 0 or less counts as unused, so a chain then starts at the right screen edge;
     * otherwise the next piece starts at this piece's right edge.
     */
    private int getRightEdge(int index) {
        if (hazards[index].getX() <= 0) {
            return DisplayConfig.width;
        } else {
            return hazards[index].getX() + hazards[index].getWidth();
        }
    }

    private int getCoinX(int index) {
        return hazards[index].getX();
    }

    /**
     * Places a coin centred on a floor piece, lifted offsetY above floorY; advanceCursor moves on
     * from the cursor slot, so index is expected to be cursor.
     */
    private void spawnCoin(int x, int index) {
        hazards[index].reset(
            x + GameAssets.floor3Width / 2 - GameAssets.coinWidth / 3,
            floorY - offsetY,
            9,
            groundLineY,
            playerX);
        advanceCursor();
    }

    /**
     * Lays a raised floor in hazards: a start piece (70), patternLength middle pieces (71) each at
     * the previous right edge, and an end piece (72). One enemy may stand on middle segment
     * enemySegment (80 percent chance). When randomStep is under 75, every even segment gets a
     * coin, one of which may become a pickup. Example: length 4 with randomStep 50 gives coins on
     * segments 0 and 2 plus one on the end piece.
     */
    private void spawnPattern(int x) {
        difficultyBand = getDifficultyBand(distance);

        pickIndex = GameUtils.randomInRange(0, patternLength);
        randomStep = GameUtils.randomInRange(1, 100);
        enemyChance = GameUtils.randomBelow(100);
        enemySegment = GameUtils.randomInRange(2, patternLength - 1);

        int idx = cursor;
        hazards[idx].reset(x, floorY, 70, groundLineY, playerX);
        chainIndex = idx;
        advanceCursor();

        for (int seg = 0; seg < patternLength; seg++) {
            int nextX = getRightEdge(chainIndex);
            int idxB = cursor;
            hazards[idxB].reset(nextX, floorY, 71, groundLineY, playerX);
            chainIndex = idxB;
            advanceCursor();

            if (seg == enemySegment && enemyChance <= 80 && enemyChance != -1) {
                int coinX = getCoinX(chainIndex);
                hazards[cursor].reset(
                    coinX - GameAssets.enemyStandWidth / 2,
                    floorY - GameAssets.enemyStandHeight + GameAssets.enemyStandHeight / 10,
                    28,
                    groundLineY,
                    playerX);
                advanceCursor();
                // -1 marks the enemy as placed, so no later segment adds another.
                enemyChance = -1;
            }

            if (randomStep < 75 && seg % 2 == 0) {
                // The pickup replaces the coin on the segment just before pickIndex, at most once
                // per chain, since canSpawnPickup stays false until the chain is finished; it is
                // 30 or 32 with even odds.
                if (canSpawnPickup && seg + 1 == pickIndex) {
                    if (GameUtils.randomBelow(100) <= 50) {
                        int coinX = getCoinX(chainIndex);
                        hazards[cursor].reset(
                            coinX + GameAssets.floor3Width / 2 - GameAssets.immortalityWidth / 3 - GameAssets.immortalityWidth / 6,
                            floorY - offsetY - GameAssets.immortalityHeight / 3,
                            30,
                            groundLineY,
                            playerX);
                        advanceCursor();
                    } else {
                        int coinX = getCoinX(chainIndex);
                        hazards[cursor].reset(
                            coinX + hazards[chainIndex].getWidth() / 2,
                            floorY - offsetY,
                            32,
                            groundLineY,
                            playerX);
                        advanceCursor();
                    }
                    canSpawnPickup = false;
                } else {
                    spawnCoin(getCoinX(chainIndex), cursor);
                }
            }
        }

        int endX = getRightEdge(chainIndex);
        int idxE = cursor;
        hazards[idxE].reset(endX, floorY, 72, groundLineY, playerX);
        chainIndex = idxE;
        advanceCursor();

        if (patternLength % 2 == 0 && randomStep < 75) {
            spawnCoin(getCoinX(chainIndex), cursor);
        }

        // Re-arms the pickup for the next chain.
        canSpawnPickup = true;
    }

    private void advanceSceneryCursor() {
        sceneryCursor++;
        if (sceneryCursor >= 40) {
            sceneryCursor = 0;
        }
    }

    private void advanceBonusCoinCursor() {
        bonusCoinCursor++;
        if (bonusCoinCursor >= 25) {
            bonusCoinCursor = 0;
        }
    }

    private void spawnScenery(int index, int x, int type, boolean addWidth) {
        scenery[index].setType(x, type);
        if (addWidth) {
            xOffsetSum += scenery[index].width;
        }
        advanceSceneryCursor();
    }

    /**
     * Pattern slots cycle 0..24, leaving 25..44 to the aux slots.
     */
    private void advancePatternSlot() {
        patternSlot++;
        if (patternSlot > 24) {
            patternSlot = 0;
        }
    }

    /**
     * Aux slots cycle 25..44, after the pattern slots.
     */
    private void advanceAuxSlot() {
        mainActorIndex++;
        if (mainActorIndex > 44) {
            mainActorIndex = 25;
        }
    }

    /**
     * Item 0 restarts the run; items 1 and 2 open the title screen with or without the
     * achievements flag.
     */
    private void activateMenuItem() {
        if (menuIndex == 0) {
            isFalling = false;
            isJumping = false;
            startLevel();
        } else if (menuIndex == 1) {
            openTitleScreen(true);
        } else if (menuIndex == 2) {
            openTitleScreen(false);
        }
    }

    /**
     * Opens the pause menu (state 10) with the current and best score. Example: 40 coins, 3 kills
     * and 120 m give a score of 40 + 30 + 120 = 190. When opened over the result screen it sets
     * interrupted.
     */
    private void pauseGame() {
        if (state == 3) {
            interrupted = true;
            System.out.println("result interuption  false " + interrupted);
        }
        finalScore = coinsCollected + enemiesKilled * 10 + distance;
        menuTexts[0] = GameMidlet.texts.getText("ACTUAL").toUpperCase() + ": ";
        menuTexts[1] = finalScore + "";
        menuTexts[2] = GameMidlet.texts.getText("BEST_SCORE").toUpperCase() + ": ";
        menuTexts[3] = GameData.bestScore + "";
        menuWrapped = GameAssets.wrapText(GameMidlet.texts.getText("TO_MENU").toUpperCase(),
                7 * DisplayConfig.width / 8, 1);
        lineCount = menuWrapped.size();

        for (int i = 0; i < lineCount; i++) {
            menuTexts[i + 4] = menuWrapped.elementAt(i).toString();
        }

        // Centres each line; shift binds looser than minus, so x = (width - textWidth) / 2.
        for (int i = 0; i < 4 + lineCount; i++) {
            menuTextX[i] = DisplayConfig.width - FontManager.measureText(menuTexts[i], 1) >> 1;
        }

        GameAssets.setMessageBox(7 * DisplayConfig.width / 8 + 4, (DisplayConfig.height >> 1) + 20, false,
                GameMidlet.texts.getText("PAUSE_MENU").toUpperCase());
        menuTopY = GameAssets.contentY + GameAssets.textBaseY / 2 + FontManager.getLineHeight(1) / 2;
        GameAssets.setPanelSize(7 * DisplayConfig.width / 8 - (GameAssets.endCapWidth << 1), 50);

        hudTextY = GameAssets.contentY + (DisplayConfig.height >> 1) - FontManager.getLineHeight(1)
                - GameAssets.buttonHeight;

        System.gc();
        state = 10;
    }

    /**
     * Reads the held-key flags once per call. Several actions can fire in one call, and the start
     * methods guard against conflicting states.
     */
    public final void handleInput() {
        switch (state) {
        case 0:
            return;
        case 1:
        // In play, down or 8 slides, and up or 5 jumps while canJump allows a first or second
        // jump. Right, 6 or 4 start an attack only on the ground and not while sliding.
        case 15:
            if (GameKeys.softRightHeld) {
                pauseGame();
            }
            if (GameKeys.key8Held) {
                startSliding();
            }
            if (GameKeys.downHeld) {
                startSliding();
            }
            if (GameKeys.key5Held && canJump) {
                startJumping();
            }
            if (GameKeys.upHeld && canJump) {
                startJumping();
            }
            if (GameKeys.rightHeld && !sliding && !isJumping) {
                attackFrame = 0;
            }
            if (GameKeys.key6Held && !sliding && !isJumping) {
                attackFrame = 0;
            }
            if (GameKeys.key4Held && !sliding && !isJumping) {
                attackFrame = 0;
                return;
            }
            break;
        case 2:
            return;
        case 3:
            if (GameKeys.softLeftHeld) {
                startLevel();
            }
            if (GameKeys.softRightHeld) {
                openTitleScreen(GameData.achievementDirty);
            }
            // Skips the result animation by pushing ticks past every threshold and showing the
            // final score at once.
            if (GameKeys.keyDown) {
                ticks = 10000;
                displayedScore = finalScore;
                return;
            }
            break;
        case 5:
            if (GameKeys.upHeld) {
                GameAssets.selectPreviousChoice();
                return;
            }
            if (GameKeys.downHeld) {
                GameAssets.selectNextChoice();
                return;
            }
            if (GameKeys.fireHeld) {
                if (GameAssets.getChoice() == 0) {
                    if (stepSize == 0) {
                        state = 1;
                        return;
                    }
                    openTitleScreen(false);
                    return;
                }
                if (GameAssets.getChoice() == 1) {
                    pauseGame();
                }
            }
            break;
        case 9:
            if (GameKeys.leftHeld) {
                moveMenuSelection(true);
            }
            if (GameKeys.rightHeld) {
                moveMenuSelection(false);
            }
            if (GameKeys.fireHeld) {
                activateMenuItem();
                return;
            }
            break;
        case 10:
            // Quitting from pause: a new best score goes to the result screen, which credits
            // runCoins itself; otherwise the coins are credited here, so a normal quit adds them
            // once.
            if (GameKeys.softLeftHeld) {
                // paused on the results: the run is counted already
                if (!interrupted) {
                    GameData.addDistance(distance);
                }
                if (GameData.bestScore < finalScore) {
                    showDeathScreen();
                } else {
                    if (!interrupted) {
                        GameData.money += runCoins;
                    }
                    openTitleScreen(GameData.achievementDirty);
                }
            }
            // Resuming returns to the result screen when the pause was opened over it, otherwise
            // to play.
            if (GameKeys.softRightHeld) {
                if (interrupted) {
                    showDeathScreen();
                    interrupted = false;
                    System.out.println("result interuption  false " + interrupted);
                    return;
                }
                refreshScoreText();
                levelDone = false;
                state = 1;
                return;
            }
            break;
        case 13:
            if (GameKeys.softRightHeld) {
                state = 1;
                return;
            }
            break;
        // Lays out the menu drawn in state 9 and switches to it.
        case 14:
            titleText = GameMidlet.texts.getText("LEVEL_DONE");
            titleX = DisplayConfig.width - FontManager.measureText(titleText, 0) >> 1;
            titleY = FontManager.getLineHeight(0) >> 1;

            labels[0] = GameMidlet.texts.getText("ATTEMPTS") + ": " + 0;
            labels[1] = GameMidlet.texts.getText("JUMPS") + ": " + 0;

            iconSize = 10;
            menuX = DisplayConfig.width - (iconSize << 1) >> 1;
            hudY = (DisplayConfig.height >> 1) + 40;

            menuIndex = 0;
            menuStartY = -(iconSize << 1);
            menuStep = menuStartY / 3 + 1;
            for (int i = 0; i < 2; i++) {
                labelX[i] = DisplayConfig.width - FontManager.measureText(labels[i], 1) >> 1;
            }
            state = 9;
            return;
        case 16:
            // Paying for a revive spends bank money first, and any shortfall comes out of this
            // run's coins. Example: price 100, money 60 and runCoins 70 give a shortfall of 40,
            // leaving runCoins at 30 while the 60 in the bank is spent. showReviveMenu only opened
            // this state when the two together cover the price. The price then doubles.
            if (GameKeys.softLeftHeld) {
                if (GameData.revivePrice <= GameData.money) {
                    GameData.spendMoney(GameData.revivePrice);
                } else {
                    coinBalance = GameData.revivePrice - GameData.money;
                    runCoins -= coinBalance;
                    GameData.spendMoney(GameData.money);
                    coinBuffer.setLength(0);
                    coinBuffer.append(runCoins).append("x");
                    coinTextX = DisplayConfig.width - (coinBuffer.toString().length() + 1) * GameAssets.numberSizes[1][0]
                            - margin;
                    coinText = coinBuffer.toString();
                }
                GameData.doubleRevivePrice();
                if (GameData.isLocked(23)) {
                    reviveCount++;
                    if (reviveCount >= 7) {
                        GameData.unlockAchievement(23);
                    }
                }

                GameData.trackRevive();
                // The revived player is invulnerable with one heart and is placed 90 px above the
                // ground, so the fall check in updateGameplay brings the player back down.
                canJump = true;
                invulnerable = true;
                levelDone = false;
                bounceFrame = 0;
                sequenceState = 0;
                playerY = groundHeight - GameAssets.runHalfHeight - 90;
                invulnerableTime = 0;
                hearts = 1;
                pickHeartText();
                state = 1;
            }
            if (GameKeys.softRightHeld) {
                GameData.addDistance(distance);
                showDeathScreen();
                return;
            }
            break;
        default:
            break;
        }
    }

    public final void onShow() {
        switch (state) {
        case 1:
            blinkTicks = 0;
            break;
        default:
            break;
        }
    }

    /**
     * Static, so it relies only on the static canvas. It releases the run images and makes the
     * title screen both the current and the next screen.
     */
    private static void openTitleScreen(boolean selectAchievements) {
        GameAssets.releaseRunImages();
        Director.screen = Director.nextScreen = new TitleScreen(canvas, selectAchievements);
        Director.transitionScreen = null;
    }

    /**
     * Touches on the soft-button areas act like the soft keys. In play a touch records the start
     * point and moves pointerState from -1 to 0 or from 5 to 6, the two values from which an
     * upward drag can jump.
     */
    public final void onPointerPressed(int x, int y) {
        if (GameAssets.isInLeftButton(x, y, GameAssets.acceptButtonImage)) {
            GameKeys.softLeftHeld = true;
            GameKeys.softRightHeld = false;
            handleInput();
            return;
        }
        if (GameAssets.isInRightButton(x, y, GameAssets.rightButtonImage)) {
            GameKeys.softLeftHeld = false;
            GameKeys.softRightHeld = true;
            handleInput();
            return;
        }
        switch (state) {
        case 1:
            pointerX = x;
            pointerY = y;
            if (pointerState != -1 && pointerState != 5) {
                break;
            }
            pointerState++;
            return;
        case 3:
            return;
        case 9:
            if (y > hudY && y < hudY && x > menuX && x < menuStartY + menuX) {
                menuIndex = (x - menuX) / menuStep;
                activateMenuItem();
            }
            break;
        case 10:
            if (x > menuX && x < menuX && y > hudY && y < hudY) {
                menuIndex = (x - menuX) / 0;
                if (menuIndex == 0) {
                    refreshScoreText();
                    state = 1;
                    return;
                }
                if (menuIndex == 1) {
                    openTitleScreen(GameData.achievementDirty);
                    return;
                }
                if (menuIndex == 2) {
                    SettingsStore.sfxEnabled = !SettingsStore.sfxEnabled;
                    GameMidlet.soundPlayer.setEnabled(SettingsStore.sfxEnabled);
                    GameMidlet.soundPlayer.playTrack(0, -1);
                }
                return;
            }
            break;
        default:
            break;
        }
    }

    /**
     * In play, a rightward drag of 5 px with at most 10 px of vertical movement attacks. Otherwise
     * an upward drag of 5 px, within 20 px sideways, jumps from pointerState 0 (setting it to 5)
     * or from 6 (setting it to -5, which blocks further jumps until landing resets it to -1). A
     * downward drag slides.
     */
    public final void onPointerDragged(int x, int y) {
        switch (state) {
        case 1:
            int dx = pointerX - x;
            int dy = pointerY - y;
            if (x >= pointerX + 5 && Math.abs(dy) <= 10) {
                attackFrame = 0;
            }
            if (attackFrame != 0) {
                if (y <= pointerY - 5 && canJump) {
                    if (Math.abs(dx) <= 20) {
                        if (pointerState == 0) {
                            startJumping();
                            pointerState = 5;
                            return;
                        }
                        if (pointerState == 6) {
                            startJumping();
                            pointerState = -5;
                            return;
                        }
                    }
                    break;
                }
                if (y > pointerY + 5 && Math.abs(dx) <= 20) {
                    startSliding();
                }
            }
            break;
        default:
            break;
        }
    }

    public final void onHide() {
    }

    public final void onPointerReleased(int x, int y) {
    }

    /**
     * Called when play is interrupted: levelDone stops gameplay updates, and either the revive
     * menu is rebuilt or the pause menu opens.
     */
    public final void pause() {
        levelDone = true;
        if (state == 16) {
            showReviveMenu();
            return;
        }
        pauseGame();
    }

    static boolean isSliding() {
        return sliding;
    }

    /**
     * Resets everything for a fresh run and sets state 1. The pools are created anew, and hearts
     * and upgrade levels come from GameData. The first pickPattern list is used with queueLength
     * 0, so only its first entry (88) spawns before a new choice.
     */
    private void startLevel() {
        System.out.println(45);
        System.out.println(20);
        System.out.println(40);
        System.out.println(25);
        System.out.println(50);
        GameData.resetRevivePrice();
        mainActorIndex = 25;
        patternSlot = 0;
        platformIndex = 0;
        hearts = GameData.heartLevel;
        shieldLevel = GameData.shieldLevel;
        doubleCoinLevel = GameData.doubleCoinLevel;
        bonusCoins = null;
        platforms = null;
        scenery = null;
        hazards = null;
        if (scenery == null) {
            scenery = new Actor[40];
            for (int i = 0; i < 40; i++) {
                scenery[i] = new Actor();
            }
        } else {
            for (int i = 0; i < 40; i++) {
                scenery[i].alive = false;
            }
        }
        if (bonusCoins == null) {
            bonusCoins = new TrackObject[25];
            for (int i = 0; i < 25; i++) {
                bonusCoins[i] = new TrackObject();
            }
        } else {
            for (int i = 0; i < 25; i++) {
                bonusCoins[i].kill();
            }
        }
        if (hazards == null) {
            hazards = new TrackObject[50];
            for (int i = 0; i < 50; i++) {
                hazards[i] = new TrackObject();
            }
        } else {
            for (int i = 0; i < 50; i++) {
                hazards[i].kill();
            }
        }
        pointerState = -1;
        // Starts true; drawWorld turns it false on its first frame while attackFrame is past 4.
        attacking = true;
        sliding = false;
        hasJumped = false;
        finalScore = 0;
        coinsCollected = 0;
        enemiesKilled = 0;
        ticks = 0;
        scoreTickTime = 0;
        displayedScore = 0;
        killStreak = 0;
        hitsTaken = 0;
        reviveCount = 0;
        pitFalls = 0;
        sessionDistance = 0;
        heartsCollected = 0;
        fallSpeed = 6;
        sequenceState = 0;
        horizonY = GameAssets.railsY - GameAssets.backgroundHeight;
        playerX = GameAssets.runHalfWidth;
        // Puts the feet on the floor: playerY + runHalfHeight equals groundOffset.
        playerY = DisplayConfig.height - GameAssets.runHalfHeight - 3 * GameAssets.railsHeight / 4;
        groundOffset = DisplayConfig.height - 3 * GameAssets.railsHeight / 4;
        tickCount = 0;
        groundY = GameAssets.railsY - GameAssets.frameSizes[0][1] - (GameAssets.runHeight << 1);
        topY = groundY + 5 * GameAssets.runHeight / 4;
        if (groundY - GameAssets.runHalfHeight < 0) {
            gapOffset = Math.abs(groundY - GameAssets.runHalfHeight);
        } else {
            gapOffset = 0;
        }
        bottomY = topY + (GameAssets.coinHeight >> 1) + gapOffset;
        if (platforms == null) {
            platforms = new TrackObject[45];
            for (int i = 0; i < 45; i++) {
                platforms[i] = new TrackObject();
            }
        } else {
            for (int i = 0; i < 45; i++) {
                platforms[i].kill();
            }
        }
        for (int i = 0; i < 6; i++) {
            ghosts[i] = new TrackObject();
        }
        if (spareActor != null) {
            spareActor.kill();
        }
        groundHeight = groundOffset;
        groundLimit = groundOffset;
        levelDone = false;
        canJump = true;
        isJumping = false;
        isFalling = false;
        sliding = false;
        // The hitbox is a third of the run frame wide.
        playerWidth = 2 * GameAssets.runWidth / 6;
        playerHeight = GameAssets.runHeight;
        halfW = playerWidth >> 1;
        halfH = playerHeight >> 1;
        distance = 0;
        runCoins = 0;
        slideCount = 0;
        totalDistance = 0;
        sliding = false;
        frame = 0;
        frameCount = 6;
        frameDelay = 40;
        canSpawnBonus = false;
        layerX0 = 0;
        layerX1 = GameAssets.bg2Width;
        layerX2 = GameAssets.bg2Width << 1;
        layerPosX0 = layerX0 << shiftBits;
        layerPosX1 = layerX1 << shiftBits;
        layerPosX2 = layerX2 << shiftBits;
        overObstacle = false;
        hasLanded = false;
        patternQueue = pickPattern();
        queueLength = 0;
        queueIndex = 0;
        lastPattern = 0;
        distanceText = "0m";
        coinText = "0x";
        coinTextX = DisplayConfig.width - 2 * GameAssets.numberSizes[1][0] - margin;
        invulnerable = false;
        invulnerableTime = 0;
        speedUpIndex = 0;
        speedTier = 7;
        scrollSpeed = speedTier * GameAssets.railsWidth;
        tierSpeed = scrollSpeed + scrollSpeed / 3;
        bgSpeed = scrollSpeed - scrollSpeed / 3;
        distanceTickLimit = 25;
        state = 1;
    }

    /**
     * Paints back to front: background tiles, rails, floating then grounded hazards, particles,
     * platforms, ceiling, the player or a crash sprite, overlays, bonus coins, the attack, scenery
     * in front, then the HUD. It also advances the pit fall and the attack animation, which
     * updateWorld reads on the next tick.
     */
    private void drawWorld(Graphics g) {
        g.setClip(0, 0, DisplayConfig.width, DisplayConfig.height);
        g.setColor(51);
        g.fillRect(0, 0, DisplayConfig.width, DisplayConfig.height);

        // A tile is drawn only while its left edge is on screen, and its roll chooses the
        // decoration. Tile 0 gets the luster under 30 and two meters above 80. Tile 2 shows bg4
        // under 60, bg2 with a possible meter under 90, and bg3 otherwise, falling back to bg2
        // where an image is missing.
        if (layerX0 <= DisplayConfig.width) {
            g.drawImage(GameAssets.bg2Image, layerX0, horizonY, 0);
            if (lusterRoll < 30) {
                g.drawImage(GameAssets.lusterImage,
                        layerX0 + (GameAssets.bg2Width - GameAssets.lusterWidth >> 1),
                        horizonY, 0);
            } else if (lusterRoll > 80) {
                drawMeter(g, layerX0, horizonY, flagRollA, true);
                drawMeter(g, layerX0, horizonY, flagRollB, false);
            }
        }
        if (layerX1 <= DisplayConfig.width) {
            if (GameAssets.bg3Image != null) {
                g.drawImage(GameAssets.bg3Image, layerX1, horizonY, 0);
            } else {
                g.drawImage(GameAssets.bg2Image, layerX1, horizonY, 0);
            }
        }
        if (layerX2 <= DisplayConfig.width) {
            if (treeRoll < 60) {
                if (GameAssets.bg4Image != null) {
                    g.drawImage(GameAssets.bg4Image, layerX2, horizonY, 0);
                } else {
                    g.drawImage(GameAssets.bg2Image, layerX2, horizonY, 0);
                }
            } else if (treeRoll < 90) {
                g.drawImage(GameAssets.bg2Image, layerX2, horizonY, 0);
                if (cloudRoll < 60) {
                    drawMeter(g, layerX2, horizonY, cloudX, true);
                }
            } else {
                if (GameAssets.bg3Image != null) {
                    g.drawImage(GameAssets.bg3Image, layerX2, horizonY, 0);
                } else {
                    g.drawImage(GameAssets.bg2Image, layerX2, horizonY, 0);
                }
            }
        }

        // Three rail copies, four on landscape screens, each offset by the wrapped scroll.
        g.drawImage(GameAssets.railsImage, -scrollOffset, GameAssets.railsY, 0);
        g.drawImage(GameAssets.railsImage, -scrollOffset + GameAssets.railsWidth, GameAssets.railsY, 0);
        g.drawImage(GameAssets.railsImage, -scrollOffset + (GameAssets.railsWidth << 1), GameAssets.railsY, 0);
        if (DisplayConfig.width > DisplayConfig.height) {
            g.drawImage(GameAssets.railsImage, -scrollOffset + GameAssets.railsWidth * 3, GameAssets.railsY, 0);
        }

        for (int i = 0; i < 50; i++) {
            if (hazards[i] != null && hazards[i].isFloating()) {
                hazards[i].draw(g, 0);
            }
        }
        for (int i = 0; i < 50; i++) {
            if (hazards[i] != null && !hazards[i].isFloating()) {
                hazards[i].draw(g, 0);
            }
        }
        ParticlePool.render(g);
        for (int i = 0; i < 45; i++) {
            if (platforms[i] != null) {
                platforms[i].draw(g, 0);
            }
        }

        g.drawImage(GameAssets.ceilingImage, -scrollOffset, 0, 0);

        // the player blinks while invulnerable after a hit
        if (sequenceState == 0 && (!invulnerable || invulnerableFrame % 2 != 1)) {
            if (sliding) {
                GameAssets.slideSprite.setFrame(frame);
                if (underHangingObstacle) {
                    GameAssets.slideSprite.setPosition(playerX - GameAssets.runHalfWidth,
                            playerY - GameAssets.runHalfHeight + slideDropY);
                } else {
                    GameAssets.slideSprite.setPosition(playerX - GameAssets.runHalfWidth,
                            playerY - GameAssets.runHalfHeight - slideDropY);
                }
                GameAssets.slideSprite.paint(g);
            } else if (isJumping) {
                GameAssets.jumpSprite.setFrame(jumpFrame);
                GameAssets.jumpSprite.setPosition(playerX - GameAssets.runHalfWidth,
                        playerY - GameAssets.runHalfHeight);
                GameAssets.jumpSprite.paint(g);
            } else {
                GameAssets.runSprite.setFrame(frame);
                GameAssets.runSprite.setPosition(playerX - GameAssets.runHalfWidth,
                        playerY - GameAssets.runHalfHeight);
                GameAssets.runSprite.paint(g);
            }
        }

        // Crash and pit sequences draw their own sprites here, because sequenceState 1 hides the
        // normal player above.
        if (isBouncing) {
            GameAssets.bounceSprite.setFrame(bounceFrame);
            GameAssets.bounceSprite.setPosition(playerX + bounceOffset, groundHeight - GameAssets.bounceSpriteHeight);
            GameAssets.bounceSprite.paint(g);
        }
        if (isRolling) {
            GameAssets.rollSprite.setFrame(rollFrame);
            // The roll is drawn on the platform surface while the player is above floorY, and on
            // the plain floor otherwise.
            if (playerY + halfH / 2 < floorY) {
                GameAssets.rollSprite.setPosition(playerX + rollOffset,
                        groundHeight - GameAssets.rollSpriteHeight);
            } else {
                GameAssets.rollSprite.setPosition(playerX + rollOffset,
                        groundOffset - GameAssets.rollSpriteHeight);
            }
            GameAssets.rollSprite.paint(g);
        }
        // Each drawn frame drops the player by fallSpeed and adds 10 to it, so the pit fall speeds
        // up with every render.
        if (fallingIntoPit) {
            playerY += fallSpeed;
            fallSpeed += 10;
            GameAssets.runSprite.setFrame(frame);
            GameAssets.runSprite.setPosition(playerX - GameAssets.runWidth / 2, playerY);
            GameAssets.runSprite.paint(g);
        }
        for (int i = 0; i < 45; i++) {
            if (platforms[i] != null) {
                platforms[i].drawOverlay(g, 0);
            }
        }
        for (int i = 0; i < 50; i++) {
            if (hazards[i] != null && !hazards[i].isFloating()) {
                hazards[i].drawOverlay(g, 0);
            }
        }
        for (int i = 0; i < 25; i++) {
            if (bonusCoins[i] != null && bonusCoins[i].isAlive()) {
                bonusCoins[i].drawOverlay(g, 0);
            }
        }
        for (int i = 0; i < 25; i++) {
            if (bonusCoins[i] != null && bonusCoins[i].isAlive()) {
                bonusCoins[i].draw(g, 0);
            }
        }
        // The attack shows only on the ground and not while sliding. Frames 0..4 are painted one
        // per draw, and attacking stays true for those draws.
        if (!sliding && !isJumping) {
            if (attackFrame > 4) {
                attacking = false;
            } else {
                attacking = true;
                GameAssets.attackSprite.setFrame(attackFrame);
                GameAssets.attackSprite.setPosition(playerX - GameAssets.attackWidth / 3,
                        playerY - GameAssets.runHeight / 4);
                GameAssets.attackSprite.paint(g);
                attackFrame++;
            }
        }
        // Scenery types map to images: 0 floor tile, 1 column, 2 panel, 3..5 vases, 6 and 8 a
        // mirrored curtain and door (transform 2 is the MIDP mirror), 7 and 9 unmirrored.
        for (int i = 0; i < 40; i++) {
            Actor p;
            if (scenery[i] != null && scenery[i].alive) {
                p = scenery[i];
                if (p.type == 0) {
                    g.drawImage(GameAssets.floorTileImage, p.posX, p.posY, 0);
                } else if (p.type == 1) {
                    g.drawImage(GameAssets.columnImage, p.posX, p.posY, 0);
                } else if (p.type == 2) {
                    g.drawImage(GameAssets.panelImage, p.posX, p.posY, 0);
                } else if (p.type == 3) {
                    g.drawImage(GameAssets.vase1Image, p.posX, p.posY, 0);
                } else if (p.type == 4) {
                    g.drawImage(GameAssets.vase2Image, p.posX, p.posY, 0);
                } else if (p.type == 5) {
                    g.drawImage(GameAssets.vase3Image, p.posX, p.posY, 0);
                } else if (p.type == 6) {
                    GameAssets.curtainSprite.setPosition(p.posX + GameAssets.curtainWidth, p.posY);
                    GameAssets.curtainSprite.setTransform(2);
                    GameAssets.curtainSprite.paint(g);
                } else if (p.type == 7) {
                    GameAssets.curtainSprite.setPosition(p.posX, p.posY);
                    GameAssets.curtainSprite.setTransform(0);
                    GameAssets.curtainSprite.paint(g);
                } else if (p.type == 8) {
                    GameAssets.doorSprite.setPosition(p.posX + GameAssets.doorWidth, p.posY);
                    GameAssets.doorSprite.setTransform(2);
                    GameAssets.doorSprite.paint(g);
                } else if (p.type == 9) {
                    GameAssets.doorSprite.setPosition(p.posX, p.posY);
                    GameAssets.doorSprite.setTransform(0);
                    GameAssets.doorSprite.paint(g);
                }
            }
        }
        // HUD: distance at top left, a centred row of heartLevel hearts with the first hearts
        // full, and coins right-aligned at coinTextX; the pause button appears only in play.
        GameAssets.drawDigitText(g, distanceText, margin, margin);
        for (int i = 0; i < GameData.heartLevel; i++) {
            if (i + 1 <= hearts) {
                g.drawImage(GameAssets.heartImage,
                        (DisplayConfig.width - GameData.heartLevel * GameAssets.heartWidth) / 2
                                + i * GameAssets.heartWidth,
                        margin, 0);
            } else {
                g.drawImage(GameAssets.emptyHeartImage,
                        (DisplayConfig.width - GameData.heartLevel * GameAssets.emptyHeartWidth) / 2
                                + i * GameAssets.emptyHeartWidth,
                        margin, 0);
            }
        }
        GameAssets.drawDigitText(g, coinText, coinTextX, margin);
        if (state == 1) {
            GameAssets.paintBottomRightImage(g, GameAssets.pauseButtonImage);
        }
    }

    /**
     * Offers a revive when bank money plus this run's coins reach the price, laying out the stats
     * box and price panel and switching to state 16. Otherwise it returns false without changing
     * state.
     */
    private boolean showReviveMenu() {
        coinBalance = GameData.money + runCoins;
        if (coinBalance < GameData.revivePrice) {
            return false;
        }
        finalScore = coinsCollected + enemiesKilled * 10 + distance;

        // Makes the label-to-value row span 9/10 of resultLineWidth, centred. Example: width 240
        // and resultLineWidth 200 give (210 - 180 + 30) / 2 = 30, so the rows run from 30 to 210.
        if (DisplayConfig.width != 128) {
            menuLeftX = (7 * DisplayConfig.width / 8 - 9 * GameAssets.resultLineWidth / 10
                    + (DisplayConfig.width - 7 * DisplayConfig.width / 8)) / 2;
        } else {
            menuLeftX = (DisplayConfig.width - 7 * DisplayConfig.width / 8) / 2 + 5;
        }

        GameAssets.setPanelSize(DisplayConfig.width >> 1, GameAssets.buttonHeight + GameAssets.buttonHeight / 3);
        textLines = GameAssets.wrapText(GameMidlet.texts.getText("CONT").toUpperCase(),
                7 * DisplayConfig.width / 8 - GameAssets.endCapWidth, 1);

        GameAssets.setMessageBox(7 * DisplayConfig.width / 8, DisplayConfig.height >> 1, false,
                GameMidlet.texts.getText("REVIVE").toUpperCase());

        menuTexts[0] = GameMidlet.texts.getText("ENEMKILLED").toUpperCase();
        menuTexts[1] = "" + enemiesKilled;
        menuTexts[2] = GameMidlet.texts.getText("DISTRUN").toUpperCase();
        menuTexts[3] = "" + distance;
        menuTexts[4] = GameMidlet.texts.getText("COINSG").toUpperCase();
        menuTexts[5] = "" + coinsCollected;
        menuTexts[6] = GameMidlet.texts.getText("BS").toUpperCase();
        menuTexts[7] = "" + GameData.bestScore;
        for (int i = 0; i < 8; i++) {
            menuTextX[i] = DisplayConfig.width - FontManager.measureText(menuTexts[i], 1) >> 1;
        }

        menuTopY = GameAssets.contentY + GameAssets.textBaseY / 2 + FontManager.getLineHeight(1) / 2;
        hudTextY = GameAssets.contentY + (DisplayConfig.height >> 1) - (FontManager.getLineHeight(1) << 1)
                - GameAssets.buttonHeight;

        midY = GameAssets.contentY + (DisplayConfig.height >> 1);
        if (DisplayConfig.height <= 320) {
            rowSpacing = FontManager.getLineHeight(2);
        } else {
            rowSpacing = 2 * FontManager.getLineHeight(2) / 2;
        }

        state = 16;
        return true;
    }

    /**
     * Ends the run: it records the best score, credits runCoins, picks the rank text, lays out the
     * result screen and enters state 3, whose timeline updateResult and renderResult follow.
     */
    private void showDeathScreen() {
        if (!sliding && !isJumping && !isFalling) {
            frame = 6;
        }
        levelDone = true;
        blinkCount = 0;
        hasDrawnRank = false;
        rankDelay = 0;
        isBlinking = false;
        finalScore = coinsCollected + enemiesKilled * 10 + distance;
        if (GameData.bestScore < finalScore) {
            GameData.bestScore = finalScore;
        }

        // The rank depends on the score (under 350, under 650, or higher). 20 kills override it,
        // and 150 coins override both. Example: a score of 500 with 25 kills and 160 coins gets
        // the coins text.
        if (finalScore < 350) {
            rankText = GameMidlet.texts.getText("EPIC").toUpperCase();
        } else if (finalScore < 650) {
            rankText = GameMidlet.texts.getText("NOMERCY").toUpperCase();
        } else {
            rankText = GameMidlet.texts.getText("UNTOUCHABLE").toUpperCase();
        }
        if (enemiesKilled >= 20) {
            rankText = GameMidlet.texts.getText("BRUTAL").toUpperCase();
        }
        if (coinsCollected >= 150) {
            rankText = GameMidlet.texts.getText("WHATATHIEF").toUpperCase();
        }
        totalLabel = GameMidlet.texts.getText("TOTAL").toUpperCase();
        menuTexts[0] = GameMidlet.texts.getText("ENEMKILLED").toUpperCase();
        menuTexts[1] = "" + enemiesKilled;
        menuTexts[2] = GameMidlet.texts.getText("DISTRUN").toUpperCase();
        menuTexts[3] = "" + distance;
        menuTexts[4] = GameMidlet.texts.getText("COINSG").toUpperCase();
        menuTexts[5] = "" + coinsCollected;
        menuTexts[6] = "";
        for (int i = 0; i < 7; i++) {
            menuTextX[i] = DisplayConfig.width - FontManager.measureText(menuTexts[i], 1) >> 1;
        }

        GameAssets.setMessageBox(7 * DisplayConfig.width / 8,
                DisplayConfig.height - 4 * GameAssets.softKeyHeight / 3 - GameAssets.bottomMargin
                        - GameAssets.softKeyHeight / 2, true,
                GameMidlet.texts.getText("DIED").toUpperCase());

        GameAssets.setPanelSize(7 * DisplayConfig.width / 8 - (GameAssets.endCapWidth << 1), 50);

        GameData.money += runCoins;

        if (DisplayConfig.width != 128) {
            menuLeftX = (7 * DisplayConfig.width / 8 - 9 * GameAssets.resultLineWidth / 10
                    + (DisplayConfig.width - 7 * DisplayConfig.width / 8)) / 2;
        } else {
            menuLeftX = (DisplayConfig.width - 7 * DisplayConfig.width / 8) / 2 + 5;
        }
        bannerY = GameAssets.contentY + GameAssets.bannerMargin / 3;
        menuTopY = bannerY + GameAssets.bannerHeight + 2 * GameAssets.lineGap;
        if (DisplayConfig.height <= 320) {
            rowSpacing = FontManager.getLineHeight(2);
        } else {
            rowSpacing = 2 * FontManager.getLineHeight(2) / 2;
        }
        resultLineY = menuTopY + 4 * rowSpacing;
        centerX = DisplayConfig.width - GameAssets.resultLineWidth >> 1;
        totalLabelY = resultLineY + GameAssets.totalLabelHeight / 3;
        totalLabelX = centerX;
        // Centres the label text inside the label image.
        totalY = totalLabelY + (GameAssets.totalLabelHeight - FontManager.getLineHeight(2) >> 1);
        totalX = totalLabelX + (GameAssets.totalLabelWidth - FontManager.measureText(totalLabel, 2) >> 1);

        finalScoreText = "" + finalScore;
        valueWidth = GameAssets.getBarWidth(finalScoreText, 2);
        scoreY = totalLabelY - (GameAssets.scoreBoxHeight - GameAssets.totalLabelHeight) / 2;
        // The score box is right-aligned the same distance from the right edge as the label is
        // from the left, and the sparkles sit at the outer corners of both.
        scoreX = DisplayConfig.width - totalLabelX - valueWidth;
        scoreSparkleY = scoreY - 3 * GameAssets.sparkleHeight / 5;
        scoreSparkleX = scoreX + valueWidth - GameAssets.sparkleWidth / 2;
        totalSparkleY = totalLabelY - 3 * GameAssets.sparkleHeight / 5;
        totalSparkleX = totalLabelX + GameAssets.sparkleWidth / 2;
        rankY = scoreY + 3 * GameAssets.totalLabelHeight / 2;
        rankCenterX = DisplayConfig.width - GameAssets.rankWidth >> 1;
        if (DisplayConfig.height <= 320) {
            rankTextY = rankY + (GameAssets.rankHeight - FontManager.getLineHeight(0) >> 1);
            rankTextX = rankCenterX +
                (GameAssets.rankWidth - FontManager.measureText(rankText, 0) >> 1);
        } else {
            rankTextY = rankY + (GameAssets.rankHeight - FontManager.getLineHeight(1) >> 1);
            rankTextX = rankCenterX +
                (GameAssets.rankWidth - FontManager.measureText(rankText, 1) >> 1);
        }
        System.gc();
        state = 3;
    }

    /**
     * Right-aligns the coin count. Example: "12x" with 8-px digits and margin 5 on a 240-wide
     * screen starts at 240 - 24 - 5 = 211. Achievements unlock at 50 and 200 coins in one run.
     */
    private void addCoin() {
        runCoins++;
        coinBuffer.setLength(0);
        coinBuffer.append(runCoins).append("x");
        coinTextX = DisplayConfig.width - coinBuffer.toString().length() * GameAssets.numberSizes[1][0] - margin;
        coinText = coinBuffer.toString();
        if (GameData.isLocked(15) && runCoins >= 200) {
            GameData.unlockAchievement(15);
        }
        if (GameData.isLocked(1) && runCoins >= 50) {
            GameData.unlockAchievement(1);
        }
        GameData.trackCoin();
    }

    /**
     * Starts the extra-coin phase only if none is running; a pickup during an active phase does
     * not extend it.
     */
    private static void triggerBonus() {
        if (bonusActive) {
            return;
        }
        bonusActive = true;
    }

    /**
     * Hearts never go above the upgrade level here, but every heart taken counts toward
     * achievement 4, which unlocks at three.
     */
    private void collectHeart() {
        if (hearts < GameData.heartLevel) {
            hearts++;
            pickHeartText();
        }
        if (GameData.isLocked(4)) {
            heartsCollected++;
            if (heartsCollected >= 3) {
                GameData.unlockAchievement(4);
            }
        }
    }

    /**
     * Does not restart invulnerableTime, so a pickup during an active spell does not lengthen it.
     */
    private void makeInvulnerable() {
        if (invulnerable) return;
        invulnerable = true;
    }

    /**
     * True when any bonus coin slot, alive or not, lies within half a coin height of x and above
     * coinBaseY + coinHeight, so a second coin is not placed on the same spot.
     */
    private boolean isBlockedAt(int x) {
        for (int j = 0; j < 25; j++) {
            if (bonusCoins[j] == null) continue;
            if (bonusCoins[j].getX() <= x + GameAssets.coinHeight / 2 &&
                bonusCoins[j].getX() >= x - GameAssets.coinHeight / 2 &&
                bonusCoins[j].getY() < coinBaseY + GameAssets.coinHeight) {
                return true;
            }
        }
        return false;
    }

    /**
     * While the phase lasts, every tick adds a coin 1.5 coin widths to the right of each live
     * ground coin or power-up in platforms, and one beside each coin or power-up on floor chains,
     * skipping spots already taken. Example: a coin at x 100 with coinWidth 16 gets a partner at
     * 124. The platform loop stops at index 43 because it also reads slot i + 1.
     */
    private void spawnBonusCoins(int delta) {
        if (!bonusActive) return;

        bonusTimer += delta;

        for (int i = 0; i < 44; i++) {
            if (!platforms[i].isAlive()) continue;

            if (platforms[i].getType() == 8 || platforms[i].isPowerUp()) {
                if (platforms[i + 1].getType() == 8) {
                    if (!isBlockedAt(platforms[i].getX() + (GameAssets.coinWidth << 1) - GameAssets.coinWidth / 2)) {
                        bonusCoins[bonusCoinCursor].reset(
                            platforms[i].getX() + (GameAssets.coinWidth << 1) - GameAssets.coinWidth / 2,
                            coinBaseY,
                            8,
                            groundLineY,
                            playerX);
                        advanceBonusCoinCursor();
                    }
                } else {
                    if (!isBlockedAt(platforms[i].getX() + (GameAssets.coinWidth << 1) - GameAssets.coinWidth / 2)) {
                        bonusCoins[bonusCoinCursor].reset(
                            platforms[i].getX() + (GameAssets.coinWidth << 1) - GameAssets.coinWidth / 2,
                            coinBaseY,
                            8,
                            groundLineY,
                            playerX);
                        advanceBonusCoinCursor();
                    }
                }
            }
        }

        for (int i = 0; i < 50; i++) {
            if (hazards[i].isAlive()) {
                if (hazards[i].getType() == 9 || hazards[i].isPowerUp()) {
                    // The previous slot in the cursor ring wraps from 0 to 49. An entry right
                    // after an end piece (72) is the chain's trailing coin and gets no partner.
                    int prevIdx = (i == 0) ? 49 : i - 1;
                    if (hazards[prevIdx].getType() != 72) {
                        int checkX = hazards[i].getX() + GameAssets.floor3Width / 2 + GameAssets.coinWidth / 2;
                        boolean blocked = false;
                        for (int j = 0; j < 25; j++) {
                            if (bonusCoins[j] == null) continue;
                            if (bonusCoins[j].getX() <= checkX + GameAssets.coinHeight / 2 &&
                                bonusCoins[j].getX() >= checkX - GameAssets.coinHeight / 2 &&
                                bonusCoins[j].getY() < coinBaseY + GameAssets.coinHeight) {
                                blocked = true;
                                break;
                            }
                        }
                        if (!blocked) {
                            bonusCoins[bonusCoinCursor].reset(
                                hazards[i].getX() + GameAssets.floor3Width / 2 + GameAssets.coinWidth / 2,
                                floorY - offsetY,
                                9,
                                groundLineY,
                                playerX);
                            advanceBonusCoinCursor();
                        }
                    }
                }
            }
        }

        // The phase length grows with the upgrade, from 100 at level 0 to 1500 at level 5.
        if (bonusTimer > bonusDurations[doubleCoinLevel]) {
            bonusActive = false;
            bonusTimer = 0;
        }
    }

    /**
     * Picks one of four meter images by the quarter the roll falls in. Left meters sit half a
     * meter width into the tile and right ones near its right edge, with the fourth image anchored
     * using meterCapWidth.
     */
    private static void drawMeter(Graphics gfx, int x, int y, int roll, boolean left) {
        int frameX;
        int lastFrameX;
        if (left) {
            frameX = x + GameAssets.meterWidth / 2;
            lastFrameX = x + GameAssets.meterWidth / 2;
        } else {
            frameX = x + GameAssets.bg2Width - 3 * GameAssets.meterWidth / 2;
            lastFrameX = x + GameAssets.bg2Width - GameAssets.meterWidth - GameAssets.meterCapWidth;
        }
        if (roll < 25) {
            gfx.drawImage(GameAssets.meterImage0, frameX, y, 0);
        } else if (roll < 50) {
            gfx.drawImage(GameAssets.meterImage1, frameX, y, 0);
        } else if (roll < 75) {
            gfx.drawImage(GameAssets.meterImage2, frameX, y, 0);
        } else {
            gfx.drawImage(GameAssets.meterImage3, lastFrameX, y, 0);
        }
    }

    /**
     * Restores the running hitbox and animation timing, and clears the landing and obstacle
     * latches.
     */
    private void endSlide() {
        if (!sliding) return;
        if (hasLanded) {
            hasLanded = false;
        }
        overObstacle = false;
        sliding = false;
        frame = 0;
        frameCount = 6;
        playerHeight = GameAssets.runHeight;
        halfH = playerHeight >> 1;
        frameDelay = 40;
    }

    /**
     * Keeps roundBuffer equal to the current heart count.
     */
    private void pickHeartText() {
        roundBuffer.setLength(0);
        roundBuffer.append(hearts);
    }

    /**
     * A fall starts from the current height with the table restarted; a jump in progress is left
     * alone.
     */
    private void startFalling() {
        if (isJumping) return;
        if (isFalling) return;
        fallStartY = playerY;
        isFalling = true;
        pathIndex = 0;
    }

    /**
     * A first jump is tracked as a jump. A second one while still airborne counts as a double jump
     * and disables jumping until landing. Each jump restarts the table from the current height, so
     * the second one rises from wherever the first had reached.
     */
    private void startJumping() {
        if (isFalling) return;
        if (sliding) return;
        if (!hasJumped) {
            GameData.trackJump();
        }
        if (hasJumped) {
            GameData.trackDoubleJump();
            canJump = false;
        }
        jumpStartY = playerY;
        isJumping = true;
        hasJumped = true;
        pathIndex = 0;
        jumpFrame = 1;
    }

    /**
     * A slide needs the player on the ground, not already sliding, and no wall ahead. It shrinks
     * the hitbox to a sixth of the run height and plays frames 0..4, and twenty slides in one run
     * unlock achievement 19.
     */
    private void startSliding() {
        if (isFalling) return;
        if (isJumping) return;
        if (sliding) return;
        if (hitWall) return;
        frame = 0;
        frameCount = 4;
        playerHeight = GameAssets.runHeight / 6;
        halfH = playerHeight >> 1;
        sliding = true;
        if (GameData.isLocked(19)) {
            slideCount++;
            if (slideCount >= 20) {
                GameData.unlockAchievement(19);
            }
        }
        GameData.trackSlides();
    }

    /**
     * The streak counts only while at least one of the two achievements is locked and is reset
     * only by startLevel; the 7th and 12th kills unlock them.
     */
    private void updateKillStreak() {
        if (!GameData.isLocked(5) && !GameData.isLocked(11)) return;
        killStreak++;
        if (killStreak == 7) {
            GameData.unlockAchievement(5);
        } else if (killStreak == 12) {
            GameData.unlockAchievement(11);
        }
    }

    /**
     * While achievement 14 is locked, the fifth hit in one run unlocks it.
     */
    private void countHitTaken() {
        if (!GameData.isLocked(14)) return;
        hitsTaken++;
        if (hitsTaken >= 5) {
            GameData.unlockAchievement(14);
        }
    }
}
