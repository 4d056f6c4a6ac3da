/*
 * Enumeration-style set of Data Matrix encoding choices, each constant wrapping an int code from 0
 * to 9 held by Enums. Display names are built once at class load by running literals through
 * decodeString. getName maps each code to an entry of names in a fixed, non-sequential order, and
 * toString returns that name. Two instances are equal when their codes match, not only when they
 * are the same object.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public final class DataMatrixEncodingType extends Enums
{
	/**
	 * Codes stored by each constant and matched in getName; callers can compare getValue() against
	 * these.
	 */
	public final static int VAR_AUTO=	0;
	public final static int VAR_AUTOASCII=	1;
	public final static int VAR_ASCII=		2;
	public final static int VAR_EXTENDEDASCII=	3;
	public final static int VAR_DOUBLEDIGIT=4;
	public final static int VAR_C40 =		5;
	public final static int VAR_TEXT=		6;
	public final static int VAR_ANSIX12=		7;
	public final static int VAR_EDIFACT=		8;
	public final static int VAR_BASE256=		9;
	
	/**
	 * Filled during class initialisation; getName indexes it through the mapping in its switch,
	 * not by code.
	 */
	private static String[] names =
    {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };
    /**
     * Each char is XORed in place with one of five keys chosen by position mod 5, and the interned
     * string is returned.
     */
    private static String decodeString(char[] xorStr)
    {
        int nLength = xorStr.length;
        int nKey = 0;
        for (int i = 0; nLength > i; i++)
        {
            switch (i % 5)
            {
                case 0:
                    nKey = 117;
                    break;

                case 1:
                    nKey = 39;
                    break;

                case 2:
                    nKey = 126;
                    break;

                case 3:
                    nKey = 54;
                    break;

                default:
                    nKey = 95;
                    break;
            }
            xorStr[i] = (char)(xorStr[i] ^ nKey);
        }
        return new String(xorStr).intern();
    }
    /**
     * A one-char string has that char XORed with '_'; strings of other lengths are returned as
     * their char array unchanged.
     */
    private static char[] toXorChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length == 1)
        {
            chars[0] = (char)(chars[0] ^ '_');
        }
        return chars;
    }
    /**
     * Private, so the ten constants below are the only instances.
     */
    private DataMatrixEncodingType(int encodingTypeEnum)
    {
        super(encodingTypeEnum);
    }
    public final static DataMatrixEncodingType AUTO = new DataMatrixEncodingType(VAR_AUTO);
    public final static DataMatrixEncodingType AUTOASCII = new DataMatrixEncodingType(VAR_AUTOASCII);
    public final static DataMatrixEncodingType ASCII = new DataMatrixEncodingType(VAR_ASCII);
    public final static DataMatrixEncodingType EXTENDEDASCII = new DataMatrixEncodingType(VAR_EXTENDEDASCII);
    public final static DataMatrixEncodingType DOUBLEDIGIT = new DataMatrixEncodingType(VAR_DOUBLEDIGIT);
    public final static DataMatrixEncodingType C40 = new DataMatrixEncodingType(VAR_C40);
    public final static DataMatrixEncodingType TEXT = new DataMatrixEncodingType(VAR_TEXT);
    public final static DataMatrixEncodingType ANSIX12 = new DataMatrixEncodingType(VAR_ANSIX12);
    public final static DataMatrixEncodingType EDIFACT = new DataMatrixEncodingType(VAR_EDIFACT);
    public final static DataMatrixEncodingType BASE256 = new DataMatrixEncodingType(VAR_BASE256);
    /**
     * Compares codes, so any two DataMatrixEncodingType values with the same code are equal.
     */
    public boolean equals(Object obj)
    {
        return ((obj instanceof DataMatrixEncodingType) && (((DataMatrixEncodingType)obj).getValue() == this.getValue()));
    }
    public String getName()
    {		
        // Codes and names indexes differ; for example, VAR_AUTO (0) reads names[2] and VAR_ANSIX12
        // (7) reads names[1].
        switch (this.getValue())
        {
            case VAR_AUTO:
                return names[2];

            case VAR_AUTOASCII:
                return names[0];

            case VAR_ASCII:
                return names[6];

            case VAR_EXTENDEDASCII:
                return names[9];

            case VAR_DOUBLEDIGIT:
                return names[7];

            case VAR_C40:
                return names[5];

            case VAR_TEXT:
                return names[8];

            case VAR_ANSIX12:
                return names[1];

            case VAR_EDIFACT:
                return names[3];

            case VAR_BASE256:
                return names[4];
        }
        // Reached only for a code outside 0 to 9, which none of the ten constants has; it returns
        // the code's digits.
        return String.valueOf(this.getValue());
		
    }
    public String toString()
    {
        return this.getName();
    }
}
