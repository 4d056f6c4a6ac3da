package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;

import java.util.Calendar;

/**
 * Represents a label for a {@link DateTimeXAxis} object.
 */
public class DateTimeXAxisLabel extends XAxisLabel {

	/**
	 * The label's date, stored as given; changing that Calendar later changes the label.
	 */
	private Calendar value;
	/**
	 * Position in scale units of the axis, 0 until set. The axis draws the label at this position,
	 * not at the date. DateTimeXAxis sets it from the distance to minimumDate, or to the running
	 * unit value for generated labels.
	 */
	private int position;

	/**
	 * Creates an instance of a {@link DateTimeXAxisLabel} object.
	 * 
	 * @param label
	 *            A {@link String} representing the label.
	 * @param value
	 *            A {@link Calendar} representing the value of the label.
	 */
	public DateTimeXAxisLabel(String label, Calendar value) {
		super(label);
		// The Calendar is not copied.
		this.value = value;
	}

	/**
	 * Creates an instance of a {@link DateTimeXAxisLabel} object.
	 * 
	 * @param label
	 *            A {@link String} representing the label.
	 * @param value
	 *            A {@link Calendar} representing the value of the label.
	 * @param font
	 *            A {@link Font} value representing the font used in this label.
	 * @param fontSize
	 *            A float representing the font size in this label.
	 * @param fontColor
	 *            A {@link com.dravomex.dynamicpdf.Color} value representing the color of this {@link XAxisLabel}.
	 */
	public DateTimeXAxisLabel(String label, Calendar value, Font font,
			float fontSize, Color fontColor) {
		super(label, font, fontSize, fontColor);
		this.value = value;
	}

	/**
	 * Sets the {@link Calendar} value of this <code>DateTimeXAxisLabel</code> (I.e the date).
	 * 
	 * @param value
	 *            A {@link Calendar} value.
	 */
	public void setValue(Calendar value) {
		this.value = value;
	}

	/**
	 * Sets the position of the axis label.
	 * 
	 * @param position
	 *            An int representing the position of the
	 *            chart axis label.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Returns the position of the chart axis label.
	 * 
	 * @return An int representing the position of the
	 *         chart axis label.
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * Returns the {@link Calendar} value of this <code>DateTimeXAxisLabel</code> (I.e the date).
	 * 
	 * @return A {@link Calendar} value.
	 */
	public Calendar getValue() {
		return value;
	}
}
