package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedYAxis;

/**
 * Represents a stacked bar series whose elements lie at positions of an indexed y-axis.
 */
public class IndexedStackedBarSeries extends StackedBarSeries {

	/**
	 * Creates a series on the default axes of the plot area it is added to.
	 */
	public IndexedStackedBarSeries() {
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
	 *            The {@link IndexedYAxis} of the series, or <code>null</code> for the
	 *            default axis.
	 */
	public IndexedStackedBarSeries(NumericXAxis xAxis, IndexedYAxis yAxis) {
		// The parameter types hold the series to a numeric x-axis and an indexed y-axis.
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

	/**
	 * Gets the number of positions that the elements fill.
	 */
	@Override
	public float getMaxBound() {
		// The result is the length of the longest value list among the elements. Lists of 2 and 4
		// values give 4, and no elements give 0.
		int max = 0;
		// Every element must be a StackedBarSeriesElement, or the cast throws ClassCastException.
		for (int i = 0; i < getElements().size(); i++)
			max = Math.max(max, ((StackedBarSeriesElement) getElements().get(i)).getValues().size());
		return max;
	}
}
