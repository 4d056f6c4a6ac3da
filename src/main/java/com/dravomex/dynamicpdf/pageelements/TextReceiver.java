package com.dravomex.dynamicpdf.pageelements;

/******************************************************************************
* interface: TextReceiver
*
* description: This interface defines a method that an element should
*              implement if it can receive text.
******************************************************************************/

public
interface
TextReceiver
{
   /**
    * The method receives the characters as an array.
    */
   public
   void setText(char[] text);
}
