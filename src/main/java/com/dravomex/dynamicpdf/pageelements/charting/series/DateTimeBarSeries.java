package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxis;

/**
 * Base class of the bar series that place their values at dates on a date-time y-axis.
 */
public abstract class DateTimeBarSeries extends BarSeries {

	/**
	 * Horizontal bars: values go on the numeric x-axis and dates on the date-time y-axis.
	 */
	DateTimeBarSeries(String name, NumericXAxis xAxis, DateTimeYAxis yAxis, Color color, float borderWidth, Color borderColor, Legend legend) {
		super(name, xAxis, yAxis, color, borderWidth, borderColor, legend);
	}
}
