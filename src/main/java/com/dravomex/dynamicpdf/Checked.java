/*
 * Defines the three check states, on, off and neutral, with codes 0 to 2, as the only instances of
 * this class. Equality compares codes. getName maps each code to an entry of a string table
 * decoded at class load, or to its number for any other code.
 */
package com.dravomex.dynamicpdf;

public class Checked extends Enums
{
	private static String[] strings = { decode(toChars("")), decode(toChars("")), decode(toChars("")) };

	private Checked(int value)
	{
		super(value);
	}
	public static final int VAR_ON = 0;
	public static final int VAR_OFF = 1;
	public static final int VAR_NEUTRAL = 2;
	public static final Checked ON = new Checked(VAR_ON); 
	public static final Checked OFF = new Checked(VAR_OFF); 
	public static final Checked NEUTRAL = new Checked(VAR_NEUTRAL); 
	public boolean equals(Object obj)
	{
		return (obj instanceof Checked && ((Checked)obj).getValue() == getValue());
	}
	public String getName()
	{
		// On reads entry 1, off reads entry 2, and neutral reads entry 0.
		switch (getValue())
		{
			case VAR_ON:
				return strings[1];
			case VAR_OFF:
				return strings[2];
			case VAR_NEUTRAL:
				return strings[0];
		}
		return String.valueOf(getValue());
	}
	public String toString()
	{
		return getName();
	}
	/**
	 * Changes the passed array in place: position i is XORed with the key for i modulo 5, and
	 * toChars flips a one-char input with 0x63 beforehand.
	 */
	private static String decode(char[] encoded)
	{
		for (int i = 0, max = encoded.length; i < max; i++)
		{
			char h;
			switch (i % 5)
			{
				case 0:
					h = 0x1e;
					break;
				case 1:
					h = 0x44;
					break;
				case 2:
					h = 0x65;
					break;
				case 3:
					h = 0x79;
					break;
				default:
					h = 0x63;
					break;
			}
			encoded[i] ^= h;
		}
		return new String(encoded).intern();
	}
	private static char[] toChars(final String v)
	{
		final char[] attr = v.toCharArray();
		if (attr.length == 1)
			attr[0] ^=0x63;
		return attr;
	}
}
