/*
 * Closable byte source; its package-private constructor limits subclasses to this package.
 */
package com.dravomex.dynamicpdf.merger;

public abstract class ContentSource
{
    ContentSource() {
    }
    
    public abstract RandomAccessSource getStream();
    
    public abstract void close();
}
