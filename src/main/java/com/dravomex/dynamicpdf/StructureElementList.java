/*
 * Growable array of structure elements addressed by index, whose size is one past the highest
 * index ever set rather than the number of non-null slots.
 */
package com.dravomex.dynamicpdf;

public class StructureElementList {

    protected StructureElement[] strElementList = null;
    private int count = 0;

    public StructureElementList() {
        this.strElementList = new StructureElement[1];
    }

    public StructureElementList(int length) {
        this.strElementList = new StructureElement[length];
    }

    public int size() {
        return this.count;
    }

    public StructureElement get(int index) {
        return this.strElementList[index];
    }

    /**
     * An index beyond the capacity grows the array to index + 5, so a default list of capacity 1
     * set at index 3 becomes length 8 with size 4; skipped slots stay null.
     */
    public void set(int index, StructureElement strElement) {
        if (index >= this.strElementList.length) {
            final int maxLen = index + 5; // grow past the requested index

            StructureElement[] elements = new StructureElement[maxLen];
            System.arraycopy(this.strElementList, 0, elements, 0, this.strElementList.length);

            this.strElementList = elements;
        }

        this.strElementList[index] = strElement;

        if (this.count <= index) {
            this.count = index + 1;
        }
    }

    /**
     * Returns the backing array itself, which may be longer than size() and hold null slots.
     */
    public StructureElement[] toArray() {
        if (this.strElementList == null) {
            return null;
        } else {
            return this.strElementList;
        }
    }
}
