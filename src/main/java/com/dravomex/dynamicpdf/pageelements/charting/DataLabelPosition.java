/*
 * Defines a closed set of data label positions: six DataLabelPosition instances with codes 0 to 5,
 * matching the VAR_ constants and made only through the private constructor. Equality compares
 * codes, and getName and toString look up a display string in a names table that the static block
 * fills once, when the class is initialized.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies the position of the data label
 */
public final class DataLabelPosition extends Enums {
	public final static int VAR_ABOVE = 2;
	public final static int VAR_AUTO = 5;
	public final static int VAR_BELOW = 3;
	public final static int VAR_CENTER = 4;
	public final static int VAR_LEFT = 0;
	public final static int VAR_RIGHT = 1;

	private static String[] names;
	public static final DataLabelPosition LEFT = new DataLabelPosition(0);

	/**
	 * XORs each character with a key chosen by its index modulo 5, then interns the string so
	 * equal results share one instance.
	 */
	private static String decode(char[] chars) {
		int len = chars.length;
		for (int i = 0; len > i; ++i) {
			int val;
			switch (i % 5) {
			case 0:
				val = 98;
				break;
			case 1:
				val = 123;
				break;
			case 2:
				val = 47;
				break;
			case 3:
				val = 126;
				break;
			default:
				val = 4;
			}
			chars[i] = (char) (chars[i] ^ val);
		}
		return new String(chars).intern();
	}

	private static char[] prepare(String s) {
		char[] arr = s.toCharArray();
		// Single-character inputs take one extra XOR before decode runs.
		if (arr.length == 1) {
			arr[0] = (char) (arr[0] ^ 4);
		}
		return arr;
	}

	static {
		names = new String[] { decode(prepare("")), decode(prepare("")),
				decode(prepare("")), decode(prepare("")), decode(prepare("")),
				decode(prepare(""))

		};
	}

	/**
	 * LEFT is built before the static block, but the constructor never reads names, so this
	 * ordering leaves the table unaffected.
	 */
	public final static DataLabelPosition RIGHT = new DataLabelPosition(1);

	public final static DataLabelPosition ABOVE = new DataLabelPosition(2);

	public final static DataLabelPosition BELOW = new DataLabelPosition(3);

	public final static DataLabelPosition CENTER = new DataLabelPosition(4);

	public final static DataLabelPosition AUTO = new DataLabelPosition(5);

	private DataLabelPosition(int variVar) {
		super(variVar);
	}

	/**
	 * Compares the DataLabelPosition object to another DataLabelPosition. If
	 * the two objects are not equal, <code>false</code> is returned.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof DataLabelPosition) {
			return ((DataLabelPosition) obj).getValue() == getValue();
		} else {
			return false;
		}
	}

	/**
	 * Returns a string representation of the object.
	 */
	public String getName() {
		// Codes pick table slots out of order, for example code 3 (BELOW) reads slot 0 and code 1
		// (RIGHT) reads slot 5. Other codes return their decimal digits.
		switch (getValue()) {
		case 0:
			return names[1];
		case 1:
			return names[5];
		case 2:
			return names[2];
		case 3:
			return names[0];
		case 4:
			return names[3];
		case 5:
			return names[4];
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
