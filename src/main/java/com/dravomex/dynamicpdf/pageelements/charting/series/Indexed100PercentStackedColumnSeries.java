package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageYAxis;

/**
 * Represents a 100 percent stacked column series whose elements lie at positions of an indexed x-axis.
 */
public class Indexed100PercentStackedColumnSeries extends Stacked100PercentColumnSeries {

	/**
	 * Creates a series on the default axes of the plot area it is added to.
	 */
	public Indexed100PercentStackedColumnSeries() {
		// Both axes are null, so the series takes the default axes of its plot area.
		this(null, null);
	}

	/**
	 * Creates a series on the given axes.
	 * 
	 * @param xAxis
	 *            The {@link IndexedXAxis} of the series, or <code>null</code> for the
	 *            default axis.
	 * @param yAxis
	 *            The {@link PercentageYAxis} of the series, or <code>null</code> for the
	 *            default axis.
	 */
	public Indexed100PercentStackedColumnSeries(IndexedXAxis xAxis, PercentageYAxis yAxis) {
		// The parameter types hold the series to an indexed x-axis and a percentage y-axis.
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
		// Every element must be a Stacked100PercentColumnSeriesElement, or the cast throws
		// ClassCastException.
		for (int i = 0; i < getElements().size(); i++)
			max = Math.max(max, ((Stacked100PercentColumnSeriesElement) getElements().get(i)).getValues().size());
		return max;
	}
}
