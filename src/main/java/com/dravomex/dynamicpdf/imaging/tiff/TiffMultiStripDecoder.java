/*
 * Decodes each strip of a Group 4 image row by row into lists of colour-change positions, then
 * codes all rows again as one Group 4 stream closed by two EOL codes. A row is an ascending int
 * array of the pixel positions where the colour changes, starting from white and ending with the
 * image width. findB1 and at serve both the decoding and the coding side, so both sides pick b1
 * and b2 from a reference line by the same rules. The constructor does all the work, and getData
 * and getLength only return the finished result.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;

import java.util.HashMap;

/**
 * Joins the strips of a CCITT Group 4 TIFF image that is stored in more than one
 * strip into one Group 4 stream. Each strip is coded against an all-white line of
 * its own, so the rows of all strips are decoded and coded again as one image
 * (ITU-T T.4 and T.6 codes).
 */
class TiffMultiStripDecoder {

	/** Terminating codes of white runs 0 to 63. */
	private static final String[] WHITE_TERMINATING = {
		"00110101", "000111", "0111", "1000", "1011", "1100", "1110", "1111",
		"10011", "10100", "00111", "01000", "001000", "000011", "110100", "110101",
		"101010", "101011", "0100111", "0001100", "0001000", "0010111", "0000011", "0000100",
		"0101000", "0101011", "0010011", "0100100", "0011000", "00000010", "00000011", "00011010",
		"00011011", "00010010", "00010011", "00010100", "00010101", "00010110", "00010111", "00101000",
		"00101001", "00101010", "00101011", "00101100", "00101101", "00000100", "00000101", "00001010",
		"00001011", "01010010", "01010011", "01010100", "01010101", "00100100", "00100101", "01011000",
		"01011001", "01011010", "01011011", "01001010", "01001011", "00110010", "00110011", "00110100"};

	/** Make-up codes of white runs 64 to 1728. */
	private static final String[] WHITE_MAKEUP = {
		"11011", "10010", "010111", "0110111", "00110110", "00110111", "01100100", "01100101",
		"01101000", "01100111", "011001100", "011001101", "011010010", "011010011", "011010100", "011010101",
		"011010110", "011010111", "011011000", "011011001", "011011010", "011011011", "010011000", "010011001",
		"010011010", "011000", "010011011"};

	/** Terminating codes of black runs 0 to 63. */
	private static final String[] BLACK_TERMINATING = {
		"0000110111", "010", "11", "10", "011", "0011", "0010", "00011",
		"000101", "000100", "0000100", "0000101", "0000111", "00000100", "00000111", "000011000",
		"0000010111", "0000011000", "0000001000", "00001100111", "00001101000", "00001101100", "00000110111", "00000101000",
		"00000010111", "00000011000", "000011001010", "000011001011", "000011001100", "000011001101", "000001101000", "000001101001",
		"000001101010", "000001101011", "000011010010", "000011010011", "000011010100", "000011010101", "000011010110", "000011010111",
		"000001101100", "000001101101", "000011011010", "000011011011", "000001010100", "000001010101", "000001010110", "000001010111",
		"000001100100", "000001100101", "000001010010", "000001010011", "000000100100", "000000110111", "000000111000", "000000100111",
		"000000101000", "000001011000", "000001011001", "000000101011", "000000101100", "000001011010", "000001100110", "000001100111"};

	/** Make-up codes of black runs 64 to 1728. */
	private static final String[] BLACK_MAKEUP = {
		"0000001111", "000011001000", "000011001001", "000001011011", "000000110011", "000000110100", "000000110101", "0000001101100",
		"0000001101101", "0000001001010", "0000001001011", "0000001001100", "0000001001101", "0000001110010", "0000001110011", "0000001110100",
		"0000001110101", "0000001110110", "0000001110111", "0000001010010", "0000001010011", "0000001010100", "0000001010101", "0000001011010",
		"0000001011011", "0000001100100", "0000001100101"};

	/** Make-up codes of runs 1792 to 2560 of either colour. */
	private static final String[] EXTENDED_MAKEUP = {
		"00000001000", "00000001100", "00000001101", "000000010010", "000000010011", "000000010100", "000000010101",
		"000000010110", "000000010111", "000000011100", "000000011101", "000000011110", "000000011111"};

	/** Run lengths by code (length << 16 | bits), white and black. */
	private static final HashMap[] RUNS = {new HashMap(), new HashMap()};

	static {
		// Both colour maps receive the extended make-up codes, since those codes are the same for
		// white and black runs.
		for (int color = 0; color < 2; color++) {
			String[] terminating = color == 0 ? WHITE_TERMINATING : BLACK_TERMINATING;
			String[] makeup = color == 0 ? WHITE_MAKEUP : BLACK_MAKEUP;
			for (int i = 0; i < terminating.length; i++) {
				// The terminating code at index i stands for a run of i pixels.
				RUNS[color].put(key(terminating[i]), Integer.valueOf(i));
			}
			for (int i = 0; i < makeup.length; i++) {
				// Make-up index i stands for (i + 1) * 64, so index 0 is 64 and the last index,
				// 26, is 1728.
				RUNS[color].put(key(makeup[i]), Integer.valueOf((i + 1) * 64));
			}
			for (int i = 0; i < EXTENDED_MAKEUP.length; i++) {
				// Extended index i stands for 1792 + i * 64, running from 1792 up to 2560 at index
				// 12.
				RUNS[color].put(key(EXTENDED_MAKEUP[i]), Integer.valueOf(1792 + i * 64));
			}
		}
	}

	private static final String INVALID_DATA = "Invalid CCITT Group 4 data.";

	/**
	 * Grown by doubling while rows are coded, then cut to exactly length bytes at the end of the
	 * constructor.
	 */
	private byte[] data;
	private int length;

	// reading
	private byte[] input;
	/**
	 * Bit position in input, counted from the most significant bit of the first byte; reset to 0
	 * for each strip.
	 */
	private int inputBit;
	// writing
	private int outputBit;

	TiffMultiStripDecoder(TiffIfd ifd, int[] stripOffsets, int[] stripByteCounts, boolean fillOrderRightToLeft,
			int width, int height, int rowsPerStrip) {
		// One change list per row; rows that no strip supplies are filled with all-white rows
		// after the loop.
		int[][] rows = new int[height][];
		int row = 0;
		for (int strip = 0; strip < stripOffsets.length && row < height; strip++) {
			// Each strip is read into its own buffer; readBit throws once that buffer's bits run
			// out, which ends the strip.
			input = new byte[stripByteCounts[strip]];
			ifd.readBytes(stripOffsets[strip], input, 0, input.length);
			// readBit takes bits from the most significant end, so data with right-to-left fill
			// order is bit-reversed first through the shared table.
			if (fillOrderRightToLeft) {
				for (int i = 0; i < input.length; i++) {
					input[i] = ImageDecoder.reverseBitOrderTable[input[i] & 0xFF];
				}
			}
			inputBit = 0;
			// Each strip starts against an all-white reference line: a single change at the width
			// means no change inside the row.
			int[] reference = {width};
			// A rowsPerStrip of 0 or less puts all remaining rows into this strip; otherwise the
			// count is capped by the rows left, so height 100 with 32 rows per strip gives 32, 32,
			// 32 and 4.
			int stripRows = rowsPerStrip > 0 ? Math.min(rowsPerStrip, height - row) : height - row;
			try {
				for (int i = 0; i < stripRows; i++) {
					rows[row] = decodeRow(reference, width);
					// Each decoded row becomes the reference line of the next row in the same
					// strip.
					reference = rows[row++];
				}
			} catch (ImageParsingException e) {
				// the strip's data ends (end of facsimile block) before its last row: the rest stays white
			}
		}
		for (; row < height; row++) {
			rows[row] = new int[] {width};
		}
		// Starts at width / 4 + 8 bytes per row with a floor of 16 bytes, so width 1728 and height
		// 100 give 44000 bytes; writeCode doubles the buffer if it runs out.
		data = new byte[Math.max(16, height * (width / 4 + 8))];
		int[] reference = {width};
		// All rows are coded as one image, so the first row of each later strip is now coded
		// against the last row of the strip before it.
		for (int i = 0; i < height; i++) {
			encodeRow(rows[i], reference, width);
			reference = rows[i];
		}
		// Two EOL codes form the end-of-facsimile block that closes a Group 4 stream.
		writeCode("000000000001");
		writeCode("000000000001");
		// Rounds the bit count up to whole bytes, so 1001 bits give 126 bytes; the unused low bits
		// of the last byte stay 0.
		length = (outputBit + 7) / 8;
		byte[] trimmed = new byte[length];
		System.arraycopy(data, 0, trimmed, 0, length);
		data = trimmed;
	}

	byte[] getData() {
		return data;
	}

	int getLength() {
		return length;
	}

	private static Integer key(String code) {
		// Puts the code length above the code value so codes that differ only by leading zeros get
		// different keys, such as "0111" and "00111", which both have the value 7.
		return Integer.valueOf(code.length() << 16 | Integer.parseInt(code, 2));
	}

	/** Gets the changing element b1 (index into the reference line) for a0 and the colour. */
	private static int findB1(int[] reference, int a0, int color) {
		// the first change right of a0 to the colour opposite to a0's: even indices change to black
		int i = 0;
		// Skips changes at or left of a0 and changes of the wrong parity, so for white (color 0)
		// only even indices, the changes to black, qualify; when none is found it returns
		// reference.length, which at turns into the width.
		while (i < reference.length && (reference[i] <= a0 || i % 2 != color)) {
			i++;
		}
		return i;
	}

	private static int at(int[] changes, int index, int width) {
		// An index past the end of the list stands for an imaginary change at the right edge, the
		// width.
		return index < changes.length ? changes[index] : width;
	}

	// ---------------------------------------------------------------- decoding

	private int readBit() {
		// Running out of strip data throws, and the constructor treats that as the end of the
		// strip.
		if (inputBit >= input.length * 8) {
			throw new ImageParsingException(INVALID_DATA);
		}
		int bit = (input[inputBit >> 3] >> (7 - (inputBit & 7))) & 1;
		inputBit++;
		return bit;
	}

	private int readRun(int color) {
		int run = 0;
		while (true) {
			int code = 0;
			int bits = 0;
			Integer value = null;
			while (value == null) {
				// No run code is longer than 13 bits, so a longer read means the bits are not a
				// run code.
				if (++bits > 13) {
					throw new ImageParsingException(INVALID_DATA);
				}
				code = code << 1 | readBit();
				// Looks up the bits read so far after each new bit; because the codes are
				// prefix-free, the first match is the whole code.
				value = (Integer) RUNS[color].get(Integer.valueOf(bits << 16 | code));
			}
			run += value.intValue();
			// A make-up code (64 or more) is followed by more codes of the same colour, and the
			// run ends at the first terminating code; a white run of 130 reads as make-up 128,
			// then terminating 2.
			if (value.intValue() < 64) {
				return run;
			}
		}
	}

	private int[] decodeRow(int[] reference, int width) {
		int[] changes = new int[16];
		int count = 0;
		// a0 starts at -1, the imaginary position before the first pixel, so b1 can be found at
		// position 0.
		int a0 = -1;
		int color = 0;
		while (a0 < width) {
			int b1Index = findB1(reference, a0, color);
			int b1 = at(reference, b1Index, width);
			int b2 = at(reference, b1Index + 1, width);
			int mode = readMode();
			// The array is grown before each step because horizontal mode adds two changes at
			// once.
			if (count + 2 >= changes.length) {
				int[] grown = new int[changes.length * 2];
				System.arraycopy(changes, 0, grown, 0, count);
				changes = grown;
			}
			if (mode == 'P') {
				// Pass mode records no change and keeps the colour; only a0 moves, to b2.
				a0 = b2;
			} else if (mode == 'H') {
				// A start of -1 counts as 0 so the first run is measured from the first pixel, and
				// both ends are capped at the width.
				int start = Math.max(a0, 0);
				int a1 = Math.min(width, start + readRun(color));
				int a2 = Math.min(width, a1 + readRun(1 - color));
				changes[count++] = a1;
				changes[count++] = a2;
				// Horizontal mode adds one run of each colour, so the colour at a2 is the colour
				// before the step and color is not flipped.
				a0 = a2;
			} else {
				// Vertical mode places a1 at an offset of -3 to 3 from b1 and flips the colour.
				int a1 = b1 + mode;
				if (a1 < 0 || a1 > width) {
					throw new ImageParsingException(INVALID_DATA);
				}
				changes[count++] = a1;
				a0 = a1;
				color = 1 - color;
			}
		}
		// the changes inside the row, without runs of no length; the row ends with the width
		int[] row = new int[count + 1];
		int n = 0;
		for (int i = 0; i < count; i++) {
			// Changes at or past the width are dropped, and two equal changes in a row cancel out
			// because they bound a run of no length; changes 5, 5, 10 with width 20 give the row
			// 10, 20.
			if (changes[i] < width) {
				if (n > 0 && row[n - 1] == changes[i]) {
					n--;
				} else {
					row[n++] = changes[i];
				}
			}
		}
		row[n++] = width;
		int[] trimmed = new int[n];
		System.arraycopy(row, 0, trimmed, 0, n);
		return trimmed;
	}

	/** Reads a mode code: 'P', 'H', or the offset of a vertical mode (-3 to 3). */
	private int readMode() {
		// Mode codes are read bit by bit: 1 is vertical 0, 01x is vertical 1, 001 is horizontal,
		// 0001 is pass, 00001x is vertical 2 and 000001x is vertical 3, where x = 1 gives a
		// positive offset; 'P' and 'H' lie outside -3 to 3, so callers can tell them from offsets.
		if (readBit() == 1) {
			return 0;
		}
		if (readBit() == 1) {
			return readBit() == 1 ? 1 : -1;
		}
		if (readBit() == 1) {
			return 'H';
		}
		if (readBit() == 1) {
			return 'P';
		}
		if (readBit() == 1) {
			return readBit() == 1 ? 2 : -2;
		}
		if (readBit() == 1) {
			return readBit() == 1 ? 3 : -3;
		}
		// an end of facsimile block or an extension: no more rows in this strip
		throw new ImageParsingException(INVALID_DATA);
	}

	// ---------------------------------------------------------------- coding

	private void writeCode(String code) {
		for (int i = 0; i < code.length(); i++) {
			// Doubles the buffer when the next bit falls past its end; new bytes start at 0, so
			// only 1 bits need setting.
			if ((outputBit >> 3) >= data.length) {
				byte[] grown = new byte[data.length * 2];
				System.arraycopy(data, 0, grown, 0, data.length);
				data = grown;
			}
			if (code.charAt(i) == '1') {
				// Bits fill each byte from its most significant end, matching the order readBit
				// reads in.
				data[outputBit >> 3] |= (byte) (0x80 >> (outputBit & 7));
			}
			outputBit++;
		}
	}

	private void writeRun(int run, int color) {
		// Runs longer than the largest code, 2560, are split into 2560 make-up codes followed by
		// the remainder.
		while (run > 2560) {
			writeCode(EXTENDED_MAKEUP[EXTENDED_MAKEUP.length - 1]);
			run -= 2560;
		}
		if (run >= 64) {
			int makeup = run / 64;
			// Make-up counts up to 27 (1728) come from the colour's own table and larger ones from
			// the extended table at makeup - 28; a run of 2000 is 31 * 64 = 1984 from extended
			// index 3, then terminating 16.
			writeCode(makeup <= 27 ? (color == 0 ? WHITE_MAKEUP : BLACK_MAKEUP)[makeup - 1] : EXTENDED_MAKEUP[makeup - 28]);
			run -= makeup * 64;
		}
		// A terminating code always ends the run, even for a remainder of 0, because readRun keeps
		// reading until it meets one.
		writeCode((color == 0 ? WHITE_TERMINATING : BLACK_TERMINATING)[run]);
	}

	private void encodeRow(int[] row, int[] reference, int width) {
		int a0 = -1;
		int color = 0;
		int a1Index = 0;
		while (a0 < width) {
			// a1 is the first change in this row to the right of a0.
			while (a1Index < row.length && row[a1Index] <= a0) {
				a1Index++;
			}
			int a1 = at(row, a1Index, width);
			int a2 = at(row, a1Index + 1, width);
			int b1Index = findB1(reference, a0, color);
			int b1 = at(reference, b1Index, width);
			int b2 = at(reference, b1Index + 1, width);
			// Pass mode applies when b2 lies left of a1, vertical mode when a1 is within 3 of b1,
			// and horizontal mode otherwise; decodeRow rebuilds the same positions from these
			// codes.
			if (b2 < a1) {
				writeCode("0001");
				a0 = b2;
			} else if (Math.abs(a1 - b1) <= 3) {
				switch (a1 - b1) {
					// An all-white row against an all-white reference has a1 and b1 both at the
					// width, so the whole row codes as the single bit 1.
					case 0: writeCode("1"); break;
					case 1: writeCode("011"); break;
					case 2: writeCode("000011"); break;
					case 3: writeCode("0000011"); break;
					case -1: writeCode("010"); break;
					case -2: writeCode("000010"); break;
					default: writeCode("0000010"); break;
				}
				a0 = a1;
				color = 1 - color;
			} else {
				writeCode("001");
				// The first run is measured from max(a0, 0), as the decoder measures it, so a
				// row's first run counts from pixel 0.
				writeRun(a1 - Math.max(a0, 0), color);
				writeRun(a2 - a1, 1 - color);
				a0 = a2;
			}
		}
	}
}
