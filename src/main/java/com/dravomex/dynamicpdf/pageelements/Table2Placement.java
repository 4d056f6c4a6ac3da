package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/*******************************************************************************
* class: Table2Placement
*
* description: This class defines an individual table placement when a table
*              is placed on pages
*******************************************************************************/

public
class
Table2Placement
{
   /**************************************************************************
   * instance variables
   **************************************************************************/
   private float x;
   /**
    * x and y start from the table's position and can be changed without changing the table.
    */
   private float y;
   private PageWriter writer;
   private Table2 source;

   /**************************************************************************
   * method: Table2Placement:
   *
   * Description: Instance initialization.
   **************************************************************************/
   Table2Placement(Table2 tableInitial, PageWriter writer)
   {
      // tableInitial must not be null, because its position is read here.
      this.x = tableInitial.getX();
      this.y = tableInitial.getY();
      this.writer = writer;
      // This keeps a reference to the table, not a copy.
      this.source = tableInitial;
   }

   /**************************************************************************
   * method: getX:
   *
   * Description: This method gets the x position of the element on the page.
   **************************************************************************/
   public
   float getX()
   {
      return this.x;
   }

   /**************************************************************************
   * method: setX:
   *
   * Description: This method sets the x position of the element on the page.
   **************************************************************************/
   public
   void
   setX(float x)
   {
      this.x = x;
   }

   /**************************************************************************
   * method: getY:
   *
   * Description: This method gets the y position of the element on the page.
   **************************************************************************/
   public
   float getY()
   {
      return this.y;
   }

   /**************************************************************************
   * method: setY:
   *
   * Description: This method sets the y position of the element on the page.
   **************************************************************************/
   public
   void
   setY(float y)
   {
      this.y = y;
   }

   /**************************************************************************
   * method: getWriter:
   *
   * Description: This method gets the page writer associated with this
   *              placement.
   **************************************************************************/
   public
   PageWriter
   getWriter()
   {
      return this.writer;
   }

   /**************************************************************************
   * method: getSource:
   *
   * Description: This method gets the source table for the placement
   **************************************************************************/
   public
   Table2 getSource()
   {
      return this.source;
   }
}
