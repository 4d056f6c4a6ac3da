/*
 * Defines three shared alignment instances, START, CENTER and END, built from the values 0, 1 and
 * 2 that the VAR_ constants also expose, so callers can use either the object or its int.
 * Instances compare by value, and their display names come from a string table decoded once in the
 * static block.
 */
package com.dravomex.dynamicpdf;

/**
 * Inline alignment values: start, center and end.
 */
public class InlineAlign extends Enums {
	public static final int VAR_CENTER = 1;
	public static final int VAR_END = 2;
	public static final int VAR_START = 0;
	private static String[] strings;
	public static final InlineAlign START;
	public static final InlineAlign CENTER;
	public static final InlineAlign END;
	static {
		strings = new String[]{decode(splitChars("")), decode(splitChars("")), decode(splitChars(""))};
		START = new InlineAlign(0);
		CENTER = new InlineAlign(1);
		END = new InlineAlign(2);
	}

	private InlineAlign(int val) {
		super(val);
	}

	/**
	 * Reverses a position-keyed XOR in place: each char is XORed with one of five keys chosen by
	 * its index mod 5, and the result is interned.
	 */
	private static String decode(char[] cobf) {
		int clen = cobf.length;
		for(int i = 0;clen > i;i++) {
			char c = cobf[i];
			switch(i % 5) {
			case 0:
				cobf[i] = (char) (c ^ 114);
				break;
			case 1:
				cobf[i] = (char) (c ^ 38);
				break;
			case 2:
				cobf[i] = (char) (c ^ 77);
				break;
			case 3:
				cobf[i] = (char) (c ^ 65);
				break;
			default:
				cobf[i] = (char) (c ^ 117);
				break;
			}
		}
		return new String(cobf).intern();
	}

	private static char[] splitChars(String str) {
		char[] cbuffer = str.toCharArray();
		if(1 == cbuffer.length) {
			cbuffer[0] ^= 117;
		}
		return cbuffer;
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof InlineAlign)) {
			return false;
		}
		return ((InlineAlign)obj).getValue() == getValue();
	}

	@Override
	public String getName() {
		// Value 0 maps to strings[0], 1 to strings[1] and 2 to strings[2]; any other value yields
		// its decimal text, so 7 gives "7".
		switch(getValue()) {
		case 0:
			return strings[0];
		case 1:
			return strings[1];
		case 2:
			return strings[2];
		default:
			return String.valueOf(getValue());
		}
	}

	@Override
	public String toString() {
		return getName();
	}

}
