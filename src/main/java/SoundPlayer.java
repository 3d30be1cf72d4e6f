import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * MIDI/audio music player with a single player slot.
 * Resources are loaded on-demand and disposed when switching tracks.
 */
public final class SoundPlayer {

	/** MIME types indexed by the playlist's MIME type entries (0 = "audio/midi", 1 = "audio/x-wav"). */
	private static final String mimeTypes[] = {"audio/midi", "audio/x-wav"};

	/** Whether audio playback is globally enabled or disabled. */
	private boolean enabled = true;

	/** Whether the music list has been set and is ready for playback. */
	private boolean loaded;

	/** Per-music slot flags. */
	private byte musicFlags[];

	/** File paths for each music track in the playlist. */
	private String musicPlaylist[];

	/** MIME type index for each track. */
	private byte musicMimeTypes[];

	/** Per-player volume levels (0-100 for each player slot). */
	private int playerVolume[] = new int[1];

	/** Player pool: each slot contains a Player instance or null. */
	private Player pool[] = new Player[1];

	/** Index of currently playing track in each slot (-1 = empty). */
	private int trackIndex[] = new int[1];

	/**
	 * Constructs a SoundPlayer and initializes its player slot to full volume and no track.
	 */
	public SoundPlayer(int numMusic) {
		int i = 1;

		while (i-- != 0) {
			this.playerVolume[i] = 100; // full volume by default
			this.trackIndex[i] = -1;    // empty (no track loaded)
		}
	}

	/**
	 * Creates a Player for the given file path and MIME type, and realizes it.
	 * Does not prefetch. On error, closes the player and returns null.
	 */
	private Player loadSound(Player player, String filePath, int mimeIndex) {
		try {
			// A missing resource gives a null stream, and createPlayer then throws. The incoming
			// player is null after releasePlayer, so only a player that failed realize gets
			// closed.
			player = Manager.createPlayer(getClass().getResourceAsStream(filePath), mimeTypes[mimeIndex]);
			player.realize();
			return player;
		} catch (Throwable e) {
			if (player != null) {
			   player.close();
			}
			return null;
		}
	}

	/**
	 * Sets the music list with file paths, MIME types, and slot flags.
	 * Releases the player of any previously set list first.
	 * @return always true
	 */
	public final boolean setPlaylist(String musicFilePaths[], byte musicFileMimeTypes[], byte musicFileFlags[]) {
		// dispose previous playlist if any
		if(this.loaded == true) {
			// Releases the slot only if its track index lies within the old playlist.
			for(int i = 0; i < this.musicFlags.length; i++) {
				if(this.trackIndex[0] == i) {
					this.trackIndex[0] = -1;
					this.releasePlayer(0);
				}
			}
			this.musicFlags = null;

			this.loaded = false;
		}

		// assign the new arrays; players are created on demand
		this.musicFlags = musicFileFlags;
		this.musicPlaylist = musicFilePaths;
		this.musicMimeTypes = musicFileMimeTypes;
		this.loaded = true;

		return true;
	}

	/**
	 * Starts looped playback of a track in the player slot.
	 * Loads the player on-demand if another track is in the slot.
	 * Returns false if the player could not be created or started, true otherwise.
	 */
	public final boolean playTrack(int index, int slot) {
		if (!this.enabled || this.loaded == false) {
			// Disabled or unset playback reports success, so callers cannot tell it apart from
			// real playback.
			return true; // music disabled or not loaded -> succeed silently
		}

		// A started player is never interrupted, even when a different index is requested. That
		// request is ignored and returns true, so switching tracks needs stopAll first.
		if (this.pool[0] != null) {
			// do not interrupt itself
			if(this.pool[0].getState() == Player.STARTED) {
				return true;
			}
		}

		// do not play if volume for this player is zero
		if(this.playerVolume[0] == 0) {
			return true;
		}

		// if we are playing something else then release the player
		// and create player for the new media file
		if(this.trackIndex[0] != index) {
			this.releasePlayer(0);
			this.pool[0] = loadSound(this.pool[0], this.musicPlaylist[index], this.musicMimeTypes[index]);
		}
		// if playing same music then reset the player
		else {
			// rewind to the beginning; errors are ignored
			try {
				this.pool[0].stop();
				// MMAPI clamps a negative media time to zero, so this rewinds to the start.
				this.pool[0].setMediaTime(-1);
			} catch (Throwable t) {
			}
		}

		// Null only after a failed load; releasePlayer has already set trackIndex to -1.
		if(this.pool[0] == null) {
			return false;
		}

		// loop indefinitely
		this.pool[0].setLoopCount(-1);

		// start playing the track
		try {

			this.pool[0].prefetch();

			// Set volume level
			VolumeControl vc = (VolumeControl) this.pool[0].getControl("VolumeControl");
			if(vc != null) {
				vc.setLevel(this.playerVolume[0]);
			}

			// Start playing media
			this.pool[0].start();

		} catch (Throwable t) {
			// on error, mark the slot as having no track
			this.trackIndex[0] = -1;
			return false;
		}

		// The index is recorded only after a successful start. A later request for the same index
		// rewinds this player instead of reloading it.
		this.trackIndex[0] = index;
		return true;
	}

	/**
	 * Stops the player and releases its resources.
	 * Called during app shutdown.
	 */
	public final void stopAll() {
		this.releasePlayer(0);
	}

	/**
	 * Stops and releases the player: stops if prefetched or playing, closes it, and clears the slot entry.
	 */
	private void releasePlayer(int slot) {
		// Every slot argument is ignored and slot 0 is always used.
		if (this.pool[0] == null) {
			return;
		}

		try {
			int state = this.pool[0].getState();
			if (state == Player.PREFETCHED || state == Player.STARTED) {
				this.pool[0].stop();
			}
		} catch (Throwable t) {
			// ignore if errors occur during stopping
		}

		// close runs even when stop threw, and clearing the index lets the next playTrack reload.
		this.pool[0].close();
		this.pool[0] = null;
		this.trackIndex[0] = -1;
	}

	/**
	 * Enables or disables all audio playback.
	 * Stops all currently playing music if disabling.
	 */
	public final void setEnabled(boolean bool) {
		this.enabled = bool;

		if (this.enabled == false) {
			this.stopAll();
		}
	}

	/**
	 * Checks whether the slot selected by the first track's slot flag holds a track.
	 */
	public final boolean isSlotActive(int slot)	{
		int i = 0;
		// With GameMidlet's playlist the first flag is 4, so bit 0 is clear and slot 0 is checked.
		if((this.musicFlags[i] & 1) != 0) {
			i = 1;
		}
		if(this.trackIndex[i] != -1) {
			return true;
		}
		return false;
	}

	
}
