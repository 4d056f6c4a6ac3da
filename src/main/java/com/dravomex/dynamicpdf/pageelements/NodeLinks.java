package com.dravomex.dynamicpdf.pageelements;

/*******************************************************************************
* class: NodeLinks
*
* description: This class holds links to four BorderLine objects
*******************************************************************************/

class
NodeLinks
{
   /****************************************************************************
   * instance variables
   ****************************************************************************/
   private BorderLine first;
   /**
    * The four links are independent and each may be null; the constructor checks none of them.
    */
   private BorderLine second;
   private BorderLine third;
   private BorderLine fourth;

   /****************************************************************************
   * method: NodeLinks:
   *
   * Description: Instance initalization.
   ****************************************************************************/
   NodeLinks(BorderLine one, BorderLine two, BorderLine three, BorderLine four)
   {
      // The references are stored as given, so changes to the BorderLine objects show up through
      // these links.
      first = one;
      second = two;
      third = three;
      fourth = four;
   }

   /****************************************************************************
   * method: getLeft:
   *
   * Description: This method gets the link to the first line
   ****************************************************************************/
   public
   BorderLine
   getLeft()
   {
      return first;
   }

   /****************************************************************************
   * method: setFirst:
   *
   * Description: This method sets the link to the first line
   ****************************************************************************/
   public
   void
   setFirst(BorderLine first)
   {
      // The setters replace a link without looking at the other three.
      this.first = first;
   }

   /****************************************************************************
   * method: getRight:
   *
   * Description: This method gets the link to the second line
   ****************************************************************************/
   public
   BorderLine
   getRight()
   {
      return second;
   }

   /****************************************************************************
   * method: setSecond:
   *
   * Description: This method sets the link to the second line
   ****************************************************************************/
   public
   void
   setSecond(BorderLine second)
   {
      this.second = second;
   }

   /****************************************************************************
   * method: getTop:
   *
   * Description: This method gets the link to the third line
   ****************************************************************************/
   public
   BorderLine
   getTop()
   {
      return third;
   }

   /****************************************************************************
   * method: setThird:
   *
   * Description: This method sets the link to the third line
   ****************************************************************************/
   public
   void
   setThird(BorderLine third)
   {
      this.third = third;
   }

   /****************************************************************************
   * method: getBottom:
   *
   * Description: This method gets the link to the fourth line
   ****************************************************************************/
   public
   BorderLine
   getBottom()
   {
      return fourth;
   }

   /****************************************************************************
   * method: setFourth:
   *
   * Description: This method sets the link to the fourth line
   ****************************************************************************/
   public
   void
   setFourth(BorderLine fourth)
   {
      this.fourth = fourth;
   }
}
