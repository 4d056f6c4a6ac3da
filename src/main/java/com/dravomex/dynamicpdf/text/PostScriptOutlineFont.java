/*
 * Writes a CFF-outlined font to the PDF as a Type0 font with a CIDFontType0 descendant. draw
 * writes, in order, the Type0 font dictionary, a ToUnicode CMap over the subsetter's used glyphs,
 * the CID font with its widths, the font descriptor and, when getFlagOne holds, the embedded CFF
 * program followed by its length object. The dictionaries reference later objects through forward
 * getObjectNumber offsets, so the order of writes in draw fixes what each reference points at.
 * parseFont must supply the CFF table before draw embeds it.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PostScriptOutlineFont extends OpenTypeFontProgram {
	/**
	 * Registry is at index 0 and Ordering at index 1; both are filled once when the class loads.
	 */
	private static String[] cidSystemInfo;

	static {
		cidSystemInfo = new String[] { decrypt(decodeChars("")), decrypt(decodeChars("")) };
	}
	private CffFont cffTable = null;
	/**
	 * Tag that is prefixed to the font name when getFlagOne and getFlagTwo both hold; the same
	 * bytes go to every write method and are returned by buildFontProgram.
	 */
	private byte[] fontBytes = generateRandomTag();

	@Override
	public byte[] buildFontProgram() {
		return fontBytes;
	}

	private void writeFontDictionary(DocumentWriter writer, byte[] tag) {
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(Font.getTextType());
		writer.writeName(Font.getTextFont());
		writer.writeName(Font.getTextSubType());
		writer.writeName(Font.getTextType0());
		writer.writeName(Font.getTextBaseFont());
		// With both flags set, the name is written together with the tag; otherwise only the plain
		// name from the name table is written.
		if (getFlagOne() && getFlagTwo()) {
			writer.writeName(tag, this.getNameTable().getName());
			if (guardValue != 0)
				writer.writeName(getNameTable().getName());
		} else
			writer.writeName(getNameTable().getName());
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
		int value = guardValue;
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(Font.getTextType());
		writer.writeName(Font.getTextFont());
		writer.writeName(Font.getTextSubType());
		writer.writeName(Font.getTextCIDFontType0());
		writer.writeName(Font.getTextBaseFont());
		if (getFlagOne() && getFlagTwo()) {
			writer.writeName(tag, this.getNameTable().getName());
			if (value != 0)
				writer.writeName(getNameTable().getName());
		} else
			writer.writeName(getNameTable().getName());
		writer.writeName(Font.getTextCIDSystemInfo());
		writer.writeDictionaryOpen();
		writer.writeName(Font.getTextRegistry());
		writer.writeText(cidSystemInfo[0]);
		writer.writeName(Font.getTextOrdering());
		writer.writeText(cidSystemInfo[1]);
		writer.writeName(Font.getTextSupplement());
		writer.writeNumber0();
		writer.writeDictionaryClose();
		writer.writeName(Font.getTextFontDescriptor());
		writer.writeReference(writer.getObjectNumber(1));
		writer.writeName(Font.getTextDW());
		// With a default width of 1000, glyphs whose advance equals it can be left out of the W
		// array below.
		writer.writeNumber(1000);
		// 87 is the character 'W', the key of the widths array
		writer.writeName((byte) 87);
		writer.writeArrayOpen();
		// Each run of consecutive used glyphs is written as a start index and a bracketed list of
		// advances. A run opens only when its first glyph's advance differs from 1000; later
		// glyphs in the run are listed whatever their advance. Example: glyphs 3 to 5 used with
		// glyph 3 at 600 gives 3 [600 w4 w5], and scanning resumes at 6.
		int numGlyphs = this.getMaxpTable().getNumberOfGlyphs();
		boolean flag1 = value == 0;
		int glyphIndex = 0;
		while (true) {
			if (flag1) {
				if (glyphIndex >= numGlyphs)
					break;
				flag1 = false;
			}
			boolean[] glyphsUsed = writer.getFontSubsetter().getGlyphsUsed();
			// Read from the subsetter that draw installs, so writeWidths must run after
			// setFontSubsetter; the array needs an entry for every glyph index below numGlyphs.
			if (glyphsUsed[glyphIndex] && this.getHmtxTable().getAdvances()[glyphIndex] != 1000) {
				writer.writeNumber(glyphIndex);
				writer.writeArrayOpen();
				writer.writeNumber(this.getHmtxTable().getAdvances()[glyphIndex]);
				boolean flag2 = value == 0;
				while (true) {
					if (flag2) {
						if ((glyphIndex + 1 >= this.getMaxpTable().getNumberOfGlyphs()) ||
								!glyphsUsed[glyphIndex + 1]) {
							writer.writeArrayClose();
							break;
						}
						flag2 = false;
					}
					glyphIndex++;
					writer.writeNumber(this.getHmtxTable().getAdvances()[glyphIndex]);
					flag2 = true;
				}
			}
			glyphIndex++;
			flag1 = true;
		}
		writer.writeArrayClose();
		writer.writeDictionaryClose();
		writer.writeEndObject();
		
	}
	
	private void writeFontDescriptor(DocumentWriter writer, byte[] tag) {
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(Font.getTextType());
		writer.writeName(Font.getTextFontDescriptor());
		writer.writeName(Font.getTextFlags());
		// 32 is the PDF Nonsymbolic flag bit.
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
		writer.writeNumber(getPostTable().getItalicAngle());
		writer.writeName(Font.getTextAscent());
		writer.writeNumber(this.getAscender());
		writer.writeName(Font.getTextDescent());
		writer.writeNumber(this.getDescender());
		writer.writeName(Font.getTextCapHeight());
		writer.writeNumber(this.getCapHeight());
		writer.writeName(Font.getTextStemV());
		writer.writeNumber0();
		// The font file reference is written only when draw embeds the CFF program.
		if (getFlagOne()) {
			writer.writeName(OpenTypeFontProgram.text_CffFontFile);
			writer.writeReference(writer.getObjectNumber(1));
		}
		writer.writeName(OpenTypeFontProgram.text_CIDSet);
		writer.writeReference(writer.getObjectNumber(3));
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}
	
	// Decodes a string hidden by a repeating XOR key
	private static String decrypt(char[] array) {
		int bound = array.length;

		// The key is picked by i % 5, so index 7 uses case 2 and is XORed with 101; the array is
		// overwritten and the result interned.
		for (int i = 0; bound > i; ++i) {
			char ch = array[i];
			int offset;
			switch (i % 5) {
			case 0:
				offset = 74;
				break;
			case 1:
				offset = 95;
				break;
			case 2:
				offset = 101;
				break;
			case 3:
				offset = 120;
				break;
			default:
				offset = 20;
				break;
			}
			array[i] = (char) (ch ^ offset);
		}
		return new String(array).intern();
	}
	
	private static char[] decodeChars(String s) {
		char[] result = s.toCharArray();
		// Only a one-character string is changed, XORed with the same value as the key's default
		// case.
		if (result.length == 1)
			result[0] ^= 20;
		return result;

	}

	@Override
	public void draw(DocumentWriter writer, OpenTypeFont font) {
		// The font dictionary is written before setFontSubsetter; every later step reads the used
		// glyphs from the subsetter installed here.
		writeFontDictionary(writer, fontBytes);
		new ToUnicodeCMap(writer.setFontSubsetter(font).getGlyphsUsed(),
				getCmapTable().getToGlyph()).draw(writer);
		writeWidths(writer, fontBytes);
		writeFontDescriptor(writer, fontBytes);
		if (getFlagOne()) {			
			// Builds the CFF program for the used glyphs; getFlagTwo is passed on to the CFF
			// writer.
			StreamBuffer streamBuffer = new StreamBuffer(writer.getFontSubsetter().getGlyphsUsed());
			cffTable.write(streamBuffer, getFlagTwo());
			streamBuffer.writeTo(writer);
			writer.writeBeginObject();
			writer.writeDictionaryOpen();
			writer.writeName(Font.getTextLength());
			// Length refers to the following object because the compressed size is known only
			// after writeStreamWithCompression returns; that size is then written as the next
			// object.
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

	@Override
	public OutLineType getOutlineType() {
		return OutLineType.POST_SCRIPT_OUTLINE;
	}

	void parseFont(CffFont cffFont) {
		// Must be called before draw when getFlagOne holds, since draw uses cffTable without a
		// null check.
		cffTable = cffFont;
	}

	CffFont getCffTable() {
		return cffTable;
	}

}
