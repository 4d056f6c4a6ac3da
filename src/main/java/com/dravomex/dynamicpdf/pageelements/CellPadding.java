package com.dravomex.dynamicpdf.pageelements;

/**
 * The padding of a {@link Cell2}, per side. A side that is not set (Float.MIN_VALUE)
 * takes the padding value set for all sides.
 */
public class CellPadding
{
   /**
    * Float.MIN_VALUE marks a value as unset. An unset side takes value.
    */
   private float value = Float.MIN_VALUE;
   private float top = Float.MIN_VALUE;
   private float bottom = Float.MIN_VALUE;
   private float left = Float.MIN_VALUE;
   private float right = Float.MIN_VALUE;
   private TableLayout table;

   CellPadding(TableLayout table)
   {
      this.table = table;
   }

   /**
    * Takes each value set on padding, and the values that padding leaves unset from fallback.
    */
   CellPadding(CellPadding padding, CellPadding fallback)
   {
      this.table = padding.table;
      this.value = padding.value;
      this.top = padding.top;
      this.bottom = padding.bottom;
      this.left = padding.left;
      this.right = padding.right;
      setFallback(fallback);
   }

   // Copies this padding; when applyDefaults is set, an unset padding becomes 0.
   CellPadding copy(boolean applyDefaults)
   {
      CellPadding padding = new CellPadding(this.table);
      padding.value = this.value == Float.MIN_VALUE && applyDefaults ? 0 : this.value;
      padding.top = this.top;
      padding.bottom = this.bottom;
      padding.left = this.left;
      padding.right = this.right;
      return padding;
   }

   // Fills the values still unset on this padding from the given padding.
   void setFallback(CellPadding fallback)
   {
      if (this.value == Float.MIN_VALUE)
         this.value = fallback.value;
      if (this.top == Float.MIN_VALUE)
         this.top = fallback.top;
      if (this.bottom == Float.MIN_VALUE)
         this.bottom = fallback.bottom;
      if (this.left == Float.MIN_VALUE)
         this.left = fallback.left;
      if (this.right == Float.MIN_VALUE)
         this.right = fallback.right;
   }

   void setTable(TableLayout table)
   {
      this.table = table;
   }

   private float side(float sideValue)
   {
      // E.g. value 4 with left unset gives getLeft() 4.
      return sideValue == Float.MIN_VALUE ? value : sideValue;
   }

   public float getTop()
   {
      return side(top);
   }

   public float getBottom()
   {
      return side(bottom);
   }

   public float getLeft()
   {
      return side(left);
   }

   public float getRight()
   {
      return side(right);
   }

   /**
    * Sets the padding of all four sides.
    */
   public void setValue(float value)
   {
      // Clears every side, so earlier per-side padding is dropped.
      this.value = value;
      this.top = Float.MIN_VALUE;
      this.bottom = Float.MIN_VALUE;
      this.left = Float.MIN_VALUE;
      this.right = Float.MIN_VALUE;
      // A padding with no table changes only its own values.
      if (table != null)
      {
         table.setColumnsValid(true);
         table.setRowsPending(true);
         table.setStyleGrid(null);
      }
   }
}
