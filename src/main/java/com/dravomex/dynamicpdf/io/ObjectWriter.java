/*
 * Builds the closing part of a PDF output in one fixed-size byte buffer: a cross-reference table,
 * a trailer dictionary, a startxref marker and the end-of-file marker, and then writes that buffer
 * to a stream. The constructor reads the document's index range and trailer objects and computes
 * totalLength, the byte budget. writeTo allocates a buffer of exactly that size, fills it with the
 * inherited write helpers and pads it with newlines. The constructor must see the same document
 * state that writeTo later reads, or the budget and the content can disagree.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.io.IOException;
import java.io.OutputStream;

class ObjectWriter extends PdfObjectBase
{
    /**
     * The constant names do not match their contents: HEADER holds the bytes "xref" and a newline,
     * and each later constant is written in the order writeTo uses it.
     */
    private static final byte[] HEADER = {'x', 'r', 'e', 'f', '\n'};
    private static final byte[] XREF = {'t', 'r', 'a', 'i', 'l', 'e', 'r', '\n', '<', '<'};
    private static final byte[] TRAILER = {'/', 'S', 'i', 'z', 'e'};
    private static final byte[] STARTXREF = {'/', 'P', 'r', 'e', 'v'};
    private static final byte[] ROOT = {'/', 'R', 'o', 'o', 't'};
    private static final byte[] INFO = {'/', 'I', 'n', 'f', 'o'};
    private static final byte[] ENCRYPT = {'/', 'E', 'n', 'c', 'r', 'y', 'p', 't'};
    private static final byte[] EOF = {'/', 'I', 'D'};
    private static final byte[] TRAILING = {'\n', 's', 't', 'a', 'r', 't', 'x', 'r', 'e', 'f', '\n'};
    private static final byte[] CLOSING = {'\n', '%', '%', 'E', 'O', 'F', '\n'};
    private DocumentContext document;
    private int offset = 0;
    private int totalLength;
    private int infoLength;
    private int startObject;
    private int pageCount;
    private PdfIndirectObject contentsSection;
    private PdfIndirectObject resourcesSection;
    private PdfIndirectObject optionalSection;

    /**
     * Built once when the class loads and placed before the message of any stream failure in
     * writeTo.
     */
    private static String errorPrefix = xorDecode(toCharArray(""));

    /**
     * Each character is XORed in place with a key chosen by its index modulo five, and the result
     * is returned as an interned string.
     */
    private static String xorDecode(char[] val)
    {
        for(int i = 0, length = val.length; i < length; i++)
        {
            int xor = 0;

            switch(i % 5)
            {
                case 0:
                    xor = 0x75;
                    break;
                case 1:
                    xor = 0x60;
                    break;
                case 2:
                    xor = 0x35;
                    break;
                case 3:
                    xor = 0x48;
                    break;
                case 4:
                    xor = 0x75;
                    break;
            }

            val[i] = (char)(val[i] ^ xor);
        }

        return String.valueOf(val).intern();
    }

    /**
     * Only a one-character input is XORed with 0x75; any other input is returned as its plain
     * characters.
     */
    private static char[] toCharArray(String val)
    {
        char[] toReturn = val.toCharArray();
        if(toReturn.length == 1)
        {
            toReturn[0] = (char)((int)toReturn[0] ^ 0x75);
        }
        return toReturn;
    }

    ObjectWriter(DocumentContext document)
    {
        this.document = document;
        this.contentsSection = document.getTrailerData().getContentsSection();
        this.resourcesSection = document.getTrailerData().getResourcesSection();
        this.optionalSection = document.getTrailerData().getOptionalSection();
        // Worked example: start index 4 and end index 9 give startObject 5 and pageCount (9 - 5) +
        // 3 = 7. That matches the seven references writeTo emits: one for the first section, one
        // each for pages 4 to 8, and one for the last section.
        this.startObject = document.getStartIndex() + 1;
        this.pageCount = (document.getEndIndex() - this.startObject) + 3;

        int length = digitCount(this.startObject);
        length += digitCount(this.pageCount);
        // Each cross-reference entry is budgeted at 20 bytes, so the example above reserves 140
        // bytes here.
        length += 20 * this.pageCount;
        length += digitCount(document.getEndIndex() + 3);
        // The info number's digits plus one separator byte are also kept in infoLength.
        length += (infoLength = (digitCount(document.getTrailerData().getInfoNumber()) + 1));
        length += contentsSection.getDataLength() + 4;
        length += resourcesSection.getDataLength() + 4;

        // The optional section reserves 13 bytes beyond its data, against 4 for each of the two
        // mandatory sections.
        if(optionalSection != null)
        {
            length += optionalSection.getDataLength() + 13;
        }

        // the keywords, and the file identifier written twice as a hex string
        length += 83 + 4 * document.getTrailerData().getXrefEntry().length;

        this.totalLength = length;
    }

    void writeTo(OutputStream stream)
    {
        boolean isDeveloping = PdfIndirectObject.skipChecks;

        // The buffer is sized from the constructor's budget, so every write below must stay within
        // totalLength bytes.
        buffer = new byte[totalLength];

        writeBytes(HEADER);
        writeNumber(startObject);
        writeNewline();
        writeNumber(pageCount);

        finishBuffer();

        // Cross-reference entries follow in object order: the first section, then one per page
        // from the start index up to but not including the end index, then the last section.
        writeRef(document.getFirstSection().getOffset());

        int i = document.getStartIndex();
        if(isDeveloping)
        {
            Resource.defaultCounter++;
        }
        // A range with no pages normally writes no page entries; with the skipChecks flag set, the
        // loop body runs once regardless.
        if(isDeveloping || i < document.getEndIndex())
        {
            do
            {
                writeRef(document.getPage(i).getEntryOffset());
                i++;
            }
            while(i < document.getEndIndex());
        }

        writeRef(document.getLastSection().getOffset());

        writeBytes(XREF);
        writeLineBreak();
        writeKeyword(TRAILER);
        writeNewline();
        // The /Size value, end index + 3, is the same number budgeted in the constructor; in the
        // example it is 12.
        writeNumber(document.getEndIndex() + 3);
        writeKeyword(STARTXREF);
        writeNewline();
        writeNumber(document.getXrefSection().getOffset());
        writeKeyword(ROOT);
        writeNewline();

        writeObject(contentsSection);
        writeKeyword(INFO);
        writeNewline();

        writeObject(resourcesSection);

        if(optionalSection != null)
        {
            writeKeyword(ENCRYPT);
            writeNewline();

            writeObject(optionalSection);
        }

        writeKeyword(EOF);

        writeXrefStart();
        writeXrefEntry(document.getTrailerData().getXrefEntry());
        writeXrefEntry(document.getTrailerData().getXrefEntry());
        writeXrefBegin();
        writeXrefEnd();

        writeBytes(TRAILING);

        // A single zero digit is written as the startxref value.
        buffer[position++] = '0';

        writeBytes(CLOSING);

        if(isDeveloping)
        {
            writeNewline();
        }

        // Newlines pad the output up to one byte short of the budget, so the amount written does
        // not depend on how much of the estimate the content used.
        while(position < (totalLength - 1))
        {
            writeNewline();
        }

        finishBuffer();

        try
        {
            // Only the first position bytes are written. An IOException is rethrown as a
            // GeneratorException carrying the prefix and the original exception text.
            stream.write(buffer, 0, position);
        }
        catch(IOException e)
        {
            throw new GeneratorException(errorPrefix + e);
        }
    }

    void setOffset(int value)
    {
        this.offset = value;
    }

    int getOffset()
    {
        return this.offset;
    }

    /**
     * Returns the byte budget from the constructor, which is the size of the buffer writeTo
     * allocates.
     */
    int getLength()
    {
        return this.totalLength;
    }
}
