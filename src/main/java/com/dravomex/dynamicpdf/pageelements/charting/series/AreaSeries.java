package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.AreaValue;
import com.dravomex.dynamicpdf.pageelements.charting.values.IndexedAreaValue;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTimeAreaValue;
import com.dravomex.dynamicpdf.pageelements.charting.values.AreaValueList;

/**
 * Base class of the area series: the area between the values of the series and
 * the x-axis, filled with the colour of the series.
 */
public abstract class AreaSeries extends LegendXYSeries {

	/**
	 * May stay null; the constructor stores whatever is passed.
	 */
	private Marker marker;
	private ValuePositionDataLabel dataLabel;
	private String valueFormat = "";

	/**
	 * Creates an area series.
	 * 
	 * @param name
	 *            The name of the series.
	 * @param xAxis
	 *            The {@link XAxis} of the series.
	 * @param yAxis
	 *            The {@link YAxis} of the series.
	 * @param color
	 *            The {@link Color} of the area.
	 * @param legend
	 *            The {@link Legend} of the series.
	 * @param marker
	 *            The {@link Marker} of the values.
	 */
	AreaSeries(String name, XAxis xAxis, YAxis yAxis, Color color, Legend legend, Marker marker) {
		// Area series draw behind the axes, so the axis lines stay visible over the filled area.
		super(name, xAxis, yAxis, color);
		this.marker = marker;
		setDrawBehindAxis(true);
		// A null legend leaves the legend the superclass set up.
		if (legend != null)
			setLegend(legend);
	}

	/**
	 * Gets the values of the series.
	 * 
	 * @return The {@link AreaValueList}.
	 */
	public abstract AreaValueList getValueList();

	/**
	 * Gets the position of the value at an index of the value list.
	 */
	int getPosition(int index) {
		// Indexed values keep their own position and date-time values use k(). Any other value
		// sits at its index in the list.
		AreaValue value = getValueList().getAreaValue(index);
		if (value instanceof IndexedAreaValue)
			return ((IndexedAreaValue) value).getPosition();
		if (value instanceof DateTimeAreaValue)
			return ((DateTimeAreaValue) value).k();
		return index;
	}

	/**
	 * Gets the first position of the series.
	 */
	@Override
	public float getMinBound() {
		// The series always starts at position 0, even if its first value sits further along.
		return 0;
	}

	/**
	 * Gets the number of positions up to the last one that holds a value.
	 */
	@Override
	public float getMaxBound() {
		// One past the highest position, so positions 0, 2 and 5 give 6. An empty list gives 0.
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
		// Starts from the superclass value, so the values of the list can only widen the range,
		// never narrow it.
		float min = super.getMinValue();
		for (int i = 0; i < getValueList().size(); i++)
			min = Math.min(min, getValueList().getAreaValue(i).getValue());
		return min;
	}

	/**
	 * Gets the highest value of the series.
	 */
	@Override
	public float getMaxValue() {
		float max = super.getMaxValue();
		for (int i = 0; i < getValueList().size(); i++)
			max = Math.max(max, getValueList().getAreaValue(i).getValue());
		return max;
	}

	/**
	 * Draws the area of the series.
	 */
	@Override
	public void drawLines(PageWriter writer) {
		// An empty list draws nothing. Otherwise the value array is built before the plot values,
		// and the area is drawn after both, on every draw.
		if (getValueList().size() > 0) {
			getValueList().buildValueArray();
			getValueList().buildPlotValues();
			getValueList().drawArea(writer);
		}
	}

	/**
	 * Draws the data labels of the series.
	 */
	@Override
	public void drawMarkers(PageWriter writer) {
		// Data labels are written only when the list holds values.
		if (getValueList().size() > 0)
			getValueList().writeDataLabels(writer);
	}

	/**
	 * Gets the x-axis of the series.
	 */
	public XAxis a() {
		// Same as getXAxis().
		return getXAxis();
	}

	/**
	 * Gets the y-axis of the series.
	 */
	public YAxis b() {
		// Same as getYAxis().
		return getYAxis();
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
