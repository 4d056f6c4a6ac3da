/*
 * Holds a list of strings as an attribute value and writes it as an array, each string written as
 * text in order between the writer's array open and close markers; its type code is the character
 * '6'.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class ArrayAttributeValue extends AttributeValue {
    private final AttributeObject owner;
    String[] values;

    ArrayAttributeValue(AttributeObject owner, String[] values) {
        super(owner, null);
        this.values = null;
        this.owner = owner;
        this.values = values;
    }

    @Override
    byte getTypeCode() {
        return (byte) '6';
    }

    @Override
    void write(DocumentWriter writer) {
        writer.writeArrayOpen();
        int i = 0;
        // With Enums.enabled false, an empty values array skips the loop and writes only the open
        // and close markers.
        if (Enums.enabled || (i < this.values.length)) {
            do {
                writer.writeText(this.values[i]);
                i++;
            }
            while (i < this.values.length);
        }
        writer.writeArrayClose();
    }

    void setValues(String[] values1) {
        this.values = values1;
    }

    String[] getValues() {
        return this.values;
    }
}
