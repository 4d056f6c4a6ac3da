/*
 * Draws a stacked bar chart series and computes its value-axis bounds. Every path that calls
 * getBarElements gets the elements as a typed array with each value list prepared first.
 * drawSeries hands that whole array, the bar index given through setBarIndex and a stack-group
 * count from the plot area's series collection to each element in turn. Bounds are found by
 * summing negative and positive values separately for each stack column.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

public abstract class StackedBarSeries extends StackedSeries
{
  private int barIndex;

  StackedBarSeries(XAxis xAxis, YAxis yAxis)
  {
    super(xAxis, yAxis, false);
    super.setDrawBehindAxis(true);
  }

  /**
   * Calls prepareValues on each element's list, so the getValueArray reads in the bound
   * calculations see prepared data.
   */
  private StackedBarSeriesElement[] getBarElements()
  {
    StackedBarSeriesElement[] stackedBarSeriesElements
        = new StackedBarSeriesElement[getElements().size()];
    for (int i2 = 0; i2 < getElements().size(); i2++)
    {
      stackedBarSeriesElements[i2] = ((StackedBarSeriesElement)getElements()
          .get(i2));
      stackedBarSeriesElements[i2].getValues().prepareValues();
    }
    return stackedBarSeriesElements;
  }

  void setBarIndex(int index)
  {
    barIndex = index;
  }

  @Override
  public void drawSeries(PageWriter pageWriter)
  {
    StackedBarSeriesElement[] elements = getBarElements();
    int maxStackGroups;
    // Date-time and indexed stacked bars are counted separately, so the group count covers only
    // series of the same kind.
    if (this instanceof DateTimeStackedBarSeries)
    {
      maxStackGroups = getPlotArea().getSeries()
          .getDateTimeStackedBarCount();
    }
    else
    {
      maxStackGroups = getPlotArea().getSeries().getIndexedStackedBarCount();
    }
    for (int i2 = 0; i2 < elements.length; i2++)
    {
      elements[i2].drawBars(pageWriter,
          elements,
          i2,
          barIndex,
          maxStackGroups);
    }
  }

  @Override
  public void drawValues(PageWriter pageWriter)
  {
    for (int i = 0; i < getElements().size(); i++)
    {
      ((StackedBarSeriesElement)getElements().get(i))
          .drawValues(pageWriter);
    }
  }

  @Override
  public void calculateMinStack()
  {
    StackedBarSeriesElement[] stackedBarSeriesElements = getBarElements();
    int stackColumns = getMaxStackColumns();
    float[] minGroups = new float[stackColumns];
    for (int columnIndex = 0; columnIndex < stackColumns; columnIndex++)
    {
      for (int seriesIndex = 0;
          seriesIndex < stackedBarSeriesElements.length; seriesIndex++)
      {
        float[] values = stackedBarSeriesElements[seriesIndex].getValues()
            .getValueArray();

        // Only negatives go into a column's minimum, and columns past an element's array length
        // are skipped. Example: 4, -2 and -3 in one column give a minimum of -5 and a maximum of
        // 4.
        if (columnIndex < values.length && values[columnIndex] < 0.0F)
        {
          minGroups[columnIndex] += values[columnIndex];
        }
      }
    }
    // After sorting, the first entry is the lowest column sum; no columns means no update.
    if (stackColumns > 0)
    {
      Arrays.sort(minGroups);
      updateMin(minGroups[0]);
    }
  }

  @Override
  public void calculateMaxStack()
  {
    StackedBarSeriesElement[] stackedBarSeriesElements = getBarElements();
    int stackColumns = getMaxStackColumns();
    float[] maxGroups = new float[stackColumns];
    for (int columnIndex = 0; columnIndex < stackColumns; columnIndex++)
    {
      for (int seriesIndex = 0;
          seriesIndex < stackedBarSeriesElements.length; seriesIndex++)
      {
        float[] values = stackedBarSeriesElements[seriesIndex].getValues()
            .getValueArray();

        if (columnIndex < values.length && values[columnIndex] > 0.0F)
        {
          maxGroups[columnIndex] += values[columnIndex];
        }
      }
    }
    if (stackColumns > 0)
    {
      Arrays.sort(maxGroups);
      updateMax(maxGroups[stackColumns - 1]);
    }
  }
}
