/*
 * Pairs a count fixed at construction with a separate, initially empty list; nothing ties the
 * count to the list size.
 */
package com.dravomex.dynamicpdf;

import java.util.ArrayList;

class IndexedList
{
	private int count;
	private ArrayList items = new ArrayList();

	IndexedList(int count)
	{
		this.count = count;
	}
	int getCount()
	{
		return count;
	}
	ArrayList getItems()
	{
		return items;
	}
}
