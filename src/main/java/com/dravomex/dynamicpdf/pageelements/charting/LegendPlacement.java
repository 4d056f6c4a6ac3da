package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies the location relative to the chart to display Legends.
 * 
 */
public class LegendPlacement extends Enums {
    private LegendPlacement(int pValue) {
        super(pValue);
    }

    private static String decrypt(char[] ca) {
        for (int i = 0; ca.length >i; i++) {
            int xor_key = 0;
            switch (i % 5) {
            case 0:
                xor_key = 123;
                break;
            case 1:
                xor_key = 39;
                break;
            case 2:
                xor_key = 55;
                break;
            case 3:
                xor_key = 44;
                break;
            case 4:
                xor_key = 45;
                break;
            }
            ca[i] = (char)(xor_key ^ ca[i]);
        }
        return (new String(ca).intern());
    }

    private static char[] toKeyChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= '-';
        } 
        return ca;
    }

    /**
     * Bottom center of the chart.
     */
    public final static int VAR_BOTTOM_CENTER = 5;

    /**
     * Bottom left of the chart.
     */
    public final static int VAR_BOTTOM_LEFT = 6;

    /**
     * Bottom right of the chart.
     */
    public final static int VAR_BOTTOM_RIGHT = 7;

    /**
     * Left center of the chart.
     */
    public final static int VAR_LEFT_CENTER = 3;

    /**
     * Right center of the chart.
     */
    public final static int VAR_RIGHT_CENTER = 4;

    /**
     * Top center of the chart.
     */
    public final static int VAR_TOP_CENTER = 0;

    /**
     * Top left of the chart.
     */
    public final static int VAR_TOP_LEFT = 2;

    /**
     * Top right of the chart.
     */
    public final static int VAR_TOP_RIGHT = 1;
    
    private static String[] labels = {
                                      decrypt(toKeyChars("")),
                                      decrypt(toKeyChars("")),
                                      decrypt(toKeyChars("")),
                                      decrypt(toKeyChars("")),
                                      decrypt(toKeyChars("")),
                                      decrypt(toKeyChars("")),
                                      decrypt(toKeyChars("")),
                                      decrypt(toKeyChars(""))
                                       };
    
    /**
     * Bottom center of the chart.
     */
    public final static LegendPlacement BOTTOM_CENTER = new LegendPlacement(5);

    /**
     * Bottom left of the chart.
     */
    public final static LegendPlacement BOTTOM_LEFT = new LegendPlacement(6);

    /**
     * Bottom right of the chart.
     */
    public final static LegendPlacement BOTTOM_RIGHT = new LegendPlacement(7);

    /**
     * Left center of the chart.
     */
    public final static LegendPlacement LEFT_CENTER = new LegendPlacement(3);

    /**
     * Right center of the chart.
     */
    public final static LegendPlacement RIGHT_CENTER = new LegendPlacement(4);

    /**
     * Top center of the chart.
     */
    public final static LegendPlacement TOP_CENTER = new LegendPlacement(0);

    /**
     * Top left of the chart.
     */
    public final static LegendPlacement TOP_LEFT = new LegendPlacement(2);

    /**
     * Top right of the chart.
     */
    public final static LegendPlacement TOP_RIGHT = new LegendPlacement(1);

    /**
     * Determines if the specified Object is equal to the current Object.
     */
    public boolean equals(Object pObject) {
        if (pObject instanceof LegendPlacement) {
            LegendPlacement legendPlacement = (LegendPlacement) pObject;
            return (legendPlacement.getValue() == getValue());
        }
        return false;
    }

    /**
     * Gets the name of the value stored in the enumeration.
     */
    public String getName() {
        switch (getValue()) {
        case VAR_BOTTOM_CENTER:
            return labels[4];
        case VAR_BOTTOM_LEFT:
            return labels[6];
        case VAR_BOTTOM_RIGHT:
            return labels[7];
        case VAR_LEFT_CENTER:
            return labels[3];
        case VAR_RIGHT_CENTER:
            return labels[0];
        case VAR_TOP_CENTER:
            return labels[5];
        case VAR_TOP_LEFT:
            return labels[1];
        case VAR_TOP_RIGHT:
            return labels[2];
        }
        return String.valueOf(getValue());
    }

    public String toString() {
        return this.getName();
    }
}
