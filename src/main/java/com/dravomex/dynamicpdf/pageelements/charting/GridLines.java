package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents the grid lines of an axis.
 */
public abstract class GridLines {

	protected Color color;
	protected LineStyle lineStyle;
	/**
	 * 0 until set. The no-argument constructor documents this as using the interval of the axis.
	 */
	protected float interval = 0;
	/**
	 * color and lineStyle stay null until set and are passed to the writer as they are.
	 */
	private float lineWidth = 1;

	/**
	 * Creates grid lines at the interval of the axis.
	 */
	public GridLines() {
	}

	/**
	 * Creates grid lines at the given interval.
	 * 
	 * @param interval
	 *            The interval of the grid lines.
	 */
	public GridLines(float interval) {
		this.interval = interval;
	}

	/**
	 * Sets the color, the width and the style of the lines on the writer.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 */
	protected void applyLineSettings(PageWriter writer) {
		// Graphics mode is set before the stroke settings so they apply to the lines that follow.
		writer.setGraphicsMode();
		writer.setStrokeColor(color);
		writer.setLineWidth(lineWidth);
		writer.setLineStyle(lineStyle);
	}

	/**
	 * Adds a line to the path of the writer; the caller strokes the path.
	 */
	protected void drawLine(PageWriter writer, float x1, float y1, float x2, float y2) {
		// Only adds to the current path, so many lines can be stroked together once
		// applyLineSettings has run.
		writer.write_m_(x1, y1);
		writer.write_l_(x2, y2);
	}

	/**
	 * Gets the color of the grid lines.
	 * 
	 * @return The {@link Color}.
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * Sets the color of the grid lines.
	 * 
	 * @param color
	 *            The {@link Color}.
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Gets the interval of the grid lines.
	 * 
	 * @return The interval.
	 */
	public float getInterval() {
		return interval;
	}

	/**
	 * Sets the interval of the grid lines.
	 * 
	 * @param interval
	 *            The interval.
	 */
	public void setInterval(float interval) {
		this.interval = interval;
	}

	/**
	 * Gets the style of the grid lines.
	 * 
	 * @return The {@link LineStyle}.
	 */
	public LineStyle getLineStyle() {
		return lineStyle;
	}

	/**
	 * Sets the style of the grid lines.
	 * 
	 * @param lineStyle
	 *            The {@link LineStyle}.
	 */
	public void setLineStyle(LineStyle lineStyle) {
		this.lineStyle = lineStyle;
	}

	/**
	 * Gets the width of the grid lines.
	 * 
	 * @return The width.
	 */
	public float getLineWidth() {
		return lineWidth;
	}

	/**
	 * Sets the width of the grid lines.
	 * 
	 * @param lineWidth
	 *            The width.
	 */
	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}
}
