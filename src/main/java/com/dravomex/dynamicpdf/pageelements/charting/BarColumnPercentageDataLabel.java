package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a data label of a 100 percent stacked bar or column that can show
 * the value, the percentage, the position and the series name, placed at a
 * location on the bar.
 */
public class BarColumnPercentageDataLabel extends PercentageDataLabel {

	/**
	 * Holds DataLabelLocation.DEFAULT until a location is set.
	 */
	private DataLabelLocation location = DataLabelLocation.DEFAULT;

	/**
	 * Creates a data label that shows the percentage.
	 */
	public BarColumnPercentageDataLabel() {
		super();
	}

	/**
	 * Creates a data label.
	 * 
	 * @param showValue
	 *            Whether the label shows the value.
	 * @param showPercentage
	 *            Whether the label shows the percentage.
	 * @param showPosition
	 *            Whether the label shows the position.
	 * @param showSeries
	 *            Whether the label shows the series name.
	 */
	public BarColumnPercentageDataLabel(boolean showValue, boolean showPercentage, boolean showPosition, boolean showSeries) {
		super(showValue, showPercentage, showPosition, showSeries);
	}

	/**
	 * Draws the label placed at the given point of a bar or column.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 * @param x
	 *            The x-coordinate of the point.
	 * @param y
	 *            The y-coordinate of the point.
	 * @param text
	 *            The text of the label.
	 * @param positive
	 *            Whether the point lies on a positive value.
	 * @param center
	 *            Whether the label is centered on the point.
	 */
	public void draw(PageWriter writer, float x, float y, String text, boolean positive, boolean center) {
		// The label is placed by drawLabelPlaced, using the positive and center flags as passed.
		drawLabelPlaced(writer, x, y, text, positive, center);
	}

	/**
	 * Gets the location of the label on the bar or column.
	 * 
	 * @return The {@link DataLabelLocation}.
	 */
	public DataLabelLocation getLocation() {
		return location;
	}

	/**
	 * Sets the location of the label on the bar or column.
	 * 
	 * @param location
	 *            The {@link DataLabelLocation}.
	 */
	public void setLocation(DataLabelLocation location) {
		this.location = location;
	}
}
