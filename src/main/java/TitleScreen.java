/*
 * Runs the title menu as a state machine driven by tick, render and the input callbacks. The first
 * tick lays out the menu from GameAssets sizes. After that, keys or taps move a cursor among four
 * buttons and open an info text, an achievement browser, an upgrade shop or a quit prompt. Most
 * screen positions are worked out once, when a state is entered, and kept in fields that render
 * only reads. Taps on soft buttons set the same GameKeys flags that handleInput reads, then call
 * it, so touch and keys share one path. Purchases and claims change GameData and are saved through
 * GlobalsStore; choosing play hands the Director a new GameScreen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Main menu scene with the play, info, achievements and shop screens.
 */
public final class TitleScreen implements GameListener {
    /**
     * Static, so it is shared by every instance and overwritten by each constructor. When it is
     * true, the loading tick puts the cursor on the achievements button instead of play; it does
     * not open that screen.
     */
    private static boolean selectAchievements = false;
    private Canvas canvas;
    // 0 loading, 1 main menu, 2 shop, 5 info, 6 quit prompt, 8 achievements
    private int state;
    /**
     * Reused buffer for assembling the info text; it is cleared with setLength(0) before each use.
     */
    private StringBuffer textBuffer = new StringBuffer();
    /**
     * Drives the exclamation badge on the achievements button. It is refreshed from GameData
     * whenever the main menu is shown again, so a claim made in the achievements screen clears the
     * badge on return.
     */
    private boolean hasReadyReward;
    private int bestTextX;
    private String bestText;
    /**
     * Main menu cursor: 0 play, 1 info, 2 achievements, 3 shop. These match the branches of
     * activateSelected and the cursor cases in render.
     */
    private int selected = 0;
    private int arrowRightX;
    private int arrowLeftX;
    private int arrowY;
    private int bottomY;
    /**
     * Bobbing offset in pixels, swinging between 0 and 6. It lifts the menu cursor and pushes the
     * achievement arrows outward.
     */
    private int bobOffset = 0;
    /**
     * Direction of the bob, +1 or -1; advanceBob flips it at each end of the range.
     */
    private int bobStep = 1;
    /**
     * Time gathered toward the next bob step; each step costs 60 units of delta.
     */
    private int bobTimer = 0;
    private int playX;
    private int playY;
    private int achievementX;
    private int achievementY;
    private int infoX;
    private int infoY;
    private int shopX;
    private int shopY;
    /**
     * Highest menu index, used for wrap-around when moving left or right.
     */
    private int lastOption;
    private int quitTextY;
    private int quitTextX;
    private String quitText;
    /**
     * Shop row under the cursor: 0 shield (bottom plank), 1 double coin (middle), 2 hearts (top).
     * The same index picks rows in GameData.upgradePrices and upgradePriceLabels. It starts at the
     * top row.
     */
    private int upgradeRow = 2;
    /**
     * Price column for the current purchase, taken from the row's level before the upgrade is
     * applied.
     */
    private int priceIndex = 0;
    private int textY = 0;
    private int panelTopY = 0;
    private int row1Y = 0;
    private int row2Y = 0;
    private int row3Y = 0;
    private int row4Y = 0;
    private int row2LabelY = 0;
    private int row3LabelY = 0;
    private int row4LabelY = 0;
    private int row2IconY;
    private int row3IconY;
    private int row4IconY;
    private int iconX;
    private int barX;
    private int row2BarY;
    private int row3BarY;
    private int row4BarY;
    private int headerFlagY;
    private int littleFlagY;
    private int priceX;
    private int row2PriceY;
    private int row3PriceY;
    private int row4PriceY;
    private int flagStartX;
    private int row2FlagY;
    private int row3FlagY;
    private int row4FlagY;
    private int cursorX = 0;
    private int cursorY = 0;
    private int woodX;
    /**
     * Vertical gap between shop planks, worked out when the shop opens.
     */
    private int rowGap;
    private int labelOffset;
    private int row2PriceTextY;
    private int row4PriceTextY;
    private int row3PriceTextY;
    /**
     * Uppercased achievement descriptions: index i holds text key ACH_(i+1), so there are 30
     * entries, 0..29.
     */
    private String[] achievementTexts = new String[30];
    /**
     * Last valid achievement index (29), used for wrap-around in both directions.
     */
    private int lastAchievementIndex;
    /**
     * Right-hand limit for the achievement text: screen width less two arrow widths.
     */
    private int textRightX;
    /**
     * Achievement currently shown; reset to 0 each time the screen opens.
     */
    private int achievementIndex = 0;

    /**
     * Sets the screen to the loading state and clears leftover key state, so a key held on the
     * previous screen is not acted on here. It restarts music track 0 under the saved sound
     * setting and caches all 30 achievement texts.
     */
    TitleScreen(Canvas canvas, boolean selectAchievements) {
        new Bootstrap();
        // Derived from the array length, so it stays 29 as long as the array holds 30 texts.
        lastAchievementIndex = achievementTexts.length - 1;
        this.canvas = canvas;
        this.state = 0;
        TitleScreen.selectAchievements = selectAchievements;
        // Resets the shared key state: no pending game action, no key bits and no key down.
        GameKeys.gameAction = 9999;
        GameKeys.keyBits = 0;
        GameKeys.keyDown = false;
        // Stops whatever the previous screen was playing before the enabled flag is applied and
        // the menu track starts.
        GameMidlet.soundPlayer.stopAll();
        GameMidlet.soundPlayer.setEnabled(SettingsStore.sfxEnabled);
        GameMidlet.soundPlayer.playTrack(0, -1);
        this.achievementTexts[0] = GameMidlet.texts.getText("ACH_1").toUpperCase();
        this.achievementTexts[1] = GameMidlet.texts.getText("ACH_2").toUpperCase();
        this.achievementTexts[2] = GameMidlet.texts.getText("ACH_3").toUpperCase();
        this.achievementTexts[3] = GameMidlet.texts.getText("ACH_4").toUpperCase();
        this.achievementTexts[4] = GameMidlet.texts.getText("ACH_5").toUpperCase();
        this.achievementTexts[5] = GameMidlet.texts.getText("ACH_6").toUpperCase();
        this.achievementTexts[6] = GameMidlet.texts.getText("ACH_7").toUpperCase();
        this.achievementTexts[7] = GameMidlet.texts.getText("ACH_8").toUpperCase();
        this.achievementTexts[8] = GameMidlet.texts.getText("ACH_9").toUpperCase();
        this.achievementTexts[9] = GameMidlet.texts.getText("ACH_10").toUpperCase();
        this.achievementTexts[10] = GameMidlet.texts.getText("ACH_11").toUpperCase();
        this.achievementTexts[11] = GameMidlet.texts.getText("ACH_12").toUpperCase();
        this.achievementTexts[12] = GameMidlet.texts.getText("ACH_13").toUpperCase();
        this.achievementTexts[13] = GameMidlet.texts.getText("ACH_14").toUpperCase();
        this.achievementTexts[14] = GameMidlet.texts.getText("ACH_15").toUpperCase();
        this.achievementTexts[15] = GameMidlet.texts.getText("ACH_16").toUpperCase();
        this.achievementTexts[16] = GameMidlet.texts.getText("ACH_17").toUpperCase();
        this.achievementTexts[17] = GameMidlet.texts.getText("ACH_18").toUpperCase();
        this.achievementTexts[18] = GameMidlet.texts.getText("ACH_19").toUpperCase();
        this.achievementTexts[19] = GameMidlet.texts.getText("ACH_20").toUpperCase();
        this.achievementTexts[20] = GameMidlet.texts.getText("ACH_21").toUpperCase();
        this.achievementTexts[21] = GameMidlet.texts.getText("ACH_22").toUpperCase();
        this.achievementTexts[22] = GameMidlet.texts.getText("ACH_23").toUpperCase();
        this.achievementTexts[23] = GameMidlet.texts.getText("ACH_24").toUpperCase();
        this.achievementTexts[24] = GameMidlet.texts.getText("ACH_25").toUpperCase();
        this.achievementTexts[25] = GameMidlet.texts.getText("ACH_26").toUpperCase();
        this.achievementTexts[26] = GameMidlet.texts.getText("ACH_27").toUpperCase();
        this.achievementTexts[27] = GameMidlet.texts.getText("ACH_28").toUpperCase();
        this.achievementTexts[28] = GameMidlet.texts.getText("ACH_29").toUpperCase();
        this.achievementTexts[29] = GameMidlet.texts.getText("ACH_30").toUpperCase();
    }

    /**
     * Per-frame update. State 0 does the one-time layout and moves on to the menu. States 1, 2 and
     * 8 only advance the bob animation. Every other state just repaints.
     */
    public final void tick(int delta) {
        switch (this.state) {
            case 0:
                // The logo is loaded first. Everything after it in this case is layout arithmetic
                // on GameAssets sizes, and it runs only once because showMainMenu leaves state 0.
                GameAssets.loadLogo();
                // The shift binds looser than the minus, so this centres the arrow and then moves
                // it 1.5 arrow widths right. For example, width 240 and arrow 20 give 110 + 20 +
                // 10 = 140, and the left arrow gets 110 - 30 = 80.
                this.arrowRightX = (DisplayConfig.width - GameAssets.arrowWidth >> 1) + GameAssets.arrowWidth + GameAssets.arrowWidth / 2;
                this.arrowLeftX = (DisplayConfig.width - GameAssets.arrowWidth >> 1) - GameAssets.arrowWidth - GameAssets.arrowWidth / 2;
                this.arrowY = GameAssets.arrowHeight - GameAssets.arrowHeight >> 1;
                // Reference bottom edge that showMainMenu uses to place the best-score box below
                // the logo area.
                this.bottomY = (DisplayConfig.height - GameAssets.arrowHeight >> 1) + (GameAssets.logoHeight >> 4) + (GameAssets.logoHeight >> 1);
                this.hasReadyReward = GameData.hasReadyAchievement();
                if (selectAchievements) {
                    this.selected = 2;
                }
                this.playX = (DisplayConfig.width - GameAssets.playButtonWidth) / 2;
                // Play sits above the row of three buttons, placed from the logo height and the
                // upper plank's size.
                this.playY = GameAssets.logoHeight - GameAssets.woodImage2Width / 7 + GameAssets.woodImage2Height / 3;
                this.achievementX = (DisplayConfig.width - GameAssets.achievementButtonWidth) / 2;
                this.achievementY = GameAssets.logoHeight + GameAssets.woodImage1Height - GameAssets.achievementButtonHeight / 4;
                // Info sits left of the achievements button, separated by buttonSpacing; shop is
                // placed to the right in the same way, and all three share one y.
                this.infoX = this.achievementX - GameAssets.buttonSpacing - GameAssets.infoButtonWidth;
                this.infoY = this.achievementY;
                this.shopX = this.achievementX + GameAssets.buttonSpacing + GameAssets.shopButtonWidth;
                this.shopY = this.achievementY;
                showMainMenu();
                break;
            case 1:
                advanceBob(delta);
                break;
            case 2:
                advanceBob(delta);
                break;
            case 8:
                advanceBob(delta);
                break;
        }
        // A repaint is requested on every tick in every state, including the static ones, so
        // render runs each frame.
        this.canvas.repaint();
    }

    /**
     * Enters the main menu: clears particles, resets the arrow anchors, sizes the best-score frame
     * and refreshes the best-score text and badge. It serves both the end of loading and the back
     * action of every sub-screen, so values those screens may change are read fresh here.
     */
    private void showMainMenu() {
        ParticlePool.reset();
        this.arrowRightX = (DisplayConfig.width - GameAssets.arrowWidth >> 1) + GameAssets.arrowWidth + GameAssets.arrowWidth / 2;
        this.arrowLeftX = (DisplayConfig.width - GameAssets.arrowWidth >> 1) - GameAssets.arrowWidth - GameAssets.arrowWidth / 2;
        this.arrowY = GameAssets.arrowWidth >> 1;
        int barY = this.bottomY - (GameAssets.logoHeight >> 3) - GameAssets.logoHeight - 3 * FontManager.getLineHeight(0) / 2 - 2 >> 1;
        GameAssets.setBoxFrame(19 * DisplayConfig.width / 20, 3 * FontManager.getLineHeight(0) / 2 + 2, (GameAssets.logoHeight >> 3) + GameAssets.logoHeight + barY);
        this.bestText = new StringBuffer().append(GameMidlet.texts.getText("BS").toUpperCase()).append(" ").append(GameData.bestScore).toString();
        // Centres the best-score text in font 2: (width - textWidth) >> 1. For example, 240 and
        // 100 give 70.
        this.bestTextX = DisplayConfig.width - FontManager.measureText(this.bestText, 2) >> 1;
        this.hasReadyReward = GameData.hasReadyAchievement();
        // Four options, 0..3, for wrap-around navigation.
        this.lastOption = 3;
        this.state = 1;
    }

    /**
     * Moves the bob one pixel at most once per call, after more than 60 units of delta. The
     * remainder carries over, so a long frame spreads its steps across later ticks. From offset 0
     * and step +1 it climbs to 6, turns round, falls back to 0 and turns again.
     */
    private void advanceBob(int delta) {
        this.bobTimer += delta;
        if (this.bobTimer > 60) {
            this.bobTimer -= 60;
            this.bobOffset += this.bobStep;
            if (this.bobOffset >= 6) {
                this.bobStep = -this.bobStep;
            }
            if (this.bobOffset <= 0) {
                this.bobStep = -this.bobStep;
            }
        }
    }

    /**
     * Opens whatever the cursor points at. The four ifs test distinct values, so one branch runs.
     * Play swaps the screen; the other three build their layout and switch state.
     */
    private void activateSelected() {
        if (this.selected == 0) {
            // Menu images are released before the runner sprites load, and then the Director's
            // screen is replaced with a new game screen.
            GameAssets.releaseMenuImages();
            GameAssets.loadRunnerSprites();
            Director.screen = new GameScreen(this.canvas);
            Director.nextScreen = null;
        }
        if (this.selected == 1) {
            textBuffer.setLength(0);
            // Info text: a title line, "V " plus the MIDlet-Version attribute from the application
            // descriptor, a blank line, then the instructions text.
            textBuffer.append("Dark Thrones \n");
            textBuffer.append("V ");
            textBuffer.append(GameMidlet.instance.getAppProperty("MIDlet-Version"));
            textBuffer.append("\n \n");
            textBuffer.append(GameMidlet.texts.getText("INSTRUCTIONS_KEY"));
            GameAssets.setMessageBox(7 * DisplayConfig.width / 8, 6 * DisplayConfig.height / 11, false, GameMidlet.texts.getText("M3").toUpperCase());
            // The text list is 3/4 of the screen wide less padding, and about half the screen tall
            // less two font-2 lines and half an arrow height. The whole text is uppercased before
            // it is laid out.
            GameAssets.setupTextList(textBuffer.toString().toUpperCase(), 6 * DisplayConfig.width / 8 - GameAssets.textPadding, (DisplayConfig.height >> 1) - (FontManager.getLineHeight(2) << 1) - GameAssets.arrowHeight / 2);
            this.state = 5;
        }
        if (this.selected == 2) {
            this.textRightX = DisplayConfig.width - (GameAssets.arrowWidth << 1);
            this.achievementIndex = 0;
            // Screens exactly 128 wide get a box 20 pixels taller; render adds matching 10 and 20
            // pixel shifts for this width.
            if (DisplayConfig.width != 128) {
                GameAssets.setMessageBox(7 * DisplayConfig.width / 8, DisplayConfig.height >> 1, false, GameMidlet.texts.getText("M2").toUpperCase());
                // Text width is textRightX minus two arrow widths, so four arrow widths less than
                // the screen; this leaves room for the arrows on both sides.
                GameAssets.setupTextList(this.achievementTexts[this.achievementIndex], this.textRightX - (GameAssets.arrowWidth << 1), DisplayConfig.height >> 1);
            } else {
                GameAssets.setMessageBox(7 * DisplayConfig.width / 8, (DisplayConfig.height >> 1) + 20, false, GameMidlet.texts.getText("M2").toUpperCase());
                GameAssets.setupTextList(this.achievementTexts[this.achievementIndex], this.textRightX - (GameAssets.arrowWidth << 1), DisplayConfig.height >> 1);
            }
            // The arrows sit 6 pixels in from each edge and are centred vertically in the
            // half-screen area below contentY.
            this.arrowRightX = DisplayConfig.width - GameAssets.arrowWidth - 6;
            this.arrowLeftX = 6;
            this.arrowY = GameAssets.contentY + ((DisplayConfig.height >> 1) - GameAssets.arrowHeight) / 2;
            // Baseline for the reward panel drawn under the description.
            this.textY = GameAssets.contentY + (DisplayConfig.height >> 1);
            // Panel is half the screen wide and 4/3 of a pipe image tall, the same height render
            // subtracts when centring the panel on textY.
            GameAssets.setPanelSize(DisplayConfig.width >> 1, GameAssets.pipeHeight + GameAssets.pipeHeight / 3);
            this.state = 8;
        }
        if (this.selected == 3) {
            // Shop message box reaches down to 1.5 soft-key heights plus a margin above the screen
            // bottom; the true flag differs from the other screens' box setups.
            GameAssets.setMessageBox(7 * DisplayConfig.width / 8, DisplayConfig.height - 3 * GameAssets.softKeyHeight / 2 - GameAssets.screenMargin, true, GameMidlet.texts.getText("M1").toUpperCase());
            GameAssets.setPanelSize(DisplayConfig.width >> 1, 50);
            this.textY = GameAssets.contentY + (DisplayConfig.height >> 1) - GameAssets.textPadding;
            // Icon is inset half an icon width from the plank's left edge, and the progress bar is
            // centred on the screen.
            this.iconX = (DisplayConfig.width - GameAssets.shopWoodWidth >> 1) + GameAssets.iconWidth / 2;
            this.barX = DisplayConfig.width - GameAssets.progressBarWidth >> 1;
            // Puts the price box right of the bar, with the same gap as between the icon's right
            // edge and the bar. For example, bar at 60 and 120 wide with icon at 30 and 20 wide
            // gives a gap of 10 and price at 190.
            this.priceX = this.barX + GameAssets.progressBarWidth + (this.barX - (this.iconX + GameAssets.iconWidth));
            // Centres three blood frames inside the bar, then moves them one pixel left.
            this.flagStartX = this.barX + (GameAssets.progressBarWidth - GameAssets.bloodFrameWidth * 3) / 2 - 1;
            this.woodX = DisplayConfig.width - GameAssets.shopWoodWidth >> 1;
            this.panelTopY = GameAssets.screenMargin;
            // Y of the chain under the window header, from the header height and a fraction of the
            // chain height.
            this.row1Y = this.panelTopY + GameAssets.windowHeaderHeight - GameAssets.chainHeight / 3 + GameAssets.chainHeight / 9;
            this.headerFlagY = this.panelTopY + GameAssets.windowHeaderHeight - GameAssets.headerFlagHeight / 3 - GameAssets.headerFlagHeight / 6;
            // The first (hearts) plank starts right under the header flag.
            this.row2Y = this.headerFlagY + GameAssets.headerFlagHeight;
            // Splits what is left between the box's lower edge and the stacked rows, less the
            // chain end, into three gaps.
            this.rowGap = (DisplayConfig.height - 3 * GameAssets.softKeyHeight / 2 - GameAssets.screenMargin - (this.row2Y - (GameAssets.softKeyHeight + GameAssets.softKeyHeight / 3) + GameAssets.shopWoodHeight) - GameAssets.chainEndHeight) / 3;
            // A gap wider than a third of a chain is halved, and a 160-pixel-tall screen uses a
            // fixed 5.
            if (this.rowGap > GameAssets.chainHeight / 3) {
                this.rowGap /= 2;
            }
            this.labelOffset = GameAssets.chainHeight / 4;
            if (DisplayConfig.height == 160) {
                this.rowGap = 5;
            }
            // Chain under each plank hangs from its bottom edge, raised by a quarter chain height.
            this.row2LabelY = this.row2Y + GameAssets.shopWoodHeight - this.labelOffset;
            // Icon, bar and price are each centred vertically on the plank: (plankHeight -
            // itemHeight) >> 1. For example, plank 40 and icon 24 give an offset of 8.
            this.row2IconY = this.row2Y + (GameAssets.shopWoodHeight - GameAssets.iconHeight >> 1);
            this.row2BarY = this.row2Y + (GameAssets.shopWoodHeight - GameAssets.progressBarHeight >> 1);
            this.row2PriceY = this.row2Y + (GameAssets.shopWoodHeight - GameAssets.priceHeight >> 1);
            // Fill frames sit 2 pixels below the bar's top.
            this.row2FlagY = this.row2BarY + 2;
            // Price digits are centred in the price box using numberSizes[1][1], the digit height
            // that drawDigitText is later given in render.
            this.row2PriceTextY = this.row2PriceY + (GameAssets.priceHeight - GameAssets.numberSizes[1][1] >> 1);
            this.row3Y = this.row2Y + GameAssets.shopWoodHeight + this.rowGap;
            this.row3LabelY = this.row3Y + GameAssets.shopWoodHeight - this.labelOffset;
            this.row3IconY = this.row3Y + (GameAssets.shopWoodHeight - GameAssets.iconHeight >> 1);
            this.row3BarY = this.row3Y + (GameAssets.shopWoodHeight - GameAssets.progressBarHeight >> 1);
            this.row3PriceY = this.row3Y + (GameAssets.shopWoodHeight - GameAssets.priceHeight >> 1);
            this.row3FlagY = this.row3BarY + 2;
            this.row3PriceTextY = this.row3PriceY + (GameAssets.priceHeight - GameAssets.numberSizes[1][1] >> 1);
            this.row4Y = this.row3Y + GameAssets.shopWoodHeight + this.rowGap;
            // The bottom row ends in a chain end placed near the plank's middle rather than its
            // bottom.
            this.row4LabelY = this.row4Y + GameAssets.shopWoodHeight - GameAssets.shopWoodHeight / 2 - GameAssets.chainHeight / 5;
            this.row4IconY = this.row4Y + (GameAssets.shopWoodHeight - GameAssets.iconHeight >> 1);
            this.row4BarY = this.row4Y + (GameAssets.shopWoodHeight - GameAssets.progressBarHeight >> 1);
            this.row4PriceY = this.row4Y + (GameAssets.shopWoodHeight - GameAssets.priceHeight >> 1);
            this.row4FlagY = this.row4BarY + 2;
            this.row4PriceTextY = this.row4PriceY + (GameAssets.priceHeight - GameAssets.numberSizes[1][1] >> 1);
            // Small flag hangs from the bottom plank, overlapping it by a fifth of its height.
            this.littleFlagY = this.row4Y + GameAssets.shopWoodHeight - GameAssets.littleFlagHeight / 5;
            // Cursor points at the right end of the bar, vertically on the top row's price,
            // however upgradeRow was left.
            this.cursorX = this.barX + GameAssets.progressBarWidth - GameAssets.cursorWidth / 2;
            this.cursorY = this.row2PriceY + GameAssets.priceHeight / 2;
            this.state = 2;
        }
    }

    /**
     * Draws the current state. Each state paints its whole screen, starting from the menu
     * background where it has one; state 0 draws nothing until layout is done.
     */
    public final void render(Graphics graphics) {
        switch (this.state) {
            case 0:
                break;
            case 1: {
                GameAssets.paintMenuBackground(graphics);
                // Chains are drawn before the logo and planks, so those images cover the chain
                // ends.
                GameAssets.paintChain(graphics, GameAssets.logoHeight - GameAssets.chainHeight / 2, GameAssets.chainWidth * 3);
                GameAssets.paintChain(graphics, GameAssets.logoHeight + GameAssets.woodImage2Height - GameAssets.chainHeight / 2, GameAssets.chainWidth * 3);
                GameAssets.paintChainEnd(graphics, GameAssets.logoHeight + GameAssets.woodImage2Height + GameAssets.woodImage1Height / 3, GameAssets.chainWidth * 3);
                graphics.drawImage(GameAssets.logoImage, (DisplayConfig.width - GameAssets.logoWidth) / 2, 0, 0);
                graphics.drawImage(GameAssets.woodImage2, (DisplayConfig.width - GameAssets.woodImage2Width) / 2, GameAssets.logoHeight - GameAssets.woodImage2Width / 8, 0);
                graphics.drawImage(GameAssets.playButtonImage, this.playX, this.playY, 0);
                graphics.drawImage(GameAssets.woodImage1, (DisplayConfig.width - GameAssets.woodImage1Width) / 2, GameAssets.logoHeight + GameAssets.woodImage1Height / 2, 0);
                graphics.drawImage(GameAssets.achievementButtonImage, this.achievementX, this.achievementY, 0);
                graphics.drawImage(GameAssets.infoButtonImage, this.infoX, this.infoY, 0);
                graphics.drawImage(GameAssets.shopButtonImage, this.shopX, this.infoY, 0);
                if (SettingsStore.sfxEnabled) {
                    GameAssets.paintLeftEdgeImage(graphics, GameAssets.soundOnImage);
                } else {
                    GameAssets.paintLeftEdgeImage(graphics, GameAssets.soundOffImage);
                }
                GameAssets.paintRightEdgeImage(graphics, GameAssets.exitButtonImage);
                // Cursor sits at the centre of the selected button (3/6 of its size) and is lifted
                // by bobOffset.
                if (this.selected == 0) {
                    graphics.drawImage(GameAssets.cursorImage, this.playX + 3 * GameAssets.playButtonWidth / 6, this.playY + 3 * GameAssets.playButtonHeight / 6 - this.bobOffset, 0);
                } else if (this.selected == 1) {
                    graphics.drawImage(GameAssets.cursorImage, this.infoX + 3 * GameAssets.infoButtonWidth / 6, this.infoY + 3 * GameAssets.infoButtonHeight / 6 - this.bobOffset, 0);
                } else if (this.selected == 2) {
                    graphics.drawImage(GameAssets.cursorImage, this.achievementX + 3 * GameAssets.achievementButtonWidth / 6, this.achievementY + 3 * GameAssets.achievementButtonHeight / 6 - this.bobOffset, 0);
                } else if (this.selected == 3) {
                    graphics.drawImage(GameAssets.cursorImage, this.shopX + 3 * GameAssets.shopButtonWidth / 6, this.shopY + 3 * GameAssets.shopButtonHeight / 6 - this.bobOffset, 0);
                }
                if (this.hasReadyReward) {
                    // Badge overlaps the achievements button's top-left corner by a third of its
                    // size.
                    graphics.drawImage(GameAssets.exclamationImage, this.achievementX - GameAssets.exclamationWidth / 3, this.achievementY - GameAssets.exclamationHeight / 3, 0);
                }
                // Best score is drawn one font-2 line above the bottom margin, at the x centred in
                // showMainMenu.
                FontManager.font2.drawText(graphics, this.bestTextX, DisplayConfig.height - GameAssets.screenMargin - FontManager.getLineHeight(2), this.bestText);
                break;
            }
            case 2: {
                GameAssets.paintMenuBackground(graphics);
                GameAssets.paintSpriteBox(graphics, GameAssets.windowSprite);
                GameAssets.paintChain(graphics, this.row1Y, 5 * GameAssets.chainWidth / 2);
                GameAssets.paintChain(graphics, this.row2LabelY, 5 * GameAssets.chainWidth / 2);
                GameAssets.paintChain(graphics, this.row3LabelY, 5 * GameAssets.chainWidth / 2);
                GameAssets.paintChainEnd(graphics, this.row4LabelY, 5 * GameAssets.chainWidth / 2);
                graphics.drawImage(GameAssets.headerFlagImage, (DisplayConfig.width - GameAssets.headerFlagWidth) / 2, this.headerFlagY, 0);
                GameAssets.paintMessage(graphics, 0, false);
                graphics.drawImage(GameAssets.shopWoodImage, this.woodX, this.row2Y, 0);
                graphics.drawImage(GameAssets.iconHeartImage, this.iconX, this.row2IconY, 0);
                // Hearts have three slots, and heartLevel - 1 of them are filled. For example,
                // heartLevel 2 paints frame 0 only, and heartLevel 4 paints all three.
                for (int index = 0; index < 3; index++) {
                    if (index < GameData.heartLevel - 1) {
                        GameAssets.bloodSprite.setFrame(index);
                        GameAssets.bloodSprite.setPosition(this.flagStartX + index * GameAssets.bloodFrameWidth, this.row2FlagY);
                        GameAssets.bloodSprite.paint(graphics);
                    }
                }
                // Bar image is drawn after the fill frames, so it sits over them.
                graphics.drawImage(GameAssets.progressBarImage, this.barX, this.row2BarY, 0);
                graphics.drawImage(GameAssets.shopPriceImage, this.priceX, this.row2PriceY, 0);
                // Level 4 shows "-" in font 1 instead of a price. Otherwise the label at column
                // heartLevel - 1 of row 2 is shown, the same column purchase charges.
                if (GameData.heartLevel != 4) {
                    // Centres the digits in the box: (priceWidth - digitWidth * length) >> 1. For
                    // example, box 40, digit 6 and label "150" give an offset of 11.
                    GameAssets.drawDigitText(graphics, GameData.upgradePriceLabels[2][GameData.heartLevel - 1], this.priceX + (GameAssets.priceWidth - GameAssets.numberSizes[1][0] * GameData.upgradePriceLabels[2][GameData.heartLevel - 1].length() >> 1), this.row2PriceTextY);
                } else {
                    FontManager.font1.drawText(graphics, this.priceX + (GameAssets.priceWidth - FontManager.font1.measureText("-") >> 1), this.row2PriceY + (GameAssets.priceHeight - FontManager.getLineHeight(1) >> 1), "-");
                }
                graphics.drawImage(GameAssets.shopWoodImage, this.woodX, this.row3Y, 0);
                graphics.drawImage(GameAssets.iconDoubleCoinImage, this.iconX, this.row3IconY, 0);
                // Double coin has five slots filled up to doubleCoinLevel, with its price in
                // column doubleCoinLevel of row 1 until level 5.
                for (int index = 0; index < 5; index++) {
                    if (index < GameData.doubleCoinLevel) {
                        GameAssets.blood2Sprite.setFrame(index);
                        GameAssets.blood2Sprite.setPosition(this.flagStartX + index * GameAssets.blood2FrameWidth, this.row3FlagY);
                        GameAssets.blood2Sprite.paint(graphics);
                    }
                }
                graphics.drawImage(GameAssets.progressBarImage, this.barX, this.row3BarY, 0);
                graphics.drawImage(GameAssets.shopPriceImage, this.priceX, this.row3PriceY, 0);
                if (GameData.doubleCoinLevel != 5) {
                    GameAssets.drawDigitText(graphics, GameData.upgradePriceLabels[1][GameData.doubleCoinLevel], this.priceX + (GameAssets.priceWidth - GameAssets.numberSizes[1][0] * GameData.upgradePriceLabels[1][GameData.doubleCoinLevel].length() >> 1), this.row3PriceTextY);
                } else {
                    FontManager.font1.drawText(graphics, this.priceX + (GameAssets.priceWidth - FontManager.font1.measureText("-") >> 1), this.row3PriceY + (GameAssets.priceHeight - FontManager.getLineHeight(1) >> 1), "-");
                }
                graphics.drawImage(GameAssets.littleFlagImage, (DisplayConfig.width - GameAssets.littleFlagWidth) / 2, this.littleFlagY, 0);
                graphics.drawImage(GameAssets.shopWoodImage, this.woodX, this.row4Y, 0);
                graphics.drawImage(GameAssets.iconImmortalImage, this.iconX, this.row4IconY, 0);
                // Shield uses the same five-slot fill as double coin, with prices from row 0 until
                // level 5.
                for (int index = 0; index < 5; index++) {
                    if (index < GameData.shieldLevel) {
                        GameAssets.blood2Sprite.setFrame(index);
                        GameAssets.blood2Sprite.setPosition(this.flagStartX + index * GameAssets.blood2FrameWidth, this.row4FlagY);
                        GameAssets.blood2Sprite.paint(graphics);
                    }
                }
                graphics.drawImage(GameAssets.progressBarImage, this.barX, this.row4BarY, 0);
                graphics.drawImage(GameAssets.shopPriceImage, this.priceX, this.row4PriceY, 0);
                if (GameData.shieldLevel != 5) {
                    GameAssets.drawDigitText(graphics, GameData.upgradePriceLabels[0][GameData.shieldLevel], this.priceX + (GameAssets.priceWidth - GameAssets.numberSizes[1][0] * GameData.upgradePriceLabels[0][GameData.shieldLevel].length() >> 1), this.row4PriceTextY);
                } else {
                    FontManager.font1.drawText(graphics, this.priceX + (GameAssets.priceWidth - FontManager.font1.measureText("-") >> 1), this.row4PriceY + (GameAssets.priceHeight - FontManager.getLineHeight(1) >> 1), "-");
                }
                GameAssets.paintRightEdgeImage(graphics, GameAssets.backArrowImage);
                GameAssets.paintMoney(graphics);
                // Accept key appears only while the row under the cursor can still be upgraded.
                if (!GameData.isUpgradeMaxed(this.upgradeRow)) {
                    GameAssets.paintLeftEdgeImage(graphics, GameAssets.acceptButtonImage);
                }
                // Cursor is drawn last, so nothing covers it.
                graphics.drawImage(GameAssets.cursorImage, this.cursorX, this.cursorY, 0);
                break;
            }
            case 4: {
                FontManager.font0.drawText(graphics, 0, 0, null);
                GameAssets.paintRightEdgeImage(graphics, GameAssets.acceptButtonImage);
                GameAssets.paintTextList(graphics, FontManager.getLineHeight(0));
                break;
            }
            case 5:
                GameAssets.paintMenuBackground(graphics);
                GameAssets.paintSpriteBox(graphics, GameAssets.windowSprite);
                GameAssets.paintRightEdgeImage(graphics, GameAssets.backArrowImage);
                GameAssets.paintTextList(graphics, GameAssets.contentY + GameAssets.windowHeaderHeight / 2);
                // Clip is reset to the full screen before the title and scroll arrows, so any clip
                // left from the text list does not cut them.
                graphics.setClip(0, 0, DisplayConfig.width, DisplayConfig.height);
                GameAssets.paintMessage(graphics, 0, false);
                GameAssets.paintScrollArrows(graphics);
                break;
            case 6: {
                GameAssets.paintMenuBackground(graphics);
                GameAssets.paintSpriteBox(graphics, GameAssets.windowSprite);
                // Quit prompt: header flag near the top of the box, accept on the left soft key,
                // deny on the right, and the question centred in font 1.
                graphics.drawImage(GameAssets.headerFlagMenuImage, DisplayConfig.width - GameAssets.headerFlagMenuWidth >> 1, GameAssets.contentY + GameAssets.windowHeaderHeight / 3, 0);
                GameAssets.paintRightEdgeImage(graphics, GameAssets.denyButtonImage);
                GameAssets.paintLeftEdgeImage(graphics, GameAssets.acceptButtonImage);
                GameAssets.paintMessage(graphics, 0, false);
                FontManager.font1.drawText(graphics, this.quitTextX, this.quitTextY, this.quitText);
                break;
            }
            case 7: {
                GameAssets.paintMenuBackground(graphics);
                GameAssets.paintSpriteBox(graphics, GameAssets.windowSprite);
                graphics.drawImage(GameAssets.windowHeaderImage, (DisplayConfig.width - GameAssets.windowHeaderWidth) / 2, GameAssets.windowHeaderHeight / 3, 0);
                GameAssets.paintMessage(graphics, 0, false);
                FontManager.font0.drawText(graphics, this.quitTextX, this.quitTextY, this.quitText);
                GameAssets.paintRightEdgeImage(graphics, GameAssets.denyButtonImage);
                GameAssets.paintLeftEdgeImage(graphics, GameAssets.acceptButtonImage);
                break;
            }
            case 8: {
                GameAssets.paintMenuBackground(graphics);
                GameAssets.paintSpriteBox(graphics, GameAssets.windowSprite);
                GameAssets.paintRightEdgeImage(graphics, GameAssets.backArrowImage);
                // On 128-wide screens the description moves down 10 pixels, and the panel, pipe
                // and reward move 20, matching the taller box.
                if (DisplayConfig.width != 128) {
                    GameAssets.paintTextList(graphics, GameAssets.contentY);
                } else {
                    GameAssets.paintTextList(graphics, GameAssets.contentY + 10);
                }
                // A claimed achievement shows the panel with the pipe image; a ready one shows its
                // reward number and the accept key; anything else shows just the description.
                if (GameData.isClaimed(this.achievementIndex)) {
                    if (DisplayConfig.width != 128) {
                        GameAssets.paintPanel(graphics, this.textY - (GameAssets.pipeHeight + GameAssets.pipeHeight / 3 >> 1));
                        graphics.drawImage(GameAssets.pipeImage, DisplayConfig.width - GameAssets.arrowHeight >> 1, this.textY - (GameAssets.pipeHeight + GameAssets.pipeHeight / 3 >> 1) + GameAssets.pipeHeight / 6, 0);
                    } else {
                        GameAssets.paintPanel(graphics, this.textY - (GameAssets.pipeHeight + GameAssets.pipeHeight / 3 >> 1) + 20);
                        graphics.drawImage(GameAssets.pipeImage, DisplayConfig.width - GameAssets.arrowHeight >> 1, this.textY - (GameAssets.pipeHeight + GameAssets.pipeHeight / 3 >> 1) + GameAssets.pipeHeight / 6 + 20, 0);
                    }
                } else if (GameData.isReady(this.achievementIndex)) {
                    if (DisplayConfig.width != 128) {
                        GameAssets.paintPanel(graphics, this.textY - (GameAssets.pipeHeight + GameAssets.pipeHeight / 3 >> 1));
                        // Reward digits are centred horizontally on the screen and vertically
                        // inside the 4/3-pipe-tall panel.
                        GameAssets.drawDigitText(graphics, GameData.rewardLabels[this.achievementIndex], DisplayConfig.width - GameData.rewardLabels[this.achievementIndex].length() * GameAssets.numberSizes[1][0] >> 1, this.textY - (GameAssets.pipeHeight + GameAssets.pipeHeight / 3 >> 1) + (GameAssets.pipeHeight + GameAssets.pipeHeight / 3 - GameAssets.numberSizes[1][1] >> 1));
                    } else {
                        GameAssets.paintPanel(graphics, this.textY - (GameAssets.pipeHeight + GameAssets.pipeHeight / 3 >> 1) + 20);
                        GameAssets.drawDigitText(graphics, GameData.rewardLabels[this.achievementIndex], DisplayConfig.width - GameData.rewardLabels[this.achievementIndex].length() * GameAssets.numberSizes[1][0] >> 1, this.textY - (GameAssets.pipeHeight + GameAssets.pipeHeight / 3 >> 1) + (GameAssets.pipeHeight + GameAssets.pipeHeight / 3 - GameAssets.numberSizes[1][1] >> 1) + 20);
                    }
                    GameAssets.paintLeftEdgeImage(graphics, GameAssets.acceptButtonImage);
                }
                if (DisplayConfig.width != 128) {
                    // Sprite transform 5 is TRANS_ROT90 and 4 is TRANS_MIRROR_ROT270, so one frame
                    // serves as both a left and a right arrow. Each is reset to TRANS_NONE after
                    // painting, leaving the shared sprite untransformed.
                    GameAssets.instructionArrowSprite.setTransform(5);
                    GameAssets.instructionArrowSprite.setFrame(0);
                    // Arrows move outward by bobOffset, the left one leftward and the right one
                    // rightward.
                    GameAssets.instructionArrowSprite.setPosition(this.arrowLeftX - this.bobOffset, this.arrowY);
                    GameAssets.instructionArrowSprite.paint(graphics);
                    GameAssets.instructionArrowSprite.setTransform(0);
                    GameAssets.instructionArrowSprite.setTransform(4);
                    GameAssets.instructionArrowSprite.setFrame(0);
                    GameAssets.instructionArrowSprite.setPosition(this.arrowRightX + this.bobOffset, this.arrowY);
                    GameAssets.instructionArrowSprite.paint(graphics);
                    GameAssets.instructionArrowSprite.setTransform(0);
                } else {
                    GameAssets.instructionArrowSprite.setTransform(5);
                    GameAssets.instructionArrowSprite.setFrame(0);
                    GameAssets.instructionArrowSprite.setPosition(this.arrowLeftX - this.bobOffset, this.arrowY + 10);
                    GameAssets.instructionArrowSprite.paint(graphics);
                    GameAssets.instructionArrowSprite.setTransform(0);
                    GameAssets.instructionArrowSprite.setTransform(4);
                    GameAssets.instructionArrowSprite.setFrame(0);
                    GameAssets.instructionArrowSprite.setPosition(this.arrowRightX + this.bobOffset, this.arrowY + 10);
                    GameAssets.instructionArrowSprite.paint(graphics);
                    GameAssets.instructionArrowSprite.setTransform(0);
                }
                GameAssets.paintMessage(graphics, 0, false);
                break;
            }
        }
    }

    /**
     * Moves the cursor to the middle of the price box of the row in upgradeRow: 0 the bottom
     * plank, 2 the top. Other values leave it in place.
     */
    private void updateCursorY() {
        switch (this.upgradeRow) {
            case 0:
                this.cursorY = this.row4PriceY + GameAssets.priceHeight / 2;
                break;
            case 1:
                this.cursorY = this.row3PriceY + GameAssets.priceHeight / 2;
                break;
            case 2:
                this.cursorY = this.row2PriceY + GameAssets.priceHeight / 2;
                break;
        }
    }

    /**
     * Buys one level of the row under the cursor if it is not maxed and money covers the price. It
     * then runs the spending and achievement checks, and saves in every case.
     */
    private void purchase() {
        if (this.upgradeRow == 0) {
            // Picks the price column from the current level. Hearts start counting at 1, so one is
            // subtracted; the other rows start at 0.
            this.priceIndex = GameData.shieldLevel;
        } else if (this.upgradeRow == 1) {
            this.priceIndex = GameData.doubleCoinLevel;
        } else if (this.upgradeRow == 2) {
            this.priceIndex = GameData.heartLevel - 1;
        }
        // Maxed is tested first. For example, with 300 money and a 250 price the purchase goes
        // ahead and money drops to 50.
        if (!GameData.isUpgradeMaxed(this.upgradeRow) && GameData.upgradePrices[this.upgradeRow][this.priceIndex] <= GameData.money) {
            GameData.money -= GameData.upgradePrices[this.upgradeRow][this.priceIndex];
            GameAssets.updateMoneyText();
            if (this.upgradeRow == 0) {
                GameData.upgradeShield();
            } else if (this.upgradeRow == 1) {
                GameData.upgradeDoubleCoin();
            } else if (this.upgradeRow == 2) {
                GameData.upgradeHearts();
            }
            // priceIndex was read before the upgrade, so the amount recorded as spent is the price
            // just paid, not the next level's.
            GameData.addSpending(GameData.upgradePrices[this.upgradeRow][this.priceIndex]);
            GameData.checkShieldMaxed();
            GameData.checkAllMaxed();
            GameData.checkDoubleCoinAchievement();
            GameData.checkShieldAchievement();
        }
        // Saves even when nothing was bought.
        GlobalsStore.save();
    }

    /**
     * Steps back one achievement, wrapping from 0 to 29, and rebuilds the text list with the same
     * width activateSelected uses.
     */
    private void prevAchievement() {
        this.achievementIndex--;
        if (this.achievementIndex < 0) {
            this.achievementIndex = this.lastAchievementIndex;
        }
        GameAssets.setupTextList(this.achievementTexts[this.achievementIndex], this.textRightX - (GameAssets.arrowWidth << 1), DisplayConfig.height >> 1);
    }

    /**
     * Steps forward one achievement, wrapping from 29 to 0, with the same text width as above.
     */
    private void nextAchievement() {
        this.achievementIndex++;
        if (this.achievementIndex > this.lastAchievementIndex) {
            this.achievementIndex = 0;
        }
        GameAssets.setupTextList(this.achievementTexts[this.achievementIndex], this.textRightX - (GameAssets.arrowWidth << 1), DisplayConfig.height >> 1);
    }

    /**
     * Nothing is needed on show; setup happens in the constructor and the loading tick.
     */
    public final void onShow() {
    }

    /**
     * Maps a tap to an action for the current state. Soft-key areas set softLeftHeld or
     * softRightHeld, clear the other, and call handleInput. Other areas act directly. Each hit
     * returns, so one tap does one thing.
     */
    public final void onPointerPressed(int x, int y) {
        switch (this.state) {
            case 1:
                // The sound-on image's bounds serve as the left-button hit area, whichever sound
                // image is shown.
                if (GameAssets.isInLeftButton(x, y, GameAssets.soundOnImage)) {
                    GameKeys.softLeftHeld = true;
                    GameKeys.softRightHeld = false;
                    handleInput();
                    return;
                }
                if (GameAssets.isInRightButton(x, y, GameAssets.exitButtonImage)) {
                    GameKeys.softLeftHeld = false;
                    GameKeys.softRightHeld = true;
                    handleInput();
                    return;
                }
                {
                    // Bounds are strict, so a tap on a button's edge pixel misses. A hit opens
                    // that option at once; it does not just move the cursor.
                    if (y > this.infoY && y < this.infoY + GameAssets.infoButtonHeight && x > this.infoX && x < this.infoX + GameAssets.infoButtonWidth) {
                        this.selected = 1;
                        activateSelected();
                        return;
                    }
                    if (y > this.achievementY && y < this.achievementY + GameAssets.achievementButtonHeight && x > this.achievementX && x < this.achievementX + GameAssets.achievementButtonWidth) {
                        this.selected = 2;
                        activateSelected();
                        return;
                    }
                    if (y > this.shopY && y < this.shopY + GameAssets.shopButtonHeight && x > this.shopX && x < this.shopX + GameAssets.shopButtonWidth) {
                        this.selected = 3;
                        activateSelected();
                        return;
                    }
                    if (y > this.playY && y < this.playY + GameAssets.playButtonHeight && x > this.playX && x < this.playX + GameAssets.playButtonWidth) {
                        this.selected = 0;
                        activateSelected();
                        return;
                    }
                }
                break;
            case 2:
                if (GameAssets.isInLeftButton(x, y, GameAssets.acceptButtonImage)) {
                    GameKeys.softLeftHeld = true;
                    GameKeys.softRightHeld = false;
                    handleInput();
                    return;
                }
                if (GameAssets.isInRightButton(x, y, GameAssets.backArrowImage)) {
                    GameKeys.softLeftHeld = false;
                    GameKeys.softRightHeld = true;
                    handleInput();
                    return;
                }
                // A tap on a plank selects its row and buys immediately; taps outside the plank
                // column are ignored.
                if (x >= this.woodX && x <= this.woodX + GameAssets.shopWoodWidth) {
                    if (y >= this.row2Y && y <= this.row2Y + GameAssets.shopWoodHeight) {
                        this.upgradeRow = 2;
                        purchase();
                        return;
                    }
                    if (y >= this.row3Y && y <= this.row3Y + GameAssets.shopWoodHeight) {
                        this.upgradeRow = 1;
                        purchase();
                        return;
                    }
                    if (y >= this.row4Y && y <= this.row4Y + GameAssets.shopWoodHeight) {
                        this.upgradeRow = 0;
                        purchase();
                        return;
                    }
                    break;
                } else {
                    return;
                }
            case 5:
                // Records where the press began so the info text can be dragged; the release
                // handler finishes the drag.
                GameAssets.setDragY(y);
                if (GameAssets.isInRightButton(x, y, GameAssets.backArrowImage)) {
                    GameKeys.softLeftHeld = false;
                    GameKeys.softRightHeld = true;
                    handleInput();
                    return;
                }
                break;
            case 6:
                if (GameAssets.isInLeftButton(x, y, GameAssets.acceptButtonImage)) {
                    GameKeys.softLeftHeld = true;
                    GameKeys.softRightHeld = false;
                    handleInput();
                    return;
                }
                if (GameAssets.isInRightButton(x, y, GameAssets.denyButtonImage)) {
                    GameKeys.softLeftHeld = false;
                    GameKeys.softRightHeld = true;
                    handleInput();
                    return;
                }
                break;
            case 8:
                // Hit band runs from one arrow height above arrowY to two below it. For example,
                // arrowY 100 and height 20 accept y from 81 to 139. The zone stretches from the
                // screen edge to half an arrow width past the arrow, and the arrow tests run
                // before the soft keys.
                boolean prevArrowHit = y > this.arrowY - GameAssets.arrowHeight && y < this.arrowY + (GameAssets.arrowHeight << 1) && x > 0 && x < this.arrowLeftX + GameAssets.arrowWidth + GameAssets.arrowWidth / 2;
                if (prevArrowHit) {
                    prevAchievement();
                    return;
                }
                boolean nextArrowHit = y > this.arrowY - GameAssets.arrowHeight && y < this.arrowY + (GameAssets.arrowHeight << 1) && x > this.arrowRightX - GameAssets.arrowWidth / 2 && x < DisplayConfig.width;
                if (nextArrowHit) {
                    nextAchievement();
                    return;
                }
                if (GameAssets.isInLeftButton(x, y, GameAssets.acceptButtonImage)) {
                    GameKeys.softLeftHeld = true;
                    GameKeys.softRightHeld = false;
                    handleInput();
                    return;
                }
                if (GameAssets.isInRightButton(x, y, GameAssets.backArrowImage)) {
                    GameKeys.softLeftHeld = false;
                    GameKeys.softRightHeld = true;
                    handleInput();
                    return;
                }
                break;
        }
    }

    /**
     * Only the info screen reacts to a release, by scrolling the text to the released y.
     */
    public final void onPointerReleased(int x, int y) {
        switch (this.state) {
            case 5:
                GameAssets.dragTo(y);
                break;
        }
    }

    /**
     * Reads the GameKeys flags for the current state. Several flags can be handled in one call;
     * the early returns stop further checks.
     */
    public final void handleInput() {
        switch (this.state) {
            case 0:
                break;
            case 1:
                // Left and right wrap through 0..3; if both are held they cancel out.
                if (GameKeys.leftHeld) {
                    this.selected--;
                    if (this.selected < 0) {
                        this.selected = this.lastOption;
                    }
                }
                if (GameKeys.rightHeld) {
                    this.selected++;
                    if (this.selected > this.lastOption) {
                        this.selected = 0;
                    }
                }
                // Down from play jumps to achievements, the middle button, and up from any lower
                // button returns to play.
                if (GameKeys.downHeld && this.selected == 0) {
                    this.selected = 2;
                }
                if (GameKeys.upHeld && this.selected != 0) {
                    this.selected = 0;
                }
                // Fire is checked after movement, so it opens the newly selected option.
                if (GameKeys.fireHeld) {
                    activateSelected();
                }
                if (GameKeys.softLeftHeld) {
                    // Toggles sound and restarts the menu track so the new setting takes effect at
                    // once.
                    SettingsStore.sfxEnabled = !SettingsStore.sfxEnabled;
                    GameMidlet.soundPlayer.setEnabled(SettingsStore.sfxEnabled);
                    GameMidlet.soundPlayer.playTrack(0, -1);
                }
                if (GameKeys.softRightHeld) {
                    // Builds the quit prompt: a centred box, the question two font-1 lines above
                    // the box middle, centred horizontally. Then state 6.
                    GameAssets.setMessageBox(7 * DisplayConfig.width / 8, DisplayConfig.height >> 1, false, GameMidlet.texts.getText("QUIT").toUpperCase());
                    this.quitTextY = GameAssets.contentY + (DisplayConfig.height >> 1) - (FontManager.getLineHeight(1) << 1);
                    this.quitTextX = DisplayConfig.width - FontManager.measureText(GameMidlet.texts.getText("REALLY_QUIT").toUpperCase(), 1) >> 1;
                    this.quitText = GameMidlet.texts.getText("REALLY_QUIT").toUpperCase();
                    this.state = 6;
                    return;
                }
                break;
            case 2:
                // Down decreases upgradeRow because row 0 is the bottom plank; both directions
                // clamp at 0 and 2 rather than wrap.
                if (GameKeys.downHeld) {
                    this.upgradeRow--;
                    if (this.upgradeRow < 0) {
                        this.upgradeRow = 0;
                    }
                    updateCursorY();
                }
                if (GameKeys.upHeld) {
                    this.upgradeRow++;
                    if (this.upgradeRow > 2) {
                        this.upgradeRow = 2;
                    }
                    updateCursorY();
                }
                // Back is checked before accept; once back has switched to the menu, an accept
                // pressed at the same moment still runs purchase.
                if (GameKeys.softRightHeld) {
                    showMainMenu();
                }
                if (GameKeys.softLeftHeld) {
                    purchase();
                    return;
                }
                break;
            case 4:
                // Up calls scrollDown and down calls scrollUp; the info state below uses the same
                // mapping.
                if (GameKeys.upHeld) {
                    GameAssets.scrollDown();
                }
                if (GameKeys.downHeld) {
                    GameAssets.scrollUp();
                }
                if (GameKeys.softRightHeld) {
                    showMainMenu();
                    return;
                }
                break;
            case 5:
                if (GameKeys.softRightHeld) {
                    showMainMenu();
                }
                if (GameKeys.upHeld) {
                    GameAssets.scrollDown();
                }
                if (GameKeys.downHeld) {
                    GameAssets.scrollUp();
                    return;
                }
                break;
            case 6:
                // Accept saves the globals before the MIDlet quits; deny goes back to the menu.
                if (GameKeys.softLeftHeld) {
                    GlobalsStore.save();
                    GameMidlet.quit();
                }
                if (GameKeys.softRightHeld) {
                    showMainMenu();
                    break;
                }
                break;
            case 8:
                // Accept claims the shown achievement and saves at once.
                if (GameKeys.softLeftHeld) {
                    GameData.claimAchievement(this.achievementIndex);
                    GlobalsStore.save();
                }
                if (GameKeys.softRightHeld) {
                    showMainMenu();
                }
                // Left and right page through the achievements with wrap-around, like the
                // on-screen arrows.
                if (GameKeys.leftHeld) {
                    prevAchievement();
                }
                if (GameKeys.rightHeld) {
                    nextAchievement();
                    return;
                }
                break;
        }
    }

    public final void onHide() {
    }

    public final void pause() {
    }

    public final void onPointerDragged(int x, int y) {
    }
}
