package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Enums;

/**
 * {@code SeriesNameDisplay} defines values used to control the display of the
 * name of a series.
 */

public class SeriesNameDisplay extends Enums {
    
    static final int belowValue = 0;
    static final int aboveValue = 1;

    private static String[] strings = { decode(toDecodeChars("")),
            decode(toDecodeChars("")) };

    /**
     * Display the series name below.
     */
    public static final SeriesNameDisplay BELOW = new SeriesNameDisplay(belowValue);

    /**
     * Display the series name above.
     */
    public static final SeriesNameDisplay ABOVE = new SeriesNameDisplay(aboveValue);

    private SeriesNameDisplay(int value) {
        super(value);
    }

    /**
     * Indicates whether the specified value is equal to this instance.
     * 
     * @param pParam1
     *            An object to compare to this instance.
     * @return {@code true} if pParam1 is an instance of SeriesNameDisplay with
     *         the same value as this instance; otherwise, {@code false}.
     */
    @Override
    public boolean equals(Object pParam1) {
        return pParam1 instanceof SeriesNameDisplay
                && ((SeriesNameDisplay) pParam1).getValue() == this.getValue();
    }

    @Override
    public String getName() {
        String string = null;
        switch (this.getValue()) {
        case belowValue:
            string= strings[0];
            break;
        case aboveValue:
            string= strings[1];
            break;
        default:
            string= String.valueOf(this.getValue());
            break;
        }
        return string;
    }

    @Override
    public String toString() {
        return this.getName();
    }
    
    private static String decode(char[] decodeChars) {
        int codeCharLength = decodeChars.length;
        int decodeCounter = 0;
        while (codeCharLength > decodeCounter) {
            decodeChars[decodeCounter] = ((char) (decodeChars[decodeCounter] ^ "F\u0012?QF".charAt(decodeCounter % 5)));
            ++decodeCounter;
        }
        return new String(decodeChars).intern();
    }

    private static char[] toDecodeChars(String sourceString) {
        char[] eNc = sourceString.toCharArray();
        if (eNc.length == 1) {
            eNc[0] ^= 'F';
        }
        return eNc;
    }

}
