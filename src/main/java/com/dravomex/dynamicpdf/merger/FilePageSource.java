/*
 * Supplies page content from a file path as a ContentSource. getStream opens the file lazily,
 * wraps the FileInputStream in a Config instance and keeps that reader for later calls. close
 * releases the reader and clears the field, so a later getStream opens the file again. A failure
 * to open is rethrown as a GeneratorException whose message starts with a prefix built once at
 * class load.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.FileInputStream;
import java.io.IOException;

class FilePageSource extends ContentSource
{
    private String path;
    private RandomAccessSource reader;
    /**
     * Built at class load by passing the literal through toCharBuffer and then decodeString; it is
     * prepended to the IOException text when opening fails.
     */
    private static String errorPrefix =
            decodeString(toCharBuffer(""));


    FilePageSource( String filePath)
    {
        this.path = filePath;

    }

    private void openFile() {
        // The null check makes repeated getStream calls share one reader until close clears it.
        if (this.reader == null) {
            try {
                FileInputStream stream = new FileInputStream( this.path);
                this.reader = new com.dravomex.dynamicpdf.merger.
                              Config(stream);
            } catch (IOException e) {
                throw new GeneratorException(errorPrefix + e);
            }
        }
    }

    /**
     * Rewrites each character in place by XOR with a key picked by its index modulo five, then
     * returns the interned result.
     */
    private static String decodeString(char[] buffer) {
        int length =
                buffer.length;
        for (int i = 0; length > i; i++) {
            char ch =
                    buffer[i];
            int interimVal;
            switch (i % 5) {
                case 0:
                    interimVal = 82;
                    break;
                case 1:
                    interimVal = 125;
                    break;
                case 2:
                    interimVal = 112;
                    break;
                case 3:
                    interimVal = 41;
                    break;
                default:
                    interimVal = 96;
                    break;
            }
            buffer[i] = (char) (interimVal ^ ch);
        }
        return (new String(buffer)).intern();
    }

    private static char[] toCharBuffer(String string) {
        char[] buffer = string.toCharArray();
        // Only a one-character input gets this extra XOR; other lengths pass through unchanged.
        if (buffer.length == 1) {
            buffer[0] ^= 96;
        }
        return buffer;
    }

    @Override
    public void close()
    {
        if (this.reader != null)
        {
            this.reader.close();
            // Clearing the field is what lets a later getStream reopen the file instead of
            // returning a closed reader.
            this.reader = null;
        }
    }

    @Override
    public RandomAccessSource getStream()
    {
        openFile();
        return this.reader;
    }
}
