/*
 * Computes where a date falls along a date-time x or y axis for a stacked series, returned as an
 * integer count of steps. getXOffset and getYOffset mirror each other. Each first resolves a date
 * value and a reference value: from the axis minimum and label format when the axis has a minimum,
 * or from the series' own min and max dates otherwise. It then divides their difference by the
 * axis interval or by a step from computeStep. The static XYSeries.guardFlag is read once per call
 * and decides whether the early returns are taken, while the min/max hooks, value bounds and dates
 * here are empty bodies or fixed values.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeIntervalHelper;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Calendar;

public abstract class StackedSeriesElementBase extends SeriesElement
{
	/**
	 * Built once at class load by passing a string through prepareChars and then decryptChars; it
	 * is the starting value of every instance's valueFormat.
	 */
	private static String defaultValueFormat = decryptChars(prepareChars(""));
	private XAxis xAxis;
	private YAxis yAxis;
	/**
	 * Starts at the shared default; setValueFormat replaces it with any string, null included,
	 * without checks.
	 */
	private String valueFormat = defaultValueFormat;
	
	/**
	 * Package-private, so only classes in this package can extend it; the axes are not set here
	 * and stay null until setXAxis and setYAxis are called.
	 */
	StackedSeriesElementBase(String series, Color color, Legend legend) 
	{
		super(series, color, legend);
	}
	
	/**
	 * Returns 1 unless a date type is given and the two calendars differ by at least 10 in that
	 * type's calendar field, in which case the helper's toStep picks the step. Example: field
	 * values 25 and 3 give diff 22, so toStep(22) is used; 8 and 3 give diff 5, so the step stays
	 * 1. A negative diff never reaches toStep, so argument order matters.
	 */
	private float computeStep(Calendar maxCal,Calendar minCal, DateTimeType dateType, DateTimeIntervalHelper dateTimeIntervalHelper)
	{	
		float step = 1;
		
		if (dateType != null)
		{
			int calendarField = dateTimeIntervalHelper.getCalendarField(dateType);
			
			// Compares only this one field, so calendars that differ only in larger fields give a
			// diff of 0.
			float diff = maxCal.get(calendarField) - minCal.get(calendarField);
			
			if (diff >= 10)
			{	
				step = dateTimeIntervalHelper.toStep(diff);		
			}
		}
		
		return step;
	}
	
	/**
	 * XORs each char in place with one of five constants chosen by its position modulo 5, so the
	 * pattern repeats every five chars, then returns the interned string; the passed array is
	 * modified.
	 */
	private static String decryptChars(char[] chars) {
		for (int position = 0; position < chars.length; position++) {
			switch (position % 5) {
			case 0:
				chars[position] ^= 0x4A;
				break;
			case 1:
				chars[position] ^= 0x39;
				break;
			case 2:
				chars[position] ^= 0x36;
				break;
			case 3:
				chars[position] ^= 0x1E;
				break;
			default:
				chars[position] ^= 0x7F;
				break;
			}
		}
		return new String(chars).intern();
	}
	
	/**
	 * Copies the string into a new char array; a one-char string has that char XORed with 0x7F
	 * here, so decryptChars applies a second XOR to it, while empty or longer strings pass through
	 * unchanged.
	 */
	private static char[] prepareChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x7F;
		return chars;
	}
	
	public XAxis getXAxis() {
		return xAxis;
	}

	public void onMaxChanged(float v) {
	}


	void setXAxis(XAxis xAxis) {
		this.xAxis = xAxis;
	}

	void setYAxis(YAxis yAxis) {
		this.yAxis = yAxis;
	}

	public void onMinDateChanged(Calendar c) {
	}

	public YAxis getYAxis() {
		return yAxis;
	}

	public void onMinChanged(float v) {
	}

	public void onMaxDateChanged(Calendar c) {
	}

	/**
	 * Fixed value rather than a tracked one; it does not change as the series gets values.
	 */
	public float getMaxValue() {
		return Integer.MIN_VALUE;
	}

	/**
	 * Returns how many steps the date lies from a reference point on the x-axis, using integer
	 * division so partial steps are dropped toward zero. xAxis must be a DateTimeXAxis, because it
	 * is cast on the next line before any type check.
	 */
	public int getXOffset(Calendar date) 
	{	
		int value = 0;
		int max = 0;
		int flag = XYSeries.guardFlag;
		DateTimeType maxCalendarDateTimeType = null;
		
		DateTimeIntervalHelper dateTimeIntervalHelper = ((DateTimeXAxis)xAxis).getIntervalHelper();
		
		// Resolves the date's value and the reference value it is measured from.
		resolve:
		{
			// Axis-minimum path: the date is measured against the axis minimum, using the label
			// field that the helper derives from the axis date type and label format.
			if (xAxis instanceof DateTimeXAxis && ((DateTimeXAxis)xAxis).getMin() != null) 		
			{
				DateTimeXAxis c = (DateTimeXAxis)xAxis;
				
				int calendarField = dateTimeIntervalHelper.getLabelField(c.getDateTimeType(),c.getLabelFormat());
				
				// A result of -1 means the helper found no label field, so the comparison falls
				// back to the field values below.
				if(calendarField != -1)
				{
					// When the date and the minimum share the label field's value, both sides
					// become helper field values and their difference is used.
					if (date.get(calendarField) == c.getMin().get(calendarField))
					{
						value = dateTimeIntervalHelper.getFieldValue(c.getDateTimeType(),date,c.getLabelFormat());
						max = dateTimeIntervalHelper.getFieldValue(c.getDateTimeType(),c.getMin(),c.getLabelFormat());
						if (flag == 0)
						{
							break resolve;
						}
					}
					// Otherwise the date's distance from the minimum becomes the value and the
					// reference is zero, so value - max is that distance.
					value = (int)dateTimeIntervalHelper.getDistance(date, c.getMin(),c.getDateTimeType());
					if (flag == 0)
					{
						max = 0;
						break resolve;
					}
				}
				value = dateTimeIntervalHelper.getFieldValue(c.getDateTimeType(),date,c.getLabelFormat());
				max = dateTimeIntervalHelper.getFieldValue(c.getDateTimeType(),c.getMin(),c.getLabelFormat());			
				if (flag == 0)
				{
					break resolve;
				}
			}
			
			// Reached when the axis is not date-based or has no minimum: the series' min and max
			// dates pick a type, and the date is compared with the max date in that type's
			// calendar field. If no type resolves, value and max both stay 0.
			maxCalendarDateTimeType = dateTimeIntervalHelper.resolveType(this.getMinDate(),this.getMaxDate());
			
			if(maxCalendarDateTimeType != null)
			{
				int maxCalculatedCalendarField = dateTimeIntervalHelper.getCalendarField(maxCalendarDateTimeType);
				
				value = date.get(maxCalculatedCalendarField);
				max = this.getMaxDate().get(maxCalculatedCalendarField);			
			}
		}
		
		// A date before the reference is measured as a distance to the series max date instead of
		// as value - max; maxCalendarDateTimeType is still null here when the axis-minimum path
		// was taken.
		if (value < max)
		{	
			// The interval is truncated to int before dividing, so an interval of 2.5 divides by
			// 2.
			if (xAxis.getInterval() > 0)
			{
				return ((int)dateTimeIntervalHelper.getDistance(date, this.getMaxDate(),maxCalendarDateTimeType))/((int)xAxis.getInterval());
			}
			else
			{	
				// Without a positive interval, the step comes from the axis range when both ends
				// are set, else from the series' date range with a freshly resolved type.
				if (((DateTimeXAxis)xAxis).getMax() != null && ((DateTimeXAxis)xAxis).getMin() != null) 
				{					
					return ((int)dateTimeIntervalHelper.getDistance(date, this.getMaxDate(),maxCalendarDateTimeType))/((int)computeStep(((DateTimeXAxis)xAxis).getMax(),((DateTimeXAxis)xAxis).getMin(),maxCalendarDateTimeType,dateTimeIntervalHelper));
				}	
				else
				{	
					maxCalendarDateTimeType = dateTimeIntervalHelper.resolveType(this.getMinDate(), this.getMaxDate());

					return ((int)dateTimeIntervalHelper.getDistance(date, this.getMaxDate(),maxCalendarDateTimeType))/((int)computeStep(this.getMinDate(),this.getMaxDate(),maxCalendarDateTimeType,dateTimeIntervalHelper));
				}
			}			
		}
		else 
		{	
			// Example: value 8, max 2 and interval 3 give (8 - 2) / 3 = 2.
			if (xAxis.getInterval() > 0)
			{
				int offset = (value - max)/((int)xAxis.getInterval());
				if (flag == 0)
				{
					return offset;
				}
			}
		}
		
		// Reached when there is no positive interval or when flag is non-zero: the axis date type
		// is used if set, but a non-zero flag replaces it with a type resolved from the axis max
		// and min.
		if (((DateTimeXAxis)xAxis).getMax() != null && ((DateTimeXAxis)xAxis).getMin() != null) 
		{	
				if (((DateTimeXAxis)xAxis).getDateTimeType() != null)
				{
					maxCalendarDateTimeType = ((DateTimeXAxis)xAxis).getDateTimeType();
					
					if (flag != 0)
					{
						maxCalendarDateTimeType = dateTimeIntervalHelper.resolveType(((DateTimeXAxis)xAxis).getMax(),((DateTimeXAxis)xAxis).getMin());
					}
				}
				else
				{	
					maxCalendarDateTimeType = dateTimeIntervalHelper.resolveType(((DateTimeXAxis)xAxis).getMax(),((DateTimeXAxis)xAxis).getMin());
				}
				          	
				int offset = (value - max)/((int)computeStep(((DateTimeXAxis)xAxis).getMax(),((DateTimeXAxis)xAxis).getMin(),maxCalendarDateTimeType,dateTimeIntervalHelper));
				if (flag == 0)
				{
					return offset;
				}
		}

		// Final fallback, also reached when the axis lacks either end: the step comes from the
		// series' own min and max dates.
		maxCalendarDateTimeType = dateTimeIntervalHelper.resolveType(this.getMinDate(), this.getMaxDate());

		return (value - max)/((int)computeStep(this.getMinDate(),this.getMaxDate(),maxCalendarDateTimeType,dateTimeIntervalHelper)); 
	}

	/**
	 * Fixed value paired with getMaxValue.
	 */
	public float getMinValue() {
		return Integer.MAX_VALUE;
	}

	/**
	 * Same algorithm as getXOffset applied to yAxis, which must be a DateTimeYAxis for the cast to
	 * succeed; keep both methods in step when changing either.
	 */
	public int getYOffset(Calendar date) 
	{	
		int value = 0;
		int max = 0;
		int flag = XYSeries.guardFlag;
		DateTimeType maxCalendarDateTimeType = null;
		
		DateTimeIntervalHelper dateTimeIntervalHelper = ((DateTimeYAxis)yAxis).getIntervalHelper();
		
		// Resolves the date's value and the reference value it is measured from.
		resolve:
		{
			if (yAxis instanceof DateTimeYAxis && ((DateTimeYAxis)yAxis).getMin() != null) 		
			{
				DateTimeYAxis c = (DateTimeYAxis)yAxis;
				
				int calendarField = dateTimeIntervalHelper.getLabelField(c.getDateTimeType(),c.getLabelFormat());
				
				if(calendarField != -1)
				{
					if (date.get(calendarField) == c.getMin().get(calendarField))
					{
						value = dateTimeIntervalHelper.getFieldValue(c.getDateTimeType(),date,c.getLabelFormat());
						max = dateTimeIntervalHelper.getFieldValue(c.getDateTimeType(),c.getMin(),c.getLabelFormat());
						if (flag == 0)
						{
							break resolve;
						}
					}
					value = (int)dateTimeIntervalHelper.getDistance(date, c.getMin(),c.getDateTimeType());
					if (flag == 0)
					{
						max = 0;
						break resolve;
					}
				}
				value = dateTimeIntervalHelper.getFieldValue(c.getDateTimeType(),date,c.getLabelFormat());
				max = dateTimeIntervalHelper.getFieldValue(c.getDateTimeType(),c.getMin(),c.getLabelFormat());			
				if (flag == 0)
				{
					break resolve;
				}
			}
			
			maxCalendarDateTimeType = dateTimeIntervalHelper.resolveType(this.getMinDate(),this.getMaxDate());
			
			if(maxCalendarDateTimeType != null)
			{
				int maxCalculatedCalendarField = dateTimeIntervalHelper.getCalendarField(maxCalendarDateTimeType);
				
				value = date.get(maxCalculatedCalendarField);
				max = this.getMaxDate().get(maxCalculatedCalendarField);			
			}
		}
		
		if (value < max)
		{	
			if (yAxis.getInterval() > 0)
			{
				return ((int)dateTimeIntervalHelper.getDistance(date, this.getMaxDate(),maxCalendarDateTimeType))/((int)yAxis.getInterval());
			}
			else
			{	
				if (((DateTimeYAxis)yAxis).getMax() != null && ((DateTimeYAxis)yAxis).getMin() != null) 
				{					
					return ((int)dateTimeIntervalHelper.getDistance(date, this.getMaxDate(),maxCalendarDateTimeType))/((int)computeStep(((DateTimeYAxis)yAxis).getMax(),((DateTimeYAxis)yAxis).getMin(),maxCalendarDateTimeType,dateTimeIntervalHelper));
				}	
				else
				{	
					maxCalendarDateTimeType = dateTimeIntervalHelper.resolveType(this.getMinDate(), this.getMaxDate());

					return ((int)dateTimeIntervalHelper.getDistance(date, this.getMaxDate(),maxCalendarDateTimeType))/((int)computeStep(this.getMinDate(),this.getMaxDate(),maxCalendarDateTimeType,dateTimeIntervalHelper));
				}
			}			
		}
		else 
		{	
			if (yAxis.getInterval() > 0)
			{
				int offset = (value - max)/((int)yAxis.getInterval());
				if (flag == 0)
				{
					return offset;
				}
			}
		}
		
		if (((DateTimeYAxis)yAxis).getMax() != null && ((DateTimeYAxis)yAxis).getMin() != null) 
		{	
				if (((DateTimeYAxis)yAxis).getDateTimeType() != null)
				{
					maxCalendarDateTimeType = ((DateTimeYAxis)yAxis).getDateTimeType();
					
					if (flag != 0)
					{
						maxCalendarDateTimeType = dateTimeIntervalHelper.resolveType(((DateTimeYAxis)yAxis).getMax(),((DateTimeYAxis)yAxis).getMin());
					}
				}
				else
				{	
					maxCalendarDateTimeType = dateTimeIntervalHelper.resolveType(((DateTimeYAxis)yAxis).getMax(),((DateTimeYAxis)yAxis).getMin());
				}
				          	
				int offset = (value - max)/((int)computeStep(((DateTimeYAxis)yAxis).getMax(),((DateTimeYAxis)yAxis).getMin(),maxCalendarDateTimeType,dateTimeIntervalHelper));
				if (flag == 0)
				{
					return offset;
				}
		}

		maxCalendarDateTimeType = dateTimeIntervalHelper.resolveType(this.getMinDate(), this.getMaxDate());

		return (value - max)/((int)computeStep(this.getMinDate(),this.getMaxDate(),maxCalendarDateTimeType,dateTimeIntervalHelper)); 
	}

	/**
	 * Returns null here, yet the offset methods pass this date and getMaxDate to the helper and
	 * call get on getMaxDate, so those paths need an override that returns real dates.
	 */
	public Calendar getMinDate() {
		return null;
	}

	public Calendar getMaxDate() {
		return null;
	}
	public String getValueFormat() {
		return valueFormat;
	}

	public void setValueFormat(String valueFormat) {
		this.valueFormat = valueFormat;
	}

}
