/*
 * Fixed set of note kinds; each NoteType wraps an int code from 0 to 6, and equals compares these
 * codes. getName looks the code up in typeNames, whose entries decodeString produces when the
 * class loads. A code outside the set falls back to its decimal text.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

final public class NoteType extends Enums
{
	public static final int VAR_COMMENT = 0;
	public static final int VAR_HELP = 1;
	public static final int VAR_INSERT = 2;
	public static final int VAR_KEY = 3;
	public static final int VAR_NEW_PARAGRAPH = 4;
	public static final int VAR_NOTE = 5;
	public static final int VAR_PARAGRAPH = 6;

	/**
	 * Index order differs from code order, and getName holds the mapping; for example, COMMENT
	 * (code 0) reads index 4.
	 */
	private static String[] typeNames = new String[] 
	{
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
	};

	/**
	 * Same XOR scheme as in Note, with keys 70, 23, 74 and 122 for positions modulo 5 of 0 to 3,
	 * and 12 for remainder 4.
	 */
	private static String decodeString(char[] data)
	{
		int length = data.length;
		for (int i = 0; length > i; ++i)
		{
			char r0 = 12;
			switch (i % 5)
			{
				case 0:
				{
					r0 = 70;
					break;
				}
				case 1:
				{
					r0 = 23;
					break;
				}
				case 2:
				{
					r0 = 74;
					break;
				}
				case 3:
				{
					r0 = 122;
					break;
				}
			}
			data[i] ^= r0;
		}

		return new String(data).intern();
	}

	/**
	 * A one-char string gets an extra XOR with 12, a net 12 ^ 70 = 74 after decodeString.
	 */
	private static char[] toXorChars(String value)
	{
		char[] data = value.toCharArray();
		if (data.length == 1)
		{
			data[0] ^= 12;
		}

		return data;
	}

	@Override
	public boolean equals(Object value)
	{
		return (value instanceof NoteType) && 
		(((NoteType)value).getValue() == getValue());
	}

	@Override
	public String getName()
	{
		String typeName = null;
		switch (getValue())
		{
			case VAR_COMMENT:
			{
				typeName = typeNames[4];
				break;
			}
			case VAR_HELP:
			{
				typeName = typeNames[0];
				break;
			}
			case VAR_INSERT:
			{
				typeName = typeNames[5];
				break;
			}
			case VAR_KEY:
			{
				typeName = typeNames[3];
				break;
			}
			case VAR_NEW_PARAGRAPH:
			{
				typeName = typeNames[1];
				break;
			}
			case VAR_NOTE:
			{
				typeName = typeNames[6];
				break;
			}
			case VAR_PARAGRAPH:
			{
				typeName = typeNames[2];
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

	public static final NoteType COMMENT = new NoteType(VAR_COMMENT);
	public static final NoteType HELP = new NoteType(VAR_HELP);
	public static final NoteType INSERT = new NoteType(VAR_INSERT);
	public static final NoteType KEY = new NoteType(VAR_KEY);
	public static final NoteType NEW_PARAGRAPH = new NoteType(VAR_NEW_PARAGRAPH);
	public static final NoteType NOTE = new NoteType(VAR_NOTE);
	public static final NoteType PARAGRAPH = new NoteType(VAR_PARAGRAPH);

	/**
	 * Private, so the seven static constants are the only instances.
	 */
	private NoteType(int value)
	{
		super(value);
	}
}
