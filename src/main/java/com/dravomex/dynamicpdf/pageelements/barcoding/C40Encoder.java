/*
 * Encodes a byte message in Data Matrix C40 mode. Each byte becomes one or more values in temp1,
 * and encodeTriples later packs those values into babOut. When a capacity limit is set,
 * baTempBuffer keeps a copy of the values known to fit. This lets a full buffer be finished and
 * the current byte retried in a buffer from startNewBuffer. With extended encoding, "~1" and "~2"
 * escapes hand the pending values to encodeSegment. Leftover values are written after the loop,
 * and the segment is closed when byte output is on.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GrowableByteBuffer;

class C40Encoder 
	extends DataMatrixEncoderBase
{
	private static String c40BasicSet = decodeText(decodeChars(""));
	private static String c40ShiftSet = decodeText(decodeChars(""));
	C40Encoder(int capacity, boolean byteOutput, boolean shape, DataMatrixEncodingType encodingType, boolean terminatedSegment)
	{
		super(capacity, encodingType, shape, byteOutput, terminatedSegment);
	}

	/**
	 * Maps a signed byte to 0..255: -1 gives 255, and 65 stays 65.
	 */
	private static int toUnsigned6(byte value)
	{
		int val = value;
		if (val < 0)
		{
			val += 256;
		}
		return val;
	}
	
	private static String decodeText(char[] str)
	{
		for (int i = 0, n = str.length; i < n; i++)
		{
			switch (i % 5)
			{
				case 0: str[i] = (char)(str[i] ^ '['); break;
				case 1: str[i] = (char)(str[i] ^ '\u0016'); break;
				case 2: str[i] = (char)(str[i] ^ '#'); break;
				case 3: str[i] = (char)(str[i] ^ 's'); break;
				default: str[i] = (char)(str[i] ^ 'z');
			}
		}
		
		return new String(str).intern();
	}
	
	private static char[] decodeChars(String str)
	{		
		char[] chars = str.toCharArray();
		
		if (chars.length == 1)
		{
			chars[0] = (char)(chars[0] ^ 'z');
		}
		return chars;
	}
	
	GrowableByteBuffer encode(byte[] message, boolean extendedEncoding, GrowableByteBuffer babOut)
	{
		int flg = BarCode.flag;
		// temp1 gathers the values since the last flush; baTempBuffer holds its latest copy that
		// passed the room check.
		GrowableByteBuffer baTempBuffer = new GrowableByteBuffer();
		GrowableByteBuffer temp1 = new GrowableByteBuffer();
		boolean fnc1Used = false;
		int i = 0;
		if (i < message.length || flg != 0)
		{
			do
			{
				nextChar:
				{
					// A "~1" needs one byte after the tilde. A "~2" needs the '2' plus six more
					// bytes, which is eight bytes starting at i.
					if ((extendedEncoding) && (((message[i] == '~') && (i < message.length - 1) && (message[i+1] == '1')) || 
															((message[i] == '~') && (i + 7 < message.length) && (message[i+1] == '2'))))
					{
						fnc1Used = ((message[i] == '~') && (i < message.length - 1) && (message[i + 1] == '1') && (flg == 0));
						// encodeSegment gets the pending buffers, the range i+2..i+8 and the FNC1
						// choice. Both buffers are then replaced so that their values are not
						// written again.
						babOut = encodeSegment(baTempBuffer, temp1, message, i + 2, i + 8, fnc1Used, babOut, DataMatrixEncodingType.C40);
						baTempBuffer = new GrowableByteBuffer();
						temp1 = new GrowableByteBuffer();
						// Together with the loop's i++, "~1" skips two bytes. "~2" adds six more,
						// skipping the tilde, the '2' and the six bytes after it.
						i++;
						if (fnc1Used)
						{
							break nextChar;
						}
						i+=6;
						if (flg == 0)
						{
							break nextChar;
						}
					}
					charEncoded:
					{
						if(C40Encoder.c40BasicSet.indexOf((char) message[i]) >= 0)
						{
							// Basic-set members map to their index plus 3.
							temp1.write((byte)(C40Encoder.c40BasicSet.indexOf((char) message[i]) + 3));
							if(flg == 0)
							{
								break charEncoded;
							}
						}
						// Control bytes 0..31 are written as 0 followed by the byte, so 9 gives 0,
						// 9.
						if((message[i] >= 0) && (message[i] <= 31))
						{
							temp1.write((byte)0);
							temp1.write(message[i]);
							if(flg == 0)
							{
								break charEncoded;
							}
						}
						if(C40Encoder.c40ShiftSet.indexOf((char) message[i]) >= 0)
						{
							// Shift-set members are written as 1 followed by their index.
							temp1.write((byte)1);
							temp1.write((byte)C40Encoder.c40ShiftSet.indexOf((char) message[i]));
							if(flg == 0)
							{
								break charEncoded;
							}
						}
						// Bytes 96..127 give 2 followed by byte-96, so 'a' (97) gives 2, 1.
						if((message[i] >= 96) && (message[i] <= 127))
						{
							temp1.write((byte)2);
							temp1.write((byte)(message[i] - 96));
							if(flg == 0)
							{
								break charEncoded;
							}
						}
						// High bytes are written as 1, 30 followed by the codes for byte-128. For
						// example, 137 gives val 9, so the output is 1, 30, 0, 9.
						if((toUnsigned6(message[i]) > 127) && (toUnsigned6(message[i]) <= 255))
						{
							byte val = (byte) (toUnsigned6(message[i]) - 128);
							if(C40Encoder.c40BasicSet.indexOf((char) val) >= 0)
							{
								temp1.write((byte)1);
								temp1.write((byte)30);
								temp1.write((byte)(C40Encoder.c40BasicSet.indexOf((char) val) + 3));
								if(flg == 0)
								{
									break charEncoded;
								}
							}
							temp1.write((byte)1);
							temp1.write((byte)30);
							if((val >= 0) && (val <= 31))
							{
								temp1.write((byte)0);						
								temp1.write(val);
								if(flg == 0)
								{
									break charEncoded;
								}
							}
							if(C40Encoder.c40ShiftSet.indexOf((char) val) >= 0)
							{
								temp1.write((byte)1);
								temp1.write((byte)C40Encoder.c40ShiftSet.indexOf((char) val));
								if(flg == 0)
								{
									break charEncoded;
								}
							}
							if((val >= 96) && (val <= 127))
							{
								temp1.write((byte)2);
								val -= 96;
								temp1.write(val);
							}
						}
					}
					
					// Room is checked only once at least three values wait. hasRoom compares the
					// buffer size plus the codewords for temp1 against capacity-2.
					if(isLimited() && temp1.getSize() >= 3)
					{
						if (!isLimited() || hasRoom(babOut.getSize()+ codewordCount(temp1.getSize()),getCapacity()-2))
						{
							// keep a copy of the values that still fit in the current buffer
							if (baTempBuffer.getBuffer().length != temp1.getBuffer().length)
							{
								baTempBuffer = new GrowableByteBuffer(temp1.getBuffer().length);
							}
							System.arraycopy(temp1.getBuffer(), 0, baTempBuffer.getBuffer(), 0, temp1.getSize());
							baTempBuffer.setSize(temp1.getSize());
							if (flg == 0)
							{
								break nextChar;
							}
						}
						// When there is no room, the copy holds the values up to the previous
						// byte. Those values are packed into the full buffer, and i-- makes the
						// loop re-read the current byte into the new buffer.
						if(baTempBuffer.getSize() > 0)
						{
							if (getMode() != DataMatrixEncodingType.C40)
							{
								writeLatch(getMode(), babOut);
							}
							if (getMode() != DataMatrixEncodingType.C40)
							{
								switchMode(DataMatrixEncodingType.C40, babOut);
							}
							encodeTriples(baTempBuffer, babOut);
							// the current character is encoded again in the new buffer
							i--;
							baTempBuffer = new GrowableByteBuffer();
							temp1 = new GrowableByteBuffer();
							// The latch is written before startNewBuffer, so it lands in the
							// buffer being finished.
							writeLatch(getMode(), babOut);
							babOut = startNewBuffer(babOut);
							if (flg == 0)
							{
								break nextChar;
							}
						}
						// Even the first values did not fit, so they go straight into a fresh
						// buffer.
						if (baTempBuffer.getSize() == 0 && temp1.getSize() > 0)
						{
							babOut = startNewBuffer(babOut);
							switchMode(DataMatrixEncodingType.C40, babOut);
							encodeTriples(temp1, babOut);
							baTempBuffer = new GrowableByteBuffer();
							temp1 = new GrowableByteBuffer();
						}
					}
				}
				i++;
			}
			while (i < message.length);
		}
		// Values left after the loop go into the current buffer if they fit; otherwise they go
		// into a new buffer.
		if (temp1.getSize() > 0)
		{
			if (!isLimited() || hasRoom(babOut.getSize()+ codewordCount(temp1.getSize()),getCapacity()-2))
			{
				if (getMode() != DataMatrixEncodingType.C40)
				{
					writeLatch(getMode(), babOut);
				}
				if (getMode() != DataMatrixEncodingType.C40)
				{
					switchMode(DataMatrixEncodingType.C40, babOut);
				}
				encodeTriples(temp1, babOut);
				if (flg != 0)
				{
					babOut = startNewBuffer(babOut);
					switchMode(DataMatrixEncodingType.C40, babOut);
					encodeTriples(temp1, babOut);
				}
			}
			else
			{
				babOut = startNewBuffer(babOut);
				switchMode(DataMatrixEncodingType.C40, babOut);
				encodeTriples(temp1, babOut);
			}
		}
		if(isByteOutput())
		{
			babOut = closeSegment(babOut);
		}
		return babOut;
	}
}
