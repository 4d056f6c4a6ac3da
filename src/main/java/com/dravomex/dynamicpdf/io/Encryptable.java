package com.dravomex.dynamicpdf.io;

/**
 * A piece of output that is encrypted with the encrypter of the writer of its object.
 */
interface Encryptable {

    /**
     * Binds the piece to the encrypter of the writer.
     * @param writer The writer of the document.
     * @param objectNumber The number of the object that holds the piece.
     */
    void setEncrypter(PdfDocumentWriter writer, int objectNumber);
}
