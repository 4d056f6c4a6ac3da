package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;

/**
 * Represents a stacked line series whose elements lie at dates on a date-time x-axis.
 */
public class DateTimeStackedLineSeries extends StackedLineSeries {

	/**
	 * Creates a series on the default axes of the plot area it is added to.
	 */
	public DateTimeStackedLineSeries() {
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
	public DateTimeStackedLineSeries(DateTimeXAxis xAxis, NumericYAxis yAxis) {
		// The parameter types hold the series to a date-time x-axis and a numeric y-axis. Null is
		// passed on unchanged.
		super(xAxis, yAxis);
	}
}
