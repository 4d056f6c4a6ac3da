package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Represents the label of a series or an element in a legend.
 */
public class LegendLabel {

	private String text;
	private Font font;
	private float fontSize;
	private Color textColor;
	private TextAlign align;
	private float labelWidth;
	private float labelHeight;
	private float symbolWidth;
	private boolean visible = true;
	private PlotAreaElement plotAreaElement;

	/**
	 * Creates a legend label.
	 * 
	 * @param text
	 *            The text of the label.
	 * @param font
	 *            The {@link Font} of the label.
	 * @param fontSize
	 *            The font size of the label.
	 * @param textColor
	 *            The {@link Color} of the label.
	 * @param align
	 *            The {@link TextAlign} of the label.
	 */
	public LegendLabel(String text, Font font, float fontSize, Color textColor, TextAlign align) {
		// A null text becomes "", so the length check in draw and toCharArray in getLines never
		// see null.
		this.text = text == null ? "" : text;
		this.font = font;
		this.fontSize = fontSize;
		this.textColor = textColor;
		// A null alignment falls back to TextAlign.LEFT.
		this.align = align == null ? TextAlign.LEFT : align;
	}

	private TextLineList getLines(float width) {
		char[] chars = text.toCharArray();
		float required = getRequiredWidth();
		// Zero, negative or wider-than-needed widths are clamped to the one-line width. A narrower
		// width makes the text wrap.
		if (width <= 0 || width > required)
			width = required;
		return font.getTextLines(chars, width, fontSize);
	}

	/**
	 * Draws the label with its top left corner at the given point.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 * @param x
	 *            The left of the label.
	 * @param y
	 *            The top of the label.
	 */
	public void draw(PageWriter writer, float x, float y) {
		// Draws nothing when the label is hidden, has no font or has empty text.
		if (!visible || font == null || text.length() == 0)
			return;
		float width = labelWidth > 0 ? labelWidth : getRequiredWidth();
		TextLineList lines = getLines(width);
		float left = x;
		float required = getRequiredWidth();
		// Alignment moves the left edge by the spare width, and the lines themselves are drawn
		// LEFT. Example: width 100 and required 60 give x + 20 for CENTER and x + 40 for RIGHT.
		if (width > required) {
			if (align == TextAlign.CENTER)
				left = x + (width - required) / 2;
			else if (align == TextAlign.RIGHT)
				left = x + width - required;
		}
		lines.draw(writer, left, y, TextAlign.LEFT, textColor, null, 0, false, false, false);
	}

	/**
	 * Gets the width the text takes on one line.
	 * 
	 * @return The width.
	 */
	public float getRequiredWidth() {
		if (font == null)
			return 0;
		// Adds one point to the measured text width. Without a font the width is 0.
		return font.getTextWidth(text, fontSize) + 1;
	}

	/**
	 * Gets the width of the label.
	 * 
	 * @return The width.
	 */
	public float getLabelWidth() {
		return labelWidth > 0 ? labelWidth : getRequiredWidth();
	}

	/**
	 * Sets the width of the label.
	 * 
	 * @param labelWidth
	 *            The width.
	 */
	public void setLabelWidth(float labelWidth) {
		this.labelWidth = labelWidth;
	}

	/**
	 * Gets the height of the label; the height of its text until one is set.
	 * 
	 * @return The height.
	 */
	public float getLabelHeight() {
		// A set height wins. With no font and no set height the result is 0.
		if (labelHeight > 0 || font == null)
			return labelHeight;
		// When labelWidth is 0, getLines uses the one-line width, so this gives the height of a
		// single line.
		return getLines(labelWidth).getTextHeight();
	}

	/**
	 * Sets the height of the label.
	 * 
	 * @param labelHeight
	 *            The height.
	 */
	public void setLabelHeight(float labelHeight) {
		this.labelHeight = labelHeight;
	}

	/**
	 * Gets the width of the symbol beside the label.
	 * 
	 * @return The width.
	 */
	public float getSymbolWidth() {
		return symbolWidth;
	}

	/**
	 * Sets the width of the symbol beside the label.
	 * 
	 * @param symbolWidth
	 *            The width.
	 */
	public void setSymbolWidth(float symbolWidth) {
		this.symbolWidth = symbolWidth;
	}

	/**
	 * Gets the series or element the label stands for.
	 * 
	 * @return The {@link PlotAreaElement}.
	 */
	public PlotAreaElement getPlotAreaElement() {
		return plotAreaElement;
	}

	/**
	 * Sets the series or element the label stands for.
	 * 
	 * @param plotAreaElement
	 *            The {@link PlotAreaElement}.
	 */
	public void setPlotAreaElement(PlotAreaElement plotAreaElement) {
		this.plotAreaElement = plotAreaElement;
	}

	/**
	 * Gets the text of the label.
	 * 
	 * @return The text.
	 */
	public String getText() {
		return text;
	}

	/**
	 * Sets the text of the label.
	 * 
	 * @param text
	 *            The text.
	 */
	public void setText(String text) {
		this.text = text == null ? "" : text;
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
	 * Gets the color of the label.
	 * 
	 * @return The {@link Color}.
	 */
	public Color getTextColor() {
		return textColor;
	}

	/**
	 * Sets the color of the label.
	 * 
	 * @param textColor
	 *            The {@link Color}.
	 */
	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	/**
	 * Gets whether the label is shown.
	 * 
	 * @return <code>true</code> if it is shown.
	 */
	public boolean getVisible() {
		return visible;
	}

	/**
	 * Sets whether the label is shown.
	 * 
	 * @param visible
	 *            <code>true</code> to show it.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
