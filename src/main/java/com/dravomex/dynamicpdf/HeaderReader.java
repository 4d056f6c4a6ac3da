/*
 * Reads a stream of DER elements and keeps two of them: the third INTEGER, decoded into version,
 * and the first SEQUENCE, read into a StreamEntry kept as trailer. The content of every other
 * element is read and dropped.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

class HeaderReader {
	private int version = -1;
	private StreamEntry trailer = null;
	
	int getVersion() {
		return this.version;  
	}
	
	void parse(InputStream input) {
		// Counts INTEGER elements from 1, so the element seen while counter is 3 is the third;
		// after two skipped integers the counter has gone 1, 2, 3.
		int counter = 1;
		boolean headerChecked = false;
		int tag = 0;
		boolean skipHeader = Config.skipHeader;

		// An IOException ends parsing silently, so version stays -1 and trailer stays null if they
		// were not yet reached.
		try {
			if (!skipHeader) {
				tag = input.read();

				if (tag <= 0) {
					return;
				}
			}

			// The loop stops when the next tag byte is zero or the stream ends.
			do {
				int size = DerEncoder.readLength(input);

				if (tag == 0x02) {
					if (counter == 3) {
						counter = 1 + counter;
						byte[] buffer = new byte[size];

						input.read(buffer, 0, size);
						this.version = new AsnIntegerCodec().decodeInteger(buffer);

						if (!skipHeader) {
							continue;
						}
					}

					counter = 1 + counter;
					byte[] buffer = new byte[size];
					input.read(buffer, 0, size);

					if (!skipHeader) {
						continue;
					}
				}

				if (tag == 0x30 && !headerChecked) {
					headerChecked = true;
					this.trailer = new StreamEntry();
					this.trailer.readFrom(input, size);

					if (!skipHeader) {
						continue;
					}
				}

				if (size >= 0) {
					byte[] buffer = new byte[size];
					input.read(buffer, 0, size);
				}
			} while ((tag = input.read()) > 0);
		} catch (IOException e) {
		}
	}
	
	StreamEntry getTrailer() {
		return this.trailer;
	}
}
