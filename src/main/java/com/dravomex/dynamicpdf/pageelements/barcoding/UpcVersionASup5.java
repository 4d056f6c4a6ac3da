package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

/** Generates an UPC Version A bar code with a supplemental value.
  */
public class UpcVersionASup5 extends UpcVersionA {
	private String supplementalValue;
	private static char maskKey = 0x58;
	private static String errorMessage = decode(XOR(""));
    
    /** Initializes a new instance of the UpcVersionASup5 class with the specified
      * value and position.
      *
      *  This constructor is used only when the main value and the supplemental
      *  value are concatenated as a simple string.
      *
      * @param value The value of the barcode.
      * @param x The X coordinate of the origin of the barcode.
      * @param y The Y coordinate of the origin of the barcode.
      */
    public UpcVersionASup5(String value, float x, float y) {
        this(value, x, y, 1);
    }

    /** Initializes a new instance of the UpcVersionASup5 class with the specified
      * value, position and module width.
      *
      *  This constructor is used only when the main value and the supplemental
      *  value are concatenated as a simple string.
      *
      * @param value The value of the barcode.
      * @param x The X coordinate of the origin of the barcode.
      * @param y The Y coordinate of the origin of the barcode.
      * @param xDimension The approximate width of each bar module.
      */
    public UpcVersionASup5(String value, float x, float y, float xDimension) {
        this(value.substring(0, value.length() - 5), value.substring(value.length() - 5), x, y, 
            xDimension);
    }
    
    /** Initializes a new instance of the UpcVersionASup5 class with the specified
      * value, supplemental value and position.
      *
      * @param value The value of the barcode.
      * @param supplementalValue The supplemental value of the barcode.
      * @param x The X coordinate of the origin of the barcode.
      * @param y The Y coordinate of the origin of the barcode.
      */
    public UpcVersionASup5(String value, String supplementalValue, float x, 
        float y) {
        this(value, supplementalValue, x, y, 1);
    }

    /** Initializes a new instance of the UpcVersionASup5 class with the specified
      * value, supplemental value, position and module width.
      *
      * @param value The value of the barcode.
      * @param supplementalValue The supplemental value of the barcode.
      * @param x The X coordinate of the origin of the barcode.
      * @param y The Y coordinate of the origin of the barcode.
      * @param xDimension The approximate width of each bar module.
      */
    public UpcVersionASup5(String value, String supplementalValue, float x, 
        float y, float xDimension) {
        super(value, x, y, xDimension);
        this.supplementalValue = supplementalValue;
    }
	
	private static String decode(char[] data) {
        int size = data.length;
        for (int x=0; x < size; x++) 
        { 
            char d = data[x]; 
            int key = 0;
            switch (x % 5) 
            { 
                case 0: 
                    key = 19; 
                    break; 
                case 1: 
                    key = 120; 
                    break; 
                case 2: 
                    key = 26; 
                    break; 
                case 3: 
                    key = 20; 
                    break; 
                default: 
                    key = 88; 
                    break; 
            } 
            data[x] = (char)(key ^  d); 
        } 
        return new String(data).intern(); 
	}
	
	private static char[] XOR(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) { 
		    chars[0] = (char)(maskKey ^ chars[0]); 
		}
		return chars;
	}
    
    /** Returns the supplemental value of the barcode.
      */
    public String getSupplementalValue() {
        return supplementalValue;
    }

    @Override
    protected void drawBarCode(PageWriter content) {
        if (supplementalValue.length() != 5) {
            throw new InvalidValueBarCodeException(errorMessage);
        }
		char[] sup5 = supplementalValue.toCharArray();
        super.drawBarCode(content);
        super.drawAddOnBars(content, sup5, getX() + getXDimension() * 113f);
        super.drawAddOnText(content, sup5, getX() + getXDimension() * 125f);
    }

    @Override
    public float getSymbolWidth() {
        return getXDimension() * 160f;
    }

    /** Sets the supplemental value of the barcode.
      */
    public void setSupplementalValue(String value) {
        supplementalValue = value;
    }
    
}
