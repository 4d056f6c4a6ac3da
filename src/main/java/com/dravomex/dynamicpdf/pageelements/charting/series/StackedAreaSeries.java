/*
 * Draws a stacked area chart series and computes its value-axis bounds. Each pass over the
 * elements first refreshes each non-empty value list (updateValueArray then computePoints) and
 * takes the largest point count, and per-point totals are then built from those lists. drawSeries
 * fills each area against the nearest earlier non-empty element and then draws every marker, while
 * drawValues draws labels in a separate pass. calculateMinStack and calculateMaxStack walk the
 * running sum of stacked values at each point and hand the extreme partial sum to the base class.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

public abstract class StackedAreaSeries extends StackedSeries
{
  private float[] stackedTotals;

  StackedAreaSeries(XAxis xAxis, YAxis yAxis)
  {
    super(xAxis, yAxis, false);
    super.setDrawBehindAxis(true);
  }

  @Override
  public void drawSeries(PageWriter pageWriter)
  {
    // First pass: refresh each non-empty value list so its points and point count are current
    // before the totals are summed; empty lists are not refreshed but still report a point count.
    int max = 0;
    for (int i = 0; i < getElements().size(); i++)
    {
      StackedAreaSeriesElement currentSE
          = ((StackedAreaSeriesElement)getElements().get(i));
      if (currentSE.getValues().size() > 0)
      {
        currentSE.getValues().updateValueArray();
        currentSE.getValues().computePoints();
      }
      if (currentSE.getValues().getPointCount() > max)
      {
        max = currentSE.getValues().getPointCount();
      }
    }
    // One total per point index, shared by every element's drawStackedArea call below.
    float[] totals = sumStackedValues(max);
    for (int i2 = 0; i2 < getElements().size(); i2++)
    {
      StackedAreaSeriesElement currentEl
          = ((StackedAreaSeriesElement)getElements().get(i2));
      // prevEl stays null for the first element.
      StackedAreaSeriesElement prevEl = null;
      if (i2 != 0)
      {
        prevEl = ((StackedAreaSeriesElement)getElements().get(i2 - 1));
        // step back to the nearest earlier element that has values
        int j = 2;
        // Example: at i2 = 3 with element 2 empty and element 1 non-empty, j = 2 selects element
        // 1; if all earlier elements are empty the loop stops once i2 - j is negative, leaving
        // element 0 as prevEl.
        while (prevEl.getValues().size() <= 0 && i2 - j >= 0)
        {
          prevEl = ((StackedAreaSeriesElement)getElements().get(i2 - j));
          j++;
        }
      }
      currentEl.drawStackedArea(pageWriter,
          prevEl,
          totals,
          i2,
          getElements());
    }
    // Markers are drawn only after every area is filled, so later fills do not paint over earlier
    // markers.
    drawAreas(pageWriter);
  }

  /**
   * Returns, for each point index below max, the sum of the absolute stacked values of all
   * non-empty elements; for example 3, -2 and 5 at one index give 10. A max of zero yields an
   * empty array.
   */
  float[] sumStackedValues(int max)
  {
    float[] values = new float[max];
    for (int yIndex = 0; yIndex < max; yIndex++)
    {
      float runningTotal = 0.0F;
      for (int i3 = 0; i3 < getElements().size(); i3++)
      {
        StackedAreaSeriesElement currentSE
            = ((StackedAreaSeriesElement)getElements().get(i3));
        if (currentSE.getValues().size() > 0)
        {
          // negative values are added by their magnitude
          if (currentSE.getValues().getStackedValue(yIndex) < 0.0F)
          {
            runningTotal
                += (currentSE.getValues().getStackedValue(yIndex) * -1.0F);
          }
          else
          {
            runningTotal += currentSE.getValues().getStackedValue(yIndex);
          }
        }
      }
      values[yIndex] = runningTotal;
    }
    return values;
  }

  @Override
  public void drawValues(PageWriter pageWriter)
  {
    // Point counts are read here without refreshing the lists; the totals use the same
    // absolute-value summation as drawSeries.
    int maxPoints = 0;
    for (int i = 0; i < getElements().size(); i++)
    {
      StackedAreaSeriesElement currentEl
          = ((StackedAreaSeriesElement)getElements().get(i));
      if (currentEl.getValues().getPointCount() > maxPoints)
      {
        maxPoints = currentEl.getValues().getPointCount();
      }
    }
    float[] totals = sumStackedValues(maxPoints);
    for (int i = 0; i < getElements().size(); i++)
    {
      StackedAreaSeriesElement currentEl
          = ((StackedAreaSeriesElement)getElements().get(i));
      // Labels are drawn only for elements that exist and hold values.
      if ((currentEl != null) && (currentEl.getValues().size() > 0))
      {
        currentEl.drawArea(pageWriter, totals);
      }
    }
  }

  void drawAreas(PageWriter pageWriter)
  {
    for (int i = 0; i < getElements().size(); i++)
    {
      StackedAreaSeriesElement currentEl
          = ((StackedAreaSeriesElement)getElements().get(i));
      if (currentEl.getValues().size() > 0)
      {
        currentEl.getValues().drawMarkers(currentEl.getPlotArea(), pageWriter);
      }
    }
  }

  @Override
  public float getMaxBound()
  {
    float max = 0.0F;
    for (int i = 0; i < getElements().size(); i++)
    {
      if (getElements().get(i) instanceof StackedAreaSeriesElement)
      {
        ((StackedAreaSeriesElement)getElements().get(i)).getValues()
            .updateValueArray();
        if (max < ((StackedAreaSeriesElement)getElements().get(i))
            .getValues().getPointCount())
        {
          max = ((StackedAreaSeriesElement)getElements().get(i))
              .getValues().getPointCount();
        }
      }
    }
    return max;
  }

  @Override
  public void calculateMinStack()
  {
    // getMaxPointCount also refreshes each non-empty element's values and points before the sums
    // below.
    int maxPoints = getMaxPointCount();
    float[] totals = new float[maxPoints];
    for (int i4 = 0; i4 < maxPoints; i4++)
    {
      // totalMin starts at zero, so each point's result is never positive. Example: stacked values
      // 3, -5, 1 give running sums 3, -2, -1 and a minimum of -2.
      float runningTotal = 0.0F;
      float totalMin = 0.0F;
      for (int i = 0; i < getElements().size(); i++)
      {
        runningTotal += ((StackedAreaSeriesElement)getElements().get(i))
            .getValues().getStackedValue(i4);
        if (runningTotal < totalMin)
        {
          totalMin = runningTotal;
        }
      }
      totals[i4] = totalMin;
    }
    // Sorting puts the lowest per-point minimum first; with no points, no minimum is reported.
    if (maxPoints > 0)
    {
      Arrays.sort(totals);
      super.updateMin(totals[0]);
    }
  }

  @Override
  public void calculateMaxStack()
  {
    int maxPoints = getMaxPointCount();
    float[] totals = new float[maxPoints];
    for (int j2 = 0; j2 < maxPoints; j2++)
    {
      float runningTotal = 0.0F;
      // Same walk as calculateMinStack, keeping the highest partial sum from zero: values 3, -5, 1
      // give 3, so the result is never negative.
      float totalMax = 0.0F;
      for (int i = 0; i < getElements().size(); i++)
      {
        runningTotal += ((StackedAreaSeriesElement)getElements().get(i))
            .getValues().getStackedValue(j2);
        if (runningTotal > totalMax)
        {
          totalMax = runningTotal;
        }
      }
      totals[j2] = totalMax;
    }
    if (maxPoints > 0)
    {
      Arrays.sort(totals);
      super.updateMax(totals[maxPoints - 1]);
    }
  }

  /**
   * Largest point count over all elements, after refreshing each non-empty value list the same way
   * drawSeries does.
   */
  int getMaxPointCount()
  {
    int i3 = 0;
    for (int i2 = 0; i2 < getElements().size(); i2++)
    {
      StackedAreaSeriesElement currentSE
          = ((StackedAreaSeriesElement)getElements().get(i2));
      if (currentSE.getValues().size() > 0)
      {
        currentSE.getValues().updateValueArray();
        currentSE.getValues().computePoints();
      }
      if (currentSE.getValues().getPointCount() > i3)
      {
        i3 = currentSE.getValues().getPointCount();
      }
    }
    return i3;
  }
}
