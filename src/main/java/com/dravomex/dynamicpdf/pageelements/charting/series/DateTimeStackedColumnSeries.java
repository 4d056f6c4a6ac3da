package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;

/**
 * Represents a stacked column series whose elements lie at dates on a date-time x-axis.
 */
public class DateTimeStackedColumnSeries extends StackedColumnSeries {

	/**
	 * Creates a series on the default axes of the plot area it is added to.
	 */
	public DateTimeStackedColumnSeries() {
		// Both axes are null, so the series takes the default axes of its plot area.
		this(null, null);
	}

	/**
	 * Creates a series on the given axes.
	 * 
	 * @param xAxis
	 *            The {@link DateTimeXAxis} of the series, or <code>null</code> for the
	 *            default axis.
	 * @param yAxis
	 *            The {@link NumericYAxis} of the series, or <code>null</code> for the
	 *            default axis.
	 */
	public DateTimeStackedColumnSeries(DateTimeXAxis xAxis, NumericYAxis yAxis) {
		// The parameter types hold the series to a date-time x-axis and a numeric y-axis. Null is
		// passed on unchanged.
		super(xAxis, yAxis);
	}

	/**
	 * Sets the index of the series among the series of its kind in the plot
	 * area.
	 */
	void setSeriesIndex(int index) {
		// Package-private. The index goes to setBarIndex unchanged.
		setBarIndex(index);
	}
}
