package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Settings;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

/**
 * Represents an Interleaved 2 of 5 barcode.
 */

public class Interleaved25 extends TextBarCode {
	         
  private static final byte keys[] = {
  	46, 53, 34, 126, 15
  };
	private static String errorMessage = decrypt(toKeyChars(""));
                          
	/** 
	 * The next bit index to write.
	 */
	private int bitIndex = 0;
                                                             

	/** 
	 * Is processing at the start of the barcode.
	 */
	private boolean atStart = true;
                                                  

	/** 
	 * The bits of the bar pattern.
	 */
	private BitSet barPattern;
                                   

	/** 
	 * The value of the previous bar.
	 */
	private float lastPosition = 0F;
                                                  

	/** 
	 * The width of the current element being processed.
	 */
	private float currentElementWidth = 0F;
                                 
	/** 
	 * The table of patterns for each number: the five elements of the digit's 2 of 5 pattern (a set bit
	 * for a wide one) on every second bit, so that a pair interleaves as bars and spaces.
	 */
	private static int[] patternTable = {0x014, 0x101, 0x041, 0x140, 0x011, 0x110, 0x050, 0x005, 0x104, 0x044};
                 


	/**
	 * Creates an instance of the Interleaved25 object.
	 * @param value The string value to be represented by the bar code.
	 * @param x The x-coordinate of the bar code.
	 * @param y The y-coordinate of the bar code.
	 * @param height The height of the bar code.
	 */
  public Interleaved25(String value,float x,float y,float height)
  {
    //Call the base constructor
    super(value, x, y, height, 1F);
  } 


  /**
   * Creates an instance of the Interleaved25 object.
   * @param value The string value to be represented by the bar code.
   * @param x The x-coordinate of the bar code.
   * @param y The y-coordinate of the bar code.
   * @param height The height of the bar code.
   * @param xDimension The X-dimension of the bar code.
   */
  public Interleaved25(String value,float x,float y,float height,float xDimension)
  {
    super(value, x, y, height, xDimension);
  } 

  /**
   * Creates an instance of the Interleaved25 object.
   * @param value The string value to be represented by the barcode.
   * @param x The x-coordinate of the barcode.
   * @param y The y-coordinate of the barcode.
   * @param height The height of the barcode.
   * @param xDimension The X-dimension of the barcode.
   * @param font The text font.
   * @param fontSize The text font size.
   */
  public Interleaved25(String value,float x,float y,float height,float xDimension,Font font,float fontSize)
  {
    super(value, x, y, height, xDimension, true, font, fontSize);
  } 

  /**
   * Creates an instance of the Interleaved25 object.
   * @param value The string value to be represented by the barcode.
   * @param x The x-coordinate of the barcode.
   * @param y The y-coordinate of the barcode.
   * @param height The height of the barcode.
   * @param showText Determines if barcode text will be shown.
   */
  public Interleaved25(String value,float x,float y,float height,
                    boolean showText)
  {
    super(value, x, y, height, 1F, showText);
  } 

  /**
   * Creates an instance of the Interleaved25 object.
   * @param value The string value to be represented by the barcode.
   * @param x The x-coordinate of the barcode.
   * @param y The y-coordinate of the barcode.
   * @param height The height of the barcode.
   * @param xDimension The X-dimension of the barcode.
   * @param showText Determines if barcode text will be shown.
   */
  public Interleaved25(String value,float x,float y,float height,
                    float xDimension,boolean showText)
  {
    super(value, x, y, height, xDimension, showText);
  } 

  /**
   * Creates an instance of the Interleaved25 object.
   * @param value The string value to be represented by the barcode.
   * @param x The x-coordinate of the barcode.
   * @param y The y-coordinate of the barcode.
   * @param height The height of the barcode.
   * @param font The text font.
   * @param fontSize The text font size.
   */
  public Interleaved25(String value,float x,float y,float height,Font font,
                    float fontSize)
  {
    super(value, x, y, height, 1F, true, font, fontSize);
  } 



  /**
   * Draws the text of the barcode onto the specified page writer.
   * @param writer The page writer on which to draw the barcode text.
   * @param structureValueText Value of the text to be displayed on the barcode.
   * @param symbolWidth Width of the drawn bars.
   */
  private void drawText(PageWriter writer,char[] structureValueText,float symbolWidth)
  {
    writer.setTextMode();
    writer.setTextDefaults();
    writer.setFont(this.getFont(), this.getFontSize());
            	    
    writer.setFillColor(this.getTextColor());
     
    switch(this.getTextAlign().getValue())
    {
      case 0: // left
        writer.write_Tm(this.getX(),this.getY() + this.getHeight());
		writer.write_Tj_(structureValueText,false);							
																	
        break;
      
      case 1: // center
        writer.write_Tm(this.getX()+(symbolWidth-this.getFont().getTextWidth(structureValueText,this.getFontSize()))/2,this.getY() + this.getHeight());
	    writer.write_Tj_(structureValueText,false);				
        break;
      
      default: // right
        writer.write_Tm(this.getX() + symbolWidth - this.getFont().getTextWidth(structureValueText,this.getFontSize()),this.getY() + this.getHeight());
		writer.write_Tj_(structureValueText,false);									
        break;
    }    
  }

  /**
   * Adds a wide space character to the bar pattern.
   * @param settings The encoding settings object.
   */
  private void addWideSpace(Settings settings)
  {
    settings.value += (this.getXDimension() * 3F);

    currentElementWidth = 3F;
  }

  /**
   * Encodes a pair of numbers into the bar pattern.
   * @param settings The encoding settings object.
   * @param element1 The first numeric integer value to encode into the symbol.
   * @param element2 The second numeric integer value to encode into the symbol.
   */
  private void encodePair(Settings settings,byte element1,byte element2)
  {
	if (element1 < 0 || element2 < 0 || element1 > 9 || element2 > 9)
    {
		throw new InvalidValueBarCodeException(errorMessage);
	}

	int pattern = patternTable[element1] * 2 + patternTable[element2]; 
    
	int j = 512;
	do
	{
		if((pattern & j) == j) 
		{
		  this.writeWideBar(settings);	
		  if (flag != 0)
		  {
			this.writeNarrowBar(settings);  
		  }

		}
		else
		{
		  this.writeNarrowBar(settings);
		}

	  int i = j / 2;
	  if((pattern & i) == i)
	  {
		this.addWideSpace(settings);	  
		if (flag != 0)
		{
		  this.addNarrowSpace(settings);
		}

	  }
	  else
	  {
		this.addNarrowSpace(settings);
	  } 
	
	  j = i / 2;
    } 
	while(j > 1);
  }

  /**
   * Adds a narrow space character to the bar pattern.
   * @param settings The encoding settings object.
   */
  private void addNarrowSpace(Settings settings)
  {
    settings.value += (this.getXDimension());
    currentElementWidth = 1F;
  }

  /**
   * Adds one wide bar to the bar pattern.
   * @param settings The encoding settings object.
   */
  private void writeWideBar(Settings settings)
  {
    int index;

    if(atStart)
    {   
      for(index = 0; index < 3; index++)
      {
        this.barPattern.set(this.bitIndex, false);
        this.bitIndex++;        
      } 
        

      settings.value += (getXDimension() * 3F);
      lastPosition = settings.value;
      atStart = false;

      if (flag == 0)
      {
        return;
      }

    } 

    if(settings.value != lastPosition)
    {
      for(index = 0; index < currentElementWidth; index++)
      {         
        this.barPattern.set(this.bitIndex, true);
        this.bitIndex++;
      } 

      for(index = 0; index < 3; index++)
      {
        this.barPattern.set(this.bitIndex, false);
        this.bitIndex++;        
      } 

      settings.value += (this.getXDimension() * 3F);
      lastPosition = settings.value;
    } 
  }

  /**
   * Adds one narrow bar to the bar pattern.
   * @param settings The encoding settings object.
   */
  private void writeNarrowBar(Settings settings)
  {
    int index;

    if(atStart)
    {   
      this.barPattern.set(this.bitIndex, false);
      this.bitIndex++;
      settings.value += (this.getXDimension());
      lastPosition = settings.value;
      atStart = false;

      if (flag == 0)
      {
        return;
      }

    } 

    if(settings.value != lastPosition)
    {
      for(index = 0; index < currentElementWidth; index++)
      {         
        this.barPattern.set(this.bitIndex, true);
        this.bitIndex++;
      } 
      this.barPattern.set(this.bitIndex, false);
      this.bitIndex++;
      settings.value += (this.getXDimension());
      lastPosition = settings.value;         
    } 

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
          result[0] ^=  15;
     return result;
  }

  

/**
   * Draws the barcode onto the specified page writer.
   * @param writer The page writer on which to draw the barcode.
   */
  @Override
  protected void drawBarCode(PageWriter writer)
  {
    char[] values;
    int length;
    float symbolWidth;

    writer.setGraphicsMode();

    if(writer.getDocument().getTag() != null)
    {
      super.writeTag(writer);
    } 

    writer.setFillColor(this.getColor());

    length = this.getValue().length();
	if (length % 2 == 0)
	{
		values = this.getValue().toCharArray();
		if (flag!=0){
			values = new char[length+1];
			values[0] = '0';
			System.arraycopy(this.getValue().toCharArray(), 0, values, 1, length);
		}
	}
	else{
		values = new char[length+1];
		values[0] = '0';
		System.arraycopy(this.getValue().toCharArray(),0, values, 1, length);
	}

	Settings encodingSettings = new Settings(this.getX());
	float height = this.getHeight();


    if(this.getShowText())
    {
      height -= this.getFontSize();
    } 

	this.barPattern = new BitSet((int)this.getSymbolWidth() * (int)height);
	this.bitIndex = 0;
    this.atStart = true;
    symbolWidth = this.getSymbolWidth();

    this.writeNarrowBar(encodingSettings);
    this.addNarrowSpace(encodingSettings);
    this.writeNarrowBar(encodingSettings);
    this.addNarrowSpace(encodingSettings);

    for(int i=0; i < values.length; i +=2)
    {
      this.encodePair(encodingSettings, (byte)(values[i] - 0x30), (byte)(values[i + 1] - 0x30));  
    } 
   
    
    this.writeWideBar(encodingSettings);
    this.addNarrowSpace(encodingSettings);
    this.writeNarrowBar(encodingSettings);
    
      
	byte[] data = BarCode.packBits(this.barPattern, this.bitIndex, this.bitIndex, 1);	

	writer.writeInlineImage(this.getX(), this.getY() + height, symbolWidth, height, this.bitIndex, 1, data);	


    if(this.getShowText())
    {				
      this.drawText(writer,values,encodingSettings.value - this.getX());
    } 
    if(writer.getDocument().getTag() != null)
    {
      writer.setGraphicsMode();
      this.getTag();
      Tag.end(writer);
    } 
  }
  /**
   * Gets the symbol width.
   */
  @Override
  public float getSymbolWidth()
  {
    int count = getValue().length();

	return ((count+1)/2*18+9)*this.getXDimension();
  }
}
