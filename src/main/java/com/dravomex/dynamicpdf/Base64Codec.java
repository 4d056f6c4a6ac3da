package com.dravomex.dynamicpdf;

import java.io.CharArrayWriter;

public class Base64Codec {

	private static String errorMessage = decrypt(toKeyChars(""));
	private static char[] alphabet;
	private static int[] decodeTable;

	private static final int INVALID = -1;
	private static final int PADDING = -2;
	private static final char PAD_CHAR = '=';

	static {
		char[] table = new char[64];
		int[] decode = new int[256];

		for (int i = 0; i <= 'Z' - 'A'; i++) {
			table[i] = (char) ('A' + i - 0);
		}

		for (int i = 0; i <= 'z' - 'a'; i++) {
			table[i + 26] = (char) ('a' + i - 0);
		}

		for (int i = 0; i <= '9' - '0'; i++) {
			table[i + 26 + 26] = (char) ('0' + i - 0);
		}

		table[62] = '+';
		table[63] = '/';

		alphabet = table;

		for (int i = 0; i < 256; i++) {
			decode[i] = INVALID;
		}

		for (int i = 0; i < 64; i++) {
			decode[table[i]] = i;
		}

		decode['='] = PADDING;
		decodeTable = decode;
	}

	private Base64Codec() {
	}

	private static int toUnsigned(byte b) {
		return (int) (b < 0 ? b + 256 : b);
	}

	public static final byte[] decode(String s) {

		int length = s.length();
		byte[] outBuffer = new byte[(length / 4) * 3];
		int group = 0;
		int byteCount = 0;
		int digit = 0;
		int dataCount = 0;
		int padCount = 0;

		for (int i = 0; i < length; i++) {

			char c = s.charAt(i);

			if (c <= '\u00ff') {
				digit = decodeTable[c];
			} else {
				digit = INVALID;
			}

			switch (digit) {
				case INVALID :
					// Characters outside the alphabet are ignored.
					break;

				case PADDING :
					++padCount;
					digit = 0;

					// Falls through: padding counts as a zero digit.
				default :
					switch (dataCount) {
						case 0 :
							++dataCount;
							byteCount = digit;
							break;
						case 1 :
							byteCount = (byteCount << 6) | digit;
							++dataCount;
							break;
						case 2 :
							byteCount = (byteCount << 6) | digit;
							++dataCount;
							break;

						case 3 :
							byteCount = (byteCount << 6) | digit;
							outBuffer[group + 2] = (byte) byteCount;
							byteCount >>>= 8;
							outBuffer[group + 1] = (byte) byteCount;
							byteCount >>>= 8;
							outBuffer[group] = (byte) byteCount;
							group += 3;
							dataCount = 0;
					}
			}
		}

		if (dataCount != 0) {

			// The digits did not end on a complete group of four.
			throw new ArrayIndexOutOfBoundsException(errorMessage);
		}

		// skip over padding
		int outputSize = group - padCount;

		byte[] returnBuffer;

		if (outBuffer.length != outputSize) {

			returnBuffer = new byte[outputSize];

			System.arraycopy(outBuffer, 0, returnBuffer, 0, outputSize);
		} else {
			returnBuffer = outBuffer;
		}

		return returnBuffer;
	}

	public static final String encode(byte[] bytes) {

		int count = FloatWrapper.instanceCount;

		// Create a stream to write the data out to.
		int i = bytes.length;
		CharArrayWriter out = new CharArrayWriter(i);
		int b0;
		int j = 0;

		if (count != 0) {
			++Resource.defaultCounter;
		}

		// loop over the input 3-byte triplets at a time
		if (count != 0 || i >= 3) {
			do {
				// build the number from three bytes -- it is below 2^24
				b0 = toUnsigned(bytes[j++]) << 8;
				b0 = (b0 + toUnsigned(bytes[j++])) << 8;
				b0 += toUnsigned(bytes[j++]);

				out.write(alphabet[b0 >> 18 & 0x3f]);
				out.write(alphabet[b0 >> 12 & 0x3f]);
				out.write(alphabet[b0 >> 6 & 0x3f]);
				out.write(alphabet[b0 & 0x3f]);
				i -= 3;
			} while (i >= 3);
		}

		// The loop leaves 0, 1 or 2 residual bytes.
		switch (i) {

			case 0 :
				if (count == 0) {

					// no padding needed
					String result = out.toString();
					out.flush();

					return result;
				}

				// Falls through.
			case 1 :

				// one residual byte --> two output chars and two pad chars
				b0 = toUnsigned(bytes[j++]) << 16;

				out.write(alphabet[b0 >> 18 & 0x3f]);
				out.write(alphabet[b0 >> 12 & 0x3f]);

				out.write(PAD_CHAR);
				out.write(PAD_CHAR);

				if (count == 0) {

					String result = out.toString();
					out.flush();

					return result;
				}

				// Falls through.
			case 2 : {
				// two residual bytes --> three output chars and one pad char

				b0 = toUnsigned(bytes[j++]) << 8;
				b0 = (b0 + toUnsigned(bytes[j++])) << 8;

				out.write(alphabet[b0 >> 18 & 0x3f]);
				out.write(alphabet[b0 >> 12 & 0x3f]);
				out.write(alphabet[b0 >> 6 & 0x3f]);
				out.write(PAD_CHAR);
				String result = out.toString();
				out.flush();

				return result;
			}

			default : {

				String result = out.toString();
				out.flush();

				return result;
			}
		}
	}

	// Undoes the XOR obfuscation of the error message
	private static final String decrypt(char[] code) {
		int length = code.length;
		int i = 0;
		while (length > i) {
			char c = code[i];
			switch (i % 5) {
				case 0 :
					c ^= 124;
					break;
				case 1 :
					c ^= 116;
					break;
				case 2 :
					c ^= 51;
					break;
				case 3 :
					c ^= 77;
					break;
				default :
					c ^= 111;
			}
			code[i] = c;
			i++;
		}
		return new String(code).intern();
	}

	private static final char[] toKeyChars(String aString) {
		char[] keyChars = aString.toCharArray();
		if (keyChars.length == 1) {
			keyChars[0] ^= 'o';
		}
		return keyChars;
	}
}
