/*
 * Computes the value range and labels of a numeric horizontal chart axis. Series widen the
 * inherited minimum and maximum through expandToSeries, and prepareLabels then calls adjustRange.
 * adjustRange merges in any user-set bounds and existing label values, then pads and rounds the
 * range to whole intervals. prepareLabels finishes by generating evenly spaced labels or by
 * handing the manual list to processLabels. The flags rangePadded and bool make padding and
 * interval rounding happen at most once per axis instance, so later prepareLabels calls reuse the
 * adjusted bounds. NumericXAxisLabelList holds the labels and can look one up by exact value,
 * marking it as not generated.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.DecimalFormat;

/**Represents a numeric x-axis.*/
public class NumericXAxis extends XAxis
{
    /**
     * Patterns and error text shared by addLabel and prepareLabels, built once when the class
     * loads.
     */
    private static String[] message = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))

    };
    /**
     * Float.MIN_VALUE is the smallest positive float and serves as the "not set" marker, so
     * adjustRange treats a user bound of exactly that value as unset.
     */
    private float min = Float.MIN_VALUE;
    private float max = Float.MIN_VALUE;
    /**
     * Set once the derived bounds have been rounded to interval multiples; afterwards adjustRange
     * only recomputes the interval and returns, so repeated calls do not widen the range again.
     */
    private boolean bool = false;
    /**
     * Set once the 5 percent padding has been applied, so the padding does not compound across
     * calls.
     */
    private boolean rangePadded = false;
   

    public NumericXAxis()
    {
        this(0f);
    }

    public NumericXAxis(float maxNumber)
    {
        super(maxNumber);
        // The inherited label list is replaced with a numeric one because expandToLabels and
        // getLabels cast the list and its entries to the numeric types.
        labels = new NumericXAxisLabelList();
    }
    
	/**
	 * Picks one of four cases by which of getMax and getMin hold a real value rather than the
	 * Float.MIN_VALUE marker. When both are set they are used as given, when neither is set both
	 * ends come from data, and when one is set only the other end is derived.
	 */
	private void adjustRange()
    {
        // Neither bound has moved from its untouched extreme, so no series contributed and a 0 to
        // 90 range is used instead.
        if (this.minimum == Float.MAX_VALUE && this.maximum == -Float.MAX_VALUE)
        {
            this.minimum = 0;
            this.maximum = 90;
        }

        // Both user bounds are taken as is, with no padding or rounding; only the interval is
        // derived from their span, and only when changeInterval is not set.
        if (this.getMax() != Float.MIN_VALUE && this.getMin() != Float.MIN_VALUE)
        {
        	maximum = getMax();
            minimum = getMin();
            if (!changeInterval)
                this.calculateInterval(maximum - minimum);
        }
        else if (getMax() == Float.MIN_VALUE && getMin() == Float.MIN_VALUE)
        {
            // Label values lying outside the data range widen both ends.
            expandToLabels(0);

            if (!rangePadded)
            {
                // A single data value would give a zero span, so the range is anchored at zero; a
                // lone value of 40 gives 0 to 40 before padding.
                if (maximum == minimum)
                {
                    if (maximum > 0)
                        this.minimum = 0;
                    if (maximum < 0)
                        this.maximum = 0;
                }

                // Pads each nonzero end by 5 percent of the span; data from 12 to 58 gives num
                // 2.3, so the range becomes 9.7 to 60.3.
                float num = (maximum - minimum) * 0.05f;
                if (maximum != 0)
                	maximum += num;

                if (minimum != 0)
                    this.minimum -= num;

                // A range lying entirely on one side of zero is stretched to include zero when the
                // end nearer zero is under 80 percent of the far end's magnitude; in the example
                // 9.7 is below 48.24, so the minimum becomes 0.
                if (minimum < 0 && maximum < 0)
                {
                    if (Math.abs(maximum) < Math.abs(minimum) * 0.8f)
                    	maximum = 0;
                }
                else if (minimum > 0 && maximum > 0)
                {
                    if (minimum < maximum * 0.8f)
                        this.minimum = 0;
                }
                rangePadded = true;
            }

            if (!changeInterval)
                this.calculateInterval(maximum - minimum);

            if (this.bool) return;

            // A positive maximum rounds up to the next interval multiple, so with an interval of
            // 10 the value 60.3 becomes 70. A negative maximum drops its remainder, which takes
            // the dividend's sign, and so moves toward zero (-23 becomes -20). When
            // XAxis.fallThrough is set, a further step adds the interval minus any remaining
            // remainder.
            if (maximum % this.interval != 0)
            {
                if (maximum < 0)
                {
                	maximum -= maximum % (-this.interval);

                    if (XAxis.fallThrough)
                    	maximum += this.interval - Math.abs(maximum % this.interval);
                }
                else
                	maximum += this.interval - Math.abs(maximum % this.interval);
            }

            // Rounds the minimum down to an interval multiple, so -23 becomes -30 and 23 becomes
            // 20; XAxis.fallThrough then subtracts any remainder left after the first step.
            if (minimum % this.interval != 0)
            {
                if (minimum < 0)
                {
                	minimum += -(this.interval - Math.abs(minimum % this.interval));
                    if (XAxis.fallThrough)
                    	minimum += -Math.abs(minimum % this.interval);
                }
                else
                	minimum += -Math.abs(minimum % this.interval);
            }
            bool = true;
        }
        else if (getMax() == Float.MIN_VALUE && getMin() != Float.MIN_VALUE)
        {
        	// Only the maximum is derived here: the user minimum is kept, labels may only raise
        	// the maximum, and padding, the stretch to zero and the rounding touch the maximum
        	// alone.
        	minimum = this.getMin();
        	expandToLabels(1);
            if (!rangePadded)
            {
                float num = (maximum - minimum) * 0.05f;
                if (maximum != 0)
                	maximum += num;
                
                if (minimum < 0 && maximum < 0)
                {
                    if (Math.abs(maximum) < Math.abs(minimum) * 0.8f)
                    	maximum = 0;
                }
                rangePadded = true;
            }
            if (!changeInterval)
            {
                this.calculateInterval(maximum - minimum);
            }
            if (bool) return;

            if (maximum % this.interval != 0)
            {
                if (maximum < 0)
                {
                	maximum -= maximum % (-this.interval);

                    if (XAxis.fallThrough)
                    	maximum += this.interval - Math.abs(maximum % this.interval);
                }
                else
                	maximum += this.interval - Math.abs(maximum % this.interval);
            }
            bool = true;
        }
        else if (this.getMax() != Float.MIN_VALUE && this.getMin() == Float.MIN_VALUE)
        {
        	// Mirror of the previous case: the user maximum is kept, and only the minimum is
        	// lowered by labels, padded when nonzero and rounded down.
        	maximum = this.getMax();
        	expandToLabels(2);
            if (!rangePadded)
            {
                float num = (maximum - minimum) * 0.05f;
                
                if (minimum != 0)
                	minimum -= num;
                else if (minimum > 0 && maximum > 0)
                {
                    if (minimum < maximum * 0.8f)
                        minimum = 0;
                }
                rangePadded = true;
            }

            if (!changeInterval)
        		this.calculateInterval(maximum - minimum);

            if (!bool)
            {
                if (minimum % this.interval != 0)
                {
                    if (minimum < 0)
                    {
                    	minimum += -(this.interval - Math.abs(minimum % this.interval));
                        if (XAxis.fallThrough)
                        	minimum += -Math.abs(minimum % this.interval);
                    }
                    else
                    	minimum += -Math.abs(minimum % this.interval);
                }
                bool = true;
            }
        }
    }

    /**
     * Mode 0 widens both bounds from label values, 1 only the maximum and 2 only the minimum;
     * every label must be a NumericXAxisLabel or the cast throws ClassCastException.
     */
    private void expandToLabels(int i)
    {
        switch (i)
        {
            case 0:
                for (int i1 = 0; i1 < labels.size(); i1++)
                {
                    NumericXAxisLabel xAxisLabel = (NumericXAxisLabel)labels.getLabel(i1);

                    if (xAxisLabel.getValue() < minimum)
                    	minimum = xAxisLabel.getValue();

                    if (xAxisLabel.getValue() > maximum)
                    	maximum = xAxisLabel.getValue();
                }
                break;
            case 1:
                for (int i2 = 0; i2 < labels.size(); i2++)
                {
                    NumericXAxisLabel xAxisLabel = (NumericXAxisLabel)labels.getLabel(i2);

                    if (xAxisLabel.getValue() > maximum)
                    	maximum = xAxisLabel.getValue();
                }
                break;
            case 2:
                for (int i2 = 0; i2 < labels.size(); i2++)
                {
                    NumericXAxisLabel xAxisLabel = (NumericXAxisLabel)labels.getLabel(i2);

                    if (xAxisLabel.getValue() < minimum)
                    	minimum = xAxisLabel.getValue();
                }
                break;
        }
    }

    /**
     * When labelListFormat is set, it is used as the DecimalFormat pattern for every label and
     * overrides the automatic choices below.
     */
    private void addLabel(NumericXAxisLabelList labels, float value)
    {
    	if (labelListFormat != null)
        {
            labels.add(new NumericXAxisLabel((new DecimalFormat(labelListFormat)).format(value), value));
            return;
        }

        // For spans strictly between 0 and 1, the number of decimals shown comes from the digits
        // after the point in the span's text; a span of 0.25 gives 2.
        if (maximum - minimum > 0 && maximum - minimum < 1)
        {
            // Float.toString switches to E notation below 0.001, and the count then includes the
            // exponent characters.
            int length = String.valueOf(maximum - minimum).substring(String.valueOf(maximum - minimum).indexOf('.') + 1).length();

            // Counts above 5 are capped at 4, so only a count of exactly 5 skips the built pattern
            // and reaches the rounding check.
            if (length > 5) length = 4;

            if (length < 5)
            {
                StringBuffer buffer = new StringBuffer(message[0]);
                for (int i = 0; i <= length; i++)
                    buffer.append("");

                labels.add(new NumericXAxisLabel((new DecimalFormat(buffer.toString())).format((double)value), value));
                return;
            }

            // A value whose first four decimals are nines is rounded to the nearest whole number
            // before formatting, so 2.9999 becomes 3.
            if (this.hasTrailingNines(value))
                value = Math.round(value);
        }
        labels.add(new NumericXAxisLabel((new DecimalFormat(message[1])).format((double)value), value));


    }

    /**
     * Looks only at the text after the first '.', so a value with fewer than four decimals, such
     * as 2.99, returns false.
     */
    private boolean hasTrailingNines(float value)
    {
        String culture = String.valueOf(value).substring(String.valueOf(value).indexOf('.') + 1);

        if (culture.length() >= 4 && culture.charAt(0) == '9' && culture.charAt(1) == '9' && culture.charAt(2) == '9' && culture.charAt(3) == '9')
            return true;

        return false;
    }

    private static String decodeString(char[] str)
    {
        for (int index = 0, len = str.length; len > index; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0: key = 0x63; break;
                case 1: key = 0x07; break;
                case 2: key = 0x5F; break;
                case 3: key = 0x32; break;
                default: key = 0x5E; break;
            }
            str[index] = (char) (str[index] ^ key);
        }
        return new String(str).intern();
    }

    private static char[] toXorChars(String val)
    {
        char[] content = val.toCharArray();
        if (content.length == 1)
            content[0] = (char) (content[0] ^ 0x5E);
        return content;
    }

    /**
     * Only ever widens the range. Stacked series recompute their stack extents before their bounds
     * are read, and scatter series contribute getMinBound and getMaxBound instead of their value
     * extents.
     */
    @Override
    public void expandToSeries(XYSeries series)
    {
        if (series instanceof StackedSeries)
        {
        	((StackedSeries)series).calculateMaxStack();
        	((StackedSeries)series).calculateMinStack();
        }

        if (series instanceof XYScatterSeries)
        {
            if (this.minimum > series.getMinBound()) this.minimum = series.getMinBound();
            if (this.maximum < series.getMaxBound()) this.maximum = series.getMaxBound();
            return;
        }

        if (this.minimum > series.getMinValue()) this.minimum = series.getMinValue();
        if (this.maximum < series.getMaxValue()) this.maximum = series.getMaxValue();
    }
    
    /**
     * Returns 0 when the axis is not attached to a plot area; otherwise asks the plot area's
     * series for the largest value drawn against this axis.
     */
    public float calculateMaxValue()
    {
        float num1 = 0;

        if (this.getPlotArea() != null)
            num1 = this.getPlotArea().getSeries().getMaxValue(this);

        return num1;
    }
    
    /**
     * Counterpart of calculateMaxValue for the smallest value, also 0 without a plot area.
     */
    public float calculateMinValue()
    {
        float num1 = 0;

        if (this.getPlotArea() != null)
            num1 = this.getPlotArea().getSeries().getMinValue(this);


        return num1;
    }

    @Override
    public void prepareLabels()
    {
        // adjustRange must run first so that minimum, maximum and interval are final before any
        // label is built from them.
        adjustRange();

        if (this.labels.isVisible())
        {
            if (labels.getAutoLabels())
            {
                // This local list shadows the field and is the one passed to applyAutoLabels.
                NumericXAxisLabelList labels = new NumericXAxisLabelList();

                // Reached when a user set a minimum above the maximum, since those bounds are used
                // unchanged.
                if (this.maximum < this.minimum)
                {
                    throw new GeneratorException(message[2]);
                }

                // Gives one label per interval step including both ends: 0 to 70 at an interval of
                // 10 gives 7 steps and 8 labels. The loop relies on a positive interval.
                int num2 = (int)((this.maximum - this.minimum) / this.interval);

                float num3 = this.minimum;
                for (int i = 0; i <= num2; i++)
                {
                    addLabel(labels, num3);
                    // Values accumulate by repeated float addition, so fractional intervals can
                    // drift slightly from exact multiples.
                    num3 = num3 + this.interval;
                }

                applyAutoLabels(labels);
            }
            else
                processLabels();
        }
    }
    
    public float getInterval()
    {
        return super.getAxisInterval();
    }
    
    public NumericXAxisLabelList getLabels()
    {
        // The cast holds because the constructor installs a NumericXAxisLabelList.
        return (NumericXAxisLabelList)labels;
    }
    
    /**
	 * Gets the maximum value for the axis.
	 *
	 * @return A float value.
	 */
    public float getMax()
    {
        return this.max;
    }

	/**
	 * Gets the minimum value for the axis.
	 *
	 * @return A float value.
	 */
    public float getMin()
    {
        return this.min;
    }

    /**
	 * Sets the interval distance between labels on the axis.
	 *
	 * @param value A float value.
	 */
    public void setInterval(float value)
    {
        super.setAxisInterval(value);
    }

    /**
	 * Sets the maximum value for the axis.
	 *
	 * @param max A float value.
	 */
    public void setMax(float max)
    {
        this.max=max;
    }

    /**
	 * Sets the minimum value for the axis.
	 *
	 * @param min A float value.
	 */
    public void setMin(float min)
    {
        this.min=min;
    }

}
