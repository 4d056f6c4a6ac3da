/*
 * A scatter series that keeps its points in an XYScatterValueList and holds the line, marker,
 * label and format settings used when it is drawn. Every constructor chains to the nine-argument
 * one. That constructor passes name, axes and color to LegendXYSeries, turns off drawing behind
 * the axis, attaches a legend if one is given and creates the value list bound to this series.
 * Drawing is handed to the value list, and onMinChanged and onMaxChanged keep the running extremes
 * that are reported as the series bounds.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.XYScatterDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.XYScatterValueList;

public class XYScatterSeries extends LegendXYSeries
{	
	/**
	 * Built once at class load and shared as the starting value of both xValueFormat and
	 * yValueFormat.
	 */
	private static String defaultFormat = decryptChars(prepareChars(""));
	
	private static float defaultWidth = 1;
	
	private static LineStyle defaultLineStyle = LineStyle.getSolid();
	
	private XYScatterDataLabel dataLabel = null;
	
	/**
	 * Package-private, so code in this package can read or change it without the setters.
	 */
	String xValueFormat = defaultFormat;

	String yValueFormat = defaultFormat;
	
	private boolean lineDisplay = false;
	
	private LineCap lineCap = LineCap.BUTT;
	
	private LineJoin lineJoin = LineJoin.MITER;
	
	/**
	 * Starts at the opposite extreme, so any value below Integer.MAX_VALUE replaces it; until a
	 * value arrives, getMinBound returns Integer.MAX_VALUE and getMaxBound returns
	 * Integer.MIN_VALUE.
	 */
	private float minValue = Integer.MAX_VALUE;
	
	private float maxValue = Integer.MIN_VALUE;

	private LineStyle lineStyle;
	
	private float width;
	
	private Marker marker;

	private XYScatterValueList values;
	
	/**
	 * Minimal form: no axes, color or legend, default width and solid line style, no marker and
	 * lines off.
	 */
	public XYScatterSeries(String series)
	{	
		this(series,null,null,null,defaultWidth,defaultLineStyle,null,null,false);
	}
	
	public XYScatterSeries(String series,Marker marker)
	{	
		this(series,null,null,null,defaultWidth,defaultLineStyle,null,marker,false);
	}

	public XYScatterSeries(String series, NumericXAxis xAxis, NumericYAxis yAxis)
	{	
		this(series,xAxis,yAxis,null,defaultWidth,defaultLineStyle,null,null,false);
	}
	
	public XYScatterSeries(String series, NumericXAxis xAxis, NumericYAxis yAxis, Color color)
	{	
		this(series,xAxis,yAxis,color,defaultWidth,defaultLineStyle,null,null,false);
	}
	
	public XYScatterSeries(String series, NumericXAxis xAxis, NumericYAxis yAxis, Color color, float width)
	{	
		this(series,xAxis,yAxis,color,width,defaultLineStyle,null,null,false);
	}

	public XYScatterSeries(String series, NumericXAxis xAxis, NumericYAxis yAxis, Color color, float width, LineStyle lineStyle)
	{	
		this(series,xAxis,yAxis,color,width,lineStyle,null,null,false);
	}
	
	public XYScatterSeries(String series, NumericXAxis xAxis, NumericYAxis yAxis, Color color, float width, LineStyle lineStyle, Legend parentLegend)
	{	
		this(series,xAxis,yAxis,color,width,lineStyle,parentLegend,null,false);
	}
	
	/**
	 * A null parentLegend leaves the legend untouched; lineCap and lineJoin are not parameters and
	 * keep BUTT and MITER until their setters are used.
	 */
	public XYScatterSeries(String series, NumericXAxis xAxis, NumericYAxis yAxis, Color color, float width, LineStyle lineStyle, Legend parentLegend, Marker marker, boolean lineDisplay)
	{	
		super(series, xAxis, yAxis, color);
		super.setDrawBehindAxis(false);
		
		if(parentLegend != null) super.setLegend(parentLegend);
		
		this.lineStyle = lineStyle;
		this.width = width;
		this.lineDisplay = lineDisplay;
		this.marker = marker;
		this.values = new XYScatterValueList(this);
	}
	
	public XYScatterSeries(String series, NumericXAxis xAxis, NumericYAxis yAxis, Color color, float width, LineStyle lineStyle, Marker marker)
	{	
		this(series,xAxis,yAxis,color,width,lineStyle,null,marker,false);
	}
	
	public XYScatterSeries(String series, boolean lineDisplay)
	{
		this(series,null,null,null,defaultWidth,defaultLineStyle,null,null,lineDisplay);
	}
	
	/**
	 * Same XOR scheme as in StackedSeriesElementBase, but with its own five constants.
	 */
	private static String decryptChars(char[] chars) {
		for (int position = 0; position < chars.length; position++) {
			switch (position % 5) {
			case 0:
				chars[position] ^= 0x76;
				break;
			case 1:
				chars[position] ^= 0x30;
				break;
			case 2:
				chars[position] ^= 0x3C;
				break;
			case 3:
				chars[position] ^= 0x71;
				break;
			default:
				chars[position] ^= 0x33;
				break;
			}
		}
		return new String(chars).intern();
	}
	
	private static char[] prepareChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x33;
		return chars;
	}

	@Override
	public void drawLines(PageWriter pageWriter)
	{
		// The current lineDisplay flag is read at draw time, so a setLineDisplay call made after
		// construction still takes effect.
		values.drawLines(pageWriter, this.lineDisplay);
	}
	
	@Override
	public void drawMarkers(PageWriter pageWriter)
	{
		// Markers are drawn through the value list's drawLabels call.
		values.drawLabels(pageWriter);
	}
	
	
	@Override
	public void onMaxChanged(float v)
	{
		// Keeps the largest value seen: calls with 5 and then 3 leave maxValue at 5.
		if(v > maxValue) maxValue = v;
	}
	
	@Override
	public void onMinChanged(float v) 
	{
		// Keeps the smallest value seen: calls with 3 and then 5 leave minValue at 3.
		if(v < minValue) minValue = v;
	}
	
	@Override
	public float getMaxBound() 
	{
		return maxValue;
	}

	@Override
	public float getMinBound() 
	{
		return minValue;
	}

	public XYScatterDataLabel getDataLabel() 
	{
		return dataLabel;
	}

	public LineCap getLineCap() 
	{
		return lineCap;
	}

	public boolean getLineDisplay() 
	{
		return lineDisplay;
	}

	public LineJoin getLineJoin() 
	{
		return lineJoin;
	}

	public LineStyle getLineStyle() 
	{
		return lineStyle;
	}

	public Marker getMarker() 
	{
		return marker;
	}

	public XYScatterValueList getValues() 
	{
		return values;
	}

	public float getWidth() 
	{
		return width;
	}

	/**
	 * Casts the stored base axis, so it throws ClassCastException if the axis held is not a
	 * NumericXAxis.
	 */
	public NumericXAxis getXAxis() 
	{
		return (NumericXAxis) getBaseXAxis();
	}

	public String getXValueFormat() 
	{
		return xValueFormat;
	}

	/**
	 * Casts the stored base axis, so it throws ClassCastException if the axis held is not a
	 * NumericYAxis.
	 */
	public NumericYAxis getYAxis() 
	{
		return (NumericYAxis) getBaseYAxis();
	}

	public String getYValueFormat() 
	{
		return yValueFormat;
	}


	/**
	 * Number of entries currently in the value list.
	 */
	int getPointCount()
	{
		return values.size();
	}

	public void setDataLabel(XYScatterDataLabel dataLabel) 
	{
		this.dataLabel = dataLabel;
	}

	public void setLineCap(LineCap lineCap) 
	{
		this.lineCap = lineCap;
	}
	
	public void setLineDisplay(boolean lineDisplay) 
	{
		this.lineDisplay = lineDisplay;
	}

	public void setLineJoin(LineJoin lineJoin) 
	{
		this.lineJoin = lineJoin;
	}

	public void setLineStyle(LineStyle lineStyle) 
	{
		this.lineStyle = lineStyle;
	}

	public void setMarker(Marker marker) 
	{
		this.marker = marker;
	}
	
	public void setWidth(float width) 
	{
		this.width = width;
	}

	public void setXValueFormat(String xValueFormat) 
	{
		this.xValueFormat = xValueFormat;
	}
	
	public void setYValueFormat(String yValueFormat) 
	{
		this.yValueFormat = yValueFormat;
	}
}
