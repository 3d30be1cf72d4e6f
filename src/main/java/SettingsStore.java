import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Loads user settings from the MIDP record store on game startup.
 * Settings are stored in a RMS record named "settings".
 */
public final class SettingsStore {

	/** Whether sound effects are enabled or disabled. */
	public static boolean sfxEnabled;

	/** SFX volume level (0-100). */
	private static int sfxVolume;

	/** Whether background music is enabled or disabled. */
	private static boolean musicEnabled;

	/** Music volume level (0-100). */
	private static int musicVolume;

	/** Whether vibration is enabled or disabled. */
	private static boolean vibrateEnabled;

	/** Reference to the open record store; null when not accessed. */
	private static RecordStore rs;

	/**
	 * Loads all user settings from the RMS record named "settings".
	 * On first run (no settings record exists), creates default settings with audio enabled.
	 */
	public static void load() {
		boolean loaded = true;

		try {
			// Opened without create, so on the first run this throws and the defaults below are
			// used.
			rs = RecordStore.openRecordStore("settings", false);
			int id = rs.enumerateRecords(null, null, false).nextRecordId();
			byte[] data = rs.getRecord(id);
			DataInputStream dis= new DataInputStream(new ByteArrayInputStream(data));

			// The layout is boolean, byte, boolean, byte, boolean, 5 bytes in all, and must match
			// the write order below. Volumes up to 100 fit the signed byte.
			sfxEnabled = dis.readBoolean();
			sfxVolume = dis.readByte();
			musicEnabled = dis.readBoolean();
			musicVolume = dis.readByte();
			vibrateEnabled = dis.readBoolean();
			rs.closeRecordStore();
		} catch (Exception e) {
			loaded = false;
			try {
				// rs may still be null when no store existed, and that exception is swallowed too.
				rs.closeRecordStore();
			} catch (Exception e2) {
			}
		}

		// if settings could not be loaded, initialize to defaults and save
		if (!loaded) {
			sfxEnabled     = true;
			sfxVolume      = 100;
			musicEnabled   = true;
			musicVolume    = 100;
			vibrateEnabled = true;

			try {
				// Check if the record store has records already - do not write it
				// before checking out if it the first game run.
				rs = RecordStore.openRecordStore("settings", true);
				// Defaults are written only into an empty store. A store whose record failed to
				// read keeps that record, and the defaults hold just for this session.
				if (rs.getNumRecords() == 0) {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(bos);
					dos.writeBoolean(sfxEnabled);
					dos.writeByte(sfxVolume);
					dos.writeBoolean(musicEnabled);
					dos.writeByte(musicVolume);

					dos.writeBoolean(vibrateEnabled);
					byte[] data = bos.toByteArray();
					rs.addRecord(data, 0, data.length);
				}

				rs.closeRecordStore();
			} catch (Exception e){
			}
		}
	}
}
