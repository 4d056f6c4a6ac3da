/*
 * Supplies uncompressed rows to XRefStreamParser by copying fixed-length slices out of the source
 * array, advancing the read offset after each copy.
 */
package com.dravomex.dynamicpdf.merger;

class RawStreamDecoder extends XRefStreamParser {
    

    private  byte[] m_rowBuffer;
    private  byte[] source;
    private  int offset;

    RawStreamDecoder(byte[] source, int offset, int length, int predictor, PdfArray widths, PdfArray encodedLength) {
        super(predictor, widths, encodedLength, 0);
        // Sized from the parent's getEndOffset; the same buffer is refilled and returned by every
        // getData call.
        m_rowBuffer = new byte[super.getEndOffset()];
        this.source = source;
        this.offset = offset;
    }

    @Override
    protected byte[] getData() {
        // If fewer than a full row of bytes remain, System.arraycopy throws
        // IndexOutOfBoundsException.
        System.arraycopy(source, offset, m_rowBuffer, 0, m_rowBuffer.length);
        offset += m_rowBuffer.length;
        return m_rowBuffer;
    }
}
