/*
 * Reads a font dictionary from an imported form's resources so a field appearance can be measured
 * and drawn with it. The constructor resolves the font object once, scans the entries by key hash
 * for the base name, subtype, first character code, widths array and descriptor, and keeps the
 * dictionary; the getters then answer from those fields. When the subtype is composite or no
 * widths were read, isOriginalUsable is false and getReplacementFont picks a standard font by the
 * base name, while draw writes the kept dictionary back unchanged.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.ContentSource;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.NameToken;
import com.dravomex.dynamicpdf.merger.NumberObject;
import com.dravomex.dynamicpdf.merger.ObjectNode;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.text.Encoder;
import com.dravomex.dynamicpdf.text.LineBreaker;

/**
 * A font read from the resources of an imported form. It is written back as it was read, and
 * measures text with the widths the font dictionary gives.
 */
public class MergedFont extends FormFont
{
	// hashes of the font dictionary keys (NameToken.getHash())
	private static final int BASE_FONT = 42320626;
	private static final int WIDTHS = 396774683;
	private static final int FIRST_CHAR = 111780998;
	private static final int FONT_DESCRIPTOR = 598973023;
	private static final int ASCENT = 30292314;
	private static final int DESCENT = 77017937;
	private static final int SUBTYPE = 332800284;
	private static final int MISSING_WIDTH = 591023013;
	private static final int TYPE0 = 350685552;

	private PdfObject fontObject;
	private DictionaryObject dictionary;
	private NameToken baseFont;
	private int firstChar = 0;
	private int[] widths;
	private int missingWidth = 0;
	/**
	 * Defaults kept when no font descriptor gives a numeric Ascent or Descent.
	 */
	private short ascender = 718;
	private short descender = -207;
	private boolean composite = false;

	public MergedFont(PdfObject fontObject, ContentSource source)
	{
		super(Encoder.getLatin1());
		this.fontObject = fontObject;
		PdfObject resolved = fontObject.resolve(source);
		if (resolved instanceof DictionaryObject)
			dictionary = (DictionaryObject)resolved;
		// A font object that does not resolve to a dictionary leaves every default in place:
		// widths stays null, so isOriginalUsable is false and getGlyphWidth measures with the
		// replacement font.
		if (dictionary == null)
			return;
		PdfArray widthArray = null;
		for (ObjectNode node = dictionary.getFirstEntry(); node != null; node = node.getNext())
		{
			switch (node.getToken().getHash())
			{
			case BASE_FONT:
				if (node.getValue().getType() == ObjectType.NAMEOBJECT)
					baseFont = (NameToken)node.getValue();
				break;
			case SUBTYPE:
				if (node.getValue().getType() == ObjectType.NAMEOBJECT)
					composite = ((NameToken)node.getValue()).getHash() == TYPE0;
				break;
			case FIRST_CHAR:
				firstChar = ((NumberObject)node.getValue().resolve(source)).getInt();
				break;
			case WIDTHS:
				widthArray = (PdfArray)node.getValue().resolve(source);
				break;
			case FONT_DESCRIPTOR:
				readDescriptor(node.getValue().resolve(source), source);
				break;
			}
		}
		// A width that does not resolve to a number stays 0; each index is the character code
		// minus firstChar.
		if (widthArray != null)
		{
			widths = new int[widthArray.size()];
			for (int i = 0; i < widths.length; i++)
			{
				PdfObject width = widthArray.getItem(i).resolve(source);
				if (width instanceof NumberObject)
					widths[i] = ((NumberObject)width).getInt();
			}
		}
	}

	private void readDescriptor(PdfObject descriptor, ContentSource source)
	{
		if (!(descriptor instanceof DictionaryObject))
			return;
		for (ObjectNode node = ((DictionaryObject)descriptor).getFirstEntry(); node != null; node = node.getNext())
		{
			PdfObject value = node.getValue().resolve(source);
			// Only numeric descriptor entries are read; any other value is skipped.
			if (!(value instanceof NumberObject))
				continue;
			switch (node.getToken().getHash())
			{
			case ASCENT:
				ascender = (short)((NumberObject)value).getInt();
				break;
			case DESCENT:
				descender = (short)((NumberObject)value).getInt();
				break;
			case MISSING_WIDTH:
				missingWidth = ((NumberObject)value).getInt();
				break;
			}
		}
	}

	/**
	 * Gets the name of the font as the font dictionary gives it.
	 * @return the base font name, or null.
	 */
	public NameToken getBaseFont()
	{
		return baseFont;
	}

	@Override
	public String getName()
	{
		return baseFont != null ? baseFont.getName() : getResourceName();
	}

	@Override
	public String getFormFontName()
	{
		return getResourceName();
	}

	@Override
	public short getAscender()
	{
		return ascender;
	}

	@Override
	public short getDescender()
	{
		return descender;
	}

	@Override
	public int getGlyphWidth(char c)
	{
		// Codes inside the widths range use their entry: with firstChar 32, 'A' (65) reads
		// widths[33]. Outside that range the result is missingWidth, and the replacement font
		// measures the character only when there is no widths array at all.
		if (widths != null && c >= firstChar && c - firstChar < widths.length)
			return widths[c - firstChar];
		if (widths == null && getReplacementFont() != null)
			return getReplacementFont().getGlyphWidth(c);
		return missingWidth;
	}

	@Override
	public LineBreaker getLineBreaker()
	{
		return LineBreaker.getDefault();
	}

	/**
	 * Gets a standard font of the same family, that draws the text when the original can not.
	 * @return the replacement font.
	 */
	@Override
	public Font getReplacementFont()
	{
		// Style is matched anywhere in the base name and family by its prefix, so
		// "Courier-Oblique" gives Courier Oblique; a missing or unrecognised name falls through to
		// the Helvetica family.
		String name = baseFont != null ? baseFont.getName() : "";
		boolean bold = name.indexOf("Bold") >= 0;
		boolean italic = name.indexOf("Italic") >= 0 || name.indexOf("Oblique") >= 0;
		if (name.startsWith("Times"))
			return bold ? (italic ? Font.getTimesBoldItalic() : Font.getTimesBold())
					: (italic ? Font.getTimesItalic() : Font.getTimesRoman());
		if (name.startsWith("Courier"))
			return bold ? (italic ? Font.getCourierBoldOblique() : Font.getCourierBold())
					: (italic ? Font.getCourierOblique() : Font.getCourier());
		if (name.startsWith("Symbol"))
			return Font.getSymbol();
		if (name.startsWith("ZapfDingbats"))
			return Font.getZapfDingbats();
		return bold ? (italic ? Font.getHelveticaBoldOblique() : Font.getHelveticaBold())
				: (italic ? Font.getHelveticaOblique() : Font.getHelvetica());
	}

	/**
	 * The original draws the text when it is a simple font with widths.
	 * @return true if the original font can be used.
	 */
	@Override
	public boolean isOriginalUsable()
	{
		return !composite && widths != null;
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		// The kept dictionary is written between writeBeginObject and writeEndObject; without a
		// dictionary null is written there instead.
		writer.writeBeginObject();
		if (dictionary != null)
			dictionary.draw(writer);
		else
			writer.writeNull();
		writer.writeEndObject();
	}
}
