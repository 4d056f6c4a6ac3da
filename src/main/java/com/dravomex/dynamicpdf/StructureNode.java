/*
 * Node in a structure tree identified by an index, with a flag that only the three-argument
 * constructor can set and an element list created on first request.
 */
package com.dravomex.dynamicpdf;

public class StructureNode {

    private final StructureTreeRoot owner;
    private int index;
    private boolean flag;
    private StructureElementList elementList;

    public StructureNode(StructureTreeRoot structureTreeRoot, int index) {
        this.owner = structureTreeRoot;
        this.flag = false;
        this.index = index;
    }

    public StructureNode(StructureTreeRoot structureTreeRoot, int index, boolean status) {
        this.owner = structureTreeRoot;
        this.flag = false;
        this.index = index;
        this.flag = status;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setElementList(StructureElementList list) {
        this.elementList = list;
    }

    public boolean isFlag() {
        return this.flag;
    }

    /**
     * Creates a list of capacity 5 whenever none is held, so the result is never null, even after
     * setElementList(null).
     */
    public StructureElementList getElementList() {
        if (this.elementList == null) {
            this.elementList = new StructureElementList(5);
        }

        return this.elementList;
    }
}
