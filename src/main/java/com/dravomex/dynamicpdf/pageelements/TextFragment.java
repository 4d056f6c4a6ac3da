package com.dravomex.dynamicpdf.pageelements;

/******************************************************************************
* class: TextFragment
*
* description: This is an internal class for the FormattedTextArea class.
*              It abstracts the notion of a text fragment in the formatted
*              text area.
******************************************************************************/

class
TextFragment
{
   /***************************************************************************
   * instance variables
   ***************************************************************************/
   private final FormattedTextArea area;
   /**
    * Collapsing hides the trailing spaces from the visible length, width and space count, but
    * leaves the stored values as they were.
    */
   private boolean collapsed;
   private FormattedTextAreaStyle style;
   /**
    * This is an index into the area's source character array; the text runs for textLength
    * characters from there.
    */
   private int charIndex;
   private int textLength;
   private int trailingSpaces;
   private float width;
   private float trailingWidth;

   /***************************************************************************
   * method: TextFragment:
   *
   * Description: Instance initialization.
   ***************************************************************************/
   public
   TextFragment(FormattedTextArea area, FormattedTextAreaStyle style,
                int charIndex, int textLength, float width, int spaceCount,
                float trailingWidth)
   {
      this.area = area;
      this.collapsed = false;
      this.style = style;
      this.charIndex = charIndex;
      this.textLength = textLength;
      // The count of trailing spaces is kept apart from textLength, so charIndex plus textLength
      // marks the end of the text before the spaces.
      this.trailingSpaces = spaceCount;
      this.width = width;
      this.trailingWidth = trailingWidth;
   }

   /***************************************************************************
   * method: getVisibleLength:
   *
   * Description: This method calculates the visible length of the text
   *              fragment based on its collapsed state.
   ***************************************************************************/
   public
   int getVisibleLength()
   {
      // Example: 5 text characters with 2 trailing spaces give 7 when not collapsed and 5 when
      // collapsed.
      return collapsed ? textLength : textLength + trailingSpaces;
   }

   /***************************************************************************
   * method: setCollapsed:
   *
   * Description: This method sets a boolean flag indicating that trailing
   *              spaces after the text contained in this fragment are to be
   *              ignored.
   ***************************************************************************/
   public
   void setCollapsed(boolean collapsed)
   {
      // The flag can be set back to false, which shows the trailing spaces again.
      this.collapsed = collapsed;
   }

   /***************************************************************************
   * method: getVisibleWidth:
   *
   * Description: This method calculates the visible width of the fragment,
   *              excluding any space characters (width wise) after the text
   *              characters if this fragment is marked as collapsed.
   ***************************************************************************/
   public
   float getVisibleWidth()
   {
      // Example: text width 30 with trailing width 4 gives 34 when not collapsed and 30 when
      // collapsed.
      return collapsed ? width : width + trailingWidth;
   }

   /***************************************************************************
   * method: getVisibleSpaces:
   *
   * Description: This method calculates the number of visible spaces of
   *              the fragment, according to the collapsed state.
   ***************************************************************************/
   public
   int getVisibleSpaces()
   {
      // A collapsed fragment counts no spaces even though trailingSpaces stays unchanged.
      return collapsed ? 0 : trailingSpaces;
   }

   /***************************************************************************
   * method: getCharIndex:
   *
   * Description: This method retrieves the index of the first text character
   *              in the source character array.
   ***************************************************************************/
   public
   int getCharIndex()
   {
      return charIndex;
   }

   /***************************************************************************
   * method: getTextLength:
   *
   * Description: This method retrieves the number of text characters
   *              in the fragment.
   ***************************************************************************/
   public
   int getTextLength()
   {
      // This does not count trailing spaces and is not changed by collapsing.
      return textLength;
   }

   /***************************************************************************
   * method: getWidth:
   *
   * Description: This method retrieves the width of the text (not including
   *              any spaces after the last text character in the fragment)
   ***************************************************************************/
   public
   float getWidth()
   {
      return width;
   }

   /***************************************************************************
   * method: getTrailingSpaces:
   *
   * Description: This method retrieves the number of trailing spaces after
   *              the last text character in the fragment.
   ***************************************************************************/
   public
   int getTrailingSpaces()
   {
      return trailingSpaces;
   }

   /***************************************************************************
   * method: getTrailingWidth:
   *
   * Description: This method retrieves the width of the trailing spaces
   *              after the last text character in the fragment.
   ***************************************************************************/
   public
   float getTrailingWidth()
   {
      return trailingWidth;
   }

   /***************************************************************************
   * method: getStyle:
   *
   * Description: This method returns the FormattedTextAreaStyle instance
   *              associated with this fragment.
   ***************************************************************************/
   public
   FormattedTextAreaStyle getStyle()
   {
      return style;
   }

   /***************************************************************************
   * method: isCollapsed:
   *
   * Description: This method identifies whether the current fragment
   *              is marked as collapsed
   ***************************************************************************/
   public
   boolean isCollapsed()
   {
      return collapsed;
   }
}
