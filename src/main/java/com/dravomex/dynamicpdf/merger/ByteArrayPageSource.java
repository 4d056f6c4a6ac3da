/*
 * Adapts an in-memory byte stream as a ContentSource: each getStream call wraps it in a new
 * ByteArraySource, and close releases only the most recently created one.
 */
package com.dravomex.dynamicpdf.merger;

import java.io.ByteArrayInputStream;

class ByteArrayPageSource extends ContentSource {

    private ByteArrayInputStream stream;
    private ByteArraySource reader;

    ByteArrayPageSource(ByteArrayInputStream contentStream) {
        this.stream = contentStream;
    }

    @Override
    public void close() {
        if (this.reader != null) {
            this.reader.close();
        }
    }

    @Override
    public RandomAccessSource getStream() {
        // Each call replaces the held reader, so an earlier reader is no longer reachable through
        // close.
        reader = new ByteArraySource(stream);
        return reader;
    }


}
