package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.DecimalFormat;

/**
 * X-Axis that displays percentage values.
 */
public class PercentageXAxis extends XAxis {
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
     * Creates a new XAxis with default interval.
     */
    public PercentageXAxis() {
        this(0);
    }

    /**
     * Creates a new XAxis with given interval.
     *
     * @param interval interval for XAxis
     */
    public PercentageXAxis(final float interval) {
        super(interval);
        this.userMin = Float.MIN_VALUE;
        this.userMax = Float.MIN_VALUE;
        labels = new PercentageXAxisLabelList();
    }


    /**
     * Adjust the range of the XAxis. This includes applying user mins, maxes, and intervals if
     * specified.
     * <p>
     * After this method is complete, the XAxis min, max and interval are set and used to define the
     * number of labels to show along the XAxis.
     */
    private void adjustRange() {
        boolean b = XAxis.controlFlag;
        if ((maximum == -Float.MAX_VALUE) && (minimum == Float.MAX_VALUE)) {
            maximum = 100;
            minimum = 0;
        }

        // user specifies min, max or both, but number of gridlines from auto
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

        // check if max is on interval number do not adjust if so
        if ((maximum > 100) && ((maximum % getAxisInterval()) != 0)) {

            // does not fall on even  interval add necessary to make it fall on even
            // interval
            maximum = maximum + (getAxisInterval() - (Math.abs(maximum % getAxisInterval())));
        }

        // check if min is on interval number do not adjust if so
        // does not fall on even interval subtract necessary to make it fall on even
        // interval
        if ((minimum % getAxisInterval()) != 0) {
            if (minimum < 0) {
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
            PercentageXAxisLabel xAxisLabel = (PercentageXAxisLabel) labels.getLabelAt(i);

            if (xAxisLabel.getValue() < minimum) {
                minimum = xAxisLabel.getValue();
            }
            if (xAxisLabel.getValue() > maximum) {
                maximum = xAxisLabel.getValue();
            }
        }
    }

    private static String decodeChars(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            chars[i] = (char) (chars[i] ^ (new int[] {0x30, 0x31, 0x5e, 0x50, 0x62})[i % 5]);
        }
        return (new String(chars)).intern();

    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x62);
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

        // The maximum value for stacked 100 % should be 100
        maximum = 100;
    }

    /**
     * Returns maximum axis value based on plot area and associated series. If there is no
     * associated plot area returns 0.
     *
     * @return maximum value in axis
     */
    public float calculateMaxValue() {
        return getPlotArea() != null ? getPlotArea().getSeries().getMaxPercentValue(this) : 0;
    }


    /**
     * Returns minimum axis value based on plot area and associated series.
     *
     * @return minimum value in axis
     */
    public float calculateMinValue() {
        return getPlotArea() != null ? getPlotArea().getSeries().getMinPercentValue(this) : 0;
    }

    /**
     * Creates the labels for the XAxis.
     */
    @Override
    public void buildLabels() {
        boolean b = XAxis.controlFlag;
        adjustRange();
        if (labels.isVisible()) {
            if (labels.getAutoLabels()) {
                PercentageXAxisLabelList newLabels = new PercentageXAxisLabelList();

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
                                            new PercentageXAxisLabel((
                                                new DecimalFormat(getLabelFormat())
                                            ).format(
                                                i * 0.01F), i));
                                    if (!b) {
                                        break addLabel;
                                    }
                                }
                                newLabels
                                    .add(new PercentageXAxisLabel(
                                        (new DecimalFormat(getLabelFormat())
                                    ).format(i), i));
                                if (!b) {
                                    break addLabel;
                                }
                            }
                            newLabels
                                .add(
                                    new PercentageXAxisLabel((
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
     * Gets the interval between major x-axis increments.
     *
     * @return major x-axis interval
     */
    public float getInterval() {
        return super.getAxisInterval();
    }

    /**
     * Returns labels for the axis.
     *
     * @return reference to {@link PercentageXAxisLabelList} containing the labels
     */
    public PercentageXAxisLabelList getLabels() {
        return (PercentageXAxisLabelList) labels;
    }

    public float getMax() {
        return userMax;
    }

    public float getMin() {
        return userMin;
    }

    /**
     * Sets the interval between major x-axis increments.
     *
     * @param interval x-axis interval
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
