package com.dravomex.dynamicpdf.pageelements.charting;

/**
 * Represents a data label of an XY scatter series that can show the x value,
 * the y value and the series name of a point.
 */
public class XYScatterDataLabel extends XYDataLabel {

	/**
	 * None of these flags is read in this class.
	 */
	private boolean showXValue;
	private boolean showYValue;
	private boolean showSeries;

	/**
	 * Creates a data label that shows the y value.
	 */
	public XYScatterDataLabel() {
		// By default only the y value is shown.
		this(false, true, false);
	}

	/**
	 * Creates a data label.
	 * 
	 * @param showXValue
	 *            Whether the label shows the x value.
	 * @param showYValue
	 *            Whether the label shows the y value.
	 * @param showSeries
	 *            Whether the label shows the series name.
	 */
	public XYScatterDataLabel(boolean showXValue, boolean showYValue, boolean showSeries) {
		super();
		this.showXValue = showXValue;
		this.showYValue = showYValue;
		this.showSeries = showSeries;
	}

	/**
	 * Applies the chart's text defaults to the label.
	 * 
	 * @param chart
	 *            The {@link Chart}.
	 */
	public void setChart(Chart chart) {
		// Only applies the base class's defaults.
		applyChartDefaults(chart);
	}

	/**
	 * Gets whether the label shows the x value.
	 * 
	 * @return <code>true</code> if it shows the x value.
	 */
	public boolean getShowXValue() {
		return showXValue;
	}

	/**
	 * Sets whether the label shows the x value.
	 * 
	 * @param showXValue
	 *            <code>true</code> to show the x value.
	 */
	public void setShowXValue(boolean showXValue) {
		this.showXValue = showXValue;
	}

	/**
	 * Gets whether the label shows the y value.
	 * 
	 * @return <code>true</code> if it shows the y value.
	 */
	public boolean getShowYValue() {
		return showYValue;
	}

	/**
	 * Sets whether the label shows the y value.
	 * 
	 * @param showYValue
	 *            <code>true</code> to show the y value.
	 */
	public void setShowYValue(boolean showYValue) {
		this.showYValue = showYValue;
	}

	/**
	 * Gets whether the label shows the series name.
	 * 
	 * @return <code>true</code> if it shows the series name.
	 */
	public boolean getSeries() {
		// Named getSeries/setSeries here, unlike getShowSeries in ValuePositionDataLabel.
		return showSeries;
	}

	/**
	 * Sets whether the label shows the series name.
	 * 
	 * @param showSeries
	 *            <code>true</code> to show the series name.
	 */
	public void setSeries(boolean showSeries) {
		this.showSeries = showSeries;
	}
}
