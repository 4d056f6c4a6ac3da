/*
 * Builds two lookup tables from a font's cmap table: toUnicode, indexed by character code and
 * holding a glyph index, and toGlyph, indexed by glyph index and holding a character code. The
 * constructor scans the encoding records and loads any platform 1, encoding 0 subtable whose
 * format is 0. It then loads one platform 3 subtable, preferring encoding 1 and falling back to
 * encoding 0, with the format 4 reader. Both readers feed mapChar, so later writes override
 * earlier ones. It throws GeneratorException when neither kind of record was found, and the
 * getters hand the arrays out directly.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

import java.util.ArrayList;

public class CmapFormat4Table 
    extends FontTableReader
{
    private static String errorMessage = unscramble(toScrambledChars(""));

    /**
     * Indexed by character code (0..65535); holds the glyph index last mapped to that code.
     */
    private char[] toUnicode;
    /**
     * Sized to the glyph count; holds the character code last mapped to each glyph, zero where
     * none was.
     */
    private char[] toGlyph;

    CmapFormat4Table(int numGlyphs, RandomAccessSource rAccess, byte[] fontBytes, int tableStart) {
    
        super(rAccess, fontBytes, tableStart);
        
        toUnicode = new char[65536];
        toGlyph = new char[numGlyphs];
        
        // Each encoding record is 8 bytes starting at offset 4: platform id at +4, encoding id at
        // +6, 32-bit subtable offset at +8. Only record indexes are kept here, and records of any
        // other platform are ignored.
        int tableCount = readUShort(2);
        ArrayList unicodeTables = new ArrayList();
        ArrayList windowsTables = new ArrayList();
        int i = 0;
        while (i < tableCount)
        {
            Integer encodingTableOffset = new Integer(i);
            if (this.readUShort((i * 8) + 4) == 3) 
            {
                windowsTables.add(encodingTableOffset);
            }
            else if (this.readUShort((i * 8) + 4)== 1) 
            {
                unicodeTables.add(encodingTableOffset);
            }
            i++;
        }
        
        int macTableStart = -1;
        int winTableStart = -1;
        int fallbackTableStart = -1;
        
        // look first for Mac unicode tables
        i = 0;
        while (i < unicodeTables.size()) {
            int index = ((Integer)unicodeTables.get(i)).intValue();
            // macTableStart is set whenever the encoding id is 0, even when the format is not 0,
            // so such a record still prevents the exception at the end; with several matching
            // records the last offset stays.
            if (this.readUShort((index * 8) + 6) == 0) {
                macTableStart = this.readInt32((index*8) + 8);
                int format = this.readUShort(macTableStart);
                if (format == 0) {
                    this.loadFormat0(macTableStart);
                }
            }
            i++;
        }

        
        // next look for windows tables
       i = 0;
       while (i < windowsTables.size()) {
            int index = ((Integer)windowsTables.get(i)).intValue();
            
            int windowsId = this.readUShort((index * 8) + 6);
            // The first encoding 1 record ends the scan; encoding 0 records seen before it only
            // set the fallback, and the last of them wins.
            if (windowsId == 1) {
                winTableStart = this.readInt32((index * 8) + 8);
                break;
            }            
            else 
            if (windowsId == 0) {
                fallbackTableStart = this.readInt32((index * 8) + 8);
            }            
            i++;
        }
        
        // An offset of zero, or none found (-1), falls back; for example, records [enc 0 at 200]
        // alone give winTableStart 200.
        if (winTableStart <= 0) {
            winTableStart = fallbackTableStart;
        }
         
        if (winTableStart > 0) {
             this.loadFormat4(winTableStart);
        }
        
        // Throws only when no platform 1 encoding 0 record and no usable platform 3 record was
        // found.
        if (winTableStart < 0  &&  macTableStart < 0) {
            throw new GeneratorException(errorMessage);
        }        
     }

    /**
     * A glyph index of 0 or 0xFFFF, or one at or past numGlyphs, still lands in toUnicode but is
     * not recorded in toGlyph; a glyph reached from several codes keeps the last code.
     */
    private void mapChar(char charCode, char glyphIndex) {
      
       this.toUnicode[charCode] = glyphIndex;
       if (glyphIndex > 0  &&  glyphIndex < 0xffff  &&  glyphIndex < toGlyph.length) {
           toGlyph[glyphIndex] = charCode;
       }
    }
     
    private void loadFormat0(int tableStart) {

        // The format 0 body is 256 one-byte glyph indexes after the 6-byte header (format, length,
        // language), mapping codes 0 to 255.
        int glyphCount = 256;
        int entriesStart = tableStart + 6;
       
        int i = 0;
        do {
            this.mapChar((char)i, (char)readUnsignedByte(entriesStart + i));   
        } while (++i < glyphCount);            
    }

    // walks the segments of a format 4 subtable; i is the byte offset of the current segment
    private void loadFormat4(int tableStart) {
        
        // The four parallel arrays each hold segCountX2 bytes, one 16-bit word per segment;
        // endCode starts 14 bytes into the subtable.
        int segCountX2 = this.readUShort(tableStart + 6);
        int endCodeStart = (tableStart + 14);
        int startCodeStart = endCodeStart + segCountX2 + 2; // skip the reserved pad
        int idDeltaStart = startCodeStart + segCountX2;
        int idRangeOffsetStart = idDeltaStart + segCountX2;
    
        int i = 0, misMatch = 1;
        while (i < segCountX2) {
            int startCode = readUShort(startCodeStart + i);
            int endCode   = readUShort(endCodeStart + i);
            int idDelta   = 0x10000 - readUShort(idDeltaStart + i); // 2's complement adjustment per the spec.
            int idRangeOffset = readUShort(idRangeOffsetStart + i);
            if (idRangeOffset == 0) {

                // mustTest alternates, so the endCode check runs before every mapping, starting
                // with misMatch = 1. The loop therefore maps startCode..endCode inclusive, and
                // nothing when startCode > endCode.
                int j = startCode, mustTest = misMatch;
                do {
                    if (mustTest != 0) {
                        if (j > endCode) break;
                        mustTest = 0;
                    }
                    else {
                        // The char cast wraps modulo 65536, so j - idDelta equals j plus the raw
                        // delta: a raw 3 gives idDelta 65533, and code 65 maps to (char)(65 -
                        // 65533) = 68.
                        mapChar((char)j, (char)(j - idDelta));                                
                        j++;
                        mustTest = 1;
                    }
                } while (true);                    
            }
            else {
                int j = startCode, mustTest = misMatch;
               
                // A start code above 0xFFFE ends the whole walk, not just this segment, so any
                // segments after it are skipped.
                if (j > 0xfffe)
                    return;
                
                do {
                    if (mustTest != 0) {
                        if (j > endCode) break;
                        mustTest = 0;
                    }
                    else {
                        // The glyph word is addressed relative to this segment's own idRangeOffset
                        // entry (idRangeOffsetStart + i): with i = 4, idRangeOffset = 10 and j =
                        // startCode + 3 it reads at idRangeOffsetStart + 20. The word read there
                        // becomes the glyph index.
                        int glyphIndex =  idRangeOffsetStart + idRangeOffset + ((j - startCode) * 2) + i;
                        int mapToGlyph = readUShort(glyphIndex);
                        mapChar((char)j, (char)mapToGlyph);                                
                        j++;
                        mustTest = 1;
                    }
                } while (true);                    

            }
            i += 2;
        }
    }

    private static char[] toScrambledChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 89;        
        return chars;
    }
    
    /**
     * XORs each char in place with a key chosen by its position modulo 5, then returns the
     * interned String; toScrambledChars first applies one extra XOR, and only to single-character
     * input.
     */
    private static String unscramble(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; i ++) {
            switch (i % 5) {
                case 0 : chars[i] ^= 73; break;
                case 1 : chars[i] ^= 74; break;
                case 2 : chars[i] ^= 41; break;
                case 3 : chars[i] ^= 41; break;
                default : chars[i] ^= 89; break;
            }
        }
        
        return new String(chars).intern();
    }

    /**
     * Returns the live array, so changes made by callers show up in this table.
     */
    public char[] getToUnicode() {
        return toUnicode;
    }

    public char[] getToGlyph() {
        return toGlyph;
    }

}
