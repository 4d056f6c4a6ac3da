package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.LineValue;
import com.dravomex.dynamicpdf.pageelements.charting.values.IndexedLineValue;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTimeLineValue;
import com.dravomex.dynamicpdf.pageelements.charting.values.LineValueList;

/**
 * Base class of the line series: a line through the values of the series, with
 * optional markers and data labels.
 */
public abstract class LineSeries extends LegendXYSeries {

	private float width;
	private LineStyle lineStyle;
	/**
	 * Butt caps and miter joins apply until set otherwise.
	 */
	private LineCap lineCap = LineCap.BUTT;
	private LineJoin lineJoin = LineJoin.MITER;
	private Marker marker;
	private ValuePositionDataLabel dataLabel;
	/**
	 * An empty pattern applies until set otherwise.
	 */
	private String valueFormat = "";

	/**
	 * Creates a line series.
	 * 
	 * @param name
	 *            The name of the series.
	 * @param xAxis
	 *            The {@link XAxis} of the series.
	 * @param yAxis
	 *            The {@link YAxis} of the series.
	 * @param color
	 *            The {@link Color} of the line.
	 * @param width
	 *            The width of the line.
	 * @param lineStyle
	 *            The {@link LineStyle} of the line.
	 * @param legend
	 *            The {@link Legend} of the series.
	 * @param marker
	 *            The {@link Marker} of the values.
	 */
	LineSeries(String name, XAxis xAxis, YAxis yAxis, Color color, float width, LineStyle lineStyle, Legend legend,
			Marker marker) {
		super(name, xAxis, yAxis, color);
		this.width = width;
		// A null style becomes solid here. setLineStyle stores its argument as given.
		this.lineStyle = lineStyle == null ? LineStyle.getSolid() : lineStyle;
		this.marker = marker;
		// The legend is set only when one is given, so null leaves whatever the base classes hold.
		if (legend != null)
			setLegend(legend);
	}

	/**
	 * Gets the values of the series.
	 * 
	 * @return The {@link LineValueList}.
	 */
	public abstract LineValueList getValueList();

	/**
	 * Gets the position of the value at an index of the value list.
	 */
	int getPosition(int index) {
		LineValue value = getValueList().getLineValue(index);
		// An indexed value carries its own position, and a dated value counts from the first date
		// of the axis.
		if (value instanceof IndexedLineValue)
			return ((IndexedLineValue) value).getPosition();
		if (value instanceof DateTimeLineValue)
			return ((DateTimeLineValue) value).getPositionIndex();
		// Any other value sits at its list index, so the third value is at position 2.
		return index;
	}

	/**
	 * Gets the first position of the series.
	 */
	@Override
	public float getMinBound() {
		// Positions always start at 0, whatever the values hold.
		return 0;
	}

	/**
	 * Gets the number of positions up to the last one that holds a value.
	 */
	@Override
	public float getMaxBound() {
		// The result is one past the highest position: positions 0 and 3 give 4, and an empty list
		// gives 0. Positions need not be in order or without gaps.
		int max = 0;
		for (int i = 0; i < getValueList().size(); i++)
			max = Math.max(max, getPosition(i) + 1);
		return max;
	}

	/**
	 * Gets the lowest value of the series.
	 */
	@Override
	public float getMinValue() {
		// Starts from the base class's value, so the result is never above it. An empty list
		// returns that value unchanged.
		float min = super.getMinValue();
		for (int i = 0; i < getValueList().size(); i++)
			min = Math.min(min, getValueList().getLineValue(i).getValue());
		return min;
	}

	/**
	 * Gets the highest value of the series.
	 */
	@Override
	public float getMaxValue() {
		// Starts from the base class's value, so the result is never below it. An empty list
		// returns that value unchanged.
		float max = super.getMaxValue();
		for (int i = 0; i < getValueList().size(); i++)
			max = Math.max(max, getValueList().getLineValue(i).getValue());
		return max;
	}

	/**
	 * Draws the line of the series.
	 */
	@Override
	public void drawLines(PageWriter writer) {
		// An empty list draws nothing and skips all three steps.
		if (getValueList().size() > 0) {
			// Positioned values are rebuilt on every call, before the segment codes and the lines
			// are written from the list.
			getValueList().buildPositionedValues();
			getValueList().computeSegmentCodes();
			getValueList().writeLines(writer);
		}
	}

	/**
	 * Draws the data labels of the series.
	 */
	@Override
	public void drawMarkers(PageWriter writer) {
		// An empty list writes no data labels.
		if (getValueList().size() > 0)
			getValueList().writeDataLabels(writer);
	}

	/**
	 * Gets the width of the line.
	 * 
	 * @return The width.
	 */
	public float getWidth() {
		return width;
	}

	/**
	 * Sets the width of the line.
	 * 
	 * @param width
	 *            The width.
	 */
	public void setWidth(float width) {
		this.width = width;
	}

	/**
	 * Gets the style of the line.
	 * 
	 * @return The {@link LineStyle}.
	 */
	public LineStyle getLineStyle() {
		return lineStyle;
	}

	/**
	 * Sets the style of the line.
	 * 
	 * @param lineStyle
	 *            The {@link LineStyle}.
	 */
	public void setLineStyle(LineStyle lineStyle) {
		this.lineStyle = lineStyle;
	}

	/**
	 * Gets the cap of the line.
	 * 
	 * @return The {@link LineCap}.
	 */
	public LineCap getLineCap() {
		return lineCap;
	}

	/**
	 * Sets the cap of the line.
	 * 
	 * @param lineCap
	 *            The {@link LineCap}.
	 */
	public void setLineCap(LineCap lineCap) {
		this.lineCap = lineCap;
	}

	/**
	 * Gets the join of the line.
	 * 
	 * @return The {@link LineJoin}.
	 */
	public LineJoin getLineJoin() {
		return lineJoin;
	}

	/**
	 * Sets the join of the line.
	 * 
	 * @param lineJoin
	 *            The {@link LineJoin}.
	 */
	public void setLineJoin(LineJoin lineJoin) {
		this.lineJoin = lineJoin;
	}

	/**
	 * Gets the marker of the values.
	 * 
	 * @return The {@link Marker}, or <code>null</code>.
	 */
	public Marker getMarker() {
		return marker;
	}

	/**
	 * Sets the marker of the values.
	 * 
	 * @param marker
	 *            The {@link Marker}.
	 */
	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	/**
	 * Gets the data label of the values.
	 * 
	 * @return The {@link ValuePositionDataLabel}, or <code>null</code>.
	 */
	public ValuePositionDataLabel getDataLabel() {
		return dataLabel;
	}

	/**
	 * Sets the data label of the values.
	 * 
	 * @param dataLabel
	 *            The {@link ValuePositionDataLabel}.
	 */
	public void setDataLabel(ValuePositionDataLabel dataLabel) {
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
