/*
 * Base for series plotted against x and y axes: it stores the two axes, tracks a running min and
 * max value, and converts a date into an integer offset along a date-time axis. getXOffset and
 * getYOffset resolve a date value and a reference value the same way as StackedSeriesElementBase.
 * With guardFlag at zero, they divide the difference by the axis interval, else by a step from the
 * axis range, else by a step from the series date range. Unlike the stacked version, a date before
 * the reference gets no separate distance handling. guardFlag is static, so one setting is shared
 * by every series and is read once per call.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;
import com.dravomex.dynamicpdf.pageelements.charting.SeriesBase;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeIntervalHelper;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Calendar;

public abstract class XYSeries extends SeriesBase{
	/**
	 * Starts at the extremes so the first updateMin or updateMax call replaces it;
	 * -Float.MAX_VALUE is the lowest finite float, unlike Float.MIN_VALUE, which is the smallest
	 * positive one.
	 */
	private float minValue = Float.MAX_VALUE;
	private float maxValue = -Float.MAX_VALUE;
	// When non-zero, the offset calculations skip their early results and fall through.
	public static int guardFlag;
	
	private XAxis xAxis;
	private YAxis yAxis;

	/**
	 * Either axis may be null here, but the offset methods cast and use the axes without null
	 * checks.
	 */
	XYSeries(XAxis xAxis, YAxis yAxis) {
		super();
		this.xAxis = xAxis;
		this.yAxis = yAxis;
		
	}

	/**
	 * Kept apart from getXAxis so that an override of getXAxis can still reach the stored axis.
	 */
	public XAxis getBaseXAxis() {
		return xAxis;
	}

	/**
	 * Gets the x-axis of the series.
	 * 
	 * @return The {@link XAxis}.
	 */
	public XAxis getXAxis() {
		return xAxis;
	}

	/**
	 * Gets the y-axis of the series.
	 * 
	 * @return The {@link YAxis}.
	 */
	public YAxis getYAxis() {
		return yAxis;
	}

	/**
	 * Only ever raises maxValue: 4, then 9, then 6 leaves it at 9.
	 */
	public void updateMax(float v) {
		if (v > maxValue)
			maxValue = v;
	}

	void setXAxis(XAxis xAxis) {
		this.xAxis = xAxis;
	}

	void setYAxis(YAxis yAxis) {
		this.yAxis = yAxis;
	}


	public void onMinDateChanged(Calendar c) {
	}

	public YAxis getBaseYAxis() {
		return yAxis;
	}

	/**
	 * Only ever lowers minValue: 9, then 4, then 6 leaves it at 4.
	 */
	public void updateMin(float v) {
		if (v < minValue)
			minValue = v;
	}

	public void onMaxDateChanged(Calendar c) {
	}

	public float getMaxValue() {
		// returns negative maximum if not updated.
		return maxValue;
	}

	/**
	 * Returns the date's position in steps along the x-axis using integer division; xAxis must be
	 * a DateTimeXAxis, because it is cast before the instanceof check runs.
	 */
	public int getXOffset(Calendar date) {
		int value = 0;
		int max = 0;
		int flag = guardFlag;
		DateTimeType maxCalendarDateTimeType = null;

		DateTimeIntervalHelper dateTimeIntervalHelper = ((DateTimeXAxis) xAxis).getIntervalHelper();

		// Resolves the date's value and the reference value it is measured from.
		resolve: {
			if (xAxis instanceof DateTimeXAxis && ((DateTimeXAxis) xAxis).getMin() != null) {
				DateTimeXAxis c = (DateTimeXAxis) xAxis;

				int calendarField = dateTimeIntervalHelper.getLabelField(c.getDateTimeType(), c.getLabelFormat());
				// A result of -1 means no label field, so the field values below are compared
				// instead.
				if (calendarField != -1) {
					// When the fields match and flag is zero, max takes the minimum's field value;
					// with a non-zero flag that value is dropped and the distance below overwrites
					// value.
					if (date.get(calendarField) == c.getMin().get(calendarField)) {
						value = dateTimeIntervalHelper.getFieldValue(c.getDateTimeType(), date, c.getLabelFormat());
						int minFieldValue = dateTimeIntervalHelper.getFieldValue(c.getDateTimeType(), c.getMin(), c.getLabelFormat());
						if (flag == 0) {
							max = minFieldValue;
							break resolve;
						}
					}
					// The distance from the axis minimum becomes the value while max keeps 0.
					value = (int) dateTimeIntervalHelper.getDistance(date, c.getMin(), c.getDateTimeType());
					if (flag == 0)
						break resolve;
				}
				value = dateTimeIntervalHelper.getFieldValue(c.getDateTimeType(), date, c.getLabelFormat());
				max = dateTimeIntervalHelper.getFieldValue(c.getDateTimeType(), c.getMin(), c.getLabelFormat());
				if (flag == 0)
					break resolve;
			}
			// Series-date path: the type comes from getMinDate and getMaxDate, and if none
			// resolves, value and max stay 0.
			maxCalendarDateTimeType = dateTimeIntervalHelper.resolveType(this.getMinDate(), this.getMaxDate());
			if (maxCalendarDateTimeType != null) {
				int maxCalculatedCalendarField = dateTimeIntervalHelper.getCalendarField(maxCalendarDateTimeType);
				value = date.get(maxCalculatedCalendarField);
				max = this.getMaxDate().get(maxCalculatedCalendarField);
			}
		}
		
		// Example: value 14, max 4 and interval 5 give (14 - 4) / 5 = 2; the interval is truncated
		// to int before dividing.
		if (xAxis.getInterval() > 0) {
			int res = (value - max) / (int) xAxis.getInterval();
			if (flag == 0)
				return res;
		}

		// Step from the axis range: a set axis date type is used as it is, unless flag is
		// non-zero, which swaps it for one resolved from the axis max and min.
		if ((((DateTimeXAxis) xAxis).getMax() != null) && (((DateTimeXAxis) xAxis).getMin() != null)) {
			
			if (((DateTimeXAxis) xAxis).getDateTimeType() != null) {
				maxCalendarDateTimeType = ((DateTimeXAxis) xAxis).getDateTimeType();
				if(flag != 0)
					maxCalendarDateTimeType = dateTimeIntervalHelper.resolveType(((DateTimeXAxis) xAxis).getMax(), ((DateTimeXAxis) xAxis).getMin());
			}
			else
				maxCalendarDateTimeType = dateTimeIntervalHelper.resolveType(((DateTimeXAxis) xAxis).getMax(), ((DateTimeXAxis) xAxis).getMin());

			int res = (value - max) / (int) computeStep(((DateTimeXAxis) xAxis).getMax(), ((DateTimeXAxis) xAxis).getMin(), maxCalendarDateTimeType, dateTimeIntervalHelper);
			if (flag == 0)
				return res;
		}

		// Last resort, also used whenever the axis lacks either end.
		maxCalendarDateTimeType = dateTimeIntervalHelper.resolveType(this.getMinDate(), this.getMaxDate());
		return (value - max) / (int) computeStep(this.getMinDate(), this.getMaxDate(), maxCalendarDateTimeType, dateTimeIntervalHelper);
	}

	public float getMinValue() {
		// returns Float.MAX_VALUE if not updated.
		return minValue;
	}

	/**
	 * Mirror of getXOffset on yAxis, which must be a DateTimeYAxis; change both methods together.
	 */
	public int getYOffset(Calendar date) {
		int value = 0;
		int max = 0;
		int flag = guardFlag;
		DateTimeType maxCalendarDateTimeType = null;

		DateTimeIntervalHelper dateTimeIntervalHelper = ((DateTimeYAxis) yAxis).getIntervalHelper();

		// Resolves the date's value and the reference value it is measured from.
		resolve: {
			if (yAxis instanceof DateTimeYAxis && ((DateTimeYAxis) yAxis).getMin() != null) {
				DateTimeYAxis c = (DateTimeYAxis) yAxis;

				int calendarField = dateTimeIntervalHelper.getLabelField(c.getDateTimeType(), c.getLabelFormat());

				if (calendarField != -1) {
					if (date.get(calendarField) == c.getMin().get(calendarField)) {
						value = dateTimeIntervalHelper.getFieldValue(c.getDateTimeType(), date, c.getLabelFormat());
						int minFieldValue = dateTimeIntervalHelper.getFieldValue(c.getDateTimeType(), c.getMin(), c.getLabelFormat());
						if (flag == 0) {
							max = minFieldValue;
							break resolve;
						}
					}
					value = (int) dateTimeIntervalHelper.getDistance(date, c.getMin(), c.getDateTimeType());
					if (flag == 0)
						break resolve;
				}
				value = dateTimeIntervalHelper.getFieldValue(c.getDateTimeType(), date, c.getLabelFormat());
				max = dateTimeIntervalHelper.getFieldValue(c.getDateTimeType(), c.getMin(), c.getLabelFormat());			
				if (flag == 0)
					break resolve;
			}
		
			maxCalendarDateTimeType = dateTimeIntervalHelper.resolveType(this.getMinDate(), this.getMaxDate());
			if (maxCalendarDateTimeType != null) {
				int maxCalculatedCalendarField = dateTimeIntervalHelper.getCalendarField(maxCalendarDateTimeType);
				value = date.get(maxCalculatedCalendarField);
				max = this.getMaxDate().get(maxCalculatedCalendarField);
			}
		}
		if (yAxis.getInterval() > 0) {
			int res = (value - max) / (int) yAxis.getInterval();
			if (flag == 0)
				return res;
		}
		if ((((DateTimeYAxis) yAxis).getMax() != null) && (((DateTimeYAxis) yAxis).getMin() != null)) {
			if (((DateTimeYAxis) yAxis).getDateTimeType() != null){
				maxCalendarDateTimeType = ((DateTimeYAxis) yAxis).getDateTimeType();
				if(flag != 0)
					maxCalendarDateTimeType = dateTimeIntervalHelper.resolveType(((DateTimeYAxis) yAxis).getMax(), ((DateTimeYAxis) yAxis).getMin());
			}
			else
				maxCalendarDateTimeType = dateTimeIntervalHelper.resolveType(((DateTimeYAxis) yAxis).getMax(), ((DateTimeYAxis) yAxis).getMin());
			int res = (value - max) / ((int) computeStep(((DateTimeYAxis) yAxis).getMax(), ((DateTimeYAxis) yAxis).getMin(), maxCalendarDateTimeType, dateTimeIntervalHelper));
			if (flag == 0)
				return res;
		}
		maxCalendarDateTimeType = dateTimeIntervalHelper.resolveType(this.getMinDate(), this.getMaxDate());
		return (value - max) / ((int) computeStep(this.getMinDate(), this.getMaxDate(), maxCalendarDateTimeType, dateTimeIntervalHelper));
	}

	/**
	 * Returns 1 unless a type is given and the two calendars' values in that type's field differ
	 * by 10 or more, and then defers to toStep. Example: max 40 and min 12 give diff 28 and
	 * toStep(28), while 12 and 40 give -28 and a step of 1.
	 */
	private float computeStep(Calendar maxCal, Calendar minCal, DateTimeType dateType, DateTimeIntervalHelper dateTimeIntervalHelper) {
		float step = 1;

		if (dateType != null) {
			int calendarField = dateTimeIntervalHelper.getCalendarField(dateType);
			float diff = maxCal.get(calendarField) - minCal.get(calendarField);
			if (diff >= 10) {
				step = dateTimeIntervalHelper.toStep(diff);
			}
		}

		return step;
	}

	/**
	 * Overridable hooks with empty bodies here.
	 */
	public void onMinChanged(float v) {
	}
	
	public void onMaxChanged(float v) {
	}

	/**
	 * Fixed bounds here, separate from the minValue and maxValue kept by updateMin and updateMax.
	 */
	public float getMaxBound() {
		return Integer.MIN_VALUE;
	}

	public float getMinBound() {
		return Integer.MAX_VALUE;
	}
	
	/**
	 * Returns null by default, yet the offset methods call get on getMaxDate and pass both dates
	 * to the helper, so their series-date paths need an override that returns dates.
	 */
	public Calendar getMinDate() {
		return null;
	}
	
	public Calendar getMaxDate() {
		return null;
	}
	
}
