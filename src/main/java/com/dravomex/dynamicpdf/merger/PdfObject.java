/*
 * Base class for objects parsed from raw PDF bytes. Each object keeps a reference to the whole
 * source buffer, reports its own start and end offsets, and carries an enabled flag that drawing
 * code checks. parseObject picks the concrete type from the first byte. It tells a plain integer
 * from an indirect reference by looking ahead for a second integer and 'R'. The remaining helpers
 * classify bytes by PDF lexical rules and skip white space and '%' comments for subclasses finding
 * their boundaries.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public abstract class PdfObject
{
	/**
	 * A shared static switch that is read by parsing and drawing code in PdfArray, RectangleArray
	 * and XRefStreamParser as well as here.
	 */
	public static int parseFlag;
	public static int controlFlag;
	public static int flowState;
	/**
	 * This is the full buffer the object was parsed from, and the offsets from getStart and getEnd
	 * index into it.
	 */
	private byte[] data;
	private boolean enabled = true;
	
	/**
	 * This is the message of the RuntimeException that parseObject throws for an unrecognised
	 * first byte.
	 */
	private static String malformedMessage = decodeChars(toChars(""));

	protected PdfObject(byte[] data)
	{
		this.data = data;
	}

	// Skips white space and '%' comments.
	private static int skipSpaceAndComments(byte[] data, int offset)
	{
		while (offset < data.length && isWhiteSpaceByte(data[offset]))
		{
			offset++;
		}
		if (offset < data.length && data[offset] == '%')
		{
			offset++;
			if (parseFlag != 0)
			{
				offset++;
			}
			while (data[offset] != '\n' && data[offset] != '\r')
			{
				offset++;
			}
			
			// Recursing consumes further white space and comments; for example, "% a\n% b\n 5"
			// stops at the 5.
			offset = skipSpaceAndComments(data, offset);
			return offset;
		}
		return offset; 
	}
	
	static PdfObject parseObject(PassthroughDecrypter decrypt, byte[] data,
			int offset)
	{
		PdfObject r; // Resulting PDFObject

		switch (data[offset])
		{
		case '/':
			r = new NameToken(data, offset);
			break;
		case '(':
			r = new PdfString(decrypt, data, offset);
			break;
		case '[':
			r = new PdfArray(decrypt, data, offset);
			break;
		// A sign or a leading '.' can only begin a number, so no reference lookahead is needed.
		case '+':
		case '-':
		case '.':
			r = new NumberObject(data, offset);
			break;
		case '<':
		
			// A '<' opens a dictionary only when a second '<' follows; otherwise it opens a hex
			// string.
			if (data[offset + 1] == '<')
			{
				r = new DictionaryObject(decrypt, data, offset);
			}
			else
			{
				r = new PdfString(decrypt, data, offset);
			}
			
			break;
		case 't':
			// 't' == "true"
			r = new BooleanObject(data, offset);
			
			break;
		case 'f':
			// 'f' == "false"
			r = new BooleanObject(data, offset);
			break;
		case 'n':
			// 'n' == "null"
			r = new NullPdfObject(data, offset);
			break;
		default:
			// Any other start byte that is not a digit is rejected with a RuntimeException.
			if (!isDigit(data[offset]))
			{
				throw new RuntimeException(malformedMessage);
			}
			// Parse ahead to tell a number from an indirect reference ("n g R").
			int d = skipDigits(data, offset);
			// Trace "12 0 R": the digits end at the space, the skip reaches '0', the digits end at
			// the next space and the skip reaches 'R', so a ReferenceObject is built from the
			// original offset. "12 0 obj" or "12]" fall through to NumberObject. The reference
			// branch takes its document from decrypt, so decrypt must be non-null there.
			if (d < data.length && isWhiteSpaceByte(data[d]))
			{
				d = skipSpaceAndComments(data, d);
				if (d < data.length && isDigit(data[d]))
				{
					d = skipDigits(data, d);
					if (d < data.length && isWhiteSpaceByte(data[d]))
					{
						d = skipSpaceAndComments(data, d);
						if (d < data.length && data[d] == 'R')
						{
							r = new ReferenceObject(decrypt.getDocument(), data, offset);
						
							break;
						}
					}
				}
			}
			r = new NumberObject(data, offset);
		}
		return r;
	}

	// PDF white-space characters.
	private static boolean isWhiteSpaceByte(byte c)
	{
		// This is the same byte set as isWhiteSpace(int), but it takes a byte value rather than an
		// index into data.
		switch (c)
		{
		case (byte) 0:
		case (byte) 9:
		case (byte) 10:
		case (byte) 12:
		case (byte) 13:
		case (byte) 32:
			return true;
		default:
			return false;
		}
	}

	private static int skipDigits(byte[] data, int offset)
	{
		while (offset < data.length && isDigit(data[offset]))
		{
			offset++;
		}
		return offset;
	}

	private static boolean isDigit(byte value)
	{
		int b = toUnsigned(value);
		return b >= '0' && b <= '9';
	}

	private static int toUnsigned(byte b)
	{
		// Maps a signed byte to 0-255; for example, -1 becomes 255.
		int r = b;
		if (r < 0)
		{
			r = r + 256;
		}
		return r;
	}

	/**
	 * XORs each char in place with a key that cycles every five positions, then returns the
	 * interned string.
	 */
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
				xorIndex = 8;
				break;
			case 1:
				xorIndex = 83;
				break;
			case 2:
				xorIndex = 65;
				break;
			case 3:
				xorIndex = 123;
				break;
			default:
				xorIndex = 46;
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
			chars[0] ^= 0x2e;
		}
		return chars;
	}

	public abstract int getStart();

	public abstract int getEnd();

	public byte[] getData()
	{
		return data;
	}

	/**
	 * A direct object resolves to itself, and the ContentSource argument is not used here.
	 */
	public PdfObject resolve(ContentSource s)
	{
		return this;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	protected boolean isDelimiter(int i)
	{
		// Tests the byte at index i against the ten PDF delimiters, including braces and '%'.
		switch (data[i])
		{
		case '<':
			return true;
		case '>':
			return true;
		case '[':
			return true;
		case ']':
			return true;
		case '{':
			return true;
		case '}':
			return true;
		case '(':
			return true;
		case ')':
			return true;
		case '/':
			return true;
		case '%':
			return true;
		default:
			return false;
		}
	}

	protected boolean isNumber(int i)
	{
		return isDigit(data[i]);
	}

	protected boolean isRegularCharacter(int i)
	{
		return !isWhiteSpace(i) && !isDelimiter(i);
	}

	protected boolean isWhiteSpace(int i)
	{
		switch (data[i])
		{
		case 0:
		case 9:
		case 10:
		case 12:
		case 13:
		case 32:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Returns the index of the first non-digit at or after offset, or data.length if the digits
	 * run to the end.
	 */
	protected int skipNumbers(int offset)
	{
		while (offset < data.length && isDigit(data[offset]))
		{
			offset++;
		}
		return offset;
	}

	protected int skipTrailingWhiteSpace(int entryPoint)
	{
		// Past the end of the data, the offset is clamped to data.length instead of being indexed.
		if (entryPoint >= data.length)
		{
			return data.length;
		}

		entryPoint = skipWhiteSpace(entryPoint);
		return entryPoint;
	}

	protected int skipWhiteSpace(int offset)
	{
		while (offset < data.length && isWhiteSpace(offset))
		{
			offset++;
		}
		// After white space, a '%' comment is skipped to its line end and the method recurses, so
		// alternating white space and comments are all consumed.
		if (offset < data.length && data[offset] == '%')
		{
			offset++;
			if (parseFlag != 0)
			{
				offset++;
			}
			while (data[offset] != '\n' && data[offset] != '\r')
			{
				offset++;
			}
			offset = skipWhiteSpace(offset);
		}
		return offset;
	}
	
	public abstract ObjectType getType();
	public abstract void draw(DocumentWriter w);
}
