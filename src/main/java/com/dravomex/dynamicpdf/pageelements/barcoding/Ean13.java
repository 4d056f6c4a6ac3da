/*
 * Draws an EAN-13 barcode. drawBarCode checks that the value has 12 or 13 characters and fills in
 * the check digit when only 12 are given. It then appends guard and digit patterns through the
 * inherited append methods, and the first character picks, through getParityPattern, whether the
 * characters at index 2 to 6 use pattern A or B. The result is written as two 95-module inline
 * images, drawDigits prints the digits as text, and on a tagged document the drawing is wrapped
 * between writeTag and Tag.end.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatWrapper;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents an EAN13 barcode page element.
 */
public class Ean13 extends UpcBase {

    /**
     * Message for the exception thrown when the value length is not 12 or 13, decoded once when
     * the class loads.
     */
    private static String invalidValueMessage = decodeString(toXorChars(""));

    /**
     * The value is kept by UpcBase and checked only when the barcode is drawn, so a bad length
     * fails at draw time, not here.
     */
    public Ean13(String value, float x, float y) {
        super(value, x, y);
    }

    public Ean13(String value, float x, float y, float xDimension) {
        super(value, x, y, xDimension);
    }

    /**
     * Writes the check digit into the last slot from the digits before it, weighting even indexes
     * by 1 and odd indexes by 3. ':' follows '9', so ':' - sum % 10 gives '0' + (10 - remainder),
     * and a remainder of 0 gives ':', which is turned back into '0'. Example: 400638133393 sums to
     * 89, remainder 9, check digit '1'.
     */
    private void computeCheckDigit(char[] digits) {
        int sum = 0;
        int index = 0;

        if (BarCode.flag != 0 || index < digits.length - 1) {
            do {
                if (index % 2 == 0) {
                    sum += digits[index] - '0';
                    if (BarCode.flag != 0)
                        sum += (digits[index] - '0') * 3;
                } else {
                    sum += (digits[index] - '0') * 3;
                }

                index++;
            } while (index < digits.length - 1);
        }

        digits[index] = (char) (':' - sum % 10);

        if (digits[index] == ':')
            digits[index] = '0';
    }

    /**
     * The first digit is drawn at 0.75 of textSize at X, digits 1 to 6 start 11 X-dimensions to
     * the right, and digits 7 to 12 start a further 46 X-dimensions on, all at the height from
     * getTopEdge.
     */
    private void drawDigits(PageWriter writer, char[] digits, float textSize) {
        writer.setTextMode();

        float yOffset = getTopEdge();
        float xOffset = getX();

        writer.setFont(Font.getCourierBold(), textSize * 0.75F);

        writer.write_Tm(xOffset, yOffset);

        writer.write_Tj_(digits, 0, 1, false);

        xOffset += getXDimension() * 11F;
        writer.setFont(Font.getCourierBold(), textSize);
        writer.write_Tm(xOffset, yOffset);
        writer.write_Tj_(digits, 1, 6, false);

        writer.write_Tm(xOffset + getXDimension() * 46F, yOffset);
        writer.write_Tj_(digits, 7, 6, false);
    }

    protected void drawBarCode(PageWriter writer) {
        // Lengths outside 12 to 13 throw before anything is written to the page.
        if (getValue().length() < 12 || getValue().length() > 13) {
            throw new InvalidValueBarCodeException(invalidValueMessage);
        }

        writer.setGraphicsMode();

        if (writer.getDocument().getTag() != null) {
            super.writeTag(writer);
        }

        writer.setFillColor(getColor());
        writer.setTextDefaults();
        // bitCount is reset to 0 before the pattern appends below build this symbol.
        bitCount = 0;

        // A 12-character value gets a 13-slot array whose last slot computeCheckDigit fills; a
        // 13-character value is used as given, and its last digit is not rechecked.
        char[] digits = getValue().length() == 12 ? new char[getValue().length() + 1] : getValue().toCharArray();

        if (getValue().length() == 12) {
            System.arraycopy(getValue().toCharArray(), 0, digits, 0, getValue().toCharArray().length);
            computeCheckDigit(digits);
            if (BarCode.flag != 0)
                digits = getValue().toCharArray();
        }

        new FloatWrapper(getX() + getXDimension() * 8F);
        // The bars start 8 X-dimensions right of X, leaving room for the first digit that
        // drawDigits prints at X.
        float xOffset = getX() + getXDimension() * 8F;
        float textSize = getTextSize();
        float digitsTop = getDigitsTop();
        float guardBarTop = getGuardTop();

        appendSpaces(1);
        appendBars(1);
        appendSpaces(1);
        // digits[1] always uses pattern A; digits[0] is not drawn as bars and only selects the
        // parity pattern.
        appendPatternA(digits[1]);

        Parity[] parityPattern = getParityPattern();
        int digitIndex = 2;

        // A parity value of 0 appends pattern B, and continue jumps to the while test, skipping
        // pattern A; any other value appends pattern A.
        do {
            if (parityPattern[digitIndex - 2].getValue() == 0) {
                appendPatternB(digits[digitIndex]);

                if (BarCode.flag == 0)
                    continue;
            }
            appendPatternA(digits[digitIndex]);
        } while (++digitIndex < 7);

        // Five alternating single-width elements separate the two halves.
        appendBars(1);
        appendSpaces(1);
        appendBars(1);
        appendSpaces(1);
        appendBars(1);

        digitIndex = 7;

        // The right half, digits 7 to 12, always uses pattern C.
        do {
            appendPatternC(digits[digitIndex]);
        } while (++digitIndex < 13);

        appendSpaces(1);
        appendBars(1);
        appendSpaces(1);

        // Both images are 95 modules by 1 row, stretched to 95 X-dimensions. The odd mask gets
        // height guardBarTop and the even mask gets height digitsTop, each raised above Y by that
        // same amount.
        writer.writeInlineImage(xOffset, getY() + guardBarTop, getXDimension() * 95F,
                guardBarTop, 95, 1, BarCode.packBits(getGuardMaskOdd(), 95, 95, 1));

        writer.writeInlineImage(xOffset, getY() + digitsTop, getXDimension() * 95F,
                digitsTop, 95, 1, BarCode.packBits(getGuardMaskEven(), 95, 95, 1));

        drawDigits(writer, digits, textSize);

        // Closes the tag opened by writeTag, using the same tagged-document test.
        if (writer.getDocument().getTag() != null) {
            writer.setGraphicsMode();
            Tag.end(writer);
        }
    }

    /**
     * charAt(0) % 16 maps '0' to '9' (48 to 57) onto 0 to 9; for example '4' gives EVEN, ODD, ODD,
     * EVEN, EVEN. Any other character also lands in 0 to 15, and 10 to 15 fall to the all-ODD
     * default.
     */
    private Parity[] getParityPattern() {
        Parity[] parityPattern;

        switch (getValue().charAt(0) % 16) {
            case 0:
                parityPattern = new Parity[]{
                        Parity.ODD,
                        Parity.ODD,
                        Parity.ODD,
                        Parity.ODD,
                        Parity.ODD
                };
                break;

            case 1:
                parityPattern = new Parity[]{
                        Parity.ODD,
                        Parity.EVEN,
                        Parity.ODD,
                        Parity.EVEN,
                        Parity.EVEN
                };
                break;

            case 2:
                parityPattern = new Parity[]{
                        Parity.ODD,
                        Parity.EVEN,
                        Parity.EVEN,
                        Parity.ODD,
                        Parity.EVEN
                };
                break;

            case 3:
                parityPattern = new Parity[]{
                        Parity.ODD,
                        Parity.EVEN,
                        Parity.EVEN,
                        Parity.EVEN,
                        Parity.ODD
                };
                break;

            case 4:
                parityPattern = new Parity[]{
                        Parity.EVEN,
                        Parity.ODD,
                        Parity.ODD,
                        Parity.EVEN,
                        Parity.EVEN
                };
                break;

            case 5:
                parityPattern = new Parity[]{
                        Parity.EVEN,
                        Parity.EVEN,
                        Parity.ODD,
                        Parity.ODD,
                        Parity.EVEN
                };
                break;

            case 6:
                parityPattern = new Parity[]{
                        Parity.EVEN,
                        Parity.EVEN,
                        Parity.EVEN,
                        Parity.ODD,
                        Parity.ODD
                };
                break;

            case 7:
                parityPattern = new Parity[]{
                        Parity.EVEN,
                        Parity.ODD,
                        Parity.EVEN,
                        Parity.ODD,
                        Parity.EVEN
                };
                break;

            case 8:
                parityPattern = new Parity[]{
                        Parity.EVEN,
                        Parity.ODD,
                        Parity.EVEN,
                        Parity.EVEN,
                        Parity.ODD
                };
                break;

            case 9:
                parityPattern = new Parity[]{
                        Parity.EVEN,
                        Parity.EVEN,
                        Parity.ODD,
                        Parity.EVEN,
                        Parity.ODD
                };
                break;

            default:
                parityPattern = new Parity[]{
                        Parity.ODD,
                        Parity.ODD,
                        Parity.ODD,
                        Parity.ODD,
                        Parity.ODD
                };
                break;
        }

        return parityPattern;
    }

    /**
     * 103 X-dimensions: the 95 bar modules plus the 8 left of the bars.
     */
    public float getSymbolWidth() {
        return getXDimension() * 103F;
    }

    /**
     * XORs each character in place with one of five keys picked by its index modulo 5, then
     * returns the interned result.
     */
    private static String decodeString(char[] inChars) {
        int length = inChars.length;

        for (int index = 0; length > index; index++) {
            char workChar = inChars[index];
            int key;

            switch (index % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 46;
                    break;
            }

            inChars[index] = (char) (workChar ^ key);
        }

        return (new String(inChars)).intern();
    }

    /**
     * A one-character string is XORed with 46 before decodeString; longer strings pass through
     * unchanged.
     */
    private static char[] toXorChars(String inString) {
        char[] inChars = inString.toCharArray();
        if (inChars.length == 1) {
            inChars[0] ^= 46;
        }

        return inChars;
    }
}
