/*
 * Enumerates three mode values, GS1, INDUSTRY and NONE, as shared instances distinguished by their
 * integer value. getName and toString map that value to a text from names, which is rebuilt from
 * its stored form at class load. The VAR_ constants repeat the integers for switching on
 * getValue().
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public class QrCodeFnc1 extends Enums
{

    private QrCodeFnc1(int varValue)
    {
        super(varValue);
    }

    /**
     * Uses the same per-index XOR rebuild as the other enums here, with its own five keys; toChars
     * flips a lone character with 0x16 first.
     */
    private static String decode(char chars[])
    {
        int length = chars.length;
        for (int k = 0; length > k; k++)
        {
            char c = chars[k];
            int key;
            switch (k % 5)
            {
            case 0:
                key = 78;
                break;

            case 1:
                key = 94;
                break;

            case 2:
                key = 37;
                break;

            case 3:
                key = 76;
                break;

            default:
                key = 22;
                break;
            }
            chars[k] = (char)(key ^ c);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s)
    {
        char chars[] = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x16;
        }
        return chars;
    }

    @Override
    public boolean equals(Object o)
    {
        // Equal when the other object is a QrCodeFnc1 with the same value.
        boolean flag = o instanceof QrCodeFnc1;
        return flag && ((QrCodeFnc1)o).getValue() == getValue();
    }

    @Override
    public String getName()
    {
        String returnVal;
        // names runs in reverse value order: 0 reads entry 2, 1 reads entry 1 and 2 reads entry 0;
        // other values come back as their number in text.
        switch (getValue())
        {
        case 0: // '\0'
            returnVal = names[2];
            break;

        case 1: // '\001'
            returnVal = names[1];
            break;

        case 2: // '\002'
            returnVal = names[0];
            break;

        default:
            returnVal = String.valueOf(getValue());
            break;
        }
        return returnVal;
    }

    @Override
    public String toString()
    {
        return getName();
    }

    public static final int VAR_GS1 = 0;
    public static final int VAR_NONE = 2;
    public static final int VAR_INDUSTRY = 1;
    private static String names[] = {
        decode(toChars("")), decode(toChars("")), decode(toChars(""))
    };
    public static final QrCodeFnc1 GS1 = new QrCodeFnc1(0);
    public static final QrCodeFnc1 INDUSTRY = new QrCodeFnc1(1);
    public static final QrCodeFnc1 NONE = new QrCodeFnc1(2);

}
