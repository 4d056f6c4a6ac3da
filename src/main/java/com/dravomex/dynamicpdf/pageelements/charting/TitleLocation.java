/*
 * Defines six fixed instances with values 0 through 5 that TitleList switches on to choose where
 * titles go and in which order. Equality compares values only. getName looks each value up in a
 * names table built at class load, and an unknown value falls back to the value as text.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

final class TitleLocation extends Enums
{
    /**
     * These int constants serve as switch labels; TitleList.drawChartTitles branches on FIFTH_KIND
     * and SIXTH_KIND.
     */
    public static final int FIRST_KIND = 0;
    public static final int SECOND_KIND = 1;
    public static final int THIRD_KIND = 2;
    public static final int FOURTH_KIND = 3;
    public static final int FIFTH_KIND = 4;
    public static final int SIXTH_KIND = 5;
    /**
     * Built once at class initialisation, with each entry passed through toChars and then decode.
     */
    private static String[] names = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
            };

    private int value5;

    /**
     * Private, so the six static fields below are the only instances.
     */
    private TitleLocation(int value) {
        super(value);
    }

    /**
     * XORs each char in place with one of five keys chosen by index mod 5, so indices 0 and 5
     * share a key, then interns the result.
     */
    private static String decode(char[] arr) {

        int arrLength = arr.length;

        for (int i1 = 0; arrLength > i1; i1++) {

            char c = arr[i1];
            int keyValue = 0;

            switch (i1 % 5) {
               case 0 :
                  keyValue = 107;
                  break;
               case 1 :
                  keyValue = 118;
                  break;
               case 2 :
                  keyValue = 39;
                  break;
               case 3 :
                  keyValue = 123;
                  break;
               default :
                  keyValue = 15;
            }

            arr[i1] = (char)(c ^ keyValue);
        }

        return new String(arr).intern();
    }

    /**
     * A one-char string gets an extra XOR with 15 before decode; strings of any other length pass
     * through unchanged.
     */
    private static char[] toChars(String value) {

        char[] chars = value.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 15;
        }

        return chars;
    }

    public static final TitleLocation FIRST
        = new TitleLocation(FIRST_KIND);

    public static final TitleLocation SECOND
        = new TitleLocation(SECOND_KIND);

    public static final TitleLocation THIRD
        = new TitleLocation(THIRD_KIND);

    public static final TitleLocation FOURTH
        = new TitleLocation(FOURTH_KIND);

    public static final TitleLocation FIFTH
        = new TitleLocation(FIFTH_KIND);

    public static final TitleLocation SIXTH
        = new TitleLocation(SIXTH_KIND);

    public boolean equals(Object obj) {

        // Matches on value alone, so two distinct objects with the same value compare equal.
        if (obj instanceof TitleLocation) {
            TitleLocation titleLocationObj = (TitleLocation)obj;

            return titleLocationObj.getValue() == getValue();
        } else {
            return false;
        }
    }

    public String getName() {

        // Values do not map to names in index order; for example FIRST_KIND returns names[5] and
        // SIXTH_KIND returns names[0].
        switch (getValue()) {
            case FIRST_KIND :
                return names[5];
            case SECOND_KIND :
                return names[3];
            case THIRD_KIND :
                return names[2];
            case FOURTH_KIND :
                return names[1];
            case FIFTH_KIND :
                return names[4];
            case SIXTH_KIND :
                return names[0];
            default :
                return String.valueOf(getValue());
            }
    }

    public String toString() {
        return getName();
    }
}
