package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnPercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.DataLabelLocation;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentBarSeriesElement;

import java.text.DecimalFormat;

/// <summary>
/// A single value of a stacked 100 percent bar series
/// </summary>
public class Stacked100PercentBarValue
{
  private Stacked100PercentBarSeriesElement series;
  private BarColumnPercentageDataLabel dataLabel;
  private float value;
  private float barX;
  private float barY;
  private float barWidth;
  private float barHeight;
  private float cumulativeValue;
  private float percentValue;
  private int index;
  private Color color;
  private float segmentEnd;


  /// <summary>
  /// Constructor for Stacked100PercentBarValue
  /// </summary>
  Stacked100PercentBarValue(float value)
  {
    this.barX = 0;
    this.barY = 0;
    this.barWidth = 0;
    this.barHeight = 0;
    this.segmentEnd = 0;
    this.value = value;
  }

  /// <summary>
  /// Sets PlotArea clipping on Stacked100PercentBarValue bars needed for 100% graphs
  /// </summary>
  private void clipWidth(float cumulativeWidth)
  {
    if (value >= 0)
    {
      if (barX + barWidth > series.getPlotArea().getX() + series.getPlotArea().getWidth())
      {
        float pg = barX + barWidth - (series.getPlotArea().getX() + series.getPlotArea().getWidth());
        barWidth -= pg;

        Float newBarWidth = new Float(barWidth + cumulativeWidth);
        Float cumWidth = new Float(cumulativeWidth);

        if (newBarWidth.intValue() == cumWidth.intValue())
        {
          barWidth = 0;
        }
      }
    }
    else if (value < 0 && barX + barWidth < series.getPlotArea().getX())
    {
      barWidth = series.getPlotArea().getX() - (barX + barWidth) + barWidth;
      Float newBarWidth = new Float(barWidth + cumulativeWidth);
      Float cumWidth = new Float(cumulativeWidth);

      if (newBarWidth.intValue() == cumWidth.intValue())
      {
        barWidth = 0;
      }
    }
  }

  /// <summary>
  /// Positions this Stacked100PercentBarValue bar in the PlotArea
  /// </summary>
  private void positionBar(int index, float heightOffset)
  {
    barX = series.getPlotArea().getX();
    if (series.getXAxis().getMinimum() > 0 && !series.getPlotArea().getClipToPlotArea())
    {
      //Reposition on chart
      barX -= (series.getXAxis().getLength() * series.getXAxis().getMinimum()) / series.getXAxis().getRange();
    }
    else
    {
      barX += series.getXAxis().getLength() * series.getXAxis().getOriginRatio();
    }
    // Position on the Y axis
    barY = series.getPlotArea().getY() + series.getPlotArea().getHeight() - (barHeight * index + heightOffset + getOffset());
  }

  /// <summary>
  /// Position + Layout this Stacked100PercentBarValue bar relative to
  /// the left axis and bottom axis of the plot area
  /// </summary>
  private void layoutBar(int index, int seriesCount)
  {
    barHeight = series.getYAxis().getUnitLength();
    //place one blank slot on top and bottom
    float barInterval = barHeight / ((float)seriesCount + 1.5f);
    //interval starts after one-half of blank slot and counts 1.5 blank for each passed slot
    float placeOnY = index == 0 ? 0.75f * barInterval : 0.75f * barInterval + barInterval * 1.5f * (float)index;
    //now one-half blank between bars
    barHeight -= 1.5f * barInterval;
    positionBar(index, placeOnY);
  }

  /// <summary>
  /// Draws the bar
  /// </summary>
  private void drawBar(PageWriter pw, Stacked100PercentBarValue previousValue, int seriesCount, int index, int count, int totalValue)
  {
    // Determine Bar Height and Y position relative to axis
    barHeight /= (float)index;

    if (previousValue != null)
    {
      if (series.getXAxis().getMinimum() < 0 && series.getXAxis().getMaximum() < 0 && series.getPlotArea().getClipToPlotArea())
      {
        adjustNegativeWidth(previousValue, totalValue);
      }

      barX += previousValue.getSegmentEnd();
      // Clip the width to the width of the PlotArea if necessary for stacked graphs
      if (series.getPlotArea().getClipToPlotArea())
      {
        clipWidth(previousValue.getSegmentEnd());
      }
    }
    else
    {
      if (series.getXAxis().getMinimum() < 0 && series.getXAxis().getMaximum() < 0 && series.getPlotArea().getClipToPlotArea())
      {
        adjustNegativeWidth(previousValue, totalValue);
      }

      // Clip the width to the width of the PlotArea if necessary for 100% graphs
      if (series.getPlotArea().getClipToPlotArea())
      {
        clipWidth(0);
      }
    }
    segmentEnd = barWidth;
    barY -= barHeight + seriesCount * barHeight;

    if (barWidth != 0)
    {
      // Generate the PDF for the series
      if (color == null)
      {
        color = series.getColor();
      }
      pw.setFillColor(color);

      // Draw the bar
      pw.write_re(barX, barY, barWidth, barHeight);
      pw.write_f();
    }

    if (previousValue != null)
    {
      segmentEnd += previousValue.getSegmentEnd();
    }
  }

  /// <summary>
  /// Compute bar width
  /// </summary>
  private void computeWidth(Stacked100PercentBarValue previousValue, int index)
  {
    // Start from the raw value; it is converted to pixels below
    barWidth = value;
    float previousPix = 0;
    // Handle positive position negative values
    if (series.getXAxis().getMinimum() > 0 && index == 0 && series.getPlotArea().getClipToPlotArea())
    {
      if (value > series.getXAxis().getMinimum())
      {
        barWidth -= series.getXAxis().getMinimum();
        barWidth = (barWidth * series.getXAxis().getLength()) / series.getXAxis().getRange();
      }
      else
      {
        barWidth = 0;
      }
      cumulativeValue = value;
    }
    else if (series.getXAxis().getMinimum() > 0 && index > 0 && series.getPlotArea().getClipToPlotArea())
    {
      if (previousValue != null)
      {
        previousPix = previousValue.getCumulativeValue();
      }
      if (series.getXAxis().getMinimum() >= previousPix)
      {
        // Perform logic to adjust the width as necessary negative value clipping
        barWidth -= series.getXAxis().getMinimum() - previousPix;
        if (barWidth > 0)
        {
          barWidth = (barWidth * series.getXAxis().getLength()) / series.getXAxis().getRange();
        }
        else
        {
          barWidth = 0;
        }
      }
      else
      {
        // Convert BarWidth
        barWidth = (barWidth * series.getXAxis().getLength()) / series.getXAxis().getRange();
      }
      cumulativeValue = previousPix + value;
    }
    else
    {
      // Convert width
      barWidth = (barWidth * series.getXAxis().getLength()) / series.getXAxis().getRange();
    }
  }

  /// <summary>
  /// Computes the bar width from the value's share of the total
  /// </summary>
  private void computePercentWidth(Stacked100PercentBarValue previousValue, int index, float total)
  {
    // Compute the width without offset
    float pixelOffset = 0.0f;

    // If front clipping we need to handle any position value needing clipping
    if (series.getXAxis().getMinimum() > 0 && series.getPlotArea().getClipToPlotArea())
    {
      pixelOffset = (series.getXAxis().getLength() * (series.getXAxis().getMinimum() / (series.getXAxis().getRange())));
    }
    barWidth = (series.getXAxis().getLength() * 100.0f / series.getXAxis().getRange()) * (value / total);
    percentValue = Math.abs(value) / total;

    float previousPix = 0.0f;
    // Handle positive position negative values
    if (series.getXAxis().getMinimum() > 0 && index == 0 && series.getPlotArea().getClipToPlotArea())
    {
      cumulativeValue = barWidth;
      if (pixelOffset > barWidth)
      {
        barWidth = 0;
      }
      else
      {
        barWidth -= pixelOffset;
        if (barWidth < 0.1f)
        {
          barWidth = 0;
        }
      }
    }
    else if (series.getXAxis().getMinimum() > 0 && index > 0 && series.getPlotArea().getClipToPlotArea())
    {
      if (previousValue != null)
      {
        previousPix = previousValue.getCumulativeValue();
      }
      if (pixelOffset >= previousPix)
      {
        cumulativeValue = barWidth + previousPix;
        if (pixelOffset - previousPix > barWidth)
        {
          barWidth = 0;
        }
        else
        {
          barWidth -= pixelOffset - previousPix;
          if (barWidth < 0.1f)
          {
            barWidth = 0;
          }
        }
      }
      else
      {
        cumulativeValue = barWidth + previousPix;
      }
    }
  }

  /// <summary>
  /// Adjusts widths for negative values when the whole axis range is negative
  /// </summary>
  private void adjustNegativeWidth(Stacked100PercentBarValue previousValue, int index)
  {
    // Position the Bar back on the Chart
    barX += (series.getXAxis().getMaximum() * series.getXAxis().getLength()) / series.getXAxis().getRange();

    // Determine the pixel offset for negative clipping
    float unClippedAmount = (series.getXAxis().getMaximum() * series.getXAxis().getLength()) / series.getXAxis().getRange();

    // Handle position values that need clipping
    if (index == 0)
    {
      cumulativeValue = barWidth;

      if (barWidth < unClippedAmount)
      {
        barWidth -= unClippedAmount;
      }
      else
      {
        barWidth = 0;
      }
    }
    else if (index > 0)
    {
      if (previousValue != null)
      {
        float previousPix = previousValue.getCumulativeValue();
        cumulativeValue = previousValue.getCumulativeValue() + barWidth;

        // Now that we have the previous pixel width we need to see what happens
        if (previousValue.getBarWidth() == 0 && previousPix + barWidth < unClippedAmount)
        {
          barWidth = previousPix + barWidth - unClippedAmount;
        }
        else if (previousValue.getBarWidth() == 0
            && previousPix + barWidth > unClippedAmount)
        {
          barWidth = 0;
        }
      }
      else
      {
        cumulativeValue = barWidth;
        if (barWidth < unClippedAmount)
        {
          barWidth -= unClippedAmount;
        }
        else
        {
          barWidth = 0;
        }
      }
    }
    // Handle situation where the float value is in a position such that its barWidth will be < small pixel width
    if (barWidth > -0.1f)
    {
      barWidth = 0;
    }
  }

  private float getOffset()
  {
    return series.getYAxis().getStartOffset() * series.getYAxis().getUnitLength() - series.getYAxis().getUnitLength() / 2;
  }

  /// <summary>
  /// Gets a reference to the series this value is associated with
  /// </summary>
  Stacked100PercentBarSeriesElement getSeries()
  {
    return series;
  }

  /// <summary>
  /// Sets the index of this value in the series
  /// </summary>
  void setIndex(int index)
  {
    this.index = index;
  }

  /// <summary>
  /// Draws the outline of the bar
  /// </summary>
  void drawOutline(PageWriter pw)
  {
    if (value >= 0)
    {
      pw.write_re(barX + series.getBorderWidth() / 2, barY + series.getBorderWidth() / 2, barWidth - series.getBorderWidth(), barHeight - series.getBorderWidth());
      pw.write_S();
    }
    else
    {
      pw.write_re(barX - series.getBorderWidth() / 2, barY + series.getBorderWidth() / 2, barWidth + (series.getBorderWidth()), barHeight - series.getBorderWidth());
      pw.write_S();
    }
  }

  /// <summary>
  /// Draws the data label of the bar
  /// </summary>
  void drawDataLabel(PageWriter pw, int seriesIndex)
  {
    if (dataLabel == null && series.getDataLabel() != null)
    {
      dataLabel = series.getDataLabel();
    }

    if (dataLabel != null)
    {
      StringBuffer finalBuffer = new StringBuffer();
      // Add the prefix
      finalBuffer.append(dataLabel.getPrefix());

      if (dataLabel.getShowValue())
      {
        DecimalFormat df = new DecimalFormat(series.getValueFormat());
        finalBuffer.append(df.format(value));
      }
      if (dataLabel.getShowPercentage())
      {
        if (dataLabel.getShowValue())
        {
          finalBuffer.append(dataLabel.getSeperator());
        }
        int percentIndex = series.getPercentageFormat().indexOf('%');
        if (percentIndex != -1)
        {
          // already have percent ex. 40.00%
          DecimalFormat df = new DecimalFormat(series.getPercentageFormat());
          finalBuffer.append(df.format(percentValue));
        }
        else
        {
          DecimalFormat df = new DecimalFormat(series.getPercentageFormat());
          finalBuffer.append(df.format(percentValue * 100));
        }
      }
      if (dataLabel.getShowPosition())
      {
        if (dataLabel.getShowValue() || dataLabel.getShowPercentage())
        {
          finalBuffer.append(dataLabel.getSeperator());
        }
        finalBuffer.append(new StringBuffer().append(" ").append(series.getYAxis().getLabels().getLabel(seriesIndex)).toString());
      }
      if (dataLabel.getShowSeries())
      {
        if (dataLabel.getShowPosition()
            || dataLabel.getShowValue()
            || dataLabel.getShowPercentage())
        {
          finalBuffer.append(dataLabel.getSeperator());
        }
        finalBuffer.append(new StringBuffer().append(" ").append(series.getName()).toString());
      }
      // Add the suffix
      finalBuffer.append(dataLabel.getSuffix());
      dataLabel.prepare(series.getPlotArea().getChart());
      DataLabelLocation location = dataLabel.getLocation();
      if (location == DataLabelLocation.DEFAULT)
      {
        location = DataLabelLocation.MIDDLE;
      }

      float xloc = barX + barWidth;
      float yloc = barY + barHeight / 2;
      switch (location.getValue())
      {
        case 1:
          xloc -= barWidth / 2;
          break;
        case 2:
          xloc -= barWidth;
          break;
      }
      dataLabel.draw(pw, xloc, yloc, finalBuffer.toString(), true, true);
    }
  }

  /// <summary>
  /// Renders the bar in the PlotArea
  /// </summary>
  void render(PageWriter pw, Stacked100PercentBarValue previousValue, int seriesCount, int index, int count, int totalValue, float total)
  {
    computePercentWidth(previousValue, totalValue, total);
    layoutBar(seriesCount, count);
    drawBar(pw, previousValue, index, count, seriesCount, totalValue);
  }

  /// <summary>
  /// Sets a reference to the series this value is associated with
  /// </summary>
  void setSeries(Stacked100PercentBarSeriesElement series)
  {
    this.series = series;
  }

  /// <summary>
  /// Gets the bar width
  /// </summary>
  float getBarWidth()
  {
    return barWidth;
  }

  /// <summary>
  /// Gets the index
  /// </summary>
  int getIndex()
  {
    return index;
  }

  /// <summary>
  /// Gets the cumulative value
  /// </summary>
  float getCumulativeValue()
  {
    return cumulativeValue;
  }

  /// <summary>
  /// Gets the segment end
  /// </summary>
  float getSegmentEnd()
  {
    return segmentEnd;
  }

  /// <summary>
  /// Gets the color of this value
  /// </summary>
  public Color getColor()
  {
    return color;
  }

  /// <summary>
  /// Sets the color of this value
  /// </summary>
  public void setColor(Color value)
  {
    color = value;
  }

  /// <summary>
  /// Gets datalabel
  /// </summary>
  public BarColumnPercentageDataLabel getDataLabel()
  {
    return dataLabel;
  }

  /// <summary>
  /// Sets the data label
  /// </summary>
  public void setDataLabel(BarColumnPercentageDataLabel value)
  {
    dataLabel = value;
  }

  /// <summary>
  /// Gets the value
  /// </summary>
  public float getValue()
  {
    return value;
  }
}
