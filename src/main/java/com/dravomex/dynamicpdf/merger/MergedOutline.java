/*
 * Presents a bookmark from a merged document as an Outline, taking title and color from the
 * bookmark until a caller overrides them. The setters set the override flags, and so does the
 * first getColor() call. After that, the Outline's own values are drawn instead of the bookmark's.
 * drawColor also always finishes by calling bookmark.write.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Outline;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class MergedOutline extends Outline
{
	private boolean textOverridden = false;
	private boolean colorOverridden = false;
	private Bookmark bookmark;

	public MergedOutline(Bookmark bookmark)
	{
		super(bookmark.isOpen(), bookmark.getTextStyle(), bookmark.getAction());
		this.bookmark = bookmark;
	}

	protected void drawColor(DocumentWriter w)
	{
		if (colorOverridden)
		{
			super.drawColor(w);
			if (PdfDocument.flag == 0)
			{
				bookmark.write(w);
				return;
			}
		}

		if (bookmark.getColor() != null)
		{
			w.writeName((byte) 67);
			bookmark.getColor().draw(w);
		}

		bookmark.write(w);
	}

	protected void drawTitle(DocumentWriter w)
	{
		if (textOverridden)
		{
			super.drawTitle(w);
			if (PdfDocument.flag == 0)
			{
				return;
			}
		}

		if (bookmark.getTitle() != null)
		{
			w.writeName(Outline.text_Title);
			bookmark.getTitle().draw(w);
		}
	}

	public RgbColor getColor()
	{
		// Reading the color fixes it: the bookmark's color is converted once into the Outline, and
		// drawing then goes through super.drawColor.
		if (!colorOverridden)
		{
			colorOverridden = true;
			super.setColor(bookmark.toRgbColor());
		}
		return super.getColor();
	}

	public String getText()
	{
		if (!textOverridden)
		{
			// Until setText is called, the text is read live from the bookmark's title object.
			return bookmark.getTitle().getText();
		}
		else
		{
			return super.getText();
		}
	}

	public void setColor(RgbColor value)
	{
		colorOverridden = true;
		super.setColor(value);
	}

	public void setText(String value)
	{
		textOverridden = true;
		super.setText(value);
	}
}
