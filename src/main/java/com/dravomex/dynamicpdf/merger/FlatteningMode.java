/*
 * Enumeration-style type with three fixed instances, for flatten, remove and retain, each built
 * from its int code. getName and toString map the code to a name decoded at class load, and equals
 * compares codes.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

final class FlatteningMode extends Enums {


	public final static int VAR_FLATTEN = 0;
	public final static int VAR_REMOVE = 1;
    public final static int VAR_RETAIN = 2;


	/**
	 * Indexed by the VAR_ codes, matching getName: names[0] for flatten, names[1] for remove and
	 * names[2] for retain.
	 */
	private static String[] names = new String[]
	{
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
	};

	public final static FlatteningMode FLATTEN = new FlatteningMode(0);
	public final static FlatteningMode REMOVE = new FlatteningMode(1);
	public final static FlatteningMode RETAIN = new FlatteningMode(2);



	private FlatteningMode(int newVar)
	{
		super(newVar);
	}

	/**
	 * Same five-mask XOR scheme as the other decoders, but with its own masks; a one-char input is
	 * first XORed with 0x21 in toChars.
	 */
	private static String decode(char[] src)
	{
		int lim = src.length;
		for (int i = 0; i < lim; i++)
		{
			int m;

			switch (i % 5)
			{
				case 0: { m = 0x58; break; }
				case 1: { m = 0x69; break; }
				case 2: { m = 0x13; break; }
				case 3: { m = 0x36; break; }
				default: { m = 0x21; break; }
			}
			
			src[i] ^= (char)m;
		}
		
		return new String(src).intern();
	}

	private static char[] toChars(String s)
	{
		char[] a = s.toCharArray();
		if (a.length != 1) return a;
		a[0] ^= 0x21;
		return a;
	}

	/**
	 * Equality uses only the code, so any two FlatteningMode objects with the same code are equal.
	 */
	public boolean equals(Object oFlatteningMode)
	{
		return oFlatteningMode instanceof FlatteningMode 
			&& ((FlatteningMode)oFlatteningMode).getValue() == getValue();
	}

	public String getName()
	{
		switch (getValue())
		{
			case VAR_REMOVE: return names[1];
			case VAR_FLATTEN: return names[0];
			case VAR_RETAIN: return names[2];
		}
		
		return String.valueOf(getValue());
	}

	public String toString()
	{
		return getName();
	}
}
