package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Implemented by page elements that are written as an annotation of the page.
 */
public interface IAnnotation {

    /**
     * Called with the document writer rather than a page writer.
     */
    void drawAnnotation(DocumentWriter writer);
}
