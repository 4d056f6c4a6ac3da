package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageYAxis;

/**
 * Represents a 100 percent stacked line series whose elements lie at dates on a date-time x-axis.
 */
public class DateTime100PercentStackedLineSeries extends Stacked100PercentLineSeries {

	/**
	 * Creates a series on the default axes of the plot area it is added to.
	 */
	public DateTime100PercentStackedLineSeries() {
		// Both axes are null, so each is left to the default axis of the plot area.
		this(null, null);
	}

	/**
	 * Creates a series on the given axes.
	 * 
	 * @param xAxis
	 *            The {@link DateTimeXAxis} of the series, or <code>null</code> for the
	 *            default axis.
	 * @param yAxis
	 *            The {@link PercentageYAxis} of the series, or <code>null</code> for the
	 *            default axis.
	 */
	public DateTime100PercentStackedLineSeries(DateTimeXAxis xAxis, PercentageYAxis yAxis) {
		// A null axis is passed on as is and stands for the default axis.
		super(xAxis, yAxis);
	}
}
