package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.ReferenceObject;

/**
 * ResourceObject.java - represents a PDF resource object.
 */
public class ResourceObject extends IndirectObjectId
{
    /**
     * The resource type name.
     */
    private static byte[] typeName = {84, 121, 112, 101};

    /**
     * The resource subtype name.
     */
    private static byte[] subtypeName = {79, 66, 74, 82};

    /**
     * The resource filter name.
     */
    private static byte[] filterName = {79, 98, 106};

    /**
     * The page key ("Pg").
     */
    private static byte[] pageKey = {0x50, 0x67};

    /**
     * The resource.
     */
    private Resource resource = null;

    /**
     * The resource file index.
     */
    private int index = -1;

    /**
     * The owner dictionary.
     */
    private DictionaryObject owner = null;

    /**
     * The reference object.
     */
    private ReferenceObject container = null;      /* Source reference object. */

    private boolean modified = false;

    /**
     * Constructs the resource object.
     *
     * @param num resource number
     * @param gen resource object generation
     */
    public ResourceObject(int num, int gen)
    {
        super(num, gen);
    }

    /**
     * Constructs the resource object.
     *
     * @param num resource number
     * @param gen resource object generation
     * @param res resource
     * @param idx resource index
     */
    public ResourceObject(int num, int gen, Resource res, int idx)
    {
        super(num, gen);
        this.resource = res;
        this.index = idx;
    }

    /**
     * Constructs the resource object.
     *
     * @param container ReferenceObject
     * @param owner DictionaryObject
     */
    public ResourceObject(ReferenceObject container, DictionaryObject owner)
    {
        super(0, 0);
        this.owner = owner;
        this.container = container;
    }

    /**
     * Sets the resource.
     *
     * @param res resource
     */
    public void setResource(Resource res)
    {
        this.resource = res;
    }

    /**
     * Writes the object to the document.
     *
     * @param writer document writer instance
     * @param index resource index
     */
    @Override
    public void writeTo(DocumentWriter writer, int index)
    {
        writer.writeDictionaryOpen();
        writer.writeName(typeName);
        writer.writeName(subtypeName);
        writer.writeName(filterName);
        if (writer.getDocument().getExtensions().getStructureNodes().getItem(this.resource.getDefaultIndex()) != null)
        {
            writer.writeReferenceShallow(
                    writer.getDocument().getExtensions().getStructureNodes().getItem(this.resource.getDefaultIndex()).getObjectNumber());
        }

        if (this.index != index)
        {
            writer.writeName(pageKey);
            writer.writeReferenceShallow(writer.getDocument().getExtensions().getStructureNodes().getItem(this.index).getObjectNumber());
        }

        writer.writeDictionaryClose();
    }

    /**
     * Sets the resource to be modified indicator.
     *
     * @param value resource is modified
     */
    @Override
    public void setDirty(boolean value)
    {
        this.modified = value;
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
     * Gets the free reference indicator.
     *
     * @return resource is free indicator
     */
    @Override
    public boolean isFree()
    {
        return true;
    }

    /**
     * Gets the next free object assignment.
     *
     * @return resource object index
     */
    @Override
    public int getNextFree()
    {
        return this.index;
    }

    /**
     * Gets the linked reference indicator.
     *
     * @param index resource index
     * @return resource is linked indicator
     */
    public boolean isLinked(int index)
    {
        return false;
    }

    /**
     * Gets the modified indicator.
     *
     * @return resource is modified indicator
     */
    @Override
    public boolean isEmpty()
    {
        return this.modified;
    }

    /**
     * Gets the resource.
     *
     * @return resource
     */
    public Resource getResource()
    {
        return this.resource;
    }
}
