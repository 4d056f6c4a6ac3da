package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;

import java.util.Calendar;

/**
 * Represents a value of a 100 percent stacked line series at a date of a date-time axis.
 */
public class DateTime100PercentStackedLineValue extends Stacked100PercentLineValue {

	private Calendar date;

	/**
	 * Creates a value at a date.
	 * 
	 * @param value
	 *            The value.
	 * @param date
	 *            The date on the axis.
	 */
	public DateTime100PercentStackedLineValue(float value, Calendar date) {
		super(value);
		// The Calendar is kept as passed, not copied, so later changes to it move the value. Null
		// is not checked.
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
	 *            The {@link PercentageDataLabel} of the value.
	 */
	public DateTime100PercentStackedLineValue(float value, Calendar date, PercentageDataLabel dataLabel) {
		super(value, dataLabel);
		// Stored as passed, like the other constructor.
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
	public int getDateSlot() {
		// Computed from the series on each call, not stored, so it follows the series the value is
		// in at the time.
		return getSeries().getXOffset(date);
	}
}
