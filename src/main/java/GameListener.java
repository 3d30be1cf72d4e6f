import javax.microedition.lcdui.Graphics;

/**
 * A screen of the game, run by GameCanvas: ticked and painted each frame,
 * and handed the key and pointer input.
 */
public interface GameListener {

	/** Called when the screen becomes the current one. */
	void onShow();

	/** Called when the canvas is hidden. */
	void onHide();

	/** Called when the MIDlet is paused. */
	void pause();

	/** Advances the screen by the elapsed milliseconds. */
	void tick(int elapsedMs);

	/** Paints the screen. */
	void render(Graphics g);

	/** Handles a key press; GameKeys holds the keys. */
	void handleInput();

	void onPointerPressed(int x, int y);

	void onPointerReleased(int x, int y);

	void onPointerDragged(int x, int y);
}
