package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;

/**
 * Base class of the area series that place their values at dates on a date-time x-axis.
 */
public abstract class DateTimeAreaSeries extends AreaSeries {

	DateTimeAreaSeries(String name, DateTimeXAxis xAxis, NumericYAxis yAxis, Color color, Legend legend, Marker marker) {
		super(name, xAxis, yAxis, color, legend, marker);
	}
}
