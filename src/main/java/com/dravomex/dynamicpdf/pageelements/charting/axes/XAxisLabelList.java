package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents a collection of x-axis labels.
 */
public abstract class XAxisLabelList extends AxisLabelList {

	/**
	 * The angle starts at 0, so labels are drawn unrotated until one is set. Any float is accepted
	 * as given.
	 */
	private float angle = 0;

	XAxisLabelList() {
	}

	/**
	 * Gets the angle at which the labels are drawn.
	 * 
	 * @return The angle in degrees.
	 */
	public float getAngle() {
		return angle;
	}

	/**
	 * Sets the angle at which the labels are drawn.
	 * 
	 * @param angle
	 *            The angle in degrees.
	 */
	public void setAngle(float angle) {
		this.angle = angle;
	}
}
