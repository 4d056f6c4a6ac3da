package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * FloatEntry.java - floating point element.
 */
class FloatEntry extends NamedEntry
{
    /**
     * The element number.
     */
    private float number = 0.0f;  /* The element number. */

    /**
     * Constructs the floating point element.
     * @param label label
     * @param number number
     * @param description description
     * @param highlighted highlighted indicator
     */
    FloatEntry(String label, float number, String description, boolean highlighted)
    {
        super(label, description, highlighted);
        this.number = number;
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
        writer.writeNumber(this.number);
        writer.writeDictionaryClose();
    }
}
