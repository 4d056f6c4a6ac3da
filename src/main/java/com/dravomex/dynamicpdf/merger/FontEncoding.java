/*
 * Works out how the bytes of a text run become characters for one font dictionary. parseFontEntry
 * scans the font's entries and sets the shared flags encodingSet, cmapLoaded and mappingBuilt.
 * Along the way it builds a CharMap from a differences array or an EncodingStream from an embedded
 * stream. readString and decodeByte then choose a path from those flags: the stream decoder first,
 * then the built map, and otherwise the raw bytes or the inherited decodeText. parseFontEntry must
 * run first, because with every flag false the bytes pass through unmapped.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;

import java.util.Hashtable;

class FontEncoding extends ByteUtil
{
	/**
	 * Built once at class load by transformChars. readString uses element 1 as the charset name
	 * for transformed bytes and element 0 as the message of the exception it throws when that
	 * conversion fails.
	 */
	private static String[] strings = new String[]{transformChars(stringToChars("")), transformChars(stringToChars(""))};

	private boolean encodingSet = false;
	private boolean cmapLoaded = false;
	private boolean mappingBuilt = false;
	private CharMap mapping = null;
	private EncodingStream cmap = null;
	private Font baseFont = null;
	private String encodingName = null;

	/**
	 * Keys are told apart by token hash. A name value under one key can mark a standard encoding,
	 * and each differences array adds code-to-name pairs to one table that becomes mapping.
	 */
	private void parseDifferences(DictionaryObject encoding, ContentSource source)
	{
		Hashtable font_t = null;
		for(ObjectNode node = encoding.getFirstEntry(); node != null; node = node.getNext())
		{
			if(node.getToken().getHash() == 738839499)
			{
				if(node.getValue().getType() == ObjectType.NAMEOBJECT)
				{
					encodingName = ((NameToken)node.getValue()).getName();
					if(encodingName.equals(getStandardEncodingName()) || encodingName.equals(getAlternateStandardEncodingName()))
					{
						encodingSet = true;
					}
				}
				else//if this is something other than a name, don't process it
				{
					encoding = (DictionaryObject)node.getValue().resolve(source);
				}
			}
			if(node.getToken().getHash() == 909148531)
			{
				if(font_t == null)
				{
					font_t = new Hashtable();
				}
				PdfArray differences = (PdfArray)node.getValue().resolve(source);
				mappingBuilt = true;
				// a number sets the next code, each following name takes the next code in turn
				int data = 0;
				int i = 0;
				// Example: [3 /a /b 10 /c] gives 3→a, 4→b and 10→c. A name before any number takes
				// code 1, because data starts at 0.
				while(differences.size() > i)
				{
					if(differences.getItem(i).getType() == ObjectType.NUMBEROBJECT)
					{
						// A number in the last slot has no name to pair with, so scanning stops
						// there.
						if(i + 1 >= differences.size())
						{
							break;
						}
						font_t.put(new Integer(((NumberObject)differences.getItem(i)).getInt()), ((NameToken)differences.getItem(i + 1)).getName());
						data = ((NumberObject)differences.getItem(i)).getInt();
						i += 2;
					}
					else
					{
						font_t.put(new Integer(data + 1), ((NameToken)differences.getItem(i)).getName());
						++data;
						++i;
					}
				}
				encodingSet = true;
			}
		}
		if(font_t != null)
		{
			mapping = new CharMap(font_t, encodingName);
		}
	}

	/**
	 * Rewrites the array in place by XORing each char with a mask chosen by its position modulo 5,
	 * then interns the result so that equal strings share one instance.
	 */
	private static String transformChars(char[] chars)
	{
		int count;

		count = chars.length;
		int index = 0;

		while(count > index)
		{
			int mask;
			char data = chars[index];

			switch(index % 5)
			{
				case 0:
					mask = 0x17;
					break;
				case 1:
					mask = 0x22;
					break;
				case 2:
					mask = 0x20;
					break;
				case 3:
					mask = 0x49;
					break;
				default:
					mask = 0x7D;
					break;
			}

			data = (char)(mask^data);

			++index;

			chars[index - 1] = data;
		}
		return new String(chars).intern();
	}

	/**
	 * Only a one-char input is altered, by XOR with 125; longer or empty input comes back as its
	 * plain char array.
	 */
	private static char[] stringToChars(String input)
	{
		char[] data = input.toCharArray();
		if(data.length == 1)
		{
			data[0] ^= 125;
		}

		return data;
	}

	@Override
	char decodeByte(byte input)
	{
		// Both fallback branches cast the byte straight to char, which sign-extends, so byte 0x80
		// becomes 0xFF80.
		char result = 0;
		if(mappingBuilt)
		{
			result = mapping.decode(input);
		}
		else if(encodingSet)
		{
			result = (char)input;
		}
		else
		{
			result = (char)input;
		}
		return result;
	}

	@Override
	String readString(TextRunInfo info)
	{
		boolean done = false;
		String result;
		byte[] input = normalizeBytes(info.getData());
		if(info.isVisible())
		{
			input = transformBytes(input);
			done = true;
		}
		// This branch returns only when a map was built. A standard encoding without differences
		// falls through to the plain conversion below.
		if(encodingSet && !cmapLoaded)
		{
			if(mappingBuilt)
			{
				return done ? mapping.decode(input) : mapping.decode(info.getText());
			}
		}
		else if(cmapLoaded)
		{
			info.setData(input);
			return cmap.decodeRun(info, this);
		}
		if(done)
		{
			try
			{
				// With an empty charset name the platform default charset is used, and any
				// conversion failure becomes a MergerException.
				result = (strings[1].length() == 0 ? new String(input) : new String(input, strings[1]));
			}
			catch(Exception ex)
			{
				throw new MergerException(strings[0]);
			}
		}
		else
		{
			result = decodeText(info.getText());
		}
		return result;
	}

	/**
	 * Only a reference value is resolved here. Keys are matched by token hash, and breakFlag ends
	 * the scan once a standard encoding name is found, so entries after it, including a CMap
	 * stream, are never read.
	 */
	void parseFontEntry(ContentSource source, ObjectNode node)
	{
		boolean breakFlag = false;

		PdfObject font = null;
		if(node.getValue().getType() == ObjectType.REFERENCEOBJECT)
		{
			font = node.getValue().resolve(source);
		}
		DictionaryObject encoding = (DictionaryObject)font;

		for(ObjectNode ent = encoding.getFirstEntry(); ent != null; ent = ent.getNext())
		{
			switch(ent.getToken().getHash())
			{
				case 42320626:
				{
					if(ent.getValue().getType() == ObjectType.NAMEOBJECT)
					{
						((NameToken)ent.getValue()).getName();
						baseFont = super.getBaseFont();
					}
					break;
				}
				case 95985731:
				{
					if(ent.getValue().getType() == ObjectType.NAMEOBJECT)
					{
						encodingName = ((NameToken)ent.getValue()).getName();
						if(encodingName.equals(getStandardEncodingName()) || encodingName.equals(getAlternateStandardEncodingName()))
						{
							encodingSet = true;
							breakFlag = true;
						}
					}
					else//if this is something other than a name, don't process it
					{
						DictionaryObject encoding_t = (DictionaryObject)ent.getValue().resolve(source);
						if(encoding_t == null)
						{
							break;
						}
						parseDifferences(encoding_t, source);
					}
					break;
				}
				case 598973023:
				{
					DictionaryObject encoding_t = (DictionaryObject)ent.getValue().resolve(source);
					if(encoding_t == null)
					{
						break;
					}
					parseDifferences(encoding_t, source);
					break;
				}
				case 338928268:
				{
					// Only an indirect reference is taken as a CMap. Loading one clears
					// encodingSet, so readString sends runs to the stream decoder.
					if(ent.getValue().getType() != ObjectType.REFERENCEOBJECT)
					{
						break;
					}
					DictionaryObject cmap_t = (DictionaryObject)ent.getValue().resolve(source);
					cmapLoaded = true;
					encodingSet = false;
					this.cmap = new EncodingStream(((DecodedStream)cmap_t).decodeData());
					break;
				}
				case 57205859:
				{
					DictionaryObject descriptor_t = (DictionaryObject)ent.getValue().resolve(source);
					break;
				}
			}
			if(!breakFlag)
			{
				continue;
			}
			break;
		}
	}

	@Override
	boolean isEncodingSet()
	{
		return encodingSet;
	}

	@Override
	boolean isCmapLoaded()
	{
		return cmapLoaded;
	}

	@Override
	Font getBaseFont()
	{
		return baseFont != null ? baseFont : super.getBaseFont();
	}
}
