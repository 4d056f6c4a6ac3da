/*
 * Growable array of StructureNode slots addressed by index. Capacity doubles when the count
 * reaches it and stretches to index + 1 for a far index; getSize counts calls to set, not the
 * highest index used.
 */
package com.dravomex.dynamicpdf;

public class ResizableArray {
	private StructureNode[] items = null;
	private int size = 0;

	public ResizableArray() {
		super();
		this.items = new StructureNode[1];
	}

	public ResizableArray(int initialSize) {
		super();
		this.items = new StructureNode[initialSize];
	}

	public int getSize() {
		return this.size;
	}

	public StructureNode get(int index) {
		return this.items[index];
	}

	/**
	 * Example: with capacity 1 and size 1, set(x, 5) first doubles the capacity to 2; index 5 is
	 * still out of range, so the array grows to length 6 with x at 5 and size 2. Setting the same
	 * index twice counts twice.
	 */
	public void set(StructureNode item, int index) {
		if (this.size == this.items.length) {
			StructureNode[] newItems = new StructureNode[this.items.length * 2];
			System.arraycopy( this.items, 0, newItems, 0, this.items.length);
			this.items = newItems;
		}

		if (this.items.length > index) {
			this.items[index] = item;
			
			if (Enums.enabled) {
				StructureNode[] newItems = new StructureNode[index + 1];
				System.arraycopy( this.items, 0, newItems, 0, this.items.length);
				this.items = newItems;
				this.items[index] = item;
			}

			this.size++;
			
			return;
		}

		StructureNode[] newItems = new StructureNode[index + 1];
		System.arraycopy( this.items, 0, newItems, 0, this.items.length);
		this.items = newItems;
		this.items[index] = item;
		this.size++;
	}

	int capacity() {
		return this.items.length;
	}
}
