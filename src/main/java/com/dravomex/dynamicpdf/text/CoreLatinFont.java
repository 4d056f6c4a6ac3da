package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.Arrays;

/**
 * @class CoreLatinFont
 * Base of the standard 14 fonts that a PDF viewer provides: the font is not embedded, its
 * dictionary names the font and its encoding. Widths are in thousandths of the font size, from
 * the fonts' published AFM metrics; ascender and descender are the top and bottom of the font
 * box, so that a line of the default leading holds every glyph.
 */
public abstract class CoreLatinFont extends FormFont {

  /**
   * @field latinChars
   * The Unicode values of the 315 glyphs of the standard Latin character set, in ascending
   * order; the widths of the proportional Latin fonts follow this order.
   */
  static final char[] latinChars = {
      0x0020, 0x0021, 0x0022, 0x0023, 0x0024, 0x0025, 0x0026, 0x0027, 0x0028, 0x0029, 0x002a, 0x002b,
      0x002c, 0x002d, 0x002e, 0x002f, 0x0030, 0x0031, 0x0032, 0x0033, 0x0034, 0x0035, 0x0036, 0x0037,
      0x0038, 0x0039, 0x003a, 0x003b, 0x003c, 0x003d, 0x003e, 0x003f, 0x0040, 0x0041, 0x0042, 0x0043,
      0x0044, 0x0045, 0x0046, 0x0047, 0x0048, 0x0049, 0x004a, 0x004b, 0x004c, 0x004d, 0x004e, 0x004f,
      0x0050, 0x0051, 0x0052, 0x0053, 0x0054, 0x0055, 0x0056, 0x0057, 0x0058, 0x0059, 0x005a, 0x005b,
      0x005c, 0x005d, 0x005e, 0x005f, 0x0060, 0x0061, 0x0062, 0x0063, 0x0064, 0x0065, 0x0066, 0x0067,
      0x0068, 0x0069, 0x006a, 0x006b, 0x006c, 0x006d, 0x006e, 0x006f, 0x0070, 0x0071, 0x0072, 0x0073,
      0x0074, 0x0075, 0x0076, 0x0077, 0x0078, 0x0079, 0x007a, 0x007b, 0x007c, 0x007d, 0x007e, 0x00a1,
      0x00a2, 0x00a3, 0x00a4, 0x00a5, 0x00a6, 0x00a7, 0x00a8, 0x00a9, 0x00aa, 0x00ab, 0x00ac, 0x00ae,
      0x00af, 0x00b0, 0x00b1, 0x00b2, 0x00b3, 0x00b4, 0x00b5, 0x00b6, 0x00b7, 0x00b8, 0x00b9, 0x00ba,
      0x00bb, 0x00bc, 0x00bd, 0x00be, 0x00bf, 0x00c0, 0x00c1, 0x00c2, 0x00c3, 0x00c4, 0x00c5, 0x00c6,
      0x00c7, 0x00c8, 0x00c9, 0x00ca, 0x00cb, 0x00cc, 0x00cd, 0x00ce, 0x00cf, 0x00d0, 0x00d1, 0x00d2,
      0x00d3, 0x00d4, 0x00d5, 0x00d6, 0x00d7, 0x00d8, 0x00d9, 0x00da, 0x00db, 0x00dc, 0x00dd, 0x00de,
      0x00df, 0x00e0, 0x00e1, 0x00e2, 0x00e3, 0x00e4, 0x00e5, 0x00e6, 0x00e7, 0x00e8, 0x00e9, 0x00ea,
      0x00eb, 0x00ec, 0x00ed, 0x00ee, 0x00ef, 0x00f0, 0x00f1, 0x00f2, 0x00f3, 0x00f4, 0x00f5, 0x00f6,
      0x00f7, 0x00f8, 0x00f9, 0x00fa, 0x00fb, 0x00fc, 0x00fd, 0x00fe, 0x00ff, 0x0100, 0x0101, 0x0102,
      0x0103, 0x0104, 0x0105, 0x0106, 0x0107, 0x010c, 0x010d, 0x010e, 0x010f, 0x0110, 0x0111, 0x0112,
      0x0113, 0x0116, 0x0117, 0x0118, 0x0119, 0x011a, 0x011b, 0x011e, 0x011f, 0x0122, 0x0123, 0x012a,
      0x012b, 0x012e, 0x012f, 0x0130, 0x0131, 0x0136, 0x0137, 0x0139, 0x013a, 0x013b, 0x013c, 0x013d,
      0x013e, 0x0141, 0x0142, 0x0143, 0x0144, 0x0145, 0x0146, 0x0147, 0x0148, 0x014c, 0x014d, 0x0150,
      0x0151, 0x0152, 0x0153, 0x0154, 0x0155, 0x0156, 0x0157, 0x0158, 0x0159, 0x015a, 0x015b, 0x015e,
      0x015f, 0x0160, 0x0161, 0x0162, 0x0163, 0x0164, 0x0165, 0x016a, 0x016b, 0x016e, 0x016f, 0x0170,
      0x0171, 0x0172, 0x0173, 0x0178, 0x0179, 0x017a, 0x017b, 0x017c, 0x017d, 0x017e, 0x0192, 0x0218,
      0x0219, 0x02c6, 0x02c7, 0x02d8, 0x02d9, 0x02da, 0x02db, 0x02dc, 0x02dd, 0x2013, 0x2014, 0x2018,
      0x2019, 0x201a, 0x201c, 0x201d, 0x201e, 0x2020, 0x2021, 0x2022, 0x2026, 0x2030, 0x2039, 0x203a,
      0x2044, 0x20ac, 0x2122, 0x2202, 0x2206, 0x2211, 0x2212, 0x221a, 0x2260, 0x2264, 0x2265, 0x25ca,
      0xf6c3, 0xfb01, 0xfb02
  };

  private int fixedWidth;
  private char[] chars;
  private short[] widths;
  private SingleByteEncoder encoder;
  private String fontName;
  private short ascender;
  private short descender;
  private short lineGap;

  /**
   * @constructor CoreLatinFont
   * A fixed pitch font: every glyph is width wide.
   */
  protected CoreLatinFont(int width, SingleByteEncoder encoder, long uid, String fontName,
                          short ascender, short descender, short lineGap) {
    // fixedWidth is set after this(...) and is read only when chars is null.
    this(null, null, encoder, uid, fontName, ascender, descender, lineGap);
    this.fixedWidth = width;
  }

  /**
   * @constructor CoreLatinFont
   * A proportional Latin font, widths in the order of latinChars.
   */
  protected CoreLatinFont(short[] widths, SingleByteEncoder encoder, long uid, String fontName,
                          short ascender, short descender, short lineGap) {
    this(latinChars, widths, encoder, uid, fontName, ascender, descender, lineGap);
  }

  /**
   * @constructor CoreLatinFont
   * A font whose glyphs are chars (ascending), widths in the same order.
   */
  protected CoreLatinFont(char[] chars, short[] widths, SingleByteEncoder encoder, long uid,
                          String fontName, short ascender, short descender, short lineGap) {
    super(encoder, uid);
    this.chars = chars;
    this.widths = widths;
    this.encoder = encoder;
    this.fontName = fontName;
    this.ascender = ascender;
    this.descender = descender;
    this.lineGap = lineGap;
  }

  /**
   * @method getGlyphWidth
   * Characters that the encoding can't hold are left out of the text, and so have no width;
   * the no-break space and the soft hyphen are drawn with the space and hyphen glyphs.
   */
  @Override
  public int getGlyphWidth(char c) {
    // This test comes before the fixed-pitch test, so a character the encoder maps to 0 has width
    // 0 in every font.
    if (encoder.encode(c) == 0) {
      return 0;
    }
    // Only the fixed-pitch constructor leaves chars null.
    if (chars == null) {
      return fixedWidth;
    }
    // latinChars holds neither 0x00a0 nor 0x00ad, so these must be mapped before the search or
    // they would get width 0.
    if (c == '\u00a0') {
      c = ' ';
    } else if (c == '\u00ad') {
      c = '-';
    }
    // A binary search needs chars in ascending order with widths in the same order. A character
    // not in chars gets width 0.
    int i = Arrays.binarySearch(chars, c);
    return i < 0 ? 0 : widths[i];
  }

  /**
   * @method getAscender
   */
  @Override
  public short getAscender() {
    return ascender;
  }

  /**
   * @method getDescender
   */
  @Override
  public short getDescender() {
    return descender;
  }

  /**
   * @method getLineGap
   */
  @Override
  public short getLineGap() {
    return lineGap;
  }

  /**
   * @method getLineBreaker
   */
  @Override
  public LineBreaker getLineBreaker() {
    return LineBreaker.getLatin();
  }

  /**
   * @method getName
   */
  @Override
  public String getName() {
    return fontName;
  }

  /**
   * @method getRequiredPdfObjects
   */
  @Override
  public int getRequiredPdfObjects() {
    // Just the font dictionary: no descriptor, widths or font program are written for a standard
    // font.
    return 1;
  }

  /**
   * @method draw
   */
  @Override
  public void draw(DocumentWriter writer) {
    writer.writeBeginObject();
    writer.writeDictionaryOpen();
    writer.writeName(Font.getTypeKey());
    writer.writeName(Font.getFontValue());
    writer.writeName(Font.getSubtypeKey());
    writer.writeName(Font.text_Type1);
    writer.writeName(Font.text_BaseFont);
    writer.writeName(fontName);
    // The encoder writes its encoding entry inside the font dictionary, so it must come before the
    // close.
    encoder.drawEncoding(writer);
    writer.writeDictionaryClose();
    writer.writeEndObject();
  }

  /**
   * @class FontSpecificEncoder
   * The built-in encoding of a symbolic font: a character is the code of its glyph.
   */
  static final class FontSpecificEncoder extends SingleByteEncoder {

    FontSpecificEncoder(char[] codes) {
      super(identity(codes), 255, true);
    }

    private static int[] identity(char[] codes) {
      int[] table = new int[256];
      // Codes not listed map to 0xFFFF. Each code must be below 256, or the store below goes out
      // of the table.
      Arrays.fill(table, 0xFFFF);
      for (int i = 0; i < codes.length; i++) {
        // Each listed code maps to itself.
        table[codes[i]] = codes[i];
      }
      return table;
    }
  }

}
