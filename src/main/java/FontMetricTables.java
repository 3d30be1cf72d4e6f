/**
 * Glyph tables of the bitmap fonts: for each font the character codes, and
 * the x offset and width of each glyph in its image, in the same order.
 * The glyphs stand side by side in the image, so each offset is the sum of
 * the widths before it. BitmapFont sorts these arrays in place, so no two
 * fonts share one.
 */
final class FontMetricTables {

	// /fntMedium.png

	/** Character codes of /fntMedium.png. */
	static final short[] mediumCodes = codes();

	/** Width of each glyph in /fntMedium.png. */
	static final byte[] mediumWidths = {
		4, 8, 8, 8, 8, 7, 7, 8, 8, 4, 7, 8, 7, 10, 8, 9, 8, 9, 8, 8, 8, 8, 8, 10, 8, 8, 8, 8, 8, 8, 8, 8,
		8, 8, 8, 8, 8, 3, 3, 3, 3, 3, 7, 3, 5, 6, 4, 4, 9, 7, 5, 3, 7, 8, 9, 8, 8, 8, 8, 12, 8, 7, 7, 7,
		7, 4, 4, 9, 12, 8, 8, 8, 8, 4, 9, 8, 8, 8, 9, 4, 9, 10, 7
	};

	/** X offset of each glyph in /fntMedium.png. */
	static final short[] mediumOffsets = offsets(mediumWidths);

	// /fntSmall.png

	/** Character codes of /fntSmall.png. */
	static final short[] smallCodes = codes();

	/** Width of each glyph in /fntSmall.png. */
	static final byte[] smallWidths = {
		3, 7, 6, 6, 7, 6, 6, 7, 7, 3, 6, 7, 6, 8, 7, 7, 6, 7, 7, 6, 7, 7, 7, 8, 7, 7, 6, 6, 6, 6, 6, 6,
		6, 6, 6, 6, 6, 2, 2, 2, 2, 2, 5, 2, 4, 5, 3, 3, 7, 5, 4, 2, 5, 7, 7, 7, 6, 7, 7, 9, 6, 6, 6, 6,
		6, 3, 3, 7, 9, 7, 7, 7, 7, 3, 7, 7, 7, 7, 7, 3, 7, 8, 5
	};

	/** X offset of each glyph in /fntSmall.png. */
	static final short[] smallOffsets = offsets(smallWidths);

	// /fntSmall2.png

	/** Character codes of /fntSmall2.png. */
	static final short[] small2Codes = codes();

	/** Width of each glyph in /fntSmall2.png. */
	static final byte[] small2Widths = {
		3, 5, 5, 5, 5, 5, 5, 5, 5, 3, 5, 5, 5, 7, 5, 5, 5, 5, 5, 5, 5, 5, 5, 7, 5, 5, 5, 5, 5, 5, 5, 5,
		5, 5, 5, 5, 5, 2, 2, 2, 2, 2, 5, 2, 4, 4, 3, 3, 6, 5, 4, 2, 5, 5, 5, 5, 5, 5, 5, 8, 5, 5, 5, 5,
		5, 3, 3, 5, 8, 5, 5, 5, 5, 3, 5, 5, 5, 5, 5, 3, 5, 7, 5
	};

	/** X offset of each glyph in /fntSmall2.png. */
	static final short[] small2Offsets = offsets(small2Widths);

	// /fntMedium2.png

	/** Character codes of /fntMedium2.png. */
	static final short[] medium2Codes = codes();

	/** Width of each glyph in /fntMedium2.png. */
	static final byte[] medium2Widths = {
		3, 7, 7, 7, 7, 6, 6, 7, 7, 3, 6, 7, 6, 9, 7, 8, 7, 8, 7, 7, 7, 7, 7, 9, 7, 7, 7, 7, 7, 7, 7, 7,
		7, 7, 7, 7, 7, 2, 2, 2, 2, 2, 6, 2, 4, 5, 3, 3, 8, 6, 4, 2, 6, 7, 8, 7, 7, 7, 7, 10, 7, 6, 6, 6,
		6, 3, 3, 8, 10, 7, 7, 7, 7, 3, 8, 7, 7, 7, 8, 3, 8, 9, 6
	};

	/** X offset of each glyph in /fntMedium2.png. */
	static final short[] medium2Offsets = offsets(medium2Widths);

	/** The characters every font has, in a new array for each font. */
	private static short[] codes() {
		// This order must match every width table entry for entry: 83 codes for 83 widths. A
		// mismatch puts every later glyph at the wrong offset.
		return new short[] {
			' ', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
			'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.',
			',', ':', ';', '!', '?', '\'', '-', '/', '(', ')', '%', '+', '"', '\u00A1', '\u00BF', '\u00C4',
			'\u00D6', '\u00DC', '\u00DF', '\u00C0', '\u00C2', '\u00C6', '\u00C7', '\u00C9', '\u00C8',
			'\u00CA', '\u00CB', '\u00CE', '\u00CF', '\u00D4', '\u0152', '\u00D9', '\u00DB', '\u0178',
			'\u00C1', '\u00CD', '\u00D3', '\u00DA', '\u00D1', '\u00C3', '\u00D5', '\u00CC', '\u00D2', 'm',
			'x'
		};
	}

	/**
	 * Each offset is the sum of the widths before it, e.g. widths {4, 8, 8} give offsets {0, 4,
	 * 12}, and the last width adds to no offset. An empty table gives an empty table. Sums above
	 * 32767 wrap in the short cast.
	 */
	private static short[] offsets(byte[] widths) {
		short[] offsets = new short[widths.length];
		// Starting at 1 leaves the first glyph at offset 0, the array's default.
		for (int i = 1; i < widths.length; i++) {
			offsets[i] = (short) (offsets[i - 1] + widths[i - 1]);
		}
		return offsets;
	}
}
