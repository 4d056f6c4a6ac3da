/*
 * Produces the bytes of a CMap stream in a growable buffer: a fixed prefix, one "<glyph>
 * <unicode>" line per included glyph, and a fixed suffix. The mapping count is written afterwards
 * into reserved digits of the prefix. All building happens in the constructor; draw then writes
 * the buffered bytes as a compressed stream object followed by a second object.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Builds a ToUnicode CMap stream that maps the included glyph ids to Unicode values.
 */
public class ToUnicodeCMap
{
    // wrapper stream for the cmap.
    // the CMap up to the bfchar block; the entry count is patched in at lengthPosition
    private static byte[] prefixBytes = new byte[] {
        47, 67, 73, 68, 73, 110, 105, 116, 32, 47, 80, 114, 111, 99, 83, 101, 116, 32, 102, 105,
        110, 100, 114, 101, 115, 111, 117, 114, 99, 101, 32, 98, 101, 103, 105, 110, 10, 49, 50, 32,
        100, 105, 99, 116, 32, 98, 101, 103, 105, 110, 10, 98, 101, 103, 105, 110, 99, 109, 97, 112,
        10, 47, 67, 73, 68, 83, 121, 115, 116, 101, 109, 73, 110, 102, 111, 32, 60, 60, 47, 82,
        101, 103, 105, 115, 116, 114, 121, 32, 40, 65, 100, 111, 98, 101, 41, 47, 79, 114, 100, 101,
        114, 105, 110, 103, 32, 40, 85, 67, 83, 41, 47, 83, 117, 112, 112, 108, 101, 109, 101, 110,
        116, 32, 48, 62, 62, 32, 100, 101, 102, 10, 47, 67, 77, 97, 112, 78, 97, 109, 101, 32,
        47, 65, 100, 111, 98, 101, 45, 73, 100, 101, 110, 116, 105, 116, 121, 45, 85, 67, 83, 32,
        100, 101, 102, 10, 47, 67, 77, 97, 112, 84, 121, 112, 101, 32, 50, 32, 100, 101, 102, 10,
        49, 32, 98, 101, 103, 105, 110, 99, 111, 100, 101, 115, 112, 97, 99, 101, 114, 97, 110, 103,
        101, 10, 60, 48, 48, 48, 48, 62, 32, 60, 70, 70, 70, 70, 62, 10, 101, 110, 100, 99,
        111, 100, 101, 115, 112, 97, 99, 101, 114, 97, 110, 103, 101, 10, 32, 32, 32, 32, 32, 32,
        32, 32, 48, 32, 98, 101, 103, 105, 110, 98, 102, 99, 104, 97, 114, 10
    };
    
    private static byte[] suffixBytes = new byte[] {
        101, 110, 100, 98, 102, 99, 104, 97, 114, 10, 101, 110, 100, 99, 109, 97, 112, 10, 67, 77,
        97, 112, 78, 97, 109, 101, 32, 99, 117, 114, 114, 101, 110, 116, 100, 105, 99, 116, 32, 47,
        67, 77, 97, 112, 32, 100, 101, 102, 105, 110, 101, 114, 101, 115, 111, 117, 114, 99, 101, 32,
        112, 111, 112, 10, 101, 110, 100, 10, 101, 110, 100, 10
    };
    
    // number of mappings written
    private int entryCount = 0;
    
    // storage to write out, and output parameters
    private byte[] buffer = new byte[2048];
    private int position = 0;
    /**
     * Kept equal to buffer.length; grow updates both together.
     */
    private int capacity = buffer.length;
    
    /**
     * Index of the last digit of the count inside the prefix; valid because the prefix is written
     * first, at position 0.
     */
    private static int lengthPosition = 242;
    private static byte[] typeKey = new byte[] {76, 101, 110, 103, 116, 104};
    private static byte[] filterKey = new byte[] {70, 105, 108, 116, 101, 114};
    private static byte[] lengthKey = new byte[] {70, 108, 97, 116, 101, 68, 101, 99, 111, 100, 101};
    
    // glyph information
    private boolean[] includedGlyphs;
    
    // writes a mapping for every included glyph
    public ToUnicodeCMap(boolean[] includedGlyphs, char[] glyphToUnicode) {

        this.includedGlyphs = includedGlyphs;
        this.writeBytes(prefixBytes);
                
        // Starts at glyph 1. glyphToUnicode must be at least as long as includedGlyphs, since it
        // is indexed by each included glyph id.
        char glyphId = 1; // skip the notdef glyph
        while (glyphId < includedGlyphs.length) {
            if (includedGlyphs[glyphId] == true) {
                writeMapping(glyphId, glyphToUnicode[glyphId]);
            }
            glyphId++;
        }
        
        // Runs after all mappings, so entryCount is final.
        this.writeEntryCount();
        this.writeBytes(suffixBytes);
    }
       
    // patches the decimal digits of the entry count into the prefix
    private void writeEntryCount() {
                
        // Digits are written right to left, ending at lengthPosition: a count of 137 puts '7' at
        // 242, '3' at 241 and '1' at 240. At most five digits fit, so counts of 100000 or more
        // keep only their lower five.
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

    /**
     * Writes value as four uppercase hex digits in angle brackets, 6 bytes in all; for example,
     * 0x1A becomes <001A>. Each digit call masks the shifted value to its low nibble.
     */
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
        
        // 14 bytes covers two 6-byte hex codes, the space and the newline. It is ensured up front
        // because writeHex4 writes into buffer without its own capacity check.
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
        // Only the last decimal digit of the value is used, which lets writeEntryCount pass the
        // running quotient.
        digit %= 10;
        buffer[pos] = (byte)('0' + digit);
    }
    
    void writeBytes(byte[] source) {
        this.ensureCapacity(source.length);
        System.arraycopy(source, 0, buffer, position, source.length);
        position += source.length;
    }
    
    void grow() {

        // Quadruples capacity, so 2048 becomes 8192; the old buffer.length bytes are copied
        // across.
        capacity *= 4;
        byte[] temp = new byte[capacity];
        System.arraycopy(buffer, 0, temp, 0, buffer.length);
        buffer = temp;
    }

    void ensureCapacity(int additional) {

        // Repeats growth until the free space fits, so a large request can grow the buffer several
        // times.
        while (capacity - position < additional) {
            grow();
        }
    }

    int size() {
        return position;
    }
    
    /**
     * Writes a dictionary holding typeKey with a reference to wtr.getObjectNumber(1), plus the
     * filterKey and lengthKey names. It follows this with the stream, which holds only the first
     * position bytes of the buffer. The value returned by writeStreamWithCompression is then
     * passed to onSectionIndex inside a second object.
     */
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
