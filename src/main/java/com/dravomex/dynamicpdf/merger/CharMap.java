package com.dravomex.dynamicpdf.merger;

import java.util.Hashtable;

/**
 * Maps the character codes of a simple font to characters: by the glyph names of the font's
 * encoding differences, else by the code itself.
 */
class CharMap
{
	// glyph names of the Adobe standard Latin character set that are not a single letter or digit
	private static final String[] glyphNames = {
		"space", " ", "exclam", "!", "quotedbl", "\"", "numbersign", "#", "dollar", "$",
		"percent", "%", "ampersand", "&", "quotesingle", "'", "quoteright", "\u2019",
		"quoteleft", "\u2018", "parenleft", "(", "parenright", ")", "asterisk", "*", "plus", "+",
		"comma", ",", "hyphen", "-", "minus", "\u2212", "period", ".", "slash", "/",
		"zero", "0", "one", "1", "two", "2", "three", "3", "four", "4", "five", "5", "six", "6",
		"seven", "7", "eight", "8", "nine", "9", "colon", ":", "semicolon", ";", "less", "<",
		"equal", "=", "greater", ">", "question", "?", "at", "@", "bracketleft", "[",
		"backslash", "\\", "bracketright", "]", "asciicircum", "^", "underscore", "_",
		"grave", "`", "braceleft", "{", "bar", "|", "braceright", "}", "asciitilde", "~",
		"bullet", "\u2022", "endash", "\u2013", "emdash", "\u2014", "ellipsis", "\u2026",
		"quotedblleft", "\u201c", "quotedblright", "\u201d", "quotesinglbase", "\u201a",
		"quotedblbase", "\u201e", "dagger", "\u2020", "daggerdbl", "\u2021", "trademark", "\u2122",
		"Euro", "\u20ac", "fi", "\ufb01", "fl", "\ufb02", "degree", "\u00b0", "copyright", "\u00a9",
		"registered", "\u00ae", "section", "\u00a7", "paragraph", "\u00b6", "nbspace", "\u00a0",
		"Adieresis", "\u00c4", "Odieresis", "\u00d6", "Udieresis", "\u00dc", "adieresis", "\u00e4",
		"odieresis", "\u00f6", "udieresis", "\u00fc", "germandbls", "\u00df", "eacute", "\u00e9",
		"egrave", "\u00e8", "agrave", "\u00e0", "ccedilla", "\u00e7", "Eacute", "\u00c9",
	};
	/**
	 * This table is built on first use from glyphNames; see getCharsByName.
	 */
	private static Hashtable charsByName = null;

	private Hashtable differences;
	private String baseEncoding;

	CharMap()
	{
	}

	CharMap(Hashtable differences, String baseEncoding)
	{
		this.differences = differences;
		this.baseEncoding = baseEncoding;
	}

	/**
	 * The table is read in pairs of name and character, so glyphNames must keep an even length.
	 * Synchronization lets concurrent first callers share one table that is fully built.
	 */
	private static synchronized Hashtable getCharsByName()
	{
		if (charsByName == null)
		{
			charsByName = new Hashtable();
			for (int i = 0; i < glyphNames.length; i += 2)
				charsByName.put(glyphNames[i], glyphNames[i + 1]);
		}
		return charsByName;
	}

	/**
	 * Gets the character a glyph name stands for.
	 * @param name the glyph name.
	 * @return the character, or a space for an unknown name.
	 */
	static char forGlyphName(String name)
	{
		if (name == null || name.length() == 0)
			return ' ';
		// A one-character name, such as "A", is the character itself.
		if (name.length() == 1)
			return name.charAt(0);
		String value = (String)getCharsByName().get(name);
		if (value != null)
			return value.charAt(0);
		try
		{
			if (name.startsWith("uni") && name.length() >= 7)
				return (char)Integer.parseInt(name.substring(3, 7), 16);
			if (name.startsWith("u") && name.length() >= 5)
				return (char)Integer.parseInt(name.substring(1, 5), 16);
		}
		catch (NumberFormatException e)
		{
		}
		return ' ';
	}

	/**
	 * Parses a character code written in hexadecimal digits.
	 * @param hex the digits.
	 * @return the code, or -1 if they are none.
	 */
	int getCharCode(String hex)
	{
		long code = parseCode(hex);
		// The code is parsed as a long, so a value past Integer.MAX_VALUE gives -1 instead of
		// wrapping around.
		return code < 0 || code > Integer.MAX_VALUE ? -1 : (int)code;
	}

	long parseCode(String hex)
	{
		try
		{
			return Long.parseLong(hex.trim(), 16);
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	/**
	 * Maps one byte.
	 * @param b the byte.
	 * @return the character.
	 */
	char mapByte(byte b)
	{
		int code = b & 0xff;
		if (differences != null)
		{
			// Differences are keyed by the code 0 to 255 as an Integer, and the values are glyph
			// names. A code with no entry maps to itself.
			Object name = differences.get(new Integer(code));
			if (name != null)
				return forGlyphName((String)name);
		}
		return (char)code;
	}

	String mapBytes(byte[] data)
	{
		StringBuffer text = new StringBuffer(data.length);
		for (int i = 0; i < data.length; i++)
			text.append(mapByte(data[i]));
		return text.toString();
	}

	String mapText(String text)
	{
		StringBuffer result = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
			result.append(mapByte((byte)text.charAt(i)));
		return result.toString();
	}

	char decode(byte b)
	{
		return mapByte(b);
	}

	String decode(byte[] data)
	{
		return mapBytes(data);
	}

	String decode(String text)
	{
		return mapText(text);
	}

	String getBaseEncoding()
	{
		return baseEncoding;
	}
}
