/*
 * Attribute value written as a PDF name from its value's toString; the value can be any object and
 * can be replaced through setValue, and its type code is the character '7'.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class NameAttributeValue extends AttributeValue {
    private final AttributeObject owner;
    Object value;

    NameAttributeValue(AttributeObject owner, Object value1) {
        super(owner, null);
        value = null;
        this.owner = owner;
        value = value1;
    }

    @Override
    byte getTypeCode() {
        return (byte) '7';
    }

    @Override
    void write(DocumentWriter writer) {
        writer.writeName(value.toString());
    }

    void setValue(Object value) {
        this.value = value;
    }

    Object getValue() {
        return value;
    }
}
