/*
 * Defines the fixed set of border-style constants. Each one is a BorderStyleAttribute wrapping an
 * int code from 0 to 9, and the Enums base class holds that code. Equality and display both go
 * through the code: equals matches any instance of this class with the same code, and getName maps
 * each code to an entry of a string table built once at class load, falling back to the number as
 * text.
 */
package com.dravomex.dynamicpdf;

public class BorderStyleAttribute extends Enums
{
	/**
	 * Built during static initialisation, ahead of the constants below in textual order. Each
	 * entry is passed through toChars and then decode.
	 */
	private static String[] strings = { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };

	/**
	 * Private, so the ten constants below are the only instances.
	 */
	private BorderStyleAttribute(int value)
	{
		super(value);
	}
	public static final int VAR_NONE = 0;
	public static final int VAR_HIDDEN = 1;
	public static final int VAR_DOTTED = 2;
	public static final int VAR_DASHED = 3;
	public static final int VAR_SOLID = 4;
	public static final int VAR_DOUBLE = 5;
	public static final int VAR_GROOVE = 6;
	public static final int VAR_RIDGE = 7;
	public static final int VAR_INSET = 8;
	public static final int VAR_OUTSET = 9;
	public static final BorderStyleAttribute NONE = new BorderStyleAttribute(VAR_NONE); 
	public static final BorderStyleAttribute HIDDEN = new BorderStyleAttribute(VAR_HIDDEN); 
	public static final BorderStyleAttribute DOTTED = new BorderStyleAttribute(VAR_DOTTED); 
	public static final BorderStyleAttribute DASHED = new BorderStyleAttribute(VAR_DASHED); 
	public static final BorderStyleAttribute SOLID = new BorderStyleAttribute(VAR_SOLID); 
	public static final BorderStyleAttribute DOUBLE = new BorderStyleAttribute(VAR_DOUBLE); 
	public static final BorderStyleAttribute GROOVE = new BorderStyleAttribute(VAR_GROOVE); 
	public static final BorderStyleAttribute RIDGE = new BorderStyleAttribute(VAR_RIDGE); 
	public static final BorderStyleAttribute INSET = new BorderStyleAttribute(VAR_INSET); 
	public static final BorderStyleAttribute OUTSET = new BorderStyleAttribute(VAR_OUTSET); 
	public boolean equals(Object obj)
	{
		return (obj instanceof BorderStyleAttribute && ((BorderStyleAttribute)obj).getValue() == getValue());
	}
	public String getName()
	{
		// The table index for each code is not the code itself. For example, VAR_NONE (0) reads
		// entry 6 and VAR_DOTTED (2) reads entry 0, so a new style needs both a code and a table
		// position kept in step.
		switch (getValue())
		{
			case VAR_NONE:
				return strings[6];
			case VAR_HIDDEN:
				return strings[3];
			case VAR_DOTTED:
				return strings[0];
			case VAR_DASHED:
				return strings[7];
			case VAR_SOLID:
				return strings[1];
			case VAR_DOUBLE:
				return strings[9];
			case VAR_GROOVE:
				return strings[8];
			case VAR_RIDGE:
				return strings[4];
			case VAR_INSET:
				return strings[5];
			case VAR_OUTSET:
				return strings[2];
		}
		// Any other code yields its decimal digits, e.g. a code of 12 gives "12".
		return String.valueOf(getValue());
	}
	public String toString()
	{
		return getName();
	}
	/**
	 * XORs each char of the passed array in place with one of five keys chosen by its position
	 * modulo 5, so position 0 uses 0x12 and position 6 uses 0x68. It returns the interned result
	 * and leaves the argument array changed.
	 */
	private static String decode(char[] encoded)
	{
		for (int i = 0, max = encoded.length; i < max; i++)
		{
			char h;
			switch (i % 5)
			{
				case 0:
					h = 0x12;
					break;
				case 1:
					h = 0x68;
					break;
				case 2:
					h = 0x42;
					break;
				case 3:
					h = 0x5e;
					break;
				default:
					h = 0x14;
					break;
			}
			encoded[i] ^= h;
		}
		return new String(encoded).intern();
	}
	/**
	 * A one-char input has that char XORed with 0x14 before decode applies its own key; longer
	 * inputs pass through unchanged.
	 */
	private static char[] toChars(final String v)
	{
		final char[] attr = v.toCharArray();
		if (attr.length == 1)
			attr[0] ^=0x14;
		return attr;
	}
}
