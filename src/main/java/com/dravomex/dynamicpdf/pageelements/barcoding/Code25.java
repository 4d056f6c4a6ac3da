/*
 * Renders a Code 2 of 5 symbol as a single row of module bits that is written to a PDF page as an
 * inline image, with an optional text label. drawBarCode writes a fixed start pattern, then one
 * five-bar pattern per digit through encodeDigit, then a fixed stop pattern. Wide bars go through
 * encodeStartGuard and narrow bars through encodeElement, and both share bits, bitIndex, firstBar
 * and lastPosition, which drawBarCode resets before each draw. Every bar except the first writes a
 * one-module space before itself, so the symbol totals 19 modules plus 14 per digit, the figure
 * getSymbolWidth returns.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatWrapper;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

/**
 * Represents a Code 2/5 barcode.
 * <p><code>Code25</code> extends the <code>TextBarCode</code> base class.</p> 
 */
public class Code25 extends TextBarCode {
	/**
	 * Message used when a character of the value is not a decimal digit.
	 */
	private static String errorMessage = decodeString(prepareBuffer(""));
    /**
     * One bit per module for the symbol being drawn, with bars stored as false and spaces as true.
     */
    private BitSet bits;
    /**
     * Next bit to write; after encoding it holds the module count passed to packBits and the
     * inline image.
     */
    private int bitIndex=0;
    /**
     * True until the first bar, which is written without a leading space.
     */
    private boolean firstBar = true;
    /**
     * Always one past x after each bar, so the bar writers' x != lastPosition check passes on
     * every later call.
     */
    private float lastPosition = 0.0F;
    
    /**
     * @exclude
     */
    public Code25(String value, float x, float y, float height){
        super(value,x,y,height,1.0F);
    }
    /**
     * @exclude
     */
    public Code25(String value, float x, float y, float height,float xDimension) {
        super(value,x,y,height,xDimension);
    }
    /**
     * @exclude
     */
    public Code25(String value, float x, float y, float height,float xDimension, Font font, float fontSize) {
        super(value,x,y,height,xDimension,true,font,fontSize);
    }
    /**
     * @exclude
     */
    public Code25(String value, float x, float y, float height,float xDimension, boolean showText) {
        super(value,x,y,height,xDimension,showText);
    }
    /**
     * Creates a new instance of Code25 with the specified value, position, height, font and font size.
     * @param value value of the barcode
     * @param x X-axis position.
     * @param y Y-axis position.
     * @param height Barcode height.
     * @param font Font of the text.
     * @param fontSize Text size.
     */
    public Code25(String value, float x, float y, float height, Font font, float fontSize) {
        super(value,x,y,height,1.0F, true, font, fontSize);
    }
    /**
     * Creates a new instance of Code25 with the specified value, position, height and showText indicator.
     * @param value value of the barcode
     * @param x X-axis position.
     * @param y Y-axis position.
     * @param height Barcode height.
     * @param showText Display value as text.
     */
    public Code25(String value, float x, float y, float height, boolean showText) {
        super(value,x,y,height,1.0F,showText);
    }
    /**
     * Writes one digit as five bars, exactly two of them wide, each preceded by its own one-module
     * space. A digit therefore takes 2×4 + 3×2 = 14 modules. The char is reduced modulo 256, so
     * only its low 8 bits select a pattern, and anything outside '0' to '9' throws.
     */
    private void encodeDigit(char value, FloatWrapper x) {
        switch(value % 256) {
            case '0':
                this.encodeElement(x); // narrow
                this.encodeElement(x); // narrow
                this.encodeStartGuard(x);  // wide
                this.encodeStartGuard(x);  // wide
                this.encodeElement(x); // narrow
                break;
            case '1':
                this.encodeStartGuard(x);  // wide
                this.encodeElement(x); // narrow
                this.encodeElement(x); // narrow
                this.encodeElement(x); // narrow
                this.encodeStartGuard(x);  // wide
                break;
            case '2':
                this.encodeElement(x); // narrow
                this.encodeStartGuard(x);  // wide
                this.encodeElement(x); // narrow
                this.encodeElement(x); // narrow
                this.encodeStartGuard(x);  // wide
                break;
            case '3':
                this.encodeStartGuard(x);  // wide
                this.encodeStartGuard(x);  // wide
                this.encodeElement(x); // narrow
                this.encodeElement(x); // narrow
                this.encodeElement(x); // narrow
                break;
            case '4':
                this.encodeElement(x); // narrow
                this.encodeElement(x); // narrow
                this.encodeStartGuard(x);  // wide
                this.encodeElement(x); // narrow
                this.encodeStartGuard(x);  // wide
                break;
            case '5':
                this.encodeStartGuard(x);  // wide
                this.encodeElement(x); // narrow
                this.encodeStartGuard(x);  // wide
                this.encodeElement(x); // narrow
                this.encodeElement(x); // narrow
                break;
            case '6':
                this.encodeElement(x); // narrow
                this.encodeStartGuard(x);  // wide
                this.encodeStartGuard(x);  // wide
                this.encodeElement(x); // narrow
                this.encodeElement(x); // narrow
                break;
            case '7':
                this.encodeElement(x); // narrow
                this.encodeElement(x); // narrow
                this.encodeElement(x); // narrow
                this.encodeStartGuard(x);  // wide
                this.encodeStartGuard(x);  // wide
                break;
            case '8':
                this.encodeStartGuard(x);  // wide
                this.encodeElement(x); // narrow
                this.encodeElement(x); // narrow
                this.encodeStartGuard(x);  // wide
                this.encodeElement(x); // narrow
                break;
            case '9':
                this.encodeElement(x); // narrow
                this.encodeStartGuard(x);  // wide
                this.encodeElement(x); // narrow
                this.encodeStartGuard(x);  // wide
                this.encodeElement(x); // narrow
                break;
            
            default:
                throw new InvalidValueBarCodeException(errorMessage);
        }
    }
    /**
     * Reads the value itself and places it at the top edge, y + height. Alignment 0 starts at x, 1
     * centres the text within symbolWidth, and any other value right-aligns it to x + symbolWidth.
     */
    private void drawText(PageWriter payload, float symbolWidth) {
		char[] stringText = super.getValue().toCharArray();
		
		payload.setTextMode();
        payload.setTextDefaults();
        payload.setFont(this.getFont(), this.getFontSize());
        payload.setFillColor(this.getTextColor());
        
        switch(this.getTextAlign().getValue()) {
            case 0:
               payload.write_Tm(this.getX(), this.getY()+this.getHeight());
               payload.write_Tj_(stringText, false);
               break;
            case 1:
                payload.write_Tm(this.getX()+(symbolWidth-this.getFont().getTextWidth(stringText,this.getFontSize()))/2.0f, this.getY()+this.getHeight());
                payload.write_Tj_(stringText, false);
                break;
            default:
                payload.write_Tm(this.getX()+symbolWidth-this.getFont().getTextWidth(stringText,this.getFontSize()), this.getY()+this.getHeight());
                payload.write_Tj_(stringText, false);
                break;
        }
	}
    /**
     * Emits a three-module bar; it serves the start and stop patterns as well as the wide bars
     * inside digits. The first bar writes three bar bits but still moves x by four modules, so x
     * counts one space module that is never written.
     */
    private void encodeStartGuard(FloatWrapper x) {
        int i = 0;

        if (firstBar) {
            for (i=0;i<3;i++){
                bits.set(bitIndex, false);
                bitIndex++;
            }
            x.value += this.getXDimension()*4.0F;
            lastPosition = x.value + 1.0F;
            firstBar = false;
            return;
        }
        // Writes the one-module space before the bar as a true bit, then the three bar bits, and
        // moves x by four modules.
        if(x.value != lastPosition) {
            bits.set(bitIndex, true);
            bitIndex++;
            for (i = 0; i<3; i++) {
                bits.set(bitIndex, false);
                bitIndex++;
            }
            x.value += this.getXDimension() * 4.0F;
            lastPosition = x.value + 1.0F;
        }
    }

    /**
     * Emits a one-module bar preceded by a one-module space, moving x by two modules. The first
     * bar writes only its bar bit but still moves x by two.
     */
    private void encodeElement(FloatWrapper x) {
        if (firstBar) {
            bits.set(bitIndex,false);
            bitIndex++;
            x.value += this.getXDimension() * 2.0F;
            lastPosition = x.value + 1.0F;
            firstBar=false;
            return;
        }
        if(x.value != lastPosition) {
            bits.set(bitIndex,true);
            bitIndex++;
            bits.set(bitIndex,false);
            bitIndex++;
            x.value += this.getXDimension() * 2.0F;
            lastPosition=x.value + 1.0F;
        }
    }
    
    /**
     * Builds an interned String from the array by XORing each char in place with one of five key
     * chars, chosen by its index modulo 5.
     */
    private static String decodeString(char[] stringData) {
        int pos = 0, len = stringData.length;
        while (len > pos) {
            char ch = stringData[pos];
            stringData[pos] = (char)(ch ^ (pos % 5 == 0 ? 'j' : (pos % 5 == 1 ? '&' : (pos % 5 == 2 ? 'G' : (pos % 5 == 3 ? '*' : 'u')))));
            pos++;
        }
        return new String((stringData)).intern();
    }
    
    /**
     * Copies the input into a new char array. A one-char input also has that char XORed with a
     * fixed value.
     */
    private static char[] prepareBuffer(String inString) {
        char[] stringData = inString.toCharArray();
        if (stringData.length == 1)
            stringData[0] = (char)(stringData[0] ^ 117);
        return stringData;
    }
    
	/**
	 * @exclude
	 */
	@Override
	protected void drawBarCode(PageWriter payload) {
		// Switches to graphics mode, opens the document's tag if there is one, and sets the bar
		// colour.
		payload.setGraphicsMode();
        if(payload.getDocument().getTag()!=null) super.writeTag(payload);
 	    payload.setFillColor(this.getColor());
        float localHeight = this.getHeight();
        FloatWrapper x = new FloatWrapper(this.getX());
        
        if (this.getShowText()) {
            localHeight -= this.getFontSize();
        }
        
        // The fields carry over between draws, so the bit store, cursor and first-bar flag are
        // reset before encoding.
        bits = new BitSet((int)this.getSymbolWidth()*(int)localHeight);
        bitIndex = 0;
        firstBar = true;
        float width = this.getSymbolWidth();
        
        // Start pattern is wide, wide, narrow: 3 + 4 + 2 = 9 bits, because the first bar has no
        // leading space.
        encodeStartGuard(x);
        encodeStartGuard(x);
        encodeElement(x);
        
        // A non-digit throws from encodeDigit after the start pattern and earlier digits have
        // already been written.
        for (int i = 0; i < this.getValue().length(); i++) { 
            encodeDigit(this.getValue().charAt(i), x);
        }
        
        // Stop pattern is wide, narrow, wide: 4 + 2 + 4 = 10 bits.
        encodeStartGuard(x);
        encodeElement(x);
        encodeStartGuard(x); 
        
        byte[] imagedata = BarCode.packBits(bits, bitIndex, bitIndex, 1);
        
        payload.writeInlineImage(this.getX(), this.getY()+localHeight, this.getSymbolWidth(), localHeight, bitIndex, 1, imagedata);
        
        if (this.getShowText()) {
            // x has moved one module further than the bits written, because of the first bar's
            // unwritten space. Subtracting one xDimension gives the symbol width: for "12" at
            // xDimension 1, x moves 48 and the width is 47.
            drawText(payload, ((x.value-this.getXDimension())-getX()));
        }
        
        if(payload.getDocument().getTag()!=null) {
            payload.setGraphicsMode();
            Tag.end(payload);
        }
	}
	
	/**
	 * @exclude
	 */
	@Override
    public float getSymbolWidth() {
        // 19 modules for the start and stop patterns plus 14 per character. For example, "12" at
        // xDimension 2 gives (19 + 28) × 2 = 94.
        return (19+(14*this.getValue().length()))*this.getXDimension();
    }
}
