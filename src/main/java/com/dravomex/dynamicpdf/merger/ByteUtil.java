package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Base of the decoders that turn the bytes of the text runs of a page's content stream into text,
 * by the encoding of the font that shows them.
 */
abstract class ByteUtil
{
	// encoding names of the PDF specification (PDF 1.7, 9.6.6 and 9.7.5.2)
	private static final String WIN_ANSI = "WinAnsiEncoding";
	private static final String STANDARD = "StandardEncoding";
	private static final String MAC_ROMAN = "MacRomanEncoding";
	private static final String IDENTITY_H = "Identity-H";
	private static final String IDENTITY_V = "Identity-V";

	ByteUtil()
	{
	}

	/**
	 * Gets the character code of a byte.
	 * @param b the byte.
	 * @return the code, 0 to 255.
	 */
	static int codeForByte(byte b)
	{
		// Masking makes the byte unsigned, so (byte)-1 gives 255 rather than -1.
		return b & 0xff;
	}

	/**
	 * The same unsigned conversion as codeForByte: 0 to 255.
	 */
	static int toInt(byte b)
	{
		return b & 0xff;
	}

	/**
	 * Decodes one byte of a text run.
	 * @param b the byte.
	 * @return the character, or a space when the byte shows none.
	 */
	abstract char decodeByte(byte b);

	/**
	 * Decodes one character code given in hexadecimal digits.
	 * @param hex the digits.
	 * @return the character, or a space when the code shows none.
	 */
	char decodeHex(String hex)
	{
		try
		{
			int code = Integer.parseInt(hex.trim(), 16);
			// Codes above 0xff are taken as the character itself. Smaller ones go through the
			// font's single-byte decoding, so "41" decodes like the byte 0x41.
			return code > 0xff ? (char)code : decodeByte((byte)code);
		}
		catch (NumberFormatException e)
		{
			// Digits that do not parse, including an empty string, decode to a space, like a code
			// that shows nothing.
			return ' ';
		}
	}

	/**
	 * Decodes a text run.
	 * @param run the run.
	 * @return the text.
	 */
	String decodeString(TextRunInfo run)
	{
		return readString(run);
	}

	String readString(TextRunInfo run)
	{
		// Raw bytes are used only for a visible run. Otherwise the run's text is used, and a run
		// with neither gives an empty string.
		if (run.isVisible() && run.getData() != null)
			return decodeBytes(transformBytes(run.getData()));
		return run.getText() != null ? decodeText(run.getText()) : "";
	}

	/**
	 * Gets the font whose metrics lay the decoded text out.
	 * @return the font.
	 */
	Font getFont()
	{
		return Font.getHelvetica();
	}

	Font getBaseFont()
	{
		return getFont();
	}

	boolean hasIdentity()
	{
		return false;
	}

	boolean hasReference()
	{
		return false;
	}

	boolean isCmapLoaded()
	{
		return false;
	}

	boolean isEncoded()
	{
		return false;
	}

	boolean isEncodingSet()
	{
		return false;
	}

	boolean isReferenced()
	{
		return false;
	}

	String getStandardEncodingName()
	{
		return WIN_ANSI;
	}

	String getAlternateStandardEncodingName()
	{
		return STANDARD;
	}

	String getSpecialEncodingName()
	{
		return MAC_ROMAN;
	}

	String getPrimaryEncodingName()
	{
		return IDENTITY_H;
	}

	String getSecondaryEncodingName()
	{
		return IDENTITY_V;
	}

	/**
	 * Copies the bytes of a run, an empty array for none.
	 */
	byte[] toByteArray(byte[] data)
	{
		// The clone lets a caller change the result without touching the bytes the run holds.
		return data == null ? new byte[0] : (byte[])data.clone();
	}

	byte[] prepareBytes(byte[] data)
	{
		return toByteArray(data);
	}

	byte[] normalizeBytes(byte[] data)
	{
		return toByteArray(data);
	}

	/**
	 * Resolves the escapes of a literal string (PDF 1.7, 7.3.4.2): \n \r \t \b \f \( \) \\, octal
	 * codes and line continuations.
	 */
	byte[] transformBytes(byte[] data)
	{
		if (data == null)
			return new byte[0];
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
		for (int i = 0; i < data.length; i++)
		{
			byte b = data[i];
			// A backslash that is the last byte has nothing to escape and is kept as it is.
			if (b != '\\' || i + 1 >= data.length)
			{
				out.write(b);
				continue;
			}
			b = data[++i];
			switch (b)
			{
			case 'n': out.write('\n'); break;
			case 'r': out.write('\r'); break;
			case 't': out.write('\t'); break;
			case 'b': out.write('\b'); break;
			case 'f': out.write('\f'); break;
			// A backslash before an end of line joins the lines. The break is dropped whether it
			// is CR, LF or CR LF.
			case '\r':
				if (i + 1 < data.length && data[i + 1] == '\n')
					i++;
				break;
			case '\n':
				break;
			// Any other escaped byte, such as \( \) or \\, is kept without its backslash.
			default:
				if (b >= '0' && b <= '7')
				{
					int value = b - '0';
					// Up to three octal digits are read: "\101" gives 65. Larger values such as
					// \777 (511) keep only their low eight bits when written.
					for (int n = 0; n < 2 && i + 1 < data.length && data[i + 1] >= '0' && data[i + 1] <= '7'; n++)
						value = value * 8 + data[++i] - '0';
					out.write(value);
				}
				else
					out.write(b);
			}
		}
		return out.toByteArray();
	}

	byte[] convertBytes(byte[] data)
	{
		return transformBytes(data);
	}

	private String decodeBytes(byte[] data)
	{
		StringBuffer text = new StringBuffer(data.length);
		for (int i = 0; i < data.length; i++)
			text.append(decodeByte(data[i]));
		return text.toString();
	}

	/**
	 * Decodes text in the standard encoding: each character is one byte.
	 */
	String decodeText(String text)
	{
		return text;
	}

	/**
	 * Decodes bytes in the Mac OS Roman encoding.
	 */
	String decodeSpecialBytes(byte[] data)
	{
		try
		{
			// Charset.forName throws when the runtime lacks this charset, and the catch then falls
			// back to ISO-8859-1.
			return new String(data, Charset.forName("x-MacRoman"));
		}
		catch (RuntimeException e)
		{
			return new String(data, StandardCharsets.ISO_8859_1);
		}
	}

	String decodeSpecialText(String text)
	{
		// ISO-8859-1 turns chars 0 to 255 back into the same byte values one for one, so the bytes
		// reach the decoder unchanged.
		return decodeSpecialBytes(text.getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * Decodes two-byte codes, read as UTF-16 (big-endian).
	 */
	String decodeSecondaryBytes(byte[] data)
	{
		return new String(data, StandardCharsets.UTF_16BE);
	}

	String decodeSecondaryText(String text)
	{
		// The text is taken back to bytes the same way, then read two bytes a character.
		return decodeSecondaryBytes(text.getBytes(StandardCharsets.ISO_8859_1));
	}
}
