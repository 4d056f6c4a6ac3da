/*
 * Holds one band of a 100-percent stacked area chart: name, color and legend through the
 * superclass, plus a marker, an optional percentage data label and the value list that does the
 * drawing. Both drawing methods forward to the value list, so setValueList must be called before
 * either runs.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentAreaValueList;

import java.util.ArrayList;

public class Stacked100PercentAreaSeriesElement extends Stacked100PercentSeriesElement {
   private PercentageDataLabel dataLabel;
   private Stacked100PercentAreaValueList valueList;
   private Marker marker;

   /**
    * The data label is not a constructor argument; it stays null until setDataLabel is called.
    */
   Stacked100PercentAreaSeriesElement(String name, Color color, Marker marker, Legend legend) {
      super(name, color, legend);
      this.marker = marker;
   }

   /**
    * previous is null for the first element or may be an element with no values; the value list
    * receives it unchanged, along with this element's plot area.
    */
   void drawAreaSegment(PageWriter writer, Stacked100PercentAreaSeriesElement previous, float[] totals, int index, ArrayList elements) {
      this.valueList.draw(writer, super.getPlotArea(), previous, totals, index, elements);
   }

   /**
    * Draws only the value list's data labels, scaled by the per-position totals from the series.
    */
   void drawArea(PageWriter writer, float[] totals) {
      this.valueList.drawDataLabels(writer, totals);
   }

   public void setDataLabel(PercentageDataLabel dataLabel) {
      this.dataLabel = dataLabel;
   }

   void setValueList(Stacked100PercentAreaValueList valueList) {
      this.valueList = valueList;
   }

   public Marker getMarker() {
      return this.marker;
   }

   public PercentageDataLabel getDataLabel() {
      return this.dataLabel;
   }

   public void setMarker(Marker marker) {
      this.marker = marker;
   }

   public Stacked100PercentAreaValueList getValueList() {
      return this.valueList;
   }
}
