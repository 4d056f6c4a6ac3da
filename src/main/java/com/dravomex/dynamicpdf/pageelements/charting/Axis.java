package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.pageelements.charting.axes.AxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.AxisLabelList;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedYAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageXAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageYAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisLabelList;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 
 * <p>
 * <code>Axis</code> contains fields and methods for the axis
 * presence in the chart. Extended by specialized axis classes.
 * </p>
 * 
 */
public abstract class Axis{
	private Color lineColor = Grayscale.getBlack();
	private LineStyle lineStyle = LineStyle.getSolid();
	private float lineWidth = 1;
	protected String labelListFormat;
	protected AxisLabelList labels;
	private float labelOffset;
	protected float interval = 0;
	private float spacing = 0;
	protected float offset = 0;
	private PlotArea plotArea;
	protected float minimum = Float.MAX_VALUE;
	protected float maximum = (-1 * Float.MAX_VALUE);
	protected Calendar maximumDate = null;
	protected Calendar minimumDate = null;
	protected boolean changeInterval = false;
	private boolean visible = true;

	/**
	 * Constructor for the Axis class.
	 */
	public Axis(){
	}

	/**
	 * Constructor for the Axis class specified offset.
	 * @param offset The offset from the top of the graph.
	 */
	public Axis(float offset){
		this.offset = offset;
	}

	/**
	 * Checks if the primary label duplicates the secondary label.
	 * @param primaryLabel Primary Label to be checked
	 * @param secondaryLabel Secondary Label to be checked against
	 * @return <code>true</code> if labels duplicate and <code>false</code> if not
	 */
	private boolean isDuplicateLabel(AxisLabel primaryLabel, AxisLabel secondaryLabel)
	{
		boolean flag = false;

		if(primaryLabel instanceof NumericYAxisLabel && secondaryLabel instanceof NumericYAxisLabel){
			if(((NumericYAxisLabel)primaryLabel).getValue() == ((NumericYAxisLabel)secondaryLabel).getValue()){
				flag = true;
			}
			else{
				return flag;
			}
		}
		if(primaryLabel instanceof NumericXAxisLabel && secondaryLabel instanceof NumericXAxisLabel){
			if(((NumericXAxisLabel)primaryLabel).getValue() == ((NumericXAxisLabel)secondaryLabel).getValue()){
				flag = true;
			}
			else{
				return flag;
			}
		}
		if(primaryLabel instanceof DateTimeXAxisLabel && secondaryLabel instanceof DateTimeXAxisLabel){
			int xPositionOfXAxisMax = ((DateTimeXAxisLabel)secondaryLabel).getPosition();
			int xPositionOfPrimaryLabel = ((DateTimeXAxisLabel)primaryLabel).getPosition();
			if((xPositionOfPrimaryLabel == xPositionOfXAxisMax) && ((DateTimeXAxisLabel)secondaryLabel).getValue().equals(((DateTimeXAxisLabel)primaryLabel).getValue())){
				return true;
			}

			if((xPositionOfPrimaryLabel - xPositionOfXAxisMax) < interval && ((DateTimeXAxisLabel)secondaryLabel).getValue().equals(((DateTimeXAxisLabel)primaryLabel).getValue())){
				return true;
			}
			else{
				return flag;
			}
		}

		if(primaryLabel instanceof DateTimeYAxisLabel && secondaryLabel instanceof DateTimeYAxisLabel){
			int xPositionOfXAxisMax = ((DateTimeYAxisLabel)secondaryLabel).getPosition();
			int xPositionOfPrimaryLabel = ((DateTimeYAxisLabel)primaryLabel).getPosition();
			if((xPositionOfPrimaryLabel == xPositionOfXAxisMax) && ((DateTimeYAxisLabel)secondaryLabel).getValue().equals(((DateTimeYAxisLabel)primaryLabel).getValue())){
				return true;
			}

			if((xPositionOfPrimaryLabel - xPositionOfXAxisMax) < interval && ((DateTimeYAxisLabel)secondaryLabel).getValue().equals(((DateTimeYAxisLabel)primaryLabel).getValue())){
				return true;
			}
			else{
				return flag;
			}
		}

		if(primaryLabel instanceof PercentageXAxisLabel && secondaryLabel instanceof PercentageXAxisLabel){
			if(((PercentageXAxisLabel)primaryLabel).getValue() == ((PercentageXAxisLabel)secondaryLabel).getValue()){
				flag = true;
			}
			else{
				return flag;
			}
		}

		if(primaryLabel instanceof PercentageYAxisLabel && secondaryLabel instanceof PercentageYAxisLabel){
			if(((PercentageYAxisLabel)primaryLabel).getValue() == ((PercentageYAxisLabel)secondaryLabel).getValue()){
				flag = true;
			}
			else{
				return flag;
			}
		}

		if(primaryLabel instanceof IndexedXAxisLabel && secondaryLabel instanceof IndexedXAxisLabel){
			int value1 = ((IndexedXAxisLabel) primaryLabel).getValue();
			int value2 = ((IndexedXAxisLabel)secondaryLabel).getValue();
			if(value1 == value2){
				return true;
			}

			if(value1 > value2 && (value1 - value2) < interval){
				return true;
			}
			else{
				return flag;
			}
		}

		if(primaryLabel instanceof IndexedYAxisLabel && secondaryLabel instanceof IndexedYAxisLabel){
			int value1 = ((IndexedYAxisLabel) primaryLabel).getValue();
			int value2 = ((IndexedYAxisLabel)secondaryLabel).getValue();
			if(value1 == value2){
				return true;
			}

			if(value1 > value2 && (value1 - value2) < interval){
				return true;

			}
		}

		return flag;
	}

	/**
	 * Inherit style from the parent AxisLabelList to the given child
	 * @param child The child AxisLabelList to which the style is to be inherited.
	 */
	private void inheritStyle(AxisLabelList child)
	{
		child.setAxis(this);
		if(child.getTextColor() == null)
			child.setTextColor(labels.getTextColor());
		if(child.getFont() == null)
			child.setFont(labels.getFont());
		if(child.getFontSize() <= 0)
			child.setFontSize(labels.getFontSize());
		child.setMaxLabelWidth(labels.getMaxLabelWidth());
		child.setMaxLabelHeight(labels.getMaxLabelHeight());
		for (int count=0;count<child.size();count++)
		{
			AxisLabel childLabel = child.getLabel(count);
			childLabel.setFont(child.getFont());
			childLabel.setFontSize(child.getFontSize());
			childLabel.setTextColor(child.getTextColor());
			childLabel.setInherited(true);
		}
	}

	/**
	 * Gets the collection of lines on an axis.
	 * Use the labels field to control which labels are displayed on an axis or if any labels appear.
	 * @return The AxisLabelList for the current axis.
	 */
	public AxisLabelList getLabels()
	{
		return (labels);
	}

	/**
	 * Sets the spacing between labels on each axis.
	 * @param spacing The amount of space between axis labels.
	 */
	public void setSpacing(float spacing)
	{
		this.spacing = spacing;
	}

	/**
	 * Sets plotArea For Axis
	 * @param plotArea PlotArea
	 */
	public void setPlotArea(PlotArea plotArea)
	{
		this.plotArea = plotArea;
	}

	/**
	 * Sets the labels on an axis.
	 * Use labels to control which labels are displayed on an axis or if any labels appear.
	 * @param labels AxisLabelList representing the labels for the axis.
	 */
	public void setLabels(AxisLabelList labels)
	{
		applyLabelDefaults();
		inheritStyle(labels);

		ArrayList iLablesToRemove = new ArrayList();
		boolean found = false;
		for(int i = 0; i < this.labels.size(); i++)
		{
			AxisLabel primaryLabel = this.labels.getLabel(i);

			found = false;
			for(int j=0; j < labels.size();j++)
			{
				AxisLabel secondaryLabel = labels.getLabel(j);
				found = isDuplicateLabel(primaryLabel, secondaryLabel);
				if(!primaryLabel.isInherited() && found)
				{
					secondaryLabel.setText(primaryLabel.getText());
					secondaryLabel.setFont(primaryLabel.getFont());
					secondaryLabel.setFontSize(primaryLabel.getFontSize());
					secondaryLabel.setTextColor(primaryLabel.getTextColor());
					secondaryLabel.setInherited(primaryLabel.isInherited());
					break;
				}

			}

			if(!primaryLabel.isInherited() && !found)
			{
				iLablesToRemove.add(primaryLabel);
			}
		}

		for(int i = 0; i < iLablesToRemove.size(); i++)
		{
			AxisLabel primaryLabel =  (AxisLabel)iLablesToRemove.get(i);
			if(!labels.getLabelList().contains(primaryLabel))
				labels.getLabelList().add(primaryLabel);
		}
		if(labels instanceof XAxisLabelList)
			((XAxisLabelList)labels).setAngle(((XAxisLabelList)this.labels).getAngle());
		labels.setWidth(this.labels.getWidth());
		labels.setWrapText(this.labels.getWrapText());
		this.labels = labels;
	}

	/**
	 * Plots the graph after loading it with the data.
	 * @param series Series containing the data plotted on an axis.
	 */
	public abstract void plotSeries(XYSeries series);

	/**
	 * Set date values on new AxisLabels for the time series.
	 * @param minimumDate The minimum date.
	 */
	public void setMinimumDate(Calendar minimumDate)
	{
		this.minimumDate = minimumDate;
	}

	/**
	 * Gets the spacing between labels on an axis.
	 * @return Returns the spacing.
	 */
	public float getSpacing()
	{
		return spacing;
	}

	/**
	 * Sets the interval on the axis.
	 * @param interval The interval at which the labels appear on an axis.
	 */
	public void setInterval(float interval)
	{
		this.interval = interval;
		changeInterval = true;
	}

	/**
	 * Sets date values on new AxisLabels for the time series.
	 * @param maximumDate The maximum date.
	 */
	public void setMaximumDate(Calendar maximumDate)
	{
		this.maximumDate = maximumDate;
	}

	/**
	 * Gets the interval on an axis.
	 * @return The interval.
	 */
	public float getInterval()
	{
		return interval;
	}

	/**
	 * Sets the minimum value on the axis.
	 * @param minimum The minimum value on the current axis.
	 */
	public void setMinimum(float minimum)
	{
		this.minimum = minimum;
	}

	/**
	 * Layout for Axis
	 */
	public abstract void layout();

	/**
	 * Gets the length of one unit of the axis.
	 * @return The length of one position, or of one interval of a scale.
	 */
	public abstract float getStepLength();

	/**
	 * Gets the distance from the start of the axis to the value 0, in units.
	 * @return The distance, 0 when the scale starts above 0.
	 */
	public abstract float getZeroPosition();

	/**
	 * Sets the maximum value on the axis.
	 * @param maximum The maximum value on the current axis.
	 */
	public void setMaximum(float maximum)
	{
		this.maximum = maximum;
	}

	/**
	 * Returns a reference to the current PlotArea object.
	 * @return Returns a reference to the current PlotArea object.
	 */
	public PlotArea getPlotArea()
	{
		return plotArea;
	}

	/**
	 * Automatically sets interval for the axis.
	 * @param range Plot area range.
	 */
	public void setAutoInterval(float range)
	{
		// if the calculated range is lying b/w 0 and 1 then convert it to value
		// 	which is greater than 1.
		int decPlace = 0;
		float scaledRange = range;
		if(range > 0 && range < 1){
			String decstr = String.valueOf(range);
			int index = decstr.indexOf('.');
			String st = decstr.substring(index+1);
			int z = (int) Math.pow(10, st.length());
			scaledRange = z * range;
		}

		if(scaledRange > 0)
		{
			String  decstr = String.valueOf(Math.round(scaledRange));

			decPlace = decstr.length();
		}

		float intervalLevel1 = (float)Math.pow(10, decPlace-1);
		float intervalLevel2 = 5 * (float)Math.pow(10, (decPlace-2));
		float intervalLevel3 = (float)Math.pow(10, (decPlace-2)) * 2;

		float val1 = Math.abs((scaledRange/intervalLevel1)-10);
		float val2 = Math.abs((scaledRange/intervalLevel2)-10);
		float val3 = Math.abs((scaledRange/intervalLevel3)-10);

		float minValue = Math.min(Math.min(val1, val2), val3);

		if(minValue == val1)
		{
			interval = intervalLevel1;
		}

		else if(minValue == val2)
		{
			interval = intervalLevel2;
		}

		else if(minValue == val3)
		{
			interval = intervalLevel3;
		}

		if(range > 0 && range < 1){
			String decstr = String.valueOf(range);
			int index = decstr.indexOf('.');
			String st = decstr.substring(index+1);
			float z = (float) Math.pow(10, st.length());
			interval = interval / z;
		}

	}

	/**
	 * Gets the minimum value on an axis.
	 * @return The minimum value.
	 */
	public float getMinimum()
	{
		return minimum;
	}

	/**
	 * Gets the maximum value on an axis.
	 * @return The maximum value.
	 */
	public float getMaximum()
	{
		return maximum;
	}

	/**
	 * Gets the label format.
	 * @return Determines how the labels displayed on an axis are formatted.
	 */
	public String getLabelFormat()
	{
		return labelListFormat;
	}

	/**
	 * Gets the label offset.
	 * @return Value used to set the distance from an axis label to the inside edge of the chart.
	 */
	public float getLabelOffset()
	{
		return labelOffset;
	}

	/**
	 * Gets the line color on an axis .
	 * @return The color used to draw the axis line.
	 */
	public Color getLineColor()
	{
		return lineColor;
	}

	/**
	 * Gets the line style used to draw an axis.
	 * @return The line style used to draw an axis.
	 */
	public LineStyle getLineStyle()
	{
		return lineStyle;
	}

	/**
	 * Gets the line width used to draw an axis.
	 * @return The line width used to draw an axis.
	 */
	public float getLineWidth()
	{
		return lineWidth;
	}

	/**
	 * Gets the offset.
	 * @return The offset at the top of the graph.
	 */
	public float getOffset()
	{
		return offset;
	}

	/**
	 * Gets a reference to the minimum date in the series.
	 * @return Returns a reference to the minimum date in the series.
	 */
	public Calendar getMinimumDate()
	{
		return minimumDate;
	}

	/**
	 * Gets a reference to the maximum date in the series.
	 * @return Returns a reference to the maximum date in the series.
	 */
	public Calendar getMaximumDate()
	{
		return maximumDate;
	}

	/**
	 * Gets a value indicating whether the axis is visible.
	 * @return <code>true</code> if axis is visible, otherwise <code>false</code>
	 */
	public boolean isVisible(){
		return visible ;
	}

	public void applyDefaultSpacing(){
		//apply spacing Default
		if(spacing == 0){
			this.spacing = 0.5f;
		}
	}


	public void applyLabelDefaults()
	{
		labels.setAxis(this);
		//apply text color, font and font size
		if(labels.getTextColor() == null)
			labels.setTextColor(plotArea.getChart().getTextColor());
		if(labels.getFont() == null)
			labels.setFont(plotArea.getChart().getFont());
		if(labels.getFontSize() <= 0)
			labels.setFontSize(plotArea.getChart().getFontSize());
		ArrayList toReplace = new ArrayList();

		for(int count=0; count<labels.size(); count++)
		{
			AxisLabel axisLabelXReplace = labels.getLabel(count);
			if(!axisLabelXReplace.isInherited()){
				if(axisLabelXReplace.getFont() == null)
					axisLabelXReplace.setFont(labels.getFont());
				if(axisLabelXReplace.getFontSize() <= 0)
					axisLabelXReplace.setFontSize(labels.getFontSize());
				if(axisLabelXReplace.getTextColor() == null)
					axisLabelXReplace.setTextColor(labels.getTextColor());

				toReplace.add(axisLabelXReplace);
			}
		}
		if(!toReplace.isEmpty())
		{
			labels.updateLabels(toReplace);
		}
	}

	/**
	 * Sets the label format.
	 * @param labelListFormat Determines how the labels displayed on an axis are formatted.
	 */
	public void setLabelFormat(String labelListFormat)
	{
		this.labelListFormat = labelListFormat;
	}

	/**
	 * Sets the label offset.
	 * @param labelOffset Value used to set the distance from an axis label to the inside edge of the chart.
	 */
	public void setLabelOffset(float labelOffset)
	{
		this.labelOffset = labelOffset;
	}

	/**
	 * Sets the line color on an axis .
	 * @param lineColor The color used to draw the axis line.
	 */
	public void setLineColor(Color lineColor)
	{
		this.lineColor = lineColor;
	}

	/**
	 * Sets the line style used to draw an axis.
	 * @param lineStyle The line style used to draw an axis.
	 */
	public void setLineStyle(LineStyle lineStyle)
	{
		this.lineStyle = lineStyle;
	}

	/**
	 * Sets the line width used to draw an axis.
	 * @param lineWidth The line width used to draw an axis.
	 */
	public void setLineWidth(float lineWidth)
	{
		this.lineWidth = lineWidth;
	}

	/**
	 * Sets the offset.
	 * @param offset The offset at the top of the graph.
	 */
	public void setOffset(float offset)
	{
		this.offset = offset;
	}

	/**
	 * Sets a value indicating whether the axis is visible.
	 * @param visible <code>true</code> if axis is visible, otherwise <code>false</code>
	 */
	public void setVisible(boolean visible){
		this.visible = visible ;
	}

}
