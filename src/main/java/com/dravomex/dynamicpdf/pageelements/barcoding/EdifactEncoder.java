package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GrowableByteBuffer;

class EdifactEncoder 
	extends DataMatrixEncoderBase
{
	
	private static String[] errorMessages = {		
												decodeText(decodeChars("")),
												decodeText(decodeChars("")),
												decodeText(decodeChars(""))} ;
			
	EdifactEncoder(int capacity, boolean byteOutput, boolean shape, DataMatrixEncodingType encodingType, boolean terminatedSegment)
	{
		super(capacity, encodingType, shape, byteOutput, terminatedSegment);
	}

	private GrowableByteBuffer encodeAsciiRun(byte[] message, GrowableByteBuffer babOut, boolean extendedEncoding)
	{
		int flg = BarCode.flag;
		if (getMode() != DataMatrixEncodingType.AUTOASCII)
		{
			writeLatch(getMode(), babOut);
		}
		int i = 0;
		if (i < message.length || flg != 0)
		{
			do
			{
				int len = 1;			
				if ((extendedEncoding) && (message[i] == '~') && (i < message.length - 1) && (message[i + 1] == '2') && (i + 7 <= message.length))
				{
					len = 4;
				}
				if ((isLimited()) && (len + babOut.getSize() > getCapacity()-4))
				{
					if (babOut.getSize() == 0)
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
							if ((message[i] == '~') && (i < message.length - 1) && (message[i + 1] == '2') && (i + 7 <= message.length))
							{
								encodeDigits(message, i + 2, i + 8,babOut);
								i += 7;
								if (flg == 0)
								{
									break charEncoded;
								}
							}
						}
						if ((message[i] > 47) && (message[i] < 58) && (i < message.length - 1) && (message[i + 1] > 47) && (message[i + 1] < 58))
						{
							babOut.write((byte)(((message[i] - 48) * 10) + (message[i + 1] - 48) + 130));
							i++;
							if (flg == 0)
							{
								break charEncoded;
							}
						}
						if ((message[i] >= 0) && (message[i] <= 127))
						{
							babOut.write((byte)(message[i] + 1));
							if (flg == 0)
							{
								break charEncoded;
							}
						}
						if ((toUnsigned7(message[i]) > 127) && (toUnsigned7(message[i]) <= 255))
						{
							// upper shift
							babOut.write((byte)235);
							babOut.write((byte)((message[i] - 128) + 1));
							if (flg == 0)
							{
								break charEncoded;
							}
						}
						throw new BarCodeException(errorMessages[2]);
					}
				}
				i++;
			}
			while (i < message.length);
		}
		return babOut;
	}
	private static int toUnsigned7(byte b)
	{
		int val = b;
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
				case 0: str[i] = (char)(str[i] ^ 'Q'); break;
				case 1: str[i] = (char)(str[i] ^ '\u0005'); break;
				case 2: str[i] = (char)(str[i] ^ 'G'); break;
				case 3: str[i] = (char)(str[i] ^ '\f'); break;
				default: str[i] = (char)(str[i] ^ 'd');
			}
		}
		
		return new String(str).intern();
	}
	
	private static char[] decodeChars(String str)
	{		
		char[] chars = str.toCharArray();
		
		if (chars.length == 1)
		{
			chars[0] = (char)(chars[0] ^ 'd');
		}
		return chars;
	}
	
	GrowableByteBuffer encode(byte[] message,
		boolean extendedEncoding,
		GrowableByteBuffer babOut )
	{
		int flg = BarCode.flag;
		int alignedCount = message.length % 4;
		int lastIndex = message.length;
		if (alignedCount != 0)
		{
			lastIndex -= alignedCount;
		}
		if (alignedCount == 0 && lastIndex > 0)
		{
			lastIndex -= 4;
			alignedCount = 4;
		}
		int i = 0;
		if (i < lastIndex || flg != 0)
		{
			do
			{
				nextBlock:
				{
					// offset of a '~' escape within the current group of four
					int len = -1;
					if (extendedEncoding)
					{
						tildeFound:
						{
							if (message[i] == '~')
							{
								len = 0;
								if (flg == 0)
								{
									break tildeFound;
								}
							}
							if (message[(i + 1)] == '~')
							{
								len = 1;
								if (flg == 0)
								{
									break tildeFound;
								}
							}
							if (message[(i + 2)] == '~')
							{
								len = 2;
								if (flg == 0)
								{
									break tildeFound;
								}
							}
							if (message[(i + 3)] == '~')
							{
								len = 3;
							}
						}
						if (len >= 0)
						{
							if ((len <= 2 && message[(i + len + 1)] == '1'))
							{
								byte[] piece = new byte[4];
								boolean ct = false;
								int k;
								if (flg != 0)
								{
									k = 0;
									ct = true;
								}
								else 
								{
									k = 0;
									ct = true;							
								}
								while (true)
								{
									if (ct)
									{
										if (k < 4 )
										{
											piece[k] = message[i + k];
											k++;
											ct = true;
										}
										else
										{
											ct = false;
										}
										continue;
									}
									babOut = encodeAsciiRun(piece,babOut, extendedEncoding);

									i += 3;
									if (flg != 0)
									{
										break;
									}
									else
									{
										break nextBlock;
									}
								}
							}
							if (len >= 3 && message[(i + len + 1)] == '1')
							{
								byte[] piece = new byte[5];
								boolean ct = false;
								int k;
								if (flg != 0)
								{
									k = 0;
									ct = true;
								}
								else
								{
									k = 0;
									ct = true;							
								}
								while (true)
								{
									if (ct)
									{
										if (k < 5)
										{
											piece[k] = message[i + k];
											k++;
											ct = true;
										}
										else
										{
											ct = false;
										}
										continue;
									}
									babOut = encodeAsciiRun(piece,babOut, extendedEncoding);
									byte[] tail = new byte[lastIndex - (i + 5) + alignedCount];
									System.arraycopy(message, i + 5, tail, 0, tail.length);
									return encode(tail, extendedEncoding,babOut);
								}
							}
							if (len <= 3 && message[(i + len + 1)] == '2' && (i + len + 7 < message.length))
							{
								byte[] piece = new byte[len + 8];
								boolean ct = false;
								int k;
								if (flg != 0)
								{
									k = 0;
									ct = true;
								}
								else
								{
									k = 0;
									ct = true;							
								}
								while (true)
								{
									if (ct)
									{
										if (k < piece.length)
										{
											piece[k] = message[i + k];
											k++;
											ct = true;
										}
										else
										{
											ct = false;
										}
										continue;
									}
									babOut = encodeAsciiRun(piece,babOut, extendedEncoding);
									int tailLength = lastIndex - (i + len + 8) + alignedCount;
									if(tailLength > 0)
									{ 
										byte[] tail = new byte[tailLength];
										System.arraycopy(message, i + len + 8, tail,0,tail.length);
										babOut = encode(tail, extendedEncoding, babOut);
										if(flg == 0)
										{
											return babOut;
										}
									}
									if((tailLength == 0) && (isByteOutput()))
									{
										babOut = closeSegment(babOut);
									}
									return babOut;
								}
							}
						}
					}
					if ((!isLimited()) || (babOut.getSize() + 4 <= getCapacity()-4))
					{
						if (getMode() != DataMatrixEncodingType.EDIFACT)
						{
							writeLatch(getMode(), babOut);
							switchMode(DataMatrixEncodingType.EDIFACT, babOut);
						}
						if ((message[i] >= 32) && (message[i] <= 94) && (message[i + 1] >= 32) && (message[i+1] <= 94) && (message[i+2] >= 32) && (message[i+2] <= 94) && (message[i+3] >= 32) && (message[i+3] <= 94))
						{
							// four 6-bit values packed into three bytes
							int val = ((message[i] & 63) << 18) | ((message[i+1] & 63) << 12) | ((message[i+2] & 63) << 6) | ((message[i+3] & 63));
							babOut.write((byte)((val >> 16) & 255));
							babOut.write((byte)((val >> 8) & 255));
							babOut.write((byte)(val & 255));
							i += 3;
							if (flg == 0)
							{
								break nextBlock;
							}
						}
						throw new BarCodeException(errorMessages[1]);

					}
					if (babOut.getSize() == 0)
					{
						throw new BarCodeException(errorMessages[0]);
					}
					GrowableByteBuffer full = babOut;
					babOut = startNewBuffer(babOut);
					if (babOut == full)
					{
						throw new BarCodeException(errorMessages[0]);
					}
					// the current group is encoded again in the new buffer
					i--;
				}
				i++;
			}
			while (i < lastIndex);
		}		
		if (alignedCount != 0)
		{
			if (alignedCount >= 1)
			{
				byte[] val = new byte[alignedCount];
				boolean ct = false;
				int k;
				if (flg != 0)
				{
					k = 0;
					ct = true;
				}
				else 
				{
					k = 0;
					ct = true;								
				}				
				while (true)
				{
					if (ct)
					{
						if (k < alignedCount)
						{
							val[k] = message[lastIndex + k];
							k++;
							ct = true;
						}
						else
						{
							ct = false;		
						}
						continue;
					}
					babOut = encodeAsciiRun(val, babOut,extendedEncoding);
					break;
				}
			}
			
		}	
		if(isByteOutput())
		{
			babOut = closeSegment(babOut);
		}
		return babOut;			
	}
}
