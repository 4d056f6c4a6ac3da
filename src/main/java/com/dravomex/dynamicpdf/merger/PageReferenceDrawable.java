/*
 * Draws a wrapped content object into a DocumentWriter on behalf of a page reference. Before
 * drawing, it finds the referenced page's position among the writer's output pages and stores it
 * through setLength. setCompressed and isStream only store and return one flag.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.NumberedReference;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PageReferenceDrawable extends NumberedReference
{
	private PdfObject content = null;
	private ReferenceObject pageRef = null;
	private boolean hidden = false;

	public PageReferenceDrawable(ReferenceObject dictionary, PdfObject content)
	{
		// All four values start at zero; writeTo fills the length with the page position.
		super(0, 0, 0, 0);

		pageRef = dictionary;
		this.content = content;
	}

	@Override
	public void writeTo(DocumentWriter writer, int contentStreamId)
	{
		if (content != null)
		{
			if (pageRef != null && pageRef.getTarget() != null && pageRef.getTarget().getPage() != null)
			{
				int pageId = writer.pageIndexOf(pageRef.getTarget().getPage());
				// The writer's index for the page is compared with the page object at each 1-based
				// position; a match at the second position stores 1. With no match the value is
				// left as it was.
				for (int i = 0; i < writer.getDocument().getPages().size(); i++)
				{
					if (pageId == writer.getPageObject(i + 1))
					{
						super.setLength(i);
						break;
					}
				}
			}

			// Drawing happens whether or not a position was found; null content skips the whole
			// method.
			content.draw(writer);
		}
	}

	@Override
	public void setCompressed(boolean compressed)
	{
		hidden = compressed;
	}

	@Override
	public boolean isStream()
	{
		return hidden;
	}

	@Override
	public ReferenceObject getDictionary()
	{
		return pageRef;
	}
}
