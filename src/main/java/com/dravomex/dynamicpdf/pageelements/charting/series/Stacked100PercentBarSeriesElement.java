/*
 * Holds one band of a 100-percent stacked bar series: name, color and legend through the
 * superclass, plus a border width and color, an optional data label and the value list that draws
 * the bars. Both drawing methods forward to the value list, so setValueList must be called before
 * either runs.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnPercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentBarValueList;

public class Stacked100PercentBarSeriesElement extends Stacked100PercentSeriesElement {
   /**
    * The constructor overwrites this 1.0 with its own argument.
    */
   private float borderWidth = 1.0F;
   private BarColumnPercentageDataLabel dataLabel;
   private Stacked100PercentBarValueList valueList;
   private Color borderColor;

   /**
    * The data label is not a constructor argument and stays null until setDataLabel is called.
    */
   Stacked100PercentBarSeriesElement(String name, Color color, float borderWidth, Color borderColor, Legend legend) {
      super(name, color, legend);
      this.borderWidth = borderWidth;
      this.borderColor = borderColor;
   }

   void draw(PageWriter writer) {
      this.valueList.draw(writer);
   }

   /**
    * Passes the whole element array, this element's position in it, the series position and count,
    * and the per-column magnitude totals on to the value list.
    */
   void drawBar(PageWriter writer, Stacked100PercentBarSeriesElement[] elements, int elementIndex, int seriesIndex, int seriesCount, float[] totals) {
      this.valueList.drawBar(writer, elements, elementIndex, seriesIndex, seriesCount, totals);
   }

   void setValueList(Stacked100PercentBarValueList valueList) {
      this.valueList = valueList;
   }

   public Color getBorderColor() {
      return this.borderColor;
   }

   public float getBorderWidth() {
      return this.borderWidth;
   }

   public BarColumnPercentageDataLabel getDataLabel() {
      return this.dataLabel;
   }

   public void setBorderColor(Color borderColor) {
      this.borderColor = borderColor;
   }

   public void setBorderWidth(float borderWidth) {
      this.borderWidth = borderWidth;
   }

   public void setDataLabel(BarColumnPercentageDataLabel dataLabel) {
      this.dataLabel = dataLabel;
   }

   public Stacked100PercentBarValueList getValueList() {
      return this.valueList;
   }
}
