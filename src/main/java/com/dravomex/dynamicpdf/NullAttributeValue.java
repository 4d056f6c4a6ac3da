/*
 * Attribute value that always writes a PDF null and returns null from getValue; its type code is
 * '9' and only the class itself can construct it.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class NullAttributeValue extends AttributeValue {
    private final AttributeObject owner;

    private NullAttributeValue(AttributeObject owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    byte getTypeCode() {
        return (byte) '9';
    }

    @Override
    void write(DocumentWriter writer) {
        writer.writeNull();
    }

    Object getValue() {
        return null;
    }
}
