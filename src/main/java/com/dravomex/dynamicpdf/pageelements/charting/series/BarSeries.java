package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * Base class of the bar series: a horizontal bar for each value of the series,
 * drawn beside the bars of the other bar series of the plot area.
 */
public abstract class BarSeries extends LegendXYSeries {

	private float borderWidth;
	private Color borderColor;
	private BarColumnValuePositionDataLabel dataLabel;
	private String valueFormat = "";
	private int seriesIndex;

	/**
	 * Creates a bar series.
	 * 
	 * @param name
	 *            The name of the series.
	 * @param xAxis
	 *            The {@link XAxis} of the series.
	 * @param yAxis
	 *            The {@link YAxis} of the series.
	 * @param color
	 *            The {@link Color} of the bars.
	 * @param borderWidth
	 *            The width of the border of the bars.
	 * @param borderColor
	 *            The {@link Color} of the border of the bars.
	 * @param legend
	 *            The {@link Legend} of the series.
	 */
	BarSeries(String name, XAxis xAxis, YAxis yAxis, Color color, float borderWidth, Color borderColor,
			Legend legend) {
		// Bars draw behind the axes, so the axis lines stay visible over them.
		super(name, xAxis, yAxis, color);
		this.borderWidth = borderWidth;
		this.borderColor = borderColor;
		setDrawBehindAxis(true);
		// A null legend leaves the legend the superclass set up.
		if (legend != null)
			setLegend(legend);
	}

	/**
	 * Gets the axis that measures the values of the bars.
	 */
	public XAxis a() {
		// Bars are horizontal, so their values are measured along the x-axis.
		return getXAxis();
	}

	/**
	 * Gets the axis that holds the positions of the bars.
	 */
	public YAxis b() {
		// The y-axis gives each bar its position.
		return getYAxis();
	}

	/**
	 * Sets the index of the series among the bar series of the plot area.
	 * 
	 * @param seriesIndex
	 *            The index.
	 */
	void setSeriesIndex(int seriesIndex) {
		// Package-private, so only classes in this package set the index. It is 0 until set.
		this.seriesIndex = seriesIndex;
	}

	/**
	 * Gets the index of the series among the bar series of the plot area.
	 * 
	 * @return The index.
	 */
	int getSeriesIndex() {
		return seriesIndex;
	}

	/**
	 * Gets the width of the border of the bars.
	 * 
	 * @return The width.
	 */
	public float getBorderWidth() {
		return borderWidth;
	}

	/**
	 * Sets the width of the border of the bars.
	 * 
	 * @param borderWidth
	 *            The width.
	 */
	public void setBorderWidth(float borderWidth) {
		this.borderWidth = borderWidth;
	}

	/**
	 * Gets the color of the border of the bars.
	 * 
	 * @return The {@link Color}.
	 */
	public Color getBorderColor() {
		return borderColor;
	}

	/**
	 * Sets the color of the border of the bars.
	 * 
	 * @param borderColor
	 *            The {@link Color}.
	 */
	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	/**
	 * Gets the data label of the bars.
	 * 
	 * @return The {@link BarColumnValuePositionDataLabel}, or
	 *         <code>null</code>.
	 */
	public BarColumnValuePositionDataLabel getDataLabel() {
		return dataLabel;
	}

	/**
	 * Sets the data label of the bars.
	 * 
	 * @param dataLabel
	 *            The {@link BarColumnValuePositionDataLabel}.
	 */
	public void setDataLabel(BarColumnValuePositionDataLabel dataLabel) {
		this.dataLabel = dataLabel;
	}

	/**
	 * Gets the format of the values in the data labels.
	 * 
	 * @return The format, a {@link java.text.DecimalFormat} pattern.
	 */
	public String getValueFormat() {
		return valueFormat;
	}

	/**
	 * Sets the format of the values in the data labels.
	 * 
	 * @param valueFormat
	 *            The format, a {@link java.text.DecimalFormat} pattern.
	 */
	public void setValueFormat(String valueFormat) {
		this.valueFormat = valueFormat;
	}
}
