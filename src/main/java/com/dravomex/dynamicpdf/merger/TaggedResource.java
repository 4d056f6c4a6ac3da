/*
 * Wraps a ResourceItem as a Resource that writes the item between begin-object and end-object
 * markers. It also carries an index, a structure element and an enabled flag set by callers.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TaggedResource extends Resource {
    /**
     * Stays -1 until setIndex is called; getDefaultIndex reports it.
     */
    private int index = -1;
    private StructureElement structureElement = null;
    /**
     * isInline reports this flag, which is false until setEnabled(true) is called.
     */
    private boolean enabled = false;

    private ResourceItem content;

    TaggedResource(ResourceItem resourceItem, int index) {
        this.content = resourceItem;
    }

    @Override
    public void setIndex(int value) {
        index = value;
    }

    public void setStructureElement(StructureElement structureElement) {
        this.structureElement = structureElement;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    @Override
    public void draw(DocumentWriter writer) {
        // The item is written each time draw is called, whatever the enabled flag holds.
        writer.writeBeginObject();
        content.draw(writer);
        writer.writeEndObject();
    }

    @Override
    public int getDefaultIndex() {
        return this.index;
    }

    @Override
    public boolean isInline() {
        return this.enabled;
    }

    @Override
    public boolean isTransparent() {
        // Transparency follows the wrapped item's deferred state.
        return this.content.isDeferred();
    }

    public StructureElement getStructureElement() {
        return structureElement;
    }
}
