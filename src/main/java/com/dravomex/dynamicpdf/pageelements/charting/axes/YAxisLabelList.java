package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents a collection of y-axis labels.
 */
public abstract class YAxisLabelList extends AxisLabelList {

	/**
	 * Package-private, so only classes in this package can subclass it directly.
	 */
	YAxisLabelList() {
	}
}
