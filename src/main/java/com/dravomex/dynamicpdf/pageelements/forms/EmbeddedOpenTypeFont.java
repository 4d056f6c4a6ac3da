/*
 * Embeds an OpenType font in a PDF and answers layout metric queries for it. draw writes four
 * indirect objects in fixed order: font dictionary with widths, font descriptor, compressed font
 * program stream, then an object holding the stream write's returned number. Most metric getters
 * delegate to the wrapped font; strikeout and script offsets are zero.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

public class EmbeddedOpenTypeFont extends Font {

	/**
	 * Raw byte sequences emitted through writeName; the paired ones are chosen by the font's
	 * outline type value in the methods below.
	 */
	private static byte[] filterName = new byte[] {76, 101, 110, 103, 116, 104, 49};
	private static byte[] fontFileKeyTrueType = new byte[] {70, 111, 110, 116, 70, 105, 108, 101, 50};
	private static byte[] fontFileKeyType1 = new byte[] {70, 111, 110, 116, 70, 105, 108, 101, 51};
	private static byte[] subtypeTrueType = new byte[] {84, 114, 117, 101, 84, 121, 112, 101};
	private static byte[] lengthKeyType1 = new byte[] {84, 121, 112, 101, 49, 67};
	private static byte[] fontDescriptorKey = new byte[] {87, 105, 110, 65, 110, 115, 105, 69, 110, 99, 111, 100, 105, 110, 103};

	/**
	 * Wrapped font; source of the name, metrics and the font program whose tables and data are
	 * written out.
	 */
	OpenTypeFont openTypeFont;
	LineBreaker lineBreaker;

	/**
	 * The encoder is read from the given font, so a null font fails here before any field is set.
	 */
	public EmbeddedOpenTypeFont(OpenTypeFont font, LineBreaker lineBreaker) {
		super(font.getEncoder());
		this.openTypeFont = font;
		this.lineBreaker = lineBreaker;
	}

	/**
	 * Writes the font dictionary as one object: subtype by outline type, base font name, FirstChar
	 * 0, LastChar 255, descriptor reference, encoding name and 256 widths.
	 */
	private void writeWidths(DocumentWriter writer) {
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(Font.getTypeKey());
		writer.writeName(Font.getFontValue());
		writer.writeName(Font.getSubtypeKey());
		// outline type 0 is TrueType, 1 is Type1
		if (this.openTypeFont.getOutLineType().getValue() == 0) {
			writer.writeName(subtypeTrueType);
		} else if (this.openTypeFont.getOutLineType().getValue() == 1) {
			writer.writeName(Font.text_Type1);
		}
		writer.writeName(Font.getBaseFontKey());
		writer.writeName(this.openTypeFont.getName());
		writer.writeName(Font.text_FirstChar);
		writer.writeNumber0();
		writer.writeName(Font.text_LastChar);
		writer.writeNumber(255);
		writer.writeName(Font.text_FontDescriptor);
		writer.writeReference(writer.getObjectNumber(1));
		writer.writeName(Font.getEncodingKey());
		writer.writeName(fontDescriptorKey);
		writer.writeName(Font.text_Widths);
		writer.writeArrayOpen();
		short[] buffer = new short[256];
		// For each code, scans the cmap toGlyph array for the first index holding that code and
		// takes the hmtx advance at that same index, a full scan per code.
		for (int ch = 0; ch < 256; ch++)
		{
			for (int ge = 0; ge < this.openTypeFont.getFontProgram().getCmapTable().getToGlyph().length; ge++)
			{
				if (this.openTypeFont.getFontProgram().getCmapTable().getToGlyph()[ge] == ch)
				{
					buffer[ch] = this.openTypeFont.getFontProgram().getHmtxTable().getAdvances()[ge];
					break;
				}
			}
			// Unmatched or zero-width codes reuse code 0's width: if code 65 has no match and
			// buffer[0] is 500, 500 is written. Code 0 keeps 0 when unmatched.
			if (ch > 0 && buffer[ch] == 0) buffer[ch] = buffer[0];
			writer.writeNumber(buffer[ch]);
		}
		writer.writeArrayClose();
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}
	
	/**
	 * Writes the descriptor as one object; the head table's box goes out as left, bottom, right,
	 * top, and its top and bottom are reused as Ascent and Descent.
	 */
	private void writeFontDescriptor(DocumentWriter writer) {
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(Font.text_Type);
		writer.writeName(Font.getFontDescriptorTypeValue());
		writer.writeName(Font.getFlagsKey());
		writer.writeNumber(32);
		writer.writeName(Font.getFontNameKey());
		writer.writeName(this.openTypeFont.getName());
		writer.writeName(Font.getFontBBoxKey());
		writer.writeArrayOpen();
		writer.writeNumber(this.openTypeFont.getFontProgram().getHeadTable().getBoundingBoxLeft());
		writer.writeNumber(this.openTypeFont.getFontProgram().getHeadTable().getBoundingBoxBottom());
		writer.writeNumber(this.openTypeFont.getFontProgram().getHeadTable().getBoundingBoxRight());
		writer.writeNumber(this.openTypeFont.getFontProgram().getHeadTable().getBoundingBoxTop());
		writer.writeArrayClose();
		writer.writeName(Font.getItalicAngleKey());
		writer.writeNumber(this.openTypeFont.getFontProgram().getPostTable().getItalicAngle());
		writer.writeName(Font.getAscentKey());
		writer.writeNumber(this.openTypeFont.getFontProgram().getHeadTable().getBoundingBoxTop());
		writer.writeName(Font.getDescentKey());
		writer.writeNumber(this.openTypeFont.getFontProgram().getHeadTable().getBoundingBoxBottom());
		writer.writeName(Font.getCapHeightKey());
		writer.writeNumber(this.openTypeFont.getFontProgram().getCapHeight());
		writer.writeName(Font.getStemVKey());
		writer.writeNumber0();
		if (this.openTypeFont.getOutLineType().getValue() == 0) {
			writer.writeName(fontFileKeyTrueType);
		} else if (this.openTypeFont.getOutLineType().getValue() == 1) {
			writer.writeName(fontFileKeyType1);
		}
		writer.writeReference(writer.getObjectNumber(1));
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}

	/**
	 * The helpers' objects come first, then the stream and the number object, four in all, which
	 * is the count getRequiredPdfObjects returns.
	 */
	@Override
	public void draw(DocumentWriter writer) {
		writeWidths(writer);
		writeFontDescriptor(writer);
	    writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(Font.getLengthKey());
		writer.writeReference(writer.getObjectNumber(1));
		writer.writeName(Resource.text_Filter);
		writer.writeName(Resource.text_FlateDecode);
		writer.writeName(filterName);
	    writer.onSectionIndex(this.openTypeFont.getFontProgram().getFontData().length);
		if (this.openTypeFont.getOutLineType().getValue() == 1) {
			writer.writeName(Font.getSubtypeKey());
			writer.writeName(lengthKeyType1);
		}
		writer.writeDictionaryClose();
		// The returned value is what the next object writes, so that object can only follow the
		// stream.
		int streamRef = writer.writeStreamWithCompression(this.openTypeFont.getFontProgram().getFontData(), this.openTypeFont.getFontProgram().getFontData().length);
		writer.writeEndObject();
		// the stream length is written as its own indirect object
		writer.writeBeginObject();
		writer.writeNumber(streamRef);
		writer.writeEndObject();
		if (Resource.defaultCounter != 0) FormElement.checkFlag++;
	}

	@Override
	public short getAscender() {
		return this.openTypeFont.getAscender();
	}

	@Override
	public short getDescender() {
		return this.openTypeFont.getDescender();
	}

	@Override
	public int getGlyphWidth(char width) {
		return this.openTypeFont.getGlyphWidth(width);
	}

	@Override
	public LineBreaker getLineBreaker() {
		return this.lineBreaker;
	}

	/**
	 * Gets the font name.
	 * 
	 * @return The font name.
	 */
	@Override
	public String getName() {
		return this.openTypeFont.getName();
	}

	@Override
	public int getRequiredPdfObjects() {
		return 4;
	}

	@Override
	public String getBaseFontName() {
		return getName();
	}

	@Override
	public short getUnderlinePosition() {
		return this.openTypeFont.getUnderlinePosition();
	}

	@Override
	public short getUnderlineThickness() {
		return this.openTypeFont.getUnderlineThickness();
	}

	@Override
	public short getStrikeoutPosition() {
		return 0;
	}

	@Override
	public short getStrikeoutThickness() {
		return 0;
	}

	@Override
	public short getSuperscriptOffset() {
		return 0;
	}

	@Override
	public short getSubscriptOffset() {
		return 0;
	}
}
