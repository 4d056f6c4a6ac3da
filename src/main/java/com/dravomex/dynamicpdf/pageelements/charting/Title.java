package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisAnchorType;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisAnchorType;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Represents a title of a chart, of a plot area or of an axis.
 */
public class Title {

	/**
	 * Added above and below: getSize counts it twice and drawText moves the text down by it once.
	 */
	private static final float PADDING = 2;

	private String title;
	private Font font;
	private float fontSize;
	private Color textColor;
	private TextAlign align = TextAlign.CENTER;

	/**
	 * Creates a title.
	 * 
	 * @param title
	 *            The text of the title.
	 */
	public Title(String title) {
		this.title = title;
	}

	/**
	 * Creates a title.
	 * 
	 * @param title
	 *            The text of the title.
	 * @param font
	 *            The {@link Font} of the title.
	 * @param fontSize
	 *            The font size of the title.
	 * @param textColor
	 *            The {@link Color} of the title.
	 */
	public Title(String title, Font font, float fontSize, Color textColor) {
		this.title = title;
		this.font = font;
		this.fontSize = fontSize;
		this.textColor = textColor;
	}

	/**
	 * Applies the chart's text defaults to the title.
	 * 
	 * @param chart
	 *            The {@link Chart}.
	 */
	public void applyChartDefaults(Chart chart) {
		if (chart == null)
			return;
		if (font == null)
			font = chart.getFont();
		if (fontSize <= 0)
			fontSize = chart.getFontSize();
		if (textColor == null)
			textColor = chart.getTextColor();
	}

	/**
	 * Width zero or below means one line. Any width wider than the text is clamped to text width +
	 * 1, where the 1 keeps an exactly fitting text from wrapping. With a 40-wide text, 0 and 100
	 * both give 41, while 30 wraps at 30. Title and font must not be null.
	 */
	private TextLineList getLines(float width) {
		char[] chars = title.toCharArray();
		float textWidth = font.getTextWidth(chars, fontSize) + 1;
		if (width <= 0 || width > textWidth)
			width = textWidth;
		return font.getTextLines(chars, width, fontSize);
	}

	/**
	 * Gets the height the title takes, its padding included.
	 * 
	 * @return The height.
	 */
	public float getSize() {
		// A size of 0 also serves callers as the sign that nothing is drawn.
		if (title == null || title.length() == 0 || font == null)
			return 0;
		// Measured on the unwrapped lines, whatever width the title is later drawn at.
		return getLines(0).getTextHeight() + 2 * PADDING;
	}

	/**
	 * Gets the height the title takes in the layout of the chart.
	 * 
	 * @return The height.
	 */
	public float getLayoutHeight() {
		return getSize();
	}

	private void drawText(PageWriter writer, float x, float y, float width) {
		// This check also keeps getLines from running on a null title or font.
		if (getSize() == 0)
			return;
		TextLineList lines = getLines(width);
		// Alignment applies only when the space is wider than the text, e.g. width 200, text 81,
		// CENTER: left = x + 59.5. Otherwise the text starts at x.
		float textWidth = font.getTextWidth(title, fontSize) + 1;
		float left = x;
		if (width > textWidth) {
			if (align == TextAlign.CENTER)
				left = x + (width - textWidth) / 2;
			else if (align == TextAlign.RIGHT)
				left = x + width - textWidth;
		}
		// The offset is already in left, so the lines themselves are drawn left-aligned.
		lines.draw(writer, left, y + PADDING, TextAlign.LEFT, textColor, null, 0, false, false, false);
	}

	/**
	 * Draws a title of a plot area above or below it.
	 */
	void draw(PageWriter writer, PlotArea plotArea, TitleLocation location, float gap, float offset) {
		applyChartDefaults(plotArea.getChart());
		float y;
		// FIRST_KIND puts the title above the plot area, with its bottom gap + offset above the
		// top. Any other location puts it below.
		if (location.getValue() == TitleLocation.FIRST_KIND)
			y = plotArea.getY() - gap - offset - getSize();
		else
			y = plotArea.getY() + plotArea.getHeight() + gap + offset;
		drawText(writer, plotArea.getX(), y, plotArea.getWidth());
	}

	/**
	 * Draws a title of an x-axis beyond its labels.
	 */
	void draw(PageWriter writer, PlotArea plotArea, XAxis axis, float offset) {
		applyChartDefaults(plotArea.getChart());
		float y;
		// With a TOP anchor the title goes above the axis labels; otherwise it goes below them.
		if (axis.getAnchorType() == XAxisAnchorType.TOP)
			y = plotArea.getY() - axis.getLabelsSize() - offset - getSize();
		else
			y = plotArea.getY() + plotArea.getHeight() + axis.getLabelsSize() + offset;
		drawText(writer, plotArea.getX(), y, plotArea.getWidth());
	}

	/**
	 * Draws a title of a y-axis beyond its labels, turned to run along the
	 * axis.
	 */
	void draw(PageWriter writer, PlotArea plotArea, YAxis axis, float offset) {
		applyChartDefaults(plotArea.getChart());
		float size = getSize();
		// Returns before the rotation, so the writer is never left rotated.
		if (size == 0)
			return;
		float x;
		if (axis.getAnchorType() == YAxisAnchorType.RIGHT)
			x = plotArea.getX() + plotArea.getWidth() + axis.getLabelsSize() + offset;
		else
			x = plotArea.getX() - axis.getLabelsSize() - offset - size;
		float bottom = plotArea.getY() + plotArea.getHeight();
		// the text runs upwards from the reference point, with its top towards the left
		writer.setDimensionsSimpleRotate(x + size, bottom, -90);
		// The rotated text runs along the axis, so the plot area's height is its width.
		drawText(writer, x + size, bottom, plotArea.getHeight());
		// Must follow the rotation, or everything drawn later stays rotated.
		writer.resetDimensions();
	}

	/**
	 * Draws a title of a chart at its top or its bottom.
	 */
	void draw(PageWriter writer, Chart chart, TitleLocation location, float offset, boolean wrap) {
		applyChartDefaults(chart);
		float x = chart.getX() + chart.getLeftPadding();
		// The title fits between the chart's left and right padding.
		float width = chart.getWidth() - chart.getLeftPadding() - chart.getRightPadding();
		float y;
		// SIXTH_KIND puts the title at the bottom; any other location puts it at the top.
		if (location.getValue() == TitleLocation.SIXTH_KIND)
			y = chart.getY() + chart.getHeight() - chart.getBottomPadding() - offset - getSize();
		else
			y = chart.getY() + chart.getTopPadding() + offset;
		// Without wrap the width is 0, so the title stays on one line and drawText skips
		// alignment, starting it at the left padding.
		drawText(writer, x, y, wrap ? width : 0);
	}

	/**
	 * Gets the text of the title.
	 * 
	 * @return The text.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the text of the title.
	 * 
	 * @param title
	 *            The text.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Gets the font of the title.
	 * 
	 * @return The {@link Font}.
	 */
	public Font getFont() {
		return font;
	}

	/**
	 * Sets the font of the title.
	 * 
	 * @param font
	 *            The {@link Font}.
	 */
	public void setFont(Font font) {
		this.font = font;
	}

	/**
	 * Gets the font size of the title.
	 * 
	 * @return The font size.
	 */
	public float getFontSize() {
		return fontSize;
	}

	/**
	 * Sets the font size of the title.
	 * 
	 * @param fontSize
	 *            The font size.
	 */
	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * Gets the color of the title.
	 * 
	 * @return The {@link Color}.
	 */
	public Color getTextColor() {
		return textColor;
	}

	/**
	 * Sets the color of the title.
	 * 
	 * @param textColor
	 *            The {@link Color}.
	 */
	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	/**
	 * Gets the alignment of the title.
	 * 
	 * @return The {@link TextAlign}.
	 */
	public TextAlign getAlign() {
		return align;
	}

	/**
	 * Sets the alignment of the title.
	 * 
	 * @param align
	 *            The {@link TextAlign}.
	 */
	public void setAlign(TextAlign align) {
		this.align = align;
	}
}
