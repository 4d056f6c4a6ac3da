package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;
import java.util.Iterator;

/******************************************************************************
* class: FragmentList
*
* description: This is an internal class for the FormattedTextArea class.
*              It abstracts the notion of a text fragment list in the formatted
*              text area, and maintains the array list defining the fragments.
******************************************************************************/

class
FragmentList
{
   /***************************************************************************
   * instance variables
   ***************************************************************************/
   private final FormattedTextArea area;
   /**
    * This list holds TextFragment objects in the order they are added.
    */
   private ArrayList fragments;

   /***************************************************************************
   * method: FragmentList:
   *
   * Description: Private instance initialization.
   ***************************************************************************/
   private
   FragmentList(FormattedTextArea area)
   {
      // The constructor is private, so code in the package has to go through the ConstructorTag
      // overload.
      this.area = area;
      fragments = new ArrayList();
   }

   /***************************************************************************
   * method: FragmentList:
   *
   * Description: This is the constructor for use by this package.
   ***************************************************************************/
   FragmentList(FormattedTextArea area, ConstructorTag ct)
   {
      this(area);
   }

   /***************************************************************************
   * method: getFragment:
   *
   * Description: This method returns the fragment at a selected index within
   *              this list. Zero represents the first fragment.
   ***************************************************************************/
   public
   TextFragment
   getFragment(int i)
   {
      // An index outside the range throws IndexOutOfBoundsException.
      return (TextFragment)fragments.get(i);
   }

   /***************************************************************************
   * method: fragmentIterator:
   *
   * Description: This method returns an iterator to enumerate the fragments in
   *              this list.
   ***************************************************************************/
   public
   Iterator fragmentIterator()
   {
      return fragments.iterator();
   }

   /***************************************************************************
   * method: addFragment:
   *
   * Description: This method adds a TextFragment to the internal array list
   *              defining the collection of fragments.
   ***************************************************************************/
   public
   void addFragment(TextFragment fragment)
   {
      fragments.add(fragment);
   }

   /***************************************************************************
   * method: collapseTrailingFragments:
   *
   * Description: This method collapses the fragments from the end of the list
   *              backwards until a fragment containing text characters is
   *              collapsed, and returns whether such a fragment was found.
   ***************************************************************************/
   public
   boolean
   collapseTrailingFragments()
   {
      // Each fragment is collapsed before its text is checked, so the text fragment that ends the
      // scan is collapsed too. The result is false for an empty list or one made only of spaces.
      if(fragments.size() > 0)
         for(int i=fragments.size()-1; i>=0; i--)
         {
            ((TextFragment)fragments.get(i)).setCollapsed(true);

            // A fragment with no text holds only spaces, so the scan goes on to the fragment
            // before it.
            if(((TextFragment)fragments.get(i)).getTextLength() > 0)
               return true;
         }

      return false;
   }

   /***************************************************************************
   * method: getFragmentCount:
   *
   * Description: This method retrieves the number of fragments in the
   *              fragment list.
   ***************************************************************************/
   public
   int getFragmentCount()
   {
      return fragments.size();
   }
}
