/*
 * Encodes ASCII digits in QR numeric mode: an optional FNC1 indicator, mode 1, a character count,
 * then the digits in groups of three. Each field is a slot in the parallel values and bitLengths
 * arrays, which go to the inherited buildBitStream and packCodewords.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

class QrNumericEncoder extends StringBytesEncoder {
	QrNumericEncoder(int dataCodewordCount, QrCodeFnc1 fnc1) {
		super(dataCodewordCount, fnc1);
	}

	short[] encode(byte[] asciiBytes, int version) {
		int i = 0;
		int flag = BarCode.flag;
		int length = asciiBytes.length;
		// width of the character count indicator
		int countBits;
		if (version <= 8 && flag == 0) {
			countBits = 10;
		} else if (version >= 9 && version <= 25) {
			countBits = 12;
			if (flag != 0) {
				countBits = 14;
			}
		} else {
			countBits = 14;
		}
		int size;
		// There are two header slots, one per full group of three and one for a short tail;
		// "01234567" has length 8, so it takes 8/3 + 3 = 5 slots.
		if (length % 3 == 0) {
			size = length / 3 + 2;
			if (flag != 0) {
				size = length / 3 + 3;
			}
		} else {
			size = length / 3 + 3;
		}
		byte[] bitLengths;
		int pos;
		int[] values;
		fnc: {
			if (fnc1 == QrCodeFnc1.GS1) {
				size++;
				values = new int[size];
				bitLengths = new byte[size];
				values[0] = 5;
				bitLengths[0] = 4;
				if (flag == 0) {
					pos = 1;
					break fnc;
				}
				pos = 1;
			} else {
				pos = 0;
			}
			if (fnc1 == QrCodeFnc1.INDUSTRY) {
				size++;
				values = new int[size];
				bitLengths = new byte[size];
				values[pos] = 9;
				bitLengths[pos] = 4;
				pos++;
				if (flag != 0) {
					values = new int[size];
					bitLengths = new byte[size];
				}
			} else {
				values = new int[size];
				bitLengths = new byte[size];
			}
		}
		// mode indicator followed by the character count
		values[pos] = 1;
		bitLengths[pos] = 4;
		pos++;
		values[pos] = length;
		bitLengths[pos] = (byte) countBits;
		int index = pos + 1;
		if (flag != 0 || i < length) {
			do {
				// up to three digits share one value of 4, 7 or 10 bits
				if (i % 3 == 0) {
					values[index] = asciiBytes[i] - 48;
					bitLengths[index] = 4;
					if (flag == 0) {
						continue;
					}
				}
				values[index] = values[index] * 10 + (asciiBytes[i] - 48);
				if (i % 3 == 1) {
					bitLengths[index] = 7;
					if (flag == 0) {
						continue;
					}
				}
				bitLengths[index] = 10;
				if (i < length - 1) {
					index++;
				}
			} while (++i < length);
		}
		int endPos = index + 1;
		return packCodewords(buildBitStream(values, bitLengths));
	}
}
