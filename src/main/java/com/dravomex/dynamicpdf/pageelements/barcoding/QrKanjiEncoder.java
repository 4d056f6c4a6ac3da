/*
 * Encodes Shift JIS text in QR Kanji mode. encode joins each lead byte above 128 with its trail
 * byte into one 16-bit code through toBits and bitsToInt, and keeps other bytes as single values.
 * encodeKanji then rebases each code and compresses it to a 13-bit value through intsToBits and
 * bitsToInts. The header (optional FNC1, mode 8, count) and these values fill parallel value and
 * bit-width arrays for the inherited buildBitStream and packCodewords.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

class QrKanjiEncoder extends StringBytesEncoder {
	QrKanjiEncoder(int dataCodewordCount, QrCodeFnc1 fnc1) {
		super(dataCodewordCount, fnc1);
	}

	/**
	 * Expands each byte, taken unsigned, into 8 bit entries, most significant first. Repeated
	 * halving fills byteBits from the right, and a zero byte stays all zeros; for example, 0x93
	 * becomes 1,0,0,1,0,0,1,1.
	 */
	private short[] toBits(byte[] bytes) {
		int flag = BarCode.flag;
		short[] bits = new short[bytes.length * 8];
		int i = 0;
		int pos = 0;
		if (flag != 0 || i < bytes.length) {
			do {
				short value = (short) (bytes[i] & 0xFF);
				short[] byteBits = new short[8];
				int bitIndex = 8;
				if (flag != 0 || value > 0) {
					do {
						short bit = (short) (value % 2);
						bitIndex--;
						byteBits[bitIndex] = bit;
						value /= 2;
					} while (value > 0);
				}
				for (int k = 0; k < 8; k++) {
					bits[pos] = byteBits[k];
					pos++;
				}
				i++;
			} while (i < bytes.length);
		}
		return bits;
	}

	/**
	 * Turns each code into one value: subtract the range base, split the result into high and low
	 * bytes, and form high*192 + low. For 0x935F this gives 0x121F, then 18*192 + 31 = 3487.
	 */
	private int[] encodeKanji(int[] kanji) {
		int i = 0;
		int flag = BarCode.flag;
		int[] shifted = new int[kanji.length];
		int j = 0;
		if (flag != 0 || j < kanji.length) {
			do {
				// subtract the base of the matching Shift JIS range
				mapped: {
					// Codes 0x8140–0x9FFC drop 0x8140, and codes 0xE040–0xEBBF drop 0xC140, so
					// 0xE4AA becomes 0x236A; values outside both ranges pass through unchanged.
					if (kanji[j] >= 33088 && kanji[j] <= 40956) {
						shifted[j] = kanji[j] - 33088;
						if (flag == 0) {
							break mapped;
						}
					}
					if (kanji[j] >= 57408 && kanji[j] <= 60351) {
						shifted[j] = kanji[j] - 49472;
						if (flag != 0) {
							shifted[j] = kanji[j];
						}
					} else {
						shifted[j] = kanji[j];
					}
				}
				j++;
			} while (j < kanji.length);
		}
		// Going to 16 bits and back to bytes yields two entries per code, high byte first, which
		// is why the loop below pairs entry 2k with entry 2k+1.
		int[] bytes = bitsToInts(intsToBits(shifted));
		int[] result = new int[kanji.length];
		int out = 0;
		int high = 0;
		if (flag != 0 || i < bytes.length) {
			do {
				// high byte * 0xC0 + low byte
				if (i % 2 == 0) {
					high = bytes[i] * 192;
					if (flag != 0) {
						result[out] = bytes[i] + high;
						out++;
					}
				} else {
					result[out] = bytes[i] + high;
					out++;
				}
				i++;
			} while (i < bytes.length);
		}
		return result;
	}

	private int[] bitsToInts(short[] bits) {
		int flag = BarCode.flag;
		int[] result = new int[bits.length / 8];
		int out = 0;
		int bitPos = 0;
		int group = 0;
		if (flag != 0 || group < bits.length / 8) {
			do {
				for (int exponent = 7; exponent >= 0; exponent--) {
					result[out] = (int) (result[out] + bits[bitPos] * Math.pow(2.0, exponent));
					bitPos++;
				}
				out++;
				group++;
			} while (group < bits.length / 8);
		}
		return result;
	}

	/**
	 * Writes each value as 16 bit entries, most significant first, after a cast to short. The
	 * rebased codes stay at or below 0x2A7F, so the cast keeps them intact.
	 */
	private short[] intsToBits(int[] kanjiData) {
		int flag = BarCode.flag;
		short[] bits = new short[kanjiData.length * 16];
		int i = 0;
		int pos = 0;
		if (flag != 0 || i < kanjiData.length) {
			do {
				short value = (short) kanjiData[i];
				short[] valueBits = new short[16];
				int bitIndex = 16;
				if (flag != 0 || value > 0) {
					do {
						short bit = (short) (value % 2);
						bitIndex--;
						valueBits[bitIndex] = bit;
						value /= 2;
					} while (value > 0);
				}
				for (int k = 0; k < 16; k++) {
					bits[pos] = valueBits[k];
					pos++;
				}
				i++;
			} while (i < kanjiData.length);
		}
		return bits;
	}

	/**
	 * Adds every complete 16-bit group into one running sum with weights 2^15 down to 2^0. encode
	 * calls it with a single byte pair, so it returns lead*256 + trail; for example, 0x93,0x5F
	 * gives 0x935F.
	 */
	int bitsToInt(short[] bits) {
		int flag = BarCode.flag;
		int result = 0;
		int groupCount = 0;
		int bitPos = 0;
		int group = 0;
		if (flag != 0 || group < bits.length / 16) {
			do {
				for (int exponent = 15; exponent >= 0; exponent--) {
					result = (int) (result + bits[bitPos++] * Math.pow(2.0, exponent));
				}
				groupCount++;
				group++;
			} while (group < bits.length / 16);
		}
		return result;
	}

	/**
	 * chars has charCount entries, so the count must cover every character found, and each lead
	 * byte must be followed by its trail byte. Entries left unfilled stay 0 and are still written
	 * as 13-bit values.
	 */
	short[] encode(byte[] asciiBytes, int version, int charCount) {
		int flag = BarCode.flag;
		int[] chars = new int[charCount];
		int count = 0;
		int index = 0;
		if (flag != 0 || index < asciiBytes.length) {
			do {
				byte[] pair = new byte[2];
				// a lead byte above 0x80 starts a double-byte character
				if ((asciiBytes[index] & 0xFF) > 128) {
					pair[0] = asciiBytes[index];
					index++;
					pair[1] = asciiBytes[index];
					chars[count] = bitsToInt(toBits(pair));
					count++;
					if (flag != 0) {
						chars[count] = asciiBytes[index];
						count++;
					}
				} else {
					chars[count] = asciiBytes[index];
					count++;
				}
				index++;
			} while (index < asciiBytes.length);
		}
		int[] codes = encodeKanji(chars);
		int pos = 0;
		int length = codes.length;
		// width of the character count indicator
		int countBits;
		bits: {
			if (version <= 8) {
				countBits = 8;
				if (flag == 0) {
					break bits;
				}
			}
			if (version >= 9 && version <= 25) {
				countBits = 10;
				if (flag != 0) {
					countBits = 12;
				}
			} else {
				countBits = 12;
			}
		}
		int size = length + 2;
		byte[] bitLengths;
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
		values[pos] = 8;
		bitLengths[pos] = 4;
		pos++;
		values[pos] = length;
		bitLengths[pos] = (byte) countBits;
		int out = pos + 1;
		int k = 0;
		// Each code fills one 13-bit slot. The largest rebased code, 0x2A7F, gives 42*192 + 127 =
		// 8191, exactly the 13-bit maximum.
		if (flag != 0 || k < length) {
			do {
				values[out] = codes[k];
				bitLengths[out] = 13;
				out++;
			} while (++k < length);
		}
		return packCodewords(buildBitStream(values, bitLengths));
	}
}
