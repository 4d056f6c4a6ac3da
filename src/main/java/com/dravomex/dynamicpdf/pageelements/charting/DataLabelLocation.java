package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

public final class DataLabelLocation extends Enums {
	public final static int VAR_BASE = 2;
	public final static int VAR_DEFAULT = 3;
	public final static int VAR_MIDDLE = 1;
	public final static int VAR_END = 0;

	private static String[] names;

	private static String decode(char[] chars) {
		int len = chars.length;
		for (int i = 0; len > i; ++i) {
			int val;
			switch (i % 5) {
			case 0:
				val = 25;
				break;
			case 1:
				val = 17;
				break;
			case 2:
				val = 21;
				break;
			case 3:
				val = 116;
				break;
			default:
				val = 33;
			}
			chars[i] = (char) (chars[i] ^ val);
		}
		return new String(chars).intern();
	}

	private static char[] prepare(String s) {
		char[] arr = s.toCharArray();
		if (arr.length == 1) {
			arr[0] = (char) (arr[0] ^ '!');
		}
		return arr;
	}

	static {
		names = new String[] { decode(prepare("")), decode(prepare("")),
				decode(prepare("")), decode(prepare("")) };
	}

	/**
	 * End of the data label alignment is closest to the end of the point with
	 * respect to the value axis
	 */
	public final static DataLabelLocation END = new DataLabelLocation(0);

	public final static DataLabelLocation MIDDLE = new DataLabelLocation(1);

	public final static DataLabelLocation BASE = new DataLabelLocation(2);

	public final static DataLabelLocation DEFAULT = new DataLabelLocation(3);

	private DataLabelLocation(int variVar) {
		super(variVar);
	}

	/**
	 * Compares the DataLabelLocation object to another DataLabelLocation. If the
	 * two objects are not equal, <code>false</code> is returned.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof DataLabelLocation) {
			return ((DataLabelLocation) obj).getValue() == getValue();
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
			return names[2];
		case 1:
			return names[1];
		case 2:
			return names[0];
		case 3:
			return names[3];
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
