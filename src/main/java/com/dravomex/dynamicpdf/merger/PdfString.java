/*
 * Parses one PDF string token at the given offset into raw bytes, either hexadecimal between angle
 * brackets or literal between parentheses. The constructor unescapes the token, decrypts the
 * result when a decrypter is given and records the token's span so parsing can go on after it;
 * getText decodes those bytes and draw writes them out again.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Represents a literal "( )" or hexadecimal "&lt; &gt;" string read from a PDF document.
 */
public class PdfString extends PdfObject
{
	private int start;
	private int end;
	private byte[] bytes;

	PdfString(PassthroughDecrypter decrypter, byte[] data, int offset)
	{
		super(data);
		this.start = offset;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int i = offset + 1;
		if (data[offset] == '<')
		{
			int high = -1;
			while (i < data.length && data[i] != '>')
			{
				int digit = Character.digit((char) data[i], 16);
				i++;
				if (digit < 0)
					continue;
				// Digits pair into bytes, high nibble first; anything that is not a hex digit,
				// such as whitespace, is skipped, so "<4 1>" gives the byte 0x41.
				if (high < 0)
					high = digit;
				else
				{
					out.write(high << 4 | digit);
					high = -1;
				}
			}
			// An odd digit count pads the last nibble with zero: "<ABC>" gives 0xAB, 0xC0.
			if (high >= 0)
				out.write(high << 4);
		}
		else
		{
			int depth = 0;
			while (i < data.length)
			{
				byte b = data[i++];
				if (b == ')' && depth == 0)
					break;
				// Unescaped balanced parentheses stay in the text, so "(a(b)c)" gives a(b)c; only
				// a ')' at depth 0 ends the string.
				if (b == '(')
					depth++;
				else if (b == ')')
					depth--;
				else if (b == '\\' && i < data.length)
				{
					b = data[i++];
					switch (b)
					{
					case 'n': out.write('\n'); continue;
					case 'r': out.write('\r'); continue;
					case 't': out.write('\t'); continue;
					case 'b': out.write('\b'); continue;
					case 'f': out.write('\f'); continue;
					// A backslash before a line break joins the lines; the break, CR, LF or CR LF,
					// is dropped.
					case '\r':
						if (i < data.length && data[i] == '\n')
							i++;
						continue;
					case '\n':
						continue;
					default:
						// Up to three octal digits form one byte, so "\101" gives 65; any other
						// escaped byte, such as "\(", is written as itself without changing the
						// depth.
						if (b >= '0' && b <= '7')
						{
							int value = b - '0';
							for (int n = 0; n < 2 && i < data.length && data[i] >= '0' && data[i] <= '7'; n++)
								value = value * 8 + data[i++] - '0';
							out.write(value);
							continue;
						}
					}
				}
				out.write(b);
			}
			// Steps back onto the closing parenthesis so that, as in the hex branch, i points at
			// the delimiter and i + 1 is past it.
			i--;
		}
		this.end = skipTrailingWhiteSpace(i + 1);
		this.bytes = out.toByteArray();
		if (decrypter != null && bytes.length > 0)
			decrypter.decrypt(bytes, 0, bytes.length);
	}

	/**
	 * Gets the bytes of the string, unescaped and decrypted.
	 * @return the bytes.
	 */
	public byte[] getBytes()
	{
		return bytes;
	}

	/**
	 * Gets the string as text: UTF-16BE when it starts with a byte order mark, otherwise single bytes.
	 * @return the text.
	 */
	public String getText()
	{
		if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xfe && (bytes[1] & 0xff) == 0xff)
			return new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16BE);
		return new String(bytes, StandardCharsets.ISO_8859_1);
	}

	@Override
	public int getStart()
	{
		return start;
	}

	@Override
	public int getEnd()
	{
		return end;
	}

	@Override
	public ObjectType getType()
	{
		return ObjectType.STRINGOBJECT;
	}

	@Override
	public void draw(DocumentWriter w)
	{
		if (isEnabled())
			w.writeText(bytes);
	}
}
