/*
 * Holds a byte array and returns a new ByteContentSource over it on each getSourceObject call.
 */
package com.dravomex.dynamicpdf.merger;

public class ByteArraySource2 extends ObjectSource {

    private byte[] content = null;

    public ByteArraySource2(byte[] content) {
        this.content = content;
    }

    @Override
    public ContentSource getSourceObject() {
        return new ByteContentSource(content);
    }

}
