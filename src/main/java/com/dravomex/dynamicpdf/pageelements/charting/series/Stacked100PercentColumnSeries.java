/*
 * Draws a chart series of columns stacked to 100% and computes the value-axis range for it. draw
 * gathers the elements through getColumnElements and picks the column count from the plot area's
 * series. It then lets drawElements sum the absolute values of every element per column and hand
 * that one totals array to each element's drawStacked. calculateMinStack, calculateMaxStack and
 * calculatePercentRange each rebuild the element array and pass their result to updateMin or
 * updateMax. drawDataLabels is separate from draw and only asks each element to draw its
 * value-list labels.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

/**
 * Encapsulates the drawing logic for 100% stacked columns.
 */
public class Stacked100PercentColumnSeries
    extends Stacked100PercentSeries
{
    /**
     * Index of the series in the plot area.
     */
    private int index;

    /**
     * Initializes a new instance of the
     * <code>Stacked100PercentColumnSeries</code> class with the specified axis.
     * 
     * @param xAxis
     *            <code>XAxis</code> for the series.
     * @param yAxis
     *            <code>YAxis</code> for the series.
     */
    Stacked100PercentColumnSeries(
        XAxis xAxis,
        YAxis yAxis)
    {
        super(xAxis, yAxis);
        // Column series are flagged to draw behind the axis; the line series in this package sets
        // the same flag to false.
        super.setDrawBehindAxis(true);
    }

    /**
     * Sums the absolute values of all elements per column and draws the
     * stacked columns of each element.
     * 
     * @param writer
     *            <code>PageWriter</code> instance to draw with.
     * @param p_elements
     *            Elements whose columns are drawn.
     * @param p_index
     *            Index of the series in the plot area.
     * @param maxColumnCount
     *            Column count of the plot area.
     */
    private void drawElements(
        PageWriter writer,
        Stacked100PercentColumnSeriesElement[] p_elements,
        int p_index,
        int maxColumnCount)
    {
        // One total per column, sized by getMaxPercentStackColumns; Java zero-fills the array, so
        // a column that no element reaches stays at 0.
        float[] stackedValues = new float[this
            .getMaxPercentStackColumns()];
        int i = 0;
        boolean loopFlag = true;
        while (loopFlag)
        {
            if (i < stackedValues.length)
            {
                int j = 0;
                boolean loopFlag2 = true;
                while (loopFlag2)
                {
                    if (j < p_elements.length)
                    {
                        float[] values = p_elements[j].getValues().getValueArray();
                        // An element with fewer values than the column count contributes nothing
                        // to the later columns, and this check avoids reading past the end of its
                        // shorter array.
                        if (i < values.length)
                        {
                            // Absolute values are summed so negative and positive parts both count
                            // toward the column's whole; for values 3 and -1 in one column the
                            // total is 4.
                            stackedValues[i] = (stackedValues[i] + Math
                                .abs(values[i]));
                        }
                        j++;
                    }
                    else
                    {
                        loopFlag2 = false;
                    }
                }
                i++;
            }
            else
            {
                loopFlag = false;
            }
        }
        int k = 0;
        boolean loopFlag3 = true;
        while (loopFlag3)
        {
            if (k < p_elements.length)
            {
                // Every element receives the same totals array along with its own stack position k
                // and the series index, so all segments of a column are measured against one
                // shared total.
                p_elements[k].drawStacked(writer, p_elements, k, p_index,
                    maxColumnCount, stackedValues);
                k++;
            }
            else
            {
                loopFlag3 = false;
            }
        }
    }

    /**
     * Gets the elements of this series as an array and updates their value
     * lists.
     */
    private Stacked100PercentColumnSeriesElement[] getColumnElements()
    {
        // One slot per element, in list order; each element is cast, so an element of another type
        // would throw ClassCastException.
        Stacked100PercentColumnSeriesElement[] eles = new Stacked100PercentColumnSeriesElement[this
            .getElements().size()];
        int i = 0;
        // Checked before the first pass so an empty element list returns an empty array instead of
        // calling get(0).
        boolean loopFlag9 = this.getElements().size() > 0;
        while (loopFlag9)
        {
            eles[i] = (Stacked100PercentColumnSeriesElement) this.getElements()
                .get(i);
            // Run on each value list here, so every caller below that reads getValueArray does so
            // after this update.
            eles[i].getValues().updateMaxCount();
            i++;
            if (i >= this.getElements().size())
            {
                loopFlag9 = false;
            }
        }
        return eles;
    }

    /**
     * Sets this series' index in the plot area.
     * 
     * @param value
     *            The series' index in the plot area.
     */
    void setIndex(int value)
    {
        this.index = value;
    }

    /**
     * Draws the series and its columns.
     * 
     * @param writer
     *            <code>PageWriter</code> instance to draw with.
     */
    @Override
    public void draw(PageWriter writer)
    {
        Stacked100PercentColumnSeriesElement[] elements = this.getColumnElements();
        int maxColumnCount = 0;
        // Date-time column series take their column count from the date-time stacked count; all
        // other column series use the indexed count.
        if (this instanceof DateTime100PercentStackedColumnSeries)
        {
            maxColumnCount = this.getPlotArea().getSeries().getDateTimeStackedColumnCount();
        }
        else
        {
            maxColumnCount = this.getPlotArea().getSeries().getIndexedStackedColumnCount();
        }
        // The index is the one stored by setIndex, or 0 if setIndex was never called.
        this.drawElements(writer, elements, this.index, maxColumnCount);
    }

    /**
     * Draws the data labels for the series.
     * 
     * @param writer
     *            <code>PageWriter</code> instance to draw with.
     */
    @Override
    public void drawDataLabels(PageWriter writer)
    {
        int i = 0;
        // Guard keeps an empty series from calling get(0).
        boolean loopFlag = this.getElements().size() > 0;
        while (loopFlag)
        {
            ((Stacked100PercentColumnSeriesElement) this.getElements().get(i))
                .draw(writer);
            i++;
            if (i >= this.getElements().size())
            {
                loopFlag = false;
            }
        }
    }

    /**
     * Calculates the minimum stack.
     */
    @Override
    public void calculateMinStack()
    {
        Stacked100PercentColumnSeriesElement[] elements = this
            .getColumnElements();
        int maxPercentStackColumns = this.getMaxPercentStackColumns();
        float[] stacked = new float[maxPercentStackColumns];
        int i = 0;
        boolean loopFlag = true;
        while (loopFlag)
        {
            if (i < maxPercentStackColumns)
            {
                int j = 0;
                boolean loopFlag2 = true;
                while (loopFlag2)
                {
                    if (j < elements.length)
                    {
                        float[] array = elements[j].getValues().getValueArray();
                        // Only negative values are summed, giving the depth of the downward stack
                        // per column; for -3, 4 and -1 the column sum is -4.
                        if (i < array.length && array[i] < 0)
                        {
                            stacked[i] += array[i];
                        }
                        j++;
                    }
                    else
                    {
                        loopFlag2 = false;
                    }
                }
                i++;
            }
            else
            {
                loopFlag = false;
            }
        }
        if (maxPercentStackColumns > 0)
        {
            // After an ascending sort the first entry is the most negative column sum; if no value
            // is negative every entry is 0 and 0 is passed on.
            Arrays.sort(stacked);
            this.updateMin(stacked[0]);
        }
    }

    /**
     * Calculates the maximum stack.
     */
    @Override
    public void calculateMaxStack()
    {
        Stacked100PercentColumnSeriesElement[] elements = this
            .getColumnElements();
        int maxPercentStackColumns = this.getMaxPercentStackColumns();
        float[] stacked = new float[maxPercentStackColumns];
        int i = 0;
        boolean loopFlag = true;
        while (loopFlag)
        {
            if (i < maxPercentStackColumns)
            {
                int j = 0;
                boolean loopFlag2 = true;
                while (loopFlag2)
                {
                    if (j < elements.length)
                    {
                        float[] array = elements[j].getValues().getValueArray();
                        // Mirror of calculateMinStack: only positive values are summed, so for -3,
                        // 4 and 2 the column sum is 6.
                        if (i < array.length && array[i] > 0)
                        {
                            stacked[i] += array[i];
                        }
                        j++;
                    }
                    else
                    {
                        loopFlag2 = false;
                    }
                }
                i++;
            }
            else
            {
                loopFlag = false;
            }
        }
        if (maxPercentStackColumns > 0)
        {
            Arrays.sort(stacked);
            // The last entry after sorting is the tallest upward stack of any column.
            this.updateMax(stacked[maxPercentStackColumns - 1]);
        }
    }

    /**
     * Calculates the range. Used for placing the value axis labels in the axis.
     */
    @Override
    public void calculatePercentRange()
    {
        Stacked100PercentColumnSeriesElement[] elements = this
            .getColumnElements();
        int maxPercentStackColumns = this.getMaxPercentStackColumns();
        float[] stackedValues = new float[maxPercentStackColumns];
        float[] signedValues = new float[maxPercentStackColumns];
        int i = 0;
        boolean loopFlag = true;
        while (loopFlag)
        {
            if (i < maxPercentStackColumns)
            {
                int j = 0;
                boolean loopFlag2 = true;
                while (loopFlag2)
                {
                    if (j < elements.length)
                    {
                        float[] array = elements[j].getValues().getValueArray();
                        if (i < array.length)
                        {
                            // The absolute total is the column's whole, while signedValues keeps
                            // only the negative part.
                            stackedValues[i] += Math.abs(array[i]);
                            if (array[i] < 0)
                            {
                                signedValues[i] += array[i];
                            }
                        }
                        j++;
                    }
                    else
                    {
                        loopFlag2 = false;
                    }
                }
                // The negative share as a percentage: for values -3 and 1 the total is 4 and the
                // negative part -3, giving -75, which becomes the minimum if smaller. A column of
                // only zeros gives 0/0, which is NaN in float arithmetic; NaN compares false, so
                // the minimum is left unchanged.
                if (((signedValues[i] / stackedValues[i]) * 100) < this
                    .getMinValue())
                {
                    this.updateMin((signedValues[i] / stackedValues[i]) * 100);
                }
                i++;
            }
            else
            {
                loopFlag = false;
            }
        }
    }
}
