/*
 * Encodes a byte string in QR alphanumeric mode. It fills parallel values and bitLengths arrays
 * with one field per slot: an optional FNC1 indicator, mode 2, a character count sized by version,
 * then the characters mapped to 0–44 and packed two per 11-bit value. The inherited buildBitStream
 * and packCodewords turn these fields into the returned codewords.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

class QrAlphanumericEncoder extends StringBytesEncoder {
	QrAlphanumericEncoder(int dataCodewordCount, QrCodeFnc1 fnc1) {
		super(dataCodewordCount, fnc1);
	}

	short[] encode(byte[] asciiBytes, int version) {
		int flag = BarCode.flag;
		int length = asciiBytes.length;
		// width of the character count indicator
		int countBits = version <= 8 && flag == 0 ? 9 : version >= 9 && version <= 25 && flag == 0 ? 11 : 13;
		int size;
		// The slots are one for the mode, one for the count, one per character pair and one more
		// for a lone last character. Length 4 gives 4/2+2 = 4 slots, and length 5 gives 5/2+3 = 5.
		if (length % 2 == 0) {
			size = length / 2 + 2;
			if (flag != 0) {
				size = length / 2 + 3;
			}
		} else {
			size = length / 2 + 3;
		}
		int pos;
		byte[] bitLengths;
		int[] values;
		fnc: {
			// GS1 adds a front slot holding FNC1 value 5, while INDUSTRY instead adds a slot
			// holding 9 at the next free position; both take 4 bits.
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
		int dataLength = asciiBytes.length;
		// mode indicator followed by the character count
		values[pos] = 2;
		bitLengths[pos] = 4;
		pos++;
		values[pos] = dataLength;
		bitLengths[pos] = (byte) countBits;
		int index = pos + 1;
		int charIndex = 0;
		int byteIndex = 0;
		if (flag != 0 || byteIndex < asciiBytes.length) {
			do {
				int charValue;
				mapped: {
					// Digits map to 0–9 and A–Z to 10–35, and the switch gives space, $, %, *, +,
					// -, ., / and : the values 36–44; any other byte keeps the value 0.
					if (asciiBytes[byteIndex] >= 48 && asciiBytes[byteIndex] < 58) {
						charValue = asciiBytes[byteIndex] - 48;
						if (flag == 0) {
							break mapped;
						}
					} else {
						charValue = 0;
					}
					if (asciiBytes[byteIndex] >= 65 && asciiBytes[byteIndex] < 91) {
						charValue = asciiBytes[byteIndex] - 55;
						if (flag == 0) {
							break mapped;
						}
					}
					switch (asciiBytes[byteIndex]) {
					case 32:
						charValue = 36;
						if (flag == 0) {
							break;
						}
					case 36:
						charValue = 37;
						if (flag == 0) {
							break;
						}
					case 37:
						charValue = 38;
						if (flag == 0) {
							break;
						}
					case 42:
						charValue = 39;
						if (flag == 0) {
							break;
						}
					case 43:
						charValue = 40;
						if (flag == 0) {
							break;
						}
					case 45:
						charValue = 41;
						if (flag == 0) {
							break;
						}
					case 46:
						charValue = 42;
						if (flag == 0) {
							break;
						}
					case 47:
						charValue = 43;
						if (flag == 0) {
							break;
						}
					case 58:
						charValue = 44;
					}
				}
				// two characters share one 11-bit value, a single one takes 6 bits
				pack: {
					// An even charIndex opens a 6-bit slot, and the next character folds into it
					// as first*45 + second in 11 bits, so "AC" gives 10*45 + 12 = 462. index moves
					// on only after a pair that is not the final character.
					if (charIndex % 2 == 0) {
						values[index] = charValue;
						bitLengths[index] = 6;
						if (flag == 0) {
							break pack;
						}
					}
					values[index] = charValue + values[index] * 45;
					bitLengths[index] = 11;
					if (charIndex < dataLength - 1) {
						index++;
					}
				}
				charIndex++;
				byteIndex++;
			} while (byteIndex < asciiBytes.length);
		}
		int endPos = index + 1;
		return packCodewords(buildBitStream(values, bitLengths));
	}
}
