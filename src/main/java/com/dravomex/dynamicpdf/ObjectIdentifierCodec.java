/*
 * Converts object identifiers between dotted decimal text and DER form. fromOidString joins the
 * first two parts into one byte as 40*first+second and writes each later part in base 128 into a
 * scratch buffer, advancing the shared position field. It then wraps the bytes with tag 6.
 * toOidString reads content bytes back into dotted text.
 */
package com.dravomex.dynamicpdf;

class ObjectIdentifierCodec {

	private static String separator = decrypt(toKeyChars(""));

	private byte[] encoded;
	private int position;

	public ObjectIdentifierCodec() {

		super();
	}

	// Writes one subidentifier in base 128, high bit set on all but the last byte
	private void writeBase128(byte[] bytes, long val) {

		// Write out the byte representation
		if (val >= 128) {
			if (val >= 16384) {
				if (val >= 2097152) {
					bytes[position] = (byte) (val >> 21 | 0x80);
					position++;
				}

				bytes[position] = (byte) (val >> 14 | 0x80);
				position++;
			}

			bytes[position] = (byte) (val >> 7 | 0x80);
			position++;
		}

		// The last byte keeps bit 7 clear to end the part. For example, 840 gives 0x86 (840>>7 =
		// 6, with the high bit set), then 0x48 (840 & 0x7f = 72).
		bytes[position] = (byte) (val & 0x7f);
		position++;
	}

	// Undoes the XOR obfuscation of the separator string
	private static final String decrypt(char[] code) {
		int length = code.length;
		int i = 0;
		while (length > i) {
			char c = code[i];
			switch (i % 5) {
				case 0 :
					c ^= '=';
					break;
				case 1 :
					c ^= 'L';
					break;
				case 2 :
					c ^= 5;
					break;
				case 3 :
					c ^= 29;
					break;
				default :
					c ^= 'm';
			}
			code[i] = c;
			i++;
		}
		return new String(code).intern();
	}

	private static final char[] toKeyChars(String aString) {
		char[] keyChars = aString.toCharArray();
		if (keyChars.length == 1) {
			keyChars[0] ^= 'm';
		}
		return keyChars;
	}

	String toOidString(byte[] bytes) {

		StringBuffer sb = new StringBuffer();
		// The first byte holds 40*first+second, so 0x2A (42) becomes 1.2.
		sb.append(bytes[0] / 40);
		sb.append('.');
		sb.append(bytes[0] % 40);
		long value = 0;

		int i = 1;
		// A single content byte yields only the two leading parts.
		if (!Config.skipHeader && i == bytes.length) {
			return sb.toString();
		}

		do {
			byte b = bytes[i];
			// Seven bits are added per byte. A byte with bit 7 clear appends the part and resets
			// value. Once value reaches 524288, further bytes are not added.
			if (value < 524288) {
				value <<= 7;
				value += b & 0x7f;
				if ((b & 0x80) == 0) {
					sb.append('.');
					sb.append(value);
					value = 0;
				}
			}
			i++;
		} while (i != bytes.length);

		return sb.toString();
	}

	byte[] fromOidString(String oid) {

		boolean skipHeader = Config.skipHeader;

		// Every part must parse as a decimal int. Fewer than two parts makes reading oidData[1]
		// throw.
		String[] st = oid.split(separator);
		int[] oidData = new int[st.length];

		int i = 0;
		if (skipHeader || i < st.length) {
			do {
				oidData[i] = Integer.parseInt(st[i]);
				i++;
			} while (i < st.length);
		}

		// Encode the subidentifiers
		byte val1 = (byte) (40 * oidData[0] + oidData[1]);

		byte[] bytes1 = new byte[15];
		// writeBase128 advances position, and the output size is taken from it, so it starts at 0
		// on each call.
		position = 0;

		i = 2;
		if (skipHeader || i < oidData.length) {
			do {
				writeBase128(bytes1, oidData[i]);
				i++;
			} while (i < oidData.length);
		}

		// The extra byte holds the joined leading octet.
		byte[] output = new byte[position + 1];

		// first octet combines the first 2 values of the OBJECT IDENTIFIER
		output[0] = val1;

		System.arraycopy(bytes1, 0, output, 1, position);

		encoded = (new DerEncoder()).encode((byte) 6, output);

		return encoded;
	}
}
