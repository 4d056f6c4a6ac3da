package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedYAxis;

/**
 * Represents a 100 percent stacked bar series whose elements lie at positions of an indexed y-axis.
 */
public class Indexed100PercentStackedBarSeries extends Stacked100PercentBarSeries {

	/**
	 * Creates a series on the default axes of the plot area it is added to.
	 */
	public Indexed100PercentStackedBarSeries() {
		// Both axes are null, so the series takes the default axes of its plot area.
		this(null, null);
	}

	/**
	 * Creates a series on the given axes.
	 * 
	 * @param xAxis
	 *            The {@link PercentageXAxis} of the series, or <code>null</code> for the
	 *            default axis.
	 * @param yAxis
	 *            The {@link IndexedYAxis} of the series, or <code>null</code> for the
	 *            default axis.
	 */
	public Indexed100PercentStackedBarSeries(PercentageXAxis xAxis, IndexedYAxis yAxis) {
		// The parameter types hold the series to a percentage x-axis and an indexed y-axis.
		super(xAxis, yAxis);
	}

	/**
	 * Sets the index of the series among the series of its kind in the plot
	 * area.
	 */
	void setSeriesIndex(int index) {
		// Package-private. The index goes to setIndex unchanged.
		setIndex(index);
	}

	/**
	 * Gets the number of positions that the elements fill.
	 */
	@Override
	public float getMaxBound() {
		// The result is the length of the longest value list among the elements. Lists of 3 and 5
		// values give 5, and no elements give 0.
		int max = 0;
		// Every element must be a Stacked100PercentBarSeriesElement, or the cast throws
		// ClassCastException.
		for (int i = 0; i < getElements().size(); i++)
			max = Math.max(max, ((Stacked100PercentBarSeriesElement) getElements().get(i)).getValueList().size());
		return max;
	}
}
