/*
 * Abstract base for elements written to a DocumentWriter: it keeps the PdfObject context given at
 * construction, and subclasses must supply write, while the other hooks return null or do nothing
 * unless overridden.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public abstract class DocumentElement {

    private PdfObject context;

    DocumentElement(PdfObject context)
    {
        this.context = context;
    }

    PdfObject getContext()
    {
        return context;
    }

    public abstract void write(DocumentWriter writer);

    Resource getResource()
    {
        return null;
    }


    void writeExtra(DocumentWriter writer)
    {
    }


    ResourceFactory getBody()
    {
        return null;
    }


    PdfPage getPage()
    {
        return null;
    }


    ObjectStreamIndex getForm2()
    {
        return null;
    }
}
