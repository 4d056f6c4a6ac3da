package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

import java.util.ArrayList;

/**
 * Represents the x-axes of a plot area.
 */
public class XAxisList {

	private PlotArea plotArea;
	/**
	 * Only add() puts axes in here, so every element is an XAxis and getXAxis can cast without a
	 * check. The first axis added becomes the primary one.
	 */
	private ArrayList axes = new ArrayList();

	/**
	 * Creates the x-axis list of a plot area.
	 * 
	 * @param plotArea
	 *            The {@link PlotArea}.
	 */
	public XAxisList(PlotArea plotArea) {
		this.plotArea = plotArea;
	}

	/**
	 * Adds an x-axis to the plot area.
	 * 
	 * @param axis
	 *            The {@link XAxis}.
	 */
	public void add(XAxis axis) {
		// Null and an axis already in the list are ignored. Adding the same axis twice neither
		// duplicates it nor sets its plot area again.
		if (axis != null && !axes.contains(axis)) {
			axes.add(axis);
			axis.setPlotArea(plotArea);
		}
	}

	/**
	 * Gets the x-axis at the given index.
	 * 
	 * @param index
	 *            The index.
	 * @return The {@link XAxis}.
	 */
	public XAxis getXAxis(int index) {
		return (XAxis) axes.get(index);
	}

	/**
	 * Gets the number of x-axes.
	 * 
	 * @return The number of axes.
	 */
	public int size() {
		return axes.size();
	}

	/**
	 * Gets the first x-axis of the plot area.
	 * 
	 * @return The {@link XAxis}, or <code>null</code> if there is none.
	 */
	public XAxis getPrimaryXAxis() {
		return axes.isEmpty() ? null : (XAxis) axes.get(0);
	}

	/**
	 * Selects the x-axis that the plot area uses by default.
	 * 
	 * @return The {@link XAxis}, or <code>null</code> if there is none.
	 */
	public XAxis selectXAxis() {
		return getPrimaryXAxis();
	}

	/**
	 * Subclasses of the type also match, and the first match in adding order wins. Returns null
	 * for an empty list or when nothing matches.
	 */
	private XAxis findAxis(Class type) {
		for (int i = 0; i < axes.size(); i++) {
			if (type.isInstance(axes.get(i)))
				return (XAxis) axes.get(i);
		}
		return null;
	}

	/**
	 * Gets the numeric x-axis of the plot area, adding one if there is none.
	 * 
	 * @return The {@link XAxis}.
	 */
	public XAxis getDefaultNumericAxis() {
		XAxis axis = findAxis(NumericXAxis.class);
		if (axis == null) {
			// The axis is created on the first request only, so repeated calls return the same
			// instance. A created axis becomes primary only if the list was empty.
			axis = new NumericXAxis();
			add(axis);
		}
		return axis;
	}

	/**
	 * Gets the indexed x-axis of the plot area, adding one if there is none.
	 * 
	 * @return The {@link XAxis}.
	 */
	public XAxis getDefaultIndexedAxis() {
		XAxis axis = findAxis(IndexedXAxis.class);
		if (axis == null) {
			axis = new IndexedXAxis();
			add(axis);
		}
		return axis;
	}

	/**
	 * Gets the date-time x-axis of the plot area, adding one if there is
	 * none.
	 * 
	 * @return The {@link XAxis}.
	 */
	public XAxis getDefaultDateTimeAxis() {
		XAxis axis = findAxis(DateTimeXAxis.class);
		if (axis == null) {
			axis = new DateTimeXAxis();
			add(axis);
		}
		return axis;
	}

	/**
	 * Gets the percentage x-axis of the plot area, adding one if there is
	 * none.
	 * 
	 * @return The {@link XAxis}.
	 */
	public XAxis getDefaultPercentageAxis() {
		XAxis axis = findAxis(PercentageXAxis.class);
		if (axis == null) {
			axis = new PercentageXAxis();
			add(axis);
		}
		return axis;
	}

	/**
	 * Gets the axis that measures the values of stacked series: the numeric
	 * x-axis.
	 * 
	 * @return The {@link XAxis}.
	 */
	public XAxis getPrimaryValueAxis() {
		// These getters can add an axis to the plot area as a side effect, since each one creates
		// its axis when it is missing.
		return getDefaultNumericAxis();
	}

	/**
	 * Gets the axis that measures the values of 100 percent stacked series: the
	 * percentage x-axis.
	 * 
	 * @return The {@link XAxis}.
	 */
	public XAxis getSecondaryValueAxis() {
		return getDefaultPercentageAxis();
	}

	/**
	 * Gets the axis that holds the positions of stacked series: the indexed
	 * x-axis.
	 * 
	 * @return The {@link XAxis}.
	 */
	public XAxis getCategoryAxis() {
		return getDefaultIndexedAxis();
	}

	/**
	 * Gets the axis that holds the dates of date-time stacked series: the
	 * date-time x-axis.
	 * 
	 * @return The {@link XAxis}.
	 */
	public XAxis getAlternateCategoryAxis() {
		return getDefaultDateTimeAxis();
	}

	/**
	 * Computes the range and the labels of the axes and measures them.
	 */
	public void prepareAxes() {
		for (int i = 0; i < axes.size(); i++)
			getXAxis(i).prepareAxis();
	}

	/**
	 * Gets how far the labels of the axes reach beyond the start of the plot
	 * area.
	 * 
	 * @return The width.
	 */
	public float getLeftSpace() {
		// Starting at 0 means the result is never negative and is 0 with no axes. The largest
		// overhang of any axis decides.
		float space = 0;
		for (int i = 0; i < axes.size(); i++)
			space = Math.max(space, getXAxis(i).getLeftSpace());
		return space;
	}

	/**
	 * Gets how far the labels of the axes reach beyond the end of the plot
	 * area.
	 * 
	 * @return The width.
	 */
	public float getRightSpace() {
		// Same rule as getLeftSpace: the largest value wins, and the result is 0 with no axes.
		float space = 0;
		for (int i = 0; i < axes.size(); i++)
			space = Math.max(space, getXAxis(i).getRightSpace());
		return space;
	}

	/**
	 * Draws the grid lines of the axes.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 */
	public void drawBeforeSeries(PageWriter writer) {
		for (int i = 0; i < axes.size(); i++)
			getXAxis(i).drawBeforeSeries(writer);
	}

	/**
	 * Draws the lines and the labels of the axes.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 */
	public void draw(PageWriter writer) {
		for (int i = 0; i < axes.size(); i++)
			getXAxis(i).draw(writer);
	}

	/**
	 * Draws the titles of the axes.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 */
	public void drawAfterSeries(PageWriter writer) {
		for (int i = 0; i < axes.size(); i++)
			getXAxis(i).drawAfterSeries(writer);
	}
}
