/*
 * Enumerates five encoding modes as shared instances that a private constructor creates and that
 * are told apart only by their integer value. getName maps the value to a display text from names,
 * and toString returns the same text. The VAR_ constants repeat the integers so callers can switch
 * on getValue().
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public class QrCodeEncoding extends Enums
{

    private QrCodeEncoding(int varValue)
    {
        super(varValue);
    }

    /**
     * Rebuilds each stored string by XOR-ing every char with a key chosen by its index modulo 5,
     * then interns it; toChars first flips a lone character with 0x11.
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
                key = 87;
                break;

            case 1:
                key = 123;
                break;

            case 2:
                key = 19;
                break;

            case 3:
                key = 41;
                break;

            default:
                key = 17;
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
            chars[0] ^= 0x11;
        }
        return chars;
    }

    @Override
    public boolean equals(Object o)
    {
        // Equality is by class and integer value, not identity.
        boolean flag = o instanceof QrCodeEncoding;
        return flag && ((QrCodeEncoding)o).getValue() == getValue();
    }

    @Override
    public String getName()
    {
        String retVal;
        // Entries in names follow the order BYTE, ALPHANUMERIC, KANJI, NUMERIC, AUTO, so values 2,
        // 1, 3, 0, 4 read indexes 0 to 4; any other value is returned as its number in text.
        switch (getValue())
        {
        case 2: // '\002'
            retVal = names[0];
            break;

        case 1: // '\001'
            retVal = names[1];
            break;

        case 3: // '\003'
            retVal = names[2];
            break;

        case 0: // '\0'
            retVal = names[3];
            break;

        case 4: // '\004'
            retVal = names[4];
            break;

        default:
            retVal = String.valueOf(getValue());
            break;
        }
        return retVal;
    }

    @Override
    public String toString()
    {
        return getName();
    }

    public static final int VAR_BYTE = 2;
    public static final int VAR_ALPHANUMERIC = 1;
    public static final int VAR_KANJI = 3;
    public static final int VAR_NUMERIC = 0;
    public static final int VAR_AUTO = 4;
    private static String names[] = {
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))
    };
    public static final QrCodeEncoding NUMERIC = new QrCodeEncoding(0);
    public static final QrCodeEncoding ALPHANUMERIC = new QrCodeEncoding(1);
    public static final QrCodeEncoding BYTE = new QrCodeEncoding(2);
    public static final QrCodeEncoding KANJI = new QrCodeEncoding(3);
    public static final QrCodeEncoding AUTO = new QrCodeEncoding(4);

}
