package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies the formats for exporting the PDF document's form data.
 */
public final class FormExportFormat
  extends Enums
{
  final static int htmlPostCode = 1;
  final static int htmlGetCode = 2;
  final static int fdfCode = 3;
  final static int xmlCode = 4;
  final static int pdfCode = 5;
  
  /**
   * Method Post HTML Format
   */
  public final static FormExportFormat HTML_POST = new FormExportFormat(htmlPostCode);
  
  /**
   * Method Get HTML Format
   */
  public final static FormExportFormat HTML_GET = new FormExportFormat(htmlGetCode);

  /**
   * The Forms Data Format (FDF)
   */
  public final static FormExportFormat FDF = new FormExportFormat(fdfCode);
  
  /**
   * The Extensible Markup Language (XML).
   */
  public final static FormExportFormat XML = new FormExportFormat(xmlCode);
  
  /**
   * The PDF file format.
   */
  public final static FormExportFormat PDF = new FormExportFormat(pdfCode);
  

  private FormExportFormat(int value)
  {
    super(value);
  }
  
  private static String[] labels = new String[]{
	  									  TXD(TX(""))
	  									, TXD(TX(""))
	  									, TXD(TX(""))
	  									, TXD(TX(""))
	  									, TXD(TX(""))
  };

	// Decodes a string with a rotating five-value XOR key.
	private static String TXD( char[] chars )
	{
		int length = chars.length;
		for (int i = 0; length > i; ++i)
	  {
	      char c = chars[i];
	      int k;
	      switch (i % 5)
	      {
	          case 0:
	              k = 41;
	              break;
	          case 1:
	              k = 121;
	              break;
	          case 2:
	              k = 8;
	              break;
	          case 3:
	              k = 28;
	              break;
	          default:
	              k = 114;
	              break;
	      }
	      chars[i] = (char)(c ^ k);
	  }
      String s = new String(chars);
      return s.intern();
	}
	
	// Converts the encoded text to chars, pre-masking single-char input.
	private static char[] TX(String str)
	{
		char[] chars = str.toCharArray();
		if( chars.length == 1 )
		{
			chars[0] ^= 114;
		}
		return chars;
	}

  //##################################################################################################################
  // PROPERTY GETTERS AND SETTERS
  //##################################################################################################################

  /**
   * Retrieves the name of the FormExportFormat object.
   * 
   * @return
   */
  @Override
  public String getName()
  {
    String result;
    switch (getValue())
    {
      case pdfCode:
        result = labels[1];
        break;
      case fdfCode:
        result = labels[0];
        break;
      case xmlCode:
        result = labels[4];
        break;
      case htmlGetCode:
        result = labels[2];
        break;
      case htmlPostCode:
        result = labels[3];
        break;
      default:
        result = String.valueOf(getValue());
    }
    return result;
  }


  //##################################################################################################################
  // STANDARD OVERRIDES
  //##################################################################################################################

  /**
   * Returns true if two FormExportFormat objects are equal, otherwise false.
   * 
   * @param value
   * @return
   */
  @Override
  public boolean equals(Object value)
  {
    if (value instanceof FormExportFormat)
    {
      return ((FormExportFormat) value).getValue() == getValue();
    }
    return false;
  }


  /**
   * Retrieves the name of the object.
   * 
   * @return
   */
  @Override
  public String toString()
  {
    return getName();
  }
}
