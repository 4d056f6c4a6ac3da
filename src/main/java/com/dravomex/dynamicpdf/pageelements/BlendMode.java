/*
 * Defines twelve blend modes as Enums values 0 to 11, with matching int constants for switch
 * statements. Names come from a table built at class load, and getName maps each value to a table
 * slot in a fixed, non-sequential order. Equality depends only on the numeric value.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/**
 * Represents a blend mode.
 */
public final class BlendMode extends Enums {

    /**
     * Blend mode: Normal.
     */
    public static final BlendMode NORMAL = new BlendMode(0);

    /**
     * Blend mode: Multiply.
     */
    public static final BlendMode MULTIPLY = new BlendMode(1);

    /**
     * Blend mode: Screen.
     */
    public static final BlendMode SCREEN = new BlendMode(2);

    /**
     * Blend mode: Overlay.
     */
    public static final BlendMode OVERLAY = new BlendMode(3);

    /**
     * Blend mode: Darken.
     */
    public static final BlendMode DARKEN = new BlendMode(4);

    /**
     * Blend mode: Lighten.
     */
    public static final BlendMode LIGHTEN = new BlendMode(5);

    /**
     * Blend mode: ColorDodge.
     */
    public static final BlendMode COLORDODGE = new BlendMode(6);

    /**
     * Blend mode: ColorBurn.
     */
    public static final BlendMode COLORBURN = new BlendMode(7);

    /**
     * Blend mode: HardLight.
     */
    public static final BlendMode HARDLIGHT = new BlendMode(8);

    /**
     * Blend mode: SoftLight.
     */
    public static final BlendMode SOFTLIGHT = new BlendMode(9);

    /**
     * Blend mode: Difference.
     */
    public static final BlendMode DIFFERENCE = new BlendMode(10);

    /**
     * Blend mode: Exclusion.
     */
    public static final BlendMode EXCLUSION = new BlendMode(11);

    /**
     * These int constants match the values of the BlendMode instances above, one for one.
     */
    public static final int VAR_NORMAL = 0;
    public static final int VAR_MULTIPLY = 1;
    public static final int VAR_SCREEN = 2;
    public static final int VAR_OVERLAY = 3;
    public static final int VAR_DARKEN = 4;
    public static final int VAR_LIGHTEN = 5;
    public static final int VAR_COLORDODGE = 6;
    public static final int VAR_COLORBURN = 7;
    public static final int VAR_HARDLIGHT = 8;
    public static final int VAR_SOFTLIGHT = 9;
    public static final int VAR_DIFFERENCE = 10;
    public static final int VAR_EXCLUSION = 11;

    /**
     * Built at class load; slots are not in value order, so getName picks the slot for each value.
     */
    private static String[] names = {decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars(""))};

    /**
     * The private constructor means the twelve constants are the only instances.
     */
    private BlendMode(int value) {
        super(value);
    }

    /**
     * XORs each character in place with one of five masks picked by its index mod 5, then returns
     * the interned string. The argument array is modified.
     */
    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; ++i) {
            char x = chars[i];
            int nextmask;
            switch ((i % 5)) {
                case 0:
                    nextmask = 24;
                    break;
                case 1:
                    nextmask = 89;
                    break;
                case 2:
                    nextmask = 77;
                    break;
                case 3:
                    nextmask = 59;
                    break;
                default:
                    nextmask = 16;
                    break;
            }
            x = (char) (x ^ nextmask);
            chars[i] = x;
        }
        return new String(chars).intern();
    }

    /**
     * A one-character string has its character XORed with 0x10 before decodeString applies its own
     * mask; longer strings pass through unchanged.
     */
    private static char[] stringToChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    /**
     * @param in BlendMode
     * @return boolean
     */
    public boolean equals(Object in) {
        // Any BlendMode with the same value is equal; null and other types are not.
        if (in instanceof BlendMode) {
            return ((BlendMode) in).getValue() == this.getValue();
        }
        return false;
    }

    /**
     * @return String
     */
    public String getName() {
        // Maps each value to a names slot, for example NORMAL (0) reads names[9] and EXCLUSION
        // (11) reads names[0]. Any other value returns its number as text, which the twelve
        // constants never reach.
        switch (this.getValue()) {
            case 0:
                return names[9];
            case 1:
                return names[10];
            case 2:
                return names[8];
            case 3:
                return names[1];
            case 4:
                return names[11];
            case 5:
                return names[3];
            case 6:
                return names[7];
            case 7:
                return names[5];
            case 8:
                return names[2];
            case 9:
                return names[6];
            case 10:
                return names[4];
            case 11:
                return names[0];
            default:
                return String.valueOf(this.getValue());
        }
    }

    /**
     * @return String
     */
    public String toString() {
        // Returns the same text as getName.
        return this.getName();
    }
}
