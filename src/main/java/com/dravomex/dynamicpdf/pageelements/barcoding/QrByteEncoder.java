/*
 * Encodes raw bytes in QR byte mode: an optional FNC1 indicator, mode 4, a character count, then
 * each input byte as its own 8-bit field. These fields fill the parallel values and bitLengths
 * arrays, which go to the inherited buildBitStream and packCodewords.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

class QrByteEncoder extends StringBytesEncoder {
	QrByteEncoder(int dataCodewordCount, QrCodeFnc1 fnc1) {
		super(dataCodewordCount, fnc1);
	}

	short[] encode(byte[] asciiBytes, int version) {
		int i = 0;
		int flag = BarCode.flag;
		int length = asciiBytes.length;
		// width of the character count indicator
		int countBits = version < 9 && flag == 0 ? 8 : 16;
		// There are two header slots plus one per byte, so "AB" needs 4 slots, or 5 with an FNC1
		// prefix.
		int size = length + 2;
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
				pos = 1;
				if (flag == 0) {
					break fnc;
				}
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
		values[pos] = 4;
		bitLengths[pos] = 4;
		pos++;
		values[pos] = length;
		bitLengths[pos] = (byte) countBits;
		int start = pos + 1;
		// Byte i goes to slot start+i. With flag zero, an empty input skips the loop and leaves
		// only the header fields.
		if (flag != 0 || i < length) {
			do {
				values[i + start] = asciiBytes[i];
				bitLengths[i + start] = 8;
			} while (++i < length);
		}
		int endPos = start + length;
		return packCodewords(buildBitStream(values, bitLengths));
	}
}
