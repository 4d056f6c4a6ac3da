/*
 * Writes the cross-reference table and trailer in one pass into a byte array sized in the
 * constructor. objectCount includes the free entry 0, so it is one more than the context's object
 * count. write emits the xref header, the free entry and one entry per object offset. It then
 * writes a trailer dictionary with Size and an ID array, followed by startxref with the table's
 * offset and the end marker, and sends everything to the stream in a single write. setOffset and
 * getEnd let callers place the table and find where its trailer part ends.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

class XrefTableWriter extends PdfObjectBase {

    XrefTableWriter(DocumentContext context) {
        this.xref = context;
        objectCount = xref.getObjectCount() + 1;
        // Upper bound: each xref entry is 20 bytes. Example: 9 objects give objectCount 10 and 117
        // + 2 * 2 + 10 * 20 = 321, plus the digits of the table offset.
        size = (44 + 73) + 2 * digitCount(objectCount)
                + objectCount * (10 + 5 + 5);
        size += digitCount(xref.getXrefTable().getOffset());
        trailerLength = digitCount(xref.getObjectCount() + 1) + 7;
    }

    void write(OutputStream out) {
        int i = 0;
        buffer = new byte[size];
        writeRaw(PdfObjectBase.XREF);
        writeNumber(objectCount);
        writeRaw(PdfObjectBase.FREE_ENTRY);
        // Entry i holds the offset of object i + 1, because object 0 is the free entry written
        // just before.
        if (PdfIndirectObject.skipChecks || i < xref.getObjectCount()) {
            do {
                writeXrefEntry(xref.getEntry(i).getOffset());
                i++;
            } while (i < xref.getObjectCount());
        }
        writeRaw(PdfObjectBase.TRAILER);
        beginDictionary();
        writeName(PdfObjectBase.SIZE);
        writeSpace();
        writeNumber(objectCount);
        writeName(PdfObjectBase.ID);
        beginArray();
        // The same file id fills both slots of the ID array.
        writeHexString(xref.getTrailer().getFileId());
        writeHexString(xref.getTrailer().getFileId());
        endArray();
        endDictionary();
        writeRaw(PdfObjectBase.STARTXREF);
        writeNumber(xref.getXrefTable().getOffset());
        writeRaw(PdfObjectBase.EOF);

        try {
            // Only the bytes written so far are sent, since size is an upper bound. An IOException
            // is rethrown as GeneratorException with the prefix.
            out.write(buffer, 0, position);
        } catch (IOException e) {
            throw new GeneratorException(errorPrefix + e);
        }
    }

    private DocumentContext xref;
    private int objectCount;
    private int trailerLength;
    private int size;
    private int offset = 0;

    void setOffset(int offset) {
        this.offset = offset;
    }

    int getOffset() {
        return offset;
    }

    int getSize() {
        return size;
    }

    int getEnd() {
        // trailerLength comes from the constructor: the digit count of objectCount plus 7.
        return offset + trailerLength;
    }

    private static String errorPrefix = decode(toChars(""));

    /**
     * Same XOR scheme as decode in RotatedAreaDimensions2, with its own five keys.
     */
    private static String decode(char[] cs) {
        int key;
        for (int i = 0, length = cs.length; length > i; i++) {
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 31;
                    break;
            }
            cs[i] = (char) (key ^ cs[i]);
        }
        return new String(cs).intern();
    }

    private static char[] toChars(String string) {
        char[] cs = string.toCharArray();
        if (cs.length == 1)
            cs[0] ^= 31;
        return cs;
    }
}
