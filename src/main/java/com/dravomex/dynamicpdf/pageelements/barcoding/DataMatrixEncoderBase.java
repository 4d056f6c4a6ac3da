/*
 * Holds the shared state and building blocks for Data Matrix codeword encoding: the current mode,
 * the capacity limit and the list of finished segments. Encoders call switchMode and writeLatch to
 * write latch and unlatch codewords, encodeTriples to pack values three to a codeword pair,
 * encodeDigits and writeLength to write an ECI number, and hasRoom to test capacity. When a buffer
 * fills, startNewBuffer or closeSegment unlatches, copies the used bytes into the segment list and
 * hands back a fresh buffer. With single-segment output set, the same buffer keeps growing
 * instead. switchMode and writeLatch both change the mode field, so their order around encoding
 * decides which codewords appear.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GrowableByteBuffer;

import java.util.ArrayList;

class DataMatrixEncoderBase
{

	/**
	 * Built once at class load and used as the BarCodeException message in encodeDigits.
	 */
	private static String errorMessage = decodeText(decodeChars(""));
	/**
	 * Finished segments, each a byte array copied from a buffer; created on first use by
	 * getSegments unless set through setSegments.
	 */
	private ArrayList segments=null;
	/**
	 * Counts segments stored by startNewBuffer; closeSegment does not add to it.
	 */
	private int segmentCount=0;
	private int capacity;
	/**
	 * Set from returnSeg; encodeText then closes its final buffer into the segment list.
	 */
	private boolean byteOutput=false;
	private boolean limited;
	private DataMatrixEncodingType mode;
	/**
	 * When true, startNewBuffer and closeSegment return the same buffer and store nothing.
	 */
	private boolean noSegments;

    /**
	 *@param limit Capacity
	 *@param encodingType Encoding Mode of part
	 *@param returnSeg Return Segments FLAG
	 *@param exact Capacity sized limitation
	 *@param returnSingleSeg Keep all output in one buffer instead of splitting it into segments
	 */
	DataMatrixEncoderBase(int limit,DataMatrixEncodingType encodingType, boolean returnSeg,boolean exact,boolean returnSingleSeg)
	{
		this.capacity=limit;
		this.byteOutput=returnSeg;
		this.limited=exact;
		this.mode=encodingType;
		this.noSegments=returnSingleSeg;
	}

	private static int toUnsigned(byte value)
	{
		// Maps a signed byte to 0..255, so -56 becomes 200.
		int unsigned=value;
		if(value<0)
		{
			unsigned=256+value;
		}
		return unsigned;
	}

	/**
	 *@return number of codewords needed
	 *@param dataLength number of values to pack
	*/
	int codewordCount(int dataLength)
	{
		// Two codewords per whole triple plus a flat 4 for any leftover, so 5 values give 2+4=6.
		int codewordCount=0;
		codewordCount+=(2*(dataLength/3));//the main set
		if(dataLength%3!=0)//Check for Pad
		{
			codewordCount+=4;
		}
		return codewordCount;
	}

	/**
	 *@return current encoding mode
	*/
	DataMatrixEncodingType getMode()
	{
		return mode;
	}

	/**
	 *@return a fresh buffer when the current one was stored as a segment
	*/
	GrowableByteBuffer startNewBuffer(GrowableByteBuffer bbStream)
	{
		// Single-segment output skips all of this and keeps writing into the same buffer.
		if(!noSegments)
		{
			// Unlatches the current mode before storing, then copies only the used bytes rather
			// than the whole backing array. The mode is reset to AUTOASCII for the fresh buffer.
			writeLatch(getMode(),bbStream);
			byte[] tempStore=new byte[bbStream.getSize()];
			System.arraycopy(bbStream.getBuffer(),0,tempStore,0,bbStream.getSize());
			getSegments().add(tempStore);
			bbStream=new GrowableByteBuffer();
			segmentCount += 1;
			this.setMode(DataMatrixEncodingType.AUTOASCII);
		}
		return bbStream;
	}

	/**
	 *@param dataLength Value to write
	 *@param bbStream Buffer to write length
	*/
	void writeLength(int dataLength,GrowableByteBuffer bbStream)
	{
		int dm=BarCode.flag;
		// Writes codeword 241, then the number in one to three codewords. Up to 126 it is n+1, so
		// 26 gives 241, 27. Up to 16382 it is (n-127)/254+128 and (n-127)%254+1, so 1000 gives
		// 241, 131, 112. Up to 999999 it takes three codewords based on n-16383.
		if(dataLength<=126)
		{
			bbStream.write((byte)241);
			bbStream.write((byte)(dataLength+1));
			if(dm==0) return;
		}

		if(dataLength>126 && dataLength<=16382)
		{
			bbStream.write((byte)241);
			bbStream.write((byte)((dataLength-127)/254+128));
			bbStream.write((byte)((dataLength-127)%254+1));
			if(dm==0) return;
		}
		if(dataLength>16382 && dataLength<=999999)
		{
			bbStream.write((byte)241);
			bbStream.write((byte)((dataLength-16383)/(254*254)+192));
			bbStream.write((byte)(((dataLength-16383)/254)%254+1));
			bbStream.write((byte)((dataLength-16383)%254+1));
		}
	}

	void setMode(DataMatrixEncodingType newMode)
	{
		this.mode=newMode;
	}

	void writeLatch(DataMatrixEncodingType incomingMode,GrowableByteBuffer bbStream)
	{
		int dm=BarCode.flag;
		// Switches on the current mode from getMode(). Values 5, 6 and 7 write unlatch 254 and 8
		// writes 124; when dm is zero, 1, 2, 4 and 9 only set ASCII without writing a byte. Other
		// values are left alone.
		switch(getMode().getValue())
		{
			case 5: case 6: case 7:
				bbStream.write((byte)254);
				setMode(DataMatrixEncodingType.AUTOASCII);
			break;
			case 1: case 2: case 4: case 9:
				setMode(DataMatrixEncodingType.ASCII);
				if(dm==0) break;
			case 8:
				bbStream.write((byte)(31<<2));//EDIFACT Unlatch 011111 in the high six bits, padded with zeros
				setMode(DataMatrixEncodingType.AUTOASCII);
				if(dm==0) break;
				bbStream.write((byte)254);
				setMode(DataMatrixEncodingType.AUTOASCII);
			break;
			default:
		}
	}

	/**
	 * Packs values three to a codeword pair as 1600*a+40*b+c+1, high byte first. A trailing pair
	 * gets c as 0 and a single value gets b and c as 0, so one value 14 gives 22401, written as 87
	 * and 129.
	 */
	void encodeTriples(GrowableByteBuffer bbAlign,GrowableByteBuffer bbOut)
	{
		int dm=BarCode.flag;
		int i=0;
		// With no leftover, i <= size-2 covers the same triples as i < size.
		int upperLimit=(bbAlign.getSize())-2;
		int remainder=bbAlign.getSize()%3;

		if(remainder==0)
		{
			if(dm!=0 || i<=upperLimit)
			{
				do
				{
					int mainVal=(toUnsigned(bbAlign.getByte(i))*1600)+(toUnsigned(bbAlign.getByte(i+1))*40)+(toUnsigned(bbAlign.getByte(i+2)))+1;
					bbOut.write((byte)(mainVal/256));
					bbOut.write((byte)(mainVal%256));
					i+=2;
				}while((++i)<=upperLimit);
			}
		}
		else
		{
			upperLimit=(bbAlign.getSize())-remainder;

			if(dm!=0 || i<upperLimit)
			{
				do
				{
					int mainVal=(toUnsigned(bbAlign.getByte(i))*1600)+(toUnsigned(bbAlign.getByte(i+1))*40)+(toUnsigned(bbAlign.getByte(i+2)))+1;
					bbOut.write((byte)(mainVal/256));
					bbOut.write((byte)(mainVal%256));
					i+=2;
				}while((++i)<upperLimit);
			}

			if(remainder==2)
			{
				int mainVal=(toUnsigned(bbAlign.getByte(upperLimit))*1600)+(toUnsigned(bbAlign.getByte(upperLimit+1))*40)+1;
				bbOut.write((byte)(mainVal/256));
				bbOut.write((byte)(mainVal%256));
			}
			if(remainder==1)
			{
				int mainVal=(toUnsigned(bbAlign.getByte(upperLimit))*1600)+1;
				bbOut.write((byte)(mainVal/256));
				bbOut.write((byte)(mainVal%256));
			}
		}

		// Every mode except value 1 is unlatched after the run.
		if(getMode().getValue()!=1)
		{
			writeLatch(mode,bbOut);
		}
	}

	/**
	 * Writes a pending run, bbAlphaPortion when it holds anything and otherwise bbNumericPortion,
	 * in incomingMode via encodeTriples. It then writes FNC1 (232) when shift is set, or else the
	 * ECI digits from SegmentStart up to SegmentEnd. startNewBuffer may replace bbOut, so callers
	 * must keep the returned buffer.
	 */
	GrowableByteBuffer encodeSegment(GrowableByteBuffer bbAlphaPortion,GrowableByteBuffer bbNumericPortion,byte dataStream[],int SegmentStart,int SegmentEnd,boolean shift,GrowableByteBuffer bbOut,DataMatrixEncodingType incomingMode)
	{
		int dm=BarCode.flag;
		int toCheck;
		// toCheck is the room the sequence needs: 1 codeword for FNC1, 4 for ECI digits.
		if(shift)
		{
			toCheck=1;
			if(dm!=0) toCheck=4;
		}
		else
		{
			toCheck=4;
		}
		//TEXT PLACED FIRST
		if(bbAlphaPortion.getSize()>0)
		{
			//If limit is not exact or there is still capacity, add
			if(!isLimited() || hasRoom(bbOut.getSize()+codewordCount(bbAlphaPortion.getSize()),getCapacity()-2))
			{
				// A latch is written only when the mode differs, so back-to-back runs in one mode
				// share a latch.
				if(getMode().getValue()!=incomingMode.getValue())
				{
					switchMode(incomingMode,bbOut);
					setMode(incomingMode);
				}
				encodeTriples(bbAlphaPortion,bbOut);
				if(this.getMode().getValue()!=DataMatrixEncodingType.AUTOASCII.getValue())
				{
					writeLatch(getMode(),bbOut);
				}
				if(!isLimited() || hasRoom(bbOut.getSize()+toCheck, getCapacity()))
				{
					if(shift)
					{
						bbOut.write((byte)232);
						if(dm==0) return bbOut;
					}
					encodeDigits(dataStream,SegmentStart,SegmentEnd,bbOut);
					if(dm==0) return bbOut;
				}
				// The run fitted but the sequence did not, so the sequence starts a fresh buffer.
				bbOut = this.startNewBuffer(bbOut);
				if(shift)
				{
					bbOut.write((byte)232);
					if(dm==0) return bbOut;
				}
				encodeDigits(dataStream,SegmentStart,SegmentEnd,bbOut);
				if(dm==0) return bbOut;
			}
			// The run did not fit, so the run and the sequence both go into a fresh buffer, which
			// is latched anew because startNewBuffer reset the mode.
			bbOut = this.startNewBuffer(bbOut);
			switchMode(incomingMode,bbOut);
			encodeTriples(bbAlphaPortion,bbOut);
			if(this.getMode()!=DataMatrixEncodingType.AUTOASCII)
			{
				writeLatch(getMode(),bbOut);
			}
			if(shift)
			{
				bbOut.write((byte)232);
				if(dm==0) return bbOut;
			}
			encodeDigits(dataStream,SegmentStart,SegmentEnd,bbOut);
			if(dm==0) return bbOut;
		}
		//NUMERIC PLACED FIRST
		if(bbAlphaPortion.getSize()==0 && bbNumericPortion.getSize()>0)
		{
			//If limit is not exact or there is still capacity, add
			if(!isLimited() || hasRoom(bbOut.getSize()+codewordCount(bbNumericPortion.getSize()),getCapacity()-2))
			{
				if(getMode()!=incomingMode)
				{
					switchMode(incomingMode,bbOut);
					setMode(incomingMode);
				}
				encodeTriples(bbNumericPortion,bbOut);
				if(getMode()!=DataMatrixEncodingType.AUTOASCII)
				{
					writeLatch(getMode(),bbOut);
				}
				if(!isLimited() ||  hasRoom(bbOut.getSize()+toCheck,getCapacity()))
				{
					if(shift)
					{
						bbOut.write((byte)232);
						if(dm==0) return bbOut;
					}
					encodeDigits(dataStream,SegmentStart,SegmentEnd,bbOut);
					if(dm==0) return bbOut;
				}
				bbOut = this.startNewBuffer(bbOut);
				if(shift)
				{
					bbOut.write((byte)232);
					if(dm==0) return bbOut;
				}
				encodeDigits(dataStream,SegmentStart,SegmentEnd,bbOut);
				if(dm==0) return bbOut;
			}
			bbOut = this.startNewBuffer(bbOut);
			switchMode(incomingMode,bbOut);
			encodeTriples(bbNumericPortion,bbOut);
			if(this.getMode()!=DataMatrixEncodingType.AUTOASCII)
			{
				writeLatch(getMode(),bbOut);
			}
			if(shift)
			{
				bbOut.write((byte)232);
				if(dm==0) return bbOut;
			}
			encodeDigits(dataStream,SegmentStart,SegmentEnd,bbOut);
			if(dm==0) return bbOut;
		}

		//BOTH VALUES ARE ZERO
		if(bbAlphaPortion.getSize()==0)
		{
			// With no pending run, at most an unlatch back to ASCII is needed before the sequence.
			if(getMode()!=DataMatrixEncodingType.AUTOASCII)
			{
				writeLatch(getMode(),bbOut);
			}
			if(!isLimited() || hasRoom( bbOut.getSize()+toCheck, getCapacity()))
			{
				if(shift)
				{
					bbOut.write((byte)232);
					if(dm==0) return bbOut;
				}
				encodeDigits(dataStream,SegmentStart,SegmentEnd,bbOut);
				if(dm==0) return bbOut;
			}
			bbOut=this.startNewBuffer(bbOut);
			if(shift)
			{
				bbOut.write((byte)232);
				if(dm==0) return bbOut;
			}
			encodeDigits(dataStream,SegmentStart,SegmentEnd,bbOut);
		}
		return bbOut;
	}

	void setSegments(ArrayList Segments)
	{
		this.segments=Segments;
	}
	/**
	 *@param dataStream Array of bytes to encode
	 *@param SegmentStart Index in Array to start
	 *@param SegmentEnd Index in array to end
	 *@param bbStream Buffer to write encoded numbers
	*/
	void encodeDigits(byte[] dataStream,int SegmentStart,int SegmentEnd,GrowableByteBuffer bbStream)
	{
		int dm=BarCode.flag;
		// Builds the number digit by digit, multiplying by ten after each add: '0','2','6' end at
		// 260, and the final /10 gives 26. Any byte outside '0'..'9' throws BarCodeException.
		int cumulativeVal =0;
		if(dm!=0 || SegmentStart<SegmentEnd)
		{
			while(true)
			{
				if(dataStream[SegmentStart]>47 && dataStream[SegmentStart]<58)
				{
					cumulativeVal = (cumulativeVal+(dataStream[SegmentStart]-48))*10;
					if(dm==0)
					{
						SegmentStart++;
						if(SegmentStart>=SegmentEnd)
						break;
						continue;
					}
				}
				throw new BarCodeException(errorMessage);
			}
		}
		writeLength(cumulativeVal/10,bbStream);
	}
	boolean hasRoom(int currentLength,int upperLimit)
	{
		// Keeps four codewords in reserve: with upperLimit 19, lengths up to 15 fit.
		return currentLength<=upperLimit-4;
	}

	/**
	 *@return a fresh buffer when the current one was stored as a segment
	*/
	GrowableByteBuffer closeSegment(GrowableByteBuffer bbStream)
	{
		// Stores the buffer like startNewBuffer but does not count the segment or set AUTOASCII
		// itself; encodeText uses it for the final buffer.
		if(!noSegments)
		{
			writeLatch(getMode(),bbStream);
			byte[] tempStore=new byte[bbStream.getSize()];
			System.arraycopy(bbStream.getBuffer(),0,tempStore,0,bbStream.getSize());
			getSegments().add(tempStore);
			bbStream=new GrowableByteBuffer();
		}
		return bbStream;
	}

	ArrayList getSegments()
	{
		// Created on first use, so a list passed to setSegments is kept as is.
		if(segments==null)
		{
			segments=new ArrayList();
		}
		return segments;
	}

	void setSegmentCount(int DiMaxSegmentCount)
	{
		this.segmentCount = DiMaxSegmentCount;
	}
	//BASE LEVEL SWITCHING
	void switchMode(DataMatrixEncodingType incomingMode,GrowableByteBuffer bbOut)
	{
		int dm=BarCode.flag;
		// Writes the latch codeword for the target mode and records that mode: 231 for BASE256,
		// 230 for C40, 239 for TEXT, 240 for EDIFACT and 238 for ANSIX12. Value 1 only records
		// AUTOASCII, with no codeword.
		switch(incomingMode.getValue())
		{
			case 1:
				setMode(DataMatrixEncodingType.AUTOASCII);
				return;
			case 9:
				bbOut.write((byte)231);
				setMode(DataMatrixEncodingType.BASE256);
				if(dm==0) return;
			case 5:
				bbOut.write((byte)230);
				setMode(DataMatrixEncodingType.C40);
				if(dm==0) return;
			case 6:
				bbOut.write((byte)239);
				setMode(DataMatrixEncodingType.TEXT);
				if(dm==0) return;
			case 8:
				bbOut.write((byte)240);
				setMode(DataMatrixEncodingType.EDIFACT);
				if(dm==0) return;
			case 7:
				bbOut.write((byte)238);
				setMode(DataMatrixEncodingType.ANSIX12);
				if(dm==0) return;
				setMode(DataMatrixEncodingType.AUTOASCII);
		}
	}

	int getSegmentCount()
	{
		return this.segmentCount;
	}

	int getCapacity()
	{
		return this.capacity;
	}

	boolean isLimited()
	{
		return this.limited;
	}

	boolean isByteOutput()
	{
		return this.byteOutput;
	}

	private static String decodeText(char[] codedArray)
	{

		//Iterate Array and do an XOR on each character, changing the Key at each 5 mod set
		for(int j=0,len=codedArray.length; j<len ; j++)
		{
			// XORs each character in place with one of five key values picked by index modulo 5,
			// then returns the interned string.
			char codedLetter=codedArray[j];
			int decodeInt=0;
			switch(j%5)
			{
				case 0:
					decodeInt='W';
				break;
				case 1:
					decodeInt=28;
				break;
				case 2:
					decodeInt=57;
				break;
				case 3:
					decodeInt=77;
				break;
				default:
					decodeInt=81;
				break;
			}
			codedLetter=(char)(codedLetter^decodeInt);
			codedArray[j]=codedLetter;
		}
		return new String(codedArray).intern();
	}

	private static char[] decodeChars(String unicodedString)
	{
		//Convert String to char[]
		char[] arrayThis=unicodedString.toCharArray();
		//Handle short Strings
		if(arrayThis.length == 1)
		{
			// For a one-character string the character is XORed with 81 first; longer strings pass
			// through unchanged.
			arrayThis[0]=(char)(arrayThis[0]^81);
		}
		return arrayThis;
	}

}
