/*
 * Turns MIDP Canvas key events into static input state that other classes read: a keyBits mask and
 * a set of held flags. keyPressed looks up the game action, refreshes the held flags and sets
 * bits. keyReleased clears bits, then drops keyDown and refreshes the flags, so after any release
 * every held flag is false. The number keys 1, 3, 7 and 9 act as diagonals: each sets two
 * direction bits and clears the two opposite ones. The constructor resets the shared static state.
 */
import javax.microedition.lcdui.Canvas;

public final class GameKeys {	
	// Canvas 
	private Canvas canvas;
	
	// Keys - keyBits: 0x0002 up, 0x0004 left, 0x0020 right, 0x0040 down, 0x0100 fire, 0x0200 soft left, 0x0400 soft right
	static int gameAction = 9999;
	/**
	 * Bits stay set across presses until their own release clears them, so several directions can
	 * be held at once.
	 */
	static int keyBits = 0;
	/**
	 * Gates every held flag; it is true only between a press and the next release.
	 */
	static boolean keyDown = false;
	static boolean softLeftHeld;
	static boolean softRightHeld;
	static boolean fireHeld;
	static boolean leftHeld;
	static boolean rightHeld;
	static boolean upHeld;
	static boolean downHeld;
	static boolean key4Held;
	static boolean key5Held;
	static boolean key6Held;
	static boolean key8Held;
	private static int softLeftCode;
	private static int softRightCode;
	
	// Methods
	GameKeys(Canvas canvas) {
		// Canvas
		this.canvas = canvas;
		
		// Keys
		GameKeys.gameAction = 9999;
		GameKeys.keyBits = 0;
		GameKeys.keyDown = false;
		
		// Key codes matching these two values never go through getGameAction.
		GameKeys.softLeftCode = -21;
		GameKeys.softRightCode = -22;
	}
	
	// Methods - Inputs
	private static void updateHeldKeys(int keyCode) {
		// Each call overwrites every flag from a single key code, so pressing a second key
		// replaces the flags set by the first.
		softLeftHeld  = keyDown && (softLeftCode   == keyCode);
		softRightHeld = keyDown && (softRightCode  == keyCode);
		
		// Either the raw digit or the mapped game action counts; e.g. KEY_NUM5, or any key whose
		// game action is FIRE, sets fireHeld.
		fireHeld  = keyDown && ((keyCode == Canvas.KEY_NUM5) || (GameKeys.gameAction == Canvas.FIRE));
		leftHeld  = keyDown && ((keyCode == Canvas.KEY_NUM4) || (GameKeys.gameAction == Canvas.LEFT));
		rightHeld = keyDown && ((keyCode == Canvas.KEY_NUM6) || (GameKeys.gameAction == Canvas.RIGHT));
		upHeld    = keyDown && ((keyCode == Canvas.KEY_NUM2) || (GameKeys.gameAction == Canvas.UP));
		downHeld  = keyDown && ((keyCode == Canvas.KEY_NUM8) || (GameKeys.gameAction == Canvas.DOWN));
		
		// These four flags react only to the raw digit keys and ignore game actions.
		key4Held = keyDown && (keyCode == Canvas.KEY_NUM4);
		key5Held = keyDown && (keyCode == Canvas.KEY_NUM5);
		key6Held = keyDown && (keyCode == Canvas.KEY_NUM6);
		key8Held = keyDown && (keyCode == Canvas.KEY_NUM8);
	}
	
	public final void keyPressed(int keyCode) {
		// Must be set before updateHeldKeys, which ANDs every flag with keyDown.
		GameKeys.keyDown = true;
		
		// 9999 is the reset value used whenever no game action is looked up, as for the two soft
		// keys.
		GameKeys.gameAction = 9999;
		if((keyCode != GameKeys.softLeftCode) && (keyCode != GameKeys.softRightCode)) {
			GameKeys.gameAction = canvas.getGameAction(keyCode);
		}		
		updateHeldKeys(keyCode);
			
		// Diagonals
		switch(keyCode) {	
			// Per the bit legend, 9 sets down and right and clears up and left. The return skips
			// the single-direction chain below.
			case Canvas.KEY_NUM9: {
				GameKeys.keyBits |= 0x0040;
				GameKeys.keyBits |= 0x0020;
				GameKeys.keyBits &= (~0x0002) & (~0x0004);
				return;
			}
			case Canvas.KEY_NUM3: {
				GameKeys.keyBits |= 0x0002;
				GameKeys.keyBits |= 0x0020;
				GameKeys.keyBits &= (~0x0040) & (~0x0004);
				return;
			}
			case Canvas.KEY_NUM7: {
				GameKeys.keyBits |= 0x0040;
				GameKeys.keyBits |= 0x0004;
				GameKeys.keyBits &= (~0x0020) & (~0x0002);
				return;
			}
			case Canvas.KEY_NUM1: {
				GameKeys.keyBits |= 0x0002;
				GameKeys.keyBits |= 0x0004;
				GameKeys.keyBits &= (~0x0040) & (~0x0020);
				return;
			}		
		}
		
		// Only the first match in this chain sets a bit. Left and right clear each other, while up
		// and down do not.
		if((keyCode == Canvas.KEY_NUM8) || (GameKeys.gameAction == Canvas.DOWN)) {
			GameKeys.keyBits |= 0x0040;
		} else if((keyCode == Canvas.KEY_NUM2) || (GameKeys.gameAction == Canvas.UP)) {
			GameKeys.keyBits |= 0x0002;
		} else if((keyCode == Canvas.KEY_NUM4) || (GameKeys.gameAction == Canvas.LEFT)) {
			GameKeys.keyBits |= 0x0004;
			GameKeys.keyBits &= (~0x0020);
		} else if((keyCode == Canvas.KEY_NUM6) || (GameKeys.gameAction == Canvas.RIGHT)) {
			GameKeys.keyBits = GameKeys.keyBits | 0x0020;
			GameKeys.keyBits &= ~0x0004;
		} else if((keyCode == Canvas.KEY_NUM5) || (GameKeys.gameAction == Canvas.FIRE)) {
			GameKeys.keyBits |= 0x0100;
		} else if(keyCode == softLeftCode) {
			keyBits |= 0x0200;
		} else if(keyCode == softRightCode) {
			keyBits |= 0x0400;
		}
	}

	public final void keyReleased(int keyCode) {	
		GameKeys.gameAction = 9999;
		if((GameKeys.softLeftCode != keyCode) && (GameKeys.softRightCode != keyCode)) {
			GameKeys.gameAction = canvas.getGameAction(keyCode);
		}		
		
		// A diagonal release clears only the two bits it set; the bits it cleared on press stay
		// cleared.
		if(keyCode == Canvas.KEY_NUM9) {
			GameKeys.keyBits &= ~(0x0040 | 0x0020);
		} else if(keyCode == Canvas.KEY_NUM3) {
			GameKeys.keyBits &= ~(0x0002 | 0x0020);
		} else if(keyCode == Canvas.KEY_NUM7) {
			GameKeys.keyBits &= ~(0x0040 | 0x0004);
		} else if(keyCode == Canvas.KEY_NUM1) {
			GameKeys.keyBits &= ~(0x0002 | 0x0004);
		} else if((keyCode == Canvas.KEY_NUM8) || (GameKeys.gameAction == Canvas.DOWN)) {
			GameKeys.keyBits &= ~0x0040;
		} else if((keyCode == Canvas.KEY_NUM2) || (GameKeys.gameAction == Canvas.UP)) {
			GameKeys.keyBits &= ~0x0002;
		} else if((keyCode == Canvas.KEY_NUM4) || (GameKeys.gameAction == Canvas.LEFT)) {
			GameKeys.keyBits &= ~0x0004;
		} else if((keyCode == Canvas.KEY_NUM6) || (GameKeys.gameAction == Canvas.RIGHT)) {
			GameKeys.keyBits &= ~0x0020;
		} else if((keyCode == Canvas.KEY_NUM5) || (GameKeys.gameAction == Canvas.FIRE)) {
			GameKeys.keyBits &= ~0x0100;
		}
		
		// Cleared before the refresh, so every held flag becomes false whichever key was released.
		GameKeys.keyDown = false;
		updateHeldKeys(keyCode);
	}
}
