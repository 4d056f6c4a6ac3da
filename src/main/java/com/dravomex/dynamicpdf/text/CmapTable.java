package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * Represents the cmap table in a TrueType font program.
 */
public class CmapTable extends RawFontTable 
{
	private static String errorMessage = decodeText(xorChars(""));

	private char[] unicodeToGlyphIndexs;

	private char[] glyphIndexToUnicodes;

	private OpenTypeFontProgram fontFile;

	/**
	 * CmapTable constructor comment.
	 * @param glyphCount The number of glyphs to read.
	 * @param fontData The font file this table belongs to.
	 * @param fontFile A RandomAccessSource instance for reading this table.
	 * @param tableData The font program table data.
	 * @param tableOffset The offset to the font program table data.
	 */
	public CmapTable(int glyphCount, OpenTypeFontProgram fontData, RandomAccessSource fontFile, byte[] tableData, int tableOffset)
	{
		super(fontFile, tableData, tableOffset);

		this.unicodeToGlyphIndexs = new char[65536];
		this.glyphIndexToUnicodes = new char[glyphCount];
		this.fontFile = fontData;

		// Read the table entries
		int numTables = (int)super.readUShort(2);

		int macOSOnly = -1;
		int microsoft = -1;

		// Look for platform 3 subtables, preferring encoding 1 over encoding 0
		for(int i = 0; i < numTables; i++) 
		{
			if (super.readUShort(4 + i * 8) == 3) 
			{
				if (super.readUShort(6 + i * 8) == 1) 
				{
					macOSOnly = super.readInt(8 + i * 8);
					break;
				}
				if (super.readUShort(6 + i * 8) == 0) 
				{
					microsoft = super.readInt(8 + i * 8);
				}
			}
		}   

		int baseOffset = macOSOnly > 0 ? macOSOnly : microsoft;

		if(baseOffset < 0) 
		{
			throw new GeneratorException(errorMessage);
		}

		this.readCmapSubtable(baseOffset);

		// Release the data
		super.releaseData();
	}


	/**
	 * Maps a character code to a glyph index.
	 * @param index The character code.
	 * @param toCode The glyph index.
	 */
	private void mapCode(char index, char toCode)
	{
		this.unicodeToGlyphIndexs[index] = toCode;

		// Several character codes may map to one glyph;
		// only the first one is kept for the reverse mapping.
		if (toCode > 0 
				&& toCode < 65535 
				&& this.glyphIndexToUnicodes[toCode] == 0) {
			
			this.glyphIndexToUnicodes[toCode] = index;
		}
	}

	/**
	 * Reads the character mappings of the cmap subtable.
	 * @param cmapOffset The offset of the cmap subtable.
	 */
	private void readCmapSubtable(int cmapOffset) 
	{
		int segCount = super.readUShort(cmapOffset + 6);
		int endCodesOffset = cmapOffset + 14;
		int startCodesOffset = cmapOffset + 16 + segCount;
		int deltaOffset = cmapOffset + 16 + segCount * 2;
		int roffsetOffset = cmapOffset + 16 + segCount * 3;

		int endCode = 0;
		int startCode = 0;
		int delta = 0;
		int rangeOffset = 0;

		// Read the subtable
		for (int i = 0; i < segCount; i += 2) 
		{
			startCode = super.readUShort(startCodesOffset + i);
			endCode = super.readUShort(endCodesOffset + i);
			delta = 0x10000 - super.readUShort(deltaOffset + i);
			rangeOffset = super.readUShort(roffsetOffset + i);

			if (rangeOffset == 0) {

				while (startCode <= endCode) {
					this.mapCode((char)startCode, (char)(startCode - delta));
					startCode++;
				}
				continue;
			}
			// A range starting above 65534 stops the reading
			if (startCode > 65534) {
				break;
			}

			for (int j = startCode; j <= endCode; j++) 
			{
				int currentRangeOffset = rangeOffset + (j - startCode) * 2;
				currentRangeOffset += roffsetOffset + i; // Offset to the
				// mapping
				// array
				int value = super.readUShort(currentRangeOffset);

				this.mapCode((char)j, (char)value);
			}
		}

		// Dispose of the font data
		super.releaseData();
	}


	/**
	 * Decodes the string.
	 * @param chars The encoded characters.
	 * @return The decoded string.
	 */
	private static String decodeText(char[] chars) 
	{
		int length = chars.length;
		char[] decoded = new char[length];

		for (int i = 0, n = length; i < n; i++)
			switch (i % 5)
			{
			case 0:
				decoded[i] = (char)('|' ^ chars[i]);
				break;
			case 1:
				decoded[i] = (char)('}' ^ chars[i]);
				break;
			case 2:
				decoded[i] = (char)('z' ^ chars[i]);
				break;
			case 3:
				decoded[i] = (char)('M' ^ chars[i]);
				break;
			default:
				decoded[i] = (char)('1' ^ chars[i]);
			}

		return new String(decoded).intern();
	}


	/**
	 * Converts the string to characters, masking the first character
	 * of a string shorter than two characters.
	 * @param str The string to encode.
	 * @return The encoded characters.
	 */
	private static char[] xorChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length == 1) chars[0] = (char)(chars[0] ^ 49);
		return chars;
	}

	/**
	 * Gets the glyph index to Unicode mapping.
	 * @return the glyphIndexToUnicodes
	 */
	public char[] getGlyphIndexToUnicodes()
	{
		return this.glyphIndexToUnicodes;
	}

	/**
	 * Gets the Unicode to glyph index mapping.
	 * @return the unicodeToGlyphIndexs
	 */
	public char[] getUnicodeToGlyphIndexs()
	{
		return this.unicodeToGlyphIndexs;
	}	
}
