package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies how the panels of a {@link Signature Signature} form field are laid out.
 */
public final class SignaturePanelLayout extends Enums
{
	/** Auto layout. */
	public static final int VAR_AUTO = 0;

	/** Panels One and Two are drawn beside each other. */
	public static final int VAR_LEFTANDRIGHT = 1;

	/** Panels One and Two are drawn over and under each other. */
	public static final int VAR_TOPANDBOTTOM = 2;

	private static String[] names = new String[] { decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")) };

	/** Panels One and Two are drawn over and under each other. */
	public static final SignaturePanelLayout TOPANDBOTTOM = new SignaturePanelLayout(VAR_TOPANDBOTTOM);

	/** Panels One and Two are drawn beside each other. */
	public static final SignaturePanelLayout LEFTANDRIGHT = new SignaturePanelLayout(VAR_LEFTANDRIGHT);

	/** Auto layout. */
	public static final SignaturePanelLayout AUTO = new SignaturePanelLayout(VAR_AUTO);

	private SignaturePanelLayout(int value)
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
					key = 114;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 81;
					break;
				case 3:
					key = 97;
					break;
				default:
					key = 110;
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
			arr[0] = (char) (arr[0] ^ 'n');
		}

		return arr;
	}

	/**
	 * Compares the value of two SignaturePanelLayout enumeration objects for equality.
	 * @return A boolean value that indicates whether the two objects are equal.
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof SignaturePanelLayout ? ((SignaturePanelLayout) obj).getValue() == getValue() : false;
	}

	@Override
	public String getName()
	{
		String name = null;

		switch (getValue())
		{
			case VAR_AUTO:
				name = names[2];
				break;
			case VAR_LEFTANDRIGHT:
				name = names[1];
				break;
			case VAR_TOPANDBOTTOM:
				name = names[0];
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
