/*
 * Page element backed by a loaded PdfPage. The base element is built from the page object, and
 * both write and writeExtra emit only a page reference through the writer.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class LoadedPageState extends DocumentElement {
    private PdfPage page;

    LoadedPageState(
        PdfPage page) {

        super(page.getPageObject());

        this.page = page;
    }

    @Override
    public void write(
        DocumentWriter writer) {

        writer.writePageReference(page);
    }

    @Override
    void writeExtra(
        DocumentWriter writer) {

        writer.writePageReference(page);
    }

    @Override
    PdfPage getPage() {
        return page;
    }
}
