/*
 * Writes Data Matrix data as Base 256 fields. In the fixed-capacity path it splits the input at
 * GS1 '~1' and '~2' markers and emits FNC1 and digit codewords between the fields. encodeSegments
 * chooses the path. With fixed capacity, bytes between markers go to encodeBase256; otherwise the
 * whole input becomes one field. When a limited encoder runs out of room, the input is cut into
 * chunks, and each chunk after the first goes into a buffer from startNewBuffer. Every Base 256
 * byte is masked by a 255-state value derived from its position in the buffer, so bytes must be
 * written in order.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GrowableByteBuffer;

class ModeSwitchEncoder extends DataMatrixEncoderBase
{
	/**
	 * Exception text used when the data cannot be placed within capacity; set in the static
	 * initializer.
	 */
	private static String message;

	ModeSwitchEncoder(int nCapacity, boolean bLimitedSize, boolean bByteOutput, DataMatrixEncodingType codeType, boolean bFixedCapacity)
	{
		super(nCapacity, codeType, bByteOutput, bLimitedSize, bFixedCapacity);
	}
	/**
	 * Emits, in order, a latch into BASE256 if needed, the length field, and then each byte masked
	 * at its own position. The position is buffer.getSize() + offset. With BarCode.flag at zero,
	 * bSlave makes the offset 5 instead of 1.
	 */
	private void encodeBase256(byte[] nData, boolean bSlave, GrowableByteBuffer buffer)
	{
		int flag = BarCode.flag;
		int offset;
		if (bSlave)
		{
			offset = 5;
			if (flag != 0)
			{
				offset = 1;
			}
		}
		else
		{
			offset = 1;
		}
		// The latch and mode switch are written only when not already in BASE256, so back-to-back
		// fields add no extra codewords.
		if (this.getMode() != DataMatrixEncodingType.BASE256)
		{
			this.writeLatch(this.getMode(), buffer);
			this.switchMode(DataMatrixEncodingType.BASE256, buffer);
		}
		int nCount = nData.length;
		// length field, randomised by the 255-state algorithm
		lengthWritten:
		{
			// Lengths under 250 take one byte. Example: buffer size 3 with offset 1 gives position
			// 4 and mask 4*149 % 255 + 1 = 87, so a length of 10 is written as 97.
			if (nCount < 250)
			{
				int charValue = (buffer.getSize() + offset) * 149 % 255 + 1 + nCount;
				if (charValue <= 255)
				{
					buffer.write((byte)charValue);
					if (flag == 0)
					{
						break lengthWritten;
					}
				}
				// Sums past 255 wrap by subtracting 256; the largest, 255 + 249, becomes 248.
				charValue -= 256;
				buffer.write((byte)charValue);
				if (flag == 0)
				{
					break lengthWritten;
				}
			}
			// Lengths of 250 or more take two bytes, nCount / 250 + 249 and nCount % 250, each
			// masked at its own position. For 600 these are 251 and 100 before masking.
			int charValue2 = nCount / 250 + 249 + ((buffer.getSize() + offset) * 149 % 255 + 1);
			if (charValue2 <= 255)
			{
				buffer.write((byte)charValue2);
				if (flag != 0)
				{
					charValue2 -= 256;
					buffer.write((byte)charValue2);
				}
			}
			else
			{
				charValue2 -= 256;
				buffer.write((byte)charValue2);
			}
			int charValue3 = nCount % 250 + ((buffer.getSize() + offset) * 149 % 255 + 1);
			if (charValue3 <= 255)
			{
				buffer.write((byte)charValue3);
				if (flag != 0)
				{
					charValue3 -= 256;
					buffer.write((byte)charValue3);
				}
			}
			else
			{
				charValue3 -= 256;
				buffer.write((byte)charValue3);
			}
		}
		int nCount2 = 0;
		// Empty data gets only the length field.
		if (flag != 0 || nCount2 < nCount)
		{
			do
			{
				// Example: byte 200 at position 5 has mask 745 % 255 + 1 = 236; 436 exceeds 255
				// and is written as 180.
				int charValue4 = (buffer.getSize() + offset) * 149 % 255 + 1 + ModeSwitchEncoder.toUnsigned5(nData[nCount2]);
				if (charValue4 <= 255)
				{
					buffer.write((byte)charValue4);
					if (flag == 0)
					{
						continue;
					}
				}
				charValue4 -= 256;
				buffer.write((byte)charValue4);
			}
			while (++nCount2 < nCount);
		}
	}
	private static int toUnsigned5(byte b)
	{
		return (b < 0 ? 256 + b : (int)b);
	}
	/**
	 * XORs each character in place with one of five keys chosen by index modulo 5, then interns
	 * the result.
	 */
	private static String decodeText(char[] values)
	{
		for (int i = 0, n = values.length; i < n; i++)
		{
			char c = values[i];
			int key = 0;
			switch (i % 5)
			{
				case 0:
					key = 47;
					break;
				case 1:
					key = 37;
					break;
				case 2:
					key = 85;
					break;
				case 3:
					key = 118;
					break;
				default:
					key = 14;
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
			results[0] = (char)(results[0] ^ 14);
		}
		return results;
	}
	/**
	 * Returns the buffer holding the last segment written. bTerminate controls only whether the
	 * single-field path closes its segment. The split path at the end calls this method on each
	 * chunk with bTerminate false, so only the outer call closes.
	 */
	GrowableByteBuffer encodeSegments(byte[] data, boolean bTerminate, boolean bPairSafe, boolean bFixedCapacity, GrowableByteBuffer dest, DataMatrixFunctionCharacter firstChar)
	{
		int flag = BarCode.flag;
		int offset2;
		// A limited encoder masks with a position offset of 5, others with 1.
		if (this.isLimited() && flag == 0)
		{
			offset2 = 5;
		}
		else
		{
			offset2 = 1;
		}
		GrowableByteBuffer buffer = dest;
		if (bFixedCapacity)
		{
			// Handled in one pass when unlimited or when data plus six codewords fits below
			// capacity minus four.
			if (!this.isLimited() || data.length + 2 + 1 + 3 + buffer.getSize() <= this.getCapacity() - 4)
			{
				// nCount2 marks the first byte not yet written and nCount scans ahead for markers.
				int nCount2 = 0;
				int nCount = 0;
				boolean checkEnd = flag == 0;
				while (true)
				{
					if (checkEnd)
					{
						// At the end, the bytes left since the last marker become a final Base 256
						// field.
						if (nCount >= data.length)
						{
							if (nCount2 < data.length)
							{
								byte[] nDataSlice = new byte[data.length - nCount2];
								System.arraycopy(data, nCount2, nDataSlice, 0, data.length - nCount2);
								this.encodeBase256(nDataSlice, false, buffer);
							}
							if (this.isByteOutput())
							{
								buffer = this.closeSegment(buffer);
								if (flag != 0)
								{
									break;
								}
							}
							return buffer;
						}
						checkEnd = false;
					}
					else
					{
						handled:
						{
							// '~1' becomes 232. If it starts the pending run nothing is flushed;
							// otherwise the pending bytes go out as Base 256 first. In both cases
							// a latch out of a non-AUTOASCII mode precedes the 232.
							if (data[nCount] == 126 && nCount < data.length - 1 && data[nCount + 1] == 49)
							{
								if (nCount == 0 || nCount == nCount2)
								{
									if (this.getMode() != DataMatrixEncodingType.AUTOASCII)
									{
										this.writeLatch(this.getMode(), buffer);
									}
									buffer.write((byte)232);
									nCount++;
									nCount2 += 2;
									if (flag == 0)
									{
										break handled;
									}
								}
								byte[] nDataSlice2 = new byte[nCount - nCount2];
								if (nDataSlice2.length > 0)
								{
									System.arraycopy(data, nCount2, nDataSlice2, 0, nCount - nCount2);
									this.encodeBase256(nDataSlice2, false, buffer);
								}
								if (this.getMode() != DataMatrixEncodingType.AUTOASCII)
								{
									this.writeLatch(this.getMode(), buffer);
								}
								buffer.write((byte)232);
								nCount2 = nCount + 2;
								nCount++;
								if (flag == 0)
								{
									break handled;
								}
							}
							// '~2' followed by six digits: pending bytes are flushed as Base 256
							// unless the marker starts the run. Then the six digits go to
							// encodeDigits and the run restarts eight bytes later.
							if (data[nCount] == 126 && nCount < data.length - 1 && data[nCount + 1] == 50 && nCount + 7 < data.length)
							{
								latched:
								{
									if (nCount == 0 || nCount == nCount2)
									{
										if (this.getMode() == DataMatrixEncodingType.AUTOASCII)
										{
											break latched;
										}
										this.writeLatch(this.getMode(), buffer);
										if (flag == 0)
										{
											break latched;
										}
									}
									byte[] nDataSlice4 = new byte[nCount - nCount2];
									if (nDataSlice4.length > 0)
									{
										System.arraycopy(data, nCount2, nDataSlice4, 0, nCount - nCount2);
										this.encodeBase256(nDataSlice4, false, buffer);
									}
									if (this.getMode() != DataMatrixEncodingType.AUTOASCII)
									{
										this.writeLatch(this.getMode(), buffer);
									}
								}
								this.encodeDigits(data, nCount + 2, nCount + 8, buffer);
								nCount2 = nCount + 8;
								nCount += 7;
							}
						}
						nCount++;
						checkEnd = true;
					}
				}
			}
			// Chunk size is capacity minus used size minus 11: capacity 40 with 5 used gives 24
			// bytes. A negative value means no chunk fits.
			int nCharactersLeft2 = this.getCapacity() - buffer.getSize() - 3 - 4 - 4;
			if (nCharactersLeft2 < 0)
			{
				throw new BarCodeException(ModeSwitchEncoder.message);
			}
			// Reduced by one chunk at the top of each pass, so it equals the bytes remaining from
			// i, which is data.length on the first pass.
			int nCharactersValue = data.length + nCharactersLeft2;
			int i = 0;
			do
			{
				// Every chunk after the first gets a new buffer; an empty current buffer here is
				// treated as overflow.
				if (i != 0)
				{
					if (buffer.getSize() == 0)
					{
						throw new BarCodeException(ModeSwitchEncoder.message);
					}
					buffer = this.startNewBuffer(buffer);
				}
				nCharactersValue -= nCharactersLeft2;
				chunk:
				{
					// A full chunk is scanned with the same marker rules, but its Base 256 fields
					// are written with bSlave true.
					if (nCharactersValue >= nCharactersLeft2)
					{
						byte[] result = new byte[nCharactersLeft2];
						System.arraycopy(data, i, result, 0, nCharactersLeft2);
						int nStart = 0;
						int nPos = 0;
						boolean checkEnd = flag == 0;
						while (true)
						{
							if (checkEnd)
							{
								if (nPos >= result.length)
								{
									if (nStart < result.length)
									{
										byte[] nDataSlice6 = new byte[result.length - nStart];
										System.arraycopy(result, nStart, nDataSlice6, 0, result.length - nStart);
										this.encodeBase256(nDataSlice6, true, buffer);
										if (flag != 0)
										{
											break;
										}
									}
									break chunk;
								}
								checkEnd = false;
							}
							else
							{
								handled:
								{
									if (result[nPos] == 126 && nPos < result.length - 1 && result[nPos + 1] == 49)
									{
										if (nPos == 0 || nStart == nPos)
										{
											if (this.getMode() != DataMatrixEncodingType.AUTOASCII)
											{
												this.writeLatch(this.getMode(), buffer);
											}
											buffer.write((byte)232);
											nPos++;
											nStart += 2;
											if (flag == 0)
											{
												break handled;
											}
										}
										byte[] nDataSlice8 = new byte[nPos - nStart];
										if (nDataSlice8.length > 0)
										{
											System.arraycopy(result, nStart, nDataSlice8, 0, nPos - nStart);
											this.encodeBase256(nDataSlice8, true, buffer);
										}
										if (this.getMode() != DataMatrixEncodingType.AUTOASCII)
										{
											this.writeLatch(this.getMode(), buffer);
										}
										buffer.write((byte)232);
										nStart = nPos + 2;
										nPos++;
										if (flag == 0)
										{
											break handled;
										}
									}
									if (result[nPos] == 126 && nPos < result.length - 1 && result[nPos + 1] == 50
											&& nPos + 7 <= result.length)
									{
										latched:
										{
											if (nPos == 0 || nPos == i)
											{
												if (this.getMode() == DataMatrixEncodingType.AUTOASCII)
												{
													break latched;
												}
												this.writeLatch(this.getMode(), buffer);
												if (flag == 0)
												{
													break latched;
												}
											}
											byte[] nDataSlice10 = new byte[nPos - nStart];
											if (nDataSlice10.length > 0)
											{
												System.arraycopy(result, nStart, nDataSlice10, 0, nPos - nStart);
												this.encodeBase256(nDataSlice10, true, buffer);
											}
											if (this.getMode() != DataMatrixEncodingType.AUTOASCII)
											{
												this.writeLatch(this.getMode(), buffer);
											}
										}
										// When exactly seven bytes run from the marker to the
										// chunk end ('~2' plus five digits), only the five digits
										// up to the chunk end go to encodeDigits.
										if (result.length > nPos + 7)
										{
											this.encodeDigits(result, nPos + 2, nPos + 8, buffer);
											nStart = nPos + 8;
											nPos += 7;
											if (flag != 0)
											{
												this.encodeDigits(result, nPos + 2, result.length, buffer);
												nStart = nPos + 8;
												nPos += 7;
											}
										}
										else
										{
											this.encodeDigits(result, nPos + 2, result.length, buffer);
											nStart = nPos + 8;
											nPos += 7;
										}
									}
								}
								nPos++;
								checkEnd = true;
							}
						}
					}
					byte[] result2 = new byte[nCharactersValue];
					System.arraycopy(data, i, result2, 0, nCharactersValue);
					int nStart2 = 0;
					int nCount4 = 0;
					boolean checkEnd2 = flag == 0;
					while (true)
					{
						if (checkEnd2)
						{
							if (nCount4 >= result2.length)
							{
								if (nStart2 < result2.length)
								{
									byte[] nDataSlice14 = new byte[result2.length - nStart2];
									System.arraycopy(result2, nStart2, nDataSlice14, 0, result2.length - nStart2);
									this.encodeBase256(nDataSlice14, true, buffer);
								}
								break;
							}
							checkEnd2 = false;
						}
						else
						{
							handled:
							{
								if (result2[nCount4] == 126 && nCount4 < result2.length - 1 && result2[nCount4 + 1] == 49)
								{
									if (nCount4 == 0 || nCount4 == nStart2)
									{
										if (this.getMode() != DataMatrixEncodingType.AUTOASCII)
										{
											this.writeLatch(this.getMode(), buffer);
										}
										buffer.write((byte)232);
										nCount4++;
										nStart2 += 2;
										if (flag == 0)
										{
											break handled;
										}
									}
									byte[] nDataSlice10 = new byte[nCount4 - nStart2];
									if (nDataSlice10.length > 0)
									{
										System.arraycopy(result2, nStart2, nDataSlice10, 0, nCount4 - nStart2);
										this.encodeBase256(nDataSlice10, true, buffer);
									}
									if (this.getMode() != DataMatrixEncodingType.AUTOASCII)
									{
										this.writeLatch(this.getMode(), buffer);
									}
									buffer.write((byte)232);
									nStart2 = nCount4 + 2;
									nCount4++;
									if (flag == 0)
									{
										break handled;
									}
								}
								if (result2[nCount4] == 126 && nCount4 < result2.length - 1 && result2[nCount4 + 1] == 50 && nCount4 + 7 <= result2.length)
								{
									latched:
									{
										if (nCount4 == 0 || nCount4 == i)
										{
											if (this.getMode() == DataMatrixEncodingType.AUTOASCII)
											{
												break latched;
											}
											this.writeLatch(this.getMode(), buffer);
											if (flag == 0)
											{
												break latched;
											}
										}
										byte[] nDataSlice12 = new byte[nCount4 - nStart2];
										if (nDataSlice12.length > 0)
										{
											System.arraycopy(result2, nStart2, nDataSlice12, 0, nCount4 - nStart2);
											this.encodeBase256(nDataSlice12, true, buffer);
										}
										if (this.getMode() != DataMatrixEncodingType.AUTOASCII)
										{
											this.writeLatch(this.getMode(), buffer);
										}
									}
									if (result2.length > nCount4 + 7)
									{
										this.encodeDigits(result2, nCount4 + 2, nCount4 + 8, buffer);
										nStart2 = nCount4 + 8;
										nCount4 += 7;
										if (flag != 0)
										{
											this.encodeDigits(result2, nCount4 + 2, result2.length, buffer);
											nStart2 = nCount4 + 8;
											nCount4 += 7;
										}
									}
									else
									{
										this.encodeDigits(result2, nCount4 + 2, result2.length, buffer);
										nStart2 = nCount4 + 8;
										nCount4 += 7;
									}
								}
							}
							nCount4++;
							checkEnd2 = true;
						}
					}
				}
				// Advances by one chunk; the loop ends once i covers the whole input.
				i += nCharactersLeft2;
			}
			while (i < data.length);
			if (!this.isByteOutput())
			{
				return buffer;
			}
			buffer = this.closeSegment(buffer);
			if (flag == 0)
			{
				return buffer;
			}
		}
		// Single-field path, used when unlimited or when data plus three codewords fits below
		// capacity minus four.
		if (!this.isLimited() || data.length + 2 + 1 + buffer.getSize() <= this.getCapacity() - 4)
		{
			if (this.getMode() != DataMatrixEncodingType.BASE256)
			{
				this.writeLatch(this.getMode(), buffer);
				this.switchMode(DataMatrixEncodingType.BASE256, buffer);
			}
			// Length field and masks follow the encodeBase256 rules, but use offset2 as the
			// position offset.
			int nCount3 = data.length;
			// length field, randomised by the 255-state algorithm
			lengthWritten:
			{
				if (nCount3 < 250)
				{
					int charValue5 = (buffer.getSize() + offset2) * 149 % 255 + 1 + nCount3;
					if (charValue5 <= 255)
					{
						buffer.write((byte)charValue5);
						if (flag == 0)
						{
							break lengthWritten;
						}
					}
					charValue5 -= 256;
					buffer.write((byte)charValue5);
					if (flag == 0)
					{
						break lengthWritten;
					}
				}
				int charValue6 = nCount3 / 250 + 249 + ((buffer.getSize() + offset2) * 149 % 255 + 1);
				if (charValue6 <= 255)
				{
					buffer.write((byte)charValue6);
					if (flag != 0)
					{
						charValue6 -= 256;
						buffer.write((byte)charValue6);
					}
				}
				else
				{
					charValue6 -= 256;
					buffer.write((byte)charValue6);
				}
				int charValue7 = nCount3 % 250 + ((buffer.getSize() + offset2) * 149 % 255 + 1);
				if (charValue7 <= 255)
				{
					buffer.write((byte)charValue7);
					if (flag != 0)
					{
						charValue7 -= 256;
						buffer.write((byte)charValue7);
					}
				}
				else
				{
					charValue7 -= 256;
					buffer.write((byte)charValue7);
				}
			}
			int nCount5 = 0;
			boolean checkEnd = flag == 0;
			while (true)
			{
				if (checkEnd)
				{
					if (nCount5 >= nCount3)
					{
						// Closing only when bTerminate is set lets the recursive chunk calls below
						// leave closing to their caller.
						if (this.isByteOutput() && bTerminate)
						{
							buffer = this.closeSegment(buffer);
							if (flag != 0)
							{
								break;
							}
						}
						return buffer;
					}
					checkEnd = false;
				}
				else
				{
					// Example: byte 0 at size 0 with offset 1 gives 149 % 255 + 1 = 150.
					int charValue8 = (buffer.getSize() + offset2) * 149 % 255 + 1 + ModeSwitchEncoder.toUnsigned5(data[nCount5]);
					if (charValue8 <= 255)
					{
						buffer.write((byte)charValue8);
						if (flag != 0)
						{
							charValue8 -= 256;
							buffer.write((byte)charValue8);
						}
					}
					else
					{
						charValue8 -= 256;
						buffer.write((byte)charValue8);
					}
					nCount5++;
					checkEnd = true;
				}
			}
		}
		// data does not fit: split it into chunks and encode each into its own segment
		int nCharactersLeft4 = this.getCapacity() - buffer.getSize() - 3 - 4;
		// Counts the bytes left from nStart once the top of the pass has subtracted a chunk.
		int nCharactersValue3 = data.length + nCharactersLeft4;
		int nStart = 0;
		GrowableByteBuffer segmentBuffer = buffer;
		while (true)
		{
			if (nStart != 0)
			{
				// Each chunk after the first goes into a new buffer; an empty buffer means the
				// previous chunk placed nothing.
				if (segmentBuffer.getSize() == 0)
				{
					throw new BarCodeException(ModeSwitchEncoder.message);
				}
				segmentBuffer = this.startNewBuffer(segmentBuffer);
			}
			nCharactersValue3 -= nCharactersLeft4;
			byte[] result4;
			if (nCharactersValue3 >= nCharactersLeft4)
			{
				result4 = new byte[nCharactersLeft4];
				System.arraycopy(data, nStart, result4, 0, nCharactersLeft4);
				if (flag != 0)
				{
					result4 = new byte[nCharactersValue3];
					System.arraycopy(data, nStart, result4, 0, nCharactersValue3);
				}
			}
			else
			{
				result4 = new byte[nCharactersValue3];
				System.arraycopy(data, nStart, result4, 0, nCharactersValue3);
			}
			boolean bFirstFnc1;
			// Only the first chunk carries the FNC1 indication, passed as the bPairSafe argument
			// of the recursive call.
			if (nStart == 0 && firstChar == DataMatrixFunctionCharacter.FNC1)
			{
				bFirstFnc1 = true;
				if (flag != 0)
				{
					bFirstFnc1 = false;
				}
			}
			else
			{
				bFirstFnc1 = false;
			}
			// For the first chunk, chunk length + 3 + used size equals capacity minus four, so the
			// recursive call takes its single-field path.
			buffer = this.encodeSegments(result4, false, bFirstFnc1, bFixedCapacity, segmentBuffer, firstChar);
			nStart += nCharactersLeft4;
			if (nStart >= data.length)
			{
				if (this.isByteOutput())
				{
					buffer = this.closeSegment(buffer);
				}
				break;
			}
			segmentBuffer = buffer;
		}
		return buffer;
	}
	static
	{
		// Builds the exception text once at class load.
		ModeSwitchEncoder.message = ModeSwitchEncoder.decodeText(decodeChars(""));
	}
}
