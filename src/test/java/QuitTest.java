import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {

	@Test
	public void quitSavesAndEndsTheMidlet() {
		TitleScreen menu = Game.toMenu(0);
		GameData.money = 1234;
		Game.press(Game.SOFT_RIGHT);
		assertEquals(6, Game.state(menu));
		// Soft left in the quit window confirms it.
		Game.press(Game.SOFT_LEFT);
		// the MIDlet is destroyed: its sound is off and the emulator holds it no more
		Game.waitUntil(() -> MIDletBridge.getMIDletContext(GameMidlet.instance) == null, 5000);
		assertEquals(false, Game.get(GameMidlet.soundPlayer, "enabled"));
		// what was saved loads back
		GameData.money = 0;
		// Cleared first, so only what quitting saved can bring 1234 back.
		GlobalsStore.load();
		assertEquals(1234, GameData.money);
	}
}
