/*
 * Draws an EAN-13 symbol followed by a five-digit add-on. drawBarCode checks the supplement length
 * and lets Ean13 draw the main symbol with its own checks. It then calls the inherited add-on bar
 * and text helpers 113 and 125 X-dimensions right of X. The supplement can be given separately or
 * as the last five characters of one combined string.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents an EAN13 with a five-digit add-on barcode page element.
 */
public class Ean13Sup5 extends Ean13 {

    private static String invalidLengthMessage = decodeString(toXorChars(""));

    private String supplementalValue;

    public Ean13Sup5(String combinedValue, float x, float y) {
        // Defaults the X-dimension to 1.
        this(combinedValue, x, y, 1F);
    }

    public Ean13Sup5(String combinedValue, float x, float y, float xDimension) {
        // Splits off the last five characters as the supplement; a combined string shorter than
        // five characters makes substring throw StringIndexOutOfBoundsException.
        this(combinedValue.substring(0, combinedValue.length() - 5), combinedValue.substring(combinedValue.length() - 5), x, y, xDimension);
    }

    public Ean13Sup5(String primaryValue, String supplementalValue, float x, float y) {
        this(primaryValue, supplementalValue, x, y, 1F);
    }

    public Ean13Sup5(String primaryValue, String supplementalValue, float x, float y, float xDimension) {
        super(primaryValue, x, y, xDimension);
        this.supplementalValue = supplementalValue;
    }

    /**
     * Extends the base <code>drawBarCode</code> method and draws the add-on
     * code by appending additional bars.
     */
    protected void drawBarCode(PageWriter writer) {
        // The supplement is checked before the main symbol, so a wrong length throws before
        // anything is drawn.
        if (supplementalValue.length() != 5) {
            throw new InvalidValueBarCodeException(invalidLengthMessage);
        }

        char[] addOnDigits = supplementalValue.toCharArray();
        // Drawing the main symbol first also runs the 12-or-13 length check on the primary value.
        super.drawBarCode(writer);
        super.drawAddOnBars(writer, addOnDigits, getX() + getXDimension() * 113F);

        super.drawAddOnText(writer, addOnDigits, getX() + getXDimension() * 125F);
    }

    /**
     * Gets the supplemental code to the primary barcode value.
     */
    public String getSupplementalValue() {
        return supplementalValue;
    }

    public float getSymbolWidth() {
        // 160 X-dimensions, covering the main symbol and the longer five-digit add-on.
        return getXDimension() * 160F;
    }

    /**
     * Sets the supplemental code added to the primary barcode value.
     */
    public void setSupplementalValue(String newValue) {
        // Not checked here; a value whose length is not 5 fails only when drawBarCode runs.
        supplementalValue = newValue;
    }

    /**
     * Same position-keyed XOR as in Ean13, with this class's own five keys.
     */
    private static String decodeString(char[] inChars) {
        int length = inChars.length;

        for (int index = 0; length > index; index++) {
            char workChar = inChars[index];
            int key;

            switch (index % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 99;
                    break;
            }

            inChars[index] = (char) (workChar ^ key);
        }

        return (new String(inChars)).intern();
    }

    private static char[] toXorChars(String inString) {
        char[] inChars = inString.toCharArray();
        if (inChars.length == 1) {
            inChars[0] ^= 99;
        }

        return inChars;
    }

}
