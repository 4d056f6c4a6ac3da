/*
 * Writes a reference to a PdfIndirectObject: the object's own data, followed by the four bytes " 0
 * R" that give the generation number and keyword ending a PDF indirect reference. getLength
 * reports the same total, so the piece can be sized before it is written.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

class TrailingBufferData extends ContentSource {

    private static String errorPrefix = decodeString(toDecodeChars(""));
    /**
     * Four bytes, matching the + 4 in getLength.
     */
    private static byte[] trailer = {' ', '0', ' ', 'R'};
    private PdfIndirectObject content;

    /**
     * getTarget and getContent both return this object.
     */
    TrailingBufferData(PdfIndirectObject resource) {
        this.content = resource;
    }

    PdfIndirectObject getTarget() {
        return this.content;
    }

    private static String decodeString(char ac[])
    {
        int i = ac.length;
        for(int j = 0; i > j; j++)
        {
            char c = ac[j];
            int i1;
            switch(j % 5)
            {
            case 0: // '\0'
                i1 = 105;
                break;

            case 1: // '\001'
                i1 = 56;
                break;

            case 2: // '\002'
                i1 = 101;
                break;

            case 3: // '\003'
                i1 = 84;
                break;

            default:
                i1 = 51;
                break;
            }
            ac[j] = (char)(i1 ^ c);
        }

        return (new String(ac)).intern();
    }

    /**
     * A one-character input gets an extra XOR with '3' before decodeString; longer inputs pass
     * through unchanged.
     */
    private static char[] toDecodeChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= '3';
        return ac;
    }

    @Override
    int getLength() {
        // Example: 3 bytes of data give a length of 7. The count is right only while getDataLength
        // matches what writeData emits.
        return this.content.getDataLength() + 4;
    }

    @Override
    void writeTo(OutputStream outputstream) {
        // Called outside the try, so only the trailer write turns an IOException into a
        // GeneratorException.
        this.content.writeData(outputstream);
        try {
            outputstream.write(trailer, 0, trailer.length);
        } catch (IOException ioexception) {
            throw new GeneratorException(errorPrefix + ioexception);
        }
    }

    PdfIndirectObject getContent() {
        return this.content;
    }

}
