/*
 * Supplies cross-reference stream rows to XRefStreamParser by inflating compressed stream data
 * with java.util.zip.Inflater. Each getData() call inflates exactly one row, sized by the parser's
 * field widths, into a reused buffer. Because the Inflater keeps its position between calls,
 * successive calls return successive rows in the order process() requests them.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

class InflatedXRefStream extends XRefStreamParser
{
	private Inflater inflater;
	private byte[] buffer;
	private static String errorPrefix = decodeChars(toChars(""));

	InflatedXRefStream(byte[] subclassData, int offset, int length,
			int objectNumber, PdfArray index, PdfArray w)
	{
		super(objectNumber, index, w, 0);

		// Passing dataOffset 0 makes getEndOffset() the sum of the three widths, that is, one row;
		// widths 1, 2, 1 give a 4-byte buffer.
		this.buffer = new byte[this.getEndOffset()];

		inflater = new Inflater();
		inflater.setInput(subclassData, offset, length);
	}

	private static String decodeChars(char[] src)
	{
		int length = src.length;
		for (int i = 0; i < length; i++)
		{
			final char c = src[i];
			int xorIndex;
			switch (i % 5)
			{
			case 0:
				xorIndex = 99;
				break;
			case 1:
				xorIndex = 121;
				break;
			case 2:
				xorIndex = 7;
				break;
			case 3:
				xorIndex = 38;
				break;
			default:
				xorIndex = 102;
				break;
			}
			src[i] = (char) (c ^ xorIndex);
		}
		return new String(src).intern();
	}

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x66;
		}
		return chars;
	}

	protected byte[] getData()
	{
		try
		{
			// Inflation resumes where the previous call stopped, and a DataFormatException is
			// rethrown as GeneratorException with errorPrefix in front.
			inflater.inflate(buffer, 0, buffer.length);
		}
		catch (DataFormatException e)
		{
			throw new GeneratorException(errorPrefix + e);
		}
		return buffer;
	}
}
