package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

import java.util.ArrayList;

/**
 * Represents the y-axes of a plot area.
 */
public class YAxisList {

	private PlotArea plotArea;
	/**
	 * Holds YAxis objects in the order they were added, which is also the order they are prepared
	 * and drawn in.
	 */
	private ArrayList axes = new ArrayList();

	/**
	 * Creates the y-axis list of a plot area.
	 * 
	 * @param plotArea
	 *            The {@link PlotArea}.
	 */
	public YAxisList(PlotArea plotArea) {
		this.plotArea = plotArea;
	}

	/**
	 * Adds an y-axis to the plot area.
	 * 
	 * @param axis
	 *            The {@link YAxis}.
	 */
	public void add(YAxis axis) {
		// Null and an axis already in the list are ignored; contains() uses equals, so an equal
		// axis counts as a duplicate and is not re-attached to the plot area.
		if (axis != null && !axes.contains(axis)) {
			axes.add(axis);
			// Runs only after the axis is in the list.
			axis.setPlotArea(plotArea);
		}
	}

	/**
	 * Gets the y-axis at the given index.
	 * 
	 * @param index
	 *            The index.
	 * @return The {@link YAxis}.
	 */
	public YAxis getYAxis(int index) {
		return (YAxis) axes.get(index);
	}

	/**
	 * Gets the number of y-axes.
	 * 
	 * @return The number of axes.
	 */
	public int size() {
		return axes.size();
	}

	/**
	 * Gets the first y-axis of the plot area.
	 * 
	 * @return The {@link YAxis}, or <code>null</code> if there is none.
	 */
	public YAxis getPrimaryYAxis() {
		// The primary axis is simply the first one added, whatever its type.
		return axes.isEmpty() ? null : (YAxis) axes.get(0);
	}

	/**
	 * Selects the y-axis that the plot area uses by default.
	 * 
	 * @return The {@link YAxis}, or <code>null</code> if there is none.
	 */
	public YAxis selectYAxis() {
		return getPrimaryYAxis();
	}

	private YAxis findAxis(Class type) {
		for (int i = 0; i < axes.size(); i++) {
			// isInstance also matches subclasses, so the first axis of the type or any subtype is
			// returned.
			if (type.isInstance(axes.get(i)))
				return (YAxis) axes.get(i);
		}
		return null;
	}

	/**
	 * Gets the numeric y-axis of the plot area, adding one if there is none.
	 * 
	 * @return The {@link YAxis}.
	 */
	public YAxis getDefaultNumericAxis() {
		// Calling this getter changes the list: when no numeric axis exists, a new one is created
		// and attached to this plot area.
		YAxis axis = findAxis(NumericYAxis.class);
		if (axis == null) {
			axis = new NumericYAxis();
			add(axis);
		}
		return axis;
	}

	/**
	 * Gets the indexed y-axis of the plot area, adding one if there is none.
	 * 
	 * @return The {@link YAxis}.
	 */
	public YAxis getDefaultIndexedAxis() {
		// As with the numeric axis, a missing indexed axis is created and added here.
		YAxis axis = findAxis(IndexedYAxis.class);
		if (axis == null) {
			axis = new IndexedYAxis();
			add(axis);
		}
		return axis;
	}

	/**
	 * Gets the date-time y-axis of the plot area, adding one if there is
	 * none.
	 * 
	 * @return The {@link YAxis}.
	 */
	public YAxis getDefaultDateTimeAxis() {
		// As with the numeric axis, a missing date-time axis is created and added here.
		YAxis axis = findAxis(DateTimeYAxis.class);
		if (axis == null) {
			axis = new DateTimeYAxis();
			add(axis);
		}
		return axis;
	}

	/**
	 * Gets the percentage y-axis of the plot area, adding one if there is
	 * none.
	 * 
	 * @return The {@link YAxis}.
	 */
	public YAxis getDefaultPercentageAxis() {
		// As with the numeric axis, a missing percentage axis is created and added here.
		YAxis axis = findAxis(PercentageYAxis.class);
		if (axis == null) {
			axis = new PercentageYAxis();
			add(axis);
		}
		return axis;
	}

	/**
	 * Gets the axis that measures the values of stacked series: the numeric
	 * y-axis.
	 * 
	 * @return The {@link YAxis}.
	 */
	public YAxis getPrimaryValueAxis() {
		// Calls getDefaultNumericAxis, so it can add an axis.
		return getDefaultNumericAxis();
	}

	/**
	 * Gets the axis that measures the values of 100 percent stacked series: the
	 * percentage y-axis.
	 * 
	 * @return The {@link YAxis}.
	 */
	public YAxis getSecondaryValueAxis() {
		// Calls getDefaultPercentageAxis, so it can add an axis.
		return getDefaultPercentageAxis();
	}

	/**
	 * Gets the axis that holds the positions of stacked series: the indexed
	 * y-axis.
	 * 
	 * @return The {@link YAxis}.
	 */
	public YAxis getCategoryAxis() {
		// Calls getDefaultIndexedAxis, so it can add an axis.
		return getDefaultIndexedAxis();
	}

	/**
	 * Gets the axis that holds the dates of date-time stacked series: the
	 * date-time y-axis.
	 * 
	 * @return The {@link YAxis}.
	 */
	public YAxis getAlternateCategoryAxis() {
		// Calls getDefaultDateTimeAxis, so it can add an axis.
		return getDefaultDateTimeAxis();
	}

	/**
	 * Computes the range and the labels of the axes and measures them.
	 */
	public void prepareAxes() {
		for (int i = 0; i < axes.size(); i++)
			getYAxis(i).prepareAxis();
	}

	/**
	 * Measures the axes.
	 */
	public void measureAxes() {
		// Measuring is the same as preparing, so calling both prepares every axis twice.
		prepareAxes();
	}

	/**
	 * Gets whether a visible y-axis lies at the left edge of the plot area.
	 * 
	 * @return <code>true</code> if there is one.
	 */
	public boolean hasLeftAxis() {
		for (int i = 0; i < axes.size(); i++) {
			// Identity comparison holds only because the anchor type constructor is private and
			// the constants are the sole instances. Hidden axes do not count.
			if (getYAxis(i).isVisible() && getYAxis(i).getAnchorType() == YAxisAnchorType.LEFT)
				return true;
		}
		return false;
	}

	/**
	 * Gets whether a visible y-axis lies at the right edge of the plot area.
	 * 
	 * @return <code>true</code> if there is one.
	 */
	public boolean hasRightAxis() {
		for (int i = 0; i < axes.size(); i++) {
			if (getYAxis(i).isVisible() && getYAxis(i).getAnchorType() == YAxisAnchorType.RIGHT)
				return true;
		}
		return false;
	}

	/**
	 * Gets how far the labels of the axes reach above the plot area.
	 * 
	 * @return The height.
	 */
	public float getTopExtent() {
		// Starts at 0, so an empty list gives 0 and negative extents never lower the result.
		float extent = 0;
		for (int i = 0; i < axes.size(); i++)
			extent = Math.max(extent, getYAxis(i).getTopExtent());
		return extent;
	}

	/**
	 * Gets how far the labels of the axes reach below the plot area.
	 * 
	 * @return The height.
	 */
	public float getBottomExtent() {
		// Starts at 0, so an empty list gives 0 and negative extents never lower the result.
		float extent = 0;
		for (int i = 0; i < axes.size(); i++)
			extent = Math.max(extent, getYAxis(i).getBottomExtent());
		return extent;
	}

	/**
	 * Draws what the axes show behind the series.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 */
	public void drawBeforeSeries(PageWriter writer) {
		// Every axis draws this layer before any axis draws its lines and labels in draw().
		for (int i = 0; i < axes.size(); i++)
			getYAxis(i).drawBeforeSeries(writer);
	}

	/**
	 * Draws the lines and the labels of the axes.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 */
	public void draw(PageWriter writer) {
		for (int i = 0; i < axes.size(); i++)
			getYAxis(i).draw(writer);
	}

	/**
	 * Draws the titles of the axes.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 */
	public void drawAfterSeries(PageWriter writer) {
		for (int i = 0; i < axes.size(); i++)
			getYAxis(i).drawAfterSeries(writer);
	}
}
