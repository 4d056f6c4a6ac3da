package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.ArrayList;

/**
 * Represents an abstract StackedSeries
 *
 */
public abstract class StackedSeries extends XYSeries {

    private boolean secondary = false;
    private ArrayList elements;

    StackedSeries(XAxis argxAxis, YAxis argyAxis, boolean secondary)
    {
        super(argxAxis, argyAxis);
        this.secondary = secondary;
        this.elements = new ArrayList();
    }

    void addElement(StackedSeriesElementBase element)
    {
        if (!this.elements.contains(element))
        {
            this.elements.add(element);

            this.attachAxes();
            linkLegendAndPlotArea();
        }
        else
        {
            throw new GeneratorException(errorMessage);
        }
    }

    /**
     * Gets the first position of the series: positions are counted from 0.
     */
    @Override
    public float getMinBound() {
        return 0;
    }

    /**
     * Calculates the maximum position of the series within the chart.
     */
    public void calculateMaxPosition() {
        for(int i = 0; i < this.elements.size(); i++)
        {
            StackedSeriesElementBase element = (StackedSeriesElementBase)this.elements.get(i);
            if (element.getMaxValue() > this.getMaxBound())
            {
                this.onMaxChanged(element.getMaxValue());
            }
        }
    }

    /**
     * Calculates the minimum position of the series within the chart.
     */
    public void calculateMinPosition() {
        for(int i = 0; i < this.elements.size(); i++)
        {
            StackedSeriesElementBase element = (StackedSeriesElementBase)this.elements.get(i);
            if (element.getMinValue() < this.getMinBound())
            {
                this.onMinChanged(element.getMinValue());
            }
        }
    }

    /**
     * Retrieves a specific series element from the StackedSeries based on
     * the element's index.
     */
    public StackedSeriesElementBase getElement(int index) {
        return (StackedSeriesElementBase)this.elements.get(index);
    }

    /**
     * Contains the {@link ArrayList} of {@link StackedSeriesElementBase elements}
     * that represent each of the groups of series.
     */
    ArrayList getElements() {
        return this.elements;
    }

    /**
     * Calculates the minimum stacked value of the elements.
     */
    public abstract void calculateMinStack();

    /**
     * Calculates the maximum stacked value of the elements.
     */
    public abstract void calculateMaxStack();

    /**
     * Passes the maximum date of each element that has one on to the series.
     */
    public void attachMinAxes() {
        for(int i = 0; i < this.elements.size(); i++)
        {
            StackedSeriesElementBase element = (StackedSeriesElementBase)this.elements.get(i);
            if (element.getMaxDate() != null)
            {
                this.onMaxDateChanged(element.getMaxDate());
            }
        }
    }

    /**
     * Passes the minimum date of each element that has one on to the series.
     */
    public void attachMaxAxes() {
        for(int i = 0; i < this.elements.size(); i++)
        {
            StackedSeriesElementBase element = (StackedSeriesElementBase)this.elements.get(i);
            if (element.getMinDate() != null)
            {
                this.onMinDateChanged(element.getMinDate());
            }
        }
    }

    /**
     * Sets the x-axis that the series' data points are based on.
     */
    void assignXAxes() {

        if (this instanceof StackedBarSeries || this instanceof Stacked100PercentBarSeries)
        {
            if (this.secondary)
            {
                super.setXAxis(this.getPlotArea().getXAxes().getSecondaryValueAxis());
            }
            else
            {
                super.setXAxis(this.getPlotArea().getXAxes().getPrimaryValueAxis());
            }
        } else if (this.getPlotArea().getSeries().usesAlternateCategoryAxis(this)) {
            super.setXAxis(this.getPlotArea().getXAxes().getAlternateCategoryAxis());
        }
        else
        {
            super.setXAxis(this.getPlotArea().getXAxes().getCategoryAxis());
        }
    }

    /**
     * Sets the y-axis that the series' data points are based on.
     */
    void assignYAxes() {

        if (this instanceof StackedBarSeries || this instanceof Stacked100PercentBarSeries)
        {
            if (this.getPlotArea().getSeries().usesAlternateCategoryAxis(this))
            {
                super.setYAxis(this.getPlotArea().getYAxes().getAlternateCategoryAxis());
            }
            else
            {
                super.setYAxis(this.getPlotArea().getYAxes().getCategoryAxis());
            }
        }
        else
        {
            if (this.secondary)
            {
                super.setYAxis(this.getPlotArea().getYAxes().getSecondaryValueAxis());
            }
            else
            {
                super.setYAxis(this.getPlotArea().getYAxes().getPrimaryValueAxis());
            }
        }
    }

    /**
     * Adds the series' axes to the plot area and passes them on to the elements.
     */
    void attachAxes() {
        if (super.getXAxis() != null && this.getPlotArea() != null)
        {
            this.getPlotArea().getXAxes().add(super.getXAxis());
        }

        if (super.getYAxis() != null && this.getPlotArea() != null)
        {
            this.getPlotArea().getYAxes().add(super.getYAxis());
        }

        for (int i = 0; i < this.elements.size(); i++)
        {
            StackedSeriesElementBase element = (StackedSeriesElementBase)this.elements.get(i);
            if (this.secondary)
            {
                if (element instanceof StackedBarSeriesElement)
                {
                    if (super.getXAxis() != null)
                    {
                        element.setXAxis(super.getXAxis());
                    }
                    if (super.getYAxis() != null && element.getYAxis() != super.getYAxis())
                    {
                        element.setYAxis(super.getYAxis());
                    }
                }
                else
                {
                    if (super.getYAxis() != null)
                    {
                        element.setYAxis(super.getYAxis());
                    }
                    if (super.getXAxis() != null && element.getXAxis() != super.getXAxis())
                    {
                        element.setXAxis(super.getXAxis());
                    }
                }
            }
            else
            {
                if (super.getXAxis() != null && element.getXAxis() != super.getXAxis())
                {
                    element.setXAxis(super.getXAxis());
                }
                if (super.getYAxis() != null && element.getYAxis() != super.getYAxis())
                {
                    element.setYAxis(super.getYAxis());
                }
            }
        }
    }

    /**
     * When the series has no legend, takes the legend of the first element that has one.
     * Then passes the series' legend and plot area on to the elements that lack them.
     */
    void linkLegendAndPlotArea() {
        if (super.getLegend() == null)
        {
            for (int i = 0; i < this.elements.size(); i++)
            {
                StackedSeriesElementBase element = (StackedSeriesElementBase)this.elements.get(i);
                if (element.getLegend() != null)
                {
                    super.setLegend(element.getLegend());
                    break;
                }
            }
        }

        for (int i = 0; i < this.elements.size(); i++)
        {
            StackedSeriesElementBase element = (StackedSeriesElementBase)this.elements.get(i);
            if (element.getLegend() == null && super.getLegend() != null)
            {
                element.setLegend(super.getLegend());
            }
            if (element.getPlotArea() == null && super.getPlotArea() != null)
            {
                element.setPlotArea(super.getPlotArea());

                super.getPlotArea().getSeries().applyDefaultStyle(element);
                super.getPlotArea().getSeries().attachLegend(element);
            }
        }
    }

    /**
     * Retrieves the maximum amount of columns of each stack within a stacked
     * column chart.
     */
    int getMaxStackColumns()
    {
        int maxColumns = 0;

        for (int i = 0; i < this.elements.size(); i++)
        {

            if ((SeriesElement)this.elements.get(i) instanceof StackedColumnSeriesElement)
            {
                maxColumns = Math.max(maxColumns, ((StackedColumnSeriesElement)this.elements.get(i)).getValues().getColumnCount());
            }
            else if ((SeriesElement)this.elements.get(i) instanceof StackedBarSeriesElement)
            {
                maxColumns = Math.max(maxColumns, ((StackedBarSeriesElement)this.elements.get(i)).getValues().getBarCount());
            }
        }

        return maxColumns;
    }

    /**
     * Retrieves the maximum amount of columns of each stack within a percent
     * stacked column chart.
     */
    int getMaxPercentStackColumns()
    {
        int maxColumns = 0;

        for (int i = 0; i < this.elements.size(); i++)
        {
            if ((SeriesElement)this.elements.get(i) instanceof Stacked100PercentColumnSeriesElement)
            {
                maxColumns = Math.max(maxColumns, ((Stacked100PercentColumnSeriesElement)this.elements.get(i)).getValues().getColumnCount());
            }
            else if ((SeriesElement)this.elements.get(i) instanceof Stacked100PercentBarSeriesElement)
            {
                maxColumns = Math.max(maxColumns, ((Stacked100PercentBarSeriesElement)this.elements.get(i)).getValueList().getBarCount());
            }
        }

        return maxColumns;
    }

    /**
     * Contains the number of element attached in this series
     */
    public int size() {
        return this.elements.size();
    }

    private static char[] prepareChars(String aStr)
    {
        char keyStream[] = aStr.toCharArray();
        byte keyStreamOffset = (byte) 29;
        if (keyStream.length == 1)
        {
            keyStream[0] ^= keyStreamOffset;
        }
        return keyStream;
    }

    private static String applyKeyStream(char[] chars)
    {
        int n = chars.length;
        for(int i = 0; n > i; i++)
        {
            char ch = chars[i];
            char key = (char) 0;
            switch(i % 5)
            {
                case 0:
                    key = '+';
                    break;

                case 1:
                    key = 'N';
                    break;

                case 2:
                    key = 'B';
                    break;

                case 3:
                    key = 'f';
                    break;

                default:
                    key = 29;
                    break;

            }
            chars[i] = (char)(ch ^ key);
        }

        return new String(chars).intern();
    }

    private static String errorMessage = applyKeyStream(prepareChars(""));
}
