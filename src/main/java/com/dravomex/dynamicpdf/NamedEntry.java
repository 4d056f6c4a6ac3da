package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * NamedEntry.java - document entry.
 */
class NamedEntry
{
    /**
     * The label.
     */
    private String label = "";       /* The label. */

    /**
     * The description.
     */
    private String description = null; /* The description. */

    /**
     * The highlighted indicator.
     */
    private boolean highlighted = false; /* The highlighted indicator. */

    /**
     * Constructs the document entry.
     *
     * @param label label
     * @param description description
     * @param highlighted highlighted indicator
     */
    NamedEntry(String label, String description, boolean highlighted)
    {
        this.label = label;
        this.description = description;
        this.highlighted = highlighted;
    }

    /**
     * Writes the entry to the document.
     *
     * @param writer document writer instance
     */
    void writeTo(DocumentWriter writer)
    {
        writer.writeDictionaryOpen();
        writer.writeName((byte) 0x4E);
        writer.writeText(this.label);
        if (this.description != null)
        {
            writer.writeName((byte) 0x46);
            writer.writeText(this.description);
        }
        if (this.highlighted)
        {
            writer.writeName((byte) 0x48);
            writer.writeByte((byte) 0x20);
            writer.flushPending();
        }
    }
}
