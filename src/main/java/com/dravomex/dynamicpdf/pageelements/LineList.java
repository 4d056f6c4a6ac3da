package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;
import java.util.Iterator;

/******************************************************************************
* class: LineList
*
* description: This is an internal class for the FormattedTextArea class.
*              It abstracts the notion of a line list in the formatted text
*              area, and maintains the array list defining the lines.
******************************************************************************/

class
LineList
{
   /***************************************************************************
   * instance variables
   ***************************************************************************/
   private final FormattedTextArea area;
   /**
    * This list holds TextLine objects in the order they are added.
    */
   private ArrayList lines;

   /***************************************************************************
   * method: LineList:
   *
   * Description: Private instance initialization.
   ***************************************************************************/
   private
   LineList(FormattedTextArea area)
   {
      // The constructor is private, so code in the package has to go through the ConstructorTag
      // overload.
      this.area = area;
      lines = new ArrayList();
   }

   /***************************************************************************
   * method: LineList:
   *
   * Description: This is the constructor for use by this package.
   ***************************************************************************/
   LineList(FormattedTextArea area, ConstructorTag ct)
   {
      // The tag is not used; it only marks the constructor meant for this package.
      this(area);
   }

   /***************************************************************************
   * method: getLine:
   *
   * Description: This method returns the line at a selected index within
   *              the FormattedTextArea. Zero represents the first.
   ***************************************************************************/
   public
   TextLine
   getLine(int i)
   {
      // An index outside the range throws IndexOutOfBoundsException.
      return (TextLine)lines.get(i);
   }

   /***************************************************************************
   * method: fragmentIterator:
   *
   * Description: This method returns an iterator to enumerate the lines in
   *              this list.
   ***************************************************************************/
   public
   Iterator fragmentIterator()
   {
      return lines.iterator();
   }

   /***************************************************************************
   * method: addLine:
   *
   * Description: This method adds a TextLine to the internal array list
   *              defining the collection of lines in the FormattedTextArea
   ***************************************************************************/
   public
   void
   addLine(TextLine line)
   {
      lines.add(line);
   }

   /***************************************************************************
   * method: collapseTrailingLines:
   *
   * Description: This method collapses the trailing fragments of the lines,
   *              starting from the last line and moving backwards until a
   *              fragment containing text characters is found.
   ***************************************************************************/
   public
   void
   collapseTrailingLines()
   {
      // The loop walks backwards over whole lines, so trailing whitespace-only fragments that span
      // several lines are collapsed until the last real text. Stopping at the first true result
      // leaves earlier lines untouched.
      if(lines.size() > 0)
         for(int i=lines.size()-1; i>=0; i--)
            if(((TextLine)lines.get(i)).getFragments().
               collapseTrailingFragments())
               return;
   }

   /***************************************************************************
   * method: getCount:
   *
   * Description: This method returns the number of lines in this line list
   ***************************************************************************/
   public
   int getCount()
   {
      return lines.size();
   }

   /***************************************************************************
   * method: getFragmentCount:
   *
   * Description: This method returns the number of fragments of all the
   *              lines in this list
   ***************************************************************************/
   public
   int getFragmentCount()
   {
      int count = 0;
      for(int i=0; i<lines.size(); i++)
         count += ((TextLine)lines.get(i)).getFragments().getFragmentCount();
      return count;
   }
}
