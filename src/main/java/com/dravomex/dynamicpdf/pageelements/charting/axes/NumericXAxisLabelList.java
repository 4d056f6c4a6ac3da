package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**Contains a list of numeric x-axis labels.*/
public class NumericXAxisLabelList extends XAxisLabelList
{
    NumericXAxisLabelList()
    {
    }

    /**
     * Adds a <code>NumericXAxisLabel</code> object to the list.
     * @param value
     */
    public void add(NumericXAxisLabel value)
    {
        super.addItem((XAxisLabel)value);
    }

    /**
     * Return the appropriate <code>NumericXAxisLabel</code>.
     * @param value A float value.
     * @return NumericXAxisLabel
     */
    public NumericXAxisLabel getAxisLabel(float value)
    {
        for (int i = 0; i < size(); i++)
        {
            if (getLabel(i) instanceof NumericXAxisLabel)
            {
                NumericXAxisLabel axisLabel = (NumericXAxisLabel)getLabel(i);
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
