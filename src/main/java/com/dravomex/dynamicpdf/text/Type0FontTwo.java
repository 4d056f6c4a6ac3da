/*
 * Describes a CID-keyed font with constant metrics that is written as three PDF objects: a Type0
 * font referencing a CIDFontType2 descendant, that descendant carrying CIDSystemInfo, a width
 * array and a default width, and a FontDescriptor with a fixed bounding box. The static
 * initializer builds its three strings by passing each entry through prepareChars and
 * decodeString; the first two fill CIDSystemInfo and the third is returned as the font name. Width
 * is chosen solely by whether the character code is above 255.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class Type0FontTwo
  extends Font
{
  /**
   * Index 0 is written as the Ordering value, index 1 as the Registry value and index 2 becomes
   * the name.
   */
  private static String[] cidStrings;
  private static byte[] baseFontName;

  private String name;

  static 
  {
    cidStrings = new String[]
    {
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars(""))
    };

    baseFontName = new byte[0];
  }
  
  public Type0FontTwo()
  {
    super(Encoder.getUnicode());
    name = cidStrings[2];
  }
  
  /**
   * XORs each character in place with the key picked by its index modulo 5, so index 9 uses keyN5;
   * the string built from the result is interned.
   */
  private static String decodeString(char[] encodedChars)
  {
    int keyN1 = 70;
    int keyN2 = 53;
    int keyN3 = 26;
    int keyN4 = 14;
    int keyN5 = 107;

    int len = encodedChars.length;

    for (int i = 0; len > i; i++)
    {
      char ch = encodedChars[i];

      int key;

      switch (i % 5)
      {
        case 0:
          key = keyN1;
          break;
        case 1:
          key = keyN2;
          break;
        case 2:
          key = keyN3;
          break;
        case 3:
          key = keyN4;
          break;
        default:
          key = keyN5;
          break;
      }

      encodedChars[i] = (char) (key ^ ch);
    }

    return (new String(encodedChars)).intern();
  }

  /**
   * A single character is XOR-ed with 107 here and then with keyN1 in decodeString; other lengths
   * are returned unchanged.
   */
  private static char[] prepareChars(String str)
  {
    char[] chars = str.toCharArray();

    if (chars.length == 1)
    {
      chars[0] ^= 107;
    }

    return chars;
  }

  /**
   * Emits three objects, the count getRequiredPdfObjects reports; each of the two references takes
   * its number from getObjectNumber(1).
   */
  @Override
  public void draw(DocumentWriter documentWriter)
  {
    documentWriter.writeBeginObject();

    documentWriter.writeDictionaryOpen();

    documentWriter.writeName(Resource.text_Type);
    documentWriter.writeName(Resource.text_Font);
    documentWriter.writeName(Resource.text_SubType);
    documentWriter.writeName(Font.text_Type0);
    documentWriter.writeName(Font.text_BaseFont);
    documentWriter.writeName(baseFontName);
    documentWriter.writeName(Font.text_Encoding);
    documentWriter.writeName(Font.text_UniJIS_UCS2_H);
    documentWriter.writeName(Font.text_DescendantFonts);

    documentWriter.writeArrayOpen();

    int objNum = documentWriter.getObjectNumber(1);

    documentWriter.writeReference(objNum);

    documentWriter.writeArrayClose();

    documentWriter.writeDictionaryClose();

    documentWriter.writeEndObject();

    documentWriter.writeBeginObject();

    documentWriter.writeDictionaryOpen();

    documentWriter.writeName(Resource.text_Type);
    documentWriter.writeName(Resource.text_Font);
    documentWriter.writeName(Resource.text_SubType);
    documentWriter.writeName(Font.text_CIDFontType2);
    documentWriter.writeName(Font.text_BaseFont);
    documentWriter.writeName(baseFontName);
    documentWriter.writeName(Font.text_CIDSystemInfo);

    documentWriter.writeDictionaryOpen();

    documentWriter.writeName(Font.text_Registry);
    documentWriter.writeText(cidStrings[1]);
    documentWriter.writeName(Font.text_Ordering);
    documentWriter.writeText(cidStrings[0]);

    documentWriter.writeName(Font.text_Supplement);
    documentWriter.writeNumber(2);

    documentWriter.writeDictionaryClose();

    documentWriter.writeName(Font.text_FontDescriptor);

    objNum = documentWriter.getObjectNumber(1);

    documentWriter.writeReference(objNum);

    documentWriter.writeName((byte)87);

    documentWriter.writeArrayOpen();

    documentWriter.writeNumber1();
    documentWriter.writeNumber(95);
    documentWriter.writeNumber(500);
    documentWriter.writeNumber(231);
    documentWriter.writeNumber(632);
    documentWriter.writeNumber(500);

    documentWriter.writeArrayClose();

    documentWriter.writeName(Font.text_DW);
    // Equals the 1000 getGlyphWidth gives for codes above 255.
    documentWriter.writeNumber(1000);

    documentWriter.writeDictionaryClose();

    documentWriter.writeEndObject();

    documentWriter.writeBeginObject();

    documentWriter.writeDictionaryOpen();

    documentWriter.writeName(Resource.text_Type);
    documentWriter.writeName(Font.text_FontDescriptor);
    documentWriter.writeName(Font.text_FontBBox);

    documentWriter.writeArrayOpen();

    // Bounding box as lower-left x, lower-left y, upper-right x, upper-right y, following the PDF
    // FontBBox layout.
    documentWriter.writeNumber(-123);
    documentWriter.writeNumber(-257);
    documentWriter.writeNumber(1001);
    documentWriter.writeNumber(910);

    documentWriter.writeArrayClose();

    documentWriter.writeDictionaryClose();

    documentWriter.writeEndObject();
  }

  /**
   * With getDescender's -143, ascender and descender span 1000 units.
   */
  @Override
  public short getAscender()
  {
    return 857;
  }

  @Override
  public short getDescender()
  {
    return -143;
  }

  @Override
  public int getGlyphWidth(char ch)
  {
    // Example: code 97 gives 500, code 20000 gives 1000, and 255 still gives 500.
    if (ch > 255)
    {
      return 1000;
    }
    else
    {
      return 500;
    }
  }

  @Override
  public LineBreaker getLineBreaker()
  {
    return LineBreaker.getUniversal();
  }

  @Override
  public String getName()
  {
    return name;
  }

  @Override
  public int getRequiredPdfObjects()
  {
    return 3;
  }

  /**
   * Delegates, so overriding getAscender also changes the font ascent.
   */
  @Override
  public short getFontAscent()
  {
    return getAscender();
  }

  @Override
  public short getFontDescent()
  {
    return getDescender();
  }

  @Override
  public short getUnderlinePosition()
  {
    return 102;
  }

  @Override
  public short getStrikeoutPosition()
  {
    return 250;
  }

  @Override
  public short getItalicAngle()
  {
    return 0;
  }

  @Override
  public short getSlantOffset()
  {
    return 0;
  }

}
