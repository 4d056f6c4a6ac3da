package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.DecimalFormat;

/**
 * Y-Axis that displays percentage values.
 */
public class PercentageYAxis extends YAxis {
    private static String[] decodedStrings = {
        decodeChars(prepareChars("")),
        decodeChars(prepareChars(""))
    };

    /**
     * User defined minimum axis value
     */
    private float userMin;

    /**
     * User defined maximum axis value
     */
    private float userMax;

    /**
     * Creates a new YAxis with default interval.
     */
    public PercentageYAxis() {
        this(0);
    }

    /**
     * Creates a new YAxis with given interval.
     *
     * @param interval interval set of y-axis
     */
    public PercentageYAxis(final float interval) {
        super(interval);
        this.userMin = Float.MIN_VALUE;
        this.userMax = Float.MIN_VALUE;
        // Create percentage labels by default
        labels = new PercentageYAxisLabelList();
    }

    /**
     * Adjust the range of the YAxis. This includes applying user mins, maxes, and intervals if
     * specified.
     * <p>
     * After this method is complete, the YAxis min, max and interval are set and used to define the
     * number of labels to show along the YAxis.
     */
    private void adjustRange() {
        boolean b = XAxis.controlFlag;
        // user does not specify num user defined min or max
        if ((maximum == -Float.MAX_VALUE) && (minimum == Float.MAX_VALUE)) {
            maximum = 100;
            minimum = 0;
        }

        if (userMin != userMax) {
            if (userMin != Float.MIN_VALUE) {
                minimum = userMin;
            }
            if (userMax != Float.MIN_VALUE) {
                maximum = userMax;
            }
            if (changeInterval) {
                return;
            }
            calculateInterval(maximum - minimum);
            if (!b) {
                return;
            }
        }

        // user does not specify min and max
        // and user does not specify number of gridlines to set interval
        maximum = 100;
        expandRangeToLabels();

        if (!changeInterval) {
            calculateInterval(maximum - minimum);
        }

        if ((maximum > 100) && ((maximum % getAxisInterval()) != 0)) {
            // If maximum doesnt fall on an interval adjust it so it does
            maximum = maximum + (getAxisInterval() - (Math.abs(maximum % getAxisInterval())));
        }

        if ((minimum % getAxisInterval()) != 0) {

            if (minimum < 0) {
                // If minimum doesnt fall on an interval adjust
                minimum = minimum + ((-(getAxisInterval() - (Math.abs(minimum % getAxisInterval())))));
                if (!b) {
                    return;
                }

            }
            minimum = minimum + (-(Math.abs(minimum % getAxisInterval())));
        }
    }

    /**
     * Expand the minimum and maximum axis values in order to display all manually defined labels.
     */
    private void expandRangeToLabels() {
        for (int i = 0; i < labels.size(); i++) {
            PercentageYAxisLabel yAxisLabel = (PercentageYAxisLabel) labels.getLabelAt(i);

            if (yAxisLabel.getValue() < minimum) {
                minimum = yAxisLabel.getValue();
            }

            if (yAxisLabel.getValue() > maximum) {
                maximum = yAxisLabel.getValue();
            }
        }
    }

    private static String decodeChars(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            chars[i] = (char) (chars[i] ^ (new int[] {0x3b, 0x2, 0x22, 0x62, 0x23})[i % 5]);
        }

        return (new String(chars)).intern();
    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x23);
            return chars;
        } else {
            return chars;
        }
    }

    /**
     * Sets the maximum minimum value based on the plot area series.
     *
     * @param series series to apply
     */
    @Override
    public void applySeries(final XYSeries series) {

        if (series instanceof Stacked100PercentSeries) {
            ((Stacked100PercentSeries) series).calculatePercentRange();
        }

        if (minimum > series.getMinValue()) {
            minimum = series.getMinValue();
        }

        // the maximum value for stacked 100 % should be 100
        maximum = 100;
    }

    /**
     * Returns maximum axis value based on plot area and associated series. If there is no
     * associated plot area returns 0.
     *
     * @return maximum value in axis
     */
    public float calculateMaxPercent() {
        return getPlotArea() != null ? getPlotArea().getSeries().getMaxPercentValue(this) : 0;
    }


    /**
     * Returns minimum axis value based on plot area and associated series.
     *
     * @return minimum value in axis
     */
    public float calculateMinPercent() {
        return getPlotArea() != null ? getPlotArea().getSeries().getMinPercentValue(this) : 0;
    }

    /**
     * Creates the labels for the YAxis.
     */
    @Override
    public void buildLabels() {
        boolean b = XAxis.controlFlag;
        adjustRange();

        if (labels.isVisible()) {
            if (labels.getAutoLabels()) {
                PercentageYAxisLabelList newLabels = new PercentageYAxisLabelList();

                if (maximum < minimum) {
                    throw new GeneratorException(decodedStrings[1]);
                }
                float i = minimum;
                if (b || (i <= maximum)) {
                    do {
                        addLabel:
                        {
                            if (getLabelFormat() != null) {
                                if (getLabelFormat().indexOf('%') != -1) {
                                    newLabels
                                        .add(
                                            new PercentageYAxisLabel((
                                                new DecimalFormat(getLabelFormat())
                                            ).format(
                                                i * 0.01F), i));
                                    if (!b) {
                                        break addLabel;
                                    }
                                }
                                newLabels
                                    .add(new PercentageYAxisLabel(
                                        (new DecimalFormat(getLabelFormat())
                                    ).format(i), i));
                                if (!b) {
                                    break addLabel;
                                }
                            }
                            newLabels
                                .add(
                                    new PercentageYAxisLabel((
                                        new DecimalFormat(decodedStrings[0])
                                    ).format(
                                        i * 0.01F), i));
                        }

                        i = i + getAxisInterval();
                    } while (i <= maximum);
                }
                setGeneratedLabels(newLabels);
                if (!b) {
                    return;
                }
            }

            processLabels();
        }
    }


    /**
     * Gets the interval between major y-axis increments.
     *
     * @return major y-axis interval
     */
    public float getInterval() {
        return super.getAxisInterval();
    }

    /**
     * Returns labels for the axis.
     *
     * @return reference to {@link PercentageYAxisLabelList} containing the labels
     */
    public PercentageYAxisLabelList getLabels() {
        return (PercentageYAxisLabelList) labels;
    }

    public float getMax() {
        return userMax;
    }

    public float getMin() {
        return userMin;
    }

    /**
     * Sets the interval between major y-axis increments.
     *
     * @param interval y-axis interval
     */
    public void setInterval(final float interval) {
        super.setAxisInterval(interval);
    }

    public void setMax(float max) {
        userMax = max;
    }

    public void setMin(float min) {
        userMin = min;
    }

}
