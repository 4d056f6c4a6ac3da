package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**Contains a list of numeric y-axis labels.*/
public class NumericYAxisLabelList extends YAxisLabelList
{
    NumericYAxisLabelList()
    {
    }

    /**
     * Adds a <code>NumericYAxisLabel</code> object to the list.
     * @param value
     */
    public void add(NumericYAxisLabel value)
    {
        super.addItem(value);
    }

    /**
     * Return the appropriate <code>NumericYAxisLabel</code>.
     * @param value A float value.
     * @return NumericYAxisLabel
     */
    public NumericYAxisLabel getAxisLabel(float value)
    {
        for (int i = 0; i < size(); i++)
        {
            if (getLabel(i) instanceof NumericYAxisLabel)
            {
                NumericYAxisLabel axisLabel = (NumericYAxisLabel)getLabel(i);
                if (axisLabel.getValue() == value)
                {
                    axisLabel.setGenerated(false);
                    return axisLabel;
                }
            }
        }
        return null;
    }
}
