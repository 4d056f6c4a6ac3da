/*
 * Reads one tag-length-value element from a stream and, when the tag is 2, decodes its content
 * bytes with AsnIntegerCodec into the value that getValue returns; any other tag, the end of the
 * stream or a caught IOException leaves the value at -1.
 */
package com.dravomex.dynamicpdf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class IntParser {
	private int value = -1;

	IntParser() {
		super();
	}

	int getValue() {
		return this.value;
	}

	/**
	 * Reads up to len bytes in chunks of at most 8192, so a large declared length is never
	 * allocated up front. A stream that ends early yields the shorter array, and a negative len
	 * throws.
	 */
	private static byte[] readBytes(InputStream in, int len) throws IOException {
		if (len < 0) {
			throw new IOException("Invalid length: " + len);
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] chunk = new byte[Math.min(len, 8192)];
		int remaining = len;

		while (remaining > 0) {
			int n = in.read(chunk, 0, Math.min(chunk.length, remaining));

			if (n < 0) {
				break;
			}

			out.write(chunk, 0, n);
			remaining -= n;
		}

		return out.toByteArray();
	}

	void readFrom(InputStream in, int length) {
		try {
			int tag = in.read();

			if (tag > 0) {
				int len = DerEncoder.readLength(in);

				if (tag == 2) {
					AsnIntegerCodec codec = new AsnIntegerCodec();
					byte[] buf = IntParser.readBytes(in, len);
					this.value = codec.decodeInteger( buf);
				}
			}

		} catch (IOException ioex) {

			ioex.printStackTrace();
		}
	}
}
