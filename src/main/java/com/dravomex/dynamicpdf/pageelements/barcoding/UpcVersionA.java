package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.FloatWrapper;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

/** Generates an UPC version A bar code.
  */
public class UpcVersionA extends UpcBase {
	private static final char maskKey = 0x3d;
	private static String errorMessage = decode(XOR(""));
    
    /** Initializes a new instance of the UpcVersionA class with the specified
      * value and position.
      *
      * @param value The value of the barcode.
      * @param x The X coordinate of the origin of the barcode.
      * @param y The Y coordinate of the origin of the barcode.
      */
    public UpcVersionA(String value, float x, float y) {
        super(value, x, y);
    }
    
    /** Initializes a new instance of the UpcVersionA class with the specified
      * value, position and module width.
      *
      * @param value The value of the barcode.
      * @param x The X coordinate of the origin of the barcode.
      * @param y The Y coordinate of the origin of the barcode.
      * @param xDimension The approximate width of each bar module.
      */
    public UpcVersionA(String value, float x, float y, float xDimension) {
        super(value, x, y, xDimension);
    }
    
    private void computeCheckDigit(char[] value) {
        int n1 = 0;
        int n2 = 0;
        int i = 0;
		if (flag == 0) {
        	while (i < value.length - 1) {
				if (i % 2 == 0) {
	            	n1 += (value[i] - '0') * 3;
					if (flag != 0) {
		            	n1 += (value[i] - '0');
					}
	        	}
    	    	else {
        	    	n2 += (value[i] - '0');
				}
            	i++;
	        }
		}
		else {
        	do {
				if (i % 2 == 0) {
	            	n1 += (value[i] - '0') * 3;
					if (flag != 0) {
		            	n1 += (value[i] - '0');
					}
	        	}
    	    	else {
        	    	n2 += (value[i] - '0');
				}
            	i++;
	        } while (i < value.length - 1);
		}

        int iTemp = ((n1 + n2) % 10);

        value[i] = (char)(':' - iTemp);
        if (value[i] == ':')
            value[i] = '0';
    }

    private void drawDigits(PageWriter content, char[] value, float textSize) {
        content.setTextMode();
        float y = getTopEdge();
        float x = getX();
        content.setFont(Font.getCourierBold(), textSize * 0.75f);
        content.write_Tm(x, y);
        content.write_Tj_(value, 0, 1, false);
        x += getXDimension() * 18.0f;
        content.setFont(Font.getCourierBold(), textSize);
        content.write_Tm(x, y);
        content.write_Tj_(value, 1, 5, false);
        x += getXDimension() * 39f;
        content.write_Tm(x, y);
        content.write_Tj_(value, 6, 5, false);
        x += getXDimension() * 48f;
        content.setFont(Font.getCourierBold(), textSize * 0.75f);
        content.write_Tm(x, y);
        content.write_Tj_(value, 11, 1, false);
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
                    key = 49; 
                    break; 
                case 1: 
                    key = 92; 
                    break; 
                case 2: 
                    key = 36; 
                    break; 
                case 3: 
                    key = 120; 
                    break; 
                default: 
                    key = 61; 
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

    @Override
    protected void drawBarCode(PageWriter content) {
        boolean cd = BarCode.flag != 0;
        if (getValue().length() < 11 || getValue().length() > 12) {
            throw new InvalidValueBarCodeException(errorMessage);
        }
        content.setGraphicsMode();
        if (content.getDocument().getTag() != null) {
             super.writeTag(content);
        }
        
        content.setFillColor(getColor());
        content.setTextDefaults();
        bitCount = 0;
 
        char[] digits = null;
        if (getValue().length() == 11) {
            digits = new char[getValue().length() + 1];
            System.arraycopy(getValue().toCharArray(), 0, digits, 0, getValue().toCharArray().length);
            computeCheckDigit(digits);
		    if (cd) {
	            digits = getValue().toCharArray();
		    }
		}
        else {
            digits = getValue().toCharArray();
		}

        int i = 0;
        new FloatWrapper(getX() + getXDimension() * 8.0f);
        float textSize = getTextSize();
        float digitsTop = getDigitsTop();
        float guardTop = getGuardTop();

        // Write the left guard
        appendSpaces(1);
        appendBars(1);
        appendSpaces(1);

        // Write the left digits 1 -> 6
        appendPatternA(digits[0]);
 
		if (cd) {
	        i = 1;
		}
		else {
	        i = 1;
		}
		for (; i < 6; i++) {
            appendPatternA(digits[i]);
        }
        // Write the center guard
        appendBars(1);
        appendSpaces(1);
        appendBars(1);
        appendSpaces(1);
        appendBars(1);

        // Write the right digits 7 -> 11
        i = 6;
		if (cd) {
	        i = 6;
		}
		else {
	        i = 6;
		}
		for (; i < 11; i++) {
            appendPatternC(digits[i]);
        }
        // Write the check digit
        appendPatternC(digits[11]);

        // Right guard
        appendSpaces(1);
        appendBars(1);
        appendSpaces(1);

        // Write out the barcode.
        PageWriter cs = content;
        byte[] imageData = null;
        imageData = BarCode.packBits(getEncodedBits(), 95, 95, 1);
        cs.writeInlineImage(getXDimension() * 8.0f + getX(), guardTop + getY(), getXDimension() * 95.0f, 
            guardTop, 95, 1, imageData);
        imageData = BarCode.packBits(getInvertedBits(), 95, 95, 1);
        cs.writeInlineImage(getXDimension() * 8.0f + getX(), digitsTop + getY(), getXDimension() * 95.0f, 
            digitsTop, 95, 1, imageData);
        drawDigits(cs, digits, textSize);
        if (content.getDocument().getTag() != null) {
            content.setGraphicsMode();
            Tag.end(content);
        }
    }

    @Override
    public float getSymbolWidth() {
        return getXDimension() * 110.0f;
    }
}
