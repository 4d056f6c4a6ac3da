package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;

/**
 * Base class of the column series that place their values at positions of an indexed x-axis.
 */
public abstract class IndexedColumnSeries extends ColumnSeries {

	/**
	 * Package-private, so only classes in this package can extend it. The parameter types fix an
	 * indexed x-axis and a numeric y-axis.
	 */
	IndexedColumnSeries(String name, IndexedXAxis xAxis, NumericYAxis yAxis, Color color, float borderWidth, Color borderColor, Legend legend) {
		super(name, xAxis, yAxis, color, borderWidth, borderColor, legend);
	}
}
