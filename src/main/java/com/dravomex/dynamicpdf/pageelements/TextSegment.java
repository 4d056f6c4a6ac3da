/*
 * Holds the position, width, spacing and color for one run of text in a FormattedTextArea, and
 * does no computation of its own.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;

/******************************************************************************
* class: TextSegment
*
* description: This class defines the parameters for a text segment
*              in the FormattedTextArea.
******************************************************************************/

class
TextSegment
{
   /***************************************************************************
   * instance variables
   ***************************************************************************/
   private final FormattedTextArea area;
   /**
    * The class is package-private, so these public fields are read and written directly only from
    * within this package.
    */
   public float x;
   public float y;
   public float spacing;
   public float width;
   public Color color;

   /***************************************************************************
   * method: TextSegment:
   *
   * Description: Instance initialization.
   ***************************************************************************/
   public
   TextSegment(FormattedTextArea area, float x, float y,
               float width, Color color)
   {
      this.area = area;
      this.x = x;
      this.y = y;
      // spacing is not a constructor argument and always starts at zero.
      this.spacing = 0.0f;
      this.width = width;
      this.color = color;
   }
}
