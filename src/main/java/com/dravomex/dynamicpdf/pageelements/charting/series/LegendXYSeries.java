package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.LegendLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * Base class of the series that have a name, a colour and a label of their own
 * in the legend.
 */
public abstract class LegendXYSeries extends XYSeries {

	/**
	 * Never null, because the constructor and setName both turn null into an empty string.
	 */
	private String name;
	private Color color;
	/**
	 * Stays null until set. While it is null, setName changes only the field.
	 */
	private LegendLabel legendLabel;

	/**
	 * Creates a series.
	 * 
	 * @param name
	 *            The name of the series.
	 * @param xAxis
	 *            The {@link XAxis} of the series, or <code>null</code> for the
	 *            default axis.
	 * @param yAxis
	 *            The {@link YAxis} of the series, or <code>null</code> for the
	 *            default axis.
	 * @param color
	 *            The {@link Color} of the series, or <code>null</code> for the
	 *            next colour of the chart.
	 */
	LegendXYSeries(String name, XAxis xAxis, YAxis yAxis, Color color) {
		super(xAxis, yAxis);
		// Null becomes the empty string, so getName never returns null.
		this.name = name == null ? "" : name;
		// Null is stored as given, which the parameter doc reads as the next colour of the chart.
		this.color = color;
	}

	/**
	 * Draws the lines of the series.
	 */
	@Override
	public void drawSeries(PageWriter writer) {
		// Drawing the series means only its lines. The base drawLines does nothing, so subclasses
		// override it.
		drawLines(writer);
	}

	/**
	 * Draws the markers and the data labels of the series.
	 */
	@Override
	public void drawValues(PageWriter writer) {
		// Drawing the values is handed to drawMarkers, whose base version does nothing.
		drawMarkers(writer);
	}

	/**
	 * Draws the lines of the series.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 */
	public void drawLines(PageWriter writer) {
	}

	/**
	 * Draws the markers and the data labels of the series.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 */
	public void drawMarkers(PageWriter writer) {
	}

	/**
	 * Takes a new highest y value of the series.
	 * 
	 * @param value
	 *            The value.
	 */
	public void onYMaxChanged(float value) {
		// The value goes to updateMax unchanged.
		updateMax(value);
	}

	/**
	 * Takes a new lowest y value of the series.
	 * 
	 * @param value
	 *            The value.
	 */
	public void onYMinChanged(float value) {
		// The value goes to updateMin unchanged.
		updateMin(value);
	}

	/**
	 * Gets the name of the series.
	 * 
	 * @return The name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of the series.
	 * 
	 * @param name
	 *            The name.
	 */
	public void setName(String name) {
		this.name = name == null ? "" : name;
		// Keeps the legend label's text in step with the name, once a label is set.
		if (legendLabel != null)
			legendLabel.setText(this.name);
	}

	/**
	 * Gets the color of the series.
	 * 
	 * @return The {@link Color}.
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * Sets the color of the series.
	 * 
	 * @param color
	 *            The {@link Color}.
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Gets the label of the series in its legend.
	 * 
	 * @return The {@link LegendLabel}.
	 */
	public LegendLabel getLegendLabel() {
		return legendLabel;
	}

	/**
	 * Sets the label of the series in its legend.
	 * 
	 * @param legendLabel
	 *            The {@link LegendLabel}.
	 */
	public void setLegendLabel(LegendLabel legendLabel) {
		// Setting a label does not copy the current name into it; only later setName calls update
		// its text.
		this.legendLabel = legendLabel;
	}
}
