/*
 * Gathers in-use cross-reference entries, sorts them by offset and gives each one the position
 * where it ends.
 */
package com.dravomex.dynamicpdf.merger;

class SortedEntryList
{
	private int count = 0;
	private int capacity = 8;
	private InUseXRefEntry[] items = new InUseXRefEntry[capacity];

	private void quickSort(InUseXRefEntry[] list, int lo, int hi)
	{
		if(hi > lo)
		{
			InUseXRefEntry pivot = list[(lo + hi) / 2];
			int lo_b = lo;
			int hi_b = hi;
			while(lo_b <= hi_b)
			{
				while(list[lo_b].getOffset() < pivot.getOffset() && lo_b < hi)
				{
					++lo_b;
				}
				while(pivot.getOffset() < list[hi_b].getOffset() && hi_b > lo)
				{
					--hi_b;
				}
				if(lo_b <= hi_b)
				{
					InUseXRefEntry temp = list[lo_b];
					list[lo_b] = list[hi_b];
					list[hi_b] = temp;
					++lo_b;
					--hi_b;
				}
			}
			if(lo < hi_b)
			{
				this.quickSort(list, lo, hi_b);
			}
			if(lo_b < hi)
			{
				this.quickSort(list, lo_b, hi);
			}
		}
	}

	void setCapacity(int capacity_delta)
	{
		if(capacity_delta > capacity)
		{
			capacity = capacity_delta;
		}
	}

	/**
	 * A full array is replaced by one of length capacity, and only setCapacity raises that value.
	 */
	void add(InUseXRefEntry item)
	{
		if(item != null)
		{
			if(count == items.length)
			{
				InUseXRefEntry[] temp = new InUseXRefEntry[capacity];
				System.arraycopy(items, 0, temp, 0, items.length);
				items = temp;
			}
			items[count++] = item;
		}
	}

	/**
	 * Walks from the highest offset down. Each entry ends at the next entry's offset, or at a
	 * value from sects lying between the two. Example: offsets 10, 50 and 90 with sects [70] and
	 * last_p 200 give ends 200, 70 and 50. sects needs at least one value.
	 */
	void applyOffsets(int[] sects, int last_p)
	{
		this.quickSort(items, 0, count - 1);
		int sect_i = sects.length - 1;

		int max_p = sects[sect_i];
		int unit_end = count - 1;

		while(unit_end >= 0)
		{
			if(items[unit_end].getOffset() <= max_p && max_p <= last_p && sect_i >= 0)
			{
				--sect_i;
				last_p = max_p;
				if(sect_i >= 0)
				{
					max_p = sects[sect_i];
				}
			}
			items[unit_end].setLength(last_p);
			last_p = items[unit_end].getOffset();
			--unit_end;
		}
	}
}
