/*
 * Wraps a mutable ArrayList of items with its owning StructureTreeRoot; getItems returns the live
 * list and setItems replaces it outright.
 */
package com.dravomex.dynamicpdf;

import java.util.ArrayList;

public class ItemCollection {
    private final StructureTreeRoot owner;
    private ArrayList items;

    public ItemCollection(StructureTreeRoot owner) {
        this.owner = owner;
        this.items = new ArrayList();
    }

    public ArrayList getItems() {
        return this.items;
    }

    public void setItems(ArrayList array) {
        this.items = array;
    }
}
