/*
 * Fixed set of list numbering styles; each NumberingType wraps an int code from 0 to 7, with NONE
 * as 7. Two instances are equal when their codes match. getName maps each code to an entry of
 * styleNames, which decodeString builds when the class loads. An unknown code becomes its decimal
 * text.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

final public class NumberingType extends Enums
{
	public static final int VAR_NUMERIC = 0;
	public static final int VAR_ALPHABETIC_LOWER_CASE = 1;
	public static final int VAR_ALPHABETIC_UPPER_CASE = 2;
	public static final int VAR_SHORTENED_ALPHABETIC_LOWER_CASE = 3;
	public static final int VAR_SHORTENED_ALPHABETIC_UPPER_CASE = 4;
	public static final int VAR_ROMAN_LOWER_CASE = 5;
	public static final int VAR_ROMAN_UPPER_CASE = 6;
	public static final int VAR_NONE = 7;

	/**
	 * Entries are not in code order, and getName holds the mapping: NUMERIC (code 0) reads index 7
	 * and NONE (code 7) reads index 0.
	 */
	private static String[] styleNames = new String[]
	{
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
	};

	/**
	 * XORs each char in place with a key chosen by position modulo 5: 30, 79, 73 and 95, then 54
	 * for remainder 4, and interns the string. For example, the char at index 9 has remainder 4
	 * and uses 54.
	 */
	private static String decodeString(char[] data)
	{
		int length = data.length;
		for (int i = 0; length > i; ++i)
		{
			char r0 = 54;
			switch (i % 5)
			{
				case 0:
				{
					r0 = 30;
					break;
				}
				case 1:
				{
					r0 = 79;
					break;
				}
				case 2:
				{
					r0 = 73;
					break;
				}
				case 3:
				{
					r0 = 95;
					break;
				}
			}
			data[i] ^= r0;
		}

		return new String(data).intern();
	}

	/**
	 * A one-char string gets an extra XOR with 54, a net 54 ^ 30 = 40 once decodeString runs.
	 */
	private static char[] toXorChars(String value)
	{
		char[] data = value.toCharArray();
		if (data.length == 1)
		{
			data[0] ^= 54;
		}

		return data;
	}

	/**
	 * Compares codes only, so two instances with the same code are equal whether or not they are
	 * the same object.
	 */
	@Override
	public boolean equals(Object value)
	{
		return (value instanceof NumberingType) && 
			(((NumberingType)value).getValue() == getValue());
	}

	@Override
	public String getName()
	{
		String typeName = null;
		switch (getValue())
		{
			case VAR_NUMERIC:
			{
				typeName = styleNames[7];
				break;
			}
			case VAR_ALPHABETIC_LOWER_CASE:
			{
				typeName = styleNames[2];
				break;
			}
			case VAR_ALPHABETIC_UPPER_CASE:
			{
				typeName = styleNames[3];
				break;
			}
			case VAR_SHORTENED_ALPHABETIC_LOWER_CASE:
			{
				typeName = styleNames[4];
				break;
			}
			case VAR_SHORTENED_ALPHABETIC_UPPER_CASE:
			{
				typeName = styleNames[5];
				break;
			}
			case VAR_ROMAN_LOWER_CASE:
			{
				typeName = styleNames[6];
				break;
			}
			case VAR_ROMAN_UPPER_CASE:
			{
				typeName = styleNames[1];
				break;
			}
			case VAR_NONE:
			{
				typeName = styleNames[0];
				break;
			}
			default:
			{
				typeName = String.valueOf(getValue());
				break;
			}
		}

		return typeName;
	}

	@Override
	public String toString()
	{
		return getName();
	}

	public static final NumberingType NUMERIC = new NumberingType(VAR_NUMERIC);
	public static final NumberingType ALPHABETIC_LOWER_CASE = new NumberingType(VAR_ALPHABETIC_LOWER_CASE);
	public static final NumberingType ALPHABETIC_UPPER_CASE = new NumberingType(VAR_ALPHABETIC_UPPER_CASE);
	public static final NumberingType SHORTENED_ALPHABETIC_LOWER_CASE = new NumberingType(VAR_SHORTENED_ALPHABETIC_LOWER_CASE);
	public static final NumberingType SHORTENED_ALPHABETIC_UPPER_CASE = new NumberingType(VAR_SHORTENED_ALPHABETIC_UPPER_CASE);
	public static final NumberingType ROMAN_LOWER_CASE = new NumberingType(VAR_ROMAN_LOWER_CASE);
	public static final NumberingType ROMAN_UPPER_CASE = new NumberingType(VAR_ROMAN_UPPER_CASE);
	public static final NumberingType NONE = new NumberingType(VAR_NONE);

	/**
	 * Private, so the eight static constants are the only instances.
	 */
	private NumberingType(int value)
	{
		super(value);
	}
}
