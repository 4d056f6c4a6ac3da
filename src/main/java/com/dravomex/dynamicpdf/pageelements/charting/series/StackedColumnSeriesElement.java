/*
 * Holds one layer of a stacked column series, keeping its value list, border width and color and
 * an optional data label, and forwards column and value drawing to that value list. setValues has
 * to run before drawing, since both draw methods call the value list without a null check.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedColumnValueList;

public class StackedColumnSeriesElement extends StackedSeriesElement
{
  private StackedColumnValueList values;
  private BarColumnValuePositionDataLabel dataLabel;
  private float borderWidth = 1.0f;
  private Color borderColor;

  StackedColumnSeriesElement(String name, Color color, float borderWidth,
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
   * StackedColumnSeries supplies the series' full element array, this element's index in it, the
   * series column index and the stack-group count, letting the value list position this layer
   * against the rest.
   */
  void drawColumns(PageWriter pageWriter,
      StackedColumnSeriesElement[] seriesElements, int seriesElementIndex,
      int index, int maxStackGroups)
  {
    values.drawColumns(pageWriter,
        seriesElements,
        seriesElementIndex,
        index,
        maxStackGroups);
  }

  void setValues(StackedColumnValueList values)
  {
    this.values = values;
  }

  public StackedColumnValueList getValues()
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
