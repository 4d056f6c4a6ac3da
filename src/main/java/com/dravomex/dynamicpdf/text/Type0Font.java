/*
 * Supplies a built-in font with constant metrics and no font file. getGlyphWidth and the metric
 * getters return hard-coded values. draw writes the three objects that getRequiredPdfObjects
 * announces: a Type0 font, its CIDFontType2 descendant with a short widths array, and a font
 * descriptor holding only a bounding box. Each object points to the next one through
 * getObjectNumber(1).
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class Type0Font extends Font {
	/**
	 * Index 0 is the font name; indices 1 and 2 fill Registry and Ordering in draw.
	 */
	private static String[] fontStrings;

	static {
		fontStrings = new String[] { decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars("")) };
	}
	private static byte[] baseFontName = { };
	private static byte[] encodingName = { };
	private String fontName;
	
	public Type0Font() {
		super(Encoder.getUnicode());
		fontName = fontStrings[0];
	}
	
	// Decodes a string hidden by a repeating XOR key
	private static String decrypt(char[] array) {
		int bound = array.length;
	
		// The key is picked by i % 5, so indices 0 and 3 both use 19; the array is overwritten and
		// the result interned.
		for (int i = 0; bound > i; ++i) {
			char ch = array[i];
			int offset;
			switch (i % 5) {
			case 0:
				offset = 19;
				break;
			case 1:
				offset = 22;
				break;
			case 2:
				offset = 39;
				break;
			case 3:
				offset = 19;
				break;
			default:
				offset = 95;
				break;
			}
			array[i] = (char) (ch ^ offset);
		}
		return new String(array).intern();
	}
	
	private static char[] decodeChars(String s) {
		char[] result = s.toCharArray();
		// Only one-character strings change, XORed with 95, the default key value.
		if (result.length == 1)
			result[0] ^= 95;
		return result;

	}
	
	@Override
	public void draw(DocumentWriter writer) {
		// First object is the Type0 font
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(text_Font);
		writer.writeName(text_SubType);
		writer.writeName(text_Type0);
		writer.writeName(text_BaseFont);
		writer.writeName(baseFontName);
		writer.writeName(text_Encoding);
		writer.writeName(encodingName);
		writer.writeName(text_DescendantFonts);
		writer.writeArrayOpen();
		// References the second object
		writer.writeReference(writer.getObjectNumber(1));
		writer.writeArrayClose();
		writer.writeDictionaryClose();
		writer.writeEndObject();
		
		// Second object is the CIDFontType2 object
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(text_Font);
		writer.writeName(text_SubType);
		writer.writeName(text_CIDFontType2);
		writer.writeName(text_BaseFont);
		writer.writeName(baseFontName);
		writer.writeName(text_CIDSystemInfo);
		writer.writeDictionaryOpen();
		writer.writeName(text_Registry);
		writer.writeText(fontStrings[1]);
		writer.writeName(text_Ordering);
		writer.writeText(fontStrings[2]);
		writer.writeName(text_Supplement);
		writer.writeNumber1();
		writer.writeDictionaryClose();
		writer.writeName(text_FontDescriptor);
		writer.writeReference(writer.getObjectNumber(1));
		// 87 is the character 'W', the key of the widths array
		writer.writeName((byte) 87);
		writer.writeArrayOpen();
		// Entries use the first-CID, last-CID, width form: CIDs 1 to 95 and 8094 to 8190 are 500
		// wide, and every other CID falls back to DW 1000.
		writer.writeNumber1();
		writer.writeNumber(95);
		writer.writeNumber(500);
		writer.writeNumber(8094);
		writer.writeNumber(8190);
		writer.writeNumber(500);
		writer.writeArrayClose();
		writer.writeName(text_DW);
		writer.writeNumber(1000);
		writer.writeDictionaryClose();
		writer.writeEndObject();
		
		// Third object is the Font Descriptor object
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(text_FontDescriptor);
		writer.writeName(text_FontBBox);
		writer.writeArrayOpen();
		// Constant bounding box; its top value of 880 equals getAscender.
		writer.writeNumber(-6);
		writer.writeNumber(-145);
		writer.writeNumber(1003);
		writer.writeNumber(880);
		writer.writeArrayClose();
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}

	@Override
	public short getAscender() {
		return (short) 880;
	}

	@Override
	public short getDescender() {
		return (short) -120;
	}

	@Override
	public int getGlyphWidth(char code) {
		// Codes 32 to 255 measure 500 and all others 1000; for example, 'A' (65) gives 500 and a
		// tab (9) gives 1000.
		if (code > 255 || code < 32)
			return 1000;
		return 500;
	}

	@Override
	public short getItalicAngleValue() {
		return 0;
	}

	@Override
	public LineBreaker getLineBreaker() {
		return LineBreaker.getUniversal();
	}

	@Override
	public short getLineAscent() {
		return getAscender();
	}

	@Override
	public short getLineDescent() {
		return getDescender();
	}

	@Override
	public String getName() {
		return fontName;
	}

	@Override
	public short getMissingWidth() {
		return (short) 0;
	}

	@Override
	public int getRequiredPdfObjects() {
		// Must match the three writeBeginObject calls in draw.
		return 3;
	}

	@Override
	public short getStemV() {
		return (short) 250;
	}

	@Override
	public short getXHeight() {
		return (short) 102;
	}
}
