package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTimeLineValue;

import java.util.Calendar;

/**
 * Base class of the line series that place their values at dates on a date-time x-axis.
 */
public abstract class DateTimeLineSeries extends LineSeries {

	/**
	 * Package-private. The parameter types hold subclasses to a date-time x-axis and a numeric
	 * y-axis.
	 */
	DateTimeLineSeries(String name, DateTimeXAxis xAxis, NumericYAxis yAxis, Color color, float width, LineStyle lineStyle, Legend legend, Marker marker) {
		super(name, xAxis, yAxis, color, width, lineStyle, legend, marker);
	}

	/**
	 * Gets the earliest date of the series: the date that the positions on the
	 * axis are counted from, as the date-time axes read it.
	 */
	@Override
	public Calendar getMaxDate() {
		// Stays null for an empty list, or when no value carries a date. Values of other types are
		// skipped. For values on days 3, 1 and 2, the result is day 1.
		Calendar first = null;
		for (int i = 0; i < getValueList().size(); i++) {
			Calendar date = getDate(i);
			// Strict before keeps the first of equal dates, so the Calendar returned is the one
			// met first in the list.
			if (date != null && (first == null || date.before(first)))
				first = date;
		}
		return first;
	}

	/**
	 * Gets the latest date of the series, as the date-time axes read it.
	 */
	@Override
	public Calendar getMinDate() {
		// Stays null for an empty list, or when no value carries a date.
		Calendar last = null;
		for (int i = 0; i < getValueList().size(); i++) {
			Calendar date = getDate(i);
			// Strict after keeps the first of equal dates.
			if (date != null && (last == null || date.after(last)))
				last = date;
		}
		return last;
	}

	/**
	 * Gives null for values that are not DateTimeLineValue, so both scans pass over them.
	 */
	private Calendar getDate(int index) {
		Object value = getValueList().getLineValue(index);
		return value instanceof DateTimeLineValue ? ((DateTimeLineValue) value).getDate() : null;
	}
}
