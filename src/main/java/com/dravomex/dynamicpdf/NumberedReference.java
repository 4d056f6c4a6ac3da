package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.ReferenceObject;

/**
 * NumberedReference.java - numbered reference.
 */
public class NumberedReference extends IndirectObjectId
{
    /**
     * The type name.
     */
    private static byte[] typeName = {84, 121, 112, 101};

    /**
     * The subtype name.
     */
    private static byte[] subtypeName = {77, 67, 82};

    /**
     * The page key ("Pg").
     */
    private static byte[] pageKey = {0x50, 0x67};

    /**
     * The number key.
     */
    private static byte[] countKey = {77, 67, 73, 68};

    /**
     * The number.
     */
    private int number = 0;     /* The number. */

    /**
     * The reference index.
     */
    private int index = -1;  /* The reference index. */

    /**
     * The object owner.
     */
    private PdfObject owner = null;  /* The object owner. */

    /**
     * The reference object.
     */
    private ReferenceObject container = null;  /* The reference object. */

    /**
     * The written indicator.
     */
    private boolean written = false;     /* The written indicator. */

    /**
     * Constructs the NumberedReference data element.
     *
     * @param num       reference number
     * @param idx       reference index
     * @param objectNum reference object number
     * @param genNum    reference object generational number
     */
    public NumberedReference(int num, int idx, int objectNum, int genNum)
    {
        super(objectNum, genNum);
        this.number = num;
        this.index = idx;
    }

    /**
     * Constructs the NumberedReference data element.
     *
     * @param container Reference container.
     * @param owner     reference owner
     */
    public NumberedReference(ReferenceObject container, PdfObject owner)
    {
        super(0, 0);
        this.container = container;
        this.owner = owner;
    }

    /**
     * Writes the object to the document.
     *
     * @param writer document writer instance
     * @param index  reference index
     */
    @Override
    public void writeTo(DocumentWriter writer, int index)
    {
        if (this.index != index)
        {
            writer.writeDictionaryOpen();
            writer.writeName(typeName);
            writer.writeName(subtypeName);
            writer.writeName(pageKey);
            writer.writeReferenceShallow(writer.getDocument().getExtensions().getStructureNodes().getItem(this.index).getObjectNumber());
            writer.writeName(countKey);
            writer.writeNumber(this.number);
            writer.writeDictionaryClose();
            if (!Enums.enablePatch)
            {
                return;
            }
        }
        writer.writeNumber(this.number);
    }

    /**
     * Sets the file index.
     *
     * @param val file index
     */
    @Override
    public void setLength(int val)
    {
        this.index = val;
    }

    /**
     * Gets the next free reference index.
     *
     * @return the next free reference index
     */
    @Override
    public int getNextFree()
    {
        return this.index;
    }

    /**
     * Sets the number.
     *
     * @param value number
     */
    public void setNumber(int value)
    {
        this.number = value;
    }

    /**
     * Gets the empty reference indicator.
     *
     * @return the empty reference indicator
     */
    @Override
    public boolean isEmpty()
    {
        return true;
    }

    /**
     * Gets the number.
     *
     * @return number
     */
    public int getNumber()
    {
        return this.number;
    }
}
