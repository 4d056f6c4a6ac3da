package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents the labels for {@link com.dravomex.dynamicpdf.pageelements.charting
 * .axes.PercentageXAxis}.
 */
public class PercentageXAxisLabelList extends XAxisLabelList {
    /**
     * Default ctor
     */
    PercentageXAxisLabelList() {
        // do nothing
    }

    /**
     * Add a {@link com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageXAxisLabel} to the list
     * of labels for the XAxis.
     *
     * @param xAxisLabel label
     */
    public void add(final PercentageXAxisLabel xAxisLabel) {
        super.addLabel(xAxisLabel);
    }

    /**
     * Returns the label for the given graph value.
     *
     * @param value graph value
     * @return matching label, or null if there is none
     */
    public PercentageXAxisLabel getAxisLabel(final float value) {
        for (int i = 0; i < size(); i++) {

            if (getLabelAt(i) instanceof PercentageXAxisLabel) {
                PercentageXAxisLabel xAxisLabel = (PercentageXAxisLabel) getLabelAt(i);

                if (xAxisLabel.getValue() == value) {
                    xAxisLabel.setAutoLabel(false);
                    return xAxisLabel;
                }
            }
        }
        return null;
    }
}
