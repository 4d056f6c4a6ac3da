package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

/**
 * Base class of the elements of the stacked area, bar, column and line
 * series.
 */
public abstract class StackedSeriesElement extends StackedSeriesElementBase {

	/**
	 * Creates an element.
	 * 
	 * @param name
	 *            The name of the element.
	 * @param color
	 *            The {@link Color} of the element.
	 * @param legend
	 *            The {@link Legend} of the element.
	 */
	StackedSeriesElement(String name, Color color, Legend legend) {
		super(name, color, legend);
	}

	/**
	 * Gets whether the values of the element run along the x-axis, as those of
	 * bars do.
	 */
	private boolean isHorizontal() {
		// Uses instanceof, so subclasses of StackedBarSeriesElement also count as horizontal.
		// Every other kind of element counts as vertical.
		return this instanceof StackedBarSeriesElement;
	}

	/**
	 * Gets the axis that measures the values of the element: the x-axis of
	 * bars, the y-axis of the other kinds.
	 * 
	 * @return The {@link Axis}.
	 */
	public Axis getValueAxis() {
		// Bars measure values along x, and the other kinds measure them along y.
		return isHorizontal() ? (Axis) getXAxis() : (Axis) getYAxis();
	}

	/**
	 * Gets the axis that holds the positions of the element: the y-axis of
	 * bars, the x-axis of the other kinds.
	 * 
	 * @return The {@link Axis}.
	 */
	public Axis getCategoryAxis() {
		// The reverse of getValueAxis: bars place positions along y, the other kinds along x.
		return isHorizontal() ? (Axis) getYAxis() : (Axis) getXAxis();
	}

	/**
	 * Gets the stacked series that holds the element.
	 * 
	 * @return The {@link StackedSeries}, or <code>null</code> if the element
	 *         is in none.
	 */
	public StackedSeries getSeriesGroup() {
		// Null when the element is in no plot area.
		PlotArea plotArea = getPlotArea();
		if (plotArea == null)
			return null;
		SeriesList list = plotArea.getSeries();
		// Scans every series of the plot area and returns the first stacked series whose elements
		// hold this one. The cost grows with the number of series times the number of elements.
		for (int i = 0; i < list.size(); i++) {
			if (list.getSeries(i) instanceof StackedSeries
					&& ((StackedSeries) list.getSeries(i)).getElements().contains(this))
				return (StackedSeries) list.getSeries(i);
		}
		// The element is in a plot area but in none of its stacked series.
		return null;
	}
}
