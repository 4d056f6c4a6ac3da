/*
 * Lays out and renders one slice of a pie chart: it works out the slice's share of the series
 * total, draws the wedge and its border as PDF path operators, builds the data label text, and
 * places the label and its leader line. Each layout or draw method takes the running start angle
 * in degrees, adds this slice's sweep (|value| / total × 360) and returns the new angle, so the
 * series can call it slice after slice around the pie. State passes between calls through fields:
 * drawSlice records midAngle and the shifted center, which drawDataLabel and drawLabelLeader read
 * later. layoutLabel records the label size and text, which the anchor, above and beside layouts
 * use to set labelX and labelY for drawLabelLeader. setSeries has to run first, because every
 * method reads the series' center, radius, bounds, formats and element total, and several branches
 * change with the static XYSeries.guardFlag.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabelPosition;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * The PieSeriesElement represents the data associated with a single slice on a
 * PieSeries. The PieSeriesElement contains the name, color, value and optional
 * data label, border color, border width and explode length of a particular
 * PieSeries slice.
 */

public class PieSeriesElement extends SeriesElement
{
   /**
    * Owning series, assigned through setSeries; it supplies the pie center, radius, plot bounds,
    * label formats and the total that turns value into an angle.
    */
   private PieSeries series;

   /**
    * Measured label size; layoutLabel sets it, and the anchor and above layouts read it to
    * right-align labels on the left side of the pie.
    */
   private float labelWidth = 0;
   private float labelHeight = 0;
   /**
    * Cached label text; drawLabelLeader builds it again only while it is still null.
    */
   private String labelText;
   /**
    * Slice bisector in radians, stored by drawSlice and used later to place the label and the
    * leader line.
    */
   private double midAngle;
   /**
    * Largest distance any sampled rim point of the slice extends past the series bounds, as worked
    * out by measureOverflow.
    */
   private float labelOverflow;
   /**
    * Y of the point on the rim at the slice bisector, set by layoutLabelAbove and
    * layoutLabelBeside.
    */
   private float anchorY = 0;
   /**
    * Slice apex after the explode shift, saved by drawSlice so drawDataLabel places labels around
    * the shifted wedge.
    */
   private float centerX;
   private float centerY;

   /**
    * When null, every label method takes the series' data label and stores it here, so later calls
    * keep using it.
    */
   private ScalarDataLabel dataLabel;

   private Color borderColor;
   private float border_width;
   private float value;
   /**
    * Distance the whole slice is pushed outward along its bisector; only values above zero have
    * any effect.
    */
   private float explodeLength;
   /**
    * Larger of the horizontal and vertical label overflow that layoutLabel computes; zero when the
    * label fits.
    */
   private float labelOffset;
   /**
    * Label position that drawLabelLeader draws at, written by the layout methods or by setLabelX
    * and setLabelY.
    */
   private float labelX;
   private float labelY;

   /**
    * Constructs a new PieSeriesElement with the specified value.
    * 
    * @param value The value of the PieSeriesElement.
    */
   public PieSeriesElement(float value)
   {
      this.value = value;
   }

   /**
    * Constructs a new PieSeriesElement with the specified value and
    * ScalarDataLabel.
    * 
    * @param value The value of the PieSeriesElement.
    * @param dataLabel The ScalarDataLabel for the PieSeriesElement.
    */
   public PieSeriesElement(float value, ScalarDataLabel dataLabel)
   {
      this.dataLabel = dataLabel;
      this.value = value;
   }

   /**
    * Constructs a new PieSeriesElement with the specified value and name.
    * 
    * @param value The value of the PieSeriesElement.
    * @param name The name of the PieSeriesElement.
    */
   public PieSeriesElement(float value, String name)
   {
      // Only the name reaches the superclass here; color and legend stay at whatever the
      // superclass holds by default.
      super.setName(name);
      this.value = value;
   }

   /**
    * Constructs a new PieSeriesElement with the specified value, name and
    * color.
    * 
    * @param value The value of the PieSeriesElement.
    * @param name The name of the PieSeriesElement.
    * @param color The color of the PieSeriesElement.
    */
   public PieSeriesElement(float value, String name, Color color)
   {
      super(name, color, null);
      this.value = value;
   }

   /**
    * Constructs a new PieSeriesElement with the specified value, name, color
    * and legend.
    * 
    * @param value The value of the PieSeriesElement.
    * @param name The name of the PieSeriesElement.
    * @param color The color of the PieSeriesElement.
    * @param legend The Legend for the PieSeriesElement.
    */
   public PieSeriesElement(float value, String name, Color color, Legend legend)
   {
      super(name, color, legend);
      this.value = value;
   }

   /**
    * Returns how far along the bisector a point must sit to be exactly centralFlagWidth from both
    * straight edges of the slice: a point at distance d lies d·sin(half angle) from each edge.
    * Example: width 2 on a 60° slice gives 2 / sin 30° = 4. A zero-degree slice divides by sin 0,
    * which gives infinity.
    */
   private double radiusFromChord(float centralFlagWidth, float sliceAngle)
   {

      double angleInRadians = sliceAngle * (Math.PI / 180);
      double tmp = angleInRadians / 2;
      return centralFlagWidth / Math.sin(tmp);

   }

   /**
    * Builds this slice's label, measures it, finds where it would sit for the series' label
    * position, and stores in labelOffset how far it would spill past the series bounds. It also
    * fills labelWidth, labelHeight and labelText for the later layout and leader steps.
    */
   float layoutLabel(float startAngle)
   {

      int cn = XYSeries.guardFlag;
      // Float division, so a zero total gives NaN or infinity instead of an exception; example:
      // |value| 25 of a total of 100 gives 90°.
      float sliceAngle = (Math.abs(this.value) / series.getElements().getTotalValue()) * 360;
      float cx = series.getXOffset();
      float cy = series.getYOffset();
      float r = series.getRadius();
      // Bisector in radians; example: start 90° with a 90° sweep gives 135°, about 2.356 rad.
      double sliceCenterAngle = ((sliceAngle / 2 + startAngle) * Math.PI) / 180;
      // The returned angle moves forward before the explode shift, so exploding a slice never
      // changes where the next slice begins.
      startAngle += sliceAngle;

      if (this.explodeLength > 0)
      {
         // Moves the center along the bisector so the label follows the exploded wedge.
         cx = (float) (cx + explodeLength * Math.cos(sliceCenterAngle));
         cy = (float) (cy + explodeLength * Math.sin(sliceCenterAngle));
      }

      if (this.dataLabel == null && series.getDataLabel() != null)
      {
         this.dataLabel = series.getDataLabel();
      }

      if (this.dataLabel != null)
      {
         // Pieces are joined in this order: prefix, value, percentage, element name, suffix; a
         // separator goes in only when an earlier piece is present, and the final trim removes the
         // leading spaces added before each piece.
         StringBuffer label = new StringBuffer();
         label.append(this.dataLabel.getPrefix());

         if (this.dataLabel.getShowValue())
         {
            DecimalFormat f = new DecimalFormat(series.getValueFormat());
            label.append(f.format(this.value));
         }

         if (this.dataLabel.getShowPercentage())
         {
            if (this.dataLabel.getShowValue())
            {
               label.append(this.dataLabel.getSeperator());
            }
            float pct;
            // A pattern that contains '%' makes DecimalFormat multiply by 100 on its own, so the
            // raw fraction is passed; any other pattern gets the fraction times 100. Example: 25
            // of 100 gives "25%" with "0%" and "25.0" with "0.0".
            boolean percentSign = series.getPercentageFormat().indexOf('%') != -1;

            if (percentSign)
            {
               pct = Math.abs(this.value) / series.getElements().getTotalValue();
               label.append(" ");
               label.append(new DecimalFormat(series.getPercentageFormat())
                     .format(pct));
            }
            if (!percentSign || cn != 0)
            {
               pct = (Math.abs(this.value) / series.getElements().getTotalValue()) * 100;
               label.append(" ");
               label.append(new DecimalFormat(series.getPercentageFormat())
                     .format(pct));
            }

         }

         if (this.dataLabel.getShowElement())
         {
            if (this.dataLabel.getShowValue()
                  || this.dataLabel.getShowPercentage())
            {
               label.append(this.dataLabel.getSeperator());
            }

            label.append(" ").append(this.getName().trim());
         }

         label.append(this.dataLabel.getSuffix());
         this.dataLabel.setChart(this.series.getPlotArea().getChart());
         String labelText = label.toString().trim();
         float textWidth = this.dataLabel.getFont().getTextWidth(labelText,
               this.dataLabel.getFontSize());
         // The measured width is passed as the line width and Float.MAX_VALUE as the height limit;
         // the height is read from the resulting lines.
         TextLineList textLines = this.dataLabel.getFont().getTextLines(
               labelText.toCharArray(), textWidth, Float.MAX_VALUE,
               this.dataLabel.getFontSize());
         float textHeight = textLines.getTextHeight();
         this.labelWidth = textWidth;
         this.labelHeight = textHeight;
         this.labelText = labelText;

         double labelX = 0;
         double labelY = 0;

         // With connectors, x snaps to r + 10 on the right or left of the center depending on
         // which side the bisector points to (cos 0 = 1, cos π = −1); only y follows the bisector.
         // Example: r 100, cx 200 gives 310 or 90.
         if (cn == 0 && this.series.getDataLabelPosition() == ScalarDataLabelPosition.OutsideWithConnectors)
         {
            if (cx + (r + 10) * Math.cos(sliceCenterAngle) > cx)
            {
               labelX = cx
                     + ((float) Math.cos(0) * (r + 10));
            }
            else
            {
               labelX = cx
                     + ((float) Math.cos(Math.PI) * (r + 10));
            }

            labelY = cy
                  + (r + 10) * Math.sin(sliceCenterAngle);
            
         }
         else if (cn == 0 && this.series.getDataLabelPosition() == ScalarDataLabelPosition.OUTSIDE)
         {
            // Outside labels start 3 units past the rim along the bisector.
            labelX = cx + Math.cos(sliceCenterAngle) * (3 + r);
            labelY = cy + Math.sin(sliceCenterAngle) * (3 + r);
         }
         else
         {
            // Any other case puts the label halfway along the radius.
            labelX = cx + Math.cos(sliceCenterAngle) * (r / 2);
            labelY = cy + Math.sin(sliceCenterAngle) * (r / 2);
            // A centered label extends half its width to each side
            textWidth /= 2;

         }

         float xOverflow = 0;
         float yOverflow = 0;

         // Labels right of the center are checked against the right edge of the series and the
         // others against its left edge. Example: labelX 310, width 50 and right edge 340 give an
         // x overflow of 20.
         if (labelX >= cx)
         {
            if (labelX + textWidth > (series.getX() + series
                  .getWidth()))
            {
               xOverflow = (float) (labelX + textWidth - (series.getX() + series
                     .getWidth()));
               if (cn != 0 && labelX - textWidth < series.getX())
               {
                  xOverflow = (float) (series.getX() - (labelX - textWidth));
               }
            }
         }
         else
         {
            if (labelX - textWidth < series.getX())
            {
               xOverflow = (float) (series.getX() - (labelX - textWidth));
            }
         }

         // For y at or below the center value, the text height is checked against series Y; above
         // it, the font size scaled by the bisector's sine is checked against the far edge.
         if (labelY <= cy)
         {
            if (labelY - textHeight < series.getY())
            {
               yOverflow = (float) (series.getY() - (labelY - textHeight));
               if (cn != 0
                     && (labelY + this.dataLabel.getFontSize()
                           * Math.sin(sliceCenterAngle)) > (series.getY() + series
                           .getHeight()))
               {
                  yOverflow = (float) ((labelY + this.dataLabel.getFontSize()
                        * Math.sin(sliceCenterAngle)) - (series
                        .getY() + series.getHeight()));
               }
            }
         }
         else
         {
            if ((labelY + this.dataLabel.getFontSize()
                  * Math.sin(sliceCenterAngle)) > (series.getY() + series
                  .getHeight()))
            {
               yOverflow = (float) ((labelY + this.dataLabel.getFontSize()
                     * Math.sin(sliceCenterAngle)) - (series
                     .getY() + series.getHeight()));
               
            }

         }

         this.labelOffset = (float) Math.max(xOverflow, yOverflow);
      }

      return startAngle;

   }

   /**
    * Sets only labelX. When the point r + 10 out along the bisector falls left of the center and
    * guardFlag is zero, the label is right-aligned so that it ends at xrt; in every other case it
    * starts at orx.
    */
   float layoutLabelAnchor(float startAngle, float xrt, float orx)
   {
      float sliceAngle = (float) (360 * (Math.abs(this.value) / series
            .getElements().getTotalValue()));
      float cx = series.getXOffset();
      float r = series.getRadius();
      double sliceCenterAngle = ((sliceAngle / 2 + startAngle) * Math.PI) / 180;
      startAngle += sliceAngle;

      if (explodeLength > 0)
      {
         // Only the x shift of the explode is needed, because this method never touches y.
         cx += explodeLength * (float) Math.cos(sliceCenterAngle);
      }

      float anchorX = (float) ((r + 10) * Math.cos(sliceCenterAngle) + cx);

      if (anchorX < cx && XYSeries.guardFlag == 0)
      {
         float lx = xrt - this.labelWidth;

         this.labelX = lx;
      }
      else
      {
         this.labelX = orx;
      }

      return startAngle;
   }

   /**
    * Draws the wedge: the border first, then the element color filled on top of it with its apex
    * and its arc ends pulled inward, so a strip of border color shows along all three sides. It
    * returns the end angle in degrees for the next slice.
    */
   float drawSlice(PageWriter writer, float startAngle)
   {

      int c = XYSeries.guardFlag;
      float sliceEnd = 0;
      float sliceAngle = (Math.abs(this.value) / series.getElements().getTotalValue()) * 360;
      float cx = series.getXOffset();
      float cy = series.getYOffset();
      float radius = series.getRadius();
      // Converts to degrees the angle that one border width covers at radius R − w, which is the
      // fill's radius. Example: w 2, R 102 gives asin(0.02) ≈ 1.15°. When w is more than half of R
      // the asin argument goes above 1 and the result is NaN; NaN fails every comparison below, so
      // the inner fill is skipped.
      double borderSliceAngle = Math
            .asin(border_width / (radius - border_width)) * 57.29577951308232;
      // Same measure for half the border width at the stroke's center radius R − w/2; the stroked
      // arc is trimmed by this much at each end.
      double borderArcAngle = Math.asin((border_width / 2)
            / (radius - (border_width / 2))) * 57.29577951308232;
      double sliceCenterAngle = ((sliceAngle / 2 + startAngle) * Math.PI) / 180;
      // Stored before the explode shift; it is an angle and does not depend on the center.
      midAngle = sliceCenterAngle;

      if (this.explodeLength > 0)
      {
         cx = (float) (cx + explodeLength * Math.cos(sliceCenterAngle));
         cy = (float) (cy + explodeLength * Math.sin(sliceCenterAngle));
      }

      this.centerX = cx;
      this.centerY = cy;

      // Apex of the filled slice, moved inward so the border stays visible
      double centerX2 = cx;
      double centerY2 = cy;

      // Apex of the border
      double centerX3 = cx;
      double centerY3 = cy;

      // Distance along the bisector that moves the stroked outline's apex so the half-width of the
      // stroke stays inside both straight edges. Example: w 4 on a 60° slice gives 2 / 0.5 = 4.
      final double fullSliceBorderRadius = radiusFromChord(
            border_width / 2, sliceAngle);
      // The border apex moves only when the trimmed arc still fits in the slice and the shift is
      // at most a fifth of the radius; otherwise it stays at the center.
      if (borderArcAngle <= sliceAngle / 2
            && fullSliceBorderRadius <= radius / 5)
      {
         centerX3 += Math.cos(sliceCenterAngle) * fullSliceBorderRadius;
         centerY3 += Math.sin(sliceCenterAngle) * fullSliceBorderRadius;
      }

      // Moves the fill apex inward by a full border width measured off each edge, leaving its
      // straight sides parallel to the slice's sides and one border width inside them.
      if (borderSliceAngle <= sliceAngle / 2)
      {
         final double steepSliceBorderRadius = radiusFromChord(
               border_width, sliceAngle);
         centerX2 += Math.cos(sliceCenterAngle) * steepSliceBorderRadius;
         centerY2 += Math.sin(sliceCenterAngle) * steepSliceBorderRadius;
      }

      writer.setGraphicsMode();

      // Slices over 90° are drawn as numSegments + 1 equal pieces, so each cubic curve from
      // drawArc covers only part of the sweep. Example: a 200° slice with a 1° trim gives
      // floor(198 / 90) = 2, which makes 3 pieces of about 66.7°.
      if (sliceAngle > 90)
      {
         boolean borderStroked = false;
         if (border_width > 0 && borderArcAngle <= sliceAngle / 2
               && fullSliceBorderRadius <= radius / 5)
         {
            int numSegments;
            float sliceStart;
            writer.setLineWidth(border_width);
            writer.setStrokeColor(borderColor);
            writer.setLineStyle(LineStyle.getSolid());
            writer.setLineCap(LineCap.BUTT);
            writer.setLineJoin(LineJoin.MITER);
            writer.setMiterLimit(2);
            double borderSliceEnd = sliceAngle - (2 * borderArcAngle);

            numSegments = (int) (borderSliceEnd / 90);
            if (numSegments == 0)
            {
               numSegments = 1;
            }
            sliceStart = startAngle;
            float segmentSliceAngle = sliceAngle / (numSegments + 1);

            // Piece 0 opens the path at the apex (see drawArc); with guardFlag zero, the first and
            // last pieces are shortened by borderArcAngle at the outer ends.
            for (int i = 0; i <= numSegments; i++)
            {
               sliceEnd = sliceStart + segmentSliceAngle;
               double arcStart;
               double arcEnd;
               if (c == 0 && i == 0)
               {
                  arcStart = ((sliceStart + borderArcAngle) * Math.PI) / 180;
                  arcEnd = (sliceEnd * Math.PI) / 180;
               }
               else if (c == 0 && i == numSegments)
               {
                  arcStart = (sliceStart * Math.PI) / 180;
                  arcEnd = ((sliceEnd - borderArcAngle) * Math.PI) / 180;
               }
               else
               {
                  arcStart = (sliceStart * Math.PI) / 180;
                  arcEnd = (sliceEnd * Math.PI) / 180;
               }
               drawArc(writer, radius - (border_width / 2), cx, cy,
                     arcStart, arcEnd, i, centerX3, centerY3);
               sliceStart = sliceStart + segmentSliceAngle;
            }
            writer.write_s_();
            // A stroked border counts as done only when guardFlag is zero; in any other case the
            // filled border below is drawn as well.
            borderStroked = c == 0;

         }
         // Border drawn as a full-radius wedge filled in border color; the smaller element-color
         // fill painted on top then leaves only a rim of it showing.
         if (!borderStroked && border_width > 0)
         {
            int numBlocks = (int) (sliceAngle / 90);
            float borderBlockSliceAngle = sliceAngle
                  / (numBlocks + 1);
            writer.setFillColor(borderColor);
            float blockStart = startAngle;
            for (int i = 0; i <= numBlocks; i++)
            {
               sliceEnd = blockStart + borderBlockSliceAngle;
               drawArc(writer, radius, cx, cy, (blockStart * Math.PI) / 180, (sliceEnd * Math.PI) / 180, i, centerX3,
                     centerY3);
               blockStart = blockStart + borderBlockSliceAngle;
            }
            writer.write_f();
         }
         // A slice too narrow to hold the inset fill gets only its border; the returned end is the
         // end of the last border piece.
         if (!(borderSliceAngle <= sliceAngle / 2
               && borderArcAngle <= sliceAngle / 2))
         {
            return sliceEnd;
         }

         // Fill the slice with the element color on top of the border fill
         int numArcBlocks;

         // The piece count follows the same rule as the border pieces, this time using the fill
         // trim, borderSliceAngle.
         double sectorSliceAngle = sliceAngle - (2 * borderSliceAngle);
         numArcBlocks = (int) (sectorSliceAngle / 90);
         if (numArcBlocks == 0)
         {
            numArcBlocks = 1;
         }
         float arcSliceSegmentAngle = sliceAngle
               / (numArcBlocks + 1);
         writer.setFillColor(getColor());
         // This loop advances the startAngle parameter itself, so by the end it sits at the
         // slice's end angle.
         for (int i = 0; i <= numArcBlocks; i++)
         {
            sliceEnd = startAngle + arcSliceSegmentAngle;
            double arcSliceStart;
            double arcSliceEnd;
            if (c == 0 && i == 0)
            {
               arcSliceStart = ((startAngle + borderSliceAngle) * Math.PI) / 180;
               arcSliceEnd = (sliceEnd * Math.PI) / 180;
            }
            else if (c == 0 && i == numArcBlocks)
            {
               arcSliceStart = (startAngle * Math.PI) / 180;
               arcSliceEnd = ((sliceEnd - borderSliceAngle) * Math.PI) / 180;
            }
            else
            {
               arcSliceStart = (startAngle * Math.PI) / 180;
               arcSliceEnd = (sliceEnd * Math.PI) / 180;
            }
            drawArc(writer, radius - border_width, cx, cy,
                  arcSliceStart, arcSliceEnd, i, centerX2, centerY2);
            startAngle = startAngle + arcSliceSegmentAngle;
         }
         writer.write_f();
         if (c == 0)
         {
            return sliceEnd;
         }
      }

      // Slices of 90° or less are drawn as a single arc, following the same border-then-fill order
      // as above.
      sliceEnd = startAngle + sliceAngle;
      boolean borderStroked = false;
      if (border_width > 0 && borderArcAngle <= sliceAngle / 2
            && fullSliceBorderRadius <= radius / 5)
      {
         writer.setLineWidth(border_width);
         writer.setStrokeColor(borderColor);
         writer.setLineStyle(LineStyle.getSolid());
         writer.setLineCap(LineCap.BUTT);
         writer.setLineJoin(LineJoin.MITER);
         writer.setMiterLimit(100f);
         drawArc(writer, radius - (border_width / 2), cx, cy,
               ((startAngle + borderArcAngle) * Math.PI) / 180,
               ((sliceEnd - borderArcAngle) * Math.PI) / 180, 0, centerX3, centerY3);

         writer.write_s_();
         borderStroked = c == 0;
      }
      // The sliceAngle > 0 check keeps a zero-value slice from producing a fill path.
      if (!borderStroked && border_width > 0 && sliceAngle > 0)
      {
         writer.setFillColor(borderColor);
         drawArc(writer, radius, cx, cy, (startAngle * Math.PI) / 180,
               (sliceEnd * Math.PI) / 180, 0, centerX3, centerY3);
         writer.write_f();
      }
      if (borderSliceAngle <= sliceAngle / 2 && sliceAngle > 0
            && borderArcAngle <= sliceAngle / 2)
      {
         writer.setFillColor(getColor());
         drawArc(writer, radius - border_width, cx, cy,
               ((startAngle + borderSliceAngle) * Math.PI) / 180,
               ((sliceEnd - borderSliceAngle) * Math.PI) / 180, 0, centerX2, centerY2);

         writer.write_f();
      }

      return sliceEnd;
   }

   /**
    * Returns the PieSeries the PieSeriesElement belongs to.
    * 
    * @return PieSeries The series the PieSeriesElement belongs to.
    */
   public PieSeries getSeries()
   {
      return series;
   }

   /**
    * Takes an int, so any fractional height is lost before it is stored.
    */
   void setLabelHeight(int labelHeight)
   {
      this.labelHeight = labelHeight;
   }

   /**
    * Draws the label straight onto the slice using midAngle and the shifted center saved by
    * drawSlice, so it must run after drawSlice. It places OUTSIDE labels 3 units past the rim and
    * all other labels at half the radius.
    */
   void drawDataLabel(PageWriter writer)
   {
      int c = XYSeries.guardFlag;

      if (this.dataLabel == null && series.getDataLabel() != null)
      {
         this.dataLabel = series.getDataLabel();
      }

      if (this.dataLabel != null)
      {
         // Label text is built with the same rules as in layoutLabel, because this method does not
         // read the cached labelText.
         StringBuffer label = new StringBuffer();
         label.append(this.dataLabel.getPrefix());

         if (this.dataLabel.getShowValue())
         {
            DecimalFormat f = new DecimalFormat(series.getValueFormat());
            label.append(f.format(this.value));
         }

         if (this.dataLabel.getShowPercentage())
         {
            if (this.dataLabel.getShowValue())
            {
               label.append(this.dataLabel.getSeperator());
            }
            float pct;
            boolean percentSign = series.getPercentageFormat().indexOf('%') != -1;

            if (percentSign)
            {
               pct = Math.abs(this.value) / series.getElements().getTotalValue();
               label.append(" ");
               label.append(new DecimalFormat(series.getPercentageFormat())
                     .format(pct));
            }
            if (!percentSign || c != 0)
            {
               pct = (Math.abs(this.value) / series.getElements().getTotalValue()) * 100;
               label.append(" ");
               label.append(new DecimalFormat(series.getPercentageFormat())
                     .format(pct));
            }

         }

         if (this.dataLabel.getShowElement())
         {
            if (this.dataLabel.getShowValue()
                  || this.dataLabel.getShowPercentage())
            {
               label.append(this.dataLabel.getSeperator());
            }

            label.append(" ").append(this.getName().trim());
         }

         label.append(this.dataLabel.getSuffix());

         this.dataLabel.setChart(this.series.getPlotArea().getChart());
         String labelText = label.toString().trim();

         float textWidth = this.dataLabel.getFont().getTextWidth(labelText,
               this.dataLabel.getFontSize());
         TextLineList textLines = this.dataLabel.getFont().getTextLines(
               labelText.toCharArray(), textWidth, Float.MAX_VALUE,
               this.dataLabel.getFontSize());
         float textHeight = textLines.getTextHeight();

         double labelX = 0;
         double labelY = 0;
         boolean placedOutside = false;

         if (this.series.getDataLabelPosition() == ScalarDataLabelPosition.OUTSIDE)
         {

            labelX = centerX
                  + Math.cos(midAngle) * (3 + series.getRadius());
            labelY = centerY
                  + Math.sin(midAngle) * (3 + series.getRadius());
            placedOutside = true;
            // An outside label on the left of the center is shifted left by its full width so that
            // it ends at the rim. If guardFlag is not zero, this case instead falls back to the
            // half-radius placement.
            if (labelX < centerX)
            {
               labelX = labelX - textWidth;
               placedOutside = c == 0;
            }
         }
         if (!placedOutside)
         {
            labelX = centerX
                  + Math.cos(midAngle) * (series.getRadius() / 2);
            labelY = centerY
                  + Math.sin(midAngle) * (series.getRadius() / 2);
            // A half-radius label is centered on its anchor horizontally.
            labelX = labelX - (textWidth / 2);
         }

         // A label past the center in y is pushed further by its height times the bisector's sine,
         // and one exactly level with the center is pushed by half that. Drawing at labelY −
         // textHeight then puts the text's lower edge at the computed point.
         if (labelY > centerY)
         {
            labelY += textHeight * Math.sin(midAngle);
            if (c != 0 && labelY == centerY)
            {
               labelY += textHeight * Math.sin(midAngle) / 2;
            }
         }
         else if (labelY == centerY)
         {
            labelY += textHeight * Math.sin(midAngle) / 2;
         }

         this.dataLabel.draw(writer, (float) labelX, (float) labelY
               - textHeight, labelText, textLines);

      }

   }

   /**
    * Adds one arc of radius r about (xc, yc) from startAngle to endAngle (radians) to the path as
    * a single cubic Bezier curve. A startNum of 0 begins a new subpath at (centerX, centerY) and
    * draws a line out to the start of the arc; later calls carry on from the previous end, so
    * callers must pass consecutive pieces in order.
    */
   void drawArc(PageWriter writer, float r, float xc, float yc,
         double startAngle, double endAngle, int startNum, double centerX,
         double centerY)
   {
      // Distance factor of the control points when the arc is approximated
      // by a single cubic Bezier curve
      double c = 1.3333333333333333 * Math.tan((endAngle - startAngle) / 4);

      // Example: for a 90° arc, c = 4/3 · tan(π/8) ≈ 0.552, and each control point sits that
      // fraction of r along the tangent at its end of the arc.
      double sin_a = Math.sin(startAngle);
      double sin_b = Math.sin(endAngle);
      double cos_a = Math.cos(startAngle);
      double cos_b = Math.cos(endAngle);
      double ax = xc + r * cos_a;
      double ay = yc + r * sin_a;
      double bx = xc + r * cos_b;
      double by = yc + r * sin_b;
      double cx1 = xc + r * (cos_a - c * sin_a);
      double cy1 = yc + r * (sin_a + c * cos_a);
      double cx2 = xc + r * (cos_b + c * sin_b);
      double cy2 = yc + r * (sin_b - c * cos_b);

      // The first segment starts at the center and runs out to the arc
      if (startNum == 0)
      {
         writer.write_m_((float) centerX, (float) centerY);
         writer.write_l_((float) ax, (float) ay);
      }

      writer.write_c((float) cx1, (float) cy1, (float) cx2,
            (float) cy2, (float) bx, (float) by);

   }

   void setSeries(PieSeries series)
   {
      this.series = series;
   }

   float getLabelOffset()
   {
      return this.labelOffset;
   }

   /**
    * Draws the label at the labelX and labelY left by the layout methods, then draws a leader from
    * the rim point on the slice's bisector to the label's middle height. It reads midAngle, so
    * drawSlice has to have run first.
    */
   float drawLabelLeader(PageWriter writer, float startAngle)
   {
      float sliceAngle = (Math.abs(this.value) / series.getElements().getTotalValue()) * 360;

      float sliceCenterAngle = sliceAngle / 2 + startAngle;

      if (this.dataLabel == null && series.getDataLabel() != null)
      {
         this.dataLabel = series.getDataLabel();
      }

      float sliceX = series.getXOffset();
      float sliceY = series.getYOffset();

      // The explode shift uses the stored midAngle instead of an angle derived from startAngle.
      if (this.explodeLength > 0)
      {
         sliceX += explodeLength * (float) Math.cos(this.midAngle);
         sliceY += explodeLength * (float) Math.sin(this.midAngle);
      }

      if (this.dataLabel != null)
      {
         if (this.labelText == null)
         {

            StringBuffer label = new StringBuffer();
            label.append(this.dataLabel.getPrefix());

            if (this.dataLabel.getShowValue())
            {
               DecimalFormat f = new DecimalFormat(series.getValueFormat());
               label.append(f.format(this.value));
            }

            if (this.dataLabel.getShowPercentage())
            {
               if (this.dataLabel.getShowValue())
               {
                  label.append(this.dataLabel.getSeperator());
               }
               float pct;
               boolean percentSign = series.getPercentageFormat().indexOf('%') != -1;

               if (percentSign)
               {
                  pct = Math.abs(this.value) / series.getElements().getTotalValue();
                  label.append(" ");
                  label.append(new DecimalFormat(series.getPercentageFormat())
                        .format(pct));
               }
               if (!percentSign || XYSeries.guardFlag != 0)
               {
                  pct = (Math.abs(this.value) / series.getElements().getTotalValue()) * 100;
                  label.append(" ");
                  label.append(new DecimalFormat(series.getPercentageFormat())
                        .format(pct));
               }

            }

            if (this.dataLabel.getShowElement())
            {
               if (this.dataLabel.getShowValue()
                     || this.dataLabel.getShowPercentage())
               {
                  label.append(this.dataLabel.getSeperator());
               }

               label.append(" ").append(this.getName().trim());
            }

            label.append(this.dataLabel.getSuffix());
            // Writes the field, so later calls reuse this text.
            labelText = label.toString().trim();
         }
         this.dataLabel.setChart(this.series.getPlotArea().getChart());

         float textWidth = this.dataLabel.getFont().getTextWidth(labelText,
               this.dataLabel.getFontSize());
         TextLineList textLines = this.dataLabel.getFont().getTextLines(
               labelText.toCharArray(), textWidth, Float.MAX_VALUE,
               this.dataLabel.getFontSize());

         this.dataLabel.draw(writer, labelX, labelY, this.labelText, textLines);

         float xpos = (float) (sliceX + series.getRadius() * Math.cos(this.midAngle));
         float ypos = (float) (sliceY + series.getRadius() * Math.sin(this.midAngle));

         writer.setGraphicsMode();
         writer.setStrokeColor(RgbColor.getBlack());

         // Slope of the line from the pie center to the rim point, used to find where that line,
         // extended, reaches the label's middle height.
         float m = (series.getYOffset() - ypos) / (series.getXOffset() - xpos);

         // On the left side the leader ends at the label's right edge; this changes the stored
         // labelX, so getLabelX afterwards gives that edge.
         if (xpos < sliceX)
         {
            this.labelX += this.labelWidth;
         }

         writer.write_m_(xpos, ypos);

         float clirnyOffset = this.labelY + (float) this.labelHeight / 2;
         float xIntersection = (clirnyOffset - ypos) / m;
         // The bend point is drawn only when its x lies between the rim point and the label edge
         // on the same side; otherwise the leader goes straight across horizontally.
         float clirxOffset = Math.abs(xIntersection + xpos);

         if (xpos < sliceX && clirxOffset > this.labelX && clirxOffset < xpos)
         {
            writer.write_l_(clirxOffset, clirnyOffset);
         }
         if (xpos > sliceX && clirxOffset > xpos && clirxOffset < this.labelX)
         {
            writer.write_l_(clirxOffset, clirnyOffset);
         }

         writer.write_l_(this.labelX, clirnyOffset);
      }

      // Returns the next start angle whether or not a label was drawn.
      return startAngle + sliceAngle;
   }

   void setLabelWidth(float labelWidth)
   {
      this.labelWidth = labelWidth;
   }

   float getLabelOverflow()
   {
      return this.labelOverflow;
   }

   void setLabelX(float labelX)
   {
      this.labelX = labelX;

   }

   float getLabelWidth()
   {
      return this.labelWidth;
   }

   void setLabelY(float labelY)
   {
      this.labelY = labelY;
   }

   float getLabelHeight()
   {
      return this.labelHeight;
   }

   /**
    * Puts the label 10 units past the rim along the bisector, right-aligns it when it falls left
    * of the center, and records the rim's y in anchorY. Example: r 100, cy 200 and a 90° bisector
    * give labelY 310; with height 20 that becomes 330 and then 310 after the final subtraction.
    */
   float layoutLabelAbove(float startAngle)
   {

      float sliceAngle = (Math.abs(this.value) / series.getElements().getTotalValue()) * 360;
      float cx = series.getXOffset();
      float cy = series.getYOffset();
      float r = series.getRadius();

      double sliceCenterAngle = ((sliceAngle / 2 + startAngle) * Math.PI) / 180;

      startAngle += sliceAngle;

      if (this.explodeLength > 0)
      {
         cx += explodeLength * (float) Math.cos(sliceCenterAngle);
         cy += explodeLength * (float) Math.sin(sliceCenterAngle);
      }

      this.anchorY = (float) (cy + r * Math.sin(sliceCenterAngle));
      this.labelX = (float) (cx + (r + 10) * Math.cos(sliceCenterAngle));
      this.labelY = (float) (cy + (r + 10) * Math.sin(sliceCenterAngle));

      if (this.labelX < cx)
      {
         this.labelX = this.labelX - this.labelWidth;
      }

      if (this.labelY > cy)
      {
         this.labelY = this.labelY
               + (float) ((float) this.labelHeight * Math.sin(sliceCenterAngle));

         // When guardFlag is zero, labels past the center in y return here with only one height
         // subtracted.
         if (XYSeries.guardFlag == 0)
         {
            this.labelY -= this.labelHeight;
            return startAngle;
         }

      }
      // A label exactly level with the center is pushed by half its height times the sine.
      if (this.labelY == cy)
      {
         labelY += (float) ((float) this.labelHeight * Math.sin(sliceCenterAngle)) / 2;
      }

      this.labelY -= this.labelHeight;
      return startAngle;
   }

   float getLabelX()
   {
      return this.labelX;
   }

   /**
    * Puts the label level with the rim point on the bisector, with a 10-unit gap on the side
    * facing away from the center, and centers it vertically on that point. Example: rim point x
    * 300 to the right of cx gives labelX 310; to the left, x 100 with width 40 gives 50.
    */
   float layoutLabelBeside(float startAngle)
   {

      float sliceAngle = (Math.abs(this.value) / series.getElements().getTotalValue()) * 360;
      float cx = series.getXOffset();
      float cy = series.getYOffset();
      float r = series.getRadius();

      double sliceCenterAngle = ((sliceAngle / 2 + startAngle) * Math.PI) / 180;

      startAngle += sliceAngle;

      if (this.explodeLength > 0)
      {
         cx += explodeLength * (float) Math.cos(sliceCenterAngle);
         cy += explodeLength * (float) Math.sin(sliceCenterAngle);
      }

      this.anchorY = (float) (cy + r * Math.sin(sliceCenterAngle));
      this.labelX = (float) (cx + r * Math.cos(sliceCenterAngle));
      this.labelY = (float) (cy + (float) r * Math.sin(sliceCenterAngle));

      if (this.labelX < cx)
      {
         this.labelX = this.labelX - 10;
         this.labelX = this.labelX - this.labelWidth;
         // If guardFlag is not zero, the left-side gap is added back, so the label's right edge
         // meets the rim point.
         if (XYSeries.guardFlag != 0)
         {
            this.labelX += 10;
         }
      }
      else
      {
         this.labelX += 10;
      }

      this.labelY -= (labelHeight / 2);

      return startAngle;

   }

   float getLabelY()
   {
      return this.labelY;
   }

   /**
    * Samples rim points of the slice (start, end and the quarter-sweep point), measures for each
    * coordinate how far it lies past the series bounds, and stores the largest of these in
    * labelOverflow. Example: a start point at x 350 with a right edge at 340 gives 10.
    */
   float measureOverflow(float startAngle)
   {
      int c = XYSeries.guardFlag;
      float sliceAngle = (Math.abs(this.value) / series.getElements().getTotalValue()) * 360;
      float cx = series.getXOffset();
      float cy = series.getYOffset();
      float r = series.getRadius();

      double sliceCenterAngle = ((sliceAngle / 2 + startAngle) * Math.PI) / 180;

      float sliceStartAngle = startAngle;
      startAngle = startAngle + sliceAngle;

      double startRadians = sliceStartAngle * Math.PI / 180;
      double endRadians = startAngle * Math.PI / 180;

      double sinA = Math.sin(startRadians);
      double sinB = Math.sin(endRadians);
      double cosA = Math.cos(startRadians);
      double cosB = Math.cos(endRadians);

      if (this.explodeLength > 0)
      {
         cx = (float) (cx + explodeLength * Math.cos(sliceCenterAngle));
         cy = (float) (cy + explodeLength * Math.sin(sliceCenterAngle));
      }

      double arx = cx + cosA * r;
      double ary = cy + sinA * r;
      double brx = cx + cosB * r;
      double bry = cy + sinB * r;

      // Rim point a quarter of the sweep past the start.
      double crx = cx + Math.cos((sliceAngle / 4 + sliceStartAngle)
            * Math.PI / 180)
            * r;
      double cry = cy + Math.sin((sliceAngle / 4 + sliceStartAngle)
            * Math.PI / 180)
            * r;

      double drx = cx + Math.cos((sliceAngle * 0 + sliceStartAngle)
            * Math.PI / 180)
            * r;
      double dry = cy + Math.sin((sliceAngle * 0 + sliceStartAngle)
            * Math.PI / 180)
            * r;

      double arxo = 0;
      double aryo = 0;
      double brxo = 0;
      double bryo = 0;
      double crxo = 0;
      double cryo = 0;
      double drxo = 0;
      double dryo = 0;

      // A coordinate past the far edge is measured from that edge and one before the near edge
      // from that edge; a point inside the bounds gives 0.
      if (arx > series.getX() + series.getWidth())
      {
         arxo = arx - (series.getX() + series.getWidth());
         if (c != 0)
         {
            Resource.defaultCounter++;
            if (arx < series.getX())
            {
               arxo = series.getX() - arx;
            }
         }
      }
      else if (arx < series.getX())
      {
         arxo = series.getX() - arx;
      }
      if (ary < series.getY())
      {
         aryo = series
               .getY() - ary;
         if (c != 0 && ary > series.getY() + series.getHeight())
         {
            aryo = ary - (series.getY() + series.getHeight());
         }
      }
      else if (ary > series.getY() + series.getHeight())
      {
         aryo = ary - (series.getY() + series.getHeight());
      }

      if (brx > series.getX() + series.getWidth())
      {
         brxo = brx - (series.getX() + series.getWidth());
         if (c != 0 && brx < series.getX())
         {
            brxo = series.getX() - brx;
         }
      }
      else if (brx < series.getX())
      {
         brxo = series.getX() - brx;
      }
      if (bry < series.getY())
      {
         bryo = series
               .getY() - bry;
         if (c != 0 && bry > series.getY() + series.getHeight())
         {
            bryo = bry - (series.getY() + series.getHeight());
         }
      }
      else if (bry > series.getY() + series.getHeight())
      {
         bryo = bry - (series.getY() + series.getHeight());
      }

      if (crx > series.getX() + series.getWidth())
      {
         crxo = crx - (series.getX() + series.getWidth());
         if (c != 0 && crx < series.getX())
         {
            crxo = series.getX() - crx;
         }
      }
      else if (crx < series.getX())
      {
         crxo = series.getX() - crx;
      }
      if (cry < series.getY())
      {
         cryo = series
               .getY() - cry;
         if (c != 0 && cry > series.getY() + series.getHeight())
         {
            cryo = cry - (series.getY() + series.getHeight());
         }
      }
      else if (cry > series.getY() + series.getHeight())
      {
         cryo = cry - (series.getY() + series.getHeight());
      }

      if (drx > series.getX() + series.getWidth())
      {
         drxo = drx - (series.getX() + series.getWidth());
         if (c != 0 && drx < series.getX())
         {
            drxo = series.getX() - drx;
         }
      }
      else if (drx < series.getX())
      {
         drxo = series.getX() - drx;
      }
      if (dry < series.getY())
      {
         dryo = series
               .getY() - dry;
         if (c != 0 && dry > series.getY() + series.getHeight())
         {
            dryo = dry - (series.getY() + series.getHeight());
         }
      }
      else if (dry > series.getY() + series.getHeight())
      {
         dryo = dry - (series.getY() + series.getHeight());
      }

      // Every entry is zero or more; after sorting, the last entry is the maximum, so a slice
      // fully inside the bounds gets an overflow of 0.
      double[] overflows = { arxo, brxo, crxo, drxo, aryo, bryo, cryo, dryo };
      Arrays.sort(overflows);

      this.labelOverflow = (float) overflows[overflows.length - 1];

      return startAngle;
   }

   public Color getBorderColor()
   {
      return borderColor;
   }

   public float getBorderWidth()
   {
      return border_width;
   }

   public ScalarDataLabel getDataLabel()
   {
      return dataLabel;
   }

   public float getExplodeLength()
   {
      return explodeLength;
   }

   public float getValue()
   {
      return value;
   }

   float getAnchorY()
   {
      return this.anchorY;
   }

   public void setBorderColor(Color borderColor)
   {
      this.borderColor = borderColor;
   }

   /**
    * A width of 0 draws no border; larger widths are limited by the asin terms in drawSlice.
    */
   public void setBorderWidth(float borderWidth)
   {
      this.border_width = borderWidth;
   }

   public void setDataLabel(ScalarDataLabel dataLabel)
   {
      // Setting null makes the next label call take the series' data label and keep it.
      this.dataLabel = dataLabel;
   }

   public void setExplodeLength(float explodeLength)
   {
      // Zero or negative values leave the slice at the pie center.
      this.explodeLength = explodeLength;
   }

   public void setValue(float value)
   {
      // The slice's sweep uses the absolute value; the sign shows only in the formatted value of
      // the label.
      this.value = value;
   }

}
