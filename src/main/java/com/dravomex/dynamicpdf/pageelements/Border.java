package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;

/**
 * Represents a border with four <see
 * cref="CellBorderStyle" /> sides.
 * 
 */
public class Border
{

   /**
    * Float.MIN_VALUE is the marker for an unset width, so a width of exactly Float.MIN_VALUE can
    * never be set on purpose; every merge and copy tests against it.
    */
   private float width = Float.MIN_VALUE;
   private Color color = null;
   private LineStyle lineStyle = null;
   private CellBorderStyle bottom;
   private CellBorderStyle top;
   private CellBorderStyle left;
   private CellBorderStyle right;
   private TableLayout owner;

   /**
    * Field by field, a value set on border wins and overrideBorder supplies only the values border
    * leaves unset. A side is merged only when border has it; otherwise overrideBorder's side
    * object is shared as is, not copied.
    */
   Border(Border border, Border overrideBorder)
   {
      // values set on border take priority; overrideBorder fills in the unset ones
      if (border.getWidth() == Float.MIN_VALUE)
      {
         this.width = overrideBorder.getWidth();

         // When TaggablePageElement.renderFlag is nonzero, border's own unset width is kept
         // instead, so the override does not apply.
         if (TaggablePageElement.renderFlag != 0)
         {
            this.width = border.width;
         }
      }
      else
      {
         this.width = border.width;
      }

      if (border.getColor() == null)
      {
         this.color = overrideBorder.getColor();

         if (TaggablePageElement.renderFlag != 0)
         {
            this.color = border.getColor();
         }
      }
      else
      {
         this.color = border.getColor();
      }

      if (border.getLineStyle() == null)
      {
         this.lineStyle = overrideBorder.getLineStyle();

         if (TaggablePageElement.renderFlag != 0)
         {
            this.lineStyle = border.getLineStyle();
         }
      }
      else
      {
         this.lineStyle = border.getLineStyle();
      }

      if (border.getTop() == null)
      {
         // This side is the same instance as overrideBorder's, so later changes to one are seen by
         // the other.
         this.top = overrideBorder.getTop();

         if (TaggablePageElement.renderFlag != 0)
         {
            // Here border.getTop() is null, so the merged side gets a null first argument.
            this.top = new CellBorderStyle(border.getTop(), overrideBorder.getTop(),
            this);
         }
      }
      else
      {
         this.top = new CellBorderStyle(border.getTop(), overrideBorder.getTop(),
         this);
      }

      if (border.getBottom() == null)
      {
         this.bottom = overrideBorder.getBottom();

         if (TaggablePageElement.renderFlag != 0)
         {
            this.bottom = new CellBorderStyle(border.getBottom(), overrideBorder.getBottom(),
            this);
         }
      }
      else
      {
         this.bottom = new CellBorderStyle(border.getBottom(), overrideBorder.getBottom(),
         this);
      }

      if (border.getLeft() == null)
      {
         this.left = overrideBorder.getLeft();

         if (TaggablePageElement.renderFlag != 0)
         {
            this.left = new CellBorderStyle(border.getLeft(), overrideBorder.getLeft(),
            this);
         }
      }
      else
      {
         this.left = new CellBorderStyle(border.getLeft(), overrideBorder.getLeft(),
         this);
      }

      if (border.getRight() == null)
      {
         this.right = overrideBorder.getRight();

         if (TaggablePageElement.renderFlag != 0)
         {
            this.right = new CellBorderStyle(border.getRight(), overrideBorder.getRight(),
            this);
         }
      }
      else
      {
         this.right = new CellBorderStyle(border.getRight(), overrideBorder.getRight(),
         this);
      }
   }

   /**
    * Every side starts as a fresh CellBorderStyle owned by this border, so getTop, getBottom,
    * getLeft and getRight are never null on a border built here.
    */
   Border(TableLayout ownerTable)
   {
      // The setters below call into owner, so a border built with a null owner throws
      // NullPointerException on any set call.
      this.owner = ownerTable;
      this.top = new CellBorderStyle(this);
      this.bottom = new CellBorderStyle(this);
      this.left = new CellBorderStyle(this);
      this.right = new CellBorderStyle(this);
   }

   // Copies this border; when applyDefaults is set, unset values become width 1, black and solid.
   Border copy(boolean applyDefaults)
   {
      Border border = new Border(this.owner);

      // The default is applied only when the value is unset, so an explicit width such as 0.5 is
      // kept even with applyDefaults.
      if (this.width == Float.MIN_VALUE && applyDefaults)
      {
         border.width = 1f;

         if (TaggablePageElement.renderFlag != 0)
         {
            border.width = this.width;
         }
      }
      else
      {
         border.width = this.width;
      }

      if (this.color == null && applyDefaults)
      {
         border.color = Grayscale.getBlack();

         if (TaggablePageElement.renderFlag != 0)
         {
            border.color = this.color;
         }
      }
      else
      {
         border.color = this.color;
      }

      if (this.lineStyle == null && applyDefaults)
      {
         border.lineStyle = LineStyle.getSolid();

         if (TaggablePageElement.renderFlag != 0)
         {
            border.lineStyle = this.lineStyle;
         }
      }
      else
      {
         border.lineStyle = this.lineStyle;
      }

      // The sides are copied after the border's own values are filled in, since each copied side
      // is handed the new border.
      border.top = this.top.copy(border);
      border.bottom = this.bottom.copy(border);
      border.left = this.left.copy(border);
      border.right = this.right.copy(border);

      return border;
   }

   /**
    * Only values still unset on this border are taken from border, so calling it in order of
    * priority gives the first set value. For example, merging a width of 2 into a border with
    * width 1 leaves 1.
    */
   void mergeFrom(Border border)
   {
      if (this.width == Float.MIN_VALUE)
      {
         this.width = border.width;
      }

      if (this.color == null)
      {
         this.color = border.color;
      }

      if (this.lineStyle == null)
      {
         this.lineStyle = border.lineStyle;
      }

      // The sides of both borders are merged, so neither may have a null side.
      this.top.mergeFrom(border.top);
      this.bottom.mergeFrom(border.bottom);
      this.left.mergeFrom(border.left);
      this.right.mergeFrom(border.right);
   }

   /**
    * Gets value indicating whether all four <see
    *  cref="CellBorderStyle" /> objects have the same
    *  color.
    * 
    * <value>
    *  <b>true</b> if all four <see
    *  cref="CellBorderStyle" /> objects have the same
    *  color; <b>false</b> if the <see
    *  cref="CellBorderStyle" /> objects do not have the
    *  same color.
    * </value>
    */
   public boolean hasUniformColor()
   {
      // checking whether all colors are null or not would not prevent this to return true
      return ((this.getTop().getColor() == this.getBottom().getColor()
            && this.getBottom().getColor() == this.getLeft().getColor()
            && this.getLeft().getColor() == this.getRight().getColor())
            || (this.getTop().getColor() != null 
                  && this.getTop().getColor().equals(
                        this.getBottom().getColor())
                  && this.getBottom().getColor() != null 
                  && this.getBottom().getColor().equals(
                        this.getLeft().getColor())
                  && this.getLeft().getColor() != null
                  && this.getLeft().getColor().equals(
                        this.getRight().getColor())));
   }

   /**
    * Gets value indicating whether all four <see
    * cref="CellBorderStyle" /> objects defining the
    * <b>Border</b>
    *  have the same <see cref="LineStyle" />.
    * 
    * <value>
    *  <b>true</b> if all four <see
    *  cref="CellBorderStyle" /> objects have the same
    * <see cref="LineStyle" />; <b>false</b> if the
    *  <see cref="CellBorderStyle" /> objects do not have
    * the same <see cref="LineStyle" />.
    * </value>
    */
   public boolean hasUniformLineStyle()
   {
      // This compares references, so two equal but distinct LineStyle objects count as different.
      // Four unset (null) styles count as uniform.
      return (this.getTop().getLineStyle() == this.getBottom().getLineStyle() &&
         this.getBottom().getLineStyle() == this.getLeft().getLineStyle() &&
         this.getLeft().getLineStyle() == this.getRight().getLineStyle());
   }

   /**
    * Gets value indicating whether all four <see
    *  cref="CellBorderStyle" /> objects have the same
    *  width.
    * 
    * <value>
    *  <b>true</b> if all four <see
    *  cref="CellBorderStyle" /> objects have the same
    * width; <b>false</b> if the <see
    *  cref="CellBorderStyle" /> objects do not have the
    * same width.
    * </value>
    */
   public boolean hasUniformWidth()
   {
      // Four unset widths, each Float.MIN_VALUE, also compare equal and count as uniform.
      return (this.getTop().getWidth() == this.getBottom().getWidth() &&
         this.getBottom().getWidth() == this.getLeft().getWidth() &&
         this.getLeft().getWidth() == this.getRight().getWidth());
   }

   TableLayout getOwner()
   {
      return this.owner;
   }

   // True when the four sides have the same width, color and line style.
   boolean isUniform()
   {
      return hasUniformWidth() && hasUniformColor() && hasUniformLineStyle();
   }

   // True when the sides are drawn without a dash pattern.
   boolean isSolid()
   {
      LineStyle style = this.getLeft().getLineStyle();
      return style == null || style == LineStyle.getSolid() || style == LineStyle.getNone();
   }

   // True when no side sets a value of its own, so the border's values apply to all four.
   boolean isEmpty()
   {
      return this.top.isUnset() && this.bottom.isUnset() && this.left.isUnset() && this.right.isUnset();
   }

   /**
    * Gets a <see cref="CellBorderStyle" /> object that
    * defines the bottom border for the <see
    * cref="Border" />
    *  object.
    * 
    * <value>
    * A <see cref="CellBorderStyle" /> object that
    * defines the bottom border for <strong>Border</strong>
    *  object.
    * </value>
    */
   public CellBorderStyle getBottom()
   {
      return this.bottom;
   }

   public Color getColor()
   {
      return this.color;
   }

   /**
    * Gets a <see cref="CellBorderStyle" /> object that
    * defines the left border for the <see
    * cref="Border" />
    *  object.
    * 
    * <value>
    * A <see cref="CellBorderStyle" /> object that
    * defines the left border for <b>Border</b> object.
    * </value>
    */
   public CellBorderStyle getLeft()
   {
      return this.left;
   }

   /**
    * Gets the line style for the border (if all four
    * sides have the same line style).
    * 
    * <value>
    * A <see cref="LineStyle" /> object that defines the
    * line style for all sides of the Border object.
    * </value>
    */
   public LineStyle getLineStyle()
   {
      return this.lineStyle;
   }

   /**
    * Gets a <see cref="CellBorderStyle" /> object that
    * defines the right border for the <see
    * cref="Border" />
    *  object.
    * 
    * <value>
    * A <see cref="CellBorderStyle" /> object that
    * defines the right border for <b>Border</b> object.
    * </value>
    */
   public CellBorderStyle getRight()
   {
      return this.right;
   }

   /**
    * Gets a <see cref="CellBorderStyle" /> object that
    * defines the top border for the <see
    * cref="Border" />
    *  object.
    *  <value>
    * A <see cref="CellBorderStyle" /> object that
    * defines the top border for <strong>Border</strong>
    *  object.
    * </value>
    */
   public CellBorderStyle getTop()
   {
      return this.top;
   }

   /**
    *  Gets the width for the border (if all four sides
    * have the same border width).
    *  <value>
    * The width for the border.
    * </value>
    */
   public float getWidth()
   {
      return this.width;
   }

   /**
    *  Sets the color for the border. The color of each of
    * the four sides (<strong>Top</strong>,
    *  <strong>Bottom</strong>, <strong>Left</strong>, and
    *  <strong>Right</strong>) of the <strong>Border</strong>
    * object is cleared so that this color applies.
    * 
    *  <value>
    * A <see cref="Color" /> value that defines the color
    * for the <strong>Border</strong>.
    * </value>
    */
   public void setColor(Color value)
   {
      // Each side's color is cleared so that it falls back to this one; a color set on a side
      // before this call is lost.
      this.color = value;
      this.top.setColor(null);
      this.bottom.setColor(null);
      this.left.setColor(null);
      this.right.setColor(null);
      // The owner's cached style grid is dropped so that it is built again with the new color.
      this.owner.setStyleGrid(null);
   }

   /**
    * Sets the line style for the border (if all four
    * sides have the same line style). The line style of
    * each of the four sides is cleared so that this line
    * style applies.
    *  <value>
    * A <b>LineStyle</b> that specifies the line style for
    * all sides of the Border object.
    * </value>
    */
   public void setLineStyle(LineStyle value)
   {
      this.lineStyle = value;
      this.top.setLineStyle(null);
      this.bottom.setLineStyle(null);
      this.left.setLineStyle(null);
      this.right.setLineStyle(null);
      this.owner.setStyleGrid(null);
   }

   /**
    * Sets the width for the border (if all four sides have
    * the same border width).
    *  <value>
    * The width for the border (if all four sides have the
    * same border width).
    * </value>
    */
   public void setWidth(float value)
   {
      this.width = value;
      // Resetting to Float.MIN_VALUE marks each side's width as unset, so it takes this border's
      // width.
      this.top.setWidth(Float.MIN_VALUE);
      this.bottom.setWidth(Float.MIN_VALUE);
      this.left.setWidth(Float.MIN_VALUE);
      this.right.setWidth(Float.MIN_VALUE);
      // A width change affects layout, so the owner's rows are marked pending and its style grid
      // is dropped, not just the colors.
      this.owner.setColumnsValid(true);
      this.owner.setRowsPending(true);
      this.owner.setStyleGrid(null);
   }
}
