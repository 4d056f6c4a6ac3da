/*
 * Wraps a ByteArrayInputStream so that each getSourceObject call returns a new ByteArrayPageSource
 * over that same stream.
 */
package com.dravomex.dynamicpdf.merger;

import java.io.ByteArrayInputStream;

public class ByteArrayInputSource extends ObjectSource {

    private ByteArrayInputStream stream = null;

    public ByteArrayInputSource(ByteArrayInputStream stream) {
        this.stream = stream;
    }

    @Override
    public ContentSource getSourceObject() {
        return new ByteArrayPageSource(stream);
    }
}
