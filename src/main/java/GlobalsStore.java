/*
 * Stores global progress counters from GameData as one record in the "RMS_GLOBALS" record store
 * and reads them back. save deletes the store, then writes a fixed run of ints: six counters, 30
 * achievement entries, 3 upgrade entries, 3 slot-limit entries, then seventeen more counters. load
 * reads the same run in the same order, so any field added to one method must be added at the same
 * spot in the other. Both methods share the static rs.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class GlobalsStore {

	private static RecordStore rs = null;

	static void save() {

		// clear old data
		clearStore();


		// The store was deleted just before this, so it holds only this one record, which is the
		// record load reads.
		try {
			rs = RecordStore.openRecordStore("RMS_GLOBALS", true);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			dos.writeInt(GameData.money);
			dos.writeInt(GameData.bestScore);
			dos.writeInt(GameData.levelCount);
			dos.writeInt(GameData.roundCount);
			dos.writeInt(GameData.comboCount);
			dos.writeInt(GameData.spinStreak);

			for (int i = 0; i < 30; i++) {
				dos.writeInt(GameData.achievementState[i]);
			}

			for (int i = 0; i < 3; i++) {
				dos.writeInt(GameData.upgradeOpen[i]);
			}

			for (int i = 0; i < 3; i++) {
				dos.writeInt(GameData.slotLimit[i]);
			}

			dos.writeInt(GameData.heartLevel);

			dos.writeInt(GameData.shieldLevel);
			dos.writeInt(GameData.doubleCoinLevel);
			dos.writeInt(GameData.reserveCount);
			dos.writeInt(GameData.coinCount);
			dos.writeInt(GameData.coinsSpent);
			dos.writeInt(GameData.chainCount);
			dos.writeInt(GameData.bestChain);
			dos.writeInt(GameData.totalDistance);
			dos.writeInt(GameData.crashCount);
			dos.writeInt(GameData.obstaclesJumped);
			dos.writeInt(GameData.powerUpCount);
			dos.writeInt(GameData.heartCount);
			dos.writeInt(GameData.reviveCount);
			dos.writeInt(GameData.slideCount);
			dos.writeInt(GameData.jumpCount);
			dos.writeInt(GameData.doubleJumpCount);

			// 6 + 30 + 3 + 3 + 17 = 59 ints of 4 bytes each, giving a 236-byte record.
			byte[] data = bos.toByteArray();

			rs.addRecord(data, 0, data.length);

			rs.closeRecordStore();

		} catch (Exception e) {
			// On any failure the partly written store is deleted, so a later load finds no store
			// and assigns nothing.
			clearStore();
		} finally {
			if (rs != null) {
				// The try block may already have closed the store; any exception from closing it
				// again is ignored.
				try { rs.closeRecordStore(); } catch (Exception ignore) {}
			}
		}
	}

	// load global game data from RMS
	static void load() {

		System.out.println("loadujeme");


		try {
			// Passing false makes a missing store throw instead of being created, so the empty
			// catch leaves GameData as it was. If a read fails partway, the fields read before the
			// failure keep their new values.
			rs = RecordStore.openRecordStore("RMS_GLOBALS", false);

			// Only the first record id returned by the enumeration is read.
			int id = rs.enumerateRecords(null, null, false).nextRecordId();
			byte[] data = rs.getRecord(id);

			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));

			GameData.money = dis.readInt();
			GameData.bestScore = dis.readInt();
			GameData.levelCount = dis.readInt();
			GameData.roundCount = dis.readInt();
			GameData.comboCount = dis.readInt();
			GameData.spinStreak = dis.readInt();

			for (int i = 0; i < 30; i++) {
				GameData.achievementState[i] = dis.readInt();
			}

			for (int i = 0; i < 3; i++) {
				GameData.upgradeOpen[i] = dis.readInt();
			}

			for (int i = 0; i < 3; i++) {
				GameData.slotLimit[i] = dis.readInt();
			}

			GameData.heartLevel = dis.readInt();

			GameData.shieldLevel = dis.readInt();
			GameData.doubleCoinLevel = dis.readInt();
			GameData.reserveCount = dis.readInt();
			GameData.coinCount = dis.readInt();
			GameData.coinsSpent = dis.readInt();
			GameData.chainCount = dis.readInt();
			GameData.bestChain = dis.readInt();
			GameData.totalDistance = dis.readInt();
			GameData.crashCount = dis.readInt();
			GameData.obstaclesJumped = dis.readInt();
			GameData.powerUpCount = dis.readInt();
			GameData.heartCount = dis.readInt();
			GameData.reviveCount = dis.readInt();
			GameData.slideCount = dis.readInt();
			GameData.jumpCount = dis.readInt();
			GameData.doubleJumpCount = dis.readInt();

			rs.closeRecordStore();

		} catch (Exception e) {
		} finally {
			if (rs != null) {
				try { rs.closeRecordStore(); } catch (Exception ignore) {}
			}
		}
	}

	// delete the global game data record store
	private static void clearStore() {


		try {
			// Deleting a store that does not exist throws. The exception is ignored so save can go
			// on.
			RecordStore.deleteRecordStore("RMS_GLOBALS");
		} catch (Exception ignore) {
		}
	}
}
