package com.dravomex.dynamicpdf.merger;

/**
 * <p>Represents an object that will be saved to the file as-is, without 
 * requiring any cryptographic operations.</p>
 * 
 *
 */
public class PassthroughDecrypter {
    private PdfDocument document;

    /**
     * <p>Creates a new passthrough decrypter for the specified document.</p> 
     * 
     * @param document document to associate with this passthrough decrypter
     */
    PassthroughDecrypter(PdfDocument document) {
        this.document = document;
    }

    /**
     * <p>Returns the document associated with this passthrough decrypter.</p>
     * 
     * @return <code>PdfDocument</code> that this decrypter is bound to
     */
    public PdfDocument getDocument() {
        return document;
    }

    /**
     * Always reports unencrypted, so callers can skip any decryption step for this document.
     */
    boolean isEncrypted() {
        return false;
    }

    /**
     * <p>Represents the decrypt operation that leaves the data unchanged.</p>
     *
     * @param data byte array containing the data to decrypt
     * @param position position within the array at which the operation should begin
     * @param objNum object number of the object being read
     */
    public void decrypt(byte[] data, int position, int objNum) {
        // do nothing
    }
}
