/*
 * Defines three fixed instances with values 0, 1 and 2 that Aes256Security uses to choose which
 * parts of a document it encrypts. Instances compare equal by value, and getName and toString
 * return one of three strings decoded at class load. It also holds the public static flag that
 * Aes256Security reads when choosing its branches.
 */
package com.dravomex.dynamicpdf.cryptography;

import com.dravomex.dynamicpdf.Enums;

public final class EncryptDocumentComponents extends Enums
{

    public static final int VAR_All = 0;

    public static final int VAR_AllExceptMetadata = 1;

    public static final int VAR_OnlyFileAttachments = 2;

    /**
     * Public, mutable and 0 unless set, and shared by every user of this class in the JVM.
     */
    public static int flag;

    private static String[] names;
    public static final EncryptDocumentComponents ALL;
    public static final EncryptDocumentComponents ALLEXCEPTMETADATA;
    public static final EncryptDocumentComponents ONLYFILEATTACHMENTS;

    static
    {
        names =
                new String[] { decodeString(toDecodedChars("")),
                        decodeString(toDecodedChars("")),
                        decodeString(toDecodedChars("")) };
        ALL = new EncryptDocumentComponents(VAR_All);
        ALLEXCEPTMETADATA = new EncryptDocumentComponents(VAR_AllExceptMetadata);
        ONLYFILEATTACHMENTS = new EncryptDocumentComponents(VAR_OnlyFileAttachments);
    }

    /**
     * XORs each character with a key that cycles 25, 125, 74, 101, 79 by position, changing the
     * array in place before interning.
     */
    private static String decodeString(char[] chars)
    {
        for (int lIndex = 0, lLength = chars.length; lIndex < lLength; lIndex++)
        {
            int lKey = 0;

            switch (lIndex % 5)
            {

            case 0:

                lKey = 25;
                break;

            case 1:

                lKey = 125;
                break;

            case 2:

                lKey = 74;
                break;

            case 3:

                lKey = 101;
                break;

            default:

                lKey = 79;
                break;

            }

            int lBase = chars[lIndex];
            chars[lIndex] = (char) (lBase ^ lKey);
        }

        return new String(chars).intern();
    }

    /**
     * A one-character input is XORed with 79 before decodeString applies its position-0 key.
     */
    private static char[] toDecodedChars(String tokbytes)
    {
        char[] lChars = tokbytes.toCharArray();

        if (lChars.length == 1)
        {
            lChars[0] ^= 79;
        }
        return lChars;
    }

    private EncryptDocumentComponents(int value)
    {
        super(value);
    }

    @Override
    public boolean equals(Object object)
    {
        if (object instanceof EncryptDocumentComponents)
        {
            return ((EncryptDocumentComponents) object).getValue() == getValue();
        }

        // The instanceof test has already failed at this point, so this line always returns false.
        return ((object instanceof EncryptDocumentComponents));
    }

    @Override
    public String getName()
    {
        String mResult = null;

        // The value-to-name mapping runs in reverse: 0 reads names[2] and 2 reads names[0]. Any
        // other value is returned as its decimal text, e.g. 7 becomes "7".
        switch (getValue())
        {

        case 0:

            mResult = names[2];
            break;

        case VAR_AllExceptMetadata:

            mResult = names[1];
            break;

        case VAR_OnlyFileAttachments:

            mResult = names[0];
            break;

        default:

            mResult = getValue() + "";
            break;
        }
        return mResult;

    }

    @Override
    public String toString()
    {
        return getName();
    }

}
