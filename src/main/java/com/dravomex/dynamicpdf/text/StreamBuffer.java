/*
 * Growable big-endian byte buffer for assembling output, paired with per-glyph bookkeeping:
 * usedGlyphs is kept as given, and glyphOffsets starts with -1 for every glyph. writeByte,
 * writeShort, writeBytes and writeRange each call ensureCapacity before storing. advance and pad4
 * move the write position without storing, leaving zero bytes. The result leaves either as a
 * compressed stream object through a DocumentWriter, followed by a second object that passes the
 * stream's object number to onSectionIndex, or raw to an OutputStream.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.IOException;
import java.io.OutputStream;

class StreamBuffer 
{  
    private boolean[] usedGlyphs;

    private int[] glyphOffsets;
    
    private int startOffset;
    
    /**
     * Capacity starts here and only quadruples, so it is always a multiple of 4.
     */
    private static int initialCapacity = 32768;
    
    private int capacity;

    private byte[] buffer;
    
    /**
     * Next write position and count of bytes in use.
     */
    private int length;
    
    private static String [] strings = {decodeString(toCharArrayFixed("")),decodeString(toCharArrayFixed(""))};
    
    private static byte[] referenceKey = {76, 101, 110, 103, 116, 104};
    private static byte[] entryKey = {70, 105, 108, 116, 101, 114};
    private static byte[] entryValue = {70, 108, 97, 116, 101, 68, 101, 99, 111, 100, 101};
    private static byte[] lastKey = {83, 117, 98, 116, 121, 112, 101};

    private static String decodeString(char [] a)
    {
        for(int i=0, l=a.length; i<l; i++) a[i]=(char)(a[i] ^ (i % 5==0 ? 0x51 : i % 5==1 ? 0x7a : i % 5==2 ? 0x70 : i % 5==3 ? 0x4b : 0x7a));
        return new String(a).intern();
    }
    
    private static char[] toCharArrayFixed(String s)
    {
        char[] a = s.toCharArray();
        if (a.length == 1) a[0] ^= 0x7a;
        return a;
    }
    
    StreamBuffer(boolean[] usedGlyphs) 
    {
        int i = 0;
        this.length = 0;
        this.capacity = initialCapacity;
        this.buffer = new byte[capacity];
        this.usedGlyphs = usedGlyphs;
        // One slot per glyph in usedGlyphs; -1 means no offset has been recorded yet.
        this.glyphOffsets = new int[usedGlyphs.length];
        if (OpenTypeFontProgram.loopMode != 0 || i < glyphOffsets.length)
        {
            do
            {
                glyphOffsets[i] = -1;
                i++;
            }
            while (i < glyphOffsets.length);
        }
    }
    
    void grow() 
    {
        // Example: 32768 becomes 131072.
        capacity *= 4;
        byte[] newBuffer = new byte[capacity];
        System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
        buffer = newBuffer;
    }
    
    void writeByte(byte b) 
    {
        ensureCapacity(1);
        buffer[length++] = b;
    }

    void ensureCapacity(int requestedBytes) 
    {
        // Quadruples until the request fits; example: length 32000 needing 100000 has 768 free,
        // then 99072 after one growth, and fits only after a second growth to 524288.
        while (capacity - length < requestedBytes) 
        {
            grow();
        }
    }

    void writeTo(DocumentWriter documentWriter) 
    {
        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(referenceKey);
        // References the object number returned by getObjectNumber(1).
        documentWriter.writeReference(documentWriter.getObjectNumber(1));
        documentWriter.writeName(entryKey);
        documentWriter.writeName(entryValue);
        documentWriter.writeName(lastKey);
        documentWriter.writeName(strings[0]);
        documentWriter.writeDictionaryClose();
        int objectNumber = documentWriter.writeStreamWithCompression(buffer, buffer.length);
        documentWriter.writeEndObject();
        documentWriter.writeBeginObject();
        // The number returned by the compressed stream write goes to onSectionIndex inside a
        // separate object.
        documentWriter.onSectionIndex(objectNumber);
        documentWriter.writeEndObject();
    }
    
    void writeTo(OutputStream stream)
    {
        try
        {
            stream.write(buffer,0,buffer.length);
        }
        catch(IOException e)
        {
            // Wraps the IOException in an unchecked GeneratorException.
            throw new GeneratorException(strings[1] + e);
        }
    }

    void writeBytes(byte[] bytes) 
    {
        ensureCapacity(bytes.length);
        System.arraycopy(bytes, 0, buffer, length, bytes.length);
        length+=bytes.length;
    }
    
    void writeRange(byte[] bytes, int offset, int length) 
    {
        ensureCapacity(length);
        // The parameter length shadows the field, so this.length is the write position.
        System.arraycopy(bytes, offset, buffer, this.length, length);
        this.length += length;
    }
    
    void pad4() 
    {
        // Example: length 10 gives pad 2, so 12; length 12 gives pad 4, skipped. Because capacity
        // is a multiple of 4, the padded length never passes it.
        int pad = 4 - (length % 4);
        if (pad < 4) 
        {
            length+=pad;
        }
    }

    void writeShort(int i) 
    {
        ensureCapacity(2);
        // High byte first; only the low 16 bits of i are kept.
        buffer[length++] = (byte)(i >> 8);
        buffer[length++] = (byte)(i);
    }
    
    void advance(int i) 
    {
        ensureCapacity(i);
        length+=i;
    }

    byte[] getBuffer() 
    {
        return buffer;
    }
    
    void setStartOffset(int startOffset) 
    {
        this.startOffset = startOffset;
    }

    boolean[] getUsedGlyphs() 
    {
        return this.usedGlyphs;
    }

    int[] getGlyphOffsets() 
    {
        return this.glyphOffsets;
    }

    int getLength() 
    {
        return this.length;
    }

    /**
     * Same value as getLength().
     */
    int getPosition() 
    {
        return length;
    }

    int getStartOffset() 
    {
        return startOffset;
    }
}
