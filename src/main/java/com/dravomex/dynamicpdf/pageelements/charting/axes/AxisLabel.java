package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Represents a label on a chart axis.
 */
public class AxisLabel {

	private String text;
	private Font font;
	private float fontSize;
	private Color textColor;
	/**
	 * False until a label list marks the label.
	 */
	private boolean inherited = false;

	/**
	 * Creates an instance of an {@link AxisLabel} object.
	 * 
	 * @param text
	 *            A {@link String} representing the text of the label.
	 */
	public AxisLabel(String text) {
		this.text = text;
	}

	/**
	 * Creates an instance of an {@link AxisLabel} object.
	 * 
	 * @param text
	 *            A {@link String} representing the text of the label.
	 * @param font
	 *            The {@link Font} of the label.
	 * @param fontSize
	 *            The font size of the label.
	 * @param textColor
	 *            The {@link Color} of the label text.
	 */
	public AxisLabel(String text, Font font, float fontSize, Color textColor) {
		this.text = text;
		this.font = font;
		this.fontSize = fontSize;
		this.textColor = textColor;
	}

	/**
	 * Gets the width of the label text on one line.
	 * 
	 * @return The width of the text.
	 */
	public float getTextWidth() {
		// A label with no font or text measures 0, so it takes no room in measureLabels.
		if (font == null || text == null)
			return 0;
		return font.getTextWidth(text, fontSize);
	}

	/**
	 * Gets the height of the label text when it is wrapped to the given width.
	 * 
	 * @param width
	 *            The width available, or 0 for one line.
	 * @return The height of the text.
	 */
	public float getTextHeight(float width) {
		// Width zero or below measures a single line.
		if (font == null || text == null)
			return 0;
		return getTextLines(width).getTextHeight();
	}

	/**
	 * Font and text must not be null; the public callers check this first. The +1 keeps a text
	 * that exactly fits on one line.
	 */
	private TextLineList getTextLines(float width) {
		char[] chars = text.toCharArray();
		if (width <= 0)
			width = font.getTextWidth(chars, fontSize) + 1;
		return font.getTextLines(chars, width, fontSize);
	}

	/**
	 * Draws the label with its top left corner at the given point.
	 */
	void draw(PageWriter writer, float x, float y, float width, TextAlign align) {
		// Nothing is drawn without font or text, or for an empty text.
		if (font == null || text == null || text.length() == 0)
			return;
		// Width zero or below means one line at the text's own width + 1.
		if (width <= 0)
			width = font.getTextWidth(text, fontSize) + 1;
		getTextLines(width).draw(writer, x, y, align, textColor, null, 0, false, false, false);
	}

	/**
	 * Gets the text of the label.
	 * 
	 * @return A {@link String} representing the text.
	 */
	public String getText() {
		return text;
	}

	/**
	 * Sets the text of the label.
	 * 
	 * @param text
	 *            A {@link String} representing the text.
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Gets the font of the label.
	 * 
	 * @return The {@link Font}.
	 */
	public Font getFont() {
		return font;
	}

	/**
	 * Sets the font of the label.
	 * 
	 * @param font
	 *            The {@link Font}.
	 */
	public void setFont(Font font) {
		this.font = font;
	}

	/**
	 * Gets the font size of the label.
	 * 
	 * @return The font size.
	 */
	public float getFontSize() {
		return fontSize;
	}

	/**
	 * Sets the font size of the label.
	 * 
	 * @param fontSize
	 *            The font size.
	 */
	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * Gets the color of the label text.
	 * 
	 * @return The {@link Color}.
	 */
	public Color getTextColor() {
		return textColor;
	}

	/**
	 * Sets the color of the label text.
	 * 
	 * @param textColor
	 *            The {@link Color}.
	 */
	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	/**
	 * Gets whether the style of the label was inherited from a label list.
	 * 
	 * @return <code>true</code> if inherited.
	 */
	public boolean isInherited() {
		return inherited;
	}

	/**
	 * Sets whether the style of the label was inherited from a label list.
	 * 
	 * @param inherited
	 *            <code>true</code> if inherited.
	 */
	public void setInherited(boolean inherited) {
		this.inherited = inherited;
	}

	/**
	 * Returns the text of the label.
	 */
	@Override
	public String toString() {
		// Returns null when the label has no text.
		return text;
	}
}
