/*
 * Holds one segment of a horizontal stacked bar: its value and the rectangle computed for it. draw
 * runs computeWidth, layoutBar and drawBar in that order. These turn the value into a width along
 * the value axis, place the bar in its category slot, then offset it by the previous segment's
 * end, clip it and fill it. Each segment records its running stack end (stackTop, in page units)
 * and its running total (baseValue), so the next segment can start where this one stopped.
 * drawLabel and strokeBar read the rectangle that draw leaves behind.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.DataLabelLocation;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedBarSeriesElement;

import java.text.DecimalFormat;

public class StackedBarValue
{
    private StackedBarSeriesElement series;
    private float value;
    private int index;
    /**
     * The bar's rectangle in page units, set by draw; the width takes the sign of the value.
     */
    private float barX = 0.0F;
    private float barY = 0.0F;
    private float barWidth = 0F;
    private float barHeight = 0F;
    /**
     * Running total of values through this segment. It is set only when clipping with a positive
     * axis minimum or an all-negative axis, and is otherwise 0.
     */
    private float baseValue;
    /**
     * End of the stack through this segment, in page units; the next segment is offset by it.
     */
    private float stackTop = 0F;
    private BarColumnValuePositionDataLabel dataLabel;
    private Color color;

    StackedBarValue(float value)
    {
        this.value = value;
    }

    /**
     * Trims a bar that runs past the plot area: a nonnegative bar is cut at the right edge, a
     * negative one at the left edge. If prevValue + barWidth then has the same integer part as
     * prevValue, the width becomes 0. Example: prevValue 120.3 and a trimmed width of 0.4 both
     * give 120, so the bar is dropped.
     */
    private void clipBar(float prevValue)
    {
        Float f;
        if (value >= 0.0F && barX + barWidth > series.getPlotArea().getX() + series.getPlotArea().getWidth())
        {
            float diff = barX + barWidth - (series.getPlotArea().getX() + series.getPlotArea().getWidth());
            barWidth -= diff;

            f = new Float(barWidth + prevValue);
            Float f1 = new Float(prevValue);
            if (f.intValue() == f1.intValue())
                barWidth = 0.0F;

        }
        else
        {
            if (!(value < 0.0F && barX + barWidth < series.getPlotArea().getX()))
                return;

            // Sets the width so that barX + barWidth lands exactly on the plot's x.
            barWidth = series.getPlotArea().getX() - (barX + barWidth) + barWidth;
            f = new Float(barWidth + prevValue);
            Float f2 = new Float(prevValue);

            if (f.intValue() == f2.intValue())
                barWidth = 0.0F;
        }
    }

    /**
     * Places the bar's origin on the value axis and its y in category slot i. With a positive
     * minimum and no clipping, the origin moves back by minimum*step/interval; otherwise it moves
     * forward to the axis zero position. barY is the plot's y + height minus i bar heights, the
     * given offset and the axis offset.
     */
    private void positionBar(int i, float groupOffset)
    {
        barX = series.getPlotArea().getX();
        if (series.getValueAxis().getMinimum() > 0.0F && !series.getPlotArea().getClipToPlotArea())
        {
            barX -= series.getValueAxis().getStepLength() * series.getValueAxis().getMinimum() / series.getValueAxis().getInterval();
        }
        else
            barX += series.getValueAxis().getStepLength() * series.getValueAxis().getZeroPosition();

        barY = series.getPlotArea().getY() + series.getPlotArea().getHeight() - (barHeight * i + groupOffset + getGroupOffset());
    }

    /**
     * Splits the category step into a bar height and gaps for j. The gap unit is step/(j + 1.5);
     * the bar loses 1.5 units, and its offset is 0.75 units plus 1.5 units per index i (the i == 0
     * branch gives the same result). Example: step 30 and j = 1 give unit 12, height 12 and, for i
     * = 2, offset 45.
     */
    private void layoutBar(int i, int j)
    {
        barHeight = series.getCategoryAxis().getStepLength();

        float groupOffset = barHeight / (j + 1.5F);
        float barOffset = 0F;
        if (i == 0)
        {
            barOffset = groupOffset * 0.75F;
        }
        else
            barOffset = groupOffset * 1.5F * i + groupOffset * 0.75F;

        barHeight -= groupOffset * 1.5F;

        positionBar(i, barOffset);
    }

    /**
     * Converts the value to a width as value*step/interval. When clipping with a positive axis
     * minimum, the part of the stack below the minimum is cut off. The first segment keeps only
     * value - minimum; a later one subtracts whatever the previous running total still fell short
     * of the minimum, down to 0. baseValue records the running total. Example: minimum 10, step
     * 20, interval 5: a first value of 6 gives width 0 and total 6, then a value of 8 keeps 4, for
     * width 16 and total 14.
     */
    private void computeWidth(StackedBarValue barValue, int idx)
    {
        barWidth = value;
        if (series.getValueAxis().getMinimum() > 0.0F && idx == 0 && series.getPlotArea().getClipToPlotArea())
        {
            if (value > series.getValueAxis().getMinimum())
            {
                barWidth -= series.getValueAxis().getMinimum();
                barWidth = (barWidth * series.getValueAxis().getStepLength()) / series.getValueAxis().getInterval();
            }
            else
            {
                barWidth = 0.0F;
            }
            baseValue = value;
        }
        else if (series.getValueAxis().getMinimum() > 0.0F && idx > 0 && series.getPlotArea().getClipToPlotArea())
        {
            float prevTop = 0.0F;

            if (barValue != null)
            {
                prevTop = barValue.getBaseValue();
            }
            if (series.getValueAxis().getMinimum() >= prevTop)
            {
                barWidth -= series.getValueAxis().getMinimum() - prevTop;

                if (barWidth > 0.0F)
                    barWidth = (barWidth * series.getValueAxis().getStepLength()) / series.getValueAxis().getInterval();
                else
                {
                    barWidth = 0.0F;
                }
            }
            else
            {
                barWidth = (barWidth * series.getValueAxis().getStepLength()) / series.getValueAxis().getInterval();
            }

            baseValue = prevTop + value;
        }
        else
            barWidth = (barWidth * series.getValueAxis().getStepLength()) / series.getValueAxis().getInterval();
    }

    /**
     * Used when clipping an axis whose minimum and maximum are both negative. It shifts the origin
     * by maximum*step/interval and keeps only the part of the stack beyond the maximum. A first
     * segment, or one with no previous segment, gets width (value - maximum)*step/interval, or 0
     * when value is not below the maximum.
     */
    private void computeNegativeOffset(StackedBarValue prevColumnValue, int idx)
    {
        barX += (series.getValueAxis().getMaximum() * series.getValueAxis().getStepLength()) / series.getValueAxis().getInterval();

        if (idx == 0)
        {
            baseValue = value;
            if (value < series.getValueAxis().getMaximum())
            {
                barWidth -= (series.getValueAxis().getMaximum() * series.getValueAxis().getStepLength()) / series.getValueAxis().getInterval();
            }
            else
                barWidth = 0.0F;
        }
        else if (idx > 0)
        {
            if (prevColumnValue != null)
            {
                float prevBaseValue = prevColumnValue.getBaseValue();
                baseValue = prevColumnValue.getBaseValue() + value;
                // The previous segment was hidden, so only the running total's overrun beyond the
                // maximum is drawn.
                if (prevColumnValue.getBarWidth() == 0.0F && value + prevBaseValue < series.getValueAxis().getMaximum())
                {
                    barWidth = ((value + prevBaseValue) * series.getValueAxis().getStepLength()) / series.getValueAxis().getInterval() - (series.getValueAxis().getMaximum() * series.getValueAxis().getStepLength()) / series.getValueAxis().getInterval();
                    return;
                }
                // A visible previous segment leaves this width unchanged; a hidden one whose
                // running total is still above the maximum hides this segment too.
                if (prevColumnValue.getBarWidth() != 0.0F || !(prevBaseValue + value > series.getValueAxis().getMaximum()))
                    return;
                barWidth = 0.0F;
                return;
            }
            baseValue = value;
            if (value < series.getValueAxis().getMaximum())
                barWidth -= (series.getValueAxis().getMaximum() * series.getValueAxis().getStepLength()) / series.getValueAxis().getInterval();
            else
                barWidth = 0.0F;
        }
    }

    /**
     * Category-axis offset in steps, minus half a step, in page units.
     */
    private float getGroupOffset()
    {
        return series.getCategoryAxis().getOffset() * series.getCategoryAxis().getStepLength() - series.getCategoryAxis().getStepLength() / 2F;
    }

    StackedBarSeriesElement getSeries()
    {
        return series;
    }

    void setIndex(int i)
    {
        index = i;
    }

    /**
     * Outlines the bar inset by half the border width; for a negative width, the x shift and the
     * width change flip sign. Example: x 100, width 50 and border 2 give a rectangle starting at
     * 101 with width 48.
     */
    void strokeBar(PageWriter docWriter)
    {
        if (value >= 0.0F)
        {
            docWriter.write_re(barX + series.getBorderWidth() / 2.0F, barY + series.getBorderWidth() / 2.0F, barWidth - series.getBorderWidth(), barHeight - series.getBorderWidth());
            docWriter.write_S();
        }
        else
        {
            docWriter.write_re(barX - series.getBorderWidth() / 2.0F, barY + series.getBorderWidth() / 2.0F, barWidth + series.getBorderWidth(), barHeight - series.getBorderWidth());
            docWriter.write_S();
        }
    }

    /**
     * Builds the label text and draws it centred vertically on the bar. Without a label of its
     * own, the value copies the series label into its field and keeps it. The position and series
     * parts are each preceded by a space, and by the separator when an earlier part is shown.
     */
    void drawLabel(PageWriter docWriter, int i)
    {
        if (dataLabel == null && series.getDataLabel() != null)
            dataLabel = series.getDataLabel();

        if (dataLabel == null)
            return;

        StringBuffer sb = new StringBuffer();
        sb.append(dataLabel.getPrefix());

        if (dataLabel.getShowValue())
        {
            DecimalFormat df = new DecimalFormat(series.getValueFormat());
            sb.append(df.format(value));
        }

        if (dataLabel.getShowPosition())
        {
            if (dataLabel.getShowValue())
                sb.append(dataLabel.getSeperator());
            sb.append(" " + series.getCategoryAxis().getLabels().getLabel(i));
        }

        if (dataLabel.getShowSeries())
        {
            if (dataLabel.getShowPosition() || dataLabel.getShowValue())
                sb.append(dataLabel.getSeperator());
            sb.append(" " + series.getName());
        }

        sb.append(dataLabel.getSuffix());

        dataLabel.setChart(series.getPlotArea().getChart());

        // DEFAULT is treated as MIDDLE. x starts at the bar's end; location code 1 moves it back
        // half the width, code 2 moves it back the full width to the bar's start, and any other
        // code keeps the end.
        DataLabelLocation location = dataLabel.getLocation();

        if (location == DataLabelLocation.DEFAULT)
        {
            location = DataLabelLocation.MIDDLE;
        }

        float labelX = barX + barWidth;
        float labelY = barY;
        float center_y = labelY + barHeight / 2F;

        switch (location.getValue())
        {
            case 1:
                labelX -= barWidth / 2F;
                break;
            case 2:
                labelX -= barWidth;
                break;
        }
        dataLabel.drawAligned(docWriter, labelX, center_y, sb.toString(), true, true);
    }


    /**
     * prevColumnValue must already be drawn, because its running total and stack end are read. i
     * picks the category slot, k splits that slot's height into equal parts and j picks one part;
     * idx is this segment's place in the stack.
     */
    void draw(PageWriter docWriter, StackedBarValue prevColumnValue, int i, int j, int k, int idx)
    {
        computeWidth(prevColumnValue, idx);
        layoutBar(i, k);
        drawBar(docWriter, prevColumnValue, j, k, i, idx);
    }

    void setSeries(StackedBarSeriesElement series)
    {
        this.series = series;
    }

    float getBarWidth()
    {
        return barWidth;
    }

    int getIndex()
    {
        return index;
    }

    float getBaseValue()
    {
        return baseValue;
    }

    float getStackTop()
    {
        return stackTop;
    }

    /**
     * Divides the height into k parts and moves barY by j + 1 of them. A later segment starts at
     * the previous segment's stack end and is clipped against it; the first is clipped from 0. The
     * rectangle is filled only when its width is nonzero, in the value's color, which defaults to
     * the series color and keeps it. Example: a previous end of 40 and a width of 25 shift barX by
     * 40 and leave stackTop at 65.
     */
    private void drawBar(PageWriter docWriter, StackedBarValue prevColumnValue, int j, int k, int i, int idx)
    {
        barHeight = barHeight / (float) k;

        if (prevColumnValue != null)
        {
            if ((series.getValueAxis().getMinimum() < 0.0F && series.getValueAxis().getMaximum() < 0.0F) && series.getPlotArea().getClipToPlotArea())
            {
                computeNegativeOffset(prevColumnValue, idx);
            }

            barX += prevColumnValue.getStackTop();

            if (series.getPlotArea().getClipToPlotArea())
                clipBar(prevColumnValue.getStackTop());

        }
        else
        {
            if ((series.getValueAxis().getMinimum() < 0.0F && series.getValueAxis().getMaximum() < 0.0F) && series.getPlotArea().getClipToPlotArea())
            {
                computeNegativeOffset(prevColumnValue, idx);
            }
            if (series.getPlotArea().getClipToPlotArea())
                clipBar(0.0F);
        }

        stackTop = barWidth;
        barY -= barHeight + j * barHeight;

        if (barWidth != 0.0F)
        {
            if (color == null)
                color = series.getColor();
            docWriter.setFillColor(color);
            docWriter.write_re(barX, barY, barWidth, barHeight);
            docWriter.write_f();
        }

        if (prevColumnValue != null)
        {
            stackTop += prevColumnValue.getStackTop();
        }
    }

    public Color getColor()
    {
        return color;
    }

    public BarColumnValuePositionDataLabel getDataLabel()
    {
        return dataLabel;
    }

    public float getValue()
    {
        return value;
    }

    public void setColor(Color color)
    {
        this.color = color;
    }

    public void setDataLabel(BarColumnValuePositionDataLabel dataLabel)
    {
        this.dataLabel = dataLabel;
    }
}
