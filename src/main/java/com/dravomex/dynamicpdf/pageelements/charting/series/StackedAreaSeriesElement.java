/*
 * Holds one layer of a stacked area chart, its value list, optional data label and marker, and
 * forwards area and label drawing to the value list with this element's plot area. setValues must
 * run before either draw method, since both dereference the value list.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedAreaValueList;

import java.util.ArrayList;

public abstract class StackedAreaSeriesElement extends StackedSeriesElement
{
  private StackedAreaValueList values;
  private ValuePositionDataLabel dataLabel;
  private Marker marker;

  StackedAreaSeriesElement(String name, Color color, Marker marker,
      Legend legend)
  {
    super(name, color, legend);
    this.marker = marker;
  }

  /**
   * StackedAreaSeries passes the per-point magnitude totals as prevValues, this element's position
   * in the series as pointIndex, and the nearest earlier non-empty element, or null for the first,
   * as prevElement.
   */
  void drawStackedArea(PageWriter pageWriter,
      StackedAreaSeriesElement prevElement, float[] prevValues, int pointIndex,
      ArrayList elements)
  {
    values.drawArea(pageWriter,
        super.getPlotArea(),
        prevElement,
        prevValues,
        pointIndex,
        elements);
  }

  void drawArea(PageWriter pageWriter, float[] stackedTotals)
  {
    values.drawLabels(pageWriter, stackedTotals);
  }

  void setValues(StackedAreaValueList values)
  {
    this.values = values;
  }

  public StackedAreaValueList getValues()
  {
    return values;
  }

  public ValuePositionDataLabel getDataLabel()
  {
    return dataLabel;
  }

  public Marker getMarker()
  {
    return marker;
  }

  public void setDataLabel(ValuePositionDataLabel dataLabel)
  {
    this.dataLabel = dataLabel;
  }

  public void setMarker(Marker marker)
  {
    this.marker = marker;
  }
}
