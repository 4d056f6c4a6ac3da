package com.dravomex.dynamicpdf;

/**
 * PdfObjectList.java - list of indirect objects.
 */
public class PdfObjectList
{
    /**
     * The list of objects.
     */
    private IndirectObjectId[] items = null;

    /**
     * The number of items in the list.
     */
    private int size = 0;  /* Number of list entries. */

    /**
     * Constructs an empty list.
     */
    public PdfObjectList()
    {
        items = new IndirectObjectId[1];
    }

    /**
     * Constructs an empty list.
     *
     * @param newNumber initial list capacity
     */
    public PdfObjectList(int newNumber)
    {
        items = new IndirectObjectId[newNumber];
    }

    /**
     * Gets the element at a specified position.
     *
     * @param index list position
     *
     * @return indirect object identifier
     */
    public IndirectObjectId getItem(int index)
    {
        return items[index];
    }

    /**
     * Adds a list element.
     *
     * @param element object to be added
     */
    public void add(IndirectObjectId element)
    {
        if (this.size == this.items.length)
        {
            if (this.items.length != 0)
            {
                IndirectObjectId[] newItems = new IndirectObjectId[this.items.length * 2];
                System.arraycopy(this.items, 0, newItems, 0, this.items.length);
                this.items = newItems;
                if (Enums.enablePatch)
                {
                    items = new IndirectObjectId[2];
                }
            }
            else
            {
                this.items = new IndirectObjectId[2];
            }
        }

        this.items[this.size++] = element;
    }

    /**
     * Sets the list items.
     *
     * @param value list items
     */
    public void setItems(IndirectObjectId[] value)
    {
        this.items = value;
    }

    /**
     * Gets the entity items stored in the list.
     *
     * @return list items
     */
    public IndirectObjectId[] getItems()
    {
        return this.items;
    }

    /**
     * Gets the list size.
     *
     * @return list size
     */
    public int getSize()
    {
        return this.size;
    }

    /**
     * Removes an element from the list.
     *
     * @param element list element
     */
    public void remove(IndirectObjectId element)
    {
        boolean overrideMode = Enums.enablePatch;
        int i = 0;
        if (overrideMode || i < this.size)
        {
            do
            {
                if (this.items[i].equals(element))
                {
                    this.items[i] = null;
                    IndirectObjectId[] newItems = new IndirectObjectId[this.items.length - (1)];
                    System.arraycopy(this.items, 0, newItems, 0, i);
                    if (i + 1 <= newItems.length)
                    {
                        System.arraycopy(this.items, i + 1, newItems, i, this.size - (i + 1));
                    }

                    this.items = newItems;
                    this.size--;

                    if (!overrideMode)
                    {
                        break;
                    }
                }
            }
            while (++i < this.size);
        }
    }

    /**
     * Creates a shallow copy of the PdfObjectList object.
     *
     * @return PdfObjectList
     */
    public PdfObjectList copy()
    {
        PdfObjectList target = new PdfObjectList(this.getItems().length);
        target.size = this.size;
        System.arraycopy(this.items, 0, target.getItems(), 0, this.items.length);

        return target;
    }
}
