package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Builds a ToUnicode CMap stream that maps the included glyph ids to Unicode values.
 */
public class ToUnicodeCMap
{
    // wrapper stream for the cmap.
    private static byte[] prefixBytes = new byte[] {}; 
    
    private static byte[] suffixBytes = new byte[] {}; 
    
    // number of mappings written
    private int entryCount = 0;
    
    // storage to write out, and output parameters
    private byte[] buffer = new byte[2048];
    private int position = 0;
    private int capacity = buffer.length;
    
    private static int lengthPosition = 242;
    private static byte[] typeKey = new byte[] {  };
    private static byte[] filterKey = new byte[] { };
    private static byte[] lengthKey = new byte[] { };
    
    // glyph information
    private boolean[] includedGlyphs;
    
    // writes a mapping for every included glyph
    public ToUnicodeCMap(boolean[] includedGlyphs, char[] glyphToUnicode) {

        this.includedGlyphs = includedGlyphs;
        this.writeBytes(prefixBytes);
                
        char glyphId = 1; // skip the notdef glyph
        while (glyphId < includedGlyphs.length) {
            if (includedGlyphs[glyphId] == true) {
                writeMapping(glyphId, glyphToUnicode[glyphId]);
            }
            glyphId++;
        }
        
        this.writeEntryCount();
        this.writeBytes(suffixBytes);
    }
       
    // patches the decimal digits of the entry count into the prefix
    private void writeEntryCount() {
                
        int value = entryCount;
        writeDigitAt(lengthPosition, value);
        
        value /= 10;
        if (value != 0) {
            writeDigitAt(lengthPosition - 1, value);
            value /= 10;
            if (value != 0) {
                writeDigitAt(lengthPosition - 2, value);
                value /= 10;
                if (value != 0) {
                    writeDigitAt(lengthPosition - 3, value);
                    value /= 10;
                    if (value != 0) {
                        writeDigitAt(lengthPosition - 4, value);
                    }
                }
            }
        }
    }

    private void writeHex4(char value) {
        buffer[position++] = (byte)'<';
        this.writeHexDigit((int)(value >> 12));
        this.writeHexDigit((int)(value >> 8));
        this.writeHexDigit((int)(value >> 4));
        this.writeHexDigit((int)(value));
        buffer[position++] = (byte)'>';        
    }
    
    private void writeMapping(char glyphId, char unicodeValue) {

        ++entryCount;
        
        this.ensureCapacity(14);
        
        writeHex4(glyphId);
        buffer[position++] = (byte)' ';
        writeHex4(unicodeValue);
        buffer[position++] = (byte)0x0a;        
    }
    private void writeHexDigit(int digit) {
        digit &= 0x0f;
        if (digit < 10) {
            buffer[position++] = (byte)('0' + digit);
        }
        else {
            buffer[position++] = (byte)('A' + (digit - 10));  
        }
    }
    
    private void writeDigitAt(int pos, int digit) {
        digit %= 10;
        buffer[pos] = (byte)('0' + digit);
    }
    
    void writeBytes(byte[] source) {
        this.ensureCapacity(source.length);
        System.arraycopy(source, 0, buffer, position, source.length);
        position += source.length;
    }
    
    void grow() {

        capacity *= 4;
        byte[] temp = new byte[capacity];
        System.arraycopy(buffer, 0, temp, 0, buffer.length);
        buffer = temp;
    }

    void ensureCapacity(int additional) {

        while (capacity - position < additional) {
            grow();
        }
    }

    int size() {
        return position;
    }
    
    public void draw(DocumentWriter wtr) {
        
        wtr.writeBeginObject();        
        wtr.writeDictionaryOpen();
        
        wtr.writeName(typeKey);
        wtr.writeReference(wtr.getObjectNumber(1));
        
        wtr.writeName(filterKey);
        
        wtr.writeName(lengthKey);
        
        wtr.writeDictionaryClose();                
        
        int patched = wtr.writeStreamWithCompression(buffer, position);
        
        wtr.writeEndObject();        

        wtr.writeBeginObject();        
        wtr.onSectionIndex(patched);
        wtr.writeEndObject();        
    }
}
