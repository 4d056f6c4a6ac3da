/*
 * Converts a byte array into Data Matrix ASCII-mode codewords appended to a GrowableByteBuffer.
 * encodeAscii reads the input once. At each position it picks a GS1 FNC1 marker, a six-digit
 * group, a digit pair, a plain ASCII value or an upper-shift pair. For a limited encoder it hands
 * a full buffer to startNewBuffer and retries the same byte in the new one.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GrowableByteBuffer;

class AsciiEncoder extends DataMatrixEncoderBase
{
	private static String[] messages;

	AsciiEncoder(int nCapacity, boolean bLimitedSize, boolean bByteOutput, boolean bFixedCapacity)
	{
		super(nCapacity, DataMatrixEncodingType.AUTOASCII, bByteOutput, bLimitedSize, bFixedCapacity);
	}
	private static int toUnsigned4(byte b)
	{
		return (b < 0 ? 256 + b : (int)b);
	}
	private static String decodeText(char[] values)
	{
		for (int i = 0, n = values.length; i < n; i++)
		{
			char c = values[i];
			int key = 0;
			switch (i % 5)
			{
				case 0:
					key = 112;
					break;
				case 1:
					key = 119;
					break;
				case 2:
					key = 126;
					break;
				case 3:
					key = 33;
					break;
				default:
					key = 17;
					break;
			}
			values[i] = (char)(c ^ key);
		}
		return new String(values).intern();
	}
	private static char[] decodeChars(String value)
	{
		char[] results = value.toCharArray();
		if (results.length == 1)
		{
			results[0] = (char)(results[0] ^ 17);
		}
		return results;
	}
	/**
	 * Returns the buffer holding the final output, which can differ from dest after a rollover or
	 * closeSegment. Each step consumes one or more bytes, and the shared nCount++ at the loop end
	 * moves past the last one.
	 */
	GrowableByteBuffer encodeAscii(byte[] nData, boolean bGS1Mode, GrowableByteBuffer dest)
	{
		int flag = BarCode.flag;
		int nCount;
		GrowableByteBuffer buffer;
		if (flag != 0)
		{
			nCount = 0;
			buffer = dest;
		}
		else
		{
			nCount = 0;
			buffer = dest;
			if (nCount >= nData.length)
			{
				return this.isByteOutput() ? this.closeSegment(buffer) : buffer;
			}
		}
		do
		{
			// "~2" followed by six digits takes four codewords
			int nIncrement = bGS1Mode && nData[nCount] == 126 && nCount < nData.length - 1 && nData[nCount + 1] == 50 && nCount + 7 < nData.length ? 4 : 1;
			// Keeps four codewords of room below capacity: with capacity 20 and 16 codewords
			// already written, 1 + 16 > 16, so a single byte already triggers a new buffer.
			if (this.isLimited() && nIncrement + buffer.getSize() > this.getCapacity() - 4)
			{
				if (buffer.getSize() == 0)
				{
					throw new BarCodeException(AsciiEncoder.messages[1]);
				}
				GrowableByteBuffer full = buffer;
				buffer = this.startNewBuffer(buffer);
				if (buffer == full)
				{
					throw new BarCodeException(AsciiEncoder.messages[1]);
				}
				// Cancels the coming increment so this byte is encoded again into the new buffer.
				nCount--;
			}
			else
			{
				encoded:
				{
					if (bGS1Mode)
					{
						// GS1 '~1' (bytes 126, 49) becomes codeword 232, the FNC1 function
						// character, and both bytes are consumed.
						if (nData[nCount] == 126 && nCount < nData.length - 1 && nData[nCount + 1] == 49)
						{
							buffer.write((byte)232);
							nCount++;
							if (flag == 0)
							{
								break encoded;
							}
						}
						// The digits at nCount+2 up to nCount+7 go to encodeDigits, and all eight
						// bytes are consumed: seven here plus the loop's increment.
						if (nData[nCount] == 126 && nCount < nData.length - 1 && nData[nCount + 1] == 50 && nCount + 7 < nData.length)
						{
							this.encodeDigits(nData, nCount + 2, nCount + 8, buffer);
							nCount += 7;
							if (flag == 0)
							{
								break encoded;
							}
						}
					}
					// two digits share one codeword
					if (nData[nCount] > 47 && nData[nCount] < 58 && nCount < nData.length - 1 && nData[nCount + 1] > 47 && nData[nCount + 1] < 58)
					{
						int tens = (nData[nCount] - 48) * 10;
						nCount++;
						// Two digits map to 130 plus their value, so '4','2' gives 130 + 42 = 172.
						buffer.write((byte)(tens + (nData[nCount] - 48) + 130));
						if (flag == 0)
						{
							break encoded;
						}
					}
					if (nData[nCount] >= 0 && nData[nCount] <= 127)
					{
						buffer.write((byte)(nData[nCount] + 1));
						if (flag == 0)
						{
							break encoded;
						}
					}
					// extended ASCII: upper shift followed by the value minus 128
					if (AsciiEncoder.toUnsigned4(nData[nCount]) > 127 && AsciiEncoder.toUnsigned4(nData[nCount]) <= 255)
					{
						buffer.write((byte)235);
						// Signed byte arithmetic wraps to the right value: 0xC4 is -60, and -60 -
						// 128 + 1 = -187 casts to 69, the same as 196 - 128 + 1.
						buffer.write((byte)(nData[nCount] - 128 + 1));
						if (flag == 0)
						{
							break encoded;
						}
					}
					throw new BarCodeException(AsciiEncoder.messages[0]);
				}
			}
			nCount++;
		}
		while (nCount < nData.length);
		return this.isByteOutput() ? this.closeSegment(buffer) : buffer;
	}
	static
	{
		AsciiEncoder.messages = new String[]
		{
			AsciiEncoder.decodeText(AsciiEncoder.decodeChars("")),
			AsciiEncoder.decodeText(AsciiEncoder.decodeChars(""))
		};
	}
}
