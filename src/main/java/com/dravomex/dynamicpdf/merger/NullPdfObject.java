/*
 * Represents a null keyword parsed from a byte buffer. It records where the token starts and,
 * after the four keyword characters and any trailing whitespace, where it ends. It resolves to
 * Java null and writes a null token only while enabled.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class NullPdfObject extends PdfObject {
    private int offset;
    private int endOffset;

    NullPdfObject(byte[] data, int offset) {
        super(data);
        this.offset = offset;
        // skip the four characters of the null keyword
        this.endOffset = this.skipTrailingWhiteSpace(offset + 4);
    }

    @Override
    public int getStart() {
        return this.offset;
    }

    @Override
    public PdfObject resolve(ContentSource source) {
        return null;
    }

    @Override
    public int getEnd() {
        return this.endOffset;
    }

    @Override
    public ObjectType getType() {
        return ObjectType.NULLOBJECT;
    }

    @Override
    public void draw(DocumentWriter writer) {
        if(this.isEnabled()) {
            writer.writeNull();
        }
    }
}
