package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;

/**
 * Represents a stacked column series whose elements lie at positions of an indexed x-axis.
 */
public class IndexedStackedColumnSeries extends StackedColumnSeries {

	/**
	 * Creates a series on the default axes of the plot area it is added to.
	 */
	public IndexedStackedColumnSeries() {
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
	 *            The {@link NumericYAxis} of the series, or <code>null</code> for the
	 *            default axis.
	 */
	public IndexedStackedColumnSeries(IndexedXAxis xAxis, NumericYAxis yAxis) {
		// The parameter types hold the series to an indexed x-axis and a numeric y-axis.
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
		// Every element must be a StackedColumnSeriesElement, or the cast throws
		// ClassCastException.
		for (int i = 0; i < getElements().size(); i++)
			max = Math.max(max, ((StackedColumnSeriesElement) getElements().get(i)).getValues().size());
		return max;
	}
}
