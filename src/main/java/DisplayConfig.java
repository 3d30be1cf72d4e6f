/**
 * Static configuration for display resolution.
 * Parses the display dimensions from a placeholder string ("%display%")
 * formatted as "WIDTHxHEIGHT".
 */
public final class DisplayConfig {

	/**
	 * Display resolution as "WIDTHxHEIGHT" string.
	 */
	private final static String fullCanvasSize = "%display%";

	/** Parsed canvas width in pixels (set from fullCanvasSize in static initializer). */
	public static int fullCanvasWidth = 0;

	/** Parsed canvas height in pixels (set from fullCanvasSize in static initializer). */
	public static int fullCanvasHeight = 0;

	/** Canvas width and height in pixels, set by MainScreen when it first paints. */
	public static int width = 0;
	public static int height = 0;

	/**
	 * Static initializer: parses fullCanvasSize string into integer width/height.
	 * Expected format: "WIDTHxHEIGHT". Silently ignores parse errors.
	 */
	static {
		System.out.println("fullCanvasSize: " + fullCanvasSize);
		try {
			// For "240x320" this gives 240 and 320. With no 'x' or a non-numeric part the
			// exception is swallowed. Both sizes then stay 0, or only the height stays 0 if just
			// the height part fails to parse.
			fullCanvasWidth  = Integer.valueOf(fullCanvasSize.substring(0, fullCanvasSize.indexOf("x")));
			fullCanvasHeight = Integer.valueOf(fullCanvasSize.substring(fullCanvasSize.indexOf("x") + 1));
		} catch (Exception e) {}
	}
}
