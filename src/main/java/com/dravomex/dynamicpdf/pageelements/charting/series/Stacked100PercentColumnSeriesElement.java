package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnPercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentColumnValueList;

/**
 * Represents an element of a 100% stacked column series.
 */
public class Stacked100PercentColumnSeriesElement
    extends Stacked100PercentSeriesElement
{
    /**
     * <code>Stacked100PercentColumnValueList</code> for the element.
     */
    private Stacked100PercentColumnValueList values;

    /**
     * Column's border color.
     */
    private Color borderColor;

    /**
     * Column's border width.
     */
    private float borderWidth = 1;

    /**
     * Data label for the stacked colum series.
     */
    private BarColumnPercentageDataLabel dataLabel;

    /**
     * Initializes a new instance of the
     * <code>Stacked100PercentColumnSeriesElement</code> class.
     * 
     * @param name
     *            Name of the series element.
     * @param color
     *            <code>Color</code> for all the columns
     * @param borderWidth
     *            Column's border width.
     * @param borderColor
     *            Column's border color.
     * @param legend
     *            Legend of the chart.
     */
    Stacked100PercentColumnSeriesElement(
        String name,
        Color color,
        float borderWidth,
        Color borderColor,
        Legend legend)
    {
        super(name, color, legend);
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    /**
     * Draws the data labels of the element's values.
     * 
     * @param p_writer
     *            <code>PageWriter</code> instance to draw with.
     */
    void draw(PageWriter p_writer)
    {
        this.values.drawLabels(p_writer);
    }

    /**
     * Draws the stacked columns for the series.
     * 
     * @param p_writer
     *            <code>PageWriter</code> instance to draw with.
     * @param p_elements
     *            <code>Stacked100PercentColumnSeriesElement</code>s of the
     *            series.
     * @param p_index
     *            Index of this element.
     * @param p_seriesIndex
     *            Index of the series in the plot area.
     * @param maxColumnCount
     *            Column count of the plot area.
     * @param stackedValues
     *            Total values of the stacking columns.
     */
    void drawStacked(
        PageWriter p_writer,
        Stacked100PercentColumnSeriesElement[] p_elements,
        int p_index,
        int p_seriesIndex,
        int maxColumnCount,
        float[] stackedValues)
    {
        this.values.drawColumns(
            p_writer, p_elements, p_index, p_seriesIndex, maxColumnCount,
            stackedValues);
    }

    /**
     * Sets the <code>Stacked100PercentColumnValueList</code> object for this
     * series.
     */
    void setValues(Stacked100PercentColumnValueList values)
    {
        this.values = values;
    }

    /**
     * Gets the <code>Stacked100PercentColumnValueList</code> instance of the
     * element.
     */
    public Stacked100PercentColumnValueList getValues()
    {
        return this.values;
    }

    /**
     * Gets border color of the columns.
     * 
     * @return <code>Color</code> of the border.
     */
    public Color getBorderColor()
    {
        return this.borderColor;
    }

    /**
     * Gets the border width.
     * 
     * @return Width of the border for this series' columns.
     */
    public float getBorderWidth()
    {
        return this.borderWidth;
    }

    /**
     * Gets the data label for the stacked column series.
     * 
     * @return <code>BarColumnPercentageDataLabel</code> of the series.
     */
    public BarColumnPercentageDataLabel getDataLabel()
    {
        return this.dataLabel;
    }

    /**
     * Sets border color of the columns.
     * 
     * @param borderColor
     *            <code>Color</code> of the border.
     */
    public void setBorderColor(Color borderColor)
    {
        this.borderColor = borderColor;
    }

    /**
     * Sets the border width.
     * 
     * @param borderWidth
     *            Width of the border for this series' columns.
     */
    public void setBorderWidth(float borderWidth)
    {
        this.borderWidth = borderWidth;
    }

    /**
     * Sets the data label for the stacked column series.
     * 
     * @param dataLabel
     *            <code>BarColumnPercentageDataLabel</code> of the series.
     */
    public void setDataLabel(BarColumnPercentageDataLabel dataLabel)
    {
        this.dataLabel = dataLabel;
    }
}
