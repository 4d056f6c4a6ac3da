package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedYAxis;

/**
 * Base class of the bar series that place their values at positions of an indexed y-axis.
 */
public abstract class IndexedBarSeries extends BarSeries {

	/**
	 * Package-private, so only classes in this package can extend it. The parameter types fix a
	 * numeric x-axis and an indexed y-axis.
	 */
	IndexedBarSeries(String name, NumericXAxis xAxis, IndexedYAxis yAxis, Color color, float borderWidth, Color borderColor, Legend legend) {
		super(name, xAxis, yAxis, color, borderWidth, borderColor, legend);
	}
}
