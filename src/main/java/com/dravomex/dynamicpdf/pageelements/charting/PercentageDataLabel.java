package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a data label of a 100 percent stacked series that can show the
 * value, the percentage, the position and the series name of a value.
 */
public class PercentageDataLabel extends XYDataLabel {

	private boolean showValue;
	private boolean showPercentage;
	private boolean showPosition;
	private boolean showSeries;

	/**
	 * Creates a data label that shows the percentage.
	 */
	public PercentageDataLabel() {
		// By default only the percentage is shown.
		this(false, true, false, false);
	}

	/**
	 * Creates a data label.
	 * 
	 * @param showValue
	 *            Whether the label shows the value.
	 * @param showPercentage
	 *            Whether the label shows the percentage.
	 * @param showPosition
	 *            Whether the label shows the position.
	 * @param showSeries
	 *            Whether the label shows the series name.
	 */
	public PercentageDataLabel(boolean showValue, boolean showPercentage, boolean showPosition, boolean showSeries) {
		super();
		this.showValue = showValue;
		this.showPercentage = showPercentage;
		this.showPosition = showPosition;
		this.showSeries = showSeries;
	}

	/**
	 * Applies the chart's text defaults to the label.
	 * 
	 * @param chart
	 *            The {@link Chart}.
	 */
	public void setChart(Chart chart) {
		// Does the same as prepare. Both only apply the chart defaults.
		applyChartDefaults(chart);
	}

	/**
	 * Applies the chart's text defaults to the label.
	 * 
	 * @param chart
	 *            The {@link Chart}.
	 */
	public void prepare(Chart chart) {
		applyChartDefaults(chart);
	}

	/**
	 * Draws the label at the given point.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 * @param x
	 *            The x-coordinate of the value.
	 * @param y
	 *            The y-coordinate of the value.
	 * @param text
	 *            The text of the label.
	 */
	public void draw(PageWriter writer, float x, float y, String text) {
		drawLabel(writer, x, y, text);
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
	 * Gets whether the label shows the position.
	 * 
	 * @return <code>true</code> if it shows the position.
	 */
	public boolean getShowPosition() {
		return showPosition;
	}

	/**
	 * Sets whether the label shows the position.
	 * 
	 * @param showPosition
	 *            <code>true</code> to show the position.
	 */
	public void setShowPosition(boolean showPosition) {
		this.showPosition = showPosition;
	}

	/**
	 * Gets whether the label shows the series name.
	 * 
	 * @return <code>true</code> if it shows the series name.
	 */
	public boolean getShowSeries() {
		return showSeries;
	}

	/**
	 * Sets whether the label shows the series name.
	 * 
	 * @param showSeries
	 *            <code>true</code> to show the series name.
	 */
	public void setShowSeries(boolean showSeries) {
		this.showSeries = showSeries;
	}
}
