package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

public final class LayOut extends Enums {
	public final static int VAR_VERTICAL = 1;
	public final static int VAR_HORIZONTAL = 0;

	private static String[] names;

	private static String decode(char[] chars) {
		int len = chars.length;
		for (int i = 0; len > i; ++i) {
			int val;
			switch (i % 5) {
			case 0:
				val = 118;
				break;
			case 1:
				val = 69;
				break;
			case 2:
				val = 27;
				break;
			case 3:
				val = 114;
				break;
			default:
				val = 31;
			}
			chars[i] = (char) (chars[i] ^ val);
		}
		return new String(chars).intern();
	}

	private static char[] prepare(String s) {
		char[] arr = s.toCharArray();
		if (arr.length == 1) {
			arr[0] = (char) (arr[0] ^ 31);
		}
		return arr;
	}

	static {
		names = new String[] { decode(prepare("")), decode(prepare(""))
		};
	}

	public final static LayOut HORIZONTAL = new LayOut(0);

	public final static LayOut VERTICAL = new LayOut(1);

	private LayOut(int variVar) {
		super(variVar);
	}

	/**
	 * Compares the LayOut object to another LayOut. If the two objects
	 * are not equal, <code>false</code> is returned.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof LayOut) {
			return ((LayOut) obj).getValue() == getValue();
		} else {
			return false;
		}
	}

	/**
	 * Returns a string representation of the object.
	 */
	public String getName() {
		switch (getValue()) {
		case 0:
			return names[1];
		case 1:
			return names[0];
		default:
			return String.valueOf(getValue());
		}
	}

	/**
	 * Returns a string representation of the object.
	 */
	public String toString() {
		return getName();
	}
}
