package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * TextEntryWithFlag.java - texted element with a flag.
 */
class TextEntryWithFlag extends NamedEntry
{
    /**
     * The flag.
     */
    private boolean flag = false;  /* The flag value. */

    /**
     * Constructs the TextEntryWithFlag element.
     *
     * @param label label
     * @param flag flag
     * @param description description
     * @param highlighted highlighted indicator
     */
    TextEntryWithFlag(String label, boolean flag, String description, boolean highlighted)
    {
        super(label, description, highlighted);
        this.flag = flag;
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
        writer.writeByte((byte) 0x20);
        writer.flushPending();
        writer.writeDictionaryClose();
    }
}
