package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries;

/**
 * Represents a value of a line series.
 */
public class LineValue {

	private float value;
	private int index;
	private float x;
	private float y;
	private LineSeries series;
	private ValuePositionDataLabel dataLabel;

	/**
	 * Package-private, so outside this package a value is made through a subclass such as
	 * IndexedLineValue.
	 */
	LineValue(float value) {
		this.value = value;
	}

	LineValue(float value, ValuePositionDataLabel dataLabel) {
		this.value = value;
		this.dataLabel = dataLabel;
	}

	/**
	 * Adds the part of a segment that lies in the plot area to the path of the
	 * writer.
	 * 
	 * @param move
	 *            Whether the segment starts a new part of the path.
	 */
	static void addClippedSegment(PageWriter writer, PlotArea area, float x1, float y1, float x2, float y2,
			boolean move) {
		// Liang-Barsky clipping: the segment is P1 + t(P2 - P1) for t in 0..1. Each p, q pair
		// tests one edge, low x, high x, low y, high y, and a negative q puts P1 outside that
		// edge.
		float dx = x2 - x1;
		float dy = y2 - y1;
		float[] p = { -dx, dx, -dy, dy };
		float[] q = { x1 - area.getX(), area.getX() + area.getWidth() - x1, y1 - area.getY(),
				area.getY() + area.getHeight() - y1 };
		float t0 = 0;
		float t1 = 1;
		for (int i = 0; i < 4; i++) {
			// The segment is parallel to this edge, so it lies wholly outside when q is negative
			// and nothing is added.
			if (p[i] == 0) {
				if (q[i] < 0)
					return;
			} else {
				float t = q[i] / p[i];
				// A negative p enters through this edge and can only raise t0; a positive p leaves
				// and can only lower t1. Once t0 passes t1, nothing lies inside. Example: area x
				// 0..100, x1 -50, x2 50 gives t = 0.5, so drawing starts at x 0.
				if (p[i] < 0) {
					if (t > t1)
						return;
					if (t > t0)
						t0 = t;
				} else {
					if (t < t0)
						return;
					if (t < t1)
						t1 = t;
				}
			}
		}
		// A start moved inward by clipping no longer meets the previous end point, so a new part
		// of the path begins there.
		if (move || t0 > 0)
			writer.write_m_(x1 + t0 * dx, y1 + t0 * dy);
		writer.write_l_(x1 + t1 * dx, y1 + t1 * dy);
	}

	/**
	 * Also locates next, at slot position + 1 and on this value's axes, so the caller must pass
	 * the value of the following slot.
	 */
	private void locate(int position, LineValue next) {
		x = series.getXAxis().getSlotPosition(position);
		y = series.getYAxis().getPosition(value);
		next.x = series.getXAxis().getSlotPosition(position + 1);
		next.y = series.getYAxis().getPosition(next.value);
	}

	/**
	 * Adds the segment to the next value, clipped to the plot area, to the
	 * path.
	 */
	void drawSegment(PageWriter writer, int position, LineValue next, char code, char nextCode, boolean first) {
		locate(position, next);
		addClippedSegment(writer, series.getPlotArea(), x, y, next.x, next.y, first || code == 'm');
	}

	/**
	 * Adds the segment to the next value to the path.
	 */
	void drawLine(PageWriter writer, int position, LineValue next, boolean first) {
		locate(position, next);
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
	 * Gets the value as it stands in a stack; a line value stands alone.
	 * 
	 * @return The value.
	 */
	float getStackedValue() {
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

	float getX() {
		return x;
	}

	void setX(float x) {
		this.x = x;
	}

	float getY() {
		return y;
	}

	void setY(float y) {
		this.y = y;
	}

	LineSeries getSeries() {
		return series;
	}

	void setSeries(LineSeries series) {
		this.series = series;
	}
}
