package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedAreaSeriesElement;

/**
 * Represents a value of an element of a stacked area series.
 */
public class StackedAreaValue {

	private float value;
	private int index;
	private float pointX;
	private float pointY;
	private float baseY;
	private StackedAreaSeriesElement series;
	private ValuePositionDataLabel dataLabel;

	/**
	 * Package-private, so outside this package a value is made through a subclass such as
	 * IndexedStackedAreaValue.
	 */
	StackedAreaValue(float value) {
		this.value = value;
	}

	StackedAreaValue(float value, ValuePositionDataLabel dataLabel) {
		this.value = value;
		this.dataLabel = dataLabel;
	}

	/**
	 * Adds a quadrilateral, its corners kept within the plot area, to the
	 * path of the writer as a closed part.
	 */
	static void addSection(PageWriter writer, PlotArea area, boolean clip, float x1, float top1, float base1,
			float x2, float top2, float base2) {
		// Only y is clamped. A corner beyond the top or bottom edge is pulled onto it, which
		// flattens that part instead of cutting the shape.
		if (clip) {
			float top = area.getY();
			float bottom = top + area.getHeight();
			top1 = Math.max(top, Math.min(bottom, top1));
			top2 = Math.max(top, Math.min(bottom, top2));
			base1 = Math.max(top, Math.min(bottom, base1));
			base2 = Math.max(top, Math.min(bottom, base2));
		}
		// The path goes up the left side, across the top and down the right; closing returns along
		// the base. Callers decide whether to fill it.
		writer.write_m_(x1, base1);
		writer.write_l_(x1, top1);
		writer.write_l_(x2, top2);
		writer.write_l_(x2, base2);
		writer.write_h();
	}

	/**
	 * Computes where the value lies, at the top of its stack.
	 */
	private void locate(int position, float stacked) {
		pointX = series.getXAxis().getSlotPosition(position);
		pointY = series.getYAxis().getPosition(stacked);
		// Example: stacked 30 and value 10 put the top at 30 and the base at 20. A negative value
		// puts the base above the top.
		baseY = series.getYAxis().getPosition(stacked - value);
	}

	/**
	 * Locates the value and fills the section of the area from the previous
	 * value to it.
	 */
	void drawSection(PageWriter writer, PlotArea area, int position, int count, StackedAreaValue below,
			StackedAreaSeriesElement belowSeries, float stacked) {
		locate(position, stacked);
		// The first position only records its point. Each section is filled by the later of its
		// two values.
		if (position == 0)
			return;
		// The previous value's point must already be located in this pass, so positions are drawn
		// in ascending order. A missing value means no section.
		StackedAreaValue previous = series.getValues().getPoint(position - 1);
		if (previous == null)
			return;
		addSection(writer, area, false, previous.pointX, previous.pointY, previous.baseY, pointX, pointY, baseY);
		writer.write_f();
	}

	/**
	 * Locates the value and the next one and adds the section of the area
	 * between them, kept within the plot area, to the path.
	 */
	void drawClippedSection(PageWriter writer, int position, int count, StackedAreaValue next,
			StackedAreaSeriesElement belowSeries, float stacked, float nextStacked, StackedAreaValue below,
			StackedAreaValue first, float firstStacked) {
		locate(position, stacked);
		// locate reads next.series, so it is set first; this replaces any series next already had.
		next.series = series;
		next.locate(position + 1, nextStacked);
		addSection(writer, series.getPlotArea(), true, pointX, pointY, baseY, next.pointX, next.pointY, next.baseY);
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

	float getPointX() {
		return pointX;
	}

	float getPointY() {
		return pointY;
	}

	StackedAreaSeriesElement getSeries() {
		return series;
	}

	void setSeries(StackedAreaSeriesElement series) {
		this.series = series;
	}
}
