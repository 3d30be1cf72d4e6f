import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Test harness: starts the real MIDlet in MicroEmulator's headless mode inside
 * the test JVM (one start per JVM), presses keys and touches its canvas, and
 * reads the state the game keeps.
 */
final class Game {

	static final int SOFT_LEFT = -21;
	static final int SOFT_RIGHT = -22;

	static GameCanvas canvas;

	static GameCanvas start() {
		// Only the first call boots the emulator; later calls reuse the canvas.
		if (canvas == null) {
			// The "jad" system property must be set to the descriptor path.
			Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory",
				"--propertiesjad", System.getProperty("jad"), "--resizableDevice", "240", "320", "GameMidlet" });
			waitUntil(() -> GameMidlet.instance != null
				&& Display.getDisplay(GameMidlet.instance).getCurrent() instanceof GameCanvas, 10000);
			canvas = (GameCanvas) Display.getDisplay(GameMidlet.instance).getCurrent();
		}
		return canvas;
	}

	/** Starts the game and picks a language on the flag screen: 0 en, 1 de, 2 fr, 3 es, 4 pt, 5 it. */
	static TitleScreen toMenu(int language) {
		start();
		waitUntil(() -> Director.screen instanceof MainScreen && state(Director.screen) == 3, 10000);
		press('5');
		waitUntil(() -> state(Director.screen) == 7, 5000);
		press('5');
		waitUntil(() -> state(Director.screen) == 2, 5000);
		touchFlag(language);
		// the sound prompt: deny, bottom right
		waitUntil(() -> state(Director.screen) == 4, 5000);
		touch(DisplayConfig.width - 10, DisplayConfig.height - 10);
		waitUntil(() -> Director.screen instanceof TitleScreen && state(Director.screen) == 1, 10000);
		return (TitleScreen) Director.screen;
	}

	/** Play on the main menu: the run starts. */
	static GameScreen play() {
		press('5');
		waitUntil(() -> Director.screen instanceof GameScreen && state(Director.screen) == 1, 10000);
		return (GameScreen) Director.screen;
	}

	/** Runs code between two ticks of the game loop. */
	static void sync(Runnable code) {
		// Holding the canvas lock keeps the game loop from ticking while the code runs.
		synchronized (canvas) {
			code.run();
		}
	}

	/** Puts an obstacle, coin or enemy of the given type where the runner is. */
	static TrackObject putAtRunner(GameScreen run, int type, int y) {
		return put(run, type, (Integer) get(run, "playerX") - 2, y);
	}

	static TrackObject put(GameScreen run, int type, int x, int y) {
		TrackObject[] actors = (TrackObject[]) get(run, "platforms");
		// Always slot 44, so each put kills what it placed before.
		TrackObject actor = actors[44];
		sync(() -> {
			actor.kill();
			actor.reset(x, y, type, (Integer) get(GameScreen.class, "groundLineY"), (Integer) get(run, "playerX"));
		});
		return actor;
	}

	static void touchFlag(int language) {
		// Flags sit two per row: language 3 gives column 1, row 1; the 5 pixels land inside the
		// flag.
		int x = (int) get(Director.screen, "boardX") + (language % 2) * (GameAssets.flagsWidth + GameAssets.spacing) + 5;
		int y = (int) get(Director.screen, "boardY") + (language / 2) * (GameAssets.flagsHeight + GameAssets.spacing) + 5;
		touch(x, y);
	}

	/** A key press and its release, then two frames. */
	static void press(int keyCode) {
		canvas.keyPressed(keyCode);
		canvas.keyReleased(keyCode);
		frames(2);
	}

	static void touch(int x, int y) {
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
		frames(2);
	}

	/**
	 * No frames follow, so the caller must wait before checking the result.
	 */
	static void swipe(int x, int y, int toX, int toY) {
		canvas.pointerPressed(x, y);
		canvas.pointerDragged(toX, toY);
		canvas.pointerReleased(toX, toY);
	}

	static void frames(int n) {
		try {
			// One frame is taken as 45 ms.
			Thread.sleep(n * 45L);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void waitUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			// The condition is checked before the clock, so it runs at least once; a timeout fails
			// the test instead of hanging it.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the game");
			}
			frames(1);
		}
	}

	static int intField(Object owner, String name) {
		return (Integer) get(owner, name);
	}

	static void set(Object owner, String name, Object value) {
		try {
			// Only fields declared on the object's own class are found, not inherited or static
			// ones.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Calls a method of the game's own, private or not, between two ticks. */
	static Object call(Object owner, String name) {
		// The lambda can't assign a local, so the result goes through this array.
		Object[] result = new Object[1];
		sync(() -> {
			try {
				java.lang.reflect.Method method = owner.getClass().getDeclaredMethod(name);
				method.setAccessible(true);
				result[0] = method.invoke(owner);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		});
		return result[0];
	}

	static int state(Object screen) {
		return (Integer) get(screen, "state");
	}

	/** A field of the game's own, private or not. */
	static Object get(Object owner, String name) {
		try {
			Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			// A Class owner reads a static field, with no instance.
			return field.get(owner instanceof Class ? null : owner);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
