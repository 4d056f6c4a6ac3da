package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * Represents a base class for all 100% stacked series.
 */
public abstract class Stacked100PercentSeries
    extends StackedSeries
{

    /**
     * Initializes a new instance of the <code>Stacked100PercentSeries</code>
     * class with the specified axis.
     * 
     * @param xAxis
     *            <code>XAxis</code> for the series.
     * @param yAxis
     *            <code>YAxis</code> for the series.
     */
    Stacked100PercentSeries(
        XAxis xAxis,
        YAxis yAxis)
    {
        super(xAxis, yAxis, true);
    }

    /**
     * Calculates the range. Used for placing the value axis labels in the axis.
     */
    public abstract void calculatePercentRange();
}
