/*
 * Gives each kind of page element a byte code, so element types can be stored and compared as a
 * single byte. The class holds only public static final byte constants and has no behavior.
 */
package com.dravomex.dynamicpdf.pageelements;

/******************************************************************************
* class: ElementType
*
* description: This class defines byte constants used for identifying the
*              type of a page element
******************************************************************************/
public
class
ElementType
{
   /***************************************************************************
   * Constants
   ***************************************************************************/
   public final static byte NONE = 0;
   /**
    * No two constants share a value, so any byte from this set names exactly one type.
    */
   public final static byte TABLE = 48;
   public final static byte TABLE2 = 80;
   public final static byte RECTANGLE = 49;
   public final static byte PATH = 50;
   public final static byte NOTE = 52;
   public final static byte LINK = 53;
   public final static byte LINE = 54;
   public final static byte IMAGE = 55;
   public final static byte CIRCLE = 56;
   public final static byte BACKGROUND_IMAGE = 57;
   public final static byte PAGE_NUMBERING_LABEL = 51;
   public final static byte BARCODE = 32;
   public final static byte DIM2_BARCODE = 33;
   public final static byte LABEL = 66;
   public final static byte TEXTAREA = 65;
   public final static byte FORMATTED_TEXTAREA = 67;
   public final static byte LAYOUT_TEXTAREA = 69;
   public final static byte SPLIT_LAYOUT_TEXTAREA = 70;
   public final static byte CHART = 68;
   public final static byte LIST_ELEMENT = 96;
   public final static byte FORM_ELEMENT = 64;
   /**
    * 0xef is 239, which is outside the byte range, so the cast is required; the stored value is
    * -17, the only negative code here.
    */
   public final static byte LAYOUT_SUBREPORT = (byte)0xef;
}
