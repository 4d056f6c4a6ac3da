package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.TaggedElement;

/**
 * StructureElementReference.java - structure element reference.
 */
public class StructureElementReference extends IndirectObjectId
{
    /**
     * The structure element.
     */
    private StructureElement element = null;

    /**
     * Constructs the Structure Element Reference.
     *
     * @param num    reference number
     * @param genNum generational number
     */
    public StructureElementReference(int num, int genNum)
    {
        super(num, genNum);
    }

    /**
     * Constructs the Structure Element Reference.
     *
     * @param num     reference number
     * @param genNum  generational number
     * @param element structure element reference
     */
    public StructureElementReference(int num, int genNum, StructureElement element)
    {
        super(num, genNum);
        this.element = element;
        if (element instanceof TaggedElement)
        {
            this.setPosition(((TaggedElement) element).getOrder2());
        }
    }

    /**
     * Sets the structure element to be referenced.
     *
     * @param value structure element
     */
    public void setElement(StructureElement value)
    {
        this.element = value;
    }

    /**
     * Writes the object to the document.
     *
     * @param writer document writer instance
     * @param index  reference object index
     */
    @Override
    public void writeTo(DocumentWriter writer, int index)
    {
        writer.writeReferenceShallow(Integer.parseInt(
                writer.getDocument().getExtensions().getElementIndex().get(this.element).toString()));
    }


    /**
     * Gets the direct access status of the object.
     *
     * @return object is direct
     */
    @Override
    public boolean isDirect()
    {
        return false;
    }

    /**
     * Gets the structure element.
     *
     * @return structure element
     */
    public StructureElement getElement()
    {
        return this.element;
    }
}
