package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * Lists the symbols a form field can show.
 */
public final class Symbol extends Enums
{
	static final int checkCode = 52;
	static final int circleCode = 108;
	static final int crossCode = 56;
	static final int diamondCode = 117;
	static final int squareCode = 110;
	static final int starCode = 72;
	
	private static String[] labels = new String[] { decrypt(toChars("")), decrypt(toChars("")),
			decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
			decrypt(toChars("")) };

	/**
	 * Check symbol.
	 */
	public static final Symbol CHECK = new Symbol(checkCode);

	/**
	 * Circle symbol.
	 */
	public static final Symbol CIRCLE = new Symbol(circleCode);

	/**
	 * Cross symbol.
	 */
	public static final Symbol CROSS = new Symbol(crossCode);

	/**
	 * Diamond symbol.
	 */
	public static final Symbol DIAMOND = new Symbol(diamondCode);
	
	/**
	 * Square Symbol.
	 */
	public static final Symbol SQUARE = new Symbol(squareCode);

	/**
	 * Star symbol.
	 */
	public static final Symbol STAR = new Symbol(starCode);

	private Symbol(int value)
	{
		super(value);
	}

	private static String decrypt(char[] arr)
	{
		int keyIndex = 0;
		int keysLength = 5;
		int arrIndex = 0;
		int arrEnd = arr.length;

		for (; arrEnd > arrIndex; arrIndex++)
		{
			char ch = arr[arrIndex];

			int key = 0;

			switch (keyIndex)
			{
				case 0:
					key = 64;
					break;
				case 1:
					key = 73;
					break;
				case 2:
					key = 57;
					break;
				case 3:
					key = 56;
					break;
				default:
					key = 22;
			}

			arr[arrIndex] = (char) (ch ^ key);

			keyIndex = ++keyIndex % keysLength;
		}

		return new String(arr).intern();
	}

	private static char[] toChars(String str)
	{
		char[] arr = str.toCharArray();

		if (arr.length == 1)
		{
			arr[0] = (char) (arr[0] ^ '\026');
		}

		return arr;
	}

	/**
	 * Compares the value of two Symbol enumeration objects for equality.
	 * @param obj The <b>Symbol</b> object to compare to this <b>Symbol</b>.
	 * @return A boolean value that indicates whether the two objects are equal.
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof Symbol ? ((Symbol) obj).getValue() == getValue() : false;
	}

	@Override
	public String getName()
	{
		String name = null;

		switch (getValue())
		{
			case 56:
				name = labels[1];
				break;
			case 52:
				name = labels[0];
				break;
			case 110:
				name = labels[2];
				break;
			case 72:
				name = labels[3];
				break;
			case 108:
				name = labels[4];
				break;
			case 117:
				name = labels[5];
				break;
			default:
				name = String.valueOf(getValue());
				break;
		}

		return name;
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
