package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentLineSeriesElement;

/**
 * Represents a value of an element of a 100 percent stacked line series.
 */
public class Stacked100PercentLineValue {

	private float value;
	/**
	 * Stays 0 until setSlot; the drawing methods take the position as a parameter instead.
	 */
	private int slot;
	private float plotX;
	private float plotY;
	private Stacked100PercentLineSeriesElement series;
	private PercentageDataLabel dataLabel;

	/**
	 * Package-private, so outside this package a value is made through a subclass such as
	 * Indexed100PercentStackedLineValue.
	 */
	Stacked100PercentLineValue(float value) {
		this.value = value;
	}

	Stacked100PercentLineValue(float value, PercentageDataLabel dataLabel) {
		this.value = value;
		this.dataLabel = dataLabel;
	}

	/**
	 * Computes where the value and the next one lie, at the top of their
	 * stacks, as percentages of the totals of their positions.
	 */
	private void locate(int position, Stacked100PercentLineValue next, float total, float nextTotal, float stacked,
			float nextStacked) {
		plotX = series.getXAxis().getSlotPosition(position);
		// The stacked sum is used as passed, sign included. Example: stacked 30 of total 40 plots
		// at 75. A zero total plots at 0 rather than dividing by zero.
		plotY = series.getYAxis().getPosition(total == 0 ? 0 : stacked * 100 / total);
		// next is located on this value's axes at slot position + 1, so the caller must pass the
		// value of the following slot.
		next.plotX = series.getXAxis().getSlotPosition(position + 1);
		next.plotY = series.getYAxis().getPosition(nextTotal == 0 ? 0 : nextStacked * 100 / nextTotal);
	}

	/**
	 * Adds the segment to the next value, clipped to the plot area, to the
	 * path.
	 */
	void drawClippedLine(PageWriter writer, int position, Stacked100PercentLineValue next, float total,
			float nextTotal, float stacked, float nextStacked, boolean first, char code, char nextCode) {
		locate(position, next, total, nextTotal, stacked, nextStacked);
		// A new part of the path begins on the first segment or when code is 'm'.
		LineValue.addClippedSegment(writer, series.getPlotArea(), plotX, plotY, next.plotX, next.plotY,
				first || code == 'm');
	}

	/**
	 * Adds the segment to the next value to the path.
	 */
	void drawLine(PageWriter writer, int position, Stacked100PercentLineValue next, float total, float nextTotal,
			float stacked, float nextStacked, boolean first) {
		locate(position, next, total, nextTotal, stacked, nextStacked);
		// Only the first segment moves; later ones continue from the last end, so segments must be
		// drawn in position order.
		if (first)
			writer.write_m_(plotX, plotY);
		writer.write_l_(next.plotX, next.plotY);
	}

	/**
	 * Gets the value.
	 * 
	 * @return The value.
	 */
	public float getValue() {
		return value;
	}

	/**
	 * Gets the data label of the value.
	 * 
	 * @return The {@link PercentageDataLabel}, or <code>null</code>.
	 */
	public PercentageDataLabel getDataLabel() {
		return dataLabel;
	}

	/**
	 * Sets the data label of the value.
	 * 
	 * @param dataLabel
	 *            The {@link PercentageDataLabel}.
	 */
	public void setDataLabel(PercentageDataLabel dataLabel) {
		this.dataLabel = dataLabel;
	}

	int getSlot() {
		return slot;
	}

	void setSlot(int slot) {
		this.slot = slot;
	}

	float getPlotX() {
		return plotX;
	}

	float getPlotY() {
		return plotY;
	}

	Stacked100PercentLineSeriesElement getSeries() {
		return series;
	}

	void setSeries(Stacked100PercentLineSeriesElement series) {
		this.series = series;
	}
}
