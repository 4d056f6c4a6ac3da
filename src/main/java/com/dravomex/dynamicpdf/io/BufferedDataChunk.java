/*
 * Frames a block of buffered bytes as a PDF stream body. writeTo emits the "stream" keyword and a
 * newline, then the wrapped content, then a newline and "endstream". getLength reports that same
 * framed size, so callers can size the piece before writing it.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

class BufferedDataChunk extends ContentSource {

    /**
     * Prepended to the IOException text when a write failure is rethrown as GeneratorException.
     * That exception must be unchecked, because writeTo declares no exceptions.
     */
    private static String errorPrefix = decodeString(toDecodeChars(""));
    /**
     * 7 bytes; together with the 10-byte suffix they make up the 17 added in getLength.
     */
    private static byte[] prefix = {'s', 't', 'r', 'e', 'a', 'm', '\n'};
    private static byte[] suffix = {'\n', 'e', 'n', 'd', 's', 't', 'r', 'e', 'a', 'm'};
    private BufferedData content;

    BufferedDataChunk(BufferedData content) {
        this.content = content;
    }

    /**
     * Rewrites ac in place, XOR-ing each char with a key picked by its position modulo 5, and
     * returns the interned result.
     */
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
                i1 = 26;
                break;

            case 1: // '\001'
                i1 = 39;
                break;

            case 2: // '\002'
                i1 = 40;
                break;

            case 3: // '\003'
                i1 = 61;
                break;

            default:
                i1 = 78;
                break;
            }
            ac[j] = (char)(i1 ^ c);
        }

        return (new String(ac)).intern();
    }

    private static char[] toDecodeChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= 'N';
        return ac;
    }

    @Override
    int getLength() {
        // Example: 100 bytes of content report 117. The count is right only while content.size()
        // equals what content.writeTo emits.
        return this.content.size() + 17;
    }

    @Override
    void writeTo(OutputStream outputstream) {
        try {
            outputstream.write(prefix, 0, prefix.length);
            this.content.writeTo(outputstream);
            outputstream.write(suffix, 0, suffix.length);
        } catch (IOException ioexception) {
            throw new GeneratorException(errorPrefix + ioexception);
        }
    }

}
