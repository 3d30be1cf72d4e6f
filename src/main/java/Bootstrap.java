/**
 * Start-up loading: the first instance loads what every screen needs,
 * the saved progress and the fonts; the ones after it do nothing.
 */
final class Bootstrap {

	private static boolean booted = false;

	Bootstrap() {
		if (booted) {
			return;
		}
		booted = true;
		GlobalsStore.load();
		FontManager.loadFonts();
	}
}
