/*
 * Wraps one mutable ArrayList that callers fill and read through getItems.
 */
package com.dravomex.dynamicpdf.merger;

import java.util.ArrayList;

class ObjectList
{
	private ArrayList items = new ArrayList();

	ObjectList()
	{
	}

	ArrayList getItems()
	{
		return items;
	}
}
