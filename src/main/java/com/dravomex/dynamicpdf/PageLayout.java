/*
 * Lists six hints for how a viewer lays out pages, as fixed instances over the integer codes 0 to
 * 5 held by the Enums base class. getName maps each code to a string in a table built when the
 * class loads, and any other code falls back to its decimal text. equals compares by class and
 * value, and toString returns the name.
 */
package com.dravomex.dynamicpdf;

/**
 * Represents hints for the way pages should be laid out on screen.
 */

public class PageLayout extends com.dravomex.dynamicpdf.Enums {

    /**
     * getName reads this table out of order: TWO_COLUMN_RIGHT 0, ONE_COLUMN 1, TWO_PAGE_LEFT 2,
     * TWO_COLUMN_LEFT 3, SINGLE_PAGE 4, TWO_PAGE_RIGHT 5, so moving an entry changes which layout
     * gets which name.
     */
    private static String[] encodedStrings = {
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars(""))
    };

    /**
     * Private, so only the six constants below exist.
     */
    private PageLayout(int value) {
        super(value);
    }

    public static final int VAR_SINGLE_PAGE = 0;
    public static final PageLayout SINGLE_PAGE = new PageLayout(VAR_SINGLE_PAGE);

    public static final int VAR_ONE_COLUMN = 1;
    public static final PageLayout ONE_COLUMN = new PageLayout(VAR_ONE_COLUMN);

    public static final int VAR_TWO_COLUMN_LEFT = 2;
    public static final PageLayout TWO_COLUMN_LEFT = new PageLayout(VAR_TWO_COLUMN_LEFT);

    public static final int VAR_TWO_COLUMN_RIGHT = 3;
    public static final PageLayout TWO_COLUMN_RIGHT = new PageLayout(VAR_TWO_COLUMN_RIGHT);

    public static final int VAR_TWO_PAGE_LEFT = 4;
    public static final PageLayout TWO_PAGE_LEFT = new PageLayout(VAR_TWO_PAGE_LEFT);

    public static final int VAR_TWO_PAGE_RIGHT = 5;
    public static final PageLayout TWO_PAGE_RIGHT = new PageLayout(VAR_TWO_PAGE_RIGHT);

    @Override
    public boolean equals(Object object) {
        // Two layouts are equal only when both are PageLayout instances with the same code.
        return (object instanceof PageLayout) && ((PageLayout) object).getValue() == getValue();
    }

    @Override
    public String getName() {
        String result;

        switch (getValue()) {
            case VAR_SINGLE_PAGE:
                result = encodedStrings[4];
                break;
            case VAR_ONE_COLUMN:
                result = encodedStrings[1];
                break;
            case VAR_TWO_COLUMN_LEFT:
                result = encodedStrings[3];
                break;
            case VAR_TWO_COLUMN_RIGHT:
                result = encodedStrings[0];
                break;
            case VAR_TWO_PAGE_LEFT:
                result = encodedStrings[2];
                break;
            case VAR_TWO_PAGE_RIGHT:
                result = encodedStrings[5];
                break;
            default:
                // A value outside 0 to 5, such as 9, yields the text "9".
                result = String.valueOf(getValue());
                break;
        }
        return result;
    }

    @Override
    public String toString() {
        return this.getName();
    }

    /**
     * Decodes encoded strings
     */
    private static String decodeString(char[] buf) {
        // Each character is XORed with one of five keys picked by its position mod 5, so position
        // 7 uses 41; the pass undoes itself when run twice.
        for (int i = 0, n = buf.length; i < n; i++) {
            char c = buf[i];
            char d;
            switch (i % 5) {
                case 0: d = 72; break;
                case 1: d = 107; break;
                case 2: d = 41; break;
                case 3: d = 70; break;
                default: d = 47; break;
            }
            buf[i] = (char)(c ^ d);
        }
        return (new String(buf)).intern();
    }

    /**
     * Returns the characters of the string, flipping the character of a one-character string.
     */
    private static char[] toKeyChars(String s) {
        char[] keyChars = s.toCharArray();

        if (keyChars.length == 1) {
            // A single character gets an extra XOR with 47, and position 0 then applies 72, for a
            // net mask of 103.
            keyChars[0] = (char) (keyChars[0] ^ 47);
        }
        return keyChars;
    }
}
