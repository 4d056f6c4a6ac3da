package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * Thrown when barcode value being used in not valid for that Symbology.
 */
public class InvalidValueBarCodeException extends BarCodeException
{
	  private static final byte keys[] = {
	  	49, 8, 102, 68, 77
	  };
	  private static String errorMessage = decrypt(toKeyChars(""));

						  

	  /**
	   * Default constructor for Invalid Value BarCode exception with the generic message associated with the error.
	   */
	  public InvalidValueBarCodeException()
	  {
	    super(errorMessage);
	 
	  }

	  /**
	   * Parameterized constructor for Invalid Value BarCode exception with a custom message associated with the error.
	   * @param message A message associated with the error.
	   */
	  public InvalidValueBarCodeException(String message)
	  {
	    super(message);
	  }
	  
	  private static String decrypt(char values[])
	  {
	  	int size = values.length;
	  	for(int index = 0; size > index; index++)
	  		values[index] = (char)(values[index] ^ keys[index % 5]);
	  	return (new String(values)).intern();
	  }
	  private static char[] toKeyChars(String data)
	  {
	     char result[] = data.toCharArray();
	     if(result.length == 1)
	          result[0] ^=  77;
	     return result;
	  }

	  		
}
