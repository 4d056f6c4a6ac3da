/*
 * Writes a ResourceItem's reference when the writer has a current Vc, its resource reference when
 * the item is structured, and null when neither holds.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class ContentWriter extends DocumentElement{

	private ResourceItem source;

	ContentWriter(ResourceItem source)
	{
		// The element's context is the item's entries, not the item itself.
		super(source.getEntries());
		this.source = source;
	}

	public void write(DocumentWriter writer)
	{
		if (writer.getCurrentVc() != null 
			)
		{
			source.writeReference(writer);
			if (PdfObject.parseFlag == 0) return;
		}
		if ( 
			source.isStructured()
			)
		{
			source.writeResourceReference(writer);
			if (PdfObject.parseFlag == 0) return;
		}
		writer.writeNull();
	}

	ResourceFactory getBody()
	{
		return source;
	}
}
