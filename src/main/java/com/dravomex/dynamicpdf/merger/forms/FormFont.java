package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.text.Encoder;

/**
 * A font that a form of an imported document uses, and that a form field's appearance is drawn
 * with; a replacement font stands in where the original can not draw the text.
 */
public abstract class FormFont extends com.dravomex.dynamicpdf.text.FormFont
{
	/**
	 * The encoder maps the text to the codes the font is measured and drawn with.
	 */
	protected FormFont(Encoder encoder)
	{
		super(encoder);
	}

	/**
	 * Gets the font that draws the text the original font can not draw.
	 * @return the replacement font, or null.
	 */
	public abstract Font getReplacementFont();

	/**
	 * Gets whether the original font can draw the text itself.
	 * @return true if it can.
	 */
	public abstract boolean isOriginalUsable();
}
