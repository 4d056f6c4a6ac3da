package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.XYScatterDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries;

/**
 * Represents a point of an XY scatter series.
 */
public class XYScatterValue {

	private float xValue;
	private float yValue;
	private float x;
	private float y;
	private XYScatterSeries series;
	private XYScatterDataLabel dataLabel;

	/**
	 * Creates a point.
	 * 
	 * @param xValue
	 *            The x value of the point.
	 * @param yValue
	 *            The y value of the point.
	 */
	public XYScatterValue(float xValue, float yValue) {
		this.xValue = xValue;
		this.yValue = yValue;
	}

	/**
	 * Creates a point with its own data label.
	 * 
	 * @param xValue
	 *            The x value of the point.
	 * @param yValue
	 *            The y value of the point.
	 * @param dataLabel
	 *            The {@link XYScatterDataLabel} of the point.
	 */
	public XYScatterValue(float xValue, float yValue, XYScatterDataLabel dataLabel) {
		this(xValue, yValue);
		this.dataLabel = dataLabel;
	}

	/**
	 * Computes where the point lies on the page.
	 */
	private void locate() {
		// The series must be set first.
		x = series.getXAxis().getPosition(xValue);
		y = series.getYAxis().getPosition(yValue);
	}

	/**
	 * Locates the point and, if the line is drawn, adds the segment from the
	 * previous point to it to the path.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 * @param index
	 *            The index of the point.
	 * @param lastIndex
	 *            The index of the last point.
	 * @param strokeLine
	 *            Whether the line is drawn.
	 */
	void drawSegment(PageWriter writer, int index, int lastIndex, boolean strokeLine) {
		// Located even when no line is drawn, so the page point can still be read.
		locate();
		if (!strokeLine)
			return;
		// Unclipped: points outside the plot area are joined where they lie.
		if (index == 0)
			writer.write_m_(x, y);
		else
			writer.write_l_(x, y);
	}

	/**
	 * Locates the point and the next one and, if the line is drawn, adds the
	 * part of the segment between them that lies in the plot area to the path.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 * @param index
	 *            The index of the point.
	 * @param lastIndex
	 *            The index of the last segment.
	 * @param strokeLine
	 *            Whether the line is drawn.
	 * @param next
	 *            The next point.
	 */
	void drawSegment(PageWriter writer, int index, int lastIndex, boolean strokeLine, XYScatterValue next) {
		locate();
		// Both points are located before the early return, so the page points are set even without
		// a line.
		next.locate();
		if (!strokeLine)
			return;
		PlotArea area = series.getPlotArea();
		float left = area.getX();
		float top = area.getY();
		float right = left + area.getWidth();
		float bottom = top + area.getHeight();
		float dx = next.x - x;
		float dy = next.y - y;
		// Liang-Barsky clipping of the segment to the plot area
		float[] p = { -dx, dx, -dy, dy };
		float[] q = { x - left, right - x, y - top, bottom - y };
		float t0 = 0;
		float t1 = 1;
		for (int i = 0; i < 4; i++) {
			// A segment parallel to an edge and outside it draws nothing.
			if (p[i] == 0) {
				if (q[i] < 0)
					return;
			} else {
				float t = q[i] / p[i];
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
		// A move is needed at the first point or where clipping cut off the start; otherwise the
		// line continues from the previous end.
		if (index == 0 || t0 > 0)
			writer.write_m_(x + t0 * dx, y + t0 * dy);
		writer.write_l_(x + t1 * dx, y + t1 * dy);
	}

	/**
	 * Gets the x-coordinate of the point on the page.
	 * 
	 * @return The x-coordinate.
	 */
	public float getX() {
		return x;
	}

	/**
	 * Gets the y-coordinate of the point on the page.
	 * 
	 * @return The y-coordinate.
	 */
	public float getY() {
		return y;
	}

	/**
	 * Gets the x value of the point.
	 * 
	 * @return The x value.
	 */
	public float getScatterXValue() {
		return xValue;
	}

	/**
	 * Gets the y value of the point.
	 * 
	 * @return The y value.
	 */
	public float getScatterYValue() {
		return yValue;
	}

	/**
	 * Gets the data label of the point.
	 * 
	 * @return The {@link XYScatterDataLabel}, or <code>null</code>.
	 */
	public XYScatterDataLabel getDataLabel() {
		return dataLabel;
	}

	/**
	 * Sets the data label of the point.
	 * 
	 * @param dataLabel
	 *            The {@link XYScatterDataLabel}.
	 */
	public void setDataLabel(XYScatterDataLabel dataLabel) {
		this.dataLabel = dataLabel;
	}

	void setSeries(XYScatterSeries series) {
		this.series = series;
	}
}
