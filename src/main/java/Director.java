/**
 * Shared screen state: the screen that runs, the one to switch to,
 * the screen size and the prefix of every resource path.
 */
public final class Director {

	/** The screen GameCanvas runs. */
	static GameListener screen = null;

	/** The screen to switch to; GameCanvas calls its onShow() and clears it. */
	static GameListener nextScreen = null;

	/** A screen shown between two others; none is used. */
	static GameListener transitionScreen = null;

	/** Canvas size, read when MainScreen first paints. */
	static int screenWidth = 0;
	static int screenHeight = 0;

	/** Put before every image path by GameUtils.loadImage. */
	static String resourcePrefix = "";
}
