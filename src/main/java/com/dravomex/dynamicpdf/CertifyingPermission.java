/*
 * Defines the three certifying-permission levels, codes 1 to 3, as instances of this class.
 * Equality compares codes, and the display name comes from a string table decoded at class load.
 * The constructor is public, so instances with other codes can exist, and getName prints those as
 * plain numbers.
 */
package com.dravomex.dynamicpdf;

public final class CertifyingPermission extends Enums
{

	private static String[] strings = { decode(toChars("")), decode(toChars("")), decode(toChars("")) };

	public CertifyingPermission(int value)
	{
		super(value);
	}
	public static final int VAR_NOCHANGESALLOWED = 1;
	public static final int VAR_ALLOWFORMFILLING = 2;
	public static final int VAR_ALLOWFORMFILLINGANDANNOTATION = 3;
	public static final CertifyingPermission NOCHANGESALLOWED = new CertifyingPermission(VAR_NOCHANGESALLOWED);
	public static final CertifyingPermission ALLOWFORMFILLING = new CertifyingPermission(VAR_ALLOWFORMFILLING);
	public static final CertifyingPermission ALLOWFORMFILLINGANDANNOTATION = new CertifyingPermission(VAR_ALLOWFORMFILLINGANDANNOTATION);
	public boolean equals(Object obj)
	{
		return (obj instanceof CertifyingPermission && ((CertifyingPermission)obj).getValue() == getValue());
	}
	public String getName()
	{
		// Table indexes do not follow the codes: 1 reads entry 1, 2 reads entry 2, and 3 reads
		// entry 0.
		switch (getValue())
		{
			case VAR_NOCHANGESALLOWED:
				return strings[1];
			case VAR_ALLOWFORMFILLING:
				return strings[2];
			case VAR_ALLOWFORMFILLINGANDANNOTATION:
				return strings[0];
		}
		return String.valueOf(getValue());
	}
	public String toString()
	{
		return getName();
	}
	/**
	 * XORs each char in place with one of five keys chosen by position modulo 5, then interns the
	 * result. toChars first flips a one-char input with 0x47.
	 */
	private static String decode(char[] encoded)
	{
		for (int i = 0, max = encoded.length; i < max; i++)
		{
			char h;
			switch (i % 5)
			{
				case 0:
					h = 0x04;
					break;
				case 1:
					h = 0x5f;
					break;
				case 2:
					h = 0x63;
					break;
				case 3:
					h = 0x7a;
					break;
				default:
					h = 0x47;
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
			attr[0] ^=0x47;
		return attr;
	}
}
