/*
 * Draws chart series whose lines are stacked to 100% and computes the value-axis range for them.
 * draw first builds the Y values and segment types of each non-empty value list and finds the
 * largest point count. computeStackedValues then turns that count into per-point totals of
 * absolute values, which every element's drawAt receives with its depth and the whole element
 * list. drawDataLabels repeats the count and totals step and passes the totals to each element's
 * label drawing. The range methods take their point count from getMaxValueCount, which builds the
 * Y values before they are read with yValueOrZero.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

/**
 * Base class for all 100% stacked line series.
 */
public abstract class Stacked100PercentLineSeries
    extends Stacked100PercentSeries
{
    /**
     * Initializes a new instance of the
     * <code>Stacked100PercentLineSeries</code> class with the specified axis.
     * 
     * @param xAxis
     *            <code>XAxis</code> for the series.
     * @param yAxis
     *            <code>YAxis</code> for the series.
     */
    Stacked100PercentLineSeries(
        XAxis xAxis,
        YAxis yAxis)
    {
        super(xAxis, yAxis);
        // Line series are drawn in front of the axis, unlike the column series, which set this
        // flag to true.
        super.setDrawBehindAxis(false);
    }

    /**
     * Draws the data labels for 100% stacked line series.
     * 
     * @param p_writer
     *            <code>PageWriter</code> instance use to draw with.
     */
    @Override
    public void drawDataLabels(PageWriter p_writer)
    {
        // Largest point count across elements, which fixes the length of the totals array; unlike
        // draw, this pass does not call buildYValues.
        int maxValueCount = 0;
        int i = 0;
        boolean loopFlag = this.getElements().size() > 0;
        while (loopFlag)
        {
            Stacked100PercentLineSeriesElement element = (Stacked100PercentLineSeriesElement) this
                .getElements().get(i);
            if (element.getValues().getPointCount() > maxValueCount)
            {
                maxValueCount = element.getValues().getPointCount();
            }
            i++;
            if (i >= this.getElements().size())
            {
                loopFlag = false;
            }
        }
        float[] stackedValues = this.computeStackedValues(maxValueCount);
        int j = 0;
        boolean loopFlag2 = this.getElements().size() > 0;
        while (loopFlag2)
        {
            Stacked100PercentLineSeriesElement element = (Stacked100PercentLineSeriesElement) this
                .getElements().get(j);
            // Null elements and elements with an empty value list draw no labels.
            if (element != null)
            {
                if (element.getValues().size() > 0)
                {
                    element.draw(p_writer, stackedValues);
                }
            }
            j++;
            if (j >= this.getElements().size())
            {
                loopFlag2 = false;
            }
        }
    }

    /**
     * Draws the line series.
     * 
     * @param p_writer
     *            <code>PageWriter</code> instance use to draw with.
     */
    @Override
    public void draw(
        PageWriter p_writer)
    {
        int maxValueCount = 0;
        int i = 0;
        boolean loopFlag = this.getElements().size() > 0;
        while (loopFlag)
        {
            Stacked100PercentLineSeriesElement element = (Stacked100PercentLineSeriesElement) this
                .getElements().get(i);
            // Only non-empty lists get their Y values built and segment types computed; empty
            // lists still take part in the point-count comparison.
            if (element.getValues().size() > 0)
            {
                element.getValues().buildYValues();
                element.getValues().computeSegmentTypes();
            }
            if (element.getValues().getPointCount() > maxValueCount)
            {
                maxValueCount = element.getValues().getPointCount();
            }
            i++;
            if (i >= this.getElements().size())
            {
                loopFlag = false;
            }
        }
        // Totals are taken only after every non-empty list has been built in the loop above.
        float[] stackedValues = this.computeStackedValues(maxValueCount);
        int j = 0;
        boolean loopFlag2 = this.getElements().size() > 0;
        while (loopFlag2)
        {
            // Each element is drawn with its position j in the element list as its depth, together
            // with the full list, in list order from depth 0.
            if (j != 0)
            {
                ((Stacked100PercentLineSeriesElement) this.getElements().get(j))
                    .drawAt(
                        p_writer, stackedValues, j, this.getElements());
            }
            else
            {
                ((Stacked100PercentLineSeriesElement) this.getElements().get(j))
                    .drawAt(
                        p_writer, stackedValues, j, this.getElements());
            }
            j++;
            if (j >= this.getElements().size())
            {
                loopFlag2 = false;
            }
        }
    }

    /**
     * Computes, for each index, the sum of the absolute values of all
     * elements.
     * 
     * @param count
     *            Number of items for the base (in this case, the x points
     *            array).
     * @return Array of the stacked values. Size of the array is equal to the
     *         count parameter.
     */
    public float[] computeStackedValues(
        int count)
    {
        // Each slot sums the absolute Y values of all elements at that point: for one element at 3
        // and another at -2 the total is 5. A count of 0 gives an empty array, and an empty
        // element list leaves every slot at 0.
        float[] stacked = new float[count];
        int index = 0;
        boolean loopFlag = true;
        while (loopFlag)
        {
            if (index < count)
            {
                float nextSeriesTotal = 0;

                int i = 0;
                boolean loopFlag2 = this.getElements().size() > 0;
                while (loopFlag2)
                {
                    Stacked100PercentLineSeriesElement element = (Stacked100PercentLineSeriesElement) this
                        .getElements().get(i);
                    float num;
                    // Negating a negative value takes its absolute value, so only magnitudes enter
                    // the total.
                    if (element.getValues().yValueOrZero(index) < 0)
                    {
                        num = element.getValues().yValueOrZero(index) * -1;
                    }
                    else
                    {
                        num = element.getValues().yValueOrZero(index);
                    }
                    nextSeriesTotal += num;

                    i++;
                    if (i >= this.getElements().size())
                    {
                        loopFlag2 = false;
                    }
                }
                stacked[index] = nextSeriesTotal;
                index++;
            }
            else
            {
                loopFlag = false;
            }
        }
        return stacked;
    }

    /**
     * Gets the largest value count of the line elements.
     */
    @Override
    public float getMaxBound()
    {
        // Despite the float return type, the result is a point count: the largest getPointCount of
        // any line element, each built first. Elements of other types are skipped, and an empty
        // list returns 0.
        float i = 0;
        int j = 0;
        boolean loopFlag = this.getElements().size() > 0;
        while (loopFlag)
        {
            if ((this.getElements().get(j) instanceof Stacked100PercentLineSeriesElement))
            {
                ((Stacked100PercentLineSeriesElement) this.getElements()
                    .get(j)).getValues().buildYValues();
                if (i < ((Stacked100PercentLineSeriesElement) this
                    .getElements().get(
                        j)).getValues().getPointCount())
                {
                    i = ((Stacked100PercentLineSeriesElement) this.getElements()
                        .get(
                            j)).getValues().getPointCount();
                }
            }
            j++;
            if (j >= this.getElements().size())
            {
                loopFlag = false;
            }
        }
        return i;
    }

    /**
     * Calculates the minimum stack.
     */
    @Override
    public void calculateMinStack()
    {
        // getMaxValueCount also builds the Y values that yValueOrZero reads below.
        int maxValueCount = this.getMaxValueCount();
        float[] stacked = new float[maxValueCount];
        int i = 0;
        boolean loopFlag = true;
        while (loopFlag)
        {
            if (i < maxValueCount)
            {
                float local = 0;
                float series = 0;
                int j = 0;
                boolean loopFlag2 = this.getElements().size() > 0;
                while (loopFlag2)
                {
                    Stacked100PercentLineSeriesElement element = (Stacked100PercentLineSeriesElement) this
                        .getElements().get(j);
                    // The running sum walks up the stack in element order, and series keeps its
                    // lowest point, starting at 0. For values 2, -5 and 1 the running sums are 2,
                    // -3 and -2, so -3 is kept; a stack that never dips below zero records 0.
                    local += element.getValues().yValueOrZero(i);
                    if (local < series)
                    {
                        series = local;
                    }
                    j++;
                    if (j >= this.getElements().size())
                    {
                        loopFlag2 = false;
                    }
                }
                stacked[i] = series;
                i++;
            }
            else
            {
                loopFlag = false;
            }
        }
        if (maxValueCount > 0)
        {
            // An ascending sort puts the lowest running sum over all points first.
            Arrays.sort(stacked);
            super.updateMin(stacked[0]);
        }
    }

    /**
     * Calculates the maximum stack.
     */
    @Override
    public void calculateMaxStack()
    {
        int maxValueCount = this.getMaxValueCount();
        float[] stacked = new float[maxValueCount];
        int i = 0;
        boolean loopFlag = true;
        while (loopFlag)
        {
            if (i < maxValueCount)
            {
                float local = 0;
                float series = 0;
                int j = 0;
                boolean loopFlag2 = this.getElements().size() > 0;
                while (loopFlag2)
                {
                    Stacked100PercentLineSeriesElement element = (Stacked100PercentLineSeriesElement) this
                        .getElements().get(j);
                    // Same walk as calculateMinStack but keeping the highest running sum: for 2,
                    // -5 and 1 the kept value is 2.
                    local += element.getValues().yValueOrZero(i);
                    if (local > series)
                    {
                        series = local;
                    }
                    j++;
                    if (j >= this.getElements().size())
                    {
                        loopFlag2 = false;
                    }
                }
                stacked[i] = series;
                i++;
            }
            else
            {
                loopFlag = false;
            }
        }
        if (maxValueCount > 0)
        {
            Arrays.sort(stacked);
            // The last sorted entry is the highest running sum of any point.
            super.updateMax(stacked[maxValueCount - 1]);
        }
    }

    /**
     * Calculates the range. Used for placing the value axis labels in the axis.
     */
    @Override
    public void calculatePercentRange()
    {
        int maxValueCount = this.getMaxValueCount();
        float[] stackedValues = new float[maxValueCount];
        float[] signedValues = new float[maxValueCount];
        int i = 0;
        // The loop starts only when there is at least one point, because its end test comes after
        // the body.
        boolean loopFlag = maxValueCount > 0;
        while (loopFlag)
        {
            float local = 0;
            float signed = 0;
            float series = 0;
            int j = 0;
            boolean loopFlag2 = this.getElements().size() > 0;
            while (loopFlag2)
            {
                Stacked100PercentLineSeriesElement element = (Stacked100PercentLineSeriesElement) this
                    .getElements().get(j);
                // Despite its name, signed accumulates absolute values and becomes the point's
                // total, while local tracks the lowest running sum as in calculateMinStack.
                if (element.getValues().yValueOrZero(i) < 0)
                {
                    signed += (element.getValues().yValueOrZero(i)) * -1;
                }
                else
                {
                    signed += element.getValues().yValueOrZero(i);
                }
                series += element.getValues().yValueOrZero(i);
                if (series < local)
                {
                    local = series;
                }
                j++;
                if (j >= this.getElements().size())
                {
                    loopFlag2 = false;
                }
            }
            signedValues[i] = local;
            stackedValues[i] = signed;
            // Lowest running sum as a percentage of the absolute total: for 2, -5 and 1 that is -3
            // out of 8, or -37.5. A point whose values are all zero gives 0/0, which is NaN and
            // never compares below the minimum.
            if (((signedValues[i] / stackedValues[i]) * 100) < super
                .getMinValue())
            {
                super.updateMin((signedValues[i] / stackedValues[i]) * 100);
            }
            i++;
            if (i >= maxValueCount)
            {
                loopFlag = false;
            }
        }
    }

    /**
     * Gets the largest value count of all elements, updating their value
     * lists first.
     */
    public int getMaxValueCount()
    {
        int i = 0;
        int j = 0;
        // With no elements the loop is skipped and 0 is returned.
        boolean loopFlag = this.getElements().size() > 0;
        while (loopFlag)
        {
            Stacked100PercentLineSeriesElement element = (Stacked100PercentLineSeriesElement) this
                .getElements().get(i);
            // Y values are built only for non-empty lists, but every list's point count is
            // compared.
            if (element.getValues().size() > 0)
            {
                element.getValues().buildYValues();
            }
            if (element.getValues().getPointCount() > j)
            {
                j = element.getValues().getPointCount();
            }
            i++;
            if (i >= this.getElements().size())
            {
                loopFlag = false;
            }
        }
        return j;
    }
}
