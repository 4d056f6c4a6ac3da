package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentLineValueList;

import java.util.ArrayList;

/**
 * Represents an element of a 100% stacked line series.
 */
public class Stacked100PercentLineSeriesElement
    extends Stacked100PercentSeriesElement
{
    /**
     * Line style of the element.
     */
    private LineStyle lineStyle;

    /**
     * Width of the line.
     */
    private float width;

    /**
     * Type of the line cap.
     */
    private LineCap lineCap = LineCap.BUTT;

    /**
     * Type of line join.
     */
    private LineJoin lineJoin = LineJoin.MITER;

    /**
     * Marker type used for this series element.
     */
    private Marker marker;

    /**
     * Data label for the series element.
     */
    private PercentageDataLabel dataLabel;

    /**
     * <code>Stacked100PercentLineValueList</code> for the element.
     */
    private Stacked100PercentLineValueList values;

    /**
     * Default width for all instances.
     */
    private static float defaultWidth = 1;

    /**
     * Default line style for all instances.
     */
    private static LineStyle defaultLineStyle = LineStyle.getSolid();

    static float getDefaultWidth()
    {
        return defaultWidth;
    }

    static LineStyle getDefaultLineStyle()
    {
        return defaultLineStyle;
    }

    /**
     * Initializes a new instance of the
     * <code>Stacked100PercentLineSeriesElement</code> class.
     * 
     * @param p_name
     *            Name of the element.
     * @param p_color
     *            Color of the element.
     * @param p_lineStyle
     *            LineStyle of the element.
     * @param p_width
     *            Width of the line.
     * @param marker
     *            Marker used for this series element.
     * @param p_legend
     *            Legend marker to use in the chart's legend.
     */
    Stacked100PercentLineSeriesElement(
        String p_name,
        Color p_color,
        LineStyle p_lineStyle,
        float p_width,
        Marker marker,
        Legend p_legend)
    {
        super(p_name, p_color, p_legend);
        this.lineStyle = p_lineStyle;
        this.width = p_width;
        this.marker = marker;
    }

    /**
     * Draws the data labels of the element.
     * 
     * @param p_writer
     *            <code>PageWriter</code> instance to draw with.
     * @param stackedValues
     *            Total values of the stack.
     */
    void draw(
        PageWriter p_writer,
        float[] stackedValues)
    {
        this.values.drawDataLabels(p_writer, stackedValues);
    }

    /**
     * Draws the lines of the element at the given depth.
     * 
     * @param p_writer
     *            <code>PageWriter</code> instance to draw with.
     * @param stackedValues
     *            Total values of the stack.
     * @param p_depth
     *            Int value containing the element's depth.
     * @param p_collection
     *            Elements of the series.
     */
    void drawAt(
        PageWriter p_writer,
        float[] stackedValues,
        int p_depth,
        ArrayList p_collection)
    {
        this.values.drawLines(p_writer, stackedValues, p_depth, p_collection);
    }

    /**
     * Sets the <code>Stacked100PercentLineValueList</code> object for the
     * element.
     * 
     * @param values
     *            <code>Stacked100PercentLineValueList</code> object for this
     *            element.
     */
    void setValues(Stacked100PercentLineValueList values)
    {
        this.values = values;
    }

    /**
     * Gets the <code>PercentageDataLabel</code> instance of the element.
     */
    public PercentageDataLabel getDataLabel()
    {
        return this.dataLabel;
    }

    /**
     * Gets the LineCap for the series element.
     */
    public LineCap getLineCap()
    {
        return this.lineCap;
    }

    /**
     * Gets the LineJoin for the series element.
     */
    public LineJoin getLineJoin()
    {
        return this.lineJoin;
    }

    /**
     * Gets the LineStyle of lines for the series element.
     */
    public LineStyle getLineStyle()
    {
        return this.lineStyle;
    }

    /**
     * Gets the Marker to use for the series element.
     */
    public Marker getMarker()
    {
        return this.marker;
    }

    /**
     * Gets the width of lines for the series element.
     */
    public float getWidth()
    {
        return this.width;
    }

    /**
     * Gets the total number of values.
     */
    int getValueCount()
    {
        return (this.values.size() == 0) ? 0 : this.values.size();
    }

    /**
     * Gets the <code>Stacked100PercentLineValueList</code> instance of the
     * element.
     */
    public Stacked100PercentLineValueList getValues()
    {
        return this.values;
    }

    /**
     * Sets the <code>PercentageDataLabel</code> instance of the element.
     */
    public void setDataLabel(
        PercentageDataLabel dataLabel)
    {
        this.dataLabel = dataLabel;
    }

    /**
     * Sets the LineCap for the series element.
     */
    public void setLineCap(
        LineCap value)
    {
        this.lineCap = value;
    }

    /**
     * Sets the LineJoin for the series element.
     */
    public void setLineJoin(
        LineJoin value)
    {
        this.lineJoin = value;
    }

    /**
     * Sets the LineStyle of lines for the series element.
     */
    public void setLineStyle(
        LineStyle value)
    {
        this.lineStyle = value;
    }

    /**
     * Sets the Marker to use for the series element.
     */
    public void setMarker(
        Marker value)
    {
        this.marker = value;
    }

    /**
     * Sets the width of lines for the series element.
     */
    public void setWidth(
        float value)
    {
        this.width = value;
    }
}
