package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;

/**
 * Base class of the column series that place their values at dates on a date-time x-axis.
 */
public abstract class DateTimeColumnSeries extends ColumnSeries {

	/**
	 * Package-private, so only classes in this package can extend it. The parameter types hold
	 * every subclass to a date-time x-axis and a numeric y-axis.
	 */
	DateTimeColumnSeries(String name, DateTimeXAxis xAxis, NumericYAxis yAxis, Color color, float borderWidth, Color borderColor, Legend legend) {
		super(name, xAxis, yAxis, color, borderWidth, borderColor, legend);
	}
}
