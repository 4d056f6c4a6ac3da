/*
 * Encodes text for a TrueType font as two-byte glyph identifiers. glyphMap, indexed by the
 * character value, gives each glyph id; the id is written high byte first and reported to the
 * FontSubsetter so the glyph is recorded as used. The constructor leaves both maps null, so
 * setGlyphMap and setUnicodeMap must run before encoding or Unicode lookups. writeEncoded emits a
 * parenthesised string, encode returns the raw bytes, and fromEnd reverses the character order in
 * both.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSegment;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FontSubsetter;

public class TrueTypeFontEncoder extends Encoder
{
	private char[] unicodeMap;
	private char[] glyphMap;
	private static byte[] emptyBytes3 = new byte[] {73, 100, 101, 110, 116, 105, 116, 121, 45, 72};

	TrueTypeFontEncoder()
	{
		super(false);
		this.unicodeMap = null;
		this.glyphMap = null;
	}

	void setGlyphMap(char[] glyphMap)
	{
		this.glyphMap = glyphMap;
	}

	void setUnicodeMap(char[] unicodeMap)
	{
		this.unicodeMap = unicodeMap;
	}

	/**
	 * Indexes past the end of unicodeMap return the null character instead of throwing.
	 */
	public char getUnicodeValue(int index)
	{
		if (index < this.unicodeMap.length)
		{
			return this.unicodeMap[index];
		}

		return '\0';
	}

	@Override
	public int getEncodingLength()
	{
		return 2;
	}

	@Override
	public void drawEncoding(DocumentWriter documentWriter)
	{
		documentWriter.writeName(emptyBytes);
		documentWriter.writeName(emptyBytes3);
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
			if((flag == true) || (i >= startIndex))
			{
				do
				{
					char c = this.glyphMap[text[i]];

					fontSubsetter.glyphUsed(c);

					// Glyph 0x0123 yields byte 0x01 and then 0x23; each cast keeps only the low
					// eight bits of its value.
					byteSegment.writeEscapedByte((byte)(c >> 8));
					byteSegment.writeEscapedByte((byte)c);
					i--;
				}
				while(i >= startIndex);
			}
		}
		else
		{
			i = startIndex;
			if((flag == true) || (i < (startIndex + length)))
			{
				do
				{
					char c = this.glyphMap[text[i]];
					fontSubsetter.glyphUsed(c);

					// Masking gives the same two bytes as the plain shifts in the reverse branch.
					byteSegment.writeEscapedByte((byte)((c & 65280) >> 8));
					byteSegment.writeEscapedByte((byte)(c & 255));
					i++;
				}
				while(i < startIndex + length);
			}
		}
		byteSegment.writeCloseParen();
	}

	@Override
	public byte[] encode(FontSubsetter fontSubsetter, char[] text, int offset, int length, boolean fromEnd)
	{
		boolean flag = Encoder.legacyLineBreaks;
        int i = 0;

		// Every character yields exactly two bytes, so the buffer is returned without trimming.
		byte[] buffer = new byte[length * 2];
		char c;

		if(fromEnd)
		{
			// length2 walks from the last character back toward offset while i fills the buffer
			// from the front, which reverses the order.
			int length2 = offset + length - 1;

			if(flag == true || i < length)
				do
				{
					c = this.glyphMap[text[length2]];
					fontSubsetter.glyphUsed(c);
					buffer[i * 2] = (byte)(c >> 8);
					buffer[i * 2 + 1] = (byte)c;
					i++;
					length2--;
				}
				while(i < length);
		}
		else
		{
			if(flag == true || i < length)
			{
				do
				{
					c = this.glyphMap[text[offset]];
					fontSubsetter.glyphUsed(c);
					buffer[i * 2] = (byte)(c >> 8);
					buffer[i * 2 + 1] = (byte)c;
					++i;
					++offset;
				}
				while(i < length);
			}
		}

		return buffer;
	}
}
