import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas that owns the game loop: each frame it ticks the current
 * screen, then repaints it and waits for that paint. Key and pointer input go
 * to the current screen.
 */
public final class GameCanvas extends Canvas implements Runnable {

	/** Milliseconds a frame lasts. */
	private static final int FRAME_TIME = 40;

	/** The screen being run. */
	static GameListener currentScreen = null;

	private final GameKeys keys;

	GameCanvas() {
		setFullScreenMode(true);
		keys = new GameKeys(this);
		Director.screen = currentScreen = new MainScreen(this);
		new Thread(this).start();
	}

	public final void run() {
		long last = System.currentTimeMillis();
		while (true) {
			long now = System.currentTimeMillis();
			synchronized (this) {
				if (Director.nextScreen != null) {
					Director.screen = Director.nextScreen;
					Director.nextScreen = null;
					Director.screen.onShow();
				}
				currentScreen = Director.screen;
				currentScreen.tick((int) (now - last));
			}
			last = now;
			repaint();
			serviceRepaints();
			long spent = System.currentTimeMillis() - now;
			try {
				Thread.sleep(Math.max(1, FRAME_TIME - spent));
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	protected final void paint(Graphics g) {
		currentScreen.render(g);
	}

	protected final void hideNotify() {
		currentScreen.onHide();
	}

	protected final synchronized void keyPressed(int keyCode) {
		keys.keyPressed(keyCode);
		currentScreen.handleInput();
	}

	protected final synchronized void keyReleased(int keyCode) {
		keys.keyReleased(keyCode);
	}

	protected final synchronized void pointerPressed(int x, int y) {
		currentScreen.onPointerPressed(x, y);
	}

	protected final synchronized void pointerReleased(int x, int y) {
		currentScreen.onPointerReleased(x, y);
	}

	protected final synchronized void pointerDragged(int x, int y) {
		currentScreen.onPointerDragged(x, y);
	}
}
