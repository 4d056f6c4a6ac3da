/*
 * Draws a 100-percent stacked bar series and works out its value-axis range. Each entry point
 * takes the elements as a typed array from getElements2, which also has every value list recompute
 * its values. It then works column by column over getMaxPercentStackColumns columns. Drawing sums
 * the magnitudes in each column so each element's bar can be scaled to its share of that total.
 * The range methods sum the negative or positive values per column, or the negative share in
 * percent.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

public class Stacked100PercentBarSeries extends Stacked100PercentSeries {
   /**
    * Position of this series among the plot area's stacked bar series, set through setIndex and
    * passed to each bar as seriesIndex.
    */
   private int index;

   Stacked100PercentBarSeries(XAxis xAxis, YAxis yAxis) {
      super(xAxis, yAxis);
      super.setDrawBehindAxis(true);
   }

   /**
    * Columns past the end of an element's values add nothing; a column holding 2, -3 and 5 totals
    * 10, and each element then draws its bar using its own index n in the array.
    */
   private void drawBars(PageWriter writer, Stacked100PercentBarSeriesElement[] elements, int seriesIndex, int seriesCount) {
      int flag = XYSeries.guardFlag;
      float[] totals = new float[this.getMaxPercentStackColumns()];
      int column = 0;
      if (flag != 0 || column < totals.length) {
         do {
            int n = 0;
            if (flag != 0 || n < elements.length) {
               do {
                  float[] values = elements[n].getValueList().getValues();
                  if (column < values.length) {
                     float total = totals[column];
                     totals[column] = Math.abs(values[column]) + total;
                  }

                  ++n;
               } while (n < elements.length);
            }

            ++column;
         } while (column < totals.length);
      }

      int n = 0;
      if (flag != 0 || n < elements.length) {
         do {
            elements[n].drawBar(writer, elements, n, seriesIndex, seriesCount, totals);
            ++n;
         } while (n < elements.length);
      }

   }

   /**
    * Copies the element list into a typed array and has each value list compute its values, so
    * every caller works from freshly computed values.
    */
   private Stacked100PercentBarSeriesElement[] getElements2() {
      Stacked100PercentBarSeriesElement[] elements = new Stacked100PercentBarSeriesElement[this.getElements().size()];
      int n = 0;
      if (XYSeries.guardFlag != 0 || n < this.getElements().size()) {
         do {
            elements[n] = (Stacked100PercentBarSeriesElement)this.getElements().get(n);
            elements[n].getValueList().computeValues();
            ++n;
         } while (n < this.getElements().size());
      }

      return elements;
   }

   void setIndex(int index) {
      this.index = index;
   }

   @Override
   public void draw(PageWriter writer) {
      Stacked100PercentBarSeriesElement[] elements = this.getElements2();
      int seriesCount;
      // Date-time series take their series count from the date-time stacked bar count; all other
      // series use the indexed count.
      if (this instanceof DateTime100PercentStackedBarSeries) {
         seriesCount = this.getPlotArea().getSeries().getDateTimeStackedBarCount();
         if (XYSeries.guardFlag != 0) {
            seriesCount = this.getPlotArea().getSeries().getIndexedStackedBarCount();
         }
      } else {
         seriesCount = this.getPlotArea().getSeries().getIndexedStackedBarCount();
      }

      this.drawBars(writer, elements, this.index, seriesCount);
   }

   @Override
   public void drawElements(PageWriter writer) {
      int n = 0;
      if (XYSeries.guardFlag != 0 || n < this.getElements().size()) {
         do {
            ((Stacked100PercentBarSeriesElement)this.getElements().get(n)).draw(writer);
            ++n;
         } while (n < this.getElements().size());
      }

   }

   @Override
   public void calculateMinStack() {
      int flag = XYSeries.guardFlag;
      Stacked100PercentBarSeriesElement[] elements = this.getElements2();
      int columnCount = this.getMaxPercentStackColumns();
      float[] sums = new float[columnCount];
      int column = 0;
      if (flag != 0 || column < columnCount) {
         do {
            int n = 0;
            if (flag != 0 || n < elements.length) {
               do {
                  float[] values = elements[n].getValueList().getValues();
                  if (column < values.length && values[column] < 0.0F) {
                     float sum = sums[column];
                     sums[column] = values[column] + sum;
                  }

                  ++n;
               } while (n < elements.length);
            }

            ++column;
         } while (column < columnCount);
      }

      if (columnCount > 0) {
         Arrays.sort(sums);
         updateMin(sums[0]);
      }

   }

   @Override
   public void calculateMaxStack() {
      int flag = XYSeries.guardFlag;
      Stacked100PercentBarSeriesElement[] elements = this.getElements2();
      int columnCount = this.getMaxPercentStackColumns();
      float[] sums = new float[columnCount];
      int column = 0;
      if (flag != 0 || column < columnCount) {
         do {
            int n = 0;
            if (flag != 0 || n < elements.length) {
               do {
                  float[] values = elements[n].getValueList().getValues();
                  if (column < values.length && values[column] > 0.0F) {
                     float sum = sums[column];
                     sums[column] = values[column] + sum;
                  }

                  ++n;
               } while (n < elements.length);
            }

            ++column;
         } while (column < columnCount);
      }

      if (columnCount > 0) {
         Arrays.sort(sums);
         updateMax(sums[columnCount - 1]);
      }

   }

   @Override
   public void calculatePercentRange() {
      int flag = XYSeries.guardFlag;
      Stacked100PercentBarSeriesElement[] elements = this.getElements2();
      int columnCount = this.getMaxPercentStackColumns();
      float[] totals = new float[columnCount];
      float[] negativeSums = new float[columnCount];
      int column = 0;
      if (flag != 0 || column < columnCount) {
         do {
            int n = 0;
            if (flag != 0 || n < elements.length) {
               do {
                  float[] values = elements[n].getValueList().getValues();
                  if (column < values.length) {
                     totals[column] += Math.abs(values[column]);
                     if (values[column] < 0.0F) {
                        float sum = negativeSums[column];
                        negativeSums[column] = values[column] + sum;
                     }
                  }

                  ++n;
               } while (n < elements.length);
            }

            // A column whose values are all 0 or absent gives 0 / 0, which is NaN, so the
            // comparison is false and nothing changes.
            if (negativeSums[column] / totals[column] * 100.0F < getMinValue()) {
               updateMin(negativeSums[column] / totals[column] * 100.0F);
            }

            ++column;
         } while (column < columnCount);
      }
   }
}
