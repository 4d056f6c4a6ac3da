/*
 * Reads a PDF boolean token from a byte buffer, keeps the token's first position and the position
 * past its trailing whitespace, and writes the value through a DocumentWriter only when enabled.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class BooleanObject extends PdfObject {
    /**
     * Position of the token's first letter, despite the name; getStart returns it.
     */
    private  int endOffset;
    private  boolean value;
    private  int startOffset;
    /**
     * Position after the token and any whitespace that follows it; getEnd returns it so a
     * containing parser can resume there.
     */
    private  int baseOffset;
    
    BooleanObject(byte[] data, int offset) {
        super(data);
        this.endOffset = offset;
        // Only a leading 't' gives true; any other first byte reads as false.
        value = data[offset] == 't';
        if (PdfObject.parseFlag != 0) {
            offset++;
        }
        // skip to the final 'e' of "true" or "false"
        while (data[offset] != 'e') {
            offset++;
        }
        startOffset = offset + 1;
        baseOffset = skipTrailingWhiteSpace(startOffset);
    }
    
    @Override
    public int getStart() {
        return this.endOffset;
    }
    
    @Override
    public int getEnd() {
        return this.baseOffset;
    }
    
    @Override
    public ObjectType getType() {
        return ObjectType.BOOLEANOBJECT;
    }
    
    @Override
    public void draw(DocumentWriter writer) {
        if (isEnabled()) {
            writer.writeBoolean(value);    
        }
    }
    
    public boolean getValue() {
        return value;
    }

}
