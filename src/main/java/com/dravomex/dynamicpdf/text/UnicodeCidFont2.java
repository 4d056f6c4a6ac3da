/*
 * Provides a Font with fixed metrics, built on the Unicode encoder, and writes itself as three PDF
 * objects. The first is a Type0 font dictionary whose DescendantFonts array references another
 * object. The second is a CIDFontType2 dictionary with CID system info, widths and a font
 * descriptor reference, and the third is a font descriptor holding the bounding box.
 * getRequiredPdfObjects returns 3 to match the three objects draw begins. Widths reported by
 * getGlyphWidth are set by character range, independent of the W array written to the PDF.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class UnicodeCidFont2 
    extends Font
{
    /**
     * Entries 0 and 1 are written as Registry and Ordering; entry 2 becomes the font name.
     */
    private static String[] cidInfoStrings = new String[] {
      unscramble(toScrambledChars(""))
    , unscramble(toScrambledChars(""))
    , unscramble(toScrambledChars(""))
    };

    private static byte[] baseFontName = new byte[] {};

    private static byte[] encodingName = new byte[] {};

    private String fontName = cidInfoStrings[2];

    /**
     * Encoder.getUnicode() supplies the encoder used for this font's text.
     */
    public UnicodeCidFont2() {
        super(Encoder.getUnicode());
    }

    private static String unscramble(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; i ++) {
            switch (i % 5) {
                case 0 : chars[i] ^= 4; break;
                case 1 : chars[i] ^= 105; break;
                case 2 : chars[i] ^= 12; break;
                case 3 : chars[i] ^= 67; break;
                default : chars[i] ^= 9; break;
            }
        }
        
        return new String(chars).intern();
    }
    
    private static char[] toScrambledChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 9;        
        return chars;
    }
    
    @Override
    public void draw(DocumentWriter wtr) {

        wtr.writeBeginObject();
        wtr.writeDictionaryOpen();
        
        wtr.writeName(Resource.text_Type);
        wtr.writeName(Resource.text_Font);
        
        wtr.writeName(Resource.text_SubType);
        wtr.writeName(Font.text_Type0);
        
        wtr.writeName(Font.text_BaseFont);
        wtr.writeName(baseFontName);
        
        wtr.writeName(Font.text_Encoding);
        wtr.writeName(encodingName);
        
        wtr.writeName(Font.text_DescendantFonts);
        
        wtr.writeArrayOpen();
        // Each reference in draw uses wtr.getObjectNumber(1); which object it resolves to depends
        // on the writer.
        wtr.writeReference(wtr.getObjectNumber(1));
        wtr.writeArrayClose();

        wtr.writeDictionaryClose();  // end of font dictionary 
        wtr.writeEndObject(); 

        wtr.writeBeginObject();
        wtr.writeDictionaryOpen();
        
        wtr.writeName(Resource.text_Type);
        wtr.writeName(Resource.text_Font);
        
        wtr.writeName(Resource.text_SubType);
        wtr.writeName(Font.text_CIDFontType2);
        
        wtr.writeName(Font.text_BaseFont);
        wtr.writeName(baseFontName);
        
        wtr.writeName(Font.text_CIDSystemInfo);
        
        wtr.writeDictionaryOpen();

        wtr.writeName(Font.text_Registry);
        wtr.writeText(cidInfoStrings[0]);
        
        wtr.writeName(Font.text_Ordering);
        wtr.writeText(cidInfoStrings[1]);
        
        wtr.writeName(Font.text_Supplement);
        // Supplement is fixed at 2.
        wtr.writeNumber(2);
        
        wtr.writeDictionaryClose();

        wtr.writeName(Font.text_FontDescriptor);
        wtr.writeReference(wtr.getObjectNumber(1));
        
        wtr.writeName((byte)'W');
        wtr.writeArrayOpen();

        // In PDF W-array syntax, "first last width" sets a range, so 814 939 500 gives every CID
        // from 814 to 939 a width of 500. The forms 7712 [500] and 7716 [500] set single CIDs, and
        // CIDs not listed use the DW of 1000.
        wtr.writeNumber1();
        wtr.writeNumber(95);
        wtr.writeNumber(500);
        wtr.writeNumber(814);
        wtr.writeNumber(939);
      
        wtr.writeNumber(500);
        wtr.writeNumber(7712);
        wtr.writeArrayOpen();
        wtr.writeNumber(500);
        wtr.writeArrayClose();
        wtr.writeNumber(7716);
        wtr.writeArrayOpen();
        wtr.writeNumber(500);
        wtr.writeArrayClose();
        
        wtr.writeArrayClose();

        wtr.writeName(Font.text_DW);
        wtr.writeNumber(1000);
        
        wtr.writeDictionaryClose();
        wtr.writeEndObject();

        wtr.writeBeginObject();
        wtr.writeDictionaryOpen();
        
        wtr.writeName(Resource.text_Type);
        wtr.writeName(Font.text_FontDescriptor);
        
        wtr.writeName(Font.text_FontBBox);
        wtr.writeArrayOpen();
        
        // The bounding box is llx lly urx ury in glyph space units; its top of 880 matches
        // getAscender.
        wtr.writeNumber( -25 );
        wtr.writeNumber( -254 );
        wtr.writeNumber( 1000 );
        wtr.writeNumber( 880 );
        
        wtr.writeArrayClose();
        
        wtr.writeDictionaryClose();
        wtr.writeEndObject();
    }

    @Override
    public short getAscender() {

        return 880;
    }

    @Override
    public short getDescender() {

        return -120;
    }

    @Override
    public int getGlyphWidth(char chr) {

        // Control characters below space and anything above 255 get 1000, the rest 500: 'A' gives
        // 500, while a tab or U+20AC gives 1000.
        if (chr > 255  ||  chr < ' ')
            return 1000;
        return 500;
    }

    @Override
    public LineBreaker getLineBreaker() {

        return LineBreaker.getUniversal();
    }

    @Override
    public String getName() {

        return fontName;
    }

    @Override
    public int getRequiredPdfObjects() {

        // Must stay equal to the number of writeBeginObject calls in draw.
        return 3;
    }

    @Override
    public short getLineAscent() {

        // Line metrics reuse the font's ascender and descender, 880 and -120.
        return getAscender();
    }

    @Override
    public short getLineDescent() {

        return getDescender();
    }

    @Override
    public short getXHeight() {

        return 102;
    }

    @Override
    public short getStemV() {

        return 250;
    }

    @Override
    public short getItalicAngleValue() {

        return 0;
    }

    @Override
    public short getMissingWidth() {

        return 0;    
    }
}
