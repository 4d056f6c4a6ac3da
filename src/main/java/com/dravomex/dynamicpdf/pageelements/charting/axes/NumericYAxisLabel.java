package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;

/**
 * Represents a label for a {@link NumericYAxis} object.
 */
public class NumericYAxisLabel extends YAxisLabel {

	/**
	 * Value in axis units, stored as given with no range check.
	 */
	private float value;

	/**
	 * Creates an instance of a {@link NumericYAxisLabel} object.
	 * 
	 * @param text
	 *            A {@link String} representing the label.
	 * @param value
	 *            The value at which the label is placed.
	 */
	public NumericYAxisLabel(String text, float value) {
		super(text);
		// Any float is accepted, including values outside the axis range.
		this.value = value;
	}

	/**
	 * Creates an instance of a {@link NumericYAxisLabel} object.
	 * 
	 * @param text
	 *            A {@link String} representing the label.
	 * @param value
	 *            The value at which the label is placed.
	 * @param font
	 *            The {@link Font} of the label.
	 * @param fontSize
	 *            The font size of the label.
	 * @param textColor
	 *            The {@link Color} of the label.
	 */
	public NumericYAxisLabel(String text, float value, Font font, float fontSize, Color textColor) {
		super(text, font, fontSize, textColor);
		this.value = value;
	}

	/**
	 * Gets the value at which the label is placed.
	 * 
	 * @return A float value.
	 */
	public float getValue() {
		return value;
	}

	/**
	 * Sets the value at which the label is placed.
	 * 
	 * @param value
	 *            A float value.
	 */
	public void setValue(float value) {
		this.value = value;
	}
}
