package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * StringEntry.java - labeled string value.
 */
class StringEntry extends NamedEntry
{
    /**
     * The text value.
     */
    private String text = "";  /* The text value. */

    /**
     * Constructs the StringEntry.
     *
     * @param label label
     * @param text text value
     * @param description description
     * @param highlighted highlighted indicator
     */
    StringEntry(String label, String text, String description, boolean highlighted)
    {
        super(label, description, highlighted);
        this.text = text;
    }

    /**
     * Writes the element to the document.
     *
     * @param writer document writer instance
     */
    @Override
    void writeTo(DocumentWriter writer)
    {
        super.writeTo(writer);
        writer.writeName((byte) 0x56);
        writer.writeText(this.text);
        writer.writeDictionaryClose();
    }
}
