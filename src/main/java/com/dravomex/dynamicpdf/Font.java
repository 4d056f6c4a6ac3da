package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.text.Courier;
import com.dravomex.dynamicpdf.text.CourierBold;
import com.dravomex.dynamicpdf.text.CourierBoldOblique;
import com.dravomex.dynamicpdf.text.CourierOblique;
import com.dravomex.dynamicpdf.text.EmbeddedSimpleFont;
import com.dravomex.dynamicpdf.text.Encoder;
import com.dravomex.dynamicpdf.text.FormFont;
import com.dravomex.dynamicpdf.text.Helvetica;
import com.dravomex.dynamicpdf.text.HelveticaBold;
import com.dravomex.dynamicpdf.text.HelveticaBoldOblique;
import com.dravomex.dynamicpdf.text.HelveticaOblique;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.Symbol;
import com.dravomex.dynamicpdf.text.TextLineList;
import com.dravomex.dynamicpdf.text.TimesBold;
import com.dravomex.dynamicpdf.text.TimesBoldItalic;
import com.dravomex.dynamicpdf.text.TimesItalic;
import com.dravomex.dynamicpdf.text.TimesRoman;
import com.dravomex.dynamicpdf.text.ZapfDingbats;

/**
 * Represents a font. This is the base class of the core (standard 14) fonts,
 * the OpenType, Type 1 and CID fonts. Metrics are given in units of 1/1000 of
 * the font size, as in the PDF specification.
 */
public abstract class Font extends Resource
{
	/**
	 * These arrays are public and mutable, and the same ones are written for every font, so their
	 * contents must not be changed.
	 */
	public static final byte[] text_Type0 = new byte[] {84, 121, 112, 101, 48};
	public static final byte[] text_Type1 = new byte[] {84, 121, 112, 101, 49};
	public static final byte[] text_BaseFont = new byte[] {66, 97, 115, 101, 70, 111, 110, 116};
	public static final byte[] text_Encoding = new byte[] {69, 110, 99, 111, 100, 105, 110, 103};
	public static final byte[] text_DescendantFonts = new byte[] {68, 101, 115, 99, 101, 110, 100, 97, 110, 116, 70, 111, 110, 116, 115};
	public static final byte[] text_CIDFontType0 = new byte[] {67, 73, 68, 70, 111, 110, 116, 84, 121, 112, 101, 48};
	public static final byte[] text_CIDFontType2 = new byte[] {67, 73, 68, 70, 111, 110, 116, 84, 121, 112, 101, 50};
	public static final byte[] text_CIDSystemInfo = new byte[] {67, 73, 68, 83, 121, 115, 116, 101, 109, 73, 110, 102, 111};
	public static final byte[] text_CIDToGIDMap = new byte[] {67, 73, 68, 84, 111, 71, 73, 68, 77, 97, 112};
	public static final byte[] text_Registry = new byte[] {82, 101, 103, 105, 115, 116, 114, 121};
	public static final byte[] text_Ordering = new byte[] {79, 114, 100, 101, 114, 105, 110, 103};
	public static final byte[] text_Supplement = new byte[] {83, 117, 112, 112, 108, 101, 109, 101, 110, 116};
	public static final byte[] text_FontDescriptor = new byte[] {70, 111, 110, 116, 68, 101, 115, 99, 114, 105, 112, 116, 111, 114};
	public static final byte[] text_DW = new byte[] {68, 87};
	public static final byte[] text_Widths = new byte[] {87, 105, 100, 116, 104, 115};
	public static final byte[] text_FirstChar = new byte[] {70, 105, 114, 115, 116, 67, 104, 97, 114};
	public static final byte[] text_LastChar = new byte[] {76, 97, 115, 116, 67, 104, 97, 114};
	public static final byte[] text_Flags = new byte[] {70, 108, 97, 103, 115};
	public static final byte[] text_FontName = new byte[] {70, 111, 110, 116, 78, 97, 109, 101};
	public static final byte[] text_FontBBox = new byte[] {70, 111, 110, 116, 66, 66, 111, 120};
	public static final byte[] text_ItalicAngle = new byte[] {73, 116, 97, 108, 105, 99, 65, 110, 103, 108, 101};
	public static final byte[] text_Ascent = new byte[] {65, 115, 99, 101, 110, 116};
	public static final byte[] text_Descent = new byte[] {68, 101, 115, 99, 101, 110, 116};
	public static final byte[] text_CapHeight = new byte[] {67, 97, 112, 72, 101, 105, 103, 104, 116};
	public static final byte[] text_StemV = new byte[] {83, 116, 101, 109, 86};
	public static final byte[] text_FontFile2 = new byte[] {70, 111, 110, 116, 70, 105, 108, 101, 50};
	public static final byte[] text_UniJIS_UCS2_H = new byte[] {85, 110, 105, 74, 73, 83, 45, 85, 67, 83, 50, 45, 72};

	/**
	 * Each core font is created on its first request and then shared by every caller.
	 */
	private static Font helvetica;
	private static Font helveticaBold;
	private static Font helveticaOblique;
	private static Font helveticaBoldOblique;
	private static Font timesRoman;
	private static Font timesBold;
	private static Font timesItalic;
	private static Font timesBoldItalic;
	private static Font courier;
	private static Font courierBold;
	private static Font courierOblique;
	private static Font courierBoldOblique;
	private static Font symbol;
	private static Font zapfDingbats;
	private static Font ceTeBullets;

	private Encoder encoder;
	private String resourceName;

	/**
	 * Initializes a new instance of the Font class.
	 * @param encoder The encoder that maps the text to the bytes of the font.
	 */
	protected Font(Encoder encoder)
	{
		super();
		this.encoder = encoder;
	}

	/**
	 * Initializes a new instance of the Font class with a given uid.
	 * @param encoder The encoder that maps the text to the bytes of the font.
	 * @param uid The uid of the font.
	 */
	protected Font(Encoder encoder, long uid)
	{
		super(uid);
		this.encoder = encoder;
	}

	// The standard fonts.

	/**
	 * Gets the Helvetica core font.
	 * @return the Helvetica font.
	 */
	public static Font getHelvetica()
	{
		// The text core fonts all use the Latin-1 encoder; Symbol and ZapfDingbats are built
		// without one.
		if (helvetica == null)
			helvetica = new Helvetica(Encoder.getLatin1());
		return helvetica;
	}

	/**
	 * Gets the Helvetica Bold core font.
	 * @return the Helvetica Bold font.
	 */
	public static Font getHelveticaBold()
	{
		if (helveticaBold == null)
			helveticaBold = new HelveticaBold(Encoder.getLatin1());
		return helveticaBold;
	}

	/**
	 * Gets the Helvetica Oblique core font.
	 * @return the Helvetica Oblique font.
	 */
	public static Font getHelveticaOblique()
	{
		if (helveticaOblique == null)
			helveticaOblique = new HelveticaOblique(Encoder.getLatin1());
		return helveticaOblique;
	}

	/**
	 * Gets the Helvetica Bold Oblique core font.
	 * @return the Helvetica Bold Oblique font.
	 */
	public static Font getHelveticaBoldOblique()
	{
		if (helveticaBoldOblique == null)
			helveticaBoldOblique = new HelveticaBoldOblique(Encoder.getLatin1());
		return helveticaBoldOblique;
	}

	/**
	 * Gets the Times Roman core font.
	 * @return the Times Roman font.
	 */
	public static Font getTimesRoman()
	{
		if (timesRoman == null)
			timesRoman = new TimesRoman(Encoder.getLatin1());
		return timesRoman;
	}

	/**
	 * Gets the Times Bold core font.
	 * @return the Times Bold font.
	 */
	public static Font getTimesBold()
	{
		if (timesBold == null)
			timesBold = new TimesBold(Encoder.getLatin1());
		return timesBold;
	}

	/**
	 * Gets the Times Italic core font.
	 * @return the Times Italic font.
	 */
	public static Font getTimesItalic()
	{
		if (timesItalic == null)
			timesItalic = new TimesItalic(Encoder.getLatin1());
		return timesItalic;
	}

	/**
	 * Gets the Times Bold Italic core font.
	 * @return the Times Bold Italic font.
	 */
	public static Font getTimesBoldItalic()
	{
		if (timesBoldItalic == null)
			timesBoldItalic = new TimesBoldItalic(Encoder.getLatin1());
		return timesBoldItalic;
	}

	/**
	 * Gets the Courier core font.
	 * @return the Courier font.
	 */
	public static Font getCourier()
	{
		if (courier == null)
			courier = new Courier(Encoder.getLatin1());
		return courier;
	}

	/**
	 * Gets the Courier Bold core font.
	 * @return the Courier Bold font.
	 */
	public static Font getCourierBold()
	{
		if (courierBold == null)
			courierBold = new CourierBold(Encoder.getLatin1());
		return courierBold;
	}

	/**
	 * Gets the Courier Oblique core font.
	 * @return the Courier Oblique font.
	 */
	public static Font getCourierOblique()
	{
		if (courierOblique == null)
			courierOblique = new CourierOblique(Encoder.getLatin1());
		return courierOblique;
	}

	/**
	 * Gets the Courier Bold Oblique core font.
	 * @return the Courier Bold Oblique font.
	 */
	public static Font getCourierBoldOblique()
	{
		if (courierBoldOblique == null)
			courierBoldOblique = new CourierBoldOblique(Encoder.getLatin1());
		return courierBoldOblique;
	}

	/**
	 * Gets the Symbol core font.
	 * @return the Symbol font.
	 */
	public static Font getSymbol()
	{
		if (symbol == null)
			symbol = new Symbol();
		return symbol;
	}

	/**
	 * Gets the ZapfDingbats core font.
	 * @return the ZapfDingbats font.
	 */
	public static Font getZapfDingbats()
	{
		if (zapfDingbats == null)
			zapfDingbats = new ZapfDingbats();
		return zapfDingbats;
	}

	/**
	 * Gets the embedded font that holds the bullets of unordered lists.
	 * @return the bullets font.
	 */
	public static Font getCeTeBullets()
	{
		if (ceTeBullets == null)
			ceTeBullets = new EmbeddedSimpleFont();
		return ceTeBullets;
	}

	// PDF names used in font dictionaries.

	public static byte[] getTextType() { return text_Type; }
	public static byte[] getTextSubType() { return text_SubType; }
	public static byte[] getTextFont() { return text_Font; }
	public static byte[] getTextBaseFont() { return text_BaseFont; }
	public static byte[] getTextType0() { return text_Type0; }
	public static byte[] getTextEncoding() { return text_Encoding; }
	public static byte[] getTextDescendantFonts() { return text_DescendantFonts; }
	public static byte[] getTextCIDFontType0() { return text_CIDFontType0; }
	public static byte[] getTextCIDFontType2() { return text_CIDFontType2; }
	public static byte[] getTextCIDSystemInfo() { return text_CIDSystemInfo; }
	public static byte[] getTextCIDToGIDMap() { return text_CIDToGIDMap; }
	public static byte[] getTextRegistry() { return text_Registry; }
	public static byte[] getTextOrdering() { return text_Ordering; }
	public static byte[] getTextSupplement() { return text_Supplement; }
	public static byte[] getTextFontDescriptor() { return text_FontDescriptor; }
	public static byte[] getTextDW() { return text_DW; }
	public static byte[] getTextFlags() { return text_Flags; }
	public static byte[] getTextFontName() { return text_FontName; }
	public static byte[] getTextFontBBox() { return text_FontBBox; }
	public static byte[] getTextItalicAngle() { return text_ItalicAngle; }
	public static byte[] getTextAscent() { return text_Ascent; }
	public static byte[] getTextDescent() { return text_Descent; }
	public static byte[] getTextCapHeight() { return text_CapHeight; }
	public static byte[] getTextStemV() { return text_StemV; }
	public static byte[] getTextFontFile2() { return text_FontFile2; }
	public static byte[] getTextLength() { return text_Length; }
	public static byte[] getTextFilter() { return text_Filter; }
	public static byte[] getTextFlateDecode() { return text_FlateDecode; }

	/**
	 * These return the same arrays as the getters above, under key and value names.
	 */
	public static byte[] getTypeKey() { return text_Type; }
	public static byte[] getSubtypeKey() { return text_SubType; }
	public static byte[] getFontValue() { return text_Font; }
	public static byte[] getBaseFontKey() { return text_BaseFont; }
	public static byte[] getEncodingKey() { return text_Encoding; }
	public static byte[] getFontDescriptorTypeValue() { return text_FontDescriptor; }
	public static byte[] getFlagsKey() { return text_Flags; }
	public static byte[] getFontNameKey() { return text_FontName; }
	public static byte[] getFontBBoxKey() { return text_FontBBox; }
	public static byte[] getItalicAngleKey() { return text_ItalicAngle; }
	public static byte[] getAscentKey() { return text_Ascent; }
	public static byte[] getDescentKey() { return text_Descent; }
	public static byte[] getCapHeightKey() { return text_CapHeight; }
	public static byte[] getStemVKey() { return text_StemV; }
	public static byte[] getLengthKey() { return text_Length; }

	// The metrics each font gives.

	/**
	 * Gets the ascender of the font in 1/1000 of the font size.
	 * @return the ascender.
	 */
	public abstract short getAscender();

	/**
	 * Gets the descender of the font in 1/1000 of the font size (zero or negative).
	 * @return the descender.
	 */
	public abstract short getDescender();

	/**
	 * Gets the width of a glyph in 1/1000 of the font size.
	 * @param c the character.
	 * @return the width.
	 */
	public abstract int getGlyphWidth(char c);

	/**
	 * Gets the line breaker used to break text of this font into lines.
	 * @return the line breaker.
	 */
	public abstract LineBreaker getLineBreaker();

	/**
	 * Gets the name of the font.
	 * @return the name.
	 */
	public abstract String getName();

	/**
	 * Gets the line gap of the font in 1/1000 of the font size.
	 * @return the line gap.
	 */
	public short getLineGap() { return 0; }

	/**
	 * The defaults are in 1/1000 of the font size. At 12 points, the underline sits 1.2 below the
	 * baseline and is 0.6 thick.
	 */
	public short getUnderlinePosition() { return -100; }
	public short getUnderlineThickness() { return 50; }
	/**
	 * The strikeout is 35% of the ascender, using integer division: an ascender of 718 gives 251.
	 */
	public short getStrikeoutPosition() { return (short) (getAscender() * 35 / 100); }
	public short getStrikeoutThickness() { return getUnderlineThickness(); }
	public short getSuperscriptOffset() { return (short) (getAscender() / 2); }
	/**
	 * This is positive: a descender of -207 gives 103, with the half truncated.
	 */
	public short getSubscriptOffset() { return (short) (-getDescender() / 2); }
	/**
	 * By default these descriptor and line metrics all fall back to the ascender and descender, so
	 * a font with its own values must override each one it needs.
	 */
	public short getAscenderMetric() { return getAscender(); }
	public short getDescenderMetric() { return getDescender(); }
	public short getCapHeightMetric() { return getAscender(); }
	public short getMaxWidthMetric() { return 0; }
	public short getMissingWidthMetric() { return 0; }
	public short getLeadingMetric() { return getLineGap(); }
	public short getDescriptorAscent() { return getAscender(); }
	public short getDescriptorDescent() { return getDescender(); }
	public short getFontAscent() { return getAscender(); }
	public short getFontDescent() { return getDescender(); }
	public short getLineAscent() { return getAscender(); }
	public short getLineDescent() { return getDescender(); }
	public short getItalicAngle() { return 0; }
	public short getItalicAngleValue() { return getItalicAngle(); }
	public short getSlantOffset() { return 0; }
	public short getMissingWidth() { return getMissingWidthMetric(); }
	public short getStemV() { return 0; }
	public short getStemH() { return 0; }
	public short getXHeight() { return 0; }
	public short getWinAscent() { return getAscender(); }
	/**
	 * This is positive, the opposite sign of the descender.
	 */
	public short getWinDescent() { return (short) -getDescender(); }
	public short getBoundingBoxMaxY() { return getAscender(); }
	public short getBoundingBoxMinY() { return getDescender(); }

	/**
	 * Gets the ascent of the font in 1/1000 of the font size.
	 * @return the ascent.
	 */
	public float getAscent() { return getAscender(); }

	/**
	 * Gets the descent of the font in 1/1000 of the font size (zero or negative).
	 * @return the descent.
	 */
	public float getDescent() { return getDescender(); }

	/**
	 * Gets the PostScript name the font is known under in the PDF file.
	 * @return the name.
	 */
	public String getBaseFontName() { return getName(); }

	/**
	 * Gets the full name of the font.
	 * @return the full name.
	 */
	public String getFullFontName() { return getName(); }

	/**
	 * Gets the name of the font in the default appearance of a form field.
	 * @return the name.
	 */
	public String getFormFontName() { return getResourceName(); }

	/**
	 * Tests if the font has kerning pairs.
	 * @return true if the font has kerning.
	 */
	public boolean hasKerning() { return false; }

	/**
	 * Gets the kerning between two characters in 1/1000 of the font size.
	 * @param c1 the first character.
	 * @param c2 the second character.
	 * @return the kerning value, 0 by default.
	 */
	public float getKernValue(char c1, char c2) { return 0; }

	/**
	 * Tests if the font is one of the fonts known to forms by name.
	 * @return true for a form font.
	 */
	public boolean isFormFont() { return this instanceof FormFont; }

	/**
	 * Gets the encoder of the font.
	 * @return the encoder.
	 */
	public Encoder getEncoder() { return encoder; }

	@Override
	public ResourceType getResourceType() { return ResourceType.FONT; }

	// Sizes for a given font size.

	public float getAscender(float fontSize) { return getAscender() * fontSize / 1000f; }
	/**
	 * This is negative for a descender below the baseline: -207 at 10 points gives -2.07.
	 */
	public float getDescender(float fontSize) { return getDescender() * fontSize / 1000f; }
	public float getLineGap(float fontSize) { return getLineGap() * fontSize / 1000f; }

	/**
	 * Gets the default leading (line height) for the font size.
	 * @param fontSize the font size.
	 * @return the leading.
	 */
	public float getDefaultLeading(float fontSize)
	{
		// Example: an ascender of 718, a descender of -207 and no gap at 12 points give 925 × 12 /
		// 1000 = 11.1.
		return (getAscender() - getDescender() + getLineGap()) * fontSize / 1000f;
	}

	/**
	 * Gets the distance from the top of a line to its baseline, the glyphs being centred in the leading.
	 * @param fontSize the font size.
	 * @param leading the leading.
	 * @return the baseline offset.
	 */
	public float getBaseLine(float fontSize, float leading)
	{
		float ascender = getAscender(fontSize);
		// The spare leading is split above and below the glyphs. At 12 points with an ascender of
		// 8.616, a descender of -2.484 and a leading of 14: 8.616 + (14 - 11.1) / 2 = 10.066.
		return ascender + (leading - (ascender - getDescender(fontSize))) / 2f;
	}

	// The rules drawn over (strike out) and under text.

	public float getTopLineOffset(float fontSize) { return getStrikeoutPosition() * fontSize / 1000f; }
	public float getTopLineThickness(float fontSize) { return getStrikeoutThickness() * fontSize / 1000f; }
	/**
	 * This is negative, so the rule is drawn below the baseline: -100 at 12 points gives -1.2.
	 */
	public float getBottomLineOffset(float fontSize) { return getUnderlinePosition() * fontSize / 1000f; }
	public float getBottomLineThickness(float fontSize) { return getUnderlineThickness() * fontSize / 1000f; }
	public float getTopRuleOffset(float fontSize) { return getTopLineOffset(fontSize); }
	public float getBottomRuleOffset(float fontSize) { return getBottomLineOffset(fontSize); }

	/**
	 * Gets the width of text at a font size.
	 * @param text the text.
	 * @param fontSize the font size.
	 * @return the width.
	 */
	public float getTextWidth(String text, float fontSize)
	{
		// The text must not be null.
		return getTextWidth(text.toCharArray(), 0, text.length(), fontSize);
	}

	/**
	 * Gets the width of text at a font size.
	 * @param text the text.
	 * @param fontSize the font size.
	 * @return the width.
	 */
	public float getTextWidth(char[] text, float fontSize)
	{
		return getTextWidth(text, 0, text.length, fontSize);
	}

	/**
	 * Gets the width of a part of a text at a font size.
	 * @param text the text.
	 * @param start the index of the first character.
	 * @param length the number of characters.
	 * @param fontSize the font size.
	 * @return the width.
	 */
	public float getTextWidth(char[] text, int start, int length, float fontSize)
	{
		// Widths are summed as integers in 1/1000 units and scaled once; kerning is not included.
		// Glyphs of 556 and 556 at 10 points give 11.12. start + length must lie within the array.
		int width = 0;
		for (int i = start; i < start + length; i++)
			width += getGlyphWidth(text[i]);
		return width * fontSize / 1000f;
	}

	// Line breaking.

	public TextLineList getTextLines(char[] text, float width, float fontSize)
	{
		return getLineBreaker().getLines(text, width, this, fontSize);
	}

	public TextLineList getTextLines(char[] text, float width, float height, float fontSize)
	{
		return getLineBreaker().getLines(text, width, height, this, fontSize);
	}

	public TextLineList getTextLinesWithLeading(char[] text, float width, float height, float fontSize, float leading)
	{
		// The whole array is laid out, from index 0 to its length.
		return getLineBreaker().layoutLines(text, 0, text.length, width, height, this, fontSize, leading);
	}

	public TextLineList getTextLines(TextLineList lines)
	{
		return getLineBreaker().getLines(lines);
	}

	public TextLineList getKernedTextLines(TextLineList lines)
	{
		return getLineBreaker().getKernedTextLines(lines);
	}

	// Resource names and references.

	/**
	 * Gets the name the font has in a resource dictionary.
	 * @return the resource name.
	 */
	public String getResourceName()
	{
		// A name that has been set wins over the generated one; setting null makes the next call
		// generate the name again.
		if (resourceName == null)
			resourceName = getUniqueName();
		return resourceName;
	}

	/**
	 * Sets the name the font has in a resource dictionary.
	 * @param resourceName the resource name.
	 */
	public void setResourceName(String resourceName)
	{
		this.resourceName = resourceName;
	}

	/**
	 * Gets a name for the font that is unique in the document.
	 * @return the name.
	 */
	public String getUniqueName()
	{
		// Example: a uid of 12 gives "F12".
		return "F" + getUid();
	}

	/**
	 * Writes a reference to the font's dictionary.
	 * @param writer the writer.
	 */
	public void writeReference(DocumentWriter writer)
	{
		writer.writeReference(this);
	}

	/**
	 * Writes a reference to the font's dictionary from a page's font resources.
	 * @param writer the writer.
	 */
	public void writeFontReference(DocumentWriter writer)
	{
		// This writes the same reference as writeReference.
		writer.writeReference(this);
	}
}
