/*
 * Holds one layer of a stacked bar series, its value list, border width and color and an optional
 * data label, and forwards bar and value drawing to the value list. setValues must be called
 * before drawing, since both draw methods use the value list directly.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedBarValueList;

public abstract class StackedBarSeriesElement extends StackedSeriesElement
{
  private StackedBarValueList values;
  private BarColumnValuePositionDataLabel dataLabel;
  private float borderWidth = 1.0f;
  private Color borderColor;

  StackedBarSeriesElement(String name, Color color, float borderWidth,
      Color borderColor, Legend legend)
  {
    super(name, color, legend);
    this.borderWidth = borderWidth;
    this.borderColor = borderColor;
  }

  void drawValues(PageWriter pageWriter)
  {
    values.drawValues(pageWriter);
  }

  /**
   * StackedBarSeries passes every element of the series, this element's position among them, the
   * series bar index and the stack-group count, so the value list can place this layer relative to
   * the others.
   */
  void drawBars(PageWriter pageWriter, StackedBarSeriesElement[] seriesElements,
      int seriesElementIndex, int index, int maxStackGroups)
  {
    values.drawBars(pageWriter,
        seriesElements,
        seriesElementIndex,
        index,
        maxStackGroups);
  }

  void setValues(StackedBarValueList values)
  {
    this.values = values;
  }

  public StackedBarValueList getValues()
  {
    return values;
  }

  public Color getBorderColor()
  {
    return borderColor;
  }

  public float getBorderWidth()
  {
    return borderWidth;
  }

  public BarColumnValuePositionDataLabel getDataLabel()
  {
    return dataLabel;
  }

  public void setBorderColor(Color borderColor)
  {
    this.borderColor = borderColor;
  }

  public void setBorderWidth(float borderWidth)
  {
    this.borderWidth = borderWidth;
  }

  public void setDataLabel(BarColumnValuePositionDataLabel dataLabel)
  {
    this.dataLabel = dataLabel;
  }
}
