package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An action that refers to a URL.
 */
public class UrlAction extends Action {
    private String url;
    static private byte [] actionType = new byte[] {65, 99, 116, 105, 111, 110};
    static private byte [] uriName = new byte[] {85, 82, 73};

    /**
     * Creates a UrlAction for the given URL.
     */

    public UrlAction(String url) {
        this.url = url;
    }

    public void draw(DocumentWriter documentWriter) {
        documentWriter.writeName((byte)65);
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(Action.actionKey);
        documentWriter.writeName(actionType);
        documentWriter.writeName((byte)83);
        documentWriter.writeName(uriName);
        documentWriter.writeName(uriName);
        documentWriter.writeText(this.url);
        documentWriter.writeDictionaryClose();
    }

    /**
     * Gets or sets the URL specifying the destination to open
     */

    public String getURL() {
        return url;
    }

    public void setURL(String value) {
        url = value;
    }
}
