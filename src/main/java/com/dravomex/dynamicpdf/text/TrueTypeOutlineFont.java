/*
 * Writes a TrueType-outlined font to the PDF as a Type0 font with a CIDFontType2 descendant. draw
 * writes the Type0 dictionary, a ToUnicode CMap over the used glyphs, the CID font with its widths
 * and the descriptor. When getFlagOne holds, it also rebuilds the font program table by table in a
 * PdfStream, compresses it and follows it with a length object. Tables arrive through the setters,
 * which must be called before draw: loca and glyf are needed for embedding, while the kerning, cvt
 * and fpgm fields are optional. Object references use forward getObjectNumber offsets, so the
 * write order in draw fixes them.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TrueTypeOutlineFont extends OpenTypeFontProgram {
	/**
	 * writeWidths takes Registry from index 1 and Ordering from index 0, the reverse of
	 * PostScriptOutlineFont.
	 */
	private static String[] cidSystemInfo;

	static {
		cidSystemInfo = new String[] { decrypt(decodeChars("")), decrypt(decodeChars("")) };
	}

	private static byte[] cidToGidMapName = { };
	private GlyphLocationTable glyfTable;
	private TypeThreeBlock kerningTable;
	private TypeFourBlock cvtTable;
	private CvtTable fpgmTable;
	private IndexedGlyphTable locaTable;
	/**
	 * Tag that is prefixed to the font name when getFlagOne and getFlagTwo both hold;
	 * buildFontProgram returns the same bytes.
	 */
	private byte[] fontBytes = generateRandomTag();

	TrueTypeOutlineFont() {
	}

	@Override
	public void draw(DocumentWriter writer, OpenTypeFont font) {
		writeFontDictionary(writer, fontBytes);
		new ToUnicodeCMap(writer.setFontSubsetter(font).getGlyphsUsed(),
				getCmapTable().getToGlyph()).draw(writer);
		writeWidths(writer, fontBytes);
		writeFontDescriptor(writer, fontBytes);
		if (getFlagOne()) {
			// Tables are appended in this fixed order, and optional blocks that are null are left
			// out.
			PdfStream pdfStream = new PdfStream(writer.getFontSubsetter().getGlyphsUsed());
			getHeadTable().write(pdfStream);
			getHheaTable().write(pdfStream);
			getHmtxTable().write(pdfStream);
			if (kerningTable != null)
				kerningTable.writeBlock(pdfStream);
			if (cvtTable != null)
				cvtTable.writeBlock(pdfStream);
			getMaxpTable().draw(pdfStream);
			if (fpgmTable != null)
				fpgmTable.writeTo(pdfStream);
			// Runs before locaTable.write so that any glyphs this call adds to glyphsUsed are
			// already set when loca and glyf are written.
			locaTable.markUsedGlyphs(writer.getFontSubsetter().getGlyphsUsed());
			locaTable.write(pdfStream, getFlagTwo());
			glyfTable.draw(pdfStream);
			pdfStream.write(writer);
			
			writer.writeBeginObject();
			writer.writeDictionaryOpen();
			writer.writeName(Font.getTextLength());
			// As in PostScriptOutlineFont, Length refers to the following object, which receives
			// the compressed size returned below.
			writer.writeReference(writer.getObjectNumber(1));
			writer.writeName(Font.getTextFilter());
			writer.writeName(Font.getTextFlateDecode());
			writer.writeDictionaryClose();
			byte[] streamBytes = buildStream(writer);
			int i = writer.writeStreamWithCompression(streamBytes, streamBytes.length);
			writer.writeEndObject();
			writer.writeBeginObject();
			writer.onSectionIndex(i);
			writer.writeEndObject();
		}
	}

	private void writeFontDictionary(DocumentWriter writer, byte[] tag) {
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(Font.getTextType());
		writer.writeName(Font.getTextFont());
		writer.writeName(Font.getTextSubType());
		writer.writeName(Font.getTextType0());
		writer.writeName(Font.getTextBaseFont());
		if ((this.getFlagOne()) && (this.getFlagTwo())) {
			writer.writeName(tag, this.getNameTable().getName());
			if (guardValue != 0) {
				writer.writeName(this.getNameTable().getName());
			}
		} else {
			writer.writeName(this.getNameTable().getName());
		}
		
		writer.writeName(Font.getTextEncoding());
		writer.writeName(OpenTypeFontProgram.text_IdentityH);
		writer.writeName(OpenTypeFontProgram.text_Identity);
		writer.writeReference(writer.getObjectNumber(1));
		writer.writeName(Font.getTextDescendantFonts());
		writer.writeArrayOpen();
		writer.writeReference(writer.getObjectNumber(3));
		writer.writeArrayClose();
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}
	
	private void writeWidths(DocumentWriter writer, byte[] tag) {
		int bWidth = 0;
		int value = guardValue;
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(Font.getTextType());
		writer.writeName(Font.getTextFont());
		writer.writeName(Font.getTextSubType());
		writer.writeName(Font.getTextCIDFontType2());
		writer.writeName(Font.getTextBaseFont());
		if ((this.getFlagOne()) && (this.getFlagTwo())) {
			writer.writeName(tag, this.getNameTable().getName());
			if (value != 0) {
				writer.writeName(this.getNameTable().getName());
			}
		} else {
			writer.writeName(this.getNameTable().getName());
		}
		writer.writeName(Font.getTextCIDSystemInfo());
		writer.writeDictionaryOpen();
		writer.writeName(Font.getTextRegistry());
		writer.writeText(cidSystemInfo[1]);
		writer.writeName(Font.getTextOrdering());
		writer.writeText(cidSystemInfo[0]);
		writer.writeName(Font.getTextSupplement());
		writer.writeNumber0();
		writer.writeDictionaryClose();
		writer.writeName(Font.getTextFontDescriptor());
		writer.writeReference(writer.getObjectNumber(1));
		writer.writeName(Font.getTextDW());
		writer.writeNumber(1000);
		// 87 is the character 'W', the key of the widths array
		writer.writeName((byte) 87);
		writer.writeArrayOpen();
		// Uses the same run encoding as PostScriptOutlineFont: a run starts only at a used glyph
		// whose advance is not the default 1000, then takes every directly following used glyph.
		// Example: glyphs 10 and 11 used with glyph 10 at 1000 writes nothing for 10, and glyph 11
		// starts its own run if its advance differs.
		int i = this.getMaxpTable().getNumberOfGlyphs();
		boolean j = value != 0 ? false : true;
		boolean k;
		int glyphIndex;
		while (true) {
			if (j) {
				if (bWidth >= i) {
					break;
				}
				j = false;
			}
			boolean[] glyphsUsed = writer.getFontSubsetter().getGlyphsUsed();
			// glyphsUsed needs an entry for every index below the glyph count, since each one is
			// read here.
			if (glyphsUsed[bWidth]) {
				glyphIndex = bWidth;
				if (this.getHmtxTable().getAdvances()[glyphIndex] != 1000) {
					writer.writeNumber(bWidth);
					writer.writeArrayOpen();
					writer.writeNumber(this.getHmtxTable().getAdvances()[glyphIndex]);
					k = value != 0 ? false : true;
					while (true) {
						if (k) {
							if ((bWidth + 1 >= this.getMaxpTable().getNumberOfGlyphs())
									|| (!glyphsUsed[(bWidth + 1)])) {
								break;
							}
							k = false;
						}
						++bWidth;
						writer.writeNumber(this.getHmtxTable().getAdvances()[bWidth]);
						k = true;
					}
					writer.writeArrayClose();
				}
			}
			++bWidth;
			j = true;
		}
		writer.writeArrayClose();
		// The CIDToGIDMap entry appears only when the program is embedded.
		if (this.getFlagOne()) {
			writer.writeName(Font.getTextCIDToGIDMap());
			writer.writeName(cidToGidMapName);
		}
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}
	
	private void writeFontDescriptor(DocumentWriter writer, byte[] tag) {
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(Font.getTextType());
		writer.writeName(Font.getTextFontDescriptor());
		writer.writeName(Font.getTextFlags());
		writer.writeNumber(32);
		writer.writeName(Font.getTextFontName());
		if (this.getFlagOne() && this.getFlagTwo()) {
			writer.writeName(tag, this.getNameTable().getName());
			if (guardValue != 0) {
				writer.writeName(this.getNameTable().getName());
			}
		} else {
			writer.writeName(this.getNameTable().getName());
		}
		writer.writeName(Font.getTextFontBBox());
		writer.writeArrayOpen();
		writer.writeNumber(this.getHeadTable().getBoundingBoxLeft());
		writer.writeNumber(this.getHeadTable().getBoundingBoxBottom());
		writer.writeNumber(this.getHeadTable().getBoundingBoxRight());
		writer.writeNumber(this.getHeadTable().getBoundingBoxTop());
		writer.writeArrayClose();
		writer.writeName(Font.getTextItalicAngle());
		writer.writeNumber(this.getPostTable().getItalicAngle());
		writer.writeName(Font.getTextAscent());
		writer.writeNumber(this.getAscender());
		writer.writeName(Font.getTextDescent());
		writer.writeNumber(this.getDescender());
		writer.writeName(Font.getTextCapHeight());
		writer.writeNumber(this.getCapHeight());
		writer.writeName(Font.getTextStemV());
		writer.writeNumber0();
		// Font file and CIDSet references are written only when embedding, matching the extra
		// objects draw writes in that case.
		if (this.getFlagOne()) {
			writer.writeName(OpenTypeFontProgram.text_TrueTypeFontFile);
			writer.writeReference(writer.getObjectNumber(1));
			writer.writeName(OpenTypeFontProgram.text_CIDSet);
			writer.writeReference(writer.getObjectNumber(3));
		}
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}

	@Override
	public byte[] buildFontProgram() {
		return fontBytes;
	}

	@Override
	public OutLineType getOutlineType() {
		return OutLineType.TRUE_TYPE_OUTLINE;
	}

	// Decodes a string hidden by a repeating XOR key
	private static String decrypt(char[] array) {
		int bound = array.length;

		// The key is picked by i % 5, so index 4 falls to the default case and uses 103; the array
		// is overwritten in place and the result interned.
		for (int i = 0; bound > i; ++i) {
			char ch = array[i];
			
			int offset;
			switch (i % 5) {
			case 0:
				offset = 90;
				break;
			case 1:
				offset = 81;
				break;
			case 2:
				offset = 27;
				break;
			case 3:
				offset = 45;
				break;
			default:
				offset = 103;
				break;
			}
			array[i] = (char) (ch ^ offset);
		}
		return new String(array).intern();
	}

	private static char[] decodeChars(String s) {
		char[] result = s.toCharArray();
		// Only one-character strings are changed, XORed with the default key value.
		if (result.length == 1)
			result[0] ^= 103;
		return result;

	}

	/**
	 * Optional: draw skips this block when it is null.
	 */
	void setKerningTable(TypeThreeBlock typeThreeBlock) {
		kerningTable = typeThreeBlock;
	}

	TypeThreeBlock getKerningTable() {
		return kerningTable;
	}

	void setCvtTable(TypeFourBlock typeFourBlock) {
		cvtTable = typeFourBlock;
	}

	/**
	 * Required when getFlagOne holds, since draw calls markUsedGlyphs and write on it without a
	 * null check.
	 */
	void setLocaTable(IndexedGlyphTable localTable) {
		locaTable = localTable;
	}

	/**
	 * Also required for embedding, because glyfTable.draw is called unconditionally there.
	 */
	void setGlyfTable(GlyphLocationTable glyphTable) {
		glyfTable = glyphTable;
	}

	TypeFourBlock getCvtTable() {
		return cvtTable;
	}

	/**
	 * Optional: a null value leaves this block out of the embedded program.
	 */
	void setFpgmTable(CvtTable table) {
		fpgmTable = table;
	}

	CvtTable getFpgmTable() {
		return fpgmTable;
	}

	IndexedGlyphTable getLocaTable() {
		return locaTable;
	}

	GlyphLocationTable getGlyfTable() {
		return glyfTable;
	}

}
