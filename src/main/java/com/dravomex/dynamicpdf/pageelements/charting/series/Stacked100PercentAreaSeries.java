/*
 * Draws a 100-percent stacked area chart from a list of area elements, each holding a value list
 * of per-position values, and works out the value-axis range for it. Drawing first has every
 * non-empty value list compute its positions and plotted values. It then sums magnitudes per
 * position so each element's segment can be scaled against that total. Next it draws each
 * element's area against the nearest earlier non-empty element, and finally draws the markers. The
 * range methods call getMaxStackCount, which does the same position computation before they read
 * values, so they can run before draw.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

public abstract class Stacked100PercentAreaSeries extends Stacked100PercentSeries {
   private float[] cachedValues;
   /**
    * Area series start out drawn behind the axis, and the constructor is package-private, so only
    * code in this package creates them.
    */
   Stacked100PercentAreaSeries(XAxis xAxis, YAxis yAxis) {
      super(xAxis, yAxis);
      super.setDrawBehindAxis(true);
   }

   @Override
   public void draw(PageWriter pageWriter) {
      int flag = XYSeries.guardFlag;
      int n = 0;
      int positionCount = 0;
      // First pass: every non-empty value list computes its positions and plotted values, and
      // positionCount ends as the largest position count; with no elements it stays 0 and the
      // totals array is empty.
      if (flag != 0 || n < this.getElements().size()) {
         do {
            Stacked100PercentAreaSeriesElement element = (Stacked100PercentAreaSeriesElement)this.getElements().get(n);
            if (element.getValueList().size() > 0) {
               element.getValueList().computePositions();
               element.getValueList().buildPlottedValues();
            }

            if (element.getValueList().getPositionCount() > positionCount) {
               positionCount = element.getValueList().getPositionCount();
            }

            ++n;
         } while (n < this.getElements().size());
      }

      // Totals are taken after the first pass so every value list has positions to read; values 3,
      // -5 and 1 at one position give a total of 9.
      float[] totals = this.getStackedTotals(positionCount);
      int index = 0;
      if (flag != 0 || index < this.getElements().size()) {
         do {
            Stacked100PercentAreaSeriesElement element = (Stacked100PercentAreaSeriesElement)this.getElements().get(index);
            // The first element has nothing below it, so previous is null only for index 0.
            Stacked100PercentAreaSeriesElement previous = null;
            if (index != 0) {
               previous = (Stacked100PercentAreaSeriesElement)this.getElements().get(index - 1);
               // back is how far behind to look next, starting at two since index - 1 was already
               // tried.
               int back = 2;
               // walk back to the nearest earlier element that has values
               if (flag != 0 || previous.getValueList().size() == 0) {
                  do {
                     // If every earlier element is empty, the walk stops at index 0 and previous
                     // is that empty element, not null; for index 3 with elements 0 to 2 empty it
                     // tries 2, 1 and 0 and then breaks.
                     if (index - back < 0) {
                        break;
                     }

                     previous = (Stacked100PercentAreaSeriesElement)this.getElements().get(index - back);
                     ++back;
                  } while (previous.getValueList().size() == 0);
               }
            }

            // Each segment gets the shared totals, its own index and the full element list, so the
            // value list can scale its share against the position total and the band below.
            element.drawAreaSegment(pageWriter, previous, totals, index, this.getElements());
            ++index;
         } while (index < this.getElements().size());
      }

      // Markers are drawn after every area so that no later area paints over them.
      this.drawLines(pageWriter);
   }

   /**
    * Returns, for each position from 0 to count - 1, the sum of the magnitudes of every non-empty
    * element's value there, the denominator a 100-percent stack scales by. Empty elements are
    * skipped, and count 0 gives an empty array.
    */
   public float[] getStackedTotals(int count) {
      int flag = XYSeries.guardFlag;
      float[] totals = new float[count];
      int position = 0;
      if (flag != 0 || position < count) {
         do {
            float total = 0.0F;
            int index = 0;
            if (flag != 0 || index < this.getElements().size()) {
               do {
                  Stacked100PercentAreaSeriesElement element = (Stacked100PercentAreaSeriesElement)this.getElements().get(index);
                  if (element.getValueList().size() > 0) {
                     float value;
                     // Negative values are negated so they add to the total by size instead of
                     // cancelling positive ones.
                     if (element.getValueList().getPositionValue(position) < 0.0F) {
                        value = element.getValueList().getPositionValue(position) * -1.0F;
                        if (flag != 0) {
                           value = element.getValueList().getPositionValue(position);
                        }
                     } else {
                        value = element.getValueList().getPositionValue(position);
                     }

                     total += value;
                  }

                  ++index;
               } while (index < this.getElements().size());
            }

            totals[position] = total;
            ++position;
         } while (position < count);
      }

      return totals;
   }

   @Override
   public void drawElements(PageWriter pageWriter) {
      int index = 0;
      int flag = XYSeries.guardFlag;
      int positionCount = 0;
      int n = 0;
      if (flag != 0 || n < this.getElements().size()) {
         do {
            Stacked100PercentAreaSeriesElement element = (Stacked100PercentAreaSeriesElement)this.getElements().get(n);
            if (element.getValueList().getPositionCount() > positionCount) {
               positionCount = element.getValueList().getPositionCount();
            }

            ++n;
         } while (n < this.getElements().size());
      }

      float[] totals = this.getStackedTotals(positionCount);
      if (flag != 0 || index < this.getElements().size()) {
         do {
            Stacked100PercentAreaSeriesElement element = (Stacked100PercentAreaSeriesElement)this.getElements().get(index);
            // Null and empty elements get no labels.
            if (element != null && element.getValueList().size() > 0) {
               element.drawArea(pageWriter, totals);
            }

            ++index;
         } while (index < this.getElements().size());
      }

   }

   /**
    * Draws each non-empty element's markers in that element's plot area, in list order.
    */
   public void drawLines(PageWriter pageWriter) {
      int index = 0;
      if (XYSeries.guardFlag != 0 || index < this.getElements().size()) {
         do {
            Stacked100PercentAreaSeriesElement element = (Stacked100PercentAreaSeriesElement)this.getElements().get(index);
            if (element.getValueList().size() > 0) {
               element.getValueList().drawMarkers(element.getPlotArea(), pageWriter);
            }

            ++index;
         } while (index < this.getElements().size());
      }

   }

   @Override
   public float getMaxBound() {
      float maxBound = 0.0F;
      int index = 0;
      if (XYSeries.guardFlag != 0 || index < this.getElements().size()) {
         do {
            if (this.getElements().get(index) instanceof Stacked100PercentAreaSeriesElement) {
               ((Stacked100PercentAreaSeriesElement)this.getElements().get(index)).getValueList().computePositions();
               if (maxBound < ((Stacked100PercentAreaSeriesElement)this.getElements().get(index)).getValueList().getPositionCount()) {
                  maxBound = ((Stacked100PercentAreaSeriesElement)this.getElements().get(index)).getValueList().getPositionCount();
               }
            }

            ++index;
         } while (index < this.getElements().size());
      }

      return maxBound;
   }

   @Override
   public void calculateMinStack() {
      int flag = XYSeries.guardFlag;
      int stackCount = this.getMaxStackCount();
      float[] minimums = new float[stackCount];
      int position = 0;
      if (flag != 0 || position < stackCount) {
         do {
            float sum = 0.0F;
            float minimum = 0.0F;
            int index = 0;
            if (flag != 0 || index < this.getElements().size()) {
               do {
                  sum = ((Stacked100PercentAreaSeriesElement)this.getElements().get(index)).getValueList().getPositionValue(position) + sum;
                  if (sum < minimum) {
                     minimum = sum;
                  }

                  ++index;
               } while (index < this.getElements().size());
            }

            minimums[position] = minimum;
            ++position;
         } while (position < stackCount);
      }

      if (stackCount > 0) {
         // After sorting, index 0 holds the lowest per-position minimum.
         Arrays.sort(minimums);
         super.updateMin(minimums[0]);
      }
   }

   @Override
   public void calculateMaxStack() {
      int flag = XYSeries.guardFlag;
      int stackCount = this.getMaxStackCount();
      float[] maximums = new float[stackCount];
      int position = 0;
      if (flag != 0 || position < stackCount) {
         do {
            float sum = 0.0F;
            float maximum = 0.0F;
            int index = 0;
            if (flag != 0 || index < this.getElements().size()) {
               do {
                  sum = ((Stacked100PercentAreaSeriesElement)this.getElements().get(index)).getValueList().getPositionValue(position) + sum;
                  if (sum > maximum) {
                     maximum = sum;
                  }

                  ++index;
               } while (index < this.getElements().size());
            }

            maximums[position] = maximum;
            ++position;
         } while (position < stackCount);
      }

      if (stackCount > 0) {
         Arrays.sort(maximums);
         super.updateMax(maximums[stackCount - 1]);
      }
   }

   @Override
   public void calculatePercentRange() {
      int flag = XYSeries.guardFlag;
      int stackCount = this.getMaxStackCount();
      float[] minimums = new float[stackCount];
      float[] maximums = new float[stackCount];
      int position = 0;
      if (flag != 0 || position < stackCount) {
         do {
            float maximum = 0.0F;
            float minimum = 0.0F;
            float sum = 0.0F;
            int index = 0;
            if (flag != 0 || index < this.getElements().size()) {
               do {
                  Stacked100PercentAreaSeriesElement element = (Stacked100PercentAreaSeriesElement)this.getElements().get(index);
                  // Negatives add their size, so maximum is the same magnitude total that
                  // getStackedTotals builds.
                  if (element.getValueList().getPositionValue(position) < 0.0F) {
                     maximum += element.getValueList().getPositionValue(position) * -1.0F;
                     if (flag != 0) {
                        maximum = element.getValueList().getPositionValue(position) + maximum;
                     }
                  } else {
                     maximum = element.getValueList().getPositionValue(position) + maximum;
                  }

                  sum = element.getValueList().getPositionValue(position) + sum;
                  if (sum < minimum) {
                     minimum = sum;
                  }

                  ++index;
               } while (index < this.getElements().size());
            }

            minimums[position] = minimum;
            maximums[position] = maximum;
            // When every value at a position is 0 both sums are 0, 0 / 0 gives NaN, the comparison
            // is false and that position is skipped.
            if (100.0F * (minimums[position] / maximums[position]) < super.getMinValue()) {
               super.updateMin(100.0F * (minimums[position] / maximums[position]));
            }

            ++position;
         } while (position < stackCount);
      }
   }

   /**
    * Runs the same position and plotted-value computation as the first pass of draw and returns
    * the largest position count, so the three range methods can read position values before
    * anything is drawn.
    */
   public int getMaxStackCount() {
      int index = 0;
      int maxCount = 0;
      if (XYSeries.guardFlag != 0 || index < this.getElements().size()) {
         do {
            Stacked100PercentAreaSeriesElement element = (Stacked100PercentAreaSeriesElement)this.getElements().get(index);
            if (element.getValueList().size() > 0) {
               element.getValueList().computePositions();
               element.getValueList().buildPlottedValues();
            }

            if (element.getValueList().getPositionCount() > maxCount) {
               maxCount = element.getValueList().getPositionCount();
            }

            ++index;
         } while (index < this.getElements().size());
      }

      return maxCount;
   }
}
