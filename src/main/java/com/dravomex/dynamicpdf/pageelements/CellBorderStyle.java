package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;

/**
 * One side of a {@link Border}: its width, color and line style. A value that is not set
 * on the side (width Float.MIN_VALUE, color or line style null) is taken from the border.
 */
public class CellBorderStyle
{
   /**
    * Float.MIN_VALUE marks the width as unset. A width of exactly that value can therefore never
    * be set explicitly.
    */
   private float width = Float.MIN_VALUE;
   private Color color = null;
   private LineStyle lineStyle = null;
   private Border owner;

   CellBorderStyle(Border owner)
   {
      this.owner = owner;
   }

   /**
    * Takes each value set on style, and the values that style leaves unset from fallback.
    */
   CellBorderStyle(CellBorderStyle style, CellBorderStyle fallback, Border owner)
   {
      this.owner = owner;
      if (style != null)
      {
         this.width = style.width;
         this.color = style.color;
         this.lineStyle = style.lineStyle;
      }
      if (fallback != null)
      {
         mergeFrom(fallback);
      }
   }

   CellBorderStyle copy(Border newOwner)
   {
      CellBorderStyle style = new CellBorderStyle(newOwner);
      style.width = this.width;
      style.color = this.color;
      style.lineStyle = this.lineStyle;
      return style;
   }

   // Fills the values still unset on this side from the given side.
   void mergeFrom(CellBorderStyle style)
   {
      if (this.width == Float.MIN_VALUE)
      {
         this.width = style.width;
      }
      if (this.color == null)
      {
         this.color = style.color;
      }
      if (this.lineStyle == null)
      {
         this.lineStyle = style.lineStyle;
      }
   }

   // True when the side sets none of its values.
   boolean isUnset()
   {
      return this.width == Float.MIN_VALUE && this.color == null && this.lineStyle == null;
   }

   public float getWidth()
   {
      // An unset value is taken from the owning Border. With no owner, the sentinel itself is
      // returned.
      return this.width == Float.MIN_VALUE && this.owner != null ? this.owner.getWidth() : this.width;
   }

   public Color getColor()
   {
      return this.color == null && this.owner != null ? this.owner.getColor() : this.color;
   }

   public LineStyle getLineStyle()
   {
      return this.lineStyle == null && this.owner != null ? this.owner.getLineStyle() : this.lineStyle;
   }

   /**
    * Width changes the cell size, so the layout is invalidated as well as the style grid. Color
    * and line style clear only the style grid.
    */
   public void setWidth(float value)
   {
      this.width = value;
      // A border that no table owns changes only its own value.
      if (this.owner != null && this.owner.getOwner() != null)
      {
         this.owner.getOwner().setColumnsValid(true);
         this.owner.getOwner().setRowsPending(true);
         this.owner.getOwner().setStyleGrid(null);
      }
   }

   public void setColor(Color value)
   {
      this.color = value;
      if (this.owner != null && this.owner.getOwner() != null)
      {
         this.owner.getOwner().setStyleGrid(null);
      }
   }

   public void setLineStyle(LineStyle value)
   {
      this.lineStyle = value;
      if (this.owner != null && this.owner.getOwner() != null)
      {
         this.owner.getOwner().setStyleGrid(null);
      }
   }
}
