package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents the labels for {@link PercentageYAxis}.
 */
public class PercentageYAxisLabelList extends YAxisLabelList {
    /**
     * Default ctor
     */
    PercentageYAxisLabelList() {
        // do nothing
    }

    /**
     * Add a {@link PercentageYAxisLabel} to the list of labels for the YAxis.
     *
     * @param yAxisLabel label
     */
    public void add(final PercentageYAxisLabel yAxisLabel) {
        super.addLabel(yAxisLabel);
    }

    /**
     * Returns the label for the given graph value.
     *
     * @param value graph value
     * @return matching label, or null if there is none
     */
    public PercentageYAxisLabel getAxisLabel(final float value) {
        for (int i = 0; i < size(); i++) {
            if (getLabelAt(i) instanceof PercentageYAxisLabel) {
                PercentageYAxisLabel yAxisLabel = (PercentageYAxisLabel) getLabelAt(i);
                if (yAxisLabel.getValue() == value) {
                    yAxisLabel.setAutoLabel(false);
                    return yAxisLabel;
                }
            }
        }

        return null;
    }
}
