package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Represents a data label of a pie series that can show the value, the
 * percentage and the element name of a slice.
 */
public class ScalarDataLabel {

	/**
	 * Font, size and color stay unset until setChart fills them from the chart, unless set first.
	 */
	private Font font;
	private float fontSize;
	private Color color;
	/**
	 * Prefix and suffix default to empty, and the separator to a comma.
	 */
	private String prefix = "";
	private String suffix = "";
	private String separator = ",";
	private boolean showValue;
	private boolean showPercentage;
	private boolean showElement;

	/**
	 * Creates a data label that shows the percentage.
	 */
	public ScalarDataLabel() {
		// By default only the percentage is shown.
		this(false, true, false);
	}

	/**
	 * Creates a data label.
	 * 
	 * @param showValue
	 *            Whether the label shows the value.
	 * @param showPercentage
	 *            Whether the label shows the percentage.
	 * @param showElement
	 *            Whether the label shows the element name.
	 */
	public ScalarDataLabel(boolean showValue, boolean showPercentage, boolean showElement) {
		this.showValue = showValue;
		this.showPercentage = showPercentage;
		this.showElement = showElement;
	}

	/**
	 * Applies the chart's text defaults to the label.
	 * 
	 * @param chart
	 *            The {@link Chart}.
	 */
	public void setChart(Chart chart) {
		// Only values still unset are filled, so ones set before the chart is known are kept. The
		// chart must not be null while any of them is unset.
		if (color == null)
			color = chart.getTextColor();
		if (font == null)
			font = chart.getFont();
		// A size of zero or below counts as unset, so setting 0 falls back to the chart's size.
		if (fontSize <= 0)
			fontSize = chart.getFontSize();
	}

	/**
	 * Draws the lines of the label with their top left corner at the given
	 * point.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 * @param x
	 *            The left of the label.
	 * @param y
	 *            The top of the label.
	 * @param text
	 *            The text of the label.
	 * @param lines
	 *            The lines of the text.
	 */
	public void draw(PageWriter writer, float x, float y, String text, TextLineList lines) {
		// A null or empty text draws nothing, and lines is then never touched.
		if (text == null || text.length() == 0)
			return;
		// The lines are always drawn left-aligned from the given corner in the label's color. Text
		// is only checked for emptiness; what is drawn comes from lines.
		lines.draw(writer, x, y, TextAlign.LEFT, color, null, 0, false, false, false);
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
	public Color getColor() {
		return color;
	}

	/**
	 * Sets the color of the label.
	 * 
	 * @param color
	 *            The {@link Color}.
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Gets the text put before the label.
	 * 
	 * @return The prefix.
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * Sets the text put before the label.
	 * 
	 * @param prefix
	 *            The prefix.
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * Gets the text put after the label.
	 * 
	 * @return The suffix.
	 */
	public String getSuffix() {
		return suffix;
	}

	/**
	 * Sets the text put after the label.
	 * 
	 * @param suffix
	 *            The suffix.
	 */
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	/**
	 * Gets the text put between the parts of the label.
	 * 
	 * @return The separator.
	 */
	public String getSeperator() {
		return separator;
	}

	/**
	 * Sets the text put between the parts of the label.
	 * 
	 * @param separator
	 *            The separator.
	 */
	public void setSeperator(String separator) {
		this.separator = separator;
	}

	/**
	 * Gets whether the label shows the value.
	 * 
	 * @return <code>true</code> if it shows the value.
	 */
	public boolean getShowValue() {
		return showValue;
	}

	/**
	 * Sets whether the label shows the value.
	 * 
	 * @param showValue
	 *            <code>true</code> to show the value.
	 */
	public void setShowValue(boolean showValue) {
		this.showValue = showValue;
	}

	/**
	 * Gets whether the label shows the percentage.
	 * 
	 * @return <code>true</code> if it shows the percentage.
	 */
	public boolean getShowPercentage() {
		return showPercentage;
	}

	/**
	 * Sets whether the label shows the percentage.
	 * 
	 * @param showPercentage
	 *            <code>true</code> to show the percentage.
	 */
	public void setShowPercentage(boolean showPercentage) {
		this.showPercentage = showPercentage;
	}

	/**
	 * Gets whether the label shows the element name.
	 * 
	 * @return <code>true</code> if it shows the element name.
	 */
	public boolean getShowElement() {
		return showElement;
	}

	/**
	 * Sets whether the label shows the element name.
	 * 
	 * @param showElement
	 *            <code>true</code> to show the element name.
	 */
	public void setShowElement(boolean showElement) {
		this.showElement = showElement;
	}
}
