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

		String rsName = "RMS_GLOBALS";

		try {
			rs = RecordStore.openRecordStore(rsName, true);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			dos.writeInt(GameData.money);
			dos.writeInt(GameData.coinsEarned);
			dos.writeInt(GameData.levelCount);
			dos.writeInt(GameData.roundCount);
			dos.writeInt(GameData.comboCount);
			dos.writeInt(GameData.spinStreak);

			for (int i = 0; i < 30; i++) {
				dos.writeInt(GameData.achievementState[i]);
			}

			for (int i = 0; i < 3; i++) {
				dos.writeInt(GameData.slotOpen[i]);
			}

			for (int i = 0; i < 3; i++) {
				dos.writeInt(GameData.slotLimit[i]);
			}

			dos.writeInt(GameData.cityLevel);

			dos.writeInt(GameData.tapCount);
			dos.writeInt(GameData.bonusCount);
			dos.writeInt(GameData.reserveCount);
			dos.writeInt(GameData.distance);
			dos.writeInt(GameData.totalWinnings);
			dos.writeInt(GameData.chainCount);
			dos.writeInt(GameData.bestChain);
			dos.writeInt(GameData.coinTotal);
			dos.writeInt(GameData.spinCount);
			dos.writeInt(GameData.winCount);
			dos.writeInt(GameData.jumpCount);
			dos.writeInt(GameData.hitCount);
			dos.writeInt(GameData.moveCount);
			dos.writeInt(GameData.idleTicks);
			dos.writeInt(GameData.streakCount);
			dos.writeInt(GameData.clickCount);

			byte[] data = bos.toByteArray();

			rs.addRecord(data, 0, data.length);

			rs.closeRecordStore();

		} catch (Exception e) {
			clearStore();
		} finally {
			if (rs != null) {
				try { rs.closeRecordStore(); } catch (Exception ignore) {}
			}
		}
	}

	// load global game data from RMS
	static void load() {

		System.out.println("loadujeme");

		String rsName = "RMS_GLOBALS";

		try {
			rs = RecordStore.openRecordStore(rsName, false);

			int id = rs.enumerateRecords(null, null, false).nextRecordId();
			byte[] data = rs.getRecord(id);

			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));

			GameData.money = dis.readInt();
			GameData.coinsEarned = dis.readInt();
			GameData.levelCount = dis.readInt();
			GameData.roundCount = dis.readInt();
			GameData.comboCount = dis.readInt();
			GameData.spinStreak = dis.readInt();

			for (int i = 0; i < 30; i++) {
				GameData.achievementState[i] = dis.readInt();
			}

			for (int i = 0; i < 3; i++) {
				GameData.slotOpen[i] = dis.readInt();
			}

			for (int i = 0; i < 3; i++) {
				GameData.slotLimit[i] = dis.readInt();
			}

			GameData.cityLevel = dis.readInt();

			GameData.tapCount = dis.readInt();
			GameData.bonusCount = dis.readInt();
			GameData.reserveCount = dis.readInt();
			GameData.distance = dis.readInt();
			GameData.totalWinnings = dis.readInt();
			GameData.chainCount = dis.readInt();
			GameData.bestChain = dis.readInt();
			GameData.coinTotal = dis.readInt();
			GameData.spinCount = dis.readInt();
			GameData.winCount = dis.readInt();
			GameData.jumpCount = dis.readInt();
			GameData.hitCount = dis.readInt();
			GameData.moveCount = dis.readInt();
			GameData.idleTicks = dis.readInt();
			GameData.streakCount = dis.readInt();
			GameData.clickCount = dis.readInt();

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

		String rsName = "RMS_GLOBALS";

		try {
			RecordStore.deleteRecordStore(rsName);
		} catch (Exception ignore) {
		}
	}
}
