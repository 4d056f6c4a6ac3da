/*
 * Collects page label entries from a number tree and copies those covering an imported page range
 * into a merge document's sections. The constructor walks the tree once. updateSections can then
 * run for each range, shifting page indexes by the document's current page count.
 */
package com.dravomex.dynamicpdf.merger;

class PageLabelTable
{
	private PageNumbering[] entries = null;
	private int count = 0;

	PageLabelTable(DictionaryObject root, ContentSource source)
	{
		this.parseNumberTree(root, source);
	}

	/**
	 * The first call allocates exactly capacity_delta slots; later calls grow the array to count
	 * plus capacity_delta.
	 */
	private void ensureCapacity(int capacity_delta)
	{
		if(entries == null)
		{
			entries = new PageNumbering[capacity_delta];
		}
		else
		{
			PageNumbering[] item_t = entries;
			entries = new PageNumbering[count + capacity_delta];
			System.arraycopy(item_t, 0, entries, 0, count);
		}
	}

	private void add(PageNumbering entry)
	{
		entries[count++] = entry;
	}

	private void parseArray(PdfArray parent, ContentSource source)
	{
		for(int i = 0; i < parent.size(); ++i)
		{
			this.parseNumberTree((DictionaryObject)parent.getItem(i).resolve(source), source);
		}
	}

	/**
	 * Stops at the first matching key. One key holds a flat array of pairs, and the other holds an
	 * array of child dictionaries, each parsed recursively.
	 */
	private void parseNumberTree(DictionaryObject parent, ContentSource source)
	{
		for(ObjectNode node = parent.getFirstEntry(); node != null; node = node.getNext())
		{
			PdfObject data;
			if(node.getToken().getHash() == 3890035)
			{
				data = node.getValue().resolve(source);
				if(data != null)
				{
					this.parseNums((PdfArray)data, source);
				}
				break;
			}
			if(node.getToken().getHash() == 3053875)
			{
				this.parseArray((PdfArray)node.getValue().resolve(source), source);
				break;
			}
		}
	}

	private void parseNums(PdfArray data, ContentSource source)
	{
		if(entries != null)
		{
			this.parseNumsPairs(data, source);
		}
		else
		{
			// An odd-length array is skipped whole, and a pair whose dictionary resolves to null
			// adds nothing.
			if(data.size() % 2 != 0) return;
			this.ensureCapacity(data.size() / 2);
			int index = 0;
			while(true)
			{
				if(data.size() <= index)
				{
					break;
				}
				NumberObject page = (NumberObject)data.getItem(index++);
				DictionaryObject param = (DictionaryObject)data.getItem(index++).resolve(source);
				if(param != null)
				{
					this.add(new PageNumbering(page, param));
				}
			}
		}
	}

	private void parseNumsPairs(PdfArray data, ContentSource source)
	{
		if(data.size() % 2 != 0) return;
		this.ensureCapacity(data.size() / 2);
		int index = 0;
		while(true)
		{
			if(data.size() <= index)
			{
				break;
			}
			NumberObject page = (NumberObject)data.getItem(index++);
			DictionaryObject param = (DictionaryObject)data.getItem(index++).resolve(source);
			if(param != null)
			{
				this.add(new PageNumbering(page, param));
			}
		}
	}

	/**
	 * pageNum is 1-based. Example: with pageNum 1, numPages 3 and 5 pages already in the document,
	 * entries with index 0 through 4 are copied, and an entry at 2 becomes a section at page 7.
	 * Both scans rely on entries being in ascending page order.
	 */
	void updateSections(MergeDocument document, int pageNum, int numPages)
	{
		int pageIdx = pageNum - 1;
		int compare = pageNum + numPages;

		int i = 0;
		int offset = document.getPages().size();

		while(i < this.count && entries[i].getPageIndex() < pageIdx)
		{
			++i;
		}
		while(i < this.count && entries[i].getPageIndex() <= compare)
		{
			// The current section is updated in place only when its index equals both pageIdx plus
			// offset and the entry's index.
			if(document.getSections().getCurrentSection() == null || pageIdx + offset != document.getSections().getCurrentSection().getPageIndex() || entries[i].getPageIndex() != document.getSections().getCurrentSection().getPageIndex())
			{
				document.getSections().addSection(entries[i].getPageIndex() + offset, entries[i].createSection(offset));
			}
			else
			{
				entries[i].applyToSection(document.getSections().getCurrentSection(), offset);
			}
			i += 1;
		}
	}

	PageNumbering[] getEntries()
	{
		return entries;
	}
}
