package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * Base of the QR code segment encoders: turns the (value, bit length) pairs of a
 * segment into the data codewords of the symbol.
 */
abstract class StringBytesEncoder {

	// The pad codewords that fill the data capacity after the terminator.
	private static final short PAD_FIRST = 236;
	private static final short PAD_SECOND = 17;

	/**
	 * Protected so subclasses can read the FNC1 mode while they build segments.
	 */
	protected QrCodeFnc1 fnc1;
	private int dataCodewordCount;

	StringBytesEncoder(int dataCodewordCount, QrCodeFnc1 fnc1) {
		this.dataCodewordCount = dataCodewordCount;
		this.fnc1 = fnc1;
	}

	/**
	 * Writes each value with its number of bits, most significant bit first.
	 */
	boolean[] buildBitStream(int[] values, byte[] bitLengths) {
		// values and bitLengths must have the same length. Example: value 5 with length 4 writes
		// 0101.
		int total = 0;
		for (int i = 0; i < values.length; i++) {
			total += bitLengths[i];
		}
		boolean[] bits = new boolean[total];
		int pos = 0;
		for (int i = 0; i < values.length; i++) {
			for (int b = bitLengths[i] - 1; b >= 0; b--) {
				bits[pos++] = ((values[i] >> b) & 1) != 0;
			}
		}
		return bits;
	}

	/**
	 * Adds the terminator (up to four zero bits), fills the last byte with zero bits and
	 * pads the data capacity with the codewords 236 and 17 alternately.
	 */
	short[] packCodewords(boolean[] bits) {
		int capacityBits = dataCodewordCount * 8;
		// Expects the bits to fit in the data capacity. The four terminator bits are cut short
		// when fewer remain; they are zero because a new array starts at zero.
		int length = Math.min(capacityBits, bits.length + 4);
		int byteCount = Math.max(dataCodewordCount, (length + 7) / 8);
		short[] codewords = new short[byteCount];
		for (int i = 0; i < bits.length; i++) {
			if (bits[i]) {
				codewords[i / 8] |= (short) (0x80 >> (i % 8));
			}
		}
		boolean first = true;
		// Example: 9 codewords with 50 bits gives length 54, filling 7 bytes; bytes 7 and 8 become
		// 236 and 17.
		for (int i = (length + 7) / 8; i < byteCount; i++) {
			codewords[i] = first ? PAD_FIRST : PAD_SECOND;
			first = !first;
		}
		return codewords;
	}
}
