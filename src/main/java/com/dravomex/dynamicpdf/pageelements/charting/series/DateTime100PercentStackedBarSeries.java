package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxis;

/**
 * Represents a 100 percent stacked bar series whose elements lie at dates on a date-time y-axis.
 */
public class DateTime100PercentStackedBarSeries extends Stacked100PercentBarSeries {

	/**
	 * Creates a series on the default axes of the plot area it is added to.
	 */
	public DateTime100PercentStackedBarSeries() {
		// Both axes are null, so each is left to the default axis of the plot area.
		this(null, null);
	}

	/**
	 * Creates a series on the given axes.
	 * 
	 * @param xAxis
	 *            The {@link PercentageXAxis} of the series, or <code>null</code> for the
	 *            default axis.
	 * @param yAxis
	 *            The {@link DateTimeYAxis} of the series, or <code>null</code> for the
	 *            default axis.
	 */
	public DateTime100PercentStackedBarSeries(PercentageXAxis xAxis, DateTimeYAxis yAxis) {
		// Bars are horizontal: values go on the percentage x-axis and dates on the date-time
		// y-axis.
		super(xAxis, yAxis);
	}

	/**
	 * Sets the index of the series among the series of its kind in the plot
	 * area.
	 */
	void setSeriesIndex(int index) {
		// Forwards to setIndex, the only index this series keeps.
		setIndex(index);
	}
}
