/*
 * Renders a Codabar symbol as a single row of module bits that is written to a PDF page as an
 * inline image, with an optional text label. drawBarCode passes the value one character at a time
 * to encodeChar, which alternates the bar writers (encodeNarrowElement, encodeWideElement) with
 * the space helpers (advanceNarrow, advanceWide). These methods share the bits, bitIndex,
 * firstBar, lastPosition and lastBarWidth fields, so drawBarCode must reset them before every
 * encoding. A bar is stored as false bits, and the space before it is written as true bits only
 * when that next bar is emitted. getSymbolWidth sizes the symbol from the module counts in
 * getCharModules, and drawText aligns the label against the width measured while encoding.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatWrapper;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

/** 
 * @exclude
 */
public class Codabar extends TextBarCode {
    /**
     * Shared message texts: the first is used when a character has no pattern, the second prefixes
     * the encoding error from getSymbolWidth, and the third, when not empty, names the charset
     * getSymbolWidth uses to turn the value into bytes.
     */
    private static String[] strings = { decodeString(prepareBuffer("")), decodeString(prepareBuffer("")), decodeString(prepareBuffer("")) };
    /**
     * One bit per module for the symbol being drawn, with bars stored as false and spaces as true;
     * drawBarCode replaces it on each call.
     */
    private BitSet bits;
    /**
     * Next bit to write. After encoding it equals the number of modules emitted, and drawBarCode
     * passes it to packBits and to the inline image.
     */
    private int bitIndex=0;
    /**
     * True until the first bar is written, so that bar gets no leading space bits.
     */
    private boolean firstBar=true;
    /**
     * The x position just after the last bar written. A bar writer emits only when x differs from
     * it, which is the case once an advance helper has moved x over a space.
     */
    private float lastPosition=0f;
    /**
     * Width in modules (1 or 3) of the space most recently advanced over; the next bar writes this
     * many space bits before its own bits.
     */
    private float lastBarWidth=0f;
    
    /**
     * @exclude
     */
    public Codabar(String value, float x, float y, float height) {
        // Uses an xDimension of 1.
        super(value, x, y, height, 1.0F);
    }
    /**
     * @exclude
     */
    public Codabar(String value, float x, float y, float height, float xDimension) {
        super(value, x, y, height, xDimension);
    }
    /**
     * @exclude
     */
    public Codabar(String value, float x, float y, float height, float xDimension, Font textFont, float textSize) {
        super(value, x, y, height, xDimension, true, textFont, textSize);
    }
    /**
     * @exclude
     */
    public Codabar(String value, float x, float y, float height, float xDimension, boolean showText) {
        super(value, x, y, height, xDimension, showText);
    }
    
    /**
     * Creates a new instance of Codabar with the specified value, position, height, font and font size.
     * @param value value of the barcode
     * @param x X-axis position.
     * @param y Y-axis position.
     * @param height Barcode height.
     * @param textFont Font of the text.
     * @param textSize Text size.
     */
    public Codabar(String value, float x, float y, float height, Font textFont, float textSize) {
        super(value, x, y, height, 1.0F, true, textFont, textSize);
    }
    /**
     * Creates a new instance of Codabar with the specified value, position, height and showText indicator.
     * @param value value of the barcode
     * @param x X-axis position.
     * @param y Y-axis position.
     * @param height Barcode height.
     * @param showText Display value as text.
     */
    public Codabar(String value, float x, float y, float height, boolean showText) {
        super(value, x, y, height, 1.0F, showText);
    }
    
    /**
     * Returns how many modules one character occupies, counting its bars and the spaces between
     * them but not the gap after it. For example, '0' has bars 1+1+1+3 and spaces 1+1+3, giving
     * 11, while 'A' has bars 1+3+1+1 and spaces 1+3+3, giving 13. Lower-case letters count the
     * same as upper case, and any other byte throws InvalidValueBarCodeException.
     */
    private int getCharModules(byte value) {
        switch(value) {
            case '0':
                return 11;
            case '1':
                return 11;
            case '2':
                return 11;
            case '3':
                return 11;
            case '4':
                return 11;
            case '5':
                return 11;
            case '6':
                return 11;
            case '7':
                return 11;
            case '8':
                return 11;
            case '9':
                return 11;
            case '-':
                return 11;
            case '$':
                return 11;
            case ':':
                return 13;
            case '/':
                return 13;
            case '.':
                return 13;
            case '+':
                return 17;
            case 'A':
            case 'a':
                return 13;
            case 'B':
            case 'b':
                return 13;
            case 'C':
            case 'c':
                return 13;
            case 'D':
            case 'd':
                return 13;
            case 'T':
            case 't':
                return 13;
            case 'N':
            case 'n':
                return 13;
            case 'E':
            case 'e':
                return 13;
            case '*':
                return 13;
            default:
                throw new InvalidValueBarCodeException(strings[0]);
        }
    }
    /**
     * Draws one character as four bars separated by three spaces. Each element call first writes
     * the pending space and then the bar, and each advance call moves x over the following space
     * and records its width. After the switch, x also moves over a one-module gap and lastBarWidth
     * is set to 1, so the next character's first bar emits that gap. No bits are written for the
     * last character's trailing gap.
     */
    private void encodeChar(byte value, FloatWrapper x) {
        switch(value) {
            case '0':
                this.encodeNarrowElement(x); // n
                this.advanceNarrow(x);
                this.encodeNarrowElement(x); // n
                this.advanceNarrow(x);
                this.encodeNarrowElement(x); // n
                this.advanceWide(x);
                this.encodeWideElement(x); // w
                // space
                break;
            case '1':
                this.encodeNarrowElement(x); // n
                this.advanceNarrow(x);
                this.encodeNarrowElement(x); // n
                this.advanceNarrow(x);
                this.encodeWideElement(x); // w
                this.advanceWide(x);
                this.encodeNarrowElement(x); // n
                // space
                break;
            case '2':
                this.encodeNarrowElement(x); // n
                this.advanceNarrow(x);
                this.encodeNarrowElement(x); // n
                this.advanceWide(x);
                this.encodeNarrowElement(x); // n
                this.advanceNarrow(x);
                this.encodeWideElement(x); // w
                // space
                break;
            case '3':
                this.encodeWideElement(x); // w
                this.advanceWide(x);
                this.encodeNarrowElement(x); // n
                this.advanceNarrow(x);
                this.encodeNarrowElement(x); // n
                this.advanceNarrow(x);
                this.encodeNarrowElement(x); // n
                // space
                break;
            case '4':
                this.encodeNarrowElement(x); // n
                this.advanceNarrow(x);
                this.encodeWideElement(x); // w
                this.advanceNarrow(x);
                this.encodeNarrowElement(x); // n
                this.advanceWide(x);
                this.encodeNarrowElement(x); // n
                // space
                break;
            case '5':
                this.encodeWideElement(x); // w
                this.advanceNarrow(x);
                this.encodeNarrowElement(x); // n
                this.advanceNarrow(x);
                this.encodeNarrowElement(x); // n
                this.advanceWide(x);
                this.encodeNarrowElement(x); // n
                // space
                break;
            case '6':
                this.encodeNarrowElement(x); // n
                this.advanceWide(x);
                this.encodeNarrowElement(x); // n
                this.advanceNarrow(x);
                this.encodeNarrowElement(x); // n
                this.advanceNarrow(x);
                this.encodeWideElement(x); // w
                // space
                break;
            case '7':
                this.encodeNarrowElement(x); // n
                this.advanceWide(x);
                this.encodeNarrowElement(x); // n
                this.advanceNarrow(x);
                this.encodeWideElement(x); // w
                this.advanceNarrow(x);
                this.encodeNarrowElement(x); // n
                // space
                break;
            case '8':
                this.encodeNarrowElement(x); // n
                this.advanceWide(x);
                this.encodeWideElement(x); // w
                this.advanceNarrow(x);
                this.encodeNarrowElement(x); // n
                this.advanceNarrow(x);
                this.encodeNarrowElement(x); // n
                // space
                break;
            case '9':
                this.encodeWideElement(x); // w
                this.advanceNarrow(x);
                this.encodeNarrowElement(x); // n
                this.advanceWide(x);
                this.encodeNarrowElement(x); // n
                this.advanceNarrow(x);
                this.encodeNarrowElement(x); // n
                // space
                break;
            case '-':
                this.encodeNarrowElement(x); // n
                this.advanceNarrow(x);
                this.encodeNarrowElement(x); // n
                this.advanceWide(x);
                this.encodeWideElement(x); // w
                this.advanceNarrow(x);
                this.encodeNarrowElement(x); // n
                // space
                break;
            case '$':
                this.encodeNarrowElement(x); // n
                this.advanceNarrow(x);
                this.encodeWideElement(x); // w
                this.advanceWide(x);
                this.encodeNarrowElement(x); // n
                this.advanceNarrow(x);
                this.encodeNarrowElement(x); // n
                // space
                break;
            case ':':
                this.encodeWideElement(x); // w
                this.advanceNarrow(x);
                this.encodeNarrowElement(x); // n
                this.advanceNarrow(x);
                this.encodeWideElement(x); // w
                this.advanceNarrow(x);
                this.encodeWideElement(x); // w
                // space
                break;
            case '/':
                this.encodeWideElement(x); // w
                this.advanceNarrow(x);
                this.encodeWideElement(x); // w
                this.advanceNarrow(x);
                this.encodeNarrowElement(x); // n
                this.advanceNarrow(x);
                this.encodeWideElement(x); // w
                // space
                break;
            case '.':
                this.encodeWideElement(x); // w
                this.advanceNarrow(x);
                this.encodeWideElement(x); // w
                this.advanceNarrow(x);
                this.encodeWideElement(x); // w
                this.advanceNarrow(x);
                this.encodeNarrowElement(x); // n
                // space
                break;
            case '+':
                this.encodeNarrowElement(x); // n
                this.advanceNarrow(x);
                this.encodeWideElement(x); // w
                this.advanceNarrow(x);
                this.encodeWideElement(x); // w
                this.advanceNarrow(x);
                this.encodeWideElement(x); // w
                // space
                break;
            // T shares A's pattern: bars n w n n with spaces n w w, 13 modules. Lower-case forms
            // are treated the same.
            case 'A':
            case 'a':
            case 'T':
            case 't':
                this.encodeNarrowElement(x); // n
                this.advanceNarrow(x);
                this.encodeWideElement(x); // w
                this.advanceWide(x);
                this.encodeNarrowElement(x); // n
                this.advanceWide(x);
                this.encodeNarrowElement(x); // n
                // space
                break;
            // N shares B's pattern: bars n n n w with spaces w w n.
            case 'B':
            case 'b':
            case 'N':
            case 'n':
                this.encodeNarrowElement(x); // n
                this.advanceWide(x);
                this.encodeNarrowElement(x); // n
                this.advanceWide(x);
                this.encodeNarrowElement(x); // n
                this.advanceNarrow(x);
                this.encodeWideElement(x); // w
                // space
                break;
            // '*' shares C's pattern: bars n n n w with spaces n w w.
            case 'C':
            case 'c':
            case '*':
                this.encodeNarrowElement(x); // n
                this.advanceNarrow(x);
                this.encodeNarrowElement(x); // n
                this.advanceWide(x);
                this.encodeNarrowElement(x); // n
                this.advanceWide(x);
                this.encodeWideElement(x); // w
                // space
                break;   
            // E shares D's pattern: bars n n w n with spaces n w w.
            case 'D':
            case 'd':
            case 'E':
            case 'e':
                this.encodeNarrowElement(x); // n
                this.advanceNarrow(x);
                this.encodeNarrowElement(x); // n
                this.advanceWide(x);
                this.encodeWideElement(x); // w
                this.advanceWide(x);
                this.encodeNarrowElement(x); // n
                // space
                break;
            // Any other byte throws, which stops the encoding partway with bits already written.
            default:
                throw new InvalidValueBarCodeException(strings[0]);
        }
        // The inter-character gap is counted in x, and drawBarCode later subtracts it for the last
        // character when it measures the symbol width.
        x.value += this.getXDimension(); // trailing space
        lastBarWidth = 1;
    }
    /**
     * Places the label at the top edge, y + height. Alignment value 0 starts the text at x. Value
     * 1 centres it by adding half of (symbolWidth − textWidth), so a 100-wide symbol with 60-wide
     * text starts at x + 20. Any other value right-aligns the text so it ends at x + symbolWidth.
     * Text mode, defaults, font and colour are set first because the writer was last used for the
     * bars.
     */
    private void drawText(PageWriter payload, char[] stringText, float symbolWidth) {
        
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
     * Emits a three-module bar. For the very first bar it writes three bar bits with no leading
     * space. Otherwise it writes only if an advance has moved x since the last bar: first
     * lastBarWidth space bits, then three bar bits, then x moves by the bar's width. A second bar
     * call with no advance in between writes nothing.
     */
    private void encodeWideElement(FloatWrapper x) {
        int i=0;
        if (firstBar) {
            for (i=0; i<3; i++){
                bits.set(bitIndex, false);
                bitIndex++;
            }
            x.value += this.getXDimension() * 3.0f;
            lastPosition = x.value;
            firstBar = false;
        }
        if (x.value != lastPosition) {
            // lastBarWidth is always 1 or 3 here, so this loop writes exactly that many space
            // bits.
            for (i=0; i<lastBarWidth; i++) {
                bits.set(bitIndex,true);
                bitIndex++;
            }
            for (i=0; i<3; i++) {
                bits.set(bitIndex, false);
                bitIndex++;
            }
            x.value += this.getXDimension() * 3.0f;
            lastPosition = x.value;
        }
    }
    /**
     * Emits a one-module bar using the same rules as encodeWideElement: no leading space for the
     * first bar, and the pending space is written only after an advance has moved x.
     */
    private void encodeNarrowElement(FloatWrapper x) {
        int i = 0;
        if (firstBar) {
            bits.set(bitIndex, false);
            bitIndex++;
            x.value += this.getXDimension();
            lastPosition=x.value;
            firstBar=false;
        }
        if (x.value != lastPosition) {
            for (i=0; i<lastBarWidth; i++) {
                bits.set(bitIndex, true);
                bitIndex++;
            }
            bits.set(bitIndex, false);
            bitIndex++;
            x.value += this.getXDimension();
            lastPosition = x.value;
        }
    }
    /**
     * Moves x over a three-module space and records the width, so the next bar writes three space
     * bits.
     */
    private void advanceWide(FloatWrapper x) {
        x.value += this.getXDimension() * 3.0f;
        lastBarWidth = 3.0f;
    }
    /**
     * Moves x over a one-module space; the next bar writes one space bit.
     */
    private void advanceNarrow(FloatWrapper x) {
        x.value += this.getXDimension();
        lastBarWidth = 1.0f;
    }
    
    /**
     * Builds an interned String from the array by XORing each char in place with one of five key
     * chars, chosen by its index modulo 5.
     */
    private static String decodeString(char[] stringData) {
        int pos = 0, len = stringData.length;
        while (len > pos) {
            char ch = stringData[pos];
            stringData[pos] = (char)(ch ^ (pos % 5 == 0 ? 'w' : (pos % 5 == 1 ? 'j' : (pos % 5 == 2 ? '\n' : (pos % 5 == 3 ? 'M' : '&')))));
            pos++;
        }
        return new String((stringData)).intern();
    }

    /**
     * Copies the input into a new char array. A one-char input also has that char XORed with a
     * fixed value before decodeString runs.
     */
    private static char[] prepareBuffer(String inString) {
        char[] stringData = inString.toCharArray();
        if (stringData.length == 1)
            stringData[0] = (char)(stringData[0] ^ 38);
        return stringData;
    }

	/**
	 * @exclude
	 */
	@Override
	protected void drawBarCode(PageWriter payload) {
		// Switches to graphics mode, opens the document's tag if there is one, and sets the bar
		// colour before the image is written.
		payload.setGraphicsMode();
        if(payload.getDocument().getTag()!=null) super.writeTag(payload);
        payload.setFillColor(this.getColor());
        char[] valueValue = this.getValue().toCharArray();
        float localHeight = this.getHeight();
        FloatWrapper x = new FloatWrapper(this.getX());
        
        // When the label is shown, the bars give up one font size of the total height to make room
        // for it.
        if (this.getShowText()) {
            localHeight -= this.getFontSize();
        }
        
        // The fields carry over from the previous draw, so they are reset here. If firstBar were
        // left false, a second draw would start with a stray leading space.
        bits = new BitSet((int)this.getSymbolWidth()*(int)localHeight);
        bitIndex = 0;
        firstBar = true;
        float width = this.getSymbolWidth();
        
        // Each char is cast to byte, which keeps only its low 8 bits, before its pattern is looked
        // up.
        for (int i=0; i<valueValue.length; i++) {
            encodeChar((byte)valueValue[i], x);
        }
        
        // Hands the bits written so far, and their count, to BarCode.packBits to build the image
        // data.
        byte[] imagedata = BarCode.packBits(bits, bitIndex, bitIndex, 1);
        
        // Passes the position, the drawn size (symbol width by localHeight) and the bitIndex-by-1
        // sample size with the data, so the single row of module bits is stretched across the
        // whole symbol.
        payload.writeInlineImage(this.getX(), this.getY()+localHeight, this.getSymbolWidth(), localHeight, bitIndex, 1, imagedata);
        
        if (this.getShowText()) {
            // x has moved over every module plus the last character's trailing gap, so subtracting
            // one xDimension and the start gives the symbol width. For "A1B" at xDimension 1:
            // (13+11+13) + 3 gaps = 40, minus 1 = 39.
            drawText(payload, valueValue, ((x.value-this.getXDimension())-getX()));
        }
        
        // Returns to graphics mode before closing the tag, because drawText leaves the writer in
        // text mode.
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
        byte[] valueValue;
        
        try {
            // Uses the default charset when strings[2] is empty and otherwise the charset it
            // names. An unsupported charset is rethrown as a GeneratorException.
            valueValue = (strings[2].length() == 0 ? this.getValue().getBytes() : this.getValue().getBytes(strings[2]));
        } catch(UnsupportedEncodingException e) {
            throw new GeneratorException(strings[1]+e);
        }
        
        // Starts with one gap module for each boundary between characters, then adds each
        // character's modules. For "A1B": 2 + 13 + 11 + 13 = 39 modules, multiplied by xDimension.
        int numberOfModules = valueValue.length-1;
        
        for (int i=0; i<valueValue.length; i++) { 
            numberOfModules += getCharModules(valueValue[i]);
        }
        
        return numberOfModules*this.getXDimension();
    }
}
