package com.dravomex.dynamicpdf.io;

/**
 * The resources of a linearized document.
 */
public class ObjectRegistry extends DocumentResourceList {

    public ObjectRegistry(int startingObjectNumber) {
        super(startingObjectNumber);
    }

    /**
     * @param startingObjectNumber The number of the first resource object.
     * @param pageCount The number of pages of the document.
     */
    public ObjectRegistry(int startingObjectNumber, int pageCount) {
        // Both constructors pass only startingObjectNumber to the base list.
        super(startingObjectNumber);
    }

    /**
     * Ends the resources of a page: later pages do not share its images.
     */
    void finalizePage() {
        clearImageInfos();
    }

    void clearImageInfos() {
    }

    void draw(PdfDocumentWriter writer) {
        drawAll(writer);
    }
}
