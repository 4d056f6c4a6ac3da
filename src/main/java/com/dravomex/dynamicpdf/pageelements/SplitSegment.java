package com.dravomex.dynamicpdf.pageelements;

/*******************************************************************************
* class: SplitSegment
*
* description: This class represents a segment of the split line
*******************************************************************************/
class
SplitSegment
{
  	/****************************************************************************
   * instance variables
   ****************************************************************************/
   private final SplitPointCalculator owner;
   /**
    * Start and end are public and set directly by the owning calculator.
    */
   public float start;
   public float end;

   /****************************************************************************
   * method: SplitSegment
   *
   * Description: Instance initialization
   ****************************************************************************/
   public
   SplitSegment(SplitPointCalculator owner, float segStart, float segEnd)
   {
      // The owner is stored but not read in this class.
      this.owner = owner;
      this.start = segStart;
      this.end = segEnd;
   }
}
