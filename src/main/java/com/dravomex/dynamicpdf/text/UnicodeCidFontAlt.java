/*
 * Writes the same three-object Type 0 font as UnicodeCidFont, but with its own strings and a wider
 * bounding box. draw emits the Type0 dictionary, then the CIDFontType2 dictionary with system info
 * and widths, then a font descriptor, and getRequiredPdfObjects reports that count of 3. All the
 * metrics are constants, and getGlyphWidth picks 500 or 1000 by character range without reading
 * any font data.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * <p>Type 0 font with a CID descendant font of fixed glyph widths.</p>
 */

public class UnicodeCidFontAlt extends Font {
    /**
     * Decoded at class load: index 0 is the Registry text, index 1 the Ordering text, and index 2
     * the value getName returns.
     */
    private static String[] strings = {decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars(""))};
    /**
     * Used as the BaseFont name of both the Type0 and the CIDFontType2 dictionary.
     */
    private static byte[] baseFont = {};
    /**
     * Used as the Encoding name in the Type0 dictionary.
     */
    private static byte[] encodingName = {};
    private String fontName = strings[2];

    public UnicodeCidFontAlt() {
        super(Encoder.getUnicode());
    }

    /**
     * Each char is XORed with a key cycling every five positions, so running the same keys again
     * restores the input.
     */
    private static String decodeString(char[] value) {
        int length = value.length;
        for(int j = 0; length > j; j++) {
            char c = value[j];
            int key;
            switch(j % 5) {
            case 0:
                key = 73;
                break;
            case 1:
                key = 32;
                break;
            case 2:
                key = 97;
                break;
            case 3:
                key = 126;
                break;
            default:
                key = 13;
                break;
            }
            value[j] = (char)(key ^ c);
        }
        return new String(value).intern();
    }

    /**
     * Only a one-char string gets an extra XOR here; any other length is passed on unchanged.
     */
    private static char[] stringToChars(String b) {
        char[] value = b.toCharArray();
        if(value.length == 1) {
            value[0] ^= 0xd;
        }
        return value;
    }

    /** {@inheritDoc} */
    @Override
    public void draw(DocumentWriter writer) {
        // The first object is the Type0 dictionary; its DescendantFonts array holds one reference
        // obtained from writer.getObjectNumber(1).
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(Resource.text_Font);
        writer.writeName(Resource.text_SubType);
        writer.writeName(text_Type0);
        writer.writeName(text_BaseFont);
        writer.writeName(baseFont);
        writer.writeName(text_Encoding);
        writer.writeName(encodingName);
        writer.writeName(text_DescendantFonts);
        writer.writeArrayOpen();
        writer.writeReference(writer.getObjectNumber(1));
        writer.writeArrayClose();
        writer.writeDictionaryClose();
        writer.writeEndObject();
        // The second object is the CIDFontType2 dictionary, whose inline CIDSystemInfo has
        // Supplement 0.
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(Resource.text_Font);
        writer.writeName(Resource.text_SubType);
        writer.writeName(text_CIDFontType2);
        writer.writeName(text_BaseFont);
        writer.writeName(baseFont);
        writer.writeName(text_CIDSystemInfo);
        writer.writeDictionaryOpen();
        writer.writeName(text_Registry);
        writer.writeText(strings[0]);
        writer.writeName(text_Ordering);
        writer.writeText(strings[1]);
        writer.writeName(text_Supplement);
        writer.writeNumber0();
        writer.writeDictionaryClose();
        writer.writeName(text_FontDescriptor);
        writer.writeReference(writer.getObjectNumber(1));
        // A one-byte name is followed by a widths array in first-last-width form: CIDs 1 to 95 and
        // 13648 to 13742, 95 CIDs each, get 500, while DW sets 1000 for the rest.
        writer.writeName((byte) 87);
        writer.writeArrayOpen();
        writer.writeNumber1();
        writer.writeNumber(95);
        writer.writeNumber(500);
        writer.writeNumber(13648);
        writer.writeNumber(13742);
        writer.writeNumber(500);
        writer.writeArrayClose();
        writer.writeName(text_DW);
        writer.writeNumber(1000);
        writer.writeDictionaryClose();
        writer.writeEndObject();
        // The third object is the FontDescriptor; this box is 1015 − (−160) = 1175 units wide and
        // 888 − (−249) = 1137 high.
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(text_FontDescriptor);
        writer.writeName(text_FontBBox);
        writer.writeArrayOpen();
        writer.writeNumber(-160);
        writer.writeNumber(-249);
        writer.writeNumber(1015);
        writer.writeNumber(888);
        writer.writeArrayClose();
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    /** {@inheritDoc} */
    @Override
    public short getAscender() {
        return (short)880;
    }

    /** {@inheritDoc} */
    @Override
    public short getDescender() {
        return (short)-120;
    }

    /** {@inheritDoc} */
    @Override
    public int getGlyphWidth(char c) {
        // Example: ' ' (32) and 'z' (122) give 500, while a tab (9) or U+3042 gives 1000.
        return c <= 255 && c >= 32?500:1000;
    }

    /** {@inheritDoc} */
    @Override
    public LineBreaker getLineBreaker() {
        return LineBreaker.getUniversal();
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        return this.fontName;
    }

    /** {@inheritDoc} */
    @Override
    public int getRequiredPdfObjects() {
        // This must match the three begin/end object pairs written by draw.
        return 3;
    }

    /** {@inheritDoc} */
    @Override
    public short getLineAscent() {
        // Ascent and descent reuse 880 and -120, so a line spans 1000 units.
        return this.getAscender();
    }

    /** {@inheritDoc} */
    @Override
    public short getLineDescent() {
        return this.getDescender();
    }

    /** {@inheritDoc} */
    @Override
    public short getXHeight() {
        return (short)102;
    }

    /** {@inheritDoc} */
    @Override
    public short getStemV() {
        return (short)250;
    }

    /** {@inheritDoc} */
    @Override
    public short getItalicAngleValue() {
        return (short)0;
    }

    /** {@inheritDoc} */
    @Override
    public short getMissingWidth() {
        return (short)0;
    }
}
