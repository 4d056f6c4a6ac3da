/*
 * Encodes a byte message as Data Matrix ASCII-mode codewords appended to babOut. When a capacity
 * limit is set, it moves to a buffer from startNewBuffer once the current one is full, and it
 * closes the segment when byte output is on. Digit pairs, single 7-bit bytes and high bytes each
 * get their own codewords, as do the "~1" and "~2" escapes when extended encoding is on.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GrowableByteBuffer;

class AsciiEncoder2
	extends DataMatrixEncoderBase
{

	/**
	 * Built at class load by decodeText. Index 0 is thrown when no buffer can take the next
	 * codeword; index 1 is thrown on the fall-through after all byte cases.
	 */
	private static String[] errorMessages = {
		decodeText(decodeChars("")),
		decodeText(decodeChars(""))};
	
	AsciiEncoder2(int capacity, boolean byteOutput, boolean shape, boolean terminatedSegment)
	{
		super(capacity, DataMatrixEncodingType.AUTOASCII, shape, byteOutput, terminatedSegment);
	}
			
	private static String decodeText(char[] str)
	{
		for (int i = 0, n = str.length; i < n; i++)
		{
			switch (i % 5)
			{
				case 0: str[i] = (char)(str[i] ^ '\u0013'); break;
				case 1: str[i] = (char)(str[i] ^ 'w'); break;
				case 2: str[i] = (char)(str[i] ^ 'h'); break;
				case 3: str[i] = (char)(str[i] ^ '['); break;
				default: str[i] = (char)(str[i] ^ 'Y');
			}
		}
		
		return new String(str).intern();
	}
	
	private static char[] decodeChars(String str)
	{		
		char[] chars = str.toCharArray();
		
		if (chars.length == 1)
		{
			chars[0] = (char)(chars[0] ^ 'Y');
		}
		return chars;
	}

	GrowableByteBuffer encode(byte[] message,
			boolean extendedEncoding,
			GrowableByteBuffer babOut)
	{
		int flg = BarCode.flag;
		int i = 0;
		if (i < message.length || flg != 0)
		{
			do
			{
				// One codeword is normally needed, but 4 are reserved for a "~2" escape so that
				// the escape and its six following bytes are written into a single buffer.
				int len = 1;
				if ((extendedEncoding) && (message[i] == '~') && (i < message.length - 1) && (message[i+1] == '2') && (i + 7 < message.length))
				{
					len = 4;
				}
				// With a limit, four codewords below capacity stay free. For example, with
				// capacity 20 and size 16, 1 + 16 > 16, so a new buffer is started. An empty
				// buffer, or startNewBuffer returning the same buffer, means the data can never
				// fit.
				if ((isLimited()) && (len + babOut.getSize() > getCapacity()-4))
				{
					if(babOut.getSize() == 0)
					{
						throw new BarCodeException(errorMessages[0]);
					}
					GrowableByteBuffer full = babOut;
					babOut = startNewBuffer(babOut);
					if (babOut == full)
					{
						throw new BarCodeException(errorMessages[0]);
					}
					// the current character is encoded again in the new buffer
					i--;
				}
				else
				{
					charEncoded:
					{
						if (extendedEncoding)
						{
							if ((message[i] == '~') && (i < message.length - 1) && (message[i + 1] == '1'))
							{
								// FNC1
								babOut.write((byte)232);
								i++;
								if (flg == 0)
								{
									break charEncoded;
								}
							}
							if ((message[i] == '~') && (i < message.length - 1) && (message[i + 1] == '2') && (i + 7 < message.length))
							{
								encodeDigits(message, i + 2, i + 8,babOut);
								i += 7;
								if (flg == 0)
								{
									break charEncoded;
								}
							}
						}
						// Two digits share one codeword: "12" gives 1*10+2+130 = 142, and i skips
						// the second digit.
						if ((message[i] > 47) && (message[i] < 58) && (i < message.length - 1) && (message[i+1] > 47) && (message[i+1] < 58))
						{
							babOut.write((byte)(((message[i] - 48) * 10) + (message[i+1] - 48) + 130));
							i++;
							if (flg == 0)
							{
								break charEncoded;
							}
						}				
						// Bytes 0..127 are stored plus one, so 'A' (65) becomes 66.
						if ((message[i] >= 0) && (message[i] <= 127))
						{
							babOut.write((byte)(message[i] + 1));
							if (flg == 0)
							{
								break charEncoded;
							}
						}
						// Negative bytes are 128..255 unsigned. For example, 233 is written as
						// 235, then 233-128+1 = 106.
						if (message[i] < 0)
						{
							// upper shift
							babOut.write((byte)235);
							babOut.write((byte)((message[i] - 128) + 1));
							if (flg == 0)
							{
								break charEncoded;
							}
						}
						throw new BarCodeException(errorMessages[1]);
					}
				}
				i++;
			}
			while (i < message.length);
		}
		// Without byte output, the buffer is returned with its segment still open.
		if(isByteOutput())
		{
			babOut = closeSegment(babOut);
		}
		return babOut;			
	}
}
