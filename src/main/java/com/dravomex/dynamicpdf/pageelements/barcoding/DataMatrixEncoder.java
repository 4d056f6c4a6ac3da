/*
 * Turns a byte stream into Data Matrix codewords. Runs of X12-set characters (CR, '*', '>', space,
 * digits, capital letters) are packed three to a codeword pair, and when macro is set, ~1 and ~2
 * sequences are written as FNC1 and ECI codewords. encodeText walks the input once, mapping each
 * character into a pending buffer. It hands that buffer to encodeX12 when a sequence, a failed
 * capacity check or the end of data forces it out. Latches, capacity checks, segment buffers and
 * the ECI writer come from the base class, whose current mode is read and changed by encodeX12,
 * writeLatch and switchMode, so latch calls must bracket each X12 run.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GrowableByteBuffer;

class DataMatrixEncoder extends DataMatrixEncoderBase
{

    /**
     * Built once when the class loads and used as the message of every BarCodeException thrown in
     * this class.
     */
    private static String errorMessage = decodeText(decodeChars(""));

    /**
     * Reorders its arguments for the base constructor: segmentation becomes the byte-output flag,
     * exact the capacity-limit flag, and singleSegment the flag that keeps all output in one
     * buffer.
     */
    public DataMatrixEncoder(int limit,boolean exact, boolean segmentation, DataMatrixEncodingType encodingType, boolean singleSegment)
    {
		super(limit,encodingType,segmentation,exact,singleSegment);
	}

    /**
	 *@return int result
	 *@param value byte to convert to an unsigned value
	*/
	private static int toUnsigned3(byte value)
	{
		// Widens a signed byte to 0..255, so -1 becomes 255 and packed values above 127 multiply
		// correctly.
		int unsigned=value;
		if(value<0)
		{
			unsigned=256+value;
		}
		return unsigned;
	}

	//X12
	private void encodeX12(GrowableByteBuffer bbA,GrowableByteBuffer bbB)
	{
		int dm=BarCode.flag;
		int i=0;
		// Writes bbA's X12 values into bbB; when three or more values are present, the caller must
		// have latched ANSIX12 first.
		int upperLimit=bbA.getSize();
		int remainder=bbA.getSize()%3;
		if(remainder==0)
		{
			if(dm!=0 || i<upperLimit)
			{
				do
				{
					// Packs three X12 values v1,v2,v3 as 1600*v1+40*v2+v3+1 and writes the high
					// byte, then the low byte. For values 14,15,16 ('A','B','C') that is 23017,
					// written as 89 and 233. The loop steps by three, so this branch relies on a
					// size divisible by three.
					int mainVal=(toUnsigned3(bbA.getByte(i))*1600)+(toUnsigned3(bbA.getByte(i+1))*40)+(toUnsigned3(bbA.getByte(i+2))+1);
					bbB.write((byte)(mainVal/256));
					bbB.write((byte)(mainVal%256));
					i+=2;
				}while((++i)<upperLimit);
			}
		}
		else
		{
			// Only whole triples are packed here; the last one or two values are written
			// afterwards as single ASCII codewords.
			upperLimit=bbA.getSize()-remainder;
			{
				//FIRST GET THE THREESOMES
				int tripleIndex=0;
				if(dm!=0 || tripleIndex<upperLimit)
				{
					do
					{
						int mainVal=(toUnsigned3(bbA.getByte(tripleIndex))*1600)+(toUnsigned3(bbA.getByte(tripleIndex+1))*40)+(toUnsigned3(bbA.getByte(tripleIndex+2))+1);
						bbB.write((byte)(mainVal/256));
						bbB.write((byte)(mainVal%256));
						tripleIndex+=2;
					}while((++tripleIndex)<upperLimit);
				}
			}
			// The leftover codewords below are ASCII values, so any mode other than AUTOASCII gets
			// its unlatch written first.
			if(getMode()!=DataMatrixEncodingType.AUTOASCII)
			{
				writeLatch(getMode(),bbB);
			}
			//SECOND GET THE LETTER
			if(dm!=0 || i<remainder)
			{
				do
				{
					// Each leftover X12 value is turned back into its ASCII codeword, the
					// character code plus one: 0 (CR) gives 14, 1 ('*') 43, 2 ('>') 63, 3 (space)
					// 33.
					if(toUnsigned3(bbA.getByte(upperLimit+i))==0)
					{
						bbB.write((byte)14);
						if(dm==0) continue;
					}
					if(toUnsigned3(bbA.getByte(upperLimit+i))==1)
					{
						bbB.write((byte)43);
						if(dm==0) continue;
					}
					if(toUnsigned3(bbA.getByte(upperLimit+i))==2)
					{
						bbB.write((byte)63);
						if(dm==0) continue;
					}
					if(toUnsigned3(bbA.getByte(upperLimit+i))==3)
					{
						bbB.write((byte)33);
						if(dm==0) continue;
					}
					if((toUnsigned3(bbA.getByte(upperLimit+i)))>=4 && (toUnsigned3(bbA.getByte(upperLimit+i)))<=13)
					{
						// Digits mapped to 4..13 return to '0'..'9' plus one; for '5', 9+45 gives
						// 54.
						bbB.write((byte)(toUnsigned3(bbA.getByte(upperLimit+i))+45));
						if(dm==0) continue;
					}
					if((toUnsigned3(bbA.getByte(upperLimit+i)))>=14 && (toUnsigned3(bbA.getByte(upperLimit+i)))<=39)
					{
						// Capitals mapped to 14..39 return to 'A'..'Z' plus one; for 'A', 14+52
						// gives 66.
						bbB.write((byte)(toUnsigned3(bbA.getByte(upperLimit+i))+52));
					}
				}while((++i)<remainder);
			}
		}
	}

	/**
	 * Budgets the codewords for dataSize X12 values in capacity checks: two per whole triple, plus
	 * three for one leftover or five for two. So 7 values give 4+3=7 and 8 values give 4+5=9.
	 */
	private int codewordsFor(int dataSize)
	{
		int wordsNeeded=0;
		int setValue=0;
		wordsNeeded+=((setValue+(dataSize/3))*2);
		if(dataSize%3!=0)
		{
			wordsNeeded+=3;
			if((dataSize%3)!=1)
			{
				wordsNeeded+=2;
			}
		}
		return wordsNeeded;
	}

	/**
	 * XORs each character in place with one of five key values picked by its index modulo 5, then
	 * returns the interned result; the array passed in is overwritten.
	 */
	private static String decodeText(char[] codedArray)
	{

		//Iterate Array and do an XOR on each character, changing the Key at each 5 mod set
		for(int j=0,len=codedArray.length; j<len ; j++)
		{
			char codedLetter=codedArray[j];
			int decodeInt=0;
			switch(j%5)
			{
				case 0:
					decodeInt=119;
				break;
				case 1:
					decodeInt=77;
				break;
				case 2:
					decodeInt=91;
				break;
				case 3:
					decodeInt=14;
				break;
				default:
					decodeInt=20;
				break;
			}
			codedLetter=(char)(codedLetter^decodeInt);
			codedArray[j]=codedLetter;
		}
		return new String(codedArray).intern();
	}

	/**
	 * Copies the string into a char array and, for a single-character string only, XORs that
	 * character with 20 before decodeText runs.
	 */
	private static char[] decodeChars(String unicodedString)
	{
		//Convert String to char[]
		char[] arrayThis=unicodedString.toCharArray();
		//Handle short Strings
		if(arrayThis.length == 1)
		{
			arrayThis[0]=(char)(arrayThis[0]^20);
		}
		return arrayThis;
	}

	//MAIN ENCODE METHOD
	GrowableByteBuffer encodeText(byte dataStream[], boolean macro,GrowableByteBuffer bbOutStream)
	{
		// Returns the buffer holding the latest output. That may differ from bbOutStream once
		// startNewBuffer or closeSegment has stored earlier output as segments, so callers must
		// use the returned buffer.
		int dm=BarCode.flag;
		int Marker=0;
		// bbNumericPortion gathers the X12 values of the current run. Under a capacity limit,
		// bbAlphaPortion keeps the last copy of it that still fitted, so a run can be cut at the
		// last point known to fit.
		GrowableByteBuffer bbAlphaPortion=new GrowableByteBuffer();
		GrowableByteBuffer bbNumericPortion=new GrowableByteBuffer();
		GrowableByteBuffer bbOut=bbOutStream;
		if(dm!=0 || Marker<dataStream.length)
		{
			do
			{
				//PLACE ~1 AND ~2 SEQUENCES INTO OUTPUT
				if(macro && ((dataStream[Marker]==126 && Marker<(dataStream.length-1) && dataStream[Marker+1]==49) || (dataStream[Marker]==126 && (Marker+7)<dataStream.length && dataStream[Marker+1]==50)))
				{
					//CHECK AND WRITE PREVIOUS ANSIX12 CHARACTERS
					if(bbAlphaPortion.getSize()>0)
					{
						//If limit is not exact or there is still capacity, add
						if(!isLimited() || hasRoom(bbOut.getSize()+codewordsFor(bbNumericPortion.getSize()),getCapacity()-1))
						{
							if(getMode()!=DataMatrixEncodingType.ANSIX12)
							{
								writeLatch(getMode(),bbOut);
								switchMode(DataMatrixEncodingType.ANSIX12,bbOut);
							}
							encodeX12(bbAlphaPortion,bbOut);
							bbAlphaPortion=new GrowableByteBuffer();
							bbNumericPortion=new GrowableByteBuffer();
							if(getMode()!=DataMatrixEncodingType.AUTOASCII)
							{
								writeLatch(getMode(),bbOut);
							}
							int toCheck;
							// toCheck is the room the sequence needs: 2 codewords for ~1, 4 for
							// ~2.
							if((dataStream[Marker]==126 && Marker<(dataStream.length-1) && dataStream[Marker+1]==49))
							{
								toCheck=2;
								if(dm!=0) toCheck=4;
							}
							else
							{
								toCheck=4;
							}
							digits:
							{
								if(!isLimited() || hasRoom( bbOut.getSize()+toCheck,getCapacity()))
								{
									if((dataStream[Marker]==126 && Marker<(dataStream.length-1) && dataStream[Marker+1]==49))
									{
										// 232 is the FNC1 codeword written for ~1.
										bbOut.write((byte)232);
										if(dm==0) break digits;
									}
									// encodeDigits reads the six digits after ~2 and writes them
									// as an ECI codeword with its number. Marker+=6, the Marker++
									// below and the loop increment together step past all eight
									// bytes.
									encodeDigits(dataStream,Marker+2,Marker+8,bbOut);
									Marker+=6;
									if(dm==0) break digits;
								}
								// Without room, the current buffer is stored as a segment and the
								// sequence opens a fresh one.
								bbOut=this.startNewBuffer(bbOut);
								if((dataStream[Marker]==126 && Marker<(dataStream.length-1) && dataStream[Marker+1]==49))
								{
									bbOut.write((byte)232);
									if(dm!=0)
									{
										encodeDigits(dataStream,Marker+2,Marker+8,bbOut);
										Marker+=6;
									}
								}
								else
								{
									encodeDigits(dataStream,Marker+2,Marker+8,bbOut);
									Marker+=6;
								}
							}
							Marker++;
							if(dm==0) continue;
						}
						// When the saved run does not fit, it moves to a fresh buffer together
						// with the sequence.
						bbOut=this.startNewBuffer(bbOut);
						if(getMode()!=DataMatrixEncodingType.ANSIX12)
						{
							writeLatch(getMode(),bbOut);
							switchMode(DataMatrixEncodingType.ANSIX12,bbOut);
						}
						encodeX12(bbAlphaPortion,bbOut);
						if(getMode()!=DataMatrixEncodingType.AUTOASCII)
						{
							writeLatch(getMode(),bbOut);
						}
						if((dataStream[Marker]==126 && Marker<(dataStream.length-1) && dataStream[Marker+1]==49))
						{
							bbOut.write((byte)232);
							if(dm!=0)
							{
								encodeDigits(dataStream,Marker+2,Marker+8,bbOut);
								Marker+=6;
							}
						}
						else
						{
							encodeDigits(dataStream,Marker+2,Marker+8,bbOut);
							Marker+=6;
						}
						bbAlphaPortion=new GrowableByteBuffer();
						bbNumericPortion=new GrowableByteBuffer();
						Marker++;
						if(dm==0) continue;
					}
					//Write the pending X12 characters before the sequence
					if(bbAlphaPortion.getSize()==0 && bbNumericPortion.getSize()>0)
					{
						// Fewer than three pending values need no X12 latch, because encodeX12
						// writes them as plain ASCII codewords.
						if(bbNumericPortion.getSize()>=3)
						{
							if(getMode()!=DataMatrixEncodingType.ANSIX12)
							{
								writeLatch(getMode(),bbOut);
								switchMode(DataMatrixEncodingType.ANSIX12,bbOut);
							}
						}
						encodeX12(bbNumericPortion,bbOut);
						bbNumericPortion=new GrowableByteBuffer();
						if(getMode()!=DataMatrixEncodingType.AUTOASCII)
						{
							writeLatch(getMode(),bbOut);
						}
						if((dataStream[Marker]==126 && Marker<(dataStream.length-1) && dataStream[Marker+1]==49))
						{
							bbOut.write((byte)232);
							if(dm!=0)
							{
								encodeDigits(dataStream,Marker+2,Marker+8,bbOut);
								Marker+=6;
							}
						}
						else
						{
							encodeDigits(dataStream,Marker+2,Marker+8,bbOut);
							Marker+=6;
						}
						Marker++;
						if(dm==0) continue;
					}
					// With nothing pending, at most an unlatch back to ASCII is needed before the
					// sequence.
					if(bbAlphaPortion.getSize()==0)
					{
						if(getMode()!=DataMatrixEncodingType.AUTOASCII)
						{
							writeLatch(getMode(),bbOut);
						}
						int toCheck;
						toCheck=4;
						if((dataStream[Marker]==126 && Marker<(dataStream.length-1) && dataStream[Marker+1]==49))
						{
							toCheck=2;
							if(dm!=0) toCheck=4;
						}
						digits:
						{
							if(!isLimited() || hasRoom(bbOut.getSize()+toCheck,getCapacity()))
							{
								if( (dataStream[Marker]==126 && Marker<(dataStream.length-1) && dataStream[Marker+1]==49) )
								{
									bbOut.write((byte)232);
									if(dm==0) break digits;
								}
								encodeDigits(dataStream,Marker+2,Marker+8,bbOut);
								Marker+=6;
								if(dm==0) break digits;
							}
							bbOut=this.startNewBuffer(bbOut);
							if( (dataStream[Marker]==126 && Marker<(dataStream.length-1) && dataStream[Marker+1]==49) )
							{
								bbOut.write((byte)232);
								if(dm!=0)
								{
									encodeDigits(dataStream,Marker+2,Marker+8,bbOut);
									Marker+=6;
								}
							}
							else
							{
								encodeDigits(dataStream,Marker+2,Marker+8,bbOut);
								Marker+=6;
							}
						}
						Marker++;
						if(dm==0) continue;
					}
				}
				//COLLECT ANSI X12 CHARACTERS
				if( (dataStream[Marker]>64 && dataStream[Marker]<91) || (dataStream[Marker]>47 && dataStream[Marker]<58) || (dataStream[Marker]==32) || (dataStream[Marker]==13) || (dataStream[Marker]==42) || (dataStream[Marker]==62) )
				{
					mapped:
					{
						// Maps each character to its X12 value: CR 0, '*' 1, '>' 2, space 3,
						// digits 4..13 ('0'-44), capitals 14..39 ('A'-51).
						if(dataStream[Marker]==13)
						{
							bbNumericPortion.write((byte)0);
							if(dm==0)break mapped;
						}
						if(dataStream[Marker]==42)
						{
							bbNumericPortion.write((byte)1);
							if(dm==0)break mapped;
						}
						if(dataStream[Marker]==62)
						{
							bbNumericPortion.write((byte)2);
							if(dm==0)break mapped;
						}
						if(dataStream[Marker]==32)
						{
							bbNumericPortion.write((byte)3);
							if(dm==0)break mapped;
						}
						if((dataStream[Marker]>47 && dataStream[Marker]<58))
						{
							bbNumericPortion.write((byte)(dataStream[Marker]-44));
							if(dm==0)break mapped;
						}
						if((dataStream[Marker]>64 && dataStream[Marker]<91))
						{
							bbNumericPortion.write((byte)(dataStream[Marker]-51));
							if(dm!=0) throw new BarCodeException(errorMessage);
						}
					}
					// Only a capacity limit cuts a run early; without one, values stay pending
					// until a ~ sequence or the end of data.
					if(isLimited() && bbNumericPortion.getSize()>=3)
					{
						if(!isLimited() || hasRoom(bbOut.getSize()+codewordsFor(bbNumericPortion.getSize()),getCapacity()-1))
						{
							// If the run including this character still fits, a copy of it
							// replaces bbAlphaPortion and the loop moves on.
							if(bbNumericPortion.getBuffer().length != bbAlphaPortion.getBuffer().length)
							{
								bbAlphaPortion=new GrowableByteBuffer(bbNumericPortion.getBuffer().length);
							}
							System.arraycopy(bbNumericPortion.getBuffer(),0,bbAlphaPortion.getBuffer(),0,bbNumericPortion.getSize());
							bbAlphaPortion.setSize(bbNumericPortion.getSize());
							if(dm==0) continue;
						}
						// No saved copy means even the first three values did not fit, so they go
						// into a fresh buffer.
						if(bbAlphaPortion.getSize()==0 && bbNumericPortion.getSize()>0)
						{
							bbOut=this.startNewBuffer(bbOut);
							if(getMode()!=DataMatrixEncodingType.ANSIX12)
							{
								writeLatch(getMode(),bbOut);
								switchMode(DataMatrixEncodingType.ANSIX12,bbOut);
							}
							encodeX12(bbNumericPortion,bbOut);
							bbAlphaPortion=new GrowableByteBuffer();
							bbNumericPortion=new GrowableByteBuffer();
							if(dm==0) continue;
						}
						// Otherwise the saved copy is encoded, Marker steps back so the current
						// character is read again, and a fresh buffer starts for the rest.
						if(bbAlphaPortion.getSize()>0)
						{
							if(getMode()!=DataMatrixEncodingType.ANSIX12)
							{
								writeLatch(getMode(),bbOut);
								switchMode(DataMatrixEncodingType.ANSIX12,bbOut);
							}
							encodeX12(bbAlphaPortion,bbOut);
							Marker--;
							bbNumericPortion=new GrowableByteBuffer();
							bbAlphaPortion=new GrowableByteBuffer();
							bbOut=this.startNewBuffer(bbOut);
						}
					}
				}
				else
				{
					// Any byte outside the X12 set throws BarCodeException with errorMessage.
					throw new BarCodeException(errorMessage);
				}
			}while((++Marker)<dataStream.length);
		}

		//POST LOOP TO CLEAN UP ANY DATA LEFT IN THE BUFFERS
		if(bbNumericPortion.getSize()>0)
		{
			//If limit is not exact or there is still capacity, add
			if(!isLimited() || hasRoom( bbOut.getSize()+codewordsFor(bbNumericPortion.getSize()),getCapacity()-1))
			{
				// Flushes the last pending values. When they fit, they stay in this buffer, and
				// with byte output closeSegment stores it as the final segment.
				if(getMode()!=DataMatrixEncodingType.ANSIX12)
				{
					writeLatch(getMode(),bbOut);
					switchMode(DataMatrixEncodingType.ANSIX12,bbOut);
				}
				encodeX12(bbNumericPortion,bbOut);
				if(dm==0)
				{
					if(isByteOutput())
					{
						bbOut=this.closeSegment(bbOut);
					}
					return bbOut;
				}
			}
			// If they do not fit, the current buffer becomes a segment and the values are tried
			// once more in a new one.
			bbOut=this.startNewBuffer(bbOut);
			if(!isLimited() || hasRoom( bbOut.getSize()+codewordsFor(bbNumericPortion.getSize()),getCapacity()-1))
			{
				if(getMode()!=DataMatrixEncodingType.ANSIX12)
				{
					writeLatch(getMode(),bbOut);
					switchMode(DataMatrixEncodingType.ANSIX12,bbOut);
				}
				encodeX12(bbNumericPortion,bbOut);
			}
		}
		// With byte output the last buffer also lands in the segment list.
		if(isByteOutput())
		{
			bbOut=this.closeSegment(bbOut);
		}
		return bbOut;
	}
}
