/*
 * Converts a byte array into Data Matrix Text-mode values and packs them into codeword buffers
 * managed by DataMatrixEncoderBase. Each byte is mapped by `classify` into one or more values in
 * `intermediate`, and encodeTriples writes those values into `currentBuffer`. With segment
 * encoding on, "~1" and "~2" escapes close the pending values through encodeSegment and start
 * fresh ones. In limited mode the loop keeps `fullIntermediate` as the last state that still fits
 * the capacity, flushes it and opens a new buffer via startNewBuffer when the next character would
 * overflow.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GrowableByteBuffer;

class DataMatrixTextEncoder extends DataMatrixEncoderBase
{
	/**
	 * The three lookup tables are built once at class load. A byte's index in basicChars plus 3 is
	 * its value, and an index in a shift table is written after the matching shift marker.
	 */
	private static String shift1Chars = decodeText(decodeChars(""));
	private static String basicChars = decodeText(decodeChars(""));
	private static String shift2Chars = decodeText(decodeChars(""));
	/**
	 * Marker values written before a shift-table index; LATCH is written after SHIFT1 to prefix
	 * bytes 128 to 255.
	 */
	private static final int SHIFT1 = 1;
	private static final int SHIFT2 = 2;
	private static final int LATCH = 30;

	/**
	 * Maps a signed byte to 0 to 255, for example -1 becomes 255.
	 */
	private static int toUnsigned8(byte value)
	{
		return value >= 0 ? value
		                  : value + 256;
	}

	DataMatrixTextEncoder(int capacity, boolean limited, boolean byteOutput,
	                      DataMatrixEncodingType latchMode,
	                      boolean globalMacroEncoding)
	{
		super(capacity, latchMode, byteOutput, limited, globalMacroEncoding);
	}

	/**
	 * Returns the buffer last written, which may be a new one from startNewBuffer rather than
	 * prevBuffer, closed by closeSegment when byte output is on.
	 */
	GrowableByteBuffer encodeText(byte[] unicodeText, boolean segmentEncoding,
	                              GrowableByteBuffer prevBuffer)
	{
		int flag = BarCode.flag;
		GrowableByteBuffer fullIntermediate = new GrowableByteBuffer();
		GrowableByteBuffer intermediate = new GrowableByteBuffer();
		GrowableByteBuffer currentBuffer = prevBuffer;

		for (int i = 0; i < unicodeText.length; i++)
		{
			// Escape sequences "~1" and "~2" start a new segment
			if (segmentEncoding && ((unicodeText[i] == 126 && i < unicodeText.length -
			                        1 && unicodeText[i + 1] == 49) ||
			                        (unicodeText[i] == 126 && i + 7 < unicodeText.length &&
			                        unicodeText[i + 1] == 50)))
			{
				// Only "~1" sets this, and the loop then steps past two bytes. When flag is zero,
				// "~2" (which needs seven bytes after the tilde) skips eight.
				boolean ecitoBeInserted = unicodeText[i] == 126 &&
				                          i < unicodeText.length - 1 &&
				                          unicodeText[i + 1] == 49;
				if (flag != 0)
					ecitoBeInserted = false;
				currentBuffer = encodeSegment(fullIntermediate, intermediate, unicodeText, i + 2, i + 8,
				                              ecitoBeInserted, currentBuffer, DataMatrixEncodingType.TEXT);

				fullIntermediate = new GrowableByteBuffer();
				intermediate = new GrowableByteBuffer();
				i += 1;
				i += ecitoBeInserted
				     ? 0
				     : 6;
				if (ecitoBeInserted || flag == 0)
					continue;
			}

			// Map the character to Text-mode values
			classify:
			{
				if (basicChars.indexOf((char)unicodeText[i]) >= 0)
				{
					intermediate.write((byte)(basicChars.indexOf((char)unicodeText[i]) + 3));
					// When flag is zero, each match ends classification. Otherwise every later
					// test also runs.
					if (flag == 0)
						break classify;
				}

				if (unicodeText[i] >= 0 && unicodeText[i] <= 31)
				{
					intermediate.write((byte)0);
					intermediate.write(unicodeText[i]);
					if (flag == 0)
						break classify;
				}

				if (shift1Chars.indexOf((char)unicodeText[i]) >= 0)
				{
					intermediate.write((byte)SHIFT1);
					intermediate.write((byte)shift1Chars.indexOf((char)unicodeText[i]));
					if (flag == 0)
						break classify;
				}

				if (shift2Chars.indexOf((char)unicodeText[i]) >= 0)
				{
					intermediate.write((byte)SHIFT2);
					intermediate.write((byte)shift2Chars.indexOf((char)unicodeText[i]));
					if (flag == 0)
						break classify;
				}

				// Remaining bytes 0 to 127 that match no table add no values. Bytes 128 to 255 are
				// shifted down by 128 and then looked up again.
				if (toUnsigned8(unicodeText[i]) <= 127 || toUnsigned8(unicodeText[i]) > 255)
					break classify;

				// For example, byte -63 gives 193 - 128 = 65, and 65 is then looked up in the
				// tables.
				byte basicCharValue = (byte)(toUnsigned8(unicodeText[i]) - 128);

				if (basicChars.indexOf((char)basicCharValue) >= 0)
				{
					intermediate.write((byte)SHIFT1);
					intermediate.write((byte)LATCH);

					intermediate.write((byte)(basicChars.indexOf((char)basicCharValue) + 3));
					if (flag == 0)
						break classify;
				}

				intermediate.write((byte)SHIFT1);
				intermediate.write((byte)LATCH);

				if (basicCharValue >= 0 && basicCharValue <= 31)
				{
					intermediate.write((byte)0);
					intermediate.write(basicCharValue);
					if (flag == 0)
						break classify;
				}

				if (shift1Chars.indexOf((char)basicCharValue) >= 0)
				{
					intermediate.write((byte)SHIFT1);
					intermediate.write((byte)shift1Chars.indexOf((char)basicCharValue));
					if (flag == 0)
						break classify;
				}

				if (shift2Chars.indexOf((char)basicCharValue) >= 0)
				{
					intermediate.write((byte)SHIFT2);
					intermediate.write((byte)shift2Chars.indexOf((char)basicCharValue));
				}
			}

			if (isLimited())
			{
				// Capacity is checked only once at least three values, one triple's worth, are
				// pending, against the capacity minus 2.
				if (intermediate.getSize() >= 3)
				{
					if (!isLimited() ||
					    hasRoom(currentBuffer.getSize() +
					            codewordCount(intermediate.getSize()), getCapacity() - 2))
					{
						// The snapshot is reallocated to the same backing length so that arraycopy
						// cannot overrun it.
						if (fullIntermediate.getBuffer().length !=
						        intermediate.getBuffer().length)
						{
							fullIntermediate =
							    new GrowableByteBuffer(intermediate.getBuffer().length);
						}

						System.arraycopy(intermediate.getBuffer(), 0,
						                 fullIntermediate.getBuffer(), 0,
						                 intermediate.getSize());

						fullIntermediate.setSize(intermediate.getSize());
						if (flag == 0)
							continue;
					}
					if (fullIntermediate.getSize() > 0)
					{
						if (getMode() != DataMatrixEncodingType.TEXT)
							writeLatch(getMode(), currentBuffer);
						if (getMode() != DataMatrixEncodingType.TEXT)
							switchMode(DataMatrixEncodingType.TEXT, currentBuffer);

						encodeTriples(fullIntermediate, currentBuffer);
						// The current character's values are dropped, and stepping back re-encodes
						// it into the new buffer.
						i--;
						fullIntermediate = new GrowableByteBuffer();
						intermediate = new GrowableByteBuffer();
						// Text mode is active here, so the current mode passed in is TEXT.
						writeLatch(getMode(), currentBuffer);
						currentBuffer = startNewBuffer(currentBuffer);
						if (flag == 0)
							continue;
					}
					// No fitting snapshot exists because the overflow came with the first triple,
					// so everything pending goes into a new buffer.
					if (fullIntermediate.getSize() == 0 && intermediate.getSize() > 0)
					{
						currentBuffer = startNewBuffer(currentBuffer);

						switchMode(DataMatrixEncodingType.TEXT, currentBuffer);
						encodeTriples(intermediate, currentBuffer);
						fullIntermediate = new GrowableByteBuffer();
						intermediate = new GrowableByteBuffer();
					}
				}
			}
		}
		// Encodes values left after the loop, in the current buffer if they fit and otherwise in a
		// new one.
		if (intermediate.getSize() > 0)
		{
			if (!isLimited() ||
			    hasRoom(currentBuffer.getSize() + codewordCount(intermediate.getSize()),
			            getCapacity() - 2))
			{
				if (getMode() != DataMatrixEncodingType.TEXT)
					writeLatch(getMode(), currentBuffer);

				if (getMode() != DataMatrixEncodingType.TEXT)
					switchMode(DataMatrixEncodingType.TEXT, currentBuffer);

				encodeTriples(intermediate, currentBuffer);
				if (flag != 0)
				{
					currentBuffer = startNewBuffer(currentBuffer);
					switchMode(DataMatrixEncodingType.TEXT, currentBuffer);
					encodeTriples(intermediate, currentBuffer);
				}
			}
			else
			{
				currentBuffer = startNewBuffer(currentBuffer);
				switchMode(DataMatrixEncodingType.TEXT, currentBuffer);
				encodeTriples(intermediate, currentBuffer);
			}
		}

		return isByteOutput()
		       ? closeSegment(currentBuffer)
		       : currentBuffer;
	}

	/**
	 * XORs each char in place with one of five keys, chosen by position mod 5, then returns the
	 * interned string.
	 */
	private static String decodeText(char[] input)
	{
		final int length = input.length;

		for (int i = 0; i < length; i++)
		{
			char c = input[i];

			switch (i % 5)
			{
				case 0:
					c = (char)(c ^ 79);
					break;
				case 1:
					c = (char)(c ^ 39);
					break;
				case 2:
					c = (char)(c ^ 69);
					break;
				case 3:
					c = (char)(c ^ 50);
					break;
				default:
					c = (char)(c ^ 52);
			}

			input[i] = c;
		}

		return new String(input).intern();
	}

	/**
	 * Only a one-char input is XORed with '4'. Longer inputs are returned as plain char arrays.
	 */
	private static char[] decodeChars(String value)
	{
		char[] output = value.toCharArray();

		if (output.length == 1)
		{
			output[0] ^= '4';
		}

		return output;
	}
}
