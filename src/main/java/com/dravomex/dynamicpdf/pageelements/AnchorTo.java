package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/**
 * Identifies where to align AnchorGroup object to
 * 
 */
public class AnchorTo extends Enums {

	/**
	 * Identifies that AnchorGroup should be aligned to left, top, right or
	 * bottom margins
	 */
	public static final AnchorTo MARGINS = new AnchorTo(0);

	/**
	 * Identifies that AnchorGroup should be aligned to left, top, right or
	 * bottom paper edges
	 */
	public static final AnchorTo EDGES = new AnchorTo(1);

	public static final int VAR_MARGINS = 0;
	public static final int VAR_EDGES = 1;

	private static String[] labels = { decodeString(stringToChars("")), decodeString(stringToChars("")) };

	private AnchorTo(int value) {
		super(value);
	}

	private static String decodeString(char[] chars) {
		int len = chars.length;
		for (int i = 0; len > i; ++i) {
			char x = chars[i];
			int nextmask;
			switch ((i % 5)) {
			case 0:
				nextmask = 11;
				break;
			case 1:
				nextmask = 22;
				break;
			case 2:
				nextmask = 82;
				break;
			case 3:
				nextmask = 83;
				break;
			default:
				nextmask = 36;
				break;
			}
			x = (char) (x ^ nextmask);
			chars[i] = x;
		}
		return new String(chars).intern();
	}

	private static char[] stringToChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x24;
		}
		return chars;
	}

	@Override
	public boolean equals(Object in) {
		if (in instanceof AnchorTo) {
			return ((AnchorTo) in).getValue() == this.getValue();
		}
		return false;
	}

	@Override
	public String getName() {
		switch (this.getValue()) {
		case VAR_MARGINS:
			return labels[0];
		case VAR_EDGES:
			return labels[1];
		default:
			return String.valueOf(getValue());
		}
	}

	@Override
	public String toString() {
		return this.getName();
	}
}
