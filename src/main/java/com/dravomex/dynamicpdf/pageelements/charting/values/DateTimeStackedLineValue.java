package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;

import java.util.Calendar;

/**
 * Represents a value of a stacked line series at a date of a date-time axis.
 */
public class DateTimeStackedLineValue extends StackedLineValue {

	/**
	 * The Calendar is stored as passed, not copied, so later changes to that object change where
	 * getPositionIndex places this value.
	 */
	private Calendar date;

	/**
	 * Creates a value at a date.
	 * 
	 * @param value
	 *            The value.
	 * @param date
	 *            The date on the axis.
	 */
	public DateTimeStackedLineValue(float value, Calendar date) {
		super(value);
		this.date = date;
	}

	/**
	 * Creates a value at a date, with its own data label.
	 * 
	 * @param value
	 *            The value.
	 * @param date
	 *            The date on the axis.
	 * @param dataLabel
	 *            The {@link ValuePositionDataLabel} of the value.
	 */
	public DateTimeStackedLineValue(float value, Calendar date, ValuePositionDataLabel dataLabel) {
		super(value, dataLabel);
		this.date = date;
	}

	/**
	 * Gets the date of the value.
	 * 
	 * @return The date.
	 */
	public Calendar getDate() {
		return date;
	}

	/**
	 * Gets the position of the date on the axis of the series.
	 * 
	 * @return The position, counted from the first date of the axis.
	 */
	public int getPositionIndex() {
		// Nothing is stored; each call asks whichever series the value belongs to at that moment,
		// so the result follows that series' axis.
		return getSeries().getXOffset(date);
	}
}
