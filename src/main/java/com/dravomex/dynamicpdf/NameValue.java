package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * NameValue.java - Name value object.
 */
class NameValue extends AttributeValue
{
    /**
     * The name value.
     */
    String name;  /* Name object value. */

    /**
     * The owning attribute object.
     */
    private final AttributeObject attributes;

    /**
     * Constructs the Name value data object.
     *
     * @param value owning attribute object.
     * @param name Name value.
     */
    NameValue(AttributeObject value, String name)
    {
        super(value, null);
        this.attributes = value;
        this.name = null;
        this.name = name;
    }

    /**
     * Return appropriate object type identifier.
     *
     * @return type identifier
     */
    @Override
    byte getTypeCode()
    {
        return 51;
    }

    /**
     * Write attribute value to the attribute stack.
     *
     * @param stream document writer instance
     */
    @Override
    void write(DocumentWriter stream)
    {
        stream.writeName(this.name);
    }

    /**
     * Sets the name value.
     *
     * @param value Name value.
     */
    void setName(String value)
    {
        this.name = value;
    }

    /**
     * Gets the name value.
     *
     * @return name value
     */
    String getName()
    {
        return this.name;
    }
}
