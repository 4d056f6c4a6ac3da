/*
 * Models one numbered PDF indirect object. readFrom writes the object number's digits into a
 * writer's buffer and keeps that slice, and writeTo later emits the digits, ' 0 obj', the
 * ReferenceList body and 'endobj'. The offset value moves through propagateOffset, setOffset and
 * invalidate, and writeBody, writeReference and countLengths act differently once it reaches
 * 0x7fffff98. Each recursive walk into the reference list sets its own boolean flag first, so
 * re-entry during that walk returns at once. precedes orders objects by offset, then unsigned
 * mode, then sequence number.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

public class PdfIndirectObject
{

    /**
     * A new object has no number yet (referenceCount -1), mode 64, offset Integer.MIN_VALUE and an
     * empty ReferenceList; index becomes the sequence number that breaks ties in precedes.
     */
    PdfIndirectObject(int index)
    {
        offsetGuard = false;
        lengthGuard = false;
        writeGuard = false;
        bodyGuard = false;
        propagateGuard = false;
        freeGuard = false;
        countGuard = false;
        referenceCount = -1;
        mode = 64;
        dataOffset = 0;
        dataLength = 0;
        offset = 0x80000000;
        references = new ReferenceList();
        generation = 0;
        size = 0;
        sequenceNumber = index;
    }

    /**
     * Maps a byte to 0..255 so precedes ranks modes above 127 as larger.
     */
    private static int toUnsigned(byte b)
    {
        int ubyte = b;
        if(ubyte < 0)
            ubyte += 256;
        return ubyte;
    }

    /**
     * Reverses a repeating five-value XOR keyed by the char index modulo 5, in place, and returns
     * the interned string.
     */
    private static String decryptString(char data[])
    {
        int len = data.length;
        for(int i = 0; len > i; i++)
        {
            char c = data[i];
            int mask;
            switch(i % 5)
            {
            case 0: // '\0'
                mask = 5;
                break;

            case 1: // '\001'
                mask = 69;
                break;

            case 2: // '\002'
                mask = 98;
                break;

            case 3: // '\003'
                mask = 29;
                break;

            default:
                mask = 72;
                break;
            }
            data[i] = (char)(c ^ mask);
        }

        return (new String(data)).intern();
    }

    /**
     * A single-character key is XORed with 'H' before decoding.
     */
    private static char[] toKeyChars(String s)
    {
        char data[] = s.toCharArray();
        if(data.length == 1)
            data[0] ^= 'H';
        return data;
    }

    /**
     * Returns the size cached by the last computeSize call, or 0 before any call.
     */
    int getLength()
    {
        return size;
    }

    void setGeneration(int generation)
    {
        this.generation = generation;
    }

    /**
     * Hands the object number to the reference list's register.
     */
    void registerInTable(PdfDocumentWriter writer)
    {
        references.register(writer, referenceCount);
    }

    /**
     * offset here is the object number. It is stored, at least 10 bytes are reserved in the writer
     * (enough for the digits of any non-negative int), and the digits are written there. The
     * object keeps the writer's array together with the start and length of those digits, so
     * writeData and copyTo read them back from that array.
     */
    void readFrom(PdfDocumentWriter writer, int offset)
    {
        referenceCount = offset;
        writer.ensureCapacity(10);
        data = writer.getBuffer();
        dataOffset = writer.getBufferPosition();
        writer.writeIntegerDigits(offset);
        dataLength = writer.getBufferPosition() - dataOffset;
    }

    /**
     * With offset at 0x7fffff98 or more, an entry (0, 2) is added before the reference list writes
     * its part; bodyGuard blocks re-entry and is cleared afterwards.
     */
    void writeBody(ObjectBuffer buffer)
    {
        if(!bodyGuard)
        {
            bodyGuard = true;
            if(offset >= 0x7fffff98)
                buffer.addEntry(0, 2);
            references.writeBody(buffer);
            bodyGuard = false;
        }
    }

    /**
     * Same shape as writeBody: with offset at 0x7fffff98 or more, the entry pairs widths.mapIndex
     * of this object's number with the given offset, then the references follow, and writeGuard
     * stops a cycle from re-entering.
     */
    void writeReference(ObjectBuffer buffer, int offset, FontWidths widths)
    {
        if(!writeGuard)
        {
            writeGuard = true;
            if(this.offset >= 0x7fffff98)
                buffer.addEntry(widths.mapIndex(referenceCount), offset);
            references.writeReference(buffer, offset, widths);
            writeGuard = false;
        }
    }

    /**
     * Emits the object in file order: number digits, ' 0 obj' and a line feed, the reference
     * list's bytes, then a line feed, endobj and a line feed. An IOException becomes a
     * GeneratorException whose message starts with errorPrefix.
     */
    void writeTo(OutputStream stream)
    {
        try
        {
            writeData(stream);
            stream.write(prefixBytes, 0, prefixBytes.length);
            references.writeTo(stream);
            stream.write(suffixBytes, 0, suffixBytes.length);
        }
        catch(IOException ex)
        {
            throw new GeneratorException((new StringBuffer(String.valueOf(errorPrefix))).append(ex).toString());
        }
    }

    /**
     * Copies the number digits into buffer at offset; the caller needs getDataLength bytes of
     * room.
     */
    void copyTo(byte buffer[], int offset)
    {
        System.arraycopy(data, dataOffset, buffer, offset, dataLength);
    }

    /**
     * Orders by offset, then by mode read as unsigned, then by sequence number, so two objects
     * fail both ways only when all three match. Mode 64 precedes a mode byte of -128, which counts
     * as 128.
     */
    boolean precedes(PdfIndirectObject other)
    {
        if(offset < other.offset)
            return true;
        if(offset > other.offset)
            return false;
        if(toUnsigned(mode) == toUnsigned(other.mode))
            return sequenceNumber < other.sequenceNumber;
        else
            return toUnsigned(mode) < toUnsigned(other.mode);
    }

    /**
     * Returns the object number set by readFrom, or -1 before it.
     */
    int getIndex()
    {
        return referenceCount;
    }

    public void setMode(byte bits)
    {
        mode = bits;
    }

    /**
     * Runs only when offset is not 0x7fffffff. An offset above 0x7fffff98 adopts the new value,
     * one below that differs from it becomes 0x7fffff98, and 0x7fffff98 itself stays. Only a
     * change to the stored offset passes the same argument on to the references. A fresh object at
     * Integer.MIN_VALUE given 500 moves to 0x7fffff98 and forwards 500; a second call with 500
     * changes nothing.
     */
    void propagateOffset(int offset)
    {
        if(!propagateGuard)
        {
            propagateGuard = true;
            if(this.offset != 0x7fffffff)
            {
                int prevOffset = this.offset;
label0:
                {
                    if(this.offset > 0x7fffff98)
                    {
                        this.offset = offset;
                        if(!skipChecks)
                            break label0;
                    }
                    if(this.offset < 0x7fffff98 && this.offset != offset)
                        this.offset = 0x7fffff98;
                }
                if(prevOffset != this.offset)
                    references.propagateOffset(offset);
                propagateGuard = false;
            }
        }
    }

    /**
     * Writes only the number digits kept by readFrom.
     */
    void writeData(OutputStream stream)
    {
        try
        {
            stream.write(data, dataOffset, dataLength);
        }
        catch(IOException ex)
        {
            throw new GeneratorException((new StringBuffer(String.valueOf(errorPrefix))).append(ex).toString());
        }
    }

    int getGeneration()
    {
        return generation;
    }

    void setOffset(int offset)
    {
        this.offset = offset;
    }

    /**
     * 15 is the 7 bytes of prefixBytes plus the 8 of suffixBytes that writeTo adds around the
     * reference list, so size matches writeTo's output when the list's computeSize matches its
     * own.
     */
    int computeSize()
    {
        size = dataLength + 15 + references.computeSize();
        return size;
    }

    int getDataLength()
    {
        return dataLength;
    }

    /**
     * Counts only on the first call: offsetGuard is never cleared, so every later call, including
     * one re-entering through the references, returns 0.
     */
    int countReferences()
    {
        if(offsetGuard)
        {
            return 0;
        } else
        {
            offsetGuard = true;
            return references.countReferences();
        }
    }

    /**
     * Adds one for this object when its offset is 0x7fffff98 or more; lengthGuard makes re-entry
     * return 0 and is cleared before returning.
     */
    int countLengths()
    {
        if(lengthGuard)
        {
            return 0;
        } else
        {
            lengthGuard = true;
            int count = references.countLengths();
            if(offset >= 0x7fffff98)
                count++;
            lengthGuard = false;
            return count;
        }
    }

    /**
     * Like countReferences, counts once: countGuard stays set, so later calls return 0.
     */
    int countEntries()
    {
        if(countGuard)
        {
            return 0;
        } else
        {
            countGuard = true;
            return references.countEntries();
        }
    }

    /**
     * Sets offset to 0x7fffffff, which makes propagateOffset skip this object, and passes the
     * invalidation to the references only when the offset actually changed.
     */
    void invalidate()
    {
        if(!freeGuard)
        {
            freeGuard = true;
            int prev = offset;
            offset = 0x7fffffff;
            if(prev != offset)
            {
                references.invalidate();
                freeGuard = false;
            }
        }
    }

    int getOffset()
    {
        return offset;
    }

    public byte getMode()
    {
        return mode;
    }

    /**
     * getCount and setCount read and write the same mode byte as getMode and setMode.
     */
    public byte getCount()
    {
        return mode;
    }

    public void setCount(byte bits)
    {
        mode = bits;
    }

    /**
     * Returns the live list, not a copy.
     */
    ReferenceList getContents()
    {
        return references;
    }

    /**
     * Static switch shared by all objects; propagateOffset consults it after adopting a new
     * offset.
     */
    public static boolean skipChecks;
    /**
     * Decoded once at class load; prefixes the GeneratorException messages.
     */
    private static String errorPrefix = decryptString(toKeyChars(""));
    private static byte suffixBytes[] = {
        '\n', 'e', 'n', 'd', 'o', 'b', 'j', '\n'
    };
    private static byte prefixBytes[] = {
        ' ', '0', ' ', 'o', 'b', 'j', '\n'
    };
    /**
     * Array taken from the writer in readFrom; only dataOffset up to dataOffset + dataLength
     * belongs to this object.
     */
    private byte data[];
    /**
     * Each guard flag marks one recursive walk in progress on this object.
     */
    private boolean offsetGuard;
    private boolean lengthGuard;
    private boolean writeGuard;
    private boolean bodyGuard;
    private boolean propagateGuard;
    private boolean freeGuard;
    private boolean countGuard;
    /**
     * Object number written by readFrom, -1 until then.
     */
    private int referenceCount;
    /**
     * Sort key for precedes, compared as unsigned.
     */
    private byte mode;
    private int dataOffset;
    private int dataLength;
    /**
     * Set by propagateOffset, setOffset and invalidate, and compared against 0x7fffff98 and
     * 0x7fffffff throughout.
     */
    private int offset;
    private ReferenceList references;
    private int generation;
    private int size;
    /**
     * Creation index, the last tie-breaker in precedes.
     */
    private int sequenceNumber;
}
