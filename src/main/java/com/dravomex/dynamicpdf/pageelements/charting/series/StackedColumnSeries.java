/*
 * Draws a stacked column chart series and works out its value-axis bounds. getColumnElements
 * prepares each element's value list and returns them as a typed array for both drawing and bound
 * calculation. drawSeries passes that array, the column index set by setBarIndex and a stack-group
 * count taken from the plot area's series collection to each element. The lowest and highest
 * bounds come from per-column sums of negative and positive values kept apart.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

public abstract class StackedColumnSeries extends StackedSeries
{
  private int barIndex;

  StackedColumnSeries(XAxis xAxis, YAxis yAxis)
  {
    super(xAxis, yAxis, false);
    super.setDrawBehindAxis(true);
  }

  /**
   * Each value list is prepared here, so later getValueArray reads use prepared values.
   */
  private StackedColumnSeriesElement[] getColumnElements()
  {
    StackedColumnSeriesElement[] stackedColumnSeriesElements
        = new StackedColumnSeriesElement[getElements().size()];
    for (int i2 = 0; i2 < getElements().size(); i2++)
    {
      stackedColumnSeriesElements[i2] = ((StackedColumnSeriesElement)getElements()
          .get(i2));
      stackedColumnSeriesElements[i2].getValues().prepareValues();
    }
    return stackedColumnSeriesElements;
  }

  void setBarIndex(int index)
  {
    barIndex = index;
  }

  @Override
  public void drawSeries(PageWriter pageWriter)
  {
    StackedColumnSeriesElement[] elements = getColumnElements();
    int maxStackGroups;
    // Date-time and indexed stacked columns are counted separately; the count for this series' own
    // kind is used.
    if (this instanceof DateTimeStackedColumnSeries)
    {
      maxStackGroups = getPlotArea().getSeries()
          .getDateTimeStackedColumnCount();
    }
    else
    {
      maxStackGroups = getPlotArea().getSeries()
          .getIndexedStackedColumnCount();
    }
    for (int i2 = 0; i2 < elements.length; i2++)
    {
      elements[i2].drawColumns(pageWriter,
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
      ((StackedColumnSeriesElement)getElements().get(i))
          .drawValues(pageWriter);
    }
  }

  @Override
  public void calculateMinStack()
  {
    StackedColumnSeriesElement[] stackedColumnSeriesElements
        = getColumnElements();
    int stackColumns = getMaxStackColumns();
    float[] minGroups = new float[stackColumns];
    for (int columnIndex = 0; columnIndex < stackColumns; columnIndex++)
    {
      for (int seriesIndex = 0;
          seriesIndex < stackedColumnSeriesElements.length; seriesIndex++)
      {
        float[] values = stackedColumnSeriesElements[seriesIndex].getValues()
            .getValueArray();

        // Columns beyond an element's array are skipped and only negatives are summed. Example: 2,
        // -1, 5 and -4 in one column give -5 here and 7 in calculateMaxStack.
        if (columnIndex < values.length && values[columnIndex] < 0.0F)
        {
          minGroups[columnIndex] += values[columnIndex];
        }
      }
    }
    if (stackColumns > 0)
    {
      // The smallest column sum lands first after sorting; with zero columns nothing is updated.
      Arrays.sort(minGroups);
      updateMin(minGroups[0]);
    }
  }

  @Override
  public void calculateMaxStack()
  {
    StackedColumnSeriesElement[] stackedColumnSeriesElements
        = getColumnElements();
    int stackColumns = getMaxStackColumns();
    float[] maxGroups = new float[stackColumns];
    for (int columnIndex = 0; columnIndex < stackColumns; columnIndex++)
    {
      for (int seriesIndex = 0;
          seriesIndex < stackedColumnSeriesElements.length; seriesIndex++)
      {
        float[] values = stackedColumnSeriesElements[seriesIndex].getValues()
            .getValueArray();

        if (columnIndex < values.length && values[columnIndex] > 0.0F)
        {
          maxGroups[columnIndex] += values[columnIndex];
        }
      }
    }
    if (stackColumns > 0)
    {
      // The largest positive column sum is last after sorting.
      Arrays.sort(maxGroups);
      updateMax(maxGroups[stackColumns - 1]);
    }
  }
}
