/*
 * Holds a named byte payload and converts it to and from a DER sequence. readFrom reads elements
 * until the given length is used up, taking an octet string (tag 4) as the data and a sequence
 * (tag 48) as the name through EncodedString. encode writes the name followed by the data as an
 * octet string inside one sequence.
 */
package com.dravomex.dynamicpdf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class StreamEntry {

	private String name = null;
	private byte[] data = null;

	StreamEntry() {
		super();
	}

	StreamEntry(String name, byte[] data) {
		super();

		this.name = name;
		this.data = data;
	}

	void readFrom(InputStream in, int length) {
		boolean bypass = Config.skipHeader;
		int tag = 0;

		try {
			// With Config.skipHeader set, length is not checked and the first tag stays 0, so the
			// first element matches neither tag.
			if (!bypass) {
				if (length <= 0) {
					
					return;
				}

				tag = in.read();

				if (tag <= 0) {
					
					return;
				}
			}

			while (true) {
				int len = DerEncoder.readLength(in);
				// Each element counts as its content length plus two header bytes. For a length of
				// 20 and a first element of 10 bytes, 8 remain and reading continues.
				length = length - len - 2;

				if (tag == 4) {
					this.data = StreamEntry.readBytes(in, len);
				}

				if (tag == 48) {
					EncodedString str = new EncodedString();
					str.readFrom(in);
					this.name = str.getValue();
				}

				if (length <= 0) {
					
					return;
				}

				tag = in.read();

				if (tag <= 0) {
					
					return;
				}
			} 

		} catch (IOException ioex) {

			ioex.printStackTrace();
		}
	}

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

	byte[] encode() {
		byte[] oid = new EncodedString(this.name).encode();
		byte[] octet = new OctetStringEncoder().encode( this.data);
		byte[] encoded = new byte[oid.length + octet.length];
		System.arraycopy( oid, 0, encoded, 0, oid.length);
		System.arraycopy( octet, 0, encoded, oid.length, octet.length);
		return SequenceEncoder.encode( encoded);
	}

	byte[] getData() {
		return this.data;
	}

	String getName() {
		return this.name;
	}
}
