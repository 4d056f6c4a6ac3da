package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedLineSeriesElement;

/**
 * Represents a value of an element of a stacked line series.
 */
public class StackedLineValue {

	/**
	 * Flag read by the value classes that alters their loop and return logic.
	 */
	public static int h;

	/**
	 * Flag read by the value lists that alters their loop and return logic.
	 */
	public static int flag;

	/**
	 * Flag read by the line value list that alters its loop and return logic.
	 */
	public static int controlFlag;

	private float value;
	private float stackedValue;
	private int index;
	private float x;
	private float y;
	private StackedLineSeriesElement series;
	private ValuePositionDataLabel dataLabel;

	StackedLineValue(float value) {
		this.value = value;
	}

	StackedLineValue(float value, ValuePositionDataLabel dataLabel) {
		this.value = value;
		this.dataLabel = dataLabel;
	}

	/**
	 * Locates this value and the next, so each segment leaves the next value placed; the last
	 * value is located only as the next of the one before it.
	 */
	private void locate(int position, StackedLineValue next, float stacked, float nextStacked) {
		stackedValue = stacked;
		next.stackedValue = nextStacked;
		x = series.getXAxis().getSlotPosition(position);
		y = series.getYAxis().getPosition(stacked);
		next.x = series.getXAxis().getSlotPosition(position + 1);
		next.y = series.getYAxis().getPosition(nextStacked);
	}

	/**
	 * Adds the segment to the next value, at the top of their stacks and
	 * clipped to the plot area, to the path.
	 */
	void drawSegment(PageWriter writer, int position, StackedLineValue next, int seriesIndex, float stacked,
			float nextStacked, boolean first, char code, char nextCode) {
		locate(position, next, stacked, nextStacked);
		// A new subpath starts at the first segment or where the code is 'm'.
		LineValue.addClippedSegment(writer, series.getPlotArea(), x, y, next.x, next.y, first || code == 'm');
	}

	/**
	 * Adds the segment to the next value, at the top of their stacks, to the
	 * path.
	 */
	void drawSegment(PageWriter writer, int position, StackedLineValue next, int seriesIndex, float stacked,
			float nextStacked, boolean first) {
		locate(position, next, stacked, nextStacked);
		// Only the first segment moves. Later ones continue from the previous end, which is this
		// value's point, since it was located as the previous value's next.
		if (first)
			writer.write_m_(x, y);
		writer.write_l_(next.x, next.y);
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
	 * Gets the top of the stack of the value.
	 * 
	 * @return The sum of the values stacked up to this one.
	 */
	float getStackedValue() {
		// Stays 0 until a segment locates the value.
		return stackedValue;
	}

	/**
	 * Gets the data label of the value.
	 * 
	 * @return The {@link ValuePositionDataLabel}, or <code>null</code>.
	 */
	public ValuePositionDataLabel getDataLabel() {
		return dataLabel;
	}

	/**
	 * Sets the data label of the value.
	 * 
	 * @param dataLabel
	 *            The {@link ValuePositionDataLabel}.
	 */
	public void setDataLabel(ValuePositionDataLabel dataLabel) {
		this.dataLabel = dataLabel;
	}

	int getIndex() {
		return index;
	}

	void setIndex(int index) {
		this.index = index;
	}

	/**
	 * The page coordinates stay 0 until a segment locates the value.
	 */
	float getX() {
		return x;
	}

	float getY() {
		return y;
	}

	StackedLineSeriesElement getSeries() {
		return series;
	}

	void setSeries(StackedLineSeriesElement series) {
		this.series = series;
	}
}
