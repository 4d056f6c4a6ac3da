package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;

/**
 * Represents a label for a {@link IndexedYAxis} object.
 */
public class IndexedYAxisLabel extends YAxisLabel {

	/**
	 * The index is stored as given, with no range check here.
	 */
	private int value;

	/**
	 * Creates an instance of a {@link IndexedYAxisLabel} object.
	 * 
	 * @param text
	 *            A {@link String} representing the label.
	 * @param value
	 *            The index at which the label is placed.
	 */
	public IndexedYAxisLabel(String text, int value) {
		super(text);
		// The text goes to the base label before the index is stored.
		this.value = value;
	}

	/**
	 * Creates an instance of a {@link IndexedYAxisLabel} object.
	 * 
	 * @param text
	 *            A {@link String} representing the label.
	 * @param value
	 *            The index at which the label is placed.
	 * @param font
	 *            The {@link Font} of the label.
	 * @param fontSize
	 *            The font size of the label.
	 * @param textColor
	 *            The {@link Color} of the label.
	 */
	public IndexedYAxisLabel(String text, int value, Font font, float fontSize, Color textColor) {
		super(text, font, fontSize, textColor);
		this.value = value;
	}

	/**
	 * Gets the value at which the label is placed.
	 * 
	 * @return A int value.
	 */
	public int getValue() {
		return value;
	}

	/**
	 * Sets the value at which the label is placed.
	 * 
	 * @param value
	 *            A int value.
	 */
	public void setValue(int value) {
		this.value = value;
	}
}
