/*
 * Inflates a zlib stream one fixed-length row per getData call for XRefStreamParser, then adds
 * each byte to the decoded byte before it, starting at index 2. The row length comes from the
 * parent's getEndOffset, and the Inflater keeps its position between calls, so successive calls
 * walk through the data.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

class FlateDecoder extends XRefStreamParser {
    private  byte[] m_rowBuffer;
    private  Inflater m_inflater;
    
    /**
     * Built once at class load and prepended to the DataFormatException text when inflation fails.
     */
    private static String errorPrefix = decodeChars(prepareChars(""));
    

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x27);
        }
        return chars;
    }

    private static String decodeChars(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int val;
            switch (i % 5) {
                case 0: val = 'I'; break;
                case 1: val = 'C'; break;
                case 2: val = 'W'; break;
                case 3: val = 'F'; break;
                default: val = '\'';
            }
            chars[i] = (char)(chars[i] ^ val);
        }
        return new String(chars).intern();
    }

    FlateDecoder(byte[] source, int offset, int length, int predictor, PdfArray widths, PdfArray encodedLength) {
        super(predictor, widths, encodedLength, 0);
        // One buffer is reused for every row, so each returned array is overwritten by the next
        // getData call.
        m_rowBuffer = new byte[super.getEndOffset()];
        m_inflater = new Inflater();
        m_inflater.setInput(source, offset, length);
    }

    @Override
    protected byte[] getData() {
        try{
            m_inflater.inflate(m_rowBuffer, 0, m_rowBuffer.length );
        } catch (DataFormatException e) {
            throw new GeneratorException(errorPrefix + e);
        }
        // Index 0 is left alone and index 1 kept as is; each later byte adds the already decoded
        // byte before it, wrapping on byte overflow. Example: row [x, 5, 3, 2] becomes [x, 5, 8,
        // 10].
        int i = 2;
        if (PdfObject.parseFlag != 0 || i < m_rowBuffer.length) {
            do {
                m_rowBuffer[i] += m_rowBuffer[i-1];
                i++;
            } while (i < m_rowBuffer.length);
        }
        return m_rowBuffer;
    }
    
}
