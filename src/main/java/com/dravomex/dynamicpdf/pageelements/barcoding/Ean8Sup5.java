package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents an EAN-8 barcode with 5 digit supplemental value.
 */
public class Ean8Sup5 extends Ean8 {
	private static final byte keys[] = {
		57, 26, 36, 96, 41
	};
	private static String errorMessage = decodeString(toXorChars(""));
                              
	/**
	 * The 5 digit value of the barcode.
	 */
	private String supplementalValue;
                                                   

	  /**
	   * Creates an instance of the Ean8Sup5 object.
	   * @param value The string value to be represented by the barcode.
	   * @param x The x-coordinate of the barcode.
	   * @param y The y-coordinate of the barcode.
	   */
	  public Ean8Sup5(String value,float x,float y)
	  {
	    this(value, x, y, 1F);
	  } 

	  /**
	   * Creates an instance of the Ean8Sup5 object.
	   * @param value The string value to be represented by the barcode.
	   * @param x The x-coordinate of the barcode.
	   * @param y The y-coordinate of the barcode.
	   * @param xDimension The X-dimension of the barcode.
	   */
	  public Ean8Sup5(String value,float x,float y,float xDimension)
	  {
	    this(value.substring(0, value.length() - 5), value.substring(value.length() - 5), x, y, xDimension);
	  } 

	/**
	   * Creates an instance of the Ean8Sup5 object.
	   * @param value The string value to be represented by the barcode.
	   * @param supplementalValue The supplemental value of the barcode.
	   * @param x The x-coordinate of the barcode.
	   * @param y The y-coordinate of the barcode.
	   */
	  public Ean8Sup5(String value,String supplementalValue,float x,float y)
	  {
	     this(value, supplementalValue, x, y, 1F);
	  } 

	  /**
	   * Creates an instance of the Ean8Sup5 object.
	   * @param value The string value to be represented by the barcode.
	   * @param supplementalValue The supplemental value of the barcode.
	   * @param x The x-coordinate of the barcode.
	   * @param y The y-coordinate of the barcode.
	   * @param xDimension The X-dimension of the barcode.
	   */
	  public Ean8Sup5(String value,String supplementalValue,float x,float y,float xDimension)
	  {
	    super(value, x, y, xDimension);
	    this.supplementalValue = supplementalValue;
	  } 

	  private static String decodeString(char values[])
	  {
	  	int size = values.length;
	  	for(int index = 0; size > index; index++)
	  		values[index] = (char)(values[index] ^ keys[index % 5]);
	  	return (new String(values)).intern();
	  }
	  private static char[] toXorChars(String data)
	  {
	     char result[] = data.toCharArray();
	     if(result.length == 1)
	          result[0] ^=  41;
	     return result;
	  }


	  /**
	   * Draws the barcode onto the specified page writer.
	   * @param writer The page writer on which to draw the barcode.
	   */
	  @Override
	  protected void drawBarCode(PageWriter writer)
	  {
		  if(supplementalValue.length() != 5)
			  throw new InvalidValueBarCodeException(errorMessage);

		  char[] values = supplementalValue.toCharArray();
  
	      super.drawBarCode(writer);
	      super.drawAddOnBars(writer, values, this.getX() + this.getXDimension() * 77F);
	      super.drawAddOnText(writer, values, this.getX() + this.getXDimension() * 89F);
	 }

	  /**
	   * Gets the supplemental value of the barcode.
	   */
	  public String getSupplementalValue()
	  {
	    return this.supplementalValue;
	  } 

	  /**
	   * Gets the symbol width.
	   */
	  @Override
	  public float getSymbolWidth()
	  {
	    return 124F * this.getXDimension();
	  } 

	  /**
	   * Sets the supplemental value of the barcode.
	   * @param value The new supplemental value of the barcode.
	   */
	  public void setSupplementalValue(String value)
	  {
	    this.supplementalValue = value;
	  } 
}
