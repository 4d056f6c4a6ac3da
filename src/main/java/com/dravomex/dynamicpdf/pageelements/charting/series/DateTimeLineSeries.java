package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;

/**
 * Base class of the line series that place their values at dates on a date-time x-axis.
 */
public abstract class DateTimeLineSeries extends LineSeries {

	DateTimeLineSeries(String name, DateTimeXAxis xAxis, NumericYAxis yAxis, Color color, float width, LineStyle lineStyle, Legend legend, Marker marker) {
		super(name, xAxis, yAxis, color, width, lineStyle, legend, marker);
	}
}
