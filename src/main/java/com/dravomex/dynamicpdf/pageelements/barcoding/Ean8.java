package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Settings;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents an EAN-8 barcode.
 */
public class Ean8 extends UpcBase {
	private static final byte keys[] = {
		78, 38, 33, 98, 48
	};
	private static String errorMessage = decodeString(toXorChars(""));
                                             
	/**
	 * Creates an instance of the Ean8 object.
	 * @param value The string value to be represented by the barcode.
	 * @param x The x-coordinate of the barcode.
	 * @param y The y-coordinate of the barcode.
	 */
	public Ean8(String value, float x, float y)
	{
		super(value, x, y);
	}

	/**
	 * Creates an instance of the Ean8 object.
	 * @param value The string value to be represented by the barcode.
	 * @param x The x-coordinate of the barcode.
	 * @param y The y-coordinate of the barcode.
	 * @param xDimension The X-dimension of the barcode.
	 */
	public Ean8(String value, float x, float y, float xDimension)
	{
		super(value, x, y, xDimension);
	}

	// Computes the check digit and stores it in the last element.
	private void calculateCheckDigit(char[] characters)
	{
		int sum = 0;
		int i;
		for(i = 0; i < (characters.length-1); i++){
			if ((i%2) == 0){
				sum += 3*(characters[i] -48);
				if (flag!=0)
				{
					sum += characters[i] -48;

				}
	
			}
			else sum += characters[i] -48;
		}
		characters[i] = (char)((58 - sum%10));
		if (characters[i] ==58) characters[i] = 48;

	}

	private void drawText(PageWriter writer, char[] characters, float fontSize)
	{
		writer.setTextMode();
		float topEdge = this.getTopEdge();
		float textWidth;
		
		textWidth = this.getX() + this.getXDimension() * 3F;
		writer.setFont(Font.getCourierBold(), fontSize);
		
		writer.write_Tm(textWidth, topEdge);
		writer.write_Tj_(characters, 0, 4, false);		
		
		textWidth += 32F * this.getXDimension();
		writer.write_Tm(textWidth, topEdge);
		writer.write_Tj_(characters, 4, 4, false);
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
	        result[0] ^=  48;
	    return result;
	}


@Override
protected void drawBarCode(PageWriter writer)
{  
  if(!(getValue().length() >= 7 && getValue().length() <= 8))
	throw new InvalidValueBarCodeException(errorMessage);
  
	writer.setGraphicsMode();

	if(writer.getDocument().getTag() != null)
	{
	  super.writeTag(writer);
	}

	//draw bars
	writer.setFillColor(this.getColor());
	writer.setTextDefaults();
	bitCount = 0;
	char[] values;

	if(getValue().length() == 7)
	{
		values = new char[getValue().length()+1];
		char[] temp = getValue().toCharArray();

		System.arraycopy(temp,0,values,0,temp.length);

		calculateCheckDigit(values);
		if (flag!=0) 
		{
			values = getValue().toCharArray();
		}
	}
	else
		values = getValue().toCharArray();

	Settings encodingSettings = new Settings(getX());
	float fontSize = this.getTextSize();
	float digitsTop = this.getDigitsTop();
	float guardsTop = this.getGuardTop();
	int index = 0;

	this.appendSpaces(1);
	this.appendBars(1);

	this.appendSpaces(1);  
	for(index=0; index<4; index++){
		this.appendPatternA(values[index]);
	}

	this.appendBars(1);
	this.appendSpaces(1);
	this.appendBars(1);
	this.appendSpaces(1);
	this.appendBars(1);

	for(index=4; index<8; index++)
	{
		this.appendPatternC(values[index]);
	}

	this.appendSpaces(1);
	this.appendBars(1);
	this.appendSpaces(1);



byte[] data = BarCode.packBits(this.getShortGuardMaskOdd(), 67, 67, 1);	
writer.writeInlineImage(getX(), getGuardTop() + getY(), 67F * this.getXDimension(), this.getGuardTop(), 67, 1, data);		

data = BarCode.packBits(this.getShortGuardMaskEven(), 67, 67, 1);	

writer.writeInlineImage(getX(), getDigitsTop() + getY(), 67F * this.getXDimension(), this.getDigitsTop(), 67, 1, data);

this.drawText(writer, values, fontSize);

  if(writer.getDocument().getTag() != null)
  {
	writer.setGraphicsMode();
	Tag.end(writer);
  }
}

@Override
public float getSymbolWidth()
{
  return 67F * this.getXDimension();
}
}
