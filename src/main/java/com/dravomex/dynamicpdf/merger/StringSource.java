/*
 * Keeps a file path and returns a new FilePageSource for it on each getSourceObject call.
 */
package com.dravomex.dynamicpdf.merger;

public class StringSource extends ObjectSource {

    private String path = null;

    public StringSource(String path) {
        this.path = path;
    }

    @Override
    public ContentSource getSourceObject() {
        return new FilePageSource(path);
    }
}
