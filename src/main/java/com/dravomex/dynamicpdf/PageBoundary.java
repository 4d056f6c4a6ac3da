/*
 * Defines five page boundary kinds as fixed instances over the integer codes 0 to 4, each kept as
 * the value held by the Enums base class. getName turns a code into a string taken from a table
 * that is built once when the class loads, and any other code falls back to its decimal text.
 * equals and toString both work from that value, so two boundaries with the same code compare
 * equal and print the same.
 */
package com.dravomex.dynamicpdf;

/**
 * Represents the PDF page boundary.
 */

public class PageBoundary extends com.dravomex.dynamicpdf.Enums {

    /**
     * getName reads this table out of order (MEDIABOX 0, TRIMBOX 1, BLEEDBOX 2, CROPBOX 3, ARTBOX
     * 4), so moving an entry changes which boundary gets which name.
     */
    private static String[] encodedStrings = {
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars(""))
    };
    /**
     * Private, so the only instances are the constants declared below.
     */
    private PageBoundary(int value) {
        super(value);
    }

    public static final int VAR_MEDIABOX = 0;
    public static final PageBoundary MEDIABOX = new PageBoundary(VAR_MEDIABOX);

    public static final int VAR_CROPBOX = 1;
    public static final PageBoundary CROPBOX = new PageBoundary(VAR_CROPBOX);

    public static final int VAR_BLEEDBOX = 2;
    public static final PageBoundary BLEEDBOX = new PageBoundary(VAR_BLEEDBOX);

    public static final int VAR_TRIMBOX = 3;
    public static final PageBoundary TRIMBOX = new PageBoundary(VAR_TRIMBOX);

    public static final int VAR_ARTBOX = 4;
    public static final PageBoundary ARTBOX = new PageBoundary(VAR_ARTBOX);

    @Override
    public boolean equals(Object object) {
        return (object instanceof PageBoundary) && ((PageBoundary) object).getValue() == this.getValue();
    }

    @Override
    public String getName() {
        String result;

        switch (getValue()) {
            case VAR_MEDIABOX:
                result = encodedStrings[0];
                break;
            case VAR_CROPBOX:
                result = encodedStrings[3];
                break;
            case VAR_BLEEDBOX:
                result = encodedStrings[2];
                break;
            case VAR_TRIMBOX:
                result = encodedStrings[1];
                break;
            case VAR_ARTBOX:
                result = encodedStrings[4];
                break;
            // A value outside 0 to 4, for example 7, yields the text "7".
            default:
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
        // Each character is XORed with a key picked by its position mod 5, so position 6 uses 86;
        // running the same pass twice gives back the input.
        for (int i = 0, n = buf.length; i < n; i++) {
            char c = buf[i];
            char d;
            switch (i % 5) {
                case 0: d = 77; break;
                case 1: d = 86; break;
                case 2: d = 63; break;
                case 3: d = 98; break;
                default: d = 52; break;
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

        // A single character gets an extra XOR with 52 before decoding, and position 0 then
        // applies 77, so its net mask is 77 ^ 52 = 121.
        if (keyChars.length == 1) {
            keyChars[0] = (char) (keyChars[0] ^ 52);
        }
        return keyChars;
    }
}
