/*
 * Three shared line cap instances, BUTT, ROUND and PROJECTED_SQUARE, hold the values 0, 1 and 2
 * mirrored by the VAR_ constants; equality is by value and names come from a string table decoded
 * in the static block.
 */
package com.dravomex.dynamicpdf;

/**
 * Indicates the style used for the ends of a stroked line.
 */
public final class LineCap extends Enums {
	public static final int VAR_BUTT = 0;
	public static final int VAR_PROJECTED_SQUARE = 2;
	public static final int VAR_ROUND = 1;
	private static String[] strings;
	public static final LineCap BUTT;
	public static final LineCap ROUND;
	public static final LineCap PROJECTED_SQUARE;
	static {
		strings = new String[]{decode(splitChars("")), decode(splitChars("")), decode(splitChars(""))};
		BUTT = new LineCap(0);
		ROUND = new LineCap(1);
		PROJECTED_SQUARE = new LineCap(2);
	}

	private LineCap(int val) {
		super(val);
	}

	private static String decode(char[] cobf) {
		int clen = cobf.length;
		for(int i = 0;clen > i;i++) {
			char c = cobf[i];
			switch(i % 5) {
			case 0:
				cobf[i] = (char) (c ^ 23);
				break;
			case 1:
				cobf[i] = (char) (c ^ 53);
				break;
			case 2:
				cobf[i] = (char) (c ^ 102);
				break;
			case 3:
				cobf[i] = (char) (c ^ 71);
				break;
			default:
				cobf[i] = (char) (c ^ 89);
				break;
			}
		}
		return new String(cobf).intern();
	}

	private static char[] splitChars(String str) {
		char[] cbuffer = str.toCharArray();
		if(1 == cbuffer.length) {
			cbuffer[0] ^= 89;
		}
		return cbuffer;
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof LineCap)) {
			return false;
		}
		return ((LineCap)obj).getValue() == getValue();
	}

	@Override
	public String getName() {
		// The string table is not in value order: 0 maps to strings[1], 1 to strings[2] and 2 to
		// strings[0], so reordering the table means updating this switch; other values return
		// their decimal text.
		switch(getValue()) {
		case 0:
			return strings[1];
		case 1:
			return strings[2];
		case 2:
			return strings[0];
		default:
			return String.valueOf(getValue());
		}
	}

	@Override
	public String toString() {
		return getName();
	}

}
