/*
 * Maps each Unicode character to a single byte through a 256-entry code table and writes or
 * returns text in that one-byte form. The constructor inverts the byte-to-character array into
 * codeTable, and encode(char) reads it. Both writeEncoded and the array-returning encode pass
 * every character through encode(char) and drop any character whose byte is 0, so byte 0 also
 * means "no mapping". The fromEnd flag reverses the character order of the output.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSegment;
import com.dravomex.dynamicpdf.io.FontSubsetter;

public abstract class SingleByteEncoder extends Encoder
{
	/**
	 * Byte-to-character table; the constructor reads indexes 0 to 255, so it must hold at least
	 * 256 entries.
	 */
	private int[] codes;
	private byte[] codeTable;
	private int maxCode;
	private boolean isBuiltInEncoding;

	SingleByteEncoder(int[] codes, int maxCode, boolean isBuiltInEncoding)
	{
		super(true);
		this.codes = codes;
		this.maxCode = maxCode;
		this.isBuiltInEncoding = isBuiltInEncoding;
		this.codeTable = new byte[maxCode + 1];

		// Build the reverse lookup from character code to byte value
		for(int i = 0; 256 > i; ++i)
		{
			// Characters above maxCode are left out of the reverse table. A character listed under
			// several bytes keeps the highest byte, since later writes win, and characters never
			// listed keep the default 0.
			if(codes[i] <= maxCode)
			{
				codeTable[codes[i]] = (byte)i;
			}
		}
	}

	@Override
	public void writeEncoded(ByteSegment byteSegment, FontSubsetter fontSubsetter, char[] text, int startIndex, int length, boolean fromEnd)
	{
		boolean flag = Encoder.legacyLineBreaks;
		int i = 0;

		byteSegment.writeOpenParen();

		if(fromEnd)
		{
			i = (startIndex + length) - 1;
			// The do-while runs at least once when Encoder.legacyLineBreaks is set; otherwise a
			// zero length writes only the two parentheses.
			if((flag == true) || (i >= startIndex))
			do
			{
				byte b = this.encode(text[i]);
				if(b != 0)
				{
					byteSegment.writeEscapedByte(b);
				}
							
				i--;
			}
			while(i >= startIndex);
		}
		else
		{
			i = startIndex;
			if((flag == true) || (i < (startIndex + length)))
				do
				{
					byte b = encode(text[i]);
					if(b != 0)
						byteSegment.writeEscapedByte(b);
					i++;
				}
				while(i < startIndex + length);
		}
        
		byteSegment.writeCloseParen();
	}

	@Override
	public int getEncodingLength()
	{
		return 1;
	}

	public char decode(int code)
	{
		return (char)(this.codes[code]);
	}

	public byte encode(char c)
	{
		// Characters beyond the table, like characters never listed, yield 0, and both writers
		// skip them.
		if (c <= this.maxCode)
		{
			return this.codeTable[c];
		}

		return 0;
	}

	@Override
	public byte[] encode(FontSubsetter fontSubsetter, char[] text, int startIndex, int length, boolean fromEnd)
	{
		boolean flag = Encoder.legacyLineBreaks;

		int i = 0;

		byte[] buffer = new byte[length];

		if(fromEnd)
		{
			// Characters are read forward but stored from the last slot backwards, so the result
			// is reversed. For example, length 4 with one unmapped character leaves length2 at 0,
			// and the copy below returns the 3 bytes from index 1.
			i = startIndex;
			int length2 = length - 1;

			// Encoded bytes are stored from the end of the buffer backwards
			if((flag == true) || (i < (startIndex + length)))
				do
				{
					byte b = this.encode(text[i]);
					if(b != 0)
					{
						buffer[length2] = b;
						length2--;
					}
					i++;
				}
				while(i < startIndex + length);

			if(length2 >= 0)
			{
				byte[] buffer2 = new byte[length - (length2 + 1)];

				System.arraycopy(buffer, length2 + 1, buffer2, 0, buffer2.length);

				return buffer2;
			}

			return buffer;
		}
		else
		{
			int length2 = 0;
			i = startIndex;

			if((flag == true) || (i < startIndex + length))
				do
				{
					byte b = this.encode(text[i]);
					if(b != 0)
					{
						buffer[length2] = b;
						length2++;
					}
					i++;
				}
				while(i < startIndex + length);

			// Trims the unused tail left by skipped characters.
			if(length2 < buffer.length)
			{
				byte[] arr2 = new byte[length2];

				System.arraycopy(buffer, 0, arr2, 0, arr2.length);

				return arr2;
			}

			return buffer;
		}
	}

	public boolean getIsBuiltInEncoding()
	{
		return this.isBuiltInEncoding;
	}
}
