import javax.microedition.lcdui.Graphics;

/**
 * Manages the custom bitmap fonts for the game UI and rendering.
 * Loads fonts based on display resolution at startup. Provides font lookup
 * and text rendering/measurement operations.
 */
final class FontManager {

	/** Font with ID 0. */
	static BitmapFont font0 = null;

	/** Font with ID 1. */
	static BitmapFont font1 = null;

	/** Font with ID 2. */
	static BitmapFont font2 = null;

	/**
	 * Loads fonts based on the current device's display width.
	 * Selects appropriate font sizes for different resolution ranges.
	 */
	static final void loadFonts() {
		// The font set is chosen by canvas width. An unparsed width of 0 falls into this smallest
		// branch. Example: width 176 takes the second branch.
		if (DisplayConfig.fullCanvasWidth <= 128) {
			FontManager.font0 = new BitmapFont(
				GameUtils.loadImage("/fntSmall.png"),
				FontMetricTables.smallCodes,
				FontMetricTables.smallOffsets,
				FontMetricTables.smallWidths,
				1, false);

			// font1 and font2 are one shared instance here and in the 220, 240 and 320 branches.
			// Only the 176 branch and the widest branch give them separate objects.
			FontManager.font2 = FontManager.font1 = new BitmapFont(
				GameUtils.loadImage("/fntSmall2.png"),
				FontMetricTables.small2Codes,
				FontMetricTables.small2Offsets,
				FontMetricTables.small2Widths,
				1, false);
		}
		else if (DisplayConfig.fullCanvasWidth <= 176) {
			FontManager.font0 = new BitmapFont(
				GameUtils.loadImage("/fntMedium.png"),
				FontMetricTables.mediumCodes,
				FontMetricTables.mediumOffsets,
				FontMetricTables.mediumWidths,
				1, false);

			FontManager.font1 = new BitmapFont(
				GameUtils.loadImage("/fntMedium2.png"),
				FontMetricTables.medium2Codes,
				FontMetricTables.medium2Offsets,
				FontMetricTables.medium2Widths,
				1, false);

			FontManager.font2 = new BitmapFont(
				GameUtils.loadImage("/fntSmall2.png"),
				FontMetricTables.small2Codes,
				FontMetricTables.small2Offsets,
				FontMetricTables.small2Widths,
				1, false);
		}
		else if (DisplayConfig.fullCanvasWidth <= 220) {
			FontManager.font0 = new BitmapFont(
				GameUtils.loadImage("/fntSmall.png"),
				FontMetricTables.smallCodes,
				FontMetricTables.smallOffsets,
				FontMetricTables.smallWidths,
				1, false);

			FontManager.font2 = FontManager.font1 = new BitmapFont(
				GameUtils.loadImage("/fntSmall2.png"),
				FontMetricTables.small2Codes,
				FontMetricTables.small2Offsets,
				FontMetricTables.small2Widths,
				1, false);
		}
		else if (DisplayConfig.fullCanvasWidth <= 240) {
			FontManager.font0 = new BitmapFont(
				GameUtils.loadImage("/fntMedium.png"),
				FontMetricTables.mediumCodes,
				FontMetricTables.mediumOffsets,
				FontMetricTables.mediumWidths,
				1, false);

			FontManager.font2 = FontManager.font1 = new BitmapFont(
				GameUtils.loadImage("/fntMedium2.png"),
				FontMetricTables.medium2Codes,
				FontMetricTables.medium2Offsets,
				FontMetricTables.medium2Widths,
				1, false);
		}
		else if (DisplayConfig.fullCanvasWidth <= 320) {
			FontManager.font0 = new BitmapFont(
				GameUtils.loadImage("/fntMedium.png"),
				FontMetricTables.mediumCodes,
				FontMetricTables.mediumOffsets,
				FontMetricTables.mediumWidths,
				1, false);

			FontManager.font2 = FontManager.font1 = new BitmapFont(
				GameUtils.loadImage("/fntMedium2.png"),
				FontMetricTables.medium2Codes,
				FontMetricTables.medium2Offsets,
				FontMetricTables.medium2Widths,
				1, false);
		}
		else {
			// On the widest screens font0 and font1 share the medium instance, and font2 uses the
			// small font.
			FontManager.font1 = FontManager.font0 = new BitmapFont(
				GameUtils.loadImage("/fntMedium.png"),
				FontMetricTables.mediumCodes,
				FontMetricTables.mediumOffsets,
				FontMetricTables.mediumWidths,
				1, false);

			FontManager.font2 = new BitmapFont(
				GameUtils.loadImage("/fntSmall.png"),
				FontMetricTables.smallCodes,
				FontMetricTables.smallOffsets,
				FontMetricTables.smallWidths,
				1, false);
		}
	}

	/**
	 * Renders text using the specified font at the given position.
	 * Font IDs 3 and 4 have no loaded font.
	 */
	static final void drawText(Graphics g, int x, int y, String s,
			int font) {
		{
			// loadFonts must run first, because font0 to font2 are null until it does.
			if (font == 0) {
				FontManager.font0.drawText(g, x, y, s);
			}
			else if (font == 1) {
				FontManager.font1.drawText(g, x, y, s);
			}
			else if (font == 2) {
				FontManager.font2.drawText(g, x, y, s);
			}
			else if (font == 3) {
				((BitmapFont) null).drawText(g, x, y, s);
			}
			else if (font == 4) {
				((BitmapFont) null).drawText(g, x, y, s);
			}
		}
	}

	/**
	 * Returns the font instance with the given ID for direct access.
	 */
	static final BitmapFont getFont(int font)
	{
		if (font == 0)
		{
			return FontManager.font0;
		}
		else if (font == 1)
		{
			return FontManager.font1;
		}
		else if (font == 2)
		{
			return FontManager.font2;
		}
		else if (font == 3)
		{
			// IDs 3 and above, like negative IDs, return null.
			return null;
		}

		// incorrect font ID
		return null;
	}

	/**
	 * Returns the pixel width of a string when rendered with the specified font.
	 */
	static final int measureText(String s, int font)
	{
		{
			if (font == 0)
			{
				// Width may be -1 for an empty string; see BitmapFont.measureText.
				return FontManager.font0.measureText(s);
			}
			else if (font == 1)
			{
				return FontManager.font1.measureText(s);
			}
			else if (font == 2)
			{
				return FontManager.font2.measureText(s);
			}
			else if (font == 3)
			{
				return ((BitmapFont) null).measureText(s);
			}
			else if (font == 4)
			{
				return ((BitmapFont) null).measureText(s);
			}
		}

		// Only IDs outside 0 to 4 reach this and get 0.
		return 0; // incorrect font ID
	}

	/**
	 * Returns the line height (height of text rendering area) for the specified font.
	 */
	static final int getLineHeight(int font)
	{
		if (font == 0)
		{
			return FontManager.font0.lineHeight;
		}
		else if (font == 1)
		{
			return FontManager.font1.lineHeight;
		}
		else if (font == 2)
		{
			return FontManager.font2.lineHeight;
		}
		else if (font == 3)
		{
			return ((BitmapFont) null).lineHeight;
		}
		else if (font == 4)
		{
			return ((BitmapFont) null).lineHeight;
		}

		// Only IDs outside 0 to 4 reach this and get 0.
		return 0; // incorrect font ID
	}

	
}
