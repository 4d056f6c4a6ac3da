package com.dravomex.dynamicpdf.pageelements;

/*******************************************************************************
* interface: ExpandableElement
*
* description: This interface defines methods for elements that can be given
*              an expansion point.
*******************************************************************************/

public
interface
ExpandableElement
{
   /**
    * This is the top coordinate of the element.
    */
   public
   float
   getTop();

   /**
    * The profile given here is the one the element expands by.
    */
   public
   void
   setExpansionPoint(HeightProfile expansion);
}
