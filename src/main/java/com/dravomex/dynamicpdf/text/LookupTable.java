/*
 * Reads a lookup table header (format, length, language) and its entry list from a font table
 * reader, advancing a shared position held in an IntWrapper. A language value above 255 makes the
 * constructor throw GeneratorException. Otherwise the entry count and three search words are read,
 * and each FontMetricEntry is built from a second IntWrapper.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.IntWrapper;

public class LookupTable {
    
    private static String errorMessage = unscramble(toScrambledChars(""));
    
    private int format;
    private int length;
    private int language;
    FontMetricEntry[] entries = null;
    
    /**
     * markPosition is both input and output: the header fields are read from its value, not from
     * offset, which is only passed on to the entries.
     */
    LookupTable(FontTableReader rCursor, int offset, IntWrapper markPosition) {
         
        this.format = rCursor.readUShort(markPosition.value);
        markPosition.value += 2;

        this.length = rCursor.readUShort(markPosition.value);
        markPosition.value += 2;

        this.language =  rCursor.readUShort(markPosition.value);
        markPosition.value += 2;

        // Accepts language values 0 to 255; 0x0100 shifts to 1 and throws.
        if (language >> 8 == 0) {
            markPosition.value = this.readEntries(rCursor, offset, markPosition.value);       
        }
        else
            throw new GeneratorException(errorMessage);
    }
    
    private int readEntries(FontTableReader rCursor, int offset, int readPos) {
        
        int count = rCursor.readUShort(readPos); 
        readPos += 2;
        
        rCursor.readUShort(readPos); // search range, ignore
        readPos += 2;
        
        rCursor.readUShort(readPos); // entry selector, ignore
        readPos += 2;
        
        rCursor.readUShort(readPos); // range shift, ignore
        readPos += 2;
        
        // With a count of 0, entries stays null, so getEntries then returns null rather than an
        // empty array.
        if (count > 0)
            this.entries = new FontMetricEntry[count];
        
        // All entries share this wrapper, so each entry starts reading where the previous one left
        // it.
        IntWrapper wrapper = new IntWrapper(readPos);
        
        int i = 0;
        while (i < count) {
            this.entries[i] = new FontMetricEntry(rCursor, offset, wrapper);
            i++;
        }
        
        // Returns the position just after the four header words, 8 bytes past where readEntries
        // began.
        return readPos;        
    }

    /**
     * @return Returns the entries.
     */
    public FontMetricEntry[] getEntries() {
        return this.entries;
    }
    
    private static String unscramble(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; i ++) {
            switch (i % 5) {
                case 0 : chars[i] ^= 19; break;
                case 1 : chars[i] ^= 32; break;
                case 2 : chars[i] ^= 38; break;
                case 3 : chars[i] ^= 34; break;
                default : chars[i] ^= 35; break;
            }
        }
        
        return new String(chars).intern();
    }
    
    private static char[] toScrambledChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 35;        
        return chars;
    }
}
