/*
 * Draws a stacked line series and works out its bounds. Every loop casts the series' elements from
 * the inherited list to StackedLineSeriesElement; only getMaxBound checks the type first.
 * drawSeries rebuilds each non-empty element's positions and path commands, then hands every
 * element per-position totals of absolute values so it can draw its lines. drawValues uses the
 * same totals for labels. calculateMinStack and calculateMaxStack push the lowest and highest
 * running sums across the elements to the parent bounds. getMaxBound and getMaxStackSize also
 * rebuild positions before reading lengths.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

/**
 * Represents an abstract stacked line series.
 *
 */
public abstract class StackedLineSeries extends StackedSeries
{
    /**
     * Passing false here keeps the series on the primary value axes, and the line is drawn in
     * front of the axes rather than behind them.
     */
    StackedLineSeries(XAxis xAxis, YAxis yAxis) {
        super(xAxis, yAxis, false);
        super.setDrawBehindAxis(false);
    }

    @Override
    public void drawSeries(PageWriter pageWriter) {
        int maxStackCols = 0;
        for(int i = 0; i < this.getElements().size(); i++) {
            StackedLineSeriesElement element = (StackedLineSeriesElement)this.getElements().get(i);
            if (element.getValues().size() > 0)
            {
                // Path commands are computed from the positions, so rebuildPositions must run
                // first; empty elements are skipped but still counted for length below.
                element.getValues().rebuildPositions();
                element.getValues().computePathCommands();
            }
            if (element.getValues().getLength() > maxStackCols) {
                maxStackCols = element.getValues().getLength();
            }
        }

        // Totals are sized to the longest element; shorter elements add zero at positions they
        // lack, through getValueOrZero.
        float[] stackTotals = computeStackTotals(maxStackCols);

        // Each element receives its index and the whole element list along with the totals.
        for(int i = 0; i < this.getElements().size(); i++) {
            if (i != 0) {
                ((StackedLineSeriesElement)this.getElements().get(i)).drawValues(pageWriter, stackTotals, i, this.getElements());
            }
            else {
                ((StackedLineSeriesElement)this.getElements().get(i)).drawValues(pageWriter, stackTotals, i, this.getElements());
            }
        }
    }

    // Sums the absolute values of all elements at each stack position.
    float[] computeStackTotals(int maxStackCols) {
        float[] totals = new float[maxStackCols];
        for(int i = 0; i < maxStackCols; i++) {
            float stackTotal = 0;
            for(int j = 0; j < this.getElements().size(); j++) {
                float val;
                StackedLineSeriesElement element = (StackedLineSeriesElement)this.getElements().get(j);
                // Negative values are flipped, so values 3, -2 and 5 at one position give a total
                // of 10.
                if (element.getValues().getValueOrZero(i) < 0) {
                    val = element.getValues().getValueOrZero(i) * -1;
                }
                else {
                    val = element.getValues().getValueOrZero(i);
                }

                stackTotal += val;
            }

            totals[i] = stackTotal;
        }

        return totals;
    }

    /**
     * Draws labels only; null or empty elements are skipped, but all of them still count toward
     * the totals.
     */
    @Override
    public void drawValues(PageWriter pageWriter) {
        int maxStackCols = 0;
        for(int i = 0; i < this.getElements().size(); i++) {
            StackedLineSeriesElement element = (StackedLineSeriesElement)this.getElements().get(i);
            if (element.getValues().getLength() > maxStackCols) {
                maxStackCols = element.getValues().getLength();
            }
        }

        float[] stackTotals = computeStackTotals(maxStackCols);

        for(int i = 0; i < this.getElements().size(); i++) {
            StackedLineSeriesElement element = (StackedLineSeriesElement)this.getElements().get(i);
            if (element != null && element.getValues().size() > 0) {
                element.drawValues(pageWriter, stackTotals);
            }
        }
    }

    @Override
    public float getMaxBound() {
        // Returns the longest element's length as a float. This pairs with getMinBound, which
        // returns 0, to span the positions.
        float maxStackCols = 0;

        for(int i = 0; i < this.getElements().size(); i++) {
            SeriesElement element = (SeriesElement)this.getElements().get(i);

            if (element instanceof StackedLineSeriesElement) {
                ((StackedLineSeriesElement)element).getValues().rebuildPositions();
                if (maxStackCols < ((StackedLineSeriesElement)element).getValues().getLength()) {
                    maxStackCols = ((StackedLineSeriesElement)element).getValues().getLength();
                }
            }
        }

        return maxStackCols;
    }

    @Override
    public void calculateMinStack() {
        // Lowest running total reached within each stack, starting from zero
        int stackSize = this.getMaxStackSize();
        // Each entry starts at 0, so a stack whose running sum never drops below zero records 0.
        // For example, values 2, -5 and 1 give running sums 2, -3 and -2, so the entry is -3.
        float stackTotals[] = new float[stackSize];
        for(int i = 0; i < stackSize; i++) {
            float stackVal = 0;
            for(int j = 0; j < this.getElements().size(); j++) {
                stackVal += ((StackedLineSeriesElement)this.getElements().get(j)).getValues().getValueOrZero(i);

                if (stackVal < stackTotals[i]) {
                    stackTotals[i] = stackVal;
                }
            }
        }

        if (stackSize > 0) {
            // After sorting, the first entry is the lowest across all stacks; the size check
            // avoids indexing an empty array.
            Arrays.sort(stackTotals);
            super.updateMin(stackTotals[0]);
        }
    }

    @Override
    public void calculateMaxStack() {
        // Highest running total reached within each stack, starting from zero
        int stackSize = this.getMaxStackSize();
        // With values 2, -5 and 4 the running sums are 2, -3 and 1, so the entry becomes 2; it
        // stays 0 if every running sum is negative.
        float stackTotals[] = new float[stackSize];
        for(int i = 0; i < stackSize; i++) {
            float stackVal = 0;
            for(int j = 0; j < this.getElements().size(); j++) {
                stackVal += ((StackedLineSeriesElement)this.getElements().get(j)).getValues().getValueOrZero(i);

                if (stackVal > stackTotals[i]) {
                    stackTotals[i] = stackVal;
                }
            }
        }

        if (stackSize > 0) {
            Arrays.sort(stackTotals);
            // After sorting, the last entry is the highest across all stacks.
            super.updateMax(stackTotals[stackSize - 1]);
        }
    }

    /**
     * Also rebuilds positions of non-empty elements, so lengths reflect current data before the
     * stack calculations use them.
     */
    int getMaxStackSize() {
        // Find the maximum number of values in the most populated stack of data
        int maxStackCols = 0;
        for(int i = 0; i < this.getElements().size(); i++) {
            StackedLineSeriesElement element = (StackedLineSeriesElement)this.getElements().get(i);
            if (element.getValues().size() > 0)
            {
                element.getValues().rebuildPositions();
            }
            if (element.getValues().getLength() > maxStackCols) {
                maxStackCols = element.getValues().getLength();
            }
        }

        return maxStackCols;
    }

}
