/**
 * MIDlet entry point for the game.
 * Initializes localization, settings, and the music player on construction.
 * Manages the game canvas display and handles app lifecycle callbacks.
 */
public class GameMidlet extends javax.microedition.midlet.MIDlet {

	/** Singleton reference to the MIDlet instance for cross-class access. */
	public static GameMidlet instance;

	/** Shared GameCanvas instance; created lazily on first app start. */
	private static GameCanvas canvas = null;

	/** Shared localization/text instance. */
	public static LocalizedText texts = null;

	/** Background music track file paths (2 tracks). */
	private final static String musicFilePaths[] = {
		"/menu.mid",
		"/game.mid"
	};

	/** MIME type indices for each music track (0 = audio/midi). */
	private final static byte musicFileMimeTypes[] = {
		0,
		0
	};

	/** Player slot flags for each music track. */
	private final static byte musicFileFlags[] = {
		4,
		0
	};

	/** Index of the run's music track. */
	public static int gameTrack = 1;

	/** Global music player instance managing background music playback. */
	public static SoundPlayer soundPlayer = null;

	/**
	 * MIDlet lifecycle: initialization.
	 * Sets up singleton reference, loads localization, reads persisted settings,
	 * creates the music player and sets its playlist.
	 */
	public GameMidlet() {
		// Set first, because startApp and quit reach the MIDlet through this field.
		instance = this;

		texts = new LocalizedText();

		// Settings are read before the sound player is created.
		SettingsStore.load(); // load settings from the record store

		soundPlayer = new SoundPlayer(1); // initialize the music player with 1 player slot
		// The three arrays are parallel by track index: 0 is the menu track and 1 is the game
		// track, matching gameTrack.
		soundPlayer.setPlaylist(musicFilePaths, musicFileMimeTypes, musicFileFlags); // set the list of music for the sound player
	}

	/**
	 * MIDlet lifecycle: called when the app starts or resumes.
	 * Creates the GameCanvas on first launch and sets it as the current display.
	 */
	public void startApp() {
		// maintain a single GameCanvas instance for application lifetime
		if (canvas == null ){
			// The one canvas is kept across pause and resume, so a later startApp shows the same
			// instance.
			canvas = new GameCanvas();
		}
		javax.microedition.lcdui.Display.getDisplay(GameMidlet.instance).setCurrent(canvas);
	}


	/**
	 * MIDlet lifecycle: called when the app is paused (e.g., phone call, low memory).
	 * Delegates to the current screen's pause() method.
	 */
	public void pauseApp() {
		// Any exception, including a null currentScreen, is swallowed so that pausing never fails
		// the lifecycle call.
		try {
			GameCanvas.currentScreen.pause();
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * MIDlet lifecycle: called when the app is being destroyed.
	 * Stops all music and disables the sound player before cleanup.
	 * @param unconditional true if the app is being forcefully terminated
	 */
	public void destroyApp(boolean unconditional) {
		soundPlayer.stopAll();
		// This also calls stopAll, which does nothing now that the slot is already empty.
		soundPlayer.setEnabled(false);
	}

	/**
	 * Terminates the MIDlet: calls destroyApp() then notifyDestroyed().
	 */
	static void quit() {
		// destroyApp must run before notifyDestroyed, because MIDP does not call destroyApp after
		// notifyDestroyed.
		GameMidlet.instance.destroyApp(true);
		GameMidlet.instance.notifyDestroyed();
	}
}
