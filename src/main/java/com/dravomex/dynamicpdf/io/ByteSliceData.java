/*
 * Writes a fixed window of a byte array, length bytes starting at offset, as one piece of output,
 * and reports that same count as its length.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

class ByteSliceData extends ContentSource {

    /**
     * Prefix for the message of the GeneratorException raised when the write fails.
     */
    private static String errorPrefix = decodeString(toDecodeChars(""));
    private byte[] data;
    private int offset;
    private int length;

    /**
     * Keeps the caller's array itself, so changes made to it before writeTo show up in the output.
     * offset and length are not checked here; a window outside the array fails only when
     * OutputStream.write runs.
     */
    ByteSliceData(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;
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
                i1 = 118;
                break;

            case 1: // '\001'
                i1 = 2;
                break;

            case 2: // '\002'
                i1 = 94;
                break;

            case 3: // '\003'
                i1 = 48;
                break;

            default:
                i1 = 55;
                break;
            }
            ac[j] = (char)(i1 ^ c);
        }

        return (new String(ac)).intern();
    }

    /**
     * A one-character input gets an extra XOR with '7' before decodeString; longer inputs pass
     * through unchanged.
     */
    private static char[] toDecodeChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= '7';
        return ac;
    }

    @Override
    int getLength() {
        return this.length;
    }

    @Override
    void writeTo(OutputStream outputstream) {
        try {
            outputstream.write(this.data, this.offset, this.length);
        } catch (IOException ioexception) {
            throw new GeneratorException(errorPrefix + ioexception);
        }
    }

}
