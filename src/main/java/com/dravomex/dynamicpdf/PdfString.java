/*
 * Holds the bytes of one PDF string, built from text mapped one byte per character or from given
 * bytes kept by reference. write emits them as hex when setHex(true) was called, and as text
 * otherwise. appendNumber returns a new instance with decimal digits added, compareTo orders
 * strings by unsigned bytes, and equals and hashCode use the bytes alone.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class PdfString
{
	/**
	 * Thrown by appendNumber when the number has more than seven digits.
	 */
	private static String errorMessage;
	
	static
	{
		errorMessage = decodeString(stringToChars(""));
	}
	private byte[] bytes;
	private boolean hexEncoded = false;

	PdfString(String asciiText)
	{
		this(encodeText(asciiText));
	}
	PdfString(byte[] utf8Bytes)
	{
		this.bytes = utf8Bytes;
	}
	/**
	 * Keeps 32 to 159, 161 to 172 and 174 to 255 as their own byte. Control characters, 160 and
	 * 173 become '.', and anything from 256 up goes through mapSpecialChar. For example, 'A' stays
	 * 65 and U+00AD becomes '.'.
	 */
	private static byte toPdfByte(char theChar)
	{
		byte toReturn = (byte) '.';
		if((theChar >= ' '))
		{
			if(theChar < 160)
			{
				toReturn = (byte) theChar;
			}
			else if(theChar>=161)
			{
				if(theChar< 173)
				{
					toReturn = (byte) theChar;	
				}
				else if (theChar >= 174)
				{
					if(theChar 	<256)
					{
						toReturn = (byte) theChar;	
					}
					else
					{
						toReturn = mapSpecialChar(theChar);
					}
				}
			}
		}
		return toReturn;
	}
	/**
	 * Reads a signed byte as 0 to 255, so (byte) 0xC1, which Java holds as -63, becomes 193.
	 */
	private static int toUnsigned(byte original)
	{
		int toReturn = (int) original;
		if(original <0)
		{
			toReturn = toReturn+256;
		}
		return toReturn;
	}
	/**
	 * Always yields one byte per char, so each half of a surrogate pair becomes its own '.'.
	 */
	static byte[] encodeText(String asciiText)
	{					
		byte[] bytes = new byte[asciiText.length()];

		for(int i=0;i<bytes.length;i++)
		{
			char theChar = asciiText.charAt(i);
			bytes[i] = toPdfByte(theChar);
		}
		return bytes;
	}

	/**
	 * Looks up characters above 255 in a fixed table; for example 0x2022 gives 0x80, and any
	 * unlisted character falls back to 46, a '.'.
	 */
	private static byte mapSpecialChar(char theChar)
	{
		byte mappedChar = (byte) 46;
		switch(theChar)
		{
			case 0x0131:
				mappedChar = (byte) 0x9A;
				break;
			case 0x0141:
				mappedChar = (byte) 0x95;
				break;
			case 0x0142:
				mappedChar = (byte) 0x9B;
				break;
			case 0x0152:
				mappedChar = (byte) 0x96;
				break;
			case 0x0153:
				mappedChar = (byte) 0x9C;
				break;
			case 0x0160:
				mappedChar = (byte) 0x97;
				break;
			case 0x0161:
				mappedChar = (byte) 0x9D;
				break;
			case 0x0178:
				mappedChar = (byte) 0x98;
				break;
			case 0x017D:
				mappedChar = (byte) 0x99;
				break;
			case 0x017E:
				mappedChar = (byte) 0x9E;
				break;
			case 0x0192:
				mappedChar = (byte) 0x86;
				break;
			case 0x02C6:
				mappedChar = (byte) 26;
				break;
			case 0x02C7:
				mappedChar = (byte) 25;
				break;
			case 0x02D8:
				mappedChar = (byte) 24;
				break;
			case 0x02D9:
				mappedChar = (byte) 27;
				break;
			case 0x02DA:
				mappedChar = (byte) 30;
				break;
			case 0x02DB:
				mappedChar = (byte) 29;
				break;
			case 0x02DC:
				mappedChar = (byte) 31;
				break;
			case 0x02DD:
				mappedChar = (byte) 28;
				break;
			case 0x2013:
				mappedChar = (byte) 0x85;
				break;
			case 0x2014:
				mappedChar = (byte) 0x84;
				break;
			case 0x2018:
				mappedChar = (byte) 0x8F;
				break;
			case 0x2019:
				mappedChar = (byte) 0x90;
				break;
			case 0x201A:
				mappedChar = (byte) 0x91;
				break;
			case 0x201C:
				mappedChar = (byte) 0x8D;
				break;
			case 0x201D:
				mappedChar = (byte) 0x8E;
				break;
			case 0x201E:
				mappedChar = (byte) 0x8C;
				break;
			case 0x2020:
				mappedChar = (byte) 0x81;
				break;
			case 0x2021:
				mappedChar = (byte) 0x82;
				break;
			case 0x2022:
				mappedChar = (byte) 0x80;
				break;
			case 0x2026:
				mappedChar = (byte) 0x83;
				break;
			case 0x2030:
				mappedChar = (byte) 0x8B;
				break;
			case 0x2039:
				mappedChar = (byte) 0x88;
				break;
			case 0x203A:
				mappedChar = (byte) 0x89;
				break;
			case 0x2044:
				mappedChar = (byte) 0x87;
				break;
			case 0x20AC:
				mappedChar = (byte) 0xA0;
				break;
			case 0x2122:
				mappedChar = (byte) 0x92;
				break;
			case 0x2212:
				mappedChar = (byte) 0x8A;
				break;
			case 0xFB01:
				mappedChar = (byte) 0x93;
				break;
			case 0xFB02:
				mappedChar = (byte) 0x94;
				break;
			default:
				break;
		}
		return mappedChar;

	}	
	private static String decodeString(char[] toDecode)
	{
		char mask;
		for(int i=0,n=toDecode.length;n>i;i++)
		{
			switch(i%5)
			{
			case 0:
				mask = 118;
				break;
			case 1:
				mask = 49;
				break;
			case 2:
				mask = 80;
				break;
			case 3:
				mask = 44;
				break;
			default:
				mask = 45;
				break;
			}
			toDecode[i] ^= mask;
		}
		return new String(toDecode).intern();
	}
	
	private static char[] stringToChars(String toConvert)
	{
		char[] chars = toConvert.toCharArray();
		if(chars.length == 1)
		{
			chars[0] ^= 45;
		}
		return chars;
	}
	/**
	 * Handles 0 to 9,999,999: the first matching branch sets how many digits to add and the place
	 * value of the leading digit, and a larger value throws. The result is a new instance with the
	 * hex flag off, and this one is left unchanged.
	 */
	PdfString appendNumber(int toAppend)
	{
		int amountToPlace = 0;

		int totalDigits = bytes.length;

		int oldLength = totalDigits;

		if(toAppend < 10)
		{
			totalDigits += 1;
			amountToPlace = 1;
		}
		else if(toAppend < 100)
		{
			totalDigits += 2;
			amountToPlace = 10;
		}
		else if(toAppend < 1000)
		{
			totalDigits += 3;
			amountToPlace = 100;
		}
		else if(toAppend < 10000)
		{
			totalDigits += 4;
			amountToPlace = 1000;
		}
		else if(toAppend < 100000)
		{
			totalDigits += 5;
			amountToPlace = 10000;
		}
		else if(toAppend <1000000)
		{
			totalDigits += 6;
			amountToPlace = 100000;
		}
		else if(toAppend <10000000)
		{
			totalDigits += 7;
			amountToPlace = 1000000;
		}
		if(totalDigits == oldLength)
		{
			throw new GeneratorException(errorMessage);
		}
		
		byte[] newBytes = new byte[totalDigits];
		// The length expression reduces to oldLength, so the existing bytes come first, ahead of
		// the digits.
		System.arraycopy(bytes,0,newBytes,0,totalDigits-(totalDigits-oldLength));
		

		if(toAppend < 10)
		{
			newBytes[oldLength] = (byte) (toAppend + ((int) '0'));
		}
		else
		{
			// Writes digits from the highest place down. For 347 after "Im": 347/100 writes '3',
			// 47/10 writes '4' and 7/1 writes '7', giving "Im347".
			int cursor = oldLength;
			do
			{
				
				int quotient = toAppend/amountToPlace;
				newBytes[cursor] = (byte) ( ((int) (((int) '0') + quotient)));
				toAppend = toAppend - quotient*(amountToPlace);
				amountToPlace = amountToPlace/10;

				cursor++;
			}
			while(cursor <newBytes.length);
		}
		

		PdfString toReturn = new PdfString(newBytes);
		return toReturn;

	}
	String asText()
	{
		return com.dravomex.dynamicpdf.merger.PdfEncoding.decodeBytes(bytes);
	}
	
	
	
	void write(DocumentWriter writer)
	{
		if(hexEncoded)
		{
			writer.writeBytesFlagged(bytes,true);
		}
		else
		{
			writer.writeText(bytes);
		}
	}
	void setHex(boolean isHex)
	{
		this.hexEncoded = isHex;
	}
	/**
	 * True only when this string sorts strictly before the other by unsigned bytes, and a proper
	 * prefix sorts first. {0x41} comes before {0xC1} because 65 < 193, although signed bytes would
	 * order them the other way.
	 */
	boolean compareTo(PdfString comparedTo)
	{
		boolean toReturn = false;
		
		byte[] comparedBytes = comparedTo.bytes;
		for(int i=0;i<bytes.length;i++)
		{
			// This string is longer and all of the other's bytes matched, so it sorts after.
			if(i==comparedBytes.length)
			{
				return false;
			}
			if(toUnsigned(bytes[i]) < toUnsigned(comparedBytes[i]))
			{
				toReturn = true;
				break;
			}
			else if(toUnsigned(bytes[i]) > toUnsigned(comparedBytes[i]))
			{
				return false;
			}	
		}
		if(toReturn == false)
		{
			toReturn = bytes.length < comparedBytes.length;
		}
		return toReturn;
	}

	
	boolean isHex()
	{
		return this.hexEncoded;
	}
	/**
	 * Returns the internal array, so changes made through it alter this string and its hash code.
	 */
	byte[] getBytes()
	{
		return bytes;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object mainStringPdf)
	{
		// Equal when the byte arrays match element by element; the hex flag is ignored, as it is
		// in hashCode.
		boolean toReturn = false;
		if(mainStringPdf instanceof PdfString)
		{
			PdfString testString = (PdfString) mainStringPdf;
			byte[] testBytes = testString.bytes;
			if(bytes.length == testBytes.length)
			{
				toReturn = true;
				for(int i=0;i<bytes.length;i++)
				{
					if(bytes[i]!=testBytes[i])
					{
						toReturn = false;
						break;
					}
				}
			}
		}
		return toReturn;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// Shifts the low six bits of each byte into current. After every fifth byte it XORs
		// current into the result and restarts current from the result shifted right by two. An
		// empty string hashes to 0, and a lone 'A' (65) gives 65 % 64 = 1.
		int current = 0;
		int toReturn = 0;
		int i;
		for(i=0;i<bytes.length;i++)
		{
			current = current<<6;
			current = current | (toUnsigned(bytes[i])%64);
			if(i%5 ==4)
			{
				toReturn = toReturn^current;
				current = toReturn>>2;
			}
		}
		// Here i equals bytes.length; when it is a multiple of five, the last group has already
		// been folded in.
		if(i%5 !=0)
		{
			toReturn = toReturn^current;
		}
		return toReturn;
	}
}
