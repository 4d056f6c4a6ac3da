package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * The symbol size or automatic determinism flag.
 */
public final class DataMatrixSymbolSize extends Enums {
    private static String[] symbolNames = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};

    private DataMatrixSymbolSize(int theValue) {
        super(theValue);
    }

    /**
     * Determine equality between two <code>DataMatrixSymbolSize</code>
     * instances, using value.
     */
    public boolean equals(Object theObject) {
        return (theObject instanceof DataMatrixSymbolSize)
                ? (((DataMatrixSymbolSize) theObject).getValue() == super.getValue())
                : false;
    }

    /**
     * Get the name of the <code>DataMatrixSymbolSize</code> instance.
     */
    public String getName() {
        String retVal;

        switch (getValue()) {
            case 0:
                retVal = symbolNames[19];
                break;

            case 1:
                retVal = symbolNames[11];
                break;

            case 2:
                retVal = symbolNames[30];
                break;

            case 3:
                retVal = symbolNames[8];
                break;

            case 4:
                retVal = symbolNames[23];
                break;

            case 5:
                retVal = symbolNames[10];
                break;

            case 6:
                retVal = symbolNames[25];
                break;

            case 7:
                retVal = symbolNames[3];
                break;

            case 8:
                retVal = symbolNames[22];
                break;

            case 9:
                retVal = symbolNames[5];
                break;

            case 10:
                retVal = symbolNames[15];
                break;

            case 11:
                retVal = symbolNames[0];
                break;

            case 12:
                retVal = symbolNames[28];
                break;

            case 13:
                retVal = symbolNames[9];
                break;

            case 14:
                retVal = symbolNames[18];
                break;

            case 15:
                retVal = symbolNames[14];
                break;

            case 16:
                retVal = symbolNames[17];
                break;

            case 17:
                retVal = symbolNames[24];
                break;

            case 18:
                retVal = symbolNames[16];
                break;

            case 19:
                retVal = symbolNames[26];
                break;

            case 20:
                retVal = symbolNames[7];
                break;

            case 21:
                retVal = symbolNames[27];
                break;

            case 22:
                retVal = symbolNames[13];
                break;

            case 23:
                retVal = symbolNames[21];
                break;

            case 24:
                retVal = symbolNames[4];
                break;

            case 25:
                retVal = symbolNames[12];
                break;

            case 26:
                retVal = symbolNames[2];
                break;

            case 27:
                retVal = symbolNames[1];
                break;

            case 28:
                retVal = symbolNames[20];
                break;

            case 29:
                retVal = symbolNames[29];
                break;

            case 30:
                retVal = symbolNames[6];
                break;

            default:
                retVal = String.valueOf(getValue());
                break;
        }

        return retVal;
    }

    /**
     * Convert the <code>DataMatrixSymbolSize</code> to a string.
     */
    public String toString() {
        return this.getName();
    }

    /**
     * The automatic symbol size is based on the input data.
     */
    public static final DataMatrixSymbolSize AUTO;

    /**
     * The 10 x 10 symbol size.
     */
    public static final DataMatrixSymbolSize R10xC10;

    /**
     * The 12 x 12 symbol size.
     */
    public static final DataMatrixSymbolSize R12xC12;

    /**
     * The 14 x 14 symbol size.
     */
    public static final DataMatrixSymbolSize R14xC14;

    /**
     * The 16 x 16 symbol size.
     */
    public static final DataMatrixSymbolSize R16xC16;

    /**
     * The 18 x 18 symbol size.
     */
    public static final DataMatrixSymbolSize R18xC18;

    /**
     * The 20 x 20 symbol size.
     */
    public static final DataMatrixSymbolSize R20xC20;

    /**
     * The 22 x 22 symbol size.
     */
    public static final DataMatrixSymbolSize R22xC22;

    /**
     * The 24 x 24 symbol size.
     */
    public static final DataMatrixSymbolSize R24xC24;

    /**
     * The 26 x 26 symbol size.
     */
    public static final DataMatrixSymbolSize R26xC26;

    /**
     * The 32 x 32 symbol size.
     */
    public static final DataMatrixSymbolSize R32xC32;

    /**
     * The 36 x 36 symbol size.
     */
    public static final DataMatrixSymbolSize R36xC36;

    /**
     * The 40 x 40 symbol size.
     */
    public static final DataMatrixSymbolSize R40xC40;

    /**
     * The 44 x 44 symbol size.
     */
    public static final DataMatrixSymbolSize R44xC44;

    /**
     * The 48 x 48 symbol size.
     */
    public static final DataMatrixSymbolSize R48xC48;

    /**
     * The 52 x 52 symbol size.
     */
    public static final DataMatrixSymbolSize R52xC52;

    /**
     * The 64 x 64 symbol size.
     */
    public static final DataMatrixSymbolSize R64xC64;

    /**
     * The 72 x 72 symbol size.
     */
    public static final DataMatrixSymbolSize R72xC72;

    /**
     * The 80 x 80 symbol size.
     */
    public static final DataMatrixSymbolSize R80xC80;

    /**
     * The 88 x 88 symbol size.
     */
    public static final DataMatrixSymbolSize R88xC88;

    /**
     * The 96 x 96 symbol size.
     */
    public static final DataMatrixSymbolSize R96xC96;

    /**
     * The 104 x 104 symbol size.
     */
    public static final DataMatrixSymbolSize R104xC104;

    /**
     * The 120 x 120 symbol size.
     */
    public static final DataMatrixSymbolSize R120xC120;

    /**
     * The 132 x 132 symbol size.
     */
    public static final DataMatrixSymbolSize R132xC132;

    /**
     * The 144 x 144 symbol size.
     */
    public static final DataMatrixSymbolSize R144xC144;

    /**
     * The 8 x 18 symbol size.
     */
    public static final DataMatrixSymbolSize R8xC18;

    /**
     * The 8 x 32 symbol size.
     */
    public static final DataMatrixSymbolSize R8xC32;

    /**
     * The 12 x 26 symbol size.
     */
    public static final DataMatrixSymbolSize R12xC26;

    /**
     * The 12 x 36 symbol size.
     */
    public static final DataMatrixSymbolSize R12xC36;

    /**
     * The 16 x 36 symbol size.
     */
    public static final DataMatrixSymbolSize R16xC36;

    /**
     * The 16 x 48 symbol size.
     */
    public static final DataMatrixSymbolSize R16xC48;

    /**
     * Instructs the component to determine the symbol size based on the input
     * data.
     */
    public static final int VAR_AUTO = 0;

    /**
     * Instructs the component to use the 10 x 10 symbol size.
     */
    public static final int VAR_R10XC10 = 1;

    /**
     * Instructs the component to use the 12 x 12 symbol size.
     */
    public static final int VAR_R12XC12 = 2;

    /**
     * Instructs the component to use the 14 x 14 symbol size.
     */
    public static final int VAR_R14XC14 = 3;

    /**
     * Instructs the component to use the 16 x 16 symbol size.
     */
    public static final int VAR_R16XC16 = 4;

    /**
     * Instructs the component to use the 18 x 18 symbol size.
     */
    public static final int VAR_R18XC18 = 5;

    /**
     * Instructs the component to use the 20 x 20 symbol size.
     */
    public static final int VAR_R20XC20 = 6;

    /**
     * Instructs the component to use the 22 x 22 symbol size.
     */
    public static final int VAR_R22XC22 = 7;

    /**
     * Instructs the component to use the 24 x 24 symbol size.
     */
    public static final int VAR_R24XC24 = 8;

    /**
     * Instructs the component to use the 26 x 26 symbol size.
     */
    public static final int VAR_R26XC26 = 9;

    /**
     * Instructs the component to use the 32 x 32 symbol size.
     */
    public static final int VAR_R32XC32 = 10;

    /**
     * Instructs the component to use the 36 x 36 symbol size.
     */
    public static final int VAR_R36XC36 = 11;

    /**
     * Instructs the component to use the 40 x 40 symbol size.
     */
    public static final int VAR_R40XC40 = 12;

    /**
     * Instructs the component to use the 44 x 44 symbol size.
     */
    public static final int VAR_R44XC44 = 13;

    /**
     * Instructs the component to use the 48 x 48 symbol size.
     */
    public static final int VAR_R48XC48 = 14;

    /**
     * Instructs the component to use the 52 x 52 symbol size.
     */
    public static final int VAR_R52XC52 = 15;

    /**
     * Instructs the component to use the 64 x 64 symbol size.
     */
    public static final int VAR_R64XC64 = 16;

    /**
     * Instructs the component to use the 72 x 72 symbol size.
     */
    public static final int VAR_R72XC72 = 17;

    /**
     * Instructs the component to use the 80 x 80 symbol size.
     */
    public static final int VAR_R80XC80 = 18;

    /**
     * Instructs the component to use the 88 x 88 symbol size.
     */
    public static final int VAR_R88XC88 = 19;

    public static final int VAR_R96XC96 = 20;

    public static final int VAR_R104XC104 = 21;

    /**
     * Instructs the component to use the 120 x 120 symbol size.
     */
    public static final int VAR_R120XC120 = 22;

    /**
     * Instructs the component to use the 132 x 132 symbol size.
     */
    public static final int VAR_R132XC132 = 23;

    /**
     * Instructs the component to use the 144 x 144 symbol size.
     */
    public static final int VAR_R144XC144 = 24;

    /**
     * Instructs the component to use the 8 x 18 symbol size.
     */
    public static final int VAR_R8XC18 = 25;

    /**
     * Instructs the component to use the 8 x 32 symbol size.
     */
    public static final int VAR_R8XC32 = 26;

    /**
     * Instructs the component to use the 12 x 26 symbol size.
     */
    public static final int VAR_R12XC26 = 27;

    /**
     * Instructs the component to use the 12 x 36 symbol size.
     */
    public static final int VAR_R12XC36 = 28;

    /**
     * Instructs the component to use the 16 x 36 symbol size.
     */
    public static final int VAR_R16XC36 = 29;

    /**
     * Instructs the component to use the 16 x 48 symbol size.
     */
    public static final int VAR_R16XC48 = 30;

    private static String decodeString(char[] inChars) {
        int length = inChars.length;

        for (int index = 0; length > index; index++) {
            char workChar = inChars[index];
            int key;

            switch (index % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 94;
                    break;
            }

            inChars[index] = (char) (workChar ^ key);
        }
        return (new String(inChars)).intern();
    }

    private static char[] stringToChars(String inString) {
        char[] inChars = inString.toCharArray();
        if (inChars.length == 1) {
            inChars[0] ^= 94;
        }

        return inChars;
    }

    static {
        symbolNames[0] = decodeString(stringToChars(""));
        symbolNames[1] = decodeString(stringToChars(""));
        symbolNames[2] = decodeString(stringToChars(""));
        symbolNames[3] = decodeString(stringToChars(""));
        symbolNames[4] = decodeString(stringToChars(""));
        symbolNames[5] = decodeString(stringToChars(""));
        symbolNames[6] = decodeString(stringToChars(""));
        symbolNames[7] = decodeString(stringToChars(""));
        symbolNames[8] = decodeString(stringToChars(""));
        symbolNames[9] = decodeString(stringToChars(""));
        symbolNames[10] = decodeString(stringToChars(""));
        symbolNames[11] = decodeString(stringToChars(""));
        symbolNames[12] = decodeString(stringToChars(""));
        symbolNames[13] = decodeString(stringToChars(""));
        symbolNames[14] = decodeString(stringToChars(""));
        symbolNames[15] = decodeString(stringToChars(""));
        symbolNames[16] = decodeString(stringToChars(""));
        symbolNames[17] = decodeString(stringToChars(""));
        symbolNames[18] = decodeString(stringToChars(""));
        symbolNames[19] = decodeString(stringToChars(""));
        symbolNames[20] = decodeString(stringToChars(""));
        symbolNames[21] = decodeString(stringToChars(""));
        symbolNames[22] = decodeString(stringToChars(""));
        symbolNames[23] = decodeString(stringToChars(""));
        symbolNames[24] = decodeString(stringToChars(""));
        symbolNames[25] = decodeString(stringToChars(""));
        symbolNames[26] = decodeString(stringToChars(""));
        symbolNames[27] = decodeString(stringToChars(""));
        symbolNames[28] = decodeString(stringToChars(""));
        symbolNames[29] = decodeString(stringToChars(""));
        symbolNames[30] = decodeString(stringToChars(""));
        AUTO = new DataMatrixSymbolSize(0);
        R10xC10 = new DataMatrixSymbolSize(1);
        R12xC12 = new DataMatrixSymbolSize(2);
        R14xC14 = new DataMatrixSymbolSize(3);
        R16xC16 = new DataMatrixSymbolSize(4);
        R18xC18 = new DataMatrixSymbolSize(5);
        R20xC20 = new DataMatrixSymbolSize(6);
        R22xC22 = new DataMatrixSymbolSize(7);
        R24xC24 = new DataMatrixSymbolSize(8);
        R26xC26 = new DataMatrixSymbolSize(9);
        R32xC32 = new DataMatrixSymbolSize(10);
        R36xC36 = new DataMatrixSymbolSize(11);
        R40xC40 = new DataMatrixSymbolSize(12);
        R44xC44 = new DataMatrixSymbolSize(13);
        R48xC48 = new DataMatrixSymbolSize(14);
        R52xC52 = new DataMatrixSymbolSize(15);
        R64xC64 = new DataMatrixSymbolSize(16);
        R72xC72 = new DataMatrixSymbolSize(17);
        R80xC80 = new DataMatrixSymbolSize(18);
        R88xC88 = new DataMatrixSymbolSize(19);
        R96xC96 = new DataMatrixSymbolSize(20);
        R104xC104 = new DataMatrixSymbolSize(21);
        R120xC120 = new DataMatrixSymbolSize(22);
        R132xC132 = new DataMatrixSymbolSize(23);
        R144xC144 = new DataMatrixSymbolSize(24);
        R8xC18 = new DataMatrixSymbolSize(25);
        R8xC32 = new DataMatrixSymbolSize(26);
        R12xC26 = new DataMatrixSymbolSize(27);
        R12xC36 = new DataMatrixSymbolSize(28);
        R16xC36 = new DataMatrixSymbolSize(29);
        R16xC48 = new DataMatrixSymbolSize(30);
    }
}
