package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxis;

/**
 * Represents a stacked bar series whose elements lie at dates on a date-time y-axis.
 */
public class DateTimeStackedBarSeries extends StackedBarSeries {

	/**
	 * Creates a series on the default axes of the plot area it is added to.
	 */
	public DateTimeStackedBarSeries() {
		// Both axes are null, so the series takes the default axes of its plot area.
		this(null, null);
	}

	/**
	 * Creates a series on the given axes.
	 * 
	 * @param xAxis
	 *            The {@link NumericXAxis} of the series, or <code>null</code> for the
	 *            default axis.
	 * @param yAxis
	 *            The {@link DateTimeYAxis} of the series, or <code>null</code> for the
	 *            default axis.
	 */
	public DateTimeStackedBarSeries(NumericXAxis xAxis, DateTimeYAxis yAxis) {
		// The parameter types hold the series to a numeric x-axis and a date-time y-axis. Null is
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
