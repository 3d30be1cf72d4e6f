import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Custom bitmap font renderer.
 *
 * Characters are sourced from a single horizontal image where each glyph is a
 * rectangular strip starting at a specific X coordinate and spanning a known
 * width (Y offset is always 0, height equals font line height).
 *
 * The character index maps character codes to entries in the image.
 * Rendering uses clip+drawImage translation trick to avoid subregion copies.
 *
 * Escape codes: a '\' and the character following it are skipped.
 */
public final class BitmapFont {

	private Image image;

	private short[] charCodes;
	private short[] glyphX;
	private byte[] advances;
	public int lineHeight;
	private int spacing;

	// widest digit glyph
	private int maxDigitWidth;
	// widest non-digit glyph
	private int maxLetterWidth;

	// Does a sorting operation and does an equal sorting of an array.
	private static short[] sortWithPermutation(short[] keys) {
		// Sorts keys in place, so the caller's array is reordered, and returns perm with perm[k] =
		// original index of the key now at k. Example: keys {66, 65} become {65, 66} and perm is
		// {1, 0}.
		int n = keys.length;
		short[] perm = new short[n];

		while (n-- != 0) {
			perm[n] = (short) n;
		}

		// simple selection sort on values, swap perm elements accordingly
		for (int i = 0; i < keys.length - 1; i++) {
			int minIdx = i;
			for (int j = i + 1; j < keys.length; j++) {
				if (keys[j] < keys[minIdx]) {
					minIdx = j;
				}
			}
			if (minIdx != i) {
				short tmp = keys[minIdx];
				keys[minIdx] = keys[i];
				keys[i] = tmp;
				short tp = perm[minIdx];
				perm[minIdx] = perm[i];
				perm[i] = tp;
			}
		}
		return perm;
	}

	/**
	 * Constructs a BitmapFont.
	 */
	public BitmapFont(Image image, short[] charCodes, short[] glyphOffsets,
					  byte[] glyphWidths, int spacing, boolean spaceAfterSymbol) {
		this.image = image;
		this.lineHeight = image.getHeight();
		this.spacing = 1;
		this.charCodes = charCodes;
		this.glyphX = glyphOffsets;
		this.advances = glyphWidths;

		this.maxDigitWidth = 0;
		this.maxLetterWidth = 0;

		// sort character index by character code (required for binary search)
		short[] perm = sortWithPermutation(charCodes);
		// The passed code, offset and width arrays are reordered in place, since the fields refer
		// to the same arrays.
		int n = perm.length;

		short[] tmpOffsets = new short[n];
		byte[] tmpWidths = new byte[n];
		// The copies are needed because glyphX and advances are the arrays being rewritten.
		// Reading through perm from them directly would pick up entries already overwritten.
		System.arraycopy(glyphOffsets, 0, tmpOffsets, 0, n);
		System.arraycopy(glyphWidths, 0, tmpWidths, 0, n);

		while(n-- != 0) {
			this.glyphX[n] = tmpOffsets[perm[n]];
			this.advances[n] = tmpWidths[perm[n]];
		}

		// calculate widest glyphs for digits and other characters
		for (int i = this.charCodes.length; i-- != 0;) {
			byte w = this.advances[i];
			short ch = this.charCodes[i];

			if(ch >= '0' && ch <= '9') {
				if(w > this.maxDigitWidth) {
					this.maxDigitWidth = w;
				}
			}
			else {
				if(w > this.maxLetterWidth) {
					this.maxLetterWidth = w;
				}
			}
		}
	}

	/**
	 * Binary search for character index. Returns index >= 0 if found (negative
	 * if not), similar to Arrays.binarySearch; requires sorted short array data.
	 */
	private static int indexOfChar(short[] sorted, short ch) {
		int lo = 0;
		int hi = sorted.length - 1;
		while (lo <= hi) {
			int mid = (lo + hi) >>> 1; // unsigned right shift avoids overflow for big arrays
			short midVal = sorted[mid];
			if (midVal < ch) {
				lo = mid + 1;
			} else if (midVal > ch) {
				hi = mid - 1;
			} else {
				return mid;
			}
		}
		// Misses return -(insertion point) - 1, which is negative even for insertion point 0.
		// Example: searching 66 in {65, 67} ends with lo = 1 and returns -2.
		return ~lo;
	}

	/**
	 * Measures the pixel width of a string, skipping escape codes.
	 */
	public final int measureText(String s)	{
		// An empty string, or one with no known glyphs, measures 0 - spacing, which is -1.
		int length = s.length();
		int index = 0;
		int width = 0;
		while (length-- > 0) {
			short ch = (short) s.charAt(index++);
			// A trailing backslash drives length below zero, so the loop ends without reading past
			// the string. Example: "a\xb" measures only 'a' and 'b'.
			if (ch == '\\') {
				index++;
				length--;
				continue;
			}

			int ci = indexOfChar(this.charCodes, ch);
			// Characters missing from the font add no width and are never drawn.
			if (ci >= 0) {
				// add the character width plus fixed spacing
				width += this.advances[ci] + this.spacing;
			}
		}

		// remove trailing spacing
		return width - this.spacing;
	}

	/**
	 * Draws a string at (x, y), skipping escape codes.
	 */
	public final int drawText(Graphics g, int x, int y, String s) {
		int length = s.length();
		int index = 0;
		int dx = x;

		int clipY = g.getClipY();
		int clipH = g.getClipHeight();
		int clipX = g.getClipX();
		int clipW = g.getClipWidth();

		while (length-- > 0) {
			short ch = (short) s.charAt(index++);
			if (ch == '\\') {
				index++;
				length--;
				continue;
			}

			int ci = indexOfChar(this.charCodes, ch);
			if (ci >= 0) {
				byte cw = this.advances[ci];

				// A space takes its advance but draws nothing.
				if (ch != ' ') {
					// The clip is set outright, not intersected with the caller's clip. Shifting
					// the whole strip left by glyphX lets only this glyph show. Example: glyphX 40
					// at dx 10 draws the image at -30.
					g.setClip(dx, y, cw, this.lineHeight);
					g.drawImage(this.image, dx - this.glyphX[ci], y,
							Graphics.TOP | Graphics.LEFT);
				}
				// add the character width plus fixed spacing
				dx += cw + this.spacing;
			}
		}

		// restore the old clip rectangle
		g.setClip(clipX, clipY, clipW, clipH);

		// Returns the next pen X, which includes the trailing spacing. Example: one glyph of width
		// 5 at x 10 returns 16.
		return dx;
	}

	/**
	 * Measures width of a substring. Count is processed as in measureText.
	 */
	public final int measureChars(char[] chars, int start, int count) {
		// Follows the same escape rule as measureText. An escape at the last counted position
		// consumes no char beyond count.
		int width = 0;
		int i = start;
		int cnt = count;
		while (cnt-- > 0) {
			short ch = (short) chars[i++];
			if (ch == '\\') {
				i++;
				cnt--;
				continue;
			}
			int ci = indexOfChar(this.charCodes, ch);
			if (ci >= 0) {
				width += this.advances[ci] + this.spacing;
			}
		}
		return width - this.spacing;
	}
	
}
