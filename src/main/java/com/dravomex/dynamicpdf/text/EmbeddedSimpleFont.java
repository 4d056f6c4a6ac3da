/*
 * A Font with fixed metrics: every getter returns a constant, and only codes 97 through 100 have a
 * nonzero width. draw writes seven PDF objects in a fixed sequence: the font dictionary, an
 * encoding dictionary, a dictionary pairing the four glyph names with references, and four content
 * streams. The constructor hands one shared static SubsetEncoder to Font, so every instance uses
 * the same metrics object. getRequiredPdfObjects and the Widths written in draw both have to stay
 * in step with the object sequence and with getGlyphWidth.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class EmbeddedSimpleFont extends Font {

	/**
	 * Computed once when the class loads and returned unchanged by getName.
	 */
	private static final String fontName = decodeChars(prepareChars(""));

	private static final byte[] subTypeName = {84, 121, 112, 101, 51};
	
	private static final byte[] fontMatrixName = {70, 111, 110, 116, 77, 97, 116, 114, 105, 120};

	private static final byte[] encodingName = {67, 104, 97, 114, 80, 114, 111, 99, 115};
	
	private static final byte[] encodingDictName = {68, 105, 102, 102, 101, 114, 101, 110, 99, 101, 115};
	
	
	private static final byte[] glyphName1 = {};
	
	private static final byte[] glyphName2 = {};

	private static final byte[] glyphName3 = {};
	
	private static final byte[] glyphName4 = {};
	
	/**
	 * Static, so all instances share this one object.
	 */
	private static final SubsetEncoder metrics = new SubsetEncoder();
	
	public EmbeddedSimpleFont() {
		super(metrics);
	}

	private static final byte[] contentStream1 = {};
	
	private static final byte[] contentStream2 = {};
	
	private static final byte[] contentStream3 = {};
	
	private static final byte[] contentStream4 = {};
	
	
	/**
	 * XORs each character in place with a key picked by its position modulo 5, then returns the
	 * interned result.
	 */
	private static String decodeChars(char[] acs) {
		char[] acs1 = acs;
		int i = acs1.length;
		int i2;
		for (int c3 = 0; i > c3; ++c3) {
			char c = acs1[c3];
			switch (c3 % 5) {
			case 0:
				i2 = 83;
				break;
			case 1:
				i2 = 121;
				break;
			case 2:
				i2 = 119;
				break;
			case 3:
				i2 = 53;
				break;
			default:
				i2 = 114;
				break;
			}
			acs1[c3] = (char) (c ^ i2);
		}

		return new String(acs1).intern();
	}

	/**
	 * Converts the string to a char array and, only when it has exactly one character, XORs that
	 * character with a fixed value.
	 */
	private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 114;
		}
		return chars;
	}

	/**
	 * Returns 7, the same number of objects that draw begins with writeBeginObject; the two must
	 * change together.
	 */
	public int getRequiredPdfObjects() {
		return 7;
	}

	public LineBreaker getLineBreaker() {
		return LineBreaker.getLatin();
	}
	/**
	 * The writer calls are order-sensitive: each object is opened, filled with key/value pairs and
	 * closed before the next one begins. Encoder.legacyLineBreaks is read once up front, and the
	 * counter is raised only after all seven objects have been written.
	 */
	@Override
	public void draw(DocumentWriter edw) {
		
		boolean flag = Encoder.legacyLineBreaks;
		
		edw.writeBeginObject();
		edw.writeDictionaryOpen();
		edw.writeName(Resource.text_Type);
		edw.writeName(Resource.text_Font);
		edw.writeName(Resource.text_SubType);
		edw.writeName(subTypeName);
		
		// The bounding box array covers 0,0 to 500,600 in glyph units.
		edw.writeName(Font.text_FontBBox);
		edw.writeArrayOpen();
		edw.writeNumber0();
		edw.writeNumber0();
		edw.writeNumber(500);
		edw.writeNumber(600);
		edw.writeArrayClose();
		// The six-number matrix scales both axes by 0.001 with no translation, so 1000 glyph units
		// equal one text-space unit.
		edw.writeName(fontMatrixName);
		edw.writeArrayOpen();
		edw.writeNumberColor(0.001f);
		edw.writeNumber0();
		edw.writeNumber0();
		edw.writeNumberColor(0.001f);
		edw.writeNumber0();
		edw.writeNumber0();
		edw.writeArrayClose();

		// Both references go through edw.getObjectNumber with the indexes 1 and 2, which are the
		// same indexes the glyph-name dictionary below uses for its first two entries.
		edw.writeName(Font.text_Encoding);
		edw.writeReference(edw.getObjectNumber(1));
		
		edw.writeName(encodingName);
		edw.writeReference(edw.getObjectNumber(2));
		
		
		// Codes 97 through 100 make four codes, so the Widths array must hold exactly four
		// entries. Each entry is 500, matching getGlyphWidth.
		edw.writeName(Font.text_FirstChar);
		edw.writeNumber(97);
		edw.writeName(Font.text_LastChar);
		edw.writeNumber(100);
		edw.writeName(Font.text_Widths);
		edw.writeArrayOpen();
		edw.writeNumber(500);
		
		edw.writeNumber(500);
		
		edw.writeNumber(500);
		
		edw.writeNumber(500);
		edw.writeArrayClose();
		edw.writeDictionaryClose();
		edw.writeEndObject();
		
		edw.writeBeginObject();
		edw.writeDictionaryOpen();
		edw.writeName(Resource.text_Type);
		edw.writeName(Font.text_Encoding);
		edw.writeName(encodingDictName);
		// The array begins with code 97 and assigns the four names that follow to codes 97, 98, 99
		// and 100 in order.
		edw.writeArrayOpen();
		edw.writeNumber(97);
		edw.writeName(glyphName1);
		edw.writeName(glyphName2);
		edw.writeName(glyphName3);
		edw.writeName(glyphName4);
		edw.writeArrayClose();
		edw.writeDictionaryClose();
		edw.writeEndObject();
		
		// Maps the same four names used in the encoding array to the references with indexes 1 to
		// 4.
		edw.writeBeginObject();
		edw.writeDictionaryOpen();
		edw.writeName(glyphName1);
		edw.writeReference(edw.getObjectNumber(1));
		edw.writeName(glyphName2);
		edw.writeReference(edw.getObjectNumber(2));
		edw.writeName(glyphName3);
		edw.writeReference(edw.getObjectNumber(3));
		edw.writeName(glyphName4);
		edw.writeReference(edw.getObjectNumber(4));
		edw.writeDictionaryClose();
		edw.writeEndObject();
		
		// The first two streams are declared Flate-compressed, and the Length passed on equals the
		// byte count that writeStream then writes.
		edw.writeBeginObject();
		edw.writeDictionaryOpen();
		edw.writeName(Resource.text_Filter);
		edw.writeName(Resource.text_FlateDecode);
		edw.writeName(Resource.text_Length);
		edw.onSectionIndex(contentStream1.length);
		edw.writeDictionaryClose();
		edw.writeStream(contentStream1, 0, contentStream1.length);
		edw.writeEndObject();
		
		edw.writeBeginObject();
		edw.writeDictionaryOpen();
		edw.writeName(Resource.text_Filter);
		edw.writeName(Resource.text_FlateDecode);
		edw.writeName(Resource.text_Length);
		edw.onSectionIndex(contentStream2.length);
		edw.writeDictionaryClose();
		edw.writeStream(contentStream2, 0, contentStream2.length);
		edw.writeEndObject();
		
		// The last two streams carry no Filter entry and are written exactly as stored.
		edw.writeBeginObject();
		edw.writeDictionaryOpen();
		edw.writeName(Resource.text_Length);
		edw.onSectionIndex(contentStream3.length);
		edw.writeDictionaryClose();
		edw.writeStream(contentStream3, 0, contentStream3.length);
		edw.writeEndObject();
		
		edw.writeBeginObject();
		edw.writeDictionaryOpen();
		edw.writeName(Resource.text_Length);
		edw.onSectionIndex(contentStream4.length);
		edw.writeDictionaryClose();
		edw.writeStream(contentStream4, 0, contentStream4.length);
		edw.writeEndObject();
		if (flag) {
			Resource.defaultCounter++;
		}
	}
	@Override
	public short getAscender() {
		return 800;
	}

	@Override
	public short getDescender() {
		return 50;
	}

	@Override
	public int getGlyphWidth(char ch) {
		// The range here must stay the same as FirstChar, LastChar and the Widths written in draw.
		// For example, code 98 gives 500 and code 101 gives 0.
		return (ch >= 97) && (ch <= 100) ? 500 : 0;
	}
	@Override
	public short getLineGap() {
		return 0;
	}

	@Override
	public String getName() {
		return fontName;
	}

	/**
	 * The descriptor ascent and descent reuse the plain ascender and descender values.
	 */
	@Override
	public short getDescriptorAscent() {
		return getAscender();
	}

	@Override
	public short getDescriptorDescent() {
		return getDescender();
	}

	@Override
	public short getStemV() {
		return 102;
	}

	@Override
	public short getXHeight() {
		return 250;
	}

	@Override
	public short getItalicAngle() {
		return 0;
	}

	@Override
	public short getStemH() {
		return 0;
	}
}
