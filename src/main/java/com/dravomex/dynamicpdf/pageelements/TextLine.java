package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;

/******************************************************************************
* class: TextLine
*
* description: This is an internal class for the FormattedTextArea class.
*              It abstracts the notion of a line in the formatted text area,
*              and maintains the fragment list defining the line.
******************************************************************************/

class
TextLine
{
   /***************************************************************************
   * instance variables
   ***************************************************************************/
   private final FormattedTextArea area;
   /**
    * The fragments are kept in the order they are added; addFragment is the only place the line's
    * totals are updated.
    */
   private FragmentList fragments;
   private float width;
   private int charCount;
   private float spacing;
   /**
    * The constructor sets descent to zero and no shown method changes it, so getDescent returns
    * zero.
    */
   private float descent;
   private float leading;
   private float ascent;
   private float descender;
   private float lineGap;
   private FormattedTextAreaStyle style;

   /***************************************************************************
   * method: TextLine:
   *
   * Description: Instance initialization.
   ***************************************************************************/
   public
   TextLine(FormattedTextArea area, FormattedTextAreaStyle defaultStyle)
   {
      this.area = area;
      // A null tag is passed; it only serves to pick the package constructor.
      fragments = new FragmentList(this.area, null);
      width = 0.0f;
      charCount = 0;
      spacing = 0.0f;
      descent = 0.0f;
      leading = 0.0f;
      ascent = 0.0f;
      descender = 0.0f;
      lineGap = 0.0f;

      // This may be replaced later through setStyle.
      this.style = defaultStyle;
   }

   /***************************************************************************
   * method: getFragments:
   *
   * Description: This method returns the fragment list for the line
   ***************************************************************************/
   public
   FragmentList getFragments()
   {
      return fragments;
   }

   /***************************************************************************
   * method: setStyle:
   *
   * Description: This method overrides the default style that was assigned
   *              upon line construction.
   ***************************************************************************/
   void
   setStyle(FormattedTextAreaStyle style)
   {
      this.style = style;
   }

   /***************************************************************************
   * method: addFragment:
   *
   * Description: This method adds a fragment to the fragment list, and updates
   *              the attributes of the line.
   ***************************************************************************/
   public
   void
   addFragment(TextFragment fragment)
   {
      fragments.addFragment(fragment);
      // Width and spacing are summed separately, so the line width leaves out trailing spaces
      // while spacing keeps their total width.
      width += fragment.getWidth();
      spacing += fragment.getTrailingWidth();
      charCount += fragment.getTextLength();

      Font font = fragment.getStyle().getFont();
      // The size is read from the style's font field, while the font itself comes from getFont;
      // both are expected to describe the same font.
      float fontSize = fragment.getStyle().font.size;
      float defaultLeading = font.getDefaultLeading(fontSize);
      float ascender = font.getAscender(fontSize);
      float descender = font.getDescender(fontSize);
      float lineGap = font.getLineGap(fontSize);

      // Each metric keeps the largest value seen so far, so every metric is zero until a fragment
      // is added.
      if(leading < defaultLeading)
         leading = defaultLeading;

      if(this.ascent < ascender)
         this.ascent = ascender;

      // The descender is stored as a positive number, which assumes font descenders are zero or
      // negative. Example: a font descender of -3.2 becomes 3.2.
      if(this.descender < -descender)
         this.descender = -descender;

      if(this.lineGap < lineGap)
         this.lineGap = lineGap;
   }

   /***************************************************************************
   * method: getStyle:
   *
   * Description: This method gets the default style for the line
   ***************************************************************************/
   public
   FormattedTextAreaStyle
   getStyle()
   {
      return style;
   }

   /***************************************************************************
   * method: getWidth:
   *
   * Description: This method returns the width of the line, excluding
   *              the width of the trailing spaces of its fragments
   ***************************************************************************/
   public
   float getWidth()
   {
      // Collapsing a fragment later does not change this value.
      return width;
   }

   /***************************************************************************
   * method: getCharCount:
   *
   * Description: This method calculates the number of text characters in
   *              the line
   ***************************************************************************/
   public
   int getCharCount()
   {
      return charCount;
   }

   /***************************************************************************
   * method: getSpacing:
   *
   * Description: This method returns the total width of the trailing spaces
   *              of the fragments on the line
   ***************************************************************************/
   public
   float getSpacing()
   {
      return spacing;
   }

   /***************************************************************************
   * method: getLeading:
   *
   * Description: This method returns the largest leading of the fonts of
   *              the fragments on the line.
   ***************************************************************************/
   public
   float getLeading()
   {
      return leading;
   }

   /***************************************************************************
   * method: getAscent:
   *
   * Description: This method returns the largest ascender of the fonts of
   *              the fragments on the line.
   ***************************************************************************/
   public
   float getAscent()
   {
      return ascent;
   }

   /***************************************************************************
   * method: getDescender:
   *
   * Description: This method returns the largest descender of the fonts of
   *              the fragments on the line.
   ***************************************************************************/
   public
   float getDescender()
   {
      return descender;
   }

   /***************************************************************************
   * method: getLineGap:
   *
   * Description: This method returns the largest line gap of the fonts of
   *              the fragments on the line.
   ***************************************************************************/
   public
   float getLineGap()
   {
      return lineGap;
   }

   /***************************************************************************
   * method: getDescent:
   *
   * Description: This method returns the descent for the line.
   ***************************************************************************/
   public
   float getDescent()
   {
      return descent;
   }
}
