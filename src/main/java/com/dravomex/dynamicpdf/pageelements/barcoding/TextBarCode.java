package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;

/** This class supports generating barcodes that display an optional text caption.
  */
public abstract class TextBarCode extends BarCode {
    
    private Align textAlign;
    private Color textColor;
    private Font font;
    private float fontSize;
    private boolean showText;
    
    /** Initializes a new instance of the TextBarCode class with the specified
      * value, position and size.
      *
      * @param value The value of the barcode.
      * @param x The X coordinate of the origin of the barcode.
      * @param y The Y coordinate of the origin of the barcode.
      * @param width The width of the barcode.
      * @param height The height of the barcode.
      */
    protected TextBarCode(String value, float x, float y, float width, float height) {
        this(value, x, y, width, height, true, Font.getHelvetica(), 12);
    }
    
    /** Initializes a new instance of the TextBarCode class with the specified
      * value, position, size and visibility.
      *
      * @param value The value of the barcode.
      * @param x The X coordinate of the origin of the barcode.
      * @param y The Y coordinate of the origin of the barcode.
      * @param width The width of the barcode.
      * @param height The height of the barcode.
      * @param showText If true, displays the value of the barcode beneath the barcode.
      * If false, the value of the barcode is not displayed.
      */
    protected TextBarCode(String value, float x, float y, float width, float height, boolean showText) {
        this(value, x, y, width, height, showText, Font.getHelvetica(), 12);
    }
    
    /** Initializes a new instance of the TextBarCode class with the specified
      * value, position, size, visibility, font and font size.
      *
      * @param value The value of the barcode.
      * @param x The X coordinate of the origin of the barcode.
      * @param y The Y coordinate of the origin of the barcode.
      * @param width The width of the barcode.
      * @param height The height of the barcode.
      * @param showText If true, displays the value of the barcode beneath the barcode.
      * If false, the value of the barcode is not displayed.
      * @param font The font to use for the optional barcode caption.
      * @param fontSize The font size to use for the optional barcode caption.
      */
    protected TextBarCode(String value, float x, float y, float width, float height, boolean showText, Font font, float fontSize) {
        super(value, x, y, width, height);
        textColor = Grayscale.getBlack();
        textAlign = Align.CENTER;
        this.showText = showText;
        this.font = font;
        this.fontSize = fontSize;
    }
    
    /** Gets the font to use for the optional barcode caption.
      */
    public Font getFont() {
        return font;
    }
    
    /** Gets the font size to use for the optional barcode caption.
      */
    public float getFontSize() {
        return fontSize;
    }
    
    /** Returns true if the barcode's caption is displayed.
      */
    public boolean getShowText() {
        return showText;
    }
    
    /** Gets the horizontal alignment of the barcode's caption.
      */
    public Align getTextAlign() {
        return textAlign;
    }
    
    /** Gets the color of the barcode caption.
      */
    public Color getTextColor() {
        return textColor;
    }
    
    /** Sets the font to use for the optional barcode caption.
      */
    public void setFont(Font value) {
        font = value;
    }
    
    /** Sets the font size to use for the optional barcode caption.
      */
    public void setFontSize(float value) {
        fontSize = value;
    }
    
    /** Displays the value of the barcode beneath the barcode.
      */
    public void setShowText(boolean value) {
        showText = value;
    }
    
    /** Sets the horizontal alignment of the barcode's caption.
      */
    public void setTextAlign(Align value) {
        textAlign = value;
    }

    /** Sets the color of the barcode caption.
      */
    public void setTextColor(Color value) {
        textColor = value;
    }
    
}
