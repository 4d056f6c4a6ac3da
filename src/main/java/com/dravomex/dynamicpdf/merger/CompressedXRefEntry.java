/*
 * Resolves an object kept inside a compressed object stream. It stores the containing stream's
 * number and the object's index within it, and looks the object up only when it is loaded.
 */
package com.dravomex.dynamicpdf.merger;

class CompressedXRefEntry extends PdfObjectHolder {
    private int streamNumber;
    private int objectIndex;

    CompressedXRefEntry(
        int pageNumber, 
        PdfDocument doc, 
        int stream, 
        int index) {

        super(pageNumber, doc);

        streamNumber = stream;
        objectIndex = index;
    }

    @Override
    public PdfObject loadPdfObject(ContentSource source) {
        // Resolves the containing stream through the document's object store and loads its content
        // from the source. It then extracts entry objectIndex with a PassthroughDecrypter built
        // for this document.
        return getDocument().
            getObjectStore().
            getIndirectObject(streamNumber).
            loadFlow(source).
            getObject(
                new PassthroughDecrypter(getDocument()), 
                objectIndex);
    }
}
