/*
 * Enumeration-style set of five Data Matrix function characters with int codes 0 to 4, each a
 * privately constructed constant. getName looks up a display name decoded at class load, through a
 * reordered mapping, and toString returns it. Equality compares the codes.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public final class DataMatrixFunctionCharacter extends Enums
{
	private DataMatrixFunctionCharacter(int functionCharEnum)
	{
		super(functionCharEnum);
	}
	/**
	 * XORs each char in place with a key chosen by its position mod 5 (held in charsToSkip), then
	 * returns the interned string.
	 */
	private static String decodeString(char[] chars)
	{
		int length = chars.length;
		int charsToSkip = 0;
		for(int i=0; i< length; ++i)
		{
			switch(i%5)
			{
				case 0:
				charsToSkip = 15;
				break;
				case 1:
				charsToSkip = 41;
				break;
				case 2:
				charsToSkip = 81;
				break;
				case 3:
				charsToSkip = 26;
				break;
				default:
				charsToSkip = 79;
				break;
			}
			chars[i] = (char)(chars[i]^charsToSkip);
		}
		return new String(chars).intern();
	}
	/**
	 * A one-char string has its char XORed with 79 first; strings of other lengths are unchanged.
	 */
	private static char[] toXorChars(String str)
	{
		char[] chars = str.toCharArray();
		if(chars.length == 1)
		{
			chars[0] = (char)(chars[0] ^ 79);
		}
		return chars;
	}
	public final static int VAR_MACRO05=		0;
	public final static int VAR_MACRO06 =		1;
	public final static int VAR_READERPROGRAMMING =2;
	public final static int VAR_FNC1	=			3;
	public final static int VAR_NONE	=			4;
	/**
	 * Filled before the constants are created; getName reads it only when called.
	 */
	private static String[] names=
	{
		
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))
		
	};
	public final static DataMatrixFunctionCharacter MACRO05=new DataMatrixFunctionCharacter(VAR_MACRO05);
	public final static DataMatrixFunctionCharacter MACRO06=new DataMatrixFunctionCharacter(VAR_MACRO06);
	public final static DataMatrixFunctionCharacter READERPROGRAMMING=new DataMatrixFunctionCharacter(VAR_READERPROGRAMMING);
	public final static DataMatrixFunctionCharacter FNC1=new DataMatrixFunctionCharacter(VAR_FNC1);
	public final static DataMatrixFunctionCharacter NONE =new DataMatrixFunctionCharacter(VAR_NONE);
	public boolean equals(Object obj)
	{
		if((obj instanceof DataMatrixFunctionCharacter) && (((DataMatrixFunctionCharacter)obj).getValue() == this.getValue()))
		{
			return true;
		}
		return false;
	}
	public String getName()
	{
		// Each code maps to a different slot, for example VAR_FNC1 (3) to names[4]; any other code
		// returns its digits.
		switch(this.getValue())
		{
			case VAR_MACRO05:
				return names[2];
			case VAR_MACRO06:
				return names[0];
			case VAR_READERPROGRAMMING:
				return names[1];
			case VAR_FNC1:
				return names[4];
			case VAR_NONE:
				return names[3];

		}
		return String.valueOf(this.getValue());
	}
	public String toString()
	{
		return this.getName();
	}
}
