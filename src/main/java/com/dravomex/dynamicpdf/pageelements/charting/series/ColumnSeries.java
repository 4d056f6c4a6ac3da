package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * Base class of the column series: a vertical column for each value of the series,
 * drawn beside the columns of the other column series of the plot area.
 */
public abstract class ColumnSeries extends LegendXYSeries {

	private float borderWidth;
	private Color borderColor;
	private BarColumnValuePositionDataLabel dataLabel;
	private String valueFormat = "";
	private int seriesIndex;

	/**
	 * Creates a column series.
	 * 
	 * @param name
	 *            The name of the series.
	 * @param xAxis
	 *            The {@link XAxis} of the series.
	 * @param yAxis
	 *            The {@link YAxis} of the series.
	 * @param color
	 *            The {@link Color} of the columns.
	 * @param borderWidth
	 *            The width of the border of the columns.
	 * @param borderColor
	 *            The {@link Color} of the border of the columns.
	 * @param legend
	 *            The {@link Legend} of the series.
	 */
	ColumnSeries(String name, XAxis xAxis, YAxis yAxis, Color color, float borderWidth, Color borderColor,
			Legend legend) {
		// Columns draw behind the axes, so the axis lines stay visible over them.
		super(name, xAxis, yAxis, color);
		this.borderWidth = borderWidth;
		this.borderColor = borderColor;
		setDrawBehindAxis(true);
		// A null legend leaves the legend the superclass set up.
		if (legend != null)
			setLegend(legend);
	}

	/**
	 * Sets the index of the series among the column series of the plot area.
	 * 
	 * @param seriesIndex
	 *            The index.
	 */
	void setSeriesIndex(int seriesIndex) {
		// Package-private, so only classes in this package set the index. It is 0 until set.
		this.seriesIndex = seriesIndex;
	}

	/**
	 * Gets the index of the series among the column series of the plot area.
	 * 
	 * @return The index.
	 */
	int getSeriesIndex() {
		return seriesIndex;
	}

	/**
	 * Gets the width of the border of the columns.
	 * 
	 * @return The width.
	 */
	public float getBorderWidth() {
		return borderWidth;
	}

	/**
	 * Sets the width of the border of the columns.
	 * 
	 * @param borderWidth
	 *            The width.
	 */
	public void setBorderWidth(float borderWidth) {
		this.borderWidth = borderWidth;
	}

	/**
	 * Gets the color of the border of the columns.
	 * 
	 * @return The {@link Color}.
	 */
	public Color getBorderColor() {
		return borderColor;
	}

	/**
	 * Sets the color of the border of the columns.
	 * 
	 * @param borderColor
	 *            The {@link Color}.
	 */
	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	/**
	 * Gets the data label of the columns.
	 * 
	 * @return The {@link BarColumnValuePositionDataLabel}, or
	 *         <code>null</code>.
	 */
	public BarColumnValuePositionDataLabel getDataLabel() {
		return dataLabel;
	}

	/**
	 * Sets the data label of the columns.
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
