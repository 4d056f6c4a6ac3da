/*
 * Represents a font read from an OpenType program. A constructor opens a FileInput or
 * ByteArrayInput, and initialize parses it with OpenTypeFontProgram.parseFont and loads the two
 * cmap tables into the TrueTypeFontEncoder. Metric, name, kerning and drawing calls then read from
 * the parsed fontProgram. Embedding and subsetting are two flags stored on fontProgram, and the
 * embed flag also sets how many PDF objects the font requests.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.io.ByteArrayInput;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FileInput;
import com.dravomex.dynamicpdf.io.FontSubsetter;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * @class OpenTypeFont
 */
public class OpenTypeFont extends Font implements IFontSubsettable {

  /**
   * @field fontProgram
   */
  private OpenTypeFontProgram fontProgram;
  
  /**
   * @field source
   */
  private RandomAccessSource source = null;
  
  /**
   * @field lineBreaker
   */
  private LineBreaker lineBreaker;
  
  /**
   * @field encoder
   */
  private TrueTypeFontEncoder encoder;

  /**
   * @constructor OpenTypeFont
   */
  public OpenTypeFont(String fileName) {
    // Uses the shared Latin breaker from LineBreaker directly, not whatever getDefault currently
    // returns.
    this(fileName, LineBreaker.getLatin());
  }

  /**
   * @constructor OpenTypeFont
   */
  public OpenTypeFont(String fileName, LineBreaker breaker) {
    super(new TrueTypeFontEncoder());
    lineBreaker = breaker;
    // Keeps the encoder with its concrete type so initialize can set its maps. The cast holds
    // because super was just given a TrueTypeFontEncoder.
    encoder = (TrueTypeFontEncoder) super.getEncoder();
    this.source = new FileInput(fileName);
    initialize();
    // initialize runs first, so parsing completes before the file input is closed.
    this.source.close();
  }

  /**
   * @constructor OpenTypeFont
   */
  public OpenTypeFont(byte[] fileBytes, LineBreaker breaker) {
    super(new TrueTypeFontEncoder());
    lineBreaker = breaker;
    encoder = (TrueTypeFontEncoder) super.getEncoder();
    this.source = new ByteArrayInput(fileBytes);
    initialize();
  }

  /**
   * @method initialize
   */
  private void initialize() {
    this.fontProgram = OpenTypeFontProgram.parseFont(this.source);
    // Passes both cmap tables to the encoder. getGlyphWidth below reads the getToUnicode table
    // directly, not through the encoder.
    encoder.setGlyphMap(fontProgram.getCmapTable().getToUnicode());
    encoder.setUnicodeMap(fontProgram.getCmapTable().getToGlyph());
  }
  
  /**
   * @method getFontProgram
   */
  public OpenTypeFontProgram getFontProgram() {
    return this.fontProgram;
  }

  /**
   * @method draw
   */
  @Override
  public void draw(DocumentWriter writer) {
    this.fontProgram.draw(writer, this);
  }

  /**
   * @method getAscender
   */
  @Override
  public short getAscender() {
    return fontProgram.getAscender();
  }

  /**
   * @method getDescender
   */
  @Override
  public short getDescender() {
    return fontProgram.getDescender();
  }

  /**
   * @method getEmbed
   */
  public boolean getEmbed() {
    // Embedding is flag one on the font program. setEmbed writes it and getRequiredPdfObjects
    // reads it.
    return fontProgram.getFlagOne();
  }

  /**
   * @method getFontSubsetter
   */
  @Override
  public FontSubsetter getFontSubsetter() {
    // Makes a new subsetter on every call, sized to the glyph count in the maxp table.
    return new FontSubsetter(fontProgram.getMaxpTable().getNumberOfGlyphs());
  }

  /**
   * @method getGlyphWidth
   */
  @Override
  public int getGlyphWidth(char unicodeChar) {
    // Two array lookups: the char indexes the cmap getToUnicode array, and the value found there
    // indexes the hmtx advances. A value outside either array throws
    // ArrayIndexOutOfBoundsException.
    return this.fontProgram.getHmtxTable().getAdvances()[this.fontProgram.getCmapTable().getToUnicode()[unicodeChar]];
  }

  /**
   * @method getKernValue
   */
  @Override
  public float getKernValue(char ch0, char ch1) {
    return this.fontProgram.getKerning(ch0, ch1);
  }

  /**
   * @method getLineBreaker
   */
  @Override
  public LineBreaker getLineBreaker() {
    return lineBreaker;
  }

  /**
   * @method getLineGap
   */
  @Override
  public short getLineGap() {
      return fontProgram.getLineGap();
  }

  /**
   * @method getName
   */
  @Override
  public String getName() {
    return fontProgram.getNameTable().getName();
  }
  
  /**
   * @method getOutLineType
   */
  public OutLineType getOutLineType() {
    return fontProgram.getOutlineType();
  }

  /**
   * @method getRequiredPdfObjects
   */
  @Override
  public int getRequiredPdfObjects() {
    // Returns 9 when embedding is on and 5 when it is off.
    return this.fontProgram.getFlagOne() ?9 :5;
  }

  /**
   * @method getResourceType
   */
  @Override
  public ResourceType getResourceType() {
    return super.getResourceType();
  }

  /**
   * @method getSubset
   */
  public boolean getSubset() {
    return fontProgram.getFlagTwo();
  }

  /**
   * @method hasKerning
   */
  @Override
  public boolean hasKerning() {
    // Each check guards the next: kerning requires a kern table, a non-null entry array and at
    // least one entry.
    return this.fontProgram.getKernTable() != null && this.fontProgram.getKernTable().getEntries() != null && this.fontProgram.getKernTable().getEntries().length > 0;
  }

  /**
   * @method getFullFontName
   */
  @Override
  public String getFullFontName() {
    // Joins the text made from buildFontProgram's result with the name from the name table.
    return new StringBuffer().append(new String(fontProgram.buildFontProgram())).append(getName()).toString();
  }

  /**
   * @method getBoundingBoxMaxY
   */
  @Override
  public short getBoundingBoxMaxY() {
    // The bounding-box values come from the head table, while ascent, descent and underline values
    // come from the program itself.
    return fontProgram.getHeadTable().getBoundingBoxTop();
  }

  /**
   * @method getBoundingBoxMinY
   */
  @Override
  public short getBoundingBoxMinY() {
    return fontProgram.getHeadTable().getBoundingBoxBottom();
  }

  /**
   * @method getWinAscent
   */
  @Override
  public short getWinAscent() {
    return fontProgram.getWinAscent();
  }

  /**
   * @method getWinDescent
   */
  @Override
  public short getWinDescent() {
    return fontProgram.getWinDescent();
  }

  /**
   * @method getUnderlinePosition
   */
  @Override
  public short getUnderlinePosition() {
    return fontProgram.getUnderlinePosition();
  }

  /**
   * @method getUnderlineThickness
   */
  @Override
  public short getUnderlineThickness() {
    return fontProgram.getUnderlineThickness();
  }

  /**
   * @method setEmbed
   */
  public void setEmbed(boolean embed) {
    fontProgram.setFlagOne(embed);
  }

  /**
   * @method setSubset
   */
  public void setSubset(boolean subset) {
    // Subsetting is flag two on the font program, and getSubset reads the same flag.
    fontProgram.setFlagTwo(subset);
  }

}
