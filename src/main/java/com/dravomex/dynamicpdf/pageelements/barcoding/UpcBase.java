/*
 * Builds a barcode's bar and space pattern one module at a time into a shared BitSet, then packs
 * that row into a one-bit inline image and writes it with a PageWriter. Digit pattern methods (A
 * to E) append seven modules per digit through appendBars, appendSpaces and appendQuietSpaces,
 * which all advance the shared bitCount cursor. The two draw-bars methods reset the cursor and
 * build a lead-in plus a parity-selected sequence of digit patterns. They then place the image
 * using the geometry getters, which all scale from getXDimension(). The mask and encoded-bits
 * methods read the row last built, so they need a row built first.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Settings;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

public abstract class UpcBase extends BarCode {

	/**
	 * Uses a height of 72 and an X dimension of 1, the same values setScale(1) would set.
	 */
	protected UpcBase(String value, float x, float y) {
		super(value, x, y, 72.0f, 1.0f);
	}

	/**
	 * Scales both the height and the X dimension, so scale 2 gives a height of 144 and an X
	 * dimension of 2.
	 */
	protected UpcBase(String value, float x, float y, float scale) {
		super(value, x, y, 72.0f * scale, 1.0f * scale);
	}

	/**
	 * One bit per module: appendBars writes true and both space methods write false. The row is
	 * rebuilt from index 0 and never cleared, so bits past bitCount can be left over from an
	 * earlier, longer row.
	 */
	private BitSet bits = new BitSet(100);
	/**
	 * Write cursor and current row length. Every append method advances it by one per module, and
	 * the draw-bars methods reset it to 0.
	 */
	int bitCount = 0;

	// Weighted (3, 9, 3, 9, 3) sum of the five add-on digits, modulo 10.
	private static int addOnCheckDigit(char[] digits) {
		// Example: digits 12345 give 3*1 + 9*2 + 3*3 + 9*4 + 3*5 = 81, so the result is 1.
		int chk = 0;
		chk += 3 * (digits[0] - '0');
		chk += 9 * (digits[1] - '0');
		chk += 3 * (digits[2] - '0');
		chk += 9 * (digits[3] - '0');
		chk += 3 * (digits[4] - '0');
		return (chk % 10);
	}

	// Reverses the XOR masking applied to the stored message strings.
	private static String decodeString(char[] chArray) {
		// Changes the passed array in place, XOR-ing each char with a key picked by its index
		// modulo 5, then returns the interned string.
		int count = chArray.length;
		for (int i = 0; count > i; ++i ) {
			char c = chArray[i];
			int j = 61;
			switch (i % 5) {
			case 0:
				j = 93;
				break;
			case 1:
				j = 124;
				break;
			case 2:
				j = 20;
				break;
			case 3:
				j = 61;
				break;
			default:
				j = 61;
				break;
			}
			chArray[i] = (char) (c ^ j);
		}
		String result = new String(chArray);
		result = result.intern();
		return result;
	}

	/**
	 * Only a one-char string is XOR-ed here, with '='; longer or empty strings come back as plain
	 * char arrays for decodeString to process.
	 */
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= '=';
		}
		return chars;

	}

	/**
	 * Exception texts, built once when the class loads: index 0 is used by patterns A to C, index
	 * 1 by a wrong add-on length, and index 2 by patterns D and E.
	 */
	private static String[] messages = { decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")) };

	/**
	 * Appends seven modules for one digit, starting with a bar run and ending with a space run.
	 * For example, '0' gives 3 + 2 + 1 + 1 modules. A non-digit appends nothing and throws.
	 */
	void appendPatternA(char c) {
		switch (c) {
		case '0':
			appendBars(3);
			appendSpaces(2);
			appendBars(1);
			appendSpaces(1);
			return;

		case '1':
			appendBars(2);
			appendSpaces(2);
			appendBars(2);
			appendSpaces(1);
			return;

		case '2':
			appendBars(2);
			appendSpaces(1);
			appendBars(2);
			appendSpaces(2);
			return;

		case '3':
			appendBars(1);
			appendSpaces(4);
			appendBars(1);
			appendSpaces(1);
			return;

		case '4':
			appendBars(1);
			appendSpaces(1);
			appendBars(3);
			appendSpaces(2);
			return;

		case '5':
			appendBars(1);
			appendSpaces(2);
			appendBars(3);
			appendSpaces(1);
			return;

		case '6':
			appendBars(1);
			appendSpaces(1);
			appendBars(1);
			appendSpaces(4);
			return;

		case '7':
			appendBars(1);
			appendSpaces(3);
			appendBars(1);
			appendSpaces(2);
			return;

		case '8':
			appendBars(1);
			appendSpaces(2);
			appendBars(1);
			appendSpaces(3);
			return;

		case '9':
			appendBars(3);
			appendSpaces(1);
			appendBars(1);
			appendSpaces(2);
			return;
		}
		throw new InvalidValueBarCodeException(messages[0]);
	}

	/**
	 * Writes count false bits at the cursor; this has the same effect on bits as
	 * appendQuietSpaces.
	 */
	void appendSpaces(int count) {
		for (int index = 0; (index < count) || (BarCode.flag != 0); ++index) {
			bits.set(bitCount, false);
			++bitCount;
		}
	}

	/**
	 * Builds and draws a 47-module add-on row. It has a 4-module lead-in, five 7-module digits and
	 * four 2-module separators: 4 + 35 + 8 = 47. The length check runs before anything is written
	 * to the page.
	 */
	void drawAddOnBars(PageWriter pageWriter, char[] digits, float x) {
		if (digits.length != 5) {
			throw new InvalidValueBarCodeException(messages[1]);
		}
		pageWriter.setGraphicsMode();
		// Restarts the row at index 0. All 47 positions are then rewritten, and packBits reads
		// only those 47, so older bits are ignored.
		bitCount = 0;
		Settings state = new Settings(x);
		getBarsBottom();
		// The image height is the value of getDigitsBaseline().
		float barHeight = getDigitsBaseline();
		// Lead-in: one quiet space, one bar and two quiet spaces, four modules in total.
		appendQuietSpaces(1);
		appendBars(1);
		appendQuietSpaces(2);
		// The check digit selects the parity pattern of the five digits.
		switch (addOnCheckDigit(digits)) {
		case 0:
			appendPatternE(digits[0]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternE(digits[1]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternD(digits[2]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternD(digits[3]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternD(digits[4]);
			if (BarCode.flag == 0) {
				break;
			}
		case 1:
			appendPatternE(digits[0]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternD(digits[1]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternE(digits[2]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternD(digits[3]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternD(digits[4]);
			if (BarCode.flag == 0) {
				break;
			}
		case 2:
			appendPatternE(digits[0]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternD(digits[1]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternD(digits[2]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternE(digits[3]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternD(digits[4]);
			if (BarCode.flag == 0) {
				break;
			}
		case 3:
			appendPatternE(digits[0]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternD(digits[1]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternD(digits[2]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternD(digits[3]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternE(digits[4]);
			if (BarCode.flag == 0) {
				break;
			}
		case 4:
			appendPatternD(digits[0]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternE(digits[1]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternE(digits[2]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternD(digits[3]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternD(digits[4]);
			if (BarCode.flag == 0) {
				break;
			}
		case 5:
			appendPatternD(digits[0]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternD(digits[1]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternE(digits[2]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternE(digits[3]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternD(digits[4]);
			if (BarCode.flag == 0) {
				break;
			}
		case 6:
			appendPatternD(digits[0]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternD(digits[1]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternD(digits[2]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternE(digits[3]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternE(digits[4]);
			if (BarCode.flag == 0) {
				break;
			}
		case 7:
			appendPatternD(digits[0]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternE(digits[1]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternD(digits[2]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternE(digits[3]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternD(digits[4]);
			if (BarCode.flag == 0) {
				break;
			}
		case 8:
			appendPatternD(digits[0]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternE(digits[1]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternD(digits[2]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternD(digits[3]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternE(digits[4]);
			if (BarCode.flag == 0) {
				break;
			}
		default:
			appendPatternD(digits[0]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternD(digits[1]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternE(digits[2]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternD(digits[3]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternE(digits[4]);
			break;
		}

		// Packs exactly the 47 modules laid out above into a one-row bitmap.
		byte[] bytes = BarCode.packBits(bits, 47, 47, 1);
		float m2 = getBarsBottom();
		float m3 = getDigitsBaseline();
		// Places the image at state.value horizontally, with its bottom at getBarsBottom() +
		// getDigitsBaseline() and a width of 47 X-dimensions.
		pageWriter.writeInlineImage(state.value, m2 + m3, 47.0f
				* getXDimension(), barHeight, 47, 1, bytes);
	}

	/**
	 * Appends seven modules that start with a bar and end with a space. Run for run, each digit
	 * matches appendPatternE, but this method writes spaces through appendSpaces.
	 */
	void appendPatternB(char c) {

		switch (c) {
		case '0':
			appendBars(1);
			appendSpaces(1);
			appendBars(2);
			appendSpaces(3);
			if (BarCode.flag == 0) {
				return;
			}
		case '1':
			appendBars(1);
			appendSpaces(2);
			appendBars(2);
			appendSpaces(2);
			if (BarCode.flag == 0) {
				return;
			}
		case '2':
			appendBars(2);
			appendSpaces(2);
			appendBars(1);
			appendSpaces(2);
			if (BarCode.flag == 0) {
				return;
			}
		case '3':
			appendBars(1);
			appendSpaces(1);
			appendBars(4);
			appendSpaces(1);
			if (BarCode.flag == 0) {
				return;
			}
		case '4':
			appendBars(2);
			appendSpaces(3);
			appendBars(1);
			appendSpaces(1);
			if (BarCode.flag == 0) {
				return;
			}
		case '5':
			appendBars(1);
			appendSpaces(3);
			appendBars(2);
			appendSpaces(1);
			if (BarCode.flag == 0) {
				return;
			}
		case '6':
			appendBars(4);
			appendSpaces(1);
			appendBars(1);
			appendSpaces(1);
			if (BarCode.flag == 0) {
				return;
			}
		case '7':
			appendBars(2);
			appendSpaces(1);
			appendBars(3);
			appendSpaces(1);
			if (BarCode.flag == 0) {
				return;
			}
		case '8':
			appendBars(3);
			appendSpaces(1);
			appendBars(2);
			appendSpaces(1);
			if (BarCode.flag == 0) {
				return;
			}
		case '9':
			appendBars(2);
			appendSpaces(1);
			appendBars(1);
			appendSpaces(3);
			if (BarCode.flag == 0) {
				return;
			}
		}
		throw new InvalidValueBarCodeException(messages[0]);

	}

	/**
	 * Writes count true bits at the cursor, so appendBars(3) moves bitCount forward by 3.
	 */
	void appendBars(int count) {

		for (int index = 0; (index < count) || (BarCode.flag != 0); ++index) {
			bits.set(bitCount, true);
			++bitCount;
		}

	}

	/**
	 * Writes the first five chars of digits in Courier Bold at getTextSize(), on the text baseline
	 * at x. The array must hold at least five chars.
	 */
	void drawAddOnText(PageWriter writer, char[] digits, float x) {

		writer.setTextMode();
		writer.setFont(Font.getCourierBold(), getTextSize());
		writer.write_Tm(x, getTextBaseline());
		writer.write_Tj_(digits, 0, 5, false);

	}

	/**
	 * Appends seven modules that start with a space run and end with a bar run. For example, '0'
	 * gives 3 spaces, 2 bars, 1 space and 1 bar.
	 */
	void appendPatternC(char c) {

		switch (c) {
		case '0':
			appendSpaces(3);
			appendBars(2);
			appendSpaces(1);
			appendBars(1);
			if (BarCode.flag == 0) {
				return;
			}
		case '1':
			appendSpaces(2);
			appendBars(2);
			appendSpaces(2);
			appendBars(1);
			if (BarCode.flag == 0) {
				return;
			}
		case '2':
			appendSpaces(2);
			appendBars(1);
			appendSpaces(2);
			appendBars(2);
			if (BarCode.flag == 0) {
				return;
			}
		case '3':
			appendSpaces(1);
			appendBars(4);
			appendSpaces(1);
			appendBars(1);
			if (BarCode.flag == 0) {
				return;
			}
		case '4':
			appendSpaces(1);
			appendBars(1);
			appendSpaces(3);
			appendBars(2);
			if (BarCode.flag == 0) {
				return;
			}
		case '5':
			appendSpaces(1);
			appendBars(2);
			appendSpaces(3);
			appendBars(1);
			if (BarCode.flag == 0) {
				return;
			}
		case '6':
			appendSpaces(1);
			appendBars(1);
			appendSpaces(1);
			appendBars(4);
			if (BarCode.flag == 0) {
				return;
			}
		case '7':
			appendSpaces(1);
			appendBars(3);
			appendSpaces(1);
			appendBars(2);
			if (BarCode.flag == 0) {
				return;
			}
		case '8':
			appendSpaces(1);
			appendBars(2);
			appendSpaces(1);
			appendBars(3);
			if (BarCode.flag == 0) {
				return;
			}
		case '9':
			appendSpaces(3);
			appendBars(1);
			appendSpaces(1);
			appendBars(2);
			if (BarCode.flag == 0) {
				return;
			}
		}
		throw new InvalidValueBarCodeException(messages[0]);

	}

	/**
	 * Writes false bits exactly as appendSpaces does. Patterns D and E and the lead-in and
	 * separators of both add-on rows use this method.
	 */
	void appendQuietSpaces(int count) {

		for (int index = 0; (index < count) || (BarCode.flag != 0); ++index) {
			bits.set(bitCount, false);
			++bitCount;
		}

	}

	/**
	 * Builds a two-digit row of 4 + 7 + 2 + 7 = 20 modules. There is no length check here: only
	 * digits[0] and digits[1] are read, and a shorter array fails on indexing.
	 */
	void drawSupplementBars(PageWriter pageWriter, char[] digits, float x) {

		pageWriter.setGraphicsMode();
		bitCount = 0;
		Settings settings = new Settings(x);
		getBarsBottom();
		getDigitsBaseline();
		appendQuietSpaces(1);
		appendBars(1);
		appendQuietSpaces(2);

		// The two-digit value modulo 4 selects the parity pattern.
		int value = ((digits[0] - '0') * 10 + digits[1] - '0') % 4;

		switch (value) {
		case 0:
			appendPatternD(digits[0]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternD(digits[1]);
			if (BarCode.flag == 0) {
				break;
			}
		case 1:
			appendPatternD(digits[0]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternE(digits[1]);
			if (BarCode.flag == 0) {
				break;
			}
		case 2:
			appendPatternE(digits[0]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternD(digits[1]);
			if (BarCode.flag == 0) {
				break;
			}
		default:
			appendPatternE(digits[0]);
			appendBars(1);
			appendQuietSpaces(1);
			appendPatternE(digits[1]);
			break;
		}

		// Unlike the five-digit row, this packs bitCount bits, 20 for valid input. The width is
		// bitCount times the X dimension, and the height is the value of getDigitsBaseline().
		byte[] bytes = BarCode.packBits(bits, bitCount, bitCount, 1);
		float y = getBarsBottom();
		y += getDigitsBaseline();
		pageWriter.writeInlineImage(settings.value, y, ((float) (bitCount))
				* getXDimension(), getDigitsBaseline(), bitCount, 1, bytes);

	}

	/**
	 * Has the same run lengths as appendPatternA for each digit, but writes spaces through
	 * appendQuietSpaces and reports bad input with messages[2].
	 */
	void appendPatternD(char c) {

		switch (c) {
		case '0':
			appendBars(3);
			appendQuietSpaces(2);
			appendBars(1);
			appendQuietSpaces(1);
			if (BarCode.flag == 0) {
				return;
			}
		case '1':
			appendBars(2);
			appendQuietSpaces(2);
			appendBars(2);
			appendQuietSpaces(1);
			if (BarCode.flag == 0) {
				return;
			}
		case '2':
			appendBars(2);
			appendQuietSpaces(1);
			appendBars(2);
			appendQuietSpaces(2);
			if (BarCode.flag == 0) {
				return;
			}
		case '3':
			appendBars(1);
			appendQuietSpaces(4);
			appendBars(1);
			appendQuietSpaces(1);
			if (BarCode.flag == 0) {
				return;
			}
		case '4':
			appendBars(1);
			appendQuietSpaces(1);
			appendBars(3);
			appendQuietSpaces(2);
			if (BarCode.flag == 0) {
				return;
			}
		case '5':
			appendBars(1);
			appendQuietSpaces(2);
			appendBars(3);
			appendQuietSpaces(1);
			if (BarCode.flag == 0) {
				return;
			}
		case '6':
			appendBars(1);
			appendQuietSpaces(1);
			appendBars(1);
			appendQuietSpaces(4);
			if (BarCode.flag == 0) {
				return;
			}
		case '7':
			appendBars(1);
			appendQuietSpaces(3);
			appendBars(1);
			appendQuietSpaces(2);
			if (BarCode.flag == 0) {
				return;
			}
		case '8':
			appendBars(1);
			appendQuietSpaces(2);
			appendBars(1);
			appendQuietSpaces(3);
			if (BarCode.flag == 0) {
				return;
			}
		case '9':
			appendBars(3);
			appendQuietSpaces(1);
			appendBars(1);
			appendQuietSpaces(2);
			if (BarCode.flag == 0) {
				return;
			}
		}
		throw new InvalidValueBarCodeException(messages[2]);

	}

	/**
	 * Writes the first two chars of digits with the same font, size and baseline as drawAddOnText.
	 */
	void drawSupplementText(PageWriter writer, char[] digits, float x) {

		writer.setTextMode();
		writer.setFont(Font.getCourierBold(), getTextSize());
		writer.write_Tm(x, getTextBaseline());
		writer.write_Tj_(digits, 0, 2, false);

	}

	/**
	 * Has the same run lengths as appendPatternB for each digit, using appendQuietSpaces. A
	 * non-digit appends nothing and throws with messages[2].
	 */
	void appendPatternE(char c) {

		switch (c) {
		case '0':
			appendBars(1);
			appendQuietSpaces(1);
			appendBars(2);
			appendQuietSpaces(3);
			if (BarCode.flag == 0) {
				return;
			}
		case '1':
			appendBars(1);
			appendQuietSpaces(2);
			appendBars(2);
			appendQuietSpaces(2);
			if (BarCode.flag == 0) {
				return;
			}
		case '2':
			appendBars(2);
			appendQuietSpaces(2);
			appendBars(1);
			appendQuietSpaces(2);
			if (BarCode.flag == 0) {
				return;
			}
		case '3':
			appendBars(1);
			appendQuietSpaces(1);
			appendBars(4);
			appendQuietSpaces(1);
			if (BarCode.flag == 0) {
				return;
			}
		case '4':
			appendBars(2);
			appendQuietSpaces(3);
			appendBars(1);
			appendQuietSpaces(1);
			if (BarCode.flag == 0) {
				return;
			}
		case '5':
			appendBars(1);
			appendQuietSpaces(3);
			appendBars(2);
			appendQuietSpaces(1);
			if (BarCode.flag == 0) {
				return;
			}
		case '6':
			appendBars(4);
			appendQuietSpaces(1);
			appendBars(1);
			appendQuietSpaces(1);
			if (BarCode.flag == 0) {
				return;
			}
		case '7':
			appendBars(2);
			appendQuietSpaces(1);
			appendBars(3);
			appendQuietSpaces(1);
			if (BarCode.flag == 0) {
				return;
			}
		case '8':
			appendBars(3);
			appendQuietSpaces(1);
			appendBars(2);
			appendQuietSpaces(1);
			if (BarCode.flag == 0) {
				return;
			}
		case '9':
			appendBars(2);
			appendQuietSpaces(1);
			appendBars(1);
			appendQuietSpaces(3);
			if (BarCode.flag == 0) {
				return;
			}
		}

		throw new InvalidValueBarCodeException(messages[2]);

	}

	/**
	 * Twelve X-dimensions: 12 at scale 1 and 24 at scale 2.
	 */
	float getTextSize() {

		return getXDimension() * 12.0f;

	}

	float getTopEdge() {

		return getY() + getHeight();

	}

	/**
	 * Sits 0.64 of the text size above getY(): y + 7.68 at scale 1.
	 */
	float getTextBaseline() {

		float y = getY();
		float f = 12.0f * getXDimension();
		float y2 = y + f * 0.64f;

		return y2;
	}

	/**
	 * Three quarters of the text size, for example 9 at scale 1.
	 */
	float getGuardExtension() {

		return getXDimension() * 12.0f * 0.75f;

	}

	/**
	 * Measured from 0, not from getY(): 72 - 8.64 = 63.36 at scale 1.
	 */
	float getDigitsTop() {

		float m1 = getHeight();
		float f2 = 12.0f * getXDimension();

		return m1 - f2 * 0.72f;
	}

	/**
	 * Height minus 0.36 of the text size, for example 72 - 4.32 = 67.68 at scale 1.
	 */
	float getGuardTop() {

		return getHeight() - getXDimension() * 12.0f * 0.36f;

	}

	/**
	 * Subtracts a second 0.72 text-size step from getDigitsTop(): 63.36 - 8.64 = 54.72 at scale 1,
	 * the image height used by drawAddOnBars.
	 */
	float getDigitsBaseline() {

		float m1 = getDigitsTop();
		float f2 = 12.0f * getXDimension();

		return m1 - f2 * 0.72f;

	}

	/**
	 * y plus 0.72 of the text size, so y + 8.64 at scale 1.
	 */
	float getBarsBottom() {

		float y = getY();
		float f = 12.0f * getXDimension();
		float y2 = y + f * 0.72f;

		return y2;
	}

	/**
	 * Copies bits only at positions 0, 2, 46, 48, 92 and 94 and sets every other position up to
	 * bitCount to true. getGuardMaskEven inverts which positions are forced.
	 */
	BitSet getGuardMaskOdd() {

		BitSet bitSet = new BitSet(bitCount);
		for (int i = 0; (i < bitCount) || (BarCode.flag != 0); ++i) {

			switch (i) {
			case 0:
			case 2:
			case 46:
			case 48:
			case 92:
			case 94:
				bitSet.set(i, bits.get(i));
				if (BarCode.flag != 0) {
					bitSet.set(i, true);
				}
				break;
			default:
				bitSet.set(i, true);
			}
		}

		return bitSet;

	}

	/**
	 * Sets positions 0, 2, 46, 48, 92 and 94 to true and copies bits everywhere else below
	 * bitCount.
	 */
	BitSet getGuardMaskEven() {

		BitSet bitSet = new BitSet(bitCount);
		for (int i = 0; (i < bitCount) || (BarCode.flag != 0); ++i) {
			switch (i) {
			case 0:
			case 2:
			case 46:
			case 48:
			case 92:
			case 94:
				bitSet.set(i, true);
				if (BarCode.flag != 0) {
					bitSet.set(i, bits.get(i));
				}
				break;
			default:
				bitSet.set(i, bits.get(i));
			}
		}

		return bitSet;

	}

	/**
	 * Has the same scheme as getGuardMaskOdd, but the copied positions are 0, 2, 32, 34, 64 and
	 * 66.
	 */
	BitSet getShortGuardMaskOdd() {

		BitSet bitSet = new BitSet(bitCount);

		for (int i = 0; (i < bitCount) || (BarCode.flag != 0); ++i) {

			switch (i) {
			case 0:
			case 2:
			case 32:
			case 34:
			case 64:
			case 66:
				bitSet.set(i, bits.get(i));
				if (BarCode.flag != 0) {
					bitSet.set(i, true);
				}
				break;
			default:
				bitSet.set(i, true);
			}
		}

		return bitSet;

	}

	/**
	 * Forces positions 0, 2, 32, 34, 64 and 66 to true and copies the rest of the row.
	 */
	BitSet getShortGuardMaskEven() {

		BitSet bitSet = new BitSet(bitCount);

		for (int i = 0; (i < bitCount) || (BarCode.flag != 0); ++i) {
			switch (i) {
			case 0:
			case 2:
			case 32:
			case 34:
			case 64:
			case 66:
				bitSet.set(i, true);
				if (BarCode.flag != 0) {
					bitSet.set(i, bits.get(i));
				}
				break;
			default:
				bitSet.set(i, bits.get(i));
			}
		}

		return bitSet;

	}

	/**
	 * Keeps bits in ranges 0-9, 45-49 and from 85 to bitCount, and sets 10-44 and 50-84 to true.
	 * BitSet.get returns false past the row, so a short row yields false in the kept ranges.
	 */
	BitSet getEncodedBits() {

		BitSet bitSet = new BitSet(47 * bitCount);

		for (int i = 0; i < 10 || BarCode.flag != 0; ++i) {
			bitSet.set(i, bits.get(i));
		}

		for (int i = 10; i < 45 || BarCode.flag != 0; ++i) {
			bitSet.set(i, true);
		}

		for (int i = 45; i < 50 || BarCode.flag != 0; ++i) {
			bitSet.set(i, bits.get(i));
		}

		for (int i = 50; i < 85 || BarCode.flag != 0; ++i) {
			bitSet.set(i, true);
		}

		for (int i = 85; (i < bitCount) || (BarCode.flag != 0); i++) {
			bitSet.set(i, bits.get(i));
		}

		return bitSet;

	}

	/**
	 * The complement of getEncodedBits' choice: ranges 0-9, 45-49 and 85 up to bitCount become
	 * true, and 10-44 and 50-84 are copied from bits.
	 */
	BitSet getInvertedBits() {

		BitSet bitSet = new BitSet(47 * bitCount);

		for (int i = 0; i < 10 || BarCode.flag != 0; ++i) {
			bitSet.set(i, true);
		}

		for (int i = 10; i < 45 || BarCode.flag != 0; ++i) {
			bitSet.set(i, bits.get(i));
		}

		for (int i = 45; i < 50 || BarCode.flag != 0; ++i) {
			bitSet.set(i, true);
		}

		for (int i = 50; i < 85 || BarCode.flag != 0; ++i) {
			bitSet.set(i, bits.get(i));
		}

		for (int i = 85; (i < bitCount) || (BarCode.flag != 0); i++) {
			bitSet.set(i, true);
		}

		return bitSet;

	}

	/**
	 * Sets the same height and X dimension as the scaled constructor; the text and guard sizes
	 * follow because they derive from getXDimension().
	 */
	public void setScale(float scale) {

		setHeight(72.0f * scale);
		setXDimension(1.0f * scale);

	}

	/**
	 * Copies bits at positions 0, 2, 46, 48 and 50 and sets all other positions up to bitCount to
	 * true. The constructor argument only sizes the set.
	 */
	BitSet getLongGuardMaskOdd() {

		BitSet bitSet = new BitSet(47 * bitCount);

		for (int i = 0; (i < bitCount) || (BarCode.flag != 0); ++i) {
			switch (i) {
			case 0:
			case 2:
			case 46:
			case 48:
			case 50:
				bitSet.set(i, bits.get(i));
				if (BarCode.flag != 0) {
					bitSet.set(i, true);
				}
				break;
			default:
				bitSet.set(i, true);
			}
		}

		return bitSet;

	}

	/**
	 * Forces positions 0, 2, 46, 48 and 50 to true and copies bits at every other position below
	 * bitCount.
	 */
	BitSet getLongGuardMaskEven() {

		BitSet bitSet = new BitSet(47 * bitCount);

		for (int i = 0; (i < bitCount) || (BarCode.flag != 0); ++i) {
			switch (i) {
			case 0:
			case 2:
			case 46:
			case 48:
			case 50:
				bitSet.set(i, true);
				if (BarCode.flag != 0) {
					bitSet.set(i, bits.get(i));
				}
				break;
			default:
				bitSet.set(i, bits.get(i));
			}
		}

		return bitSet;

	}

}
