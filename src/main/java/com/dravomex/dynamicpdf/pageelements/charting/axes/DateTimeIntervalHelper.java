package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;

import java.util.Calendar;

/**
 * Computes the calendar fields, distances and steps that the date-time axes
 * and series measure their dates with.
 */
public class DateTimeIntervalHelper {

	/**
	 * Eager singleton. The helper holds no other fields, so one instance serves every axis.
	 */
	private static final DateTimeIntervalHelper instance = new DateTimeIntervalHelper();

	private DateTimeIntervalHelper() {
	}

	/**
	 * Gets the shared helper.
	 * 
	 * @return The {@link DateTimeIntervalHelper}.
	 */
	public static DateTimeIntervalHelper getInstance() {
		return instance;
	}

	/**
	 * Gets the {@link Calendar} field of a date-time type.
	 * 
	 * @param type
	 *            The {@link DateTimeType}.
	 * @return The field, or -1 for an undefined type.
	 */
	public int getCalendarField(DateTimeType type) {
		// A null type gives -1, the same as an undefined type, so getFieldValue and callers can
		// test one value.
		if (type == null)
			return -1;
		switch (type.getValue()) {
		case DateTimeType.VAR_YEAR:
			return Calendar.YEAR;
		case DateTimeType.VAR_MONTH:
			return Calendar.MONTH;
		case DateTimeType.VAR_DAY:
			return Calendar.DAY_OF_MONTH;
		case DateTimeType.VAR_HOUR:
			return Calendar.HOUR_OF_DAY;
		case DateTimeType.VAR_MINUTE:
			return Calendar.MINUTE;
		case DateTimeType.VAR_SECOND:
			return Calendar.SECOND;
		default:
			return -1;
		}
	}

	/**
	 * Gets the field of the period that holds the units of a date-time type:
	 * the year for months, the month for days and so on. Two dates in the same
	 * period are measured by their field values.
	 * 
	 * @param type
	 *            The {@link DateTimeType}.
	 * @param format
	 *            The label format of the axis.
	 * @return The field, or -1 for years and undefined types.
	 */
	public int getLabelField(DateTimeType type, String format) {
		if (type == null)
			return -1;
		switch (type.getValue()) {
		case DateTimeType.VAR_MONTH:
			return Calendar.YEAR;
		case DateTimeType.VAR_DAY:
			return Calendar.MONTH;
		case DateTimeType.VAR_HOUR:
			return Calendar.DAY_OF_MONTH;
		case DateTimeType.VAR_MINUTE:
			return Calendar.HOUR_OF_DAY;
		case DateTimeType.VAR_SECOND:
			return Calendar.MINUTE;
		default:
			return -1;
		}
	}

	/**
	 * Gets the value of the field of a date-time type in a date.
	 * 
	 * @param type
	 *            The {@link DateTimeType}.
	 * @param date
	 *            The date.
	 * @param format
	 *            The label format of the axis.
	 * @return The value of the field.
	 */
	public int getFieldValue(DateTimeType type, Calendar date, String format) {
		int field = getCalendarField(type);
		// Returns 0 rather than throwing when the type is undefined or the date is missing.
		// Calendar months count from 0, so a date in March gives 2 for MONTH.
		return field == -1 || date == null ? 0 : date.get(field);
	}

	/**
	 * Gets the number of units of a date-time type from one date to another.
	 * 
	 * @param date
	 *            The later date.
	 * @param from
	 *            The earlier date.
	 * @param type
	 *            The {@link DateTimeType}.
	 * @return The number of whole units; negative if <code>date</code> is
	 *         earlier.
	 */
	public int getDistance(Calendar date, Calendar from, DateTimeType type) {
		if (date == null || from == null || type == null)
			return 0;
		// Years and months compare calendar fields only. Dec 31 to Jan 1 of the next year is
		// therefore 1 year and 1 month, although the dates are one day apart.
		int years = date.get(Calendar.YEAR) - from.get(Calendar.YEAR);
		switch (type.getValue()) {
		case DateTimeType.VAR_YEAR:
			return years;
		case DateTimeType.VAR_MONTH:
			return years * 12 + date.get(Calendar.MONTH) - from.get(Calendar.MONTH);
		default:
			break;
		}
		// Adding each date's zone and DST offsets compares local wall-clock times. Hours, minutes
		// and seconds are counted on the clock, so a DST switch between the dates changes the
		// result by the hour gained or lost.
		long millis = date.getTimeInMillis() + date.get(Calendar.ZONE_OFFSET) + date.get(Calendar.DST_OFFSET)
				- from.getTimeInMillis() - from.get(Calendar.ZONE_OFFSET) - from.get(Calendar.DST_OFFSET);
		long unit;
		switch (type.getValue()) {
		// floorDiv rounds down for times before 1970 as well, so every local day maps to one
		// index. 23:00 to 01:00 the next day counts as 1.
		case DateTimeType.VAR_DAY:
			// count calendar days, not periods of 24 hours
			return (int) (Math.floorDiv(date.getTimeInMillis() + date.get(Calendar.ZONE_OFFSET) + date.get(Calendar.DST_OFFSET), 86400000L)
					- Math.floorDiv(from.getTimeInMillis() + from.get(Calendar.ZONE_OFFSET) + from.get(Calendar.DST_OFFSET), 86400000L));
		case DateTimeType.VAR_HOUR:
			unit = 3600000L;
			break;
		case DateTimeType.VAR_MINUTE:
			unit = 60000L;
			break;
		case DateTimeType.VAR_SECOND:
			unit = 1000L;
			break;
		default:
			return 0;
		}
		// Integer division drops partial units toward zero. 90 minutes is 1 hour, and -90 minutes
		// is -1.
		return (int) (millis / unit);
	}

	/**
	 * Gets the number of units of a date-time type from one date to another.
	 * 
	 * @param date
	 *            The later date.
	 * @param from
	 *            The earlier date.
	 * @param type
	 *            The {@link DateTimeType}.
	 * @return The number of whole units.
	 */
	public int getDifference(Calendar date, Calendar from, DateTimeType type) {
		// Gives exactly the result of getDistance.
		return getDistance(date, from, type);
	}

	/**
	 * Finds the largest date-time type of which two dates lie at least two
	 * units apart.
	 * 
	 * @param max
	 *            One date.
	 * @param min
	 *            The other date.
	 * @return The {@link DateTimeType}; SECOND for dates closer than two
	 *         minutes.
	 */
	public DateTimeType detectDateTimeType(Calendar max, Calendar min) {
		// Orders the pair so the tested distances are not negative. The order of the arguments
		// does not matter.
		Calendar later = max.after(min) ? max : min;
		Calendar earlier = later == max ? min : max;
		DateTimeType[] types = { DateTimeType.YEAR, DateTimeType.MONTH, DateTimeType.DAY, DateTimeType.HOUR,
				DateTimeType.MINUTE };
		// Tests from the largest type down, and the first with at least 2 units wins. Jan 10 to
		// Mar 2 is 2 months, giving MONTH. Jan 10 to Feb 20 is 1 month, so it falls to DAY (41
		// days).
		for (int i = 0; i < types.length; i++) {
			if (getDistance(later, earlier, types[i]) >= 2)
				return types[i];
		}
		return DateTimeType.SECOND;
	}

	/**
	 * Finds the date-time type of the span of two dates.
	 * 
	 * @param first
	 *            One date.
	 * @param second
	 *            The other date.
	 * @return The {@link DateTimeType}, or <code>null</code> if a date is
	 *         missing.
	 */
	public DateTimeType resolveType(Calendar first, Calendar second) {
		// detectDateTimeType dereferences both dates, so a missing one must stop here.
		if (first == null || second == null)
			return null;
		return detectDateTimeType(first, second);
	}

	/**
	 * Gets a rounded step for a difference of ten units or more, the way the
	 * axes round their automatic interval.
	 * 
	 * @param difference
	 *            The difference in units.
	 * @return The step.
	 */
	public float toStep(float difference) {
		// Tries 10^(d-1), 5·10^(d-2) and 2·10^(d-2), where d is the digit count of the rounded
		// difference. It keeps the step that gives closest to 10 intervals. For 73 the steps 10, 5
		// and 2 give 7.3, 14.6 and 36.5 intervals, so the step is 10.
		int digits = String.valueOf(Math.round(difference)).length();
		float step1 = (float) Math.pow(10, digits - 1);
		float step2 = 5 * (float) Math.pow(10, digits - 2);
		float step3 = 2 * (float) Math.pow(10, digits - 2);
		float val1 = Math.abs(difference / step1 - 10);
		float val2 = Math.abs(difference / step2 - 10);
		float val3 = Math.abs(difference / step3 - 10);
		float step = val1 <= val2 && val1 <= val3 ? step1 : (val2 <= val3 ? step2 : step3);
		// Steps stay whole and at least 1. For a difference of 5, the chosen step is 0.5, which
		// becomes 1.
		return step < 1 ? 1 : Math.round(step);
	}
}
