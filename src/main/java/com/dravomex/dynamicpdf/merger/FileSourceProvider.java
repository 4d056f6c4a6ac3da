package com.dravomex.dynamicpdf.merger;

import java.io.FileInputStream;

/**
 * Supplies sources over one FileInputStream; each getSourceObject call wraps that same stream in a
 * new FileContentSource.
 */
public class FileSourceProvider extends ObjectSource
{
    private FileInputStream input;
    
    public FileSourceProvider(final FileInputStream input) {
        this.input = input;
    }
    
    @Override
    public ContentSource getSourceObject() {
        return new FileContentSource(this.input);
    }
}
