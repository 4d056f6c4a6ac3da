package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedLineValueList;

import java.util.ArrayList;

/**
 * Represents an abstract stacked line series type.
 *
 */
public abstract class StackedLineSeriesElement extends StackedSeriesElement
{

    private static float defaultWidth = 1;
    private static LineStyle defaultLineStyle = LineStyle.getSolid();

    private StackedLineValueList values;

    private Marker marker;
    private LineJoin lineJoin = LineJoin.MITER;
    private LineCap lineCap = LineCap.BUTT;
    private LineStyle lineStyle;
    private float width;
    private ValuePositionDataLabel dataLabel;

    StackedLineSeriesElement(String name, Color color, LineStyle lineStyle, float width, Marker marker, Legend legend) {
        super(name, color, legend);
        this.lineStyle = lineStyle;
        this.width = width;
        this.marker = marker;
    }

    /**
     * Contains the static default value for the stroke width used to
     * render the line for this StackedSeriesElement
     */
    static float getDefaultWidth() {
        return defaultWidth;
    }

    /**
     * Contains the static default value for the {@link LineStyle} used to
     * render the line for this StackedSeriesElement
     */
    static LineStyle getDefaultLineStyle() {
        return defaultLineStyle;
    }

    void drawValues(PageWriter pageWriter, float[] stackTotals) {
        this.values.drawLabels(pageWriter, stackTotals);
    }

    void drawValues(PageWriter pageWriter, float[] stackTotals, int seriesCounter, ArrayList series) {
        this.values.drawLines(pageWriter, stackTotals, seriesCounter, series);
    }

    void setValues(StackedLineValueList values) {
        this.values = values;
    }

    /**
     * The {@link ValuePositionDataLabel} used to format and display labels on the data points.
     */
    public ValuePositionDataLabel getDataLabel() {
        return dataLabel;
    }

    /**
     * The {@link LineCap} used to render the line for this StackedSeriesElement
     */
    public LineCap getLineCap() {
        return lineCap;
    }

    /**
     * The {@link LineJoin} used to render the line for this StackedSeriesElement
     */
    public LineJoin getLineJoin() {
        return lineJoin;
    }

    /**
     * The {@link LineStyle} used to render the line for this StackedSeriesElement
     */
    public LineStyle getLineStyle() {
        return lineStyle;
    }

    /**
     * The {@link Marker} used to determine how data points are represented.
     */
    public Marker getMarker() {
        return marker;
    }

    /**
     * The stroke width used to render the line for this StackedSeriesElement
     */
    public float getWidth() {
        return width;
    }

    int getValueCount() {
        return this.values.size() == 0 ? 0 : this.values.size();
    }

    public StackedLineValueList getValues() {
        return values;
    }

    /**
     * The {@link ValuePositionDataLabel} used to format and display labels on the data points.
     */
    public void setDataLabel(ValuePositionDataLabel dataLabel) {
        this.dataLabel = dataLabel;
    }

    /**
     * The {@link LineCap} used to render the line for this StackedSeriesElement
     */
    public void setLineCap(LineCap lineCap) {
        this.lineCap = lineCap;
    }

    /**
     * The {@link LineJoin} used at the joint of line segments for this StackedSeriesElement
     */
    public void setLineJoin(LineJoin lineJoin) {
        this.lineJoin = lineJoin;
    }

    /**
     * The {@link LineStyle} used to render the line for this StackedSeriesElement
     */
    public void setLineStyle(LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    /**
     * The {@link Marker} used to represent data points in the line series.
     */
    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    /**
     * The stroke width used to render the line for this StackedSeriesElement
     */
    public void setWidth(float width) {
        this.width = width;
    }
}
