/*
 * Builds one series of each line or area kind for the value-list tests, each already attached to a
 * given plot area. The plain and stacked area and line kinds are made as anonymous subclasses. The
 * plain area and line series override getValueList to return null, so the tests build their lists
 * separately. The 100% kinds are made directly, and one overload also sets their axes.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.AreaValueList;
import com.dravomex.dynamicpdf.pageelements.charting.values.LineValueList;

/** Series of the kinds nothing in the library makes yet, for the tests of their value lists. */
public final class ValueListSeries {

	/**
	 * Holds only static factories and is never instantiated.
	 */
	private ValueListSeries() {
	}

	/**
	 * The series has no list of its own; the test builds an AreaValueList on it.
	 */
	public static AreaSeries area(PlotArea area) {
		return on(area, new AreaSeries("Area", null, null, null, null, null) {
			public AreaValueList getValueList() {
				return null;
			}
		});
	}

	public static LineSeries line(PlotArea area) {
		// The line width is 1, and getValueList returns null, as for the area series.
		return on(area, new LineSeries("Line", null, null, null, 1, null, null, null) {
			public LineValueList getValueList() {
				return null;
			}
		});
	}

	/**
	 * An empty anonymous subclass is enough here; nothing is overridden.
	 */
	public static StackedAreaSeriesElement stackedArea(PlotArea area) {
		return on(area, new StackedAreaSeriesElement("Stacked area", null, null, null) {
		});
	}

	public static StackedLineSeriesElement stackedLine(PlotArea area) {
		return on(area, new StackedLineSeriesElement("Stacked line", null, null, 1, null, null) {
		});
	}

	public static Stacked100PercentAreaSeriesElement percentArea(PlotArea area) {
		return on(area, new Stacked100PercentAreaSeriesElement("Percent area", null, null, null));
	}

	/**
	 * The axes are set after the plot area, which gives the value drawing test real axes to place
	 * points against.
	 */
	public static Stacked100PercentAreaSeriesElement percentArea(PlotArea area, XAxis x, YAxis y) {
		Stacked100PercentAreaSeriesElement series = percentArea(area);
		series.setXAxis(x);
		series.setYAxis(y);
		return series;
	}

	public static Stacked100PercentLineSeriesElement percentLine(PlotArea area) {
		return on(area, new Stacked100PercentLineSeriesElement("Percent line", null, null, 1, null, null));
	}

	/**
	 * Sets the plot area and returns the same object, typed as T so callers keep its concrete
	 * type.
	 */
	private static <T extends PlotAreaElement> T on(PlotArea area, T series) {
		series.setPlotArea(area);
		return series;
	}
}
