package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Enums;

public final class CopyrightStatus extends Enums {
    public static final int VAR_Copyrighted = 2;
    public static final int VAR_PublicDomain = 3;
    public static final int VAR_Unknown = 1;
    private static String[] strings = new String[]{
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    // Reverses the XOR masking applied to the string table
    private static String decode(char[] cArr) {
        int length = cArr.length;
        int i = 0;
        while (length > i) {
            char c;
            char c2 = cArr[i];
            switch (i % 5) {
                case 0:
                    c = '%';
                    break;
                case 1:
                    c = 'm';
                    break;
                case 2:
                    c = 'q';
                    break;
                case 3:
                    c = ']';
                    break;
                default:
                    c = 'u';
                    break;
            }
            cArr[i] = (char) (c ^ c2);
            i++;
        }
        return new String(cArr).intern();
    }

    private static char[] toChars(String str) {
        char[] toCharArray = str.toCharArray();
        // A one-character input is XORed with 'u' here and then with '%' in decode.
        if (toCharArray.length == 1) {
            toCharArray[0] = (char) (toCharArray[0] ^ 'u');
        }
        return toCharArray;
    }

    /**
     * The constructor is private, so these three constants are the only instances this class
     * creates.
     */
    public static final CopyrightStatus UNKNOWN = new CopyrightStatus(1);
    public static final CopyrightStatus COPYRIGHTED = new CopyrightStatus(2);
    public static final CopyrightStatus PUBLICDOMAIN = new CopyrightStatus(3);


    private CopyrightStatus(int i) {
        super(i);
    }

    @Override
    public boolean equals(Object obj) {
        return !(obj instanceof CopyrightStatus) ? false : ((CopyrightStatus) obj).getValue() == getValue();
    }

    @Override
    public String getName() {
        String str;
        // 1 maps to entry 2, 2 to entry 1 and 3 to entry 0; any other value falls back to its
        // decimal text, so 7 would become "7".
        switch (getValue()) {
            case 1:
                str = strings[2];
                break;
            case 2:
                str = strings[1];
                break;
            case 3:
                str = strings[0];
                break;
            default:
                str = String.valueOf(getValue());
                break;
        }
        return str;
    }

    @Override
    public String toString() {
        return getName();
    }
}
