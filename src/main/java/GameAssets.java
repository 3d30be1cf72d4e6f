/*
 * Holds the images, sprites and screen-size layout values of every screen as static fields, and
 * paints the shared pieces from them. setLayout fills the layout values from the screen size, and
 * the load methods fill each screen's images and the sizes read from them. releaseMenuImages
 * clears the menu images before the run's images are loaded, and releaseRunImages clears the run's
 * images and reloads the menu's. The window, text list and money helpers work from state that
 * their setup calls store first: setBoxFrame or setMessageBox, setPanelSize, setupTextList, and
 * loadWindowSprites and loadIntroImages for the sprites and digit sizes.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Images, sprites and layout values of every screen, with the drawing helpers
 * the screens share: windows and their titles, soft-key buttons, panels,
 * scrolling text lists, digit text and the score box.
 */
public final class GameAssets {

	// Layout
	static int spacing;
	/**
	 * Gap between the screen edge and the soft-key buttons, and the y of a window placed at the
	 * top; the button touch zones use twice this gap.
	 */
	static int screenMargin;
	static int bottomMargin;
	static int textPadding;
	static int buttonSpacing;
	static int lineGap;
	static int scaleBase;
	static int scrollStep;
	static int obstacleHeight;
	static int lowObstacleHeight;
	/**
	 * Height of each box that drawScoreText paints.
	 */
	static int scoreBoxHeight;
	/**
	 * A third of this gap goes above a title drawn on the result banner.
	 */
	static int bannerMargin;
	/**
	 * loadIntroImages sets this to the window header image's height.
	 */
	static int textBaseY;
	// frame offset of a selected menu icon: the icons have no frames of their own for it
	static int selectedFrameOffset;

	// Window and text list
	static Sprite windowSprite;
	/**
	 * A single-frame arrow: painted as it is below the text list, and turned by 180 degrees above
	 * it.
	 */
	static Sprite instructionArrowSprite;
	static int arrowWidth;
	static int arrowHeight;
	/**
	 * Width of one frame of the 3x3 window sprite, which is also the padding on each side of a
	 * score bar.
	 */
	static int endCapWidth;
	/**
	 * Top y of the current window, set by setBoxFrame and read by every box and title painter.
	 */
	static int contentY;
	/**
	 * Left x of the current window, which setBoxFrame always centres horizontally.
	 */
	private static int boxX;
	private static int boxWidth;
	private static int boxHeight;
	private static String messageTitle = "";
	private static int panelWidth;
	private static int panelHeight;
	/**
	 * Wrapped lines of the text list, as Strings, built by wrapText.
	 */
	private static Vector listLines = new Vector();
	private static int listHeight;
	/**
	 * Top of the list as given to the last paintTextList call, before any centring;
	 * paintScrollArrows places its arrows from it.
	 */
	private static int listY;
	/**
	 * Index of the first line shown; the scroll methods keep it between 0 and the line count minus
	 * the visible lines.
	 */
	private static int listScroll;
	private static int dragY;
	/**
	 * Selected option of a two-option menu, held at 0 or 1 by the select methods.
	 */
	private static int choice;

	// Screens, buttons and digits
	static Image splashImage;
	private static Image introImage;
	static Sprite flagsSprite;
	static int flagsWidth;
	static int flagsHeight;
	static Image cursorImage;
	static int cursorWidth;
	static int cursorHeight;
	static Image acceptButtonImage;
	static Image denyButtonImage;
	static Image backArrowImage;
	static Image exitButtonImage;
	static Image soundOnImage;
	static Image soundOffImage;
	static Image retryButtonImage;
	static int softKeyHeight;
	static int buttonHeight;
	/**
	 * One strip of equal-width glyphs, one for each character of DIGITS, in the same order.
	 */
	private static Image digitsImage;
	private static final String DIGITS = "0123456789xm";
	/**
	 * Only row 1 is set in this code: [1][0] is one digit glyph's width and [1][1] its height.
	 */
	static int[][] numberSizes = new int[2][2];
	private static String moneyText = "";
	/**
	 * Money value that moneyText was built from; it starts at -1, so the first paintMoney builds
	 * the text unless the money is -1.
	 */
	private static int shownMoney = -1;
	static Image pipeImage;
	static int pipeHeight;
	static Image headerFlagMenuImage;
	static int headerFlagMenuWidth;
	static Image windowHeaderImage;
	static int windowHeaderWidth;
	/**
	 * paintMessageAt centres a title in the upper half of this height.
	 */
	static int windowHeaderHeight;

	// Main menu and shop
	static Image logoImage;
	static int logoWidth;
	static int logoHeight;
	static Image woodImage1;
	static int woodImage1Width;
	static int woodImage1Height;
	static Image woodImage2;
	static int woodImage2Width;
	static int woodImage2Height;
	static Image playButtonImage;
	static int playButtonWidth;
	static int playButtonHeight;
	static Image achievementButtonImage;
	static int achievementButtonWidth;
	static int achievementButtonHeight;
	static Image infoButtonImage;
	static int infoButtonWidth;
	static int infoButtonHeight;
	static Image shopButtonImage;
	static int shopButtonWidth;
	static int shopButtonHeight;
	static Image exclamationImage;
	static int exclamationWidth;
	static int exclamationHeight;
	private static Image chainImage;
	private static Image chainEndImage;
	/**
	 * Shared by the chain and chain-end images, so both line up on the same x.
	 */
	static int chainWidth;
	static int chainHeight;
	static int chainEndHeight;
	static Image shopWoodImage;
	static int shopWoodWidth;
	static int shopWoodHeight;
	static Image iconHeartImage;
	static Image iconDoubleCoinImage;
	static Image iconImmortalImage;
	/**
	 * Taken from the heart icon alone.
	 */
	static int iconWidth;
	static int iconHeight;
	static Image progressBarImage;
	static int progressBarWidth;
	static int progressBarHeight;
	static Image shopPriceImage;
	static int priceWidth;
	static int priceHeight;
	static Sprite bloodSprite;
	static Sprite blood2Sprite;
	static int bloodFrameWidth;
	static int blood2FrameWidth;
	static Image headerFlagImage;
	static int headerFlagWidth;
	static int headerFlagHeight;
	static Image littleFlagImage;
	static int littleFlagWidth;
	static int littleFlagHeight;

	// Runner
	static Sprite runSprite;
	static Sprite slideSprite;
	static Sprite jumpSprite;
	static Sprite attackSprite;
	static Sprite bounceSprite;
	static Sprite rollSprite;
	static int runWidth;
	static int runHeight;
	/**
	 * Half the width of one run frame, found by shifting right by one.
	 */
	static int runHalfWidth;
	static int runHalfHeight;
	static int attackWidth;
	static int attackHeight;
	static int bounceSpriteHeight;
	static int rollSpriteHeight;
	/**
	 * A single row holding the run frame's width and height.
	 */
	static int[][] frameSizes;

	// Level
	static Image bufferImage;
	static Sprite coinSprite;
	static int coinWidth;
	static int coinHeight;
	static Sprite doubleCoinSprite;
	static int doubleCoinWidth;
	static int doubleCoinHeight;
	static Sprite enemyStandSprite;
	static Sprite enemyDeathSprite;
	static int enemyStandWidth;
	static int enemyStandHeight;
	static Sprite curtainSprite;
	static int curtainWidth;
	static Sprite doorSprite;
	static int doorWidth;
	static Image o1Image;
	static int o1Width;
	static int o1Height;
	static Image o2Image;
	static int o2Width;
	static int o2Height;
	static Image o3Image;
	static int o3Width;
	static int o3Height;
	static Image o4Image;
	static int o4Width;
	static int o4Height;
	static Image olImage;
	static int olWidth;
	static int olHeight;
	static Image ol2Image;
	static int ol2Width;
	static int ol2Height;
	static Image megaObstacleImage;
	static int megaObstacleWidth;
	static int megaObstacleHeight;
	static Image megaBackLegImage;
	static int megaBackLegWidth;
	static Image backObstacleImage;
	static int backObstacleHeight;
	static Image frontObstacleImage;
	static int frontObstacleHeight;
	static Image floor1Image;
	static int floor1Width;
	static int floor1Height;
	static Image floor2Image;
	static int floor2Width;
	static int floor2Height;
	static Image floor3Image;
	static int floor3Width;
	static int floor3Height;
	static Image pitImage;
	static int pitWidth;
	static int pitHeight;
	static Image railsImage;
	static int railsY;
	static int railsWidth;
	static int railsHeight;
	static Image ceilingImage;
	static Image bg2Image;
	static Image bg3Image;
	static Image bg4Image;
	static int bg2Width;
	static int backgroundHeight;
	static Image meterImage0;
	static Image meterImage1;
	static Image meterImage2;
	static Image meterImage3;
	static int meterWidth;
	static int meterCapWidth;
	static Image lusterImage;
	static int lusterWidth;
	static Image vase1Image;
	static int vase1Width;
	static int vase1Height;
	static Image vase2Image;
	static int vase2Width;
	static int vase2Height;
	static Image vase3Image;
	static int vase3Width;
	static int vase3Height;
	static Image columnImage;
	static int blackBottomWidth;
	static int blackBottomHeight;
	static Image panelImage;
	static int blackTopWidth;
	static Image floorTileImage;
	static int blackColumnWidth;
	static Image heartImage;
	static int heartWidth;
	static int heartHeight;
	static Image emptyHeartImage;
	static int emptyHeartWidth;
	static Image immortalityImage;
	static int immortalityWidth;
	static int immortalityHeight;

	// Pause, revive and results
	static Image overlayImage;
	static Image pauseButtonImage;
	static Image rightButtonImage;
	static Image resultBannerImage;
	static int resultBannerWidth;
	static int bannerHeight;
	static Image resultLineImage;
	static int resultLineWidth;
	static Image totalLabelImage;
	static int totalLabelWidth;
	static int totalLabelHeight;
	private static Image sparkleImage;
	static int sparkleWidth;
	static int sparkleHeight;
	static Image rankImage;
	static int rankWidth;
	static int rankHeight;

	// Methods - Layout
	static final void setLayout(int width, int height) {
		spacing = width / 24;
		screenMargin = width / 30;
		bottomMargin = screenMargin;
		textPadding = width / 24;
		buttonSpacing = width / 24;
		lineGap = height / 80;
		scrollStep = width / 4;
		// the height of a jump, and what it has to clear
		scaleBase = 9 * height / 32;
		obstacleHeight = 5 * height / 32;
		lowObstacleHeight = 43 * height / 64;
		scoreBoxHeight = 3 * height / 40;
		bannerMargin = 9 * height / 80;
		// read by GameScreen's fields before the level is loaded
		railsHeight = height / 8;
		// Puts the rails flush with the bottom edge of the screen.
		railsY = height - railsHeight;
		floor2Height = 3 * height / 40;
		// loadLevelAssets reads only the coin's width, so this value is the coin height the other
		// code sees.
		coinHeight = height / 20;
	}

	// Methods - Loading
	private static Image load(String name) {
		return GameUtils.loadImage("/" + name + ".png");
	}

	/**
	 * The image is cut into columns times rows frames; getWidth and getHeight on the result then
	 * give one frame's size.
	 */
	private static Sprite sprite(String name, int columns, int rows) {
		return GameUtils.loadSprite("/" + name + ".png", columns, rows);
	}

	/**
	 * Must run before any window, panel or score box is painted, and before the scroll arrows are.
	 */
	static final void loadWindowSprites() {
		windowSprite = sprite("window", 3, 3);
		endCapWidth = windowSprite.getWidth();
		instructionArrowSprite = sprite("arrow", 1, 1);
		arrowWidth = instructionArrowSprite.getWidth();
		arrowHeight = instructionArrowSprite.getHeight();
	}

	static final void loadIntroImages() {
		introImage = load("intro");
		splashImage = load("splash");
		// Six flag frames, in two columns and three rows.
		flagsSprite = sprite("flags", 2, 3);
		flagsWidth = flagsSprite.getWidth();
		flagsHeight = flagsSprite.getHeight();
		cursorImage = load("cursor");
		cursorWidth = cursorImage.getWidth();
		cursorHeight = cursorImage.getHeight();
		acceptButtonImage = load("accept");
		denyButtonImage = load("deny");
		backArrowImage = load("back");
		exitButtonImage = load("exit");
		soundOnImage = load("soundOn");
		soundOffImage = load("soundOff");
		retryButtonImage = load("retry");
		// Both names get the accept button's height.
		softKeyHeight = buttonHeight = acceptButtonImage.getHeight();
		digitsImage = load("digits");
		// One glyph's width is the strip's width over the twelve characters of DIGITS; a strip 120
		// pixels wide gives 10-pixel glyphs.
		numberSizes[1][0] = digitsImage.getWidth() / DIGITS.length();
		numberSizes[1][1] = digitsImage.getHeight();
		pipeImage = load("pipe");
		pipeHeight = pipeImage.getHeight();
		headerFlagMenuImage = load("headerFlagMenu");
		headerFlagMenuWidth = headerFlagMenuImage.getWidth();
		windowHeaderImage = load("windowHeader");
		windowHeaderWidth = windowHeaderImage.getWidth();
		windowHeaderHeight = textBaseY = windowHeaderImage.getHeight();
	}

	/**
	 * Kept apart from loadMenuImages, although releaseMenuImages also clears the logo.
	 */
	static final void loadLogo() {
		logoImage = load("logo");
		logoWidth = logoImage.getWidth();
		logoHeight = logoImage.getHeight();
	}

	static final void loadMenuImages() {
		woodImage1 = load("wood1");
		woodImage1Width = woodImage1.getWidth();
		woodImage1Height = woodImage1.getHeight();
		woodImage2 = load("wood2");
		woodImage2Width = woodImage2.getWidth();
		woodImage2Height = woodImage2.getHeight();
		playButtonImage = load("play");
		playButtonWidth = playButtonImage.getWidth();
		playButtonHeight = playButtonImage.getHeight();
		achievementButtonImage = load("achievements");
		achievementButtonWidth = achievementButtonImage.getWidth();
		achievementButtonHeight = achievementButtonImage.getHeight();
		infoButtonImage = load("info");
		infoButtonWidth = infoButtonImage.getWidth();
		infoButtonHeight = infoButtonImage.getHeight();
		shopButtonImage = load("shop");
		shopButtonWidth = shopButtonImage.getWidth();
		shopButtonHeight = shopButtonImage.getHeight();
		exclamationImage = load("exclamation");
		exclamationWidth = exclamationImage.getWidth();
		exclamationHeight = exclamationImage.getHeight();
		chainImage = load("chain");
		chainWidth = chainImage.getWidth();
		chainHeight = chainImage.getHeight();
		chainEndImage = load("chainEnd");
		chainEndHeight = chainEndImage.getHeight();
		shopWoodImage = load("shopWood");
		shopWoodWidth = shopWoodImage.getWidth();
		shopWoodHeight = shopWoodImage.getHeight();
		iconHeartImage = load("iconHeart");
		iconDoubleCoinImage = load("iconDoubleCoin");
		iconImmortalImage = load("iconImmortal");
		iconWidth = iconHeartImage.getWidth();
		iconHeight = iconHeartImage.getHeight();
		progressBarImage = load("progressBar");
		progressBarWidth = progressBarImage.getWidth();
		progressBarHeight = progressBarImage.getHeight();
		shopPriceImage = load("price");
		priceWidth = shopPriceImage.getWidth();
		priceHeight = shopPriceImage.getHeight();
		bloodSprite = sprite("blood", 3, 1);
		bloodFrameWidth = bloodSprite.getWidth();
		blood2Sprite = sprite("blood2", 5, 1);
		blood2FrameWidth = blood2Sprite.getWidth();
		headerFlagImage = load("headerFlag");
		headerFlagWidth = headerFlagImage.getWidth();
		headerFlagHeight = headerFlagImage.getHeight();
		littleFlagImage = load("littleFlag");
		littleFlagWidth = littleFlagImage.getWidth();
		littleFlagHeight = littleFlagImage.getHeight();
	}

	// frees the menu's images before a run
	static final void releaseMenuImages() {
		logoImage = woodImage1 = woodImage2 = null;
		playButtonImage = achievementButtonImage = infoButtonImage = shopButtonImage = null;
		exclamationImage = chainImage = chainEndImage = shopWoodImage = null;
		iconHeartImage = iconDoubleCoinImage = iconImmortalImage = null;
		progressBarImage = shopPriceImage = headerFlagImage = littleFlagImage = null;
		bloodSprite = blood2Sprite = null;
		System.gc();
	}

	/**
	 * Each sprite is a one-row strip, so its getWidth is one frame's width; a 7-frame run strip
	 * 245 pixels wide gives runWidth 35 and runHalfWidth 17.
	 */
	static final void loadRunnerSprites() {
		runSprite = sprite("run", 7, 1);
		slideSprite = sprite("slide", 5, 1);
		jumpSprite = sprite("jump", 5, 1);
		attackSprite = sprite("attack", 5, 1);
		bounceSprite = sprite("bounce", 6, 1);
		rollSprite = sprite("roll", 5, 1);
		runWidth = runSprite.getWidth();
		runHeight = runSprite.getHeight();
		runHalfWidth = runWidth >> 1;
		runHalfHeight = runHeight >> 1;
		attackWidth = attackSprite.getWidth();
		attackHeight = attackSprite.getHeight();
		bounceSpriteHeight = bounceSprite.getHeight();
		rollSpriteHeight = rollSprite.getHeight();
		frameSizes = new int[][] { { runWidth, runHeight } };
	}

	/**
	 * Mutable off-screen image the size of the display, drawn into before it reaches the screen.
	 */
	static final void loadLevelAssets() {
		bufferImage = Image.createImage(DisplayConfig.width, DisplayConfig.height);
		coinSprite = sprite("coin", 6, 1);
		coinWidth = coinSprite.getWidth();
		doubleCoinSprite = sprite("doubleCoin", 6, 1);
		doubleCoinWidth = doubleCoinSprite.getWidth();
		doubleCoinHeight = doubleCoinSprite.getHeight();
		enemyStandSprite = sprite("enemy", 4, 1);
		enemyDeathSprite = sprite("enemyDeath", 3, 1);
		enemyStandWidth = enemyStandSprite.getWidth();
		enemyStandHeight = enemyStandSprite.getHeight();
		curtainSprite = sprite("curtain", 1, 1);
		curtainWidth = curtainSprite.getWidth();
		doorSprite = sprite("door", 1, 1);
		doorWidth = doorSprite.getWidth();
		o1Image = load("o1");
		o1Width = o1Image.getWidth();
		o1Height = o1Image.getHeight();
		o2Image = load("o2");
		o2Width = o2Image.getWidth();
		o2Height = o2Image.getHeight();
		o3Image = load("o3");
		o3Width = o3Image.getWidth();
		o3Height = o3Image.getHeight();
		o4Image = load("o4");
		o4Width = o4Image.getWidth();
		o4Height = o4Image.getHeight();
		olImage = load("ol");
		olWidth = olImage.getWidth();
		olHeight = olImage.getHeight();
		ol2Image = load("ol2");
		ol2Width = ol2Image.getWidth();
		ol2Height = ol2Image.getHeight();
		megaObstacleImage = load("mega");
		megaObstacleWidth = megaObstacleImage.getWidth();
		megaObstacleHeight = megaObstacleImage.getHeight();
		megaBackLegImage = load("megaBackLeg");
		megaBackLegWidth = megaBackLegImage.getWidth();
		backObstacleImage = load("backObstacle");
		backObstacleHeight = backObstacleImage.getHeight();
		frontObstacleImage = load("frontObstacle");
		frontObstacleHeight = frontObstacleImage.getHeight();
		floor1Image = load("floor1");
		floor1Width = floor1Image.getWidth();
		floor1Height = floor1Image.getHeight();
		// No height is read from this image, because setLayout sets floor2Height from the screen
		// height.
		floor2Image = load("floor2");
		floor2Width = floor2Image.getWidth();
		floor3Image = load("floor3");
		floor3Width = floor3Image.getWidth();
		floor3Height = floor3Image.getHeight();
		pitImage = load("pit");
		pitWidth = pitImage.getWidth();
		pitHeight = pitImage.getHeight();
		// The rails' height and y also come from setLayout and not from this image.
		railsImage = load("rails");
		railsWidth = railsImage.getWidth();
		ceilingImage = load("ceiling");
		bg2Image = load("bg2");
		bg3Image = load("bg3");
		bg4Image = load("bg4");
		bg2Width = bg2Image.getWidth();
		backgroundHeight = bg2Image.getHeight();
		meterImage0 = load("meter0");
		meterImage1 = load("meter1");
		meterImage2 = load("meter2");
		meterImage3 = load("meter3");
		// The meter's width comes from meter0 and the cap width from meter3.
		meterWidth = meterImage0.getWidth();
		meterCapWidth = meterImage3.getWidth();
		lusterImage = load("luster");
		lusterWidth = lusterImage.getWidth();
		vase1Image = load("vase1");
		vase1Width = vase1Image.getWidth();
		vase1Height = vase1Image.getHeight();
		vase2Image = load("vase2");
		vase2Width = vase2Image.getWidth();
		vase2Height = vase2Image.getHeight();
		vase3Image = load("vase3");
		vase3Width = vase3Image.getWidth();
		vase3Height = vase3Image.getHeight();
		columnImage = load("column");
		// The column, panel and floor tile sizes are kept under the blackBottom, blackTop and
		// blackColumn names.
		blackBottomWidth = columnImage.getWidth();
		blackBottomHeight = columnImage.getHeight();
		panelImage = load("panel");
		blackTopWidth = panelImage.getWidth();
		floorTileImage = load("floorTile");
		blackColumnWidth = floorTileImage.getWidth();
		heartImage = load("heart");
		heartWidth = heartImage.getWidth();
		heartHeight = heartImage.getHeight();
		emptyHeartImage = load("emptyHeart");
		emptyHeartWidth = emptyHeartImage.getWidth();
		immortalityImage = load("immortality");
		immortalityWidth = immortalityImage.getWidth();
		immortalityHeight = immortalityImage.getHeight();
		overlayImage = load("overlay");
		pauseButtonImage = load("pause");
		rightButtonImage = load("right");
		resultBannerImage = load("banner");
		resultBannerWidth = resultBannerImage.getWidth();
		bannerHeight = resultBannerImage.getHeight();
		resultLineImage = load("line");
		resultLineWidth = resultLineImage.getWidth();
		totalLabelImage = load("total");
		totalLabelWidth = totalLabelImage.getWidth();
		totalLabelHeight = totalLabelImage.getHeight();
		sparkleImage = load("sparkle");
		sparkleWidth = sparkleImage.getWidth();
		sparkleHeight = sparkleImage.getHeight();
		rankImage = load("rank");
		rankWidth = rankImage.getWidth();
		rankHeight = rankImage.getHeight();
	}

	// frees the run's images and loads the menu's again
	static final void releaseRunImages() {
		bufferImage = null;
		runSprite = slideSprite = jumpSprite = attackSprite = bounceSprite = rollSprite = null;
		coinSprite = doubleCoinSprite = enemyStandSprite = enemyDeathSprite = curtainSprite = doorSprite = null;
		o1Image = o2Image = o3Image = o4Image = olImage = ol2Image = null;
		megaObstacleImage = megaBackLegImage = backObstacleImage = frontObstacleImage = null;
		floor1Image = floor2Image = floor3Image = pitImage = railsImage = ceilingImage = null;
		bg2Image = bg3Image = bg4Image = lusterImage = null;
		meterImage0 = meterImage1 = meterImage2 = meterImage3 = null;
		vase1Image = vase2Image = vase3Image = columnImage = panelImage = floorTileImage = null;
		heartImage = emptyHeartImage = immortalityImage = overlayImage = pauseButtonImage = rightButtonImage = null;
		resultBannerImage = resultLineImage = totalLabelImage = sparkleImage = rankImage = null;
		System.gc();
		loadMenuImages();
	}

	// Methods - Screens
	static final void fillScreenBlack(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, DisplayConfig.width, DisplayConfig.height);
	}

	static final void renderLoading(Graphics g) {
		fillScreenBlack(g);
	}

	/**
	 * Centres the intro image on black by halving the spare width and height.
	 */
	static final void paintIntro(Graphics g) {
		fillScreenBlack(g);
		g.drawImage(introImage, (DisplayConfig.width - introImage.getWidth()) >> 1,
			(DisplayConfig.height - introImage.getHeight()) >> 1, 0);
	}

	static final void paintMenuBackground(Graphics g) {
		g.setColor(0x2a1a12);
		g.fillRect(0, 0, DisplayConfig.width, DisplayConfig.height);
	}

	/**
	 * Paints two copies at the same distance either side of the screen centre, each centred on its
	 * x. With a width of 240, an offset of 50 and chainWidth 8, the copies go at x 66 and 166.
	 */
	static final void paintChain(Graphics g, int y, int offset) {
		g.drawImage(chainImage, (DisplayConfig.width >> 1) - offset - (chainWidth >> 1), y, 0);
		g.drawImage(chainImage, (DisplayConfig.width >> 1) + offset - (chainWidth >> 1), y, 0);
	}

	/**
	 * Uses chainWidth as well, so the ends sit under the chains that paintChain draws with the
	 * same offset.
	 */
	static final void paintChainEnd(Graphics g, int y, int offset) {
		g.drawImage(chainEndImage, (DisplayConfig.width >> 1) - offset - (chainWidth >> 1), y, 0);
		g.drawImage(chainEndImage, (DisplayConfig.width >> 1) + offset - (chainWidth >> 1), y, 0);
	}

	// Methods - Soft keys: the buttons in the bottom corners
	static final void paintLeftEdgeImage(Graphics g, Image image) {
		// Bottom-left corner, inset by screenMargin on both axes.
		g.drawImage(image, screenMargin, DisplayConfig.height - image.getHeight() - screenMargin, 0);
	}

	static final void paintRightEdgeImage(Graphics g, Image image) {
		g.drawImage(image, DisplayConfig.width - image.getWidth() - screenMargin,
			DisplayConfig.height - image.getHeight() - screenMargin, 0);
	}

	/**
	 * The touch zone runs from the corner to one margin past the image's inset, so it is two
	 * margins wider and taller than the image. With a 40x20 image, a margin of 8 and a height of
	 * 320, it matches x up to 56 and y from 284.
	 */
	static final boolean isInLeftButton(int x, int y, Image image) {
		return x <= image.getWidth() + 2 * screenMargin
			&& y >= DisplayConfig.height - image.getHeight() - 2 * screenMargin;
	}

	/**
	 * Mirror of isInLeftButton for the bottom-right corner.
	 */
	static final boolean isInRightButton(int x, int y, Image image) {
		return x >= DisplayConfig.width - image.getWidth() - 2 * screenMargin
			&& y >= DisplayConfig.height - image.getHeight() - 2 * screenMargin;
	}

	// draws an image flush with the bottom right corner; a full-screen one covers the screen
	static final void paintBottomRightImage(Graphics g, Image image) {
		paintShiftedImage(g, image, 0, 0);
	}

	/**
	 * dx and dy move the image from the spot where it sits flush with the bottom-right corner;
	 * negative values move it towards the middle.
	 */
	static final void paintShiftedImage(Graphics g, Image image, int dx, int dy) {
		g.drawImage(image, DisplayConfig.width - image.getWidth() + dx, DisplayConfig.height - image.getHeight() + dy, 0);
	}

	// Methods - Windows: the frame of a box, tiled from the edge frames of a 3x3 sprite
	private static void paintBox(Graphics g, Sprite sprite, int x, int y, int width, int height) {
		int tile = sprite.getWidth();
		for (int ty = y; ty < y + height; ty += tile) {
			int py = Math.min(ty, y + height - tile);
			int row = (ty == y) ? 0 : ((py == y + height - tile) ? 2 : 1);
			for (int tx = x; tx < x + width; tx += tile) {
				int px = Math.min(tx, x + width - tile);
				int col = (tx == x) ? 0 : ((px == x + width - tile) ? 2 : 1);
				if (row != 1 || col != 1) {
					sprite.setFrame(row * 3 + col);
					sprite.setPosition(px, py);
					sprite.paint(g);
				}
			}
		}
	}

	/**
	 * Only stores the geometry that paintSpriteBox, drawMessageBoxAt and paintMessageAt read
	 * later.
	 */
	static final void setBoxFrame(int width, int height, int y) {
		boxWidth = width;
		boxHeight = height;
		boxX = (DisplayConfig.width - width) >> 1;
		contentY = y;
	}

	// a window at the top of the screen or in its middle, with its title
	static final void setMessageBox(int width, int height, boolean top, String title) {
		// A box that is not at the top is centred vertically; on a 320-pixel screen, a box 120
		// high starts at y 100.
		setBoxFrame(width, height, top ? screenMargin : (DisplayConfig.height - height) >> 1);
		messageTitle = title;
	}

	static final void paintSpriteBox(Graphics g, Sprite sprite) {
		paintBox(g, sprite, boxX, contentY, boxWidth, boxHeight);
	}

	// the window's title, in its header or on the result banner
	static final void paintMessage(Graphics g, int font, boolean onBanner) {
		paintMessageAt(g, font, onBanner, 0, 0);
	}

	private static void paintMessageAt(Graphics g, int font, boolean onBanner, int dx, int dy) {
		int lineHeight = FontManager.getLineHeight(font);
		int y = onBanner ? contentY + bannerMargin / 3 + ((bannerHeight - lineHeight) >> 1)
			: contentY + (((windowHeaderHeight >> 1) - lineHeight) >> 1);
		FontManager.drawText(g, ((DisplayConfig.width - FontManager.measureText(messageTitle, font)) >> 1) + dx,
			y + dy, messageTitle, font);
	}

	static final void drawMessageBox(Graphics g, int font, boolean onBanner) {
		drawMessageBoxAt(g, font, onBanner, 0, 0);
	}

	/**
	 * The offset moves the frame and the title together.
	 */
	static final void drawMessageBoxAt(Graphics g, int font, boolean onBanner, int dx, int dy) {
		paintBox(g, windowSprite, boxX + dx, contentY + dy, boxWidth, boxHeight);
		paintMessageAt(g, font, onBanner, dx, dy);
	}

	static final void setPanelSize(int width, int height) {
		panelWidth = width;
		panelHeight = height;
	}

	/**
	 * Centred horizontally with the window sprite; it uses only the size from setPanelSize, not
	 * the box fields.
	 */
	static final void paintPanel(Graphics g, int y) {
		paintBox(g, windowSprite, (DisplayConfig.width - panelWidth) >> 1, y, panelWidth, panelHeight);
	}

	// Methods - Text
	static final Vector wrapText(String text, int width, int font) {
		Vector lines = new Vector();
		String line = "";
		int i = 0;
		int length = text.length();
		while (i < length) {
			char c = text.charAt(i);
			if (c == '\n') {
				lines.addElement(line);
				line = "";
				i++;
			} else if (c == ' ') {
				i++;
			} else {
				int end = i;
				while (end < length && text.charAt(end) != ' ' && text.charAt(end) != '\n') {
					end++;
				}
				String word = text.substring(i, end);
				if (line.length() == 0) {
					line = word;
				} else if (FontManager.measureText(line + " " + word, font) > width) {
					lines.addElement(line);
					line = word;
				} else {
					line = line + " " + word;
				}
				i = end;
			}
		}
		// A last line is added only if it holds text, so a trailing newline adds no blank line.
		if (line.length() > 0) {
			lines.addElement(line);
		}
		return lines;
	}

	/**
	 * The list always uses font 2, and new text starts scrolled to the top.
	 */
	static final void setupTextList(String text, int width, int height) {
		listLines = wrapText(text, width, 2);
		listHeight = height;
		listScroll = 0;
	}

	private static int listLineHeight() {
		return FontManager.getLineHeight(2) + lineGap;
	}

	/**
	 * Truncates: a list 100 pixels high with lines of 12 plus a 4-pixel gap shows 6 lines.
	 */
	private static int visibleLines() {
		return listHeight / listLineHeight();
	}

	// text that fits is centred in the list's height, longer text scrolls
	static final void paintTextList(Graphics g, int y) {
		int count = listLines.size();
		listY = y;
		if (count <= visibleLines()) {
			y += (listHeight - count * listLineHeight()) >> 1;
		}
		for (int i = listScroll; i < count && i < listScroll + visibleLines(); i++) {
			String s = (String) listLines.elementAt(i);
			FontManager.font2.drawText(g, (DisplayConfig.width - FontManager.measureText(s, 2)) >> 1, y, s);
			y += listLineHeight();
		}
	}

	/**
	 * Moves one line towards the end, stopping once the last line is visible.
	 */
	static final void scrollUp() {
		if (listScroll + visibleLines() < listLines.size()) {
			listScroll++;
		}
	}

	static final void scrollDown() {
		if (listScroll > 0) {
			listScroll--;
		}
	}

	static final void setDragY(int y) {
		dragY = y;
	}

	/**
	 * Dragging up raises the scroll by whole lines, truncated towards zero, so a move shorter than
	 * one line has no effect. A move from y 200 to 150 with 16-pixel lines scrolls 3 lines. The
	 * max with 0 comes last, so a list shorter than the view stays at 0.
	 */
	static final void dragTo(int y) {
		listScroll += (dragY - y) / listLineHeight();
		listScroll = Math.max(0, Math.min(listScroll, listLines.size() - visibleLines()));
	}

	// arrows above and below the list where more text lies
	static final void paintScrollArrows(Graphics g) {
		int x = (DisplayConfig.width - arrowWidth) >> 1;
		if (listScroll > 0) {
			instructionArrowSprite.setTransform(Sprite.TRANS_ROT180);
			instructionArrowSprite.setPosition(x, listY - arrowHeight);
			instructionArrowSprite.paint(g);
			instructionArrowSprite.setTransform(Sprite.TRANS_NONE);
		}
		if (listScroll + visibleLines() < listLines.size()) {
			instructionArrowSprite.setPosition(x, listY + visibleLines() * listLineHeight());
			instructionArrowSprite.paint(g);
		}
	}

	// Methods - Digits: "0123456789xm" drawn from one image
	static final void drawDigitText(Graphics g, String s, int x, int y) {
		int w = numberSizes[1][0];
		for (int i = 0; i < s.length(); i++) {
			int glyph = DIGITS.indexOf(s.charAt(i));
			if (glyph >= 0) {
				g.drawRegion(digitsImage, glyph * w, 0, w, numberSizes[1][1], Sprite.TRANS_NONE,
					x + i * w, y, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * The trailing "x" is a glyph in the digit strip.
	 */
	static final void updateMoneyText() {
		shownMoney = GameData.money;
		moneyText = shownMoney + "x";
	}

	// the player's money, at the bottom between the soft keys
	static final void paintMoney(Graphics g) {
		if (shownMoney != GameData.money) {
			updateMoneyText();
		}
		drawDigitText(g, moneyText, (DisplayConfig.width - moneyText.length() * numberSizes[1][0]) >> 1,
			DisplayConfig.height - screenMargin - numberSizes[1][1]);
	}

	// Methods - Results
	static final int getBarWidth(String text, int font) {
		return FontManager.measureText(text, font) + (endCapWidth << 1);
	}

	static final void drawScoreText(Graphics g, int x, int y, String text, int font, int ticks) {
		// The text starts after the left end cap and is centred vertically in the box.
		paintBox(g, windowSprite, x, y, getBarWidth(text, font), scoreBoxHeight);
		FontManager.drawText(g, x + endCapWidth, y + ((scoreBoxHeight - FontManager.getLineHeight(font)) >> 1), text, font);
	}

	static final void drawSparkle(Graphics g, int x, int y, boolean left) {
		// Mirrored when it is not on the left, so the two sparkles face each other.
		g.drawRegion(sparkleImage, 0, 0, sparkleWidth, sparkleHeight,
			left ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR, x, y, Graphics.TOP | Graphics.LEFT);
	}

	// Methods - Choice of a two-option menu
	static final void selectPreviousChoice() {
		// Stops at 0 instead of wrapping around to the other option.
		if (choice > 0) {
			choice--;
		}
	}

	static final void selectNextChoice() {
		if (choice < 1) {
			choice++;
		}
	}

	static final int getChoice() {
		return choice;
	}
}
