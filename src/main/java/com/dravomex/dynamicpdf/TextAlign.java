/*
 * Defines five text alignment constants on the Enums base, each wrapping an int code from 1 to 5,
 * and maps each code to a name from a decoded table. The table is filled during class
 * initialization through prepareChars and decodeString, and getName and toString read it by fixed
 * index.
 */
package com.dravomex.dynamicpdf;

public final class TextAlign extends Enums {

	public static final int VAR_LEFT = 1;
	public static final int VAR_CENTER = 2;
	public static final int VAR_RIGHT = 3;
	public static final int VAR_JUSTIFY = 4;
	public static final int VAR_FULL_JUSTIFY = 5;

	/**
	 * Entries are not in code order: getName takes index 2 for LEFT, 4 for CENTER and 0 for RIGHT,
	 * so reordering this array changes every name.
	 */
	private static String[] names = { 
			decodeString(prepareChars("")),
			decodeString(prepareChars("")), 
			decodeString(prepareChars("")), 
			decodeString(prepareChars("")), decodeString(prepareChars("")) };

	public static final TextAlign LEFT = new TextAlign(VAR_LEFT);
	public static final TextAlign CENTER = new TextAlign(VAR_CENTER);
	public static final TextAlign RIGHT = new TextAlign(VAR_RIGHT);
	public static final TextAlign JUSTIFY = new TextAlign(VAR_JUSTIFY);
	public static final TextAlign FULL_JUSTIFY = new TextAlign(VAR_FULL_JUSTIFY);

	private TextAlign(int value) {
		super(value);
	}

	// XORs each char with a five-value rotating key
	private static String decodeString(char[] c) {
		// The key cycles through 7, 1, 69, 10, 89 by i % 5, and a one-char input has already been
		// XORed with 89 in prepareChars.
		int len = c.length;
		for (int i = 0; i < len; i++) {
			char x;
			switch (i % 5) {
			case 0:
				x = 7;
				break;
			case 1:
				x = 1;
				break;
			case 2:
				x = 69;
				break;
			case 3:
				x = 10;
				break;
			default:
				x = 89;
			}
			c[i] = (char) (c[i] ^ x);
		}
		return (new String(c)).intern();
	}

	// Single-char inputs get an extra XOR on their only char
	private static char[] prepareChars(String s) {
		char[] result = s.toCharArray();
		if (result.length == 1)
			result[0] = (char) (result[0] ^ 89);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares codes only within TextAlign, so TextAlign.CENTER (2) is not equal to
		// TextAlignAttribute.END (2), and null fails instanceof.
		if (obj instanceof TextAlign)
			return ((TextAlign) obj).getValue() == getValue();
		else
			return false;
	}

	@Override
	public String getName() {
		String result;
		switch (getValue()) {
		case VAR_LEFT:
			result = names[2];
			break;
		case VAR_CENTER:
			result = names[4];
			break;
		case VAR_RIGHT:
			result = names[0];
			break;
		case VAR_JUSTIFY:
			result = names[3];
			break;
		case VAR_FULL_JUSTIFY:
			result = names[1];
			break;
		default:
			// A code without a case prints as its decimal digits, so 7 would give "7".
			result = String.valueOf(getValue());
			break;
		}
		return result;
	}

	@Override
	public String toString() {
		return getName();
	}

}
