package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Enums;

/**
 * An enumeration of algorithms to be used for encryption/decryption.
 */
public final class EncryptionAlgorithm extends Enums
{
    /**
     * RC4 algorithm value.
     */
    public static final int VAR_RC4 = 0x01;

    /**
     * AES algorithm value.
     */
    public static final int VAR_AES = 0x02;

    /**
     * No encryption on the content of the pdf except meta data.
     */
    public static final int VAR_NONE = 3;

    /**
     * Constructor to set the value of the enumeration.
     * 
     * 
     * @param value The value to be set.
     */
    private EncryptionAlgorithm(int value)
    {
        super(value);
    }

    /**
     * The RC4 algorithm.
     */
    public static final EncryptionAlgorithm RC4 = new EncryptionAlgorithm(VAR_RC4);

    /**
     * The AES algorithm.
     */
    public static final EncryptionAlgorithm AES = new EncryptionAlgorithm(VAR_AES);

    /**
     * No encryption on the content of the pdf, except meta-data
     */
    public static final EncryptionAlgorithm NONE = new EncryptionAlgorithm(VAR_NONE);

    private static String[] strings = new String[]
    {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")) };

    private static String decode(char[] chars)
    {
        int length = chars.length;
        for (int i = 0; length > i; i++)
        {
            char c = chars[i];
            char key = '\0';
            switch (i % 5)
            {
            case 0:
                key = '^';
                break;

            case 1:
                key = 'R';
                break;

            case 2:
                key = 'X';
                break;

            case 3:
                key = '\021';
                break;

            default:
                key = 'V';
                break;
            }
            chars[i] = (char)(c ^ key);
        }

        String decoded = new String(chars);
        String interned = decoded.intern();
        return interned;
    }

    private static char[] toChars(String s)
    {
        char[] ac = s.toCharArray();
        if (ac.length == 1)
        {
            ac[0] ^= 'V';
        }
        return ac;
    }

    /**
     * Check for equality between this enumeration and another object.
     * 
     * 
     * @param obj The object to compare to this object.
     * 
     * @returns True if the objects are equal, otherwise false.
     */
    @Override
    public boolean equals(Object obj)
    {
        return ((obj instanceof EncryptionAlgorithm) && (((EncryptionAlgorithm)obj).getValue() == getValue()));
    }

    /**
     * Gets the name of the enumeration as a string.
     *
     * @returns The name of a known value, otherwise the value of the
     *          enumeration as a string.
     */
    @Override
    public String getName()
    {
        String result;

        switch (getValue())
        {
        case VAR_RC4:
            result = strings[1];
            break;

        case VAR_AES:
            result = strings[2];
            break;

        case VAR_NONE:
            result = strings[0];
            break;

        default:
            result = String.valueOf(getValue());
            break;
        }

        return result;
    }

    /**
     * Gets the name of this enumeration as a string.
     *
     * @returns The same as {@link #getName()}.
     */
    @Override
    public String toString()
    {
        return getName();
    }
}
