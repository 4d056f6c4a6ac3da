package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * Represents the enumerated values for the location of the x-axis on charts.
 */
public class XAxisAnchorType extends Enums {
    /**
     * Bottom
     */
    public static final int VAR_BOTTOM = 0;
    /**
     * Top
     */
    public static final int VAR_TOP = 1;
    /**
     * Floating
     */
    public static final int VAR_FLOATING = 2;

    private static String[] decodedStrings = {
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars(""))
    };

    /**
     * Bottom XAxis enum value
     */
    public static final XAxisAnchorType BOTTOM = new XAxisAnchorType(VAR_BOTTOM);
    /**
     * Top XAxis enum value
     */
    public static final XAxisAnchorType TOP = new XAxisAnchorType(VAR_TOP);
    /**
     * Floating XAxis enum value
     */
    public static final XAxisAnchorType FLOATING = new XAxisAnchorType(VAR_FLOATING);

    /**
     * @param value enum value
     */
    private XAxisAnchorType(final int value) {
        super(value);
    }

    private static String decodeChars(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            chars[i] = (char) (chars[i] ^ (new int[] {76, 44, 19, 92, 80})[i % 5]);
        }
        return (new String(chars)).intern();
    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x50);
            return chars;
        } else {
            return chars;
        }
    }

    /**
     * Determines if the two instances are equal by comparing their values.
     *
     * @param that another instance
     * @return true if they are equal, false otherwise
     */
    @Override
    public boolean equals(final Object that) {
        if (!(that instanceof XAxisAnchorType)) {
            return false;
        }
        return ((XAxisAnchorType) that).getValue() == getValue();
    }

    /**
     * Gets the name of the value.
     *
     * @return the name of the value
     */
    @Override
    public String getName() {
        switch (getValue()) {
            case VAR_BOTTOM:
                return decodedStrings[0];
            case VAR_TOP:
                return decodedStrings[2];
            case VAR_FLOATING:
                return decodedStrings[1];
            default:
        }
        return String.valueOf(getValue());
    }

    /**
     * Returns a string representation of the object.
     *
     * @return a string representation of the object.
     */
    @Override
    public String toString() {
        return getName();
    }
}
