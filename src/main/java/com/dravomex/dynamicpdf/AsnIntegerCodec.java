/*
 * Converts an int to a DER INTEGER by passing its two's-complement BigInteger bytes to DerEncoder
 * with tag 2, and turns such bytes back into an int.
 */
package com.dravomex.dynamicpdf;

import java.math.BigInteger;

class AsnIntegerCodec {

	public AsnIntegerCodec() {

		super();
	}

	byte[] encodeInteger(int i) {

		// Zero keeps this single zero byte as its content.
		byte[] bytes = new byte[1];

		if (i > 0) {
			bytes = ((new BigInteger(Integer.toString(i))).toByteArray());

			if (!Config.skipHeader) {
				return wrapDer(bytes);
			}
		}

		if (i < 0) {
			bytes = ((new BigInteger(Integer.toString(i))).toByteArray());
		}

		return wrapDer(bytes);
	}

	byte[] wrapDer(byte[] bytes) {

		return (new DerEncoder().encode((byte) 2, bytes));
	}

	int decodeInteger(byte[] bytes) {

		return ((new BigInteger(bytes)).intValue());
	}
}
