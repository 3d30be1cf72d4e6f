/*
 * Drives the first screen as an integer state machine. State 0 waits in render for a nonzero
 * canvas size, and state 1 loads assets. State 3 shows the intro and state 7 the splash, for 2000
 * ms each, and input cuts either short. After the splash the layout is computed and state 2 shows
 * a 2x3 language grid with a bobbing cursor. Choosing a language sets the text path and opens the
 * sound prompt (state 4). Answering it sets SettingsStore.sfxEnabled and installs a TitleScreen as
 * Director's screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainScreen implements GameListener {
	// Canvas
	private Canvas canvas;

	// Screen
	private int state;
	/**
	 * Milliseconds left in the intro or splash state; set to 0 by input to skip.
	 */
	private long timer;

	// Panel
	private int bobOffset;
	/**
	 * Accumulates elapsed milliseconds; bobStep is +1 or -1 and bobOffset moves between 0 and 6.
	 */
	private int frameTick;
	private int bobStep;

	// Board
	private int boardX;
	private int boardY;
	private int tileGap;
	/**
	 * Column 0..1 and row 0..2 of the language grid cursor.
	 */
	private int cursorCol;
	private int cursorRow;
	private int boardWidth;
	private int boardHeight;

	// Language
	private static String languageCode = "en";

	// Sound prompt
	private String questionText;
	private int questionX;
	private int questionY;

	// Methods - Core
	MainScreen(Canvas canvas) {
		// Boot
		new Bootstrap();

		// Canvas
		this.canvas = canvas;

		// Screen
		this.state = 0;
		
		// Panel
		this.bobOffset = 0;
		this.frameTick = 0;
		this.bobStep = 1;
	}

	public final void onShow() {}

	public final void tick(int elapsedMs) {
		switch (state) {
			case 0:
				break;
			case 1: {
				// Assets
				GameAssets.loadWindowSprites();
				GameAssets.loadIntroImages();
				GameAssets.loadMenuImages();

				// State
				state = 3;
				timer = 2000;
				break;
			}
			case 2: {
				// At most one step per tick. The remainder over 60 ms carries over, and the offset
				// bounces 0, 1, ..., 6, 5, ... 0.
				frameTick += elapsedMs;
				if (frameTick > 60) {
					frameTick -= 60;
					bobOffset += bobStep;
					if (bobOffset >= 6) {
						bobStep = -bobStep;
					}
					if (bobOffset <= 0) {
						bobStep = -bobStep;
					}
				}
				break;
			}
			case 3: {
				// Returns before repaint, so during the countdown the screen is repainted only on
				// the tick that changes state.
				if(timer > 0) {		
					timer -= elapsedMs;
					return;
				} else {
					state = 7;
					timer = 2000;
				}
				break;
			}
			case 6:
			case 4:
				break;
			case 7: {
			    if(timer > 0) {
			    	timer -= elapsedMs;
			    	return;
			    } else {
			    	tileGap = GameAssets.spacing;
					// Centres two columns and three rows with gaps between them; e.g. width 240,
					// flagsWidth 100 and gap 10 give (240 - 200 - 10) >> 1 = 15.
					boardX = (DisplayConfig.width - 2 * GameAssets.flagsWidth - tileGap) >> 1;
					boardY = (DisplayConfig.height - 3 * GameAssets.flagsHeight - 2 * tileGap) >> 1;
					boardWidth = 2 * GameAssets.flagsWidth + tileGap;
					boardHeight = 3 * GameAssets.flagsHeight + 2 * tileGap;
					
					// Only state 7 draws the splash, so it is released before moving on.
					GameAssets.splashImage = null;
					System.gc();
					state = 2;
				}
			    break;
			}
		    default:
		    	break;
		}
	    canvas.repaint();
	}

	public final void render(Graphics g) {
		switch (state) {
			case 0: {
				// Screen
				Director.screenWidth = canvas.getWidth();
				Director.screenHeight = canvas.getHeight();	
				
				// Display 
				DisplayConfig.width = Director.screenWidth;
				DisplayConfig.height = Director.screenHeight;
		
				GameAssets.setLayout(DisplayConfig.width, DisplayConfig.height);
				GameAssets.fillScreenBlack(g);
				
				// Next state
				if ((Director.screenWidth != 0) && (Director.screenHeight != 0)) {
					state = 1;
				}
				break;
			}
			case 1:
			case 5:
			case 6: 
				break;
			case 2: {
				// Background 
				GameAssets.paintMenuBackground(g);	
				
				for (int i = 0; i < 6; i++) {
					// Tile i sits at column i % 2 and row i / 2; e.g. i = 3 is column 1, row 1,
					// which matches the option index in selectLanguage.
					GameAssets.flagsSprite.setFrame(i);
					GameAssets.flagsSprite.setPosition(
						boardX + (i % 2) * (GameAssets.flagsWidth + tileGap),
						boardY + (i / 2) * (GameAssets.flagsHeight + tileGap)
					);
					GameAssets.flagsSprite.paint(g);

					if ((i % 2 == cursorCol) && (i / 2 == cursorRow)) {							
						g.drawImage(GameAssets.cursorImage,
							boardX + (i % 2) * (GameAssets.flagsWidth + tileGap) + GameAssets.cursorWidth,
							boardY + (i / 2) * (GameAssets.flagsHeight + tileGap) + GameAssets.cursorHeight - bobOffset,
							0
						);
					}
				}
				break;
			}
			case 3: {
				GameAssets.paintIntro(g);				
				break;
			}
			case 4: {	
				GameAssets.paintMenuBackground(g);
				
				GameAssets.paintSpriteBox(g, GameAssets.windowSprite);
				g.drawImage(
					GameAssets.headerFlagMenuImage,
					(DisplayConfig.width - GameAssets.headerFlagMenuWidth) >> 1,
					GameAssets.contentY + GameAssets.windowHeaderHeight / 3,
					0
				);
				GameAssets.paintRightEdgeImage(g, GameAssets.denyButtonImage);
				GameAssets.paintLeftEdgeImage(g, GameAssets.acceptButtonImage);
				GameAssets.paintMessage(g, 0, false);
				FontManager.font1.drawText(g, questionX, questionY, questionText);
				break;
			}
			case 7: {
				g.setColor(0);
			    g.fillRect(0, 0, DisplayConfig.width, DisplayConfig.height);
			    g.drawImage(GameAssets.splashImage, 0, 0, 0);
			    break;
			}
			default:
				break;
		}
	}

	public final void onHide() {
	}

	// Methods - Inputs
	public final void handleInput() {
		switch (state) {
			case 2: {
				// Each call moves the cursor one cell and clamps it to the 2x3 grid.
				if (GameKeys.leftHeld) {
					cursorCol--;
					if (cursorCol < 0) {
						cursorCol = 0;
					}
				}
				if (GameKeys.rightHeld) {
					cursorCol++;
					if (cursorCol > 1) {
						cursorCol = 1;
					}
				}
				if (GameKeys.upHeld) {
					cursorRow--;
					if (cursorRow < 0) {
						cursorRow = 0;
					}
				}
				if (GameKeys.downHeld) {
					cursorRow++;
					if (cursorRow > 2) {
						cursorRow = 2;
					}
				}
				if (GameKeys.fireHeld) {
					selectLanguage();
				}
				break;
			}
			case 3: {
				// Zeroing the timer makes the next tick leave the intro.
				timer = 0;
				break;
			}
			case 4: {
				if (GameKeys.softLeftHeld) {
					enableSound();
				}
				if (GameKeys.softRightHeld) {
					disableSound();
				}
				break;
			}
			case 7: {
		    	timer = 0;
		        break;
			}
			case 0:
			case 1:
			case 5:
			case 6: 
				break;
			default:
				break;
		}
	}

	private void enableSound() {
		SettingsStore.sfxEnabled = true;
		openMenu();
	}

	private void disableSound() {
		SettingsStore.sfxEnabled = false;
		openMenu();
	}

	// Methods - Touch
	public final void onPointerPressed(int x, int y) {
		switch (state) {
			case 0:
			case 1:
			case 5:
			case 6: 
				break;
			case 2: {
				if (x > boardX && x < boardX + boardWidth) {
					if (y > boardY && y < boardY + boardHeight) {
						// Each half of the width is a column and each third of the height is a
						// row; e.g. boardWidth 210 and x - boardX = 120 gives 120 / 105 = 1.
						cursorCol = (x - boardX) / (boardWidth / 2);
						cursorRow = (y - boardY) / (boardHeight / 3);					
						selectLanguage();
					}
				}
				break;
			}
			case 3: {
				timer = 0;
				break;
			}
			case 4:
				if (GameAssets.isInLeftButton(x, y, GameAssets.acceptButtonImage)) {
					enableSound();
					return;
				}
				if (GameAssets.isInRightButton(x, y, GameAssets.denyButtonImage)) {
					disableSound();
					return;
				}
				break;
			case 7: {
				timer = 0;
				break;
			}
			default:
				break;
		}
	}

	public final void onPointerReleased(int x, int y) {
	  
	}

	public final void onPointerDragged(int x, int y) {
	}

	public final void pause() {
	}

	// Methods - Languages
	private void selectLanguage() {
		// Row-major index: row 2, column 1 gives 5. Values outside 0..5 keep the "en" default.
		int option = (cursorRow << 1) + cursorCol;

		languageCode = "en";
		if (option == 0) {
			languageCode = "en";
		} else if (option == 1) {
			languageCode = "de";
		} else if (option == 2) {
			languageCode = "fr";
		} else if (option == 3) {
			languageCode = "es";
		} else if (option == 4) {
			languageCode = "pt";
		} else if (option == 5) {
			languageCode = "it";
		}

		System.gc();
		// The path is set before the getText calls below, so the prompt text comes from the chosen
		// language's file.
		LocalizedText.textPath = "/lang/"+languageCode+"/text.txt";

		// the sound prompt
		GameAssets.setMessageBox(7 * DisplayConfig.width / 8, DisplayConfig.height >> 1, false, GameMidlet.texts.getText("SOUND").toUpperCase());
		questionText = GameMidlet.texts.getText("ENABLE_SOUND").toUpperCase();
		// Centred using the measured width of the prompt text.
		questionX = (DisplayConfig.width - FontManager.measureText(questionText, 1)) >> 1;
		questionY = GameAssets.contentY + (DisplayConfig.height >> 1) - (FontManager.getLineHeight(1) << 1);
		state = 4;
	}

	// Methods - Screens
	private void openMenu() {
		// Assigns the new screen to both Director fields in one statement.
		Director.screen = Director.nextScreen = new TitleScreen(canvas, false);
	}

}
