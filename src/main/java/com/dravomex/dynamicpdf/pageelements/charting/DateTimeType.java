package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

/**
 * DateTimeType contains fields and methods for the date type presence in the
 * chart.
 */
public class DateTimeType extends Enums {
	public final static int VAR_SECOND = 5;
	public final static int VAR_MONTH = 1;
	public final static int VAR_YEAR = 0;
	public final static int VAR_MINUTE = 4;
	public final static int VAR_HOUR = 3;
	public final static int VAR_DAY = 2;
	public final static int VAR_UNDEFINED = 6;

	private static String[] names;

	private static String decode(char[] chars) {
		int len = chars.length;
		for (int i = 0; len > i; ++i) {
			int val;
			switch (i % 5) {
			case 0:
				val = 76;
				break;
			case 1:
				val = 104;
				break;
			case 2:
				val = 9;
				break;
			case 3:
				val = 60;
				break;
			default:
				val = 117;
			}
			chars[i] = (char) (chars[i] ^ val);
		}
		return new String(chars).intern();
	}

	private static char[] prepare(String s) {
		char[] arr = s.toCharArray();
		if (arr.length == 1) {
			arr[0] = (char) (arr[0] ^ 'u');
		}
		return arr;
	}

	static {
		names = new String[] { decode(prepare("")), decode(prepare("")),
				decode(prepare("")), decode(prepare("")), decode(prepare("")),
				decode(prepare("")), decode(prepare(""))

		};
	}

	/**
	 * DateTimeTypes year
	 */
	public final static DateTimeType YEAR = new DateTimeType(0);

	/**
	 * DateTimeTypes month
	 */
	public final static DateTimeType MONTH = new DateTimeType(1);

	/**
	 * DateTimeTypes day
	 */
	public final static DateTimeType DAY = new DateTimeType(2);

	/**
	 * DateTimeTypes hour
	 */
	public final static DateTimeType HOUR = new DateTimeType(3);

	/**
	 * DateTimeTypes minute
	 */
	public final static DateTimeType MINUTE = new DateTimeType(4);

	public final static DateTimeType SECOND = new DateTimeType(5);

	public final static DateTimeType UNDEFINED = new DateTimeType(6);

	private DateTimeType(int variVar) {
		super(variVar);
	}

	/**
	 * Compares the object of DateTimeType to the other objects of the same type
	 * If two objects are not equal, <code>false</code> is returned, otherwise
	 * is returns value <code>true</code>
	 */
	public boolean equals(Object obj) {
		if (obj instanceof DateTimeType) {
			return ((DateTimeType) obj).getValue() == getValue();
		} else {
			return false;
		}
	}

	/**
	 * Returns the string representation of the object.
	 */
	public String getName() {
		switch (getValue()) {
		case 0:
			return names[1];
		case 1:
			return names[5];
		case 2:
			return names[0];
		case 3:
			return names[6];
		case 4:
			return names[4];
		case 5:
			return names[3];
		case 6:
			return names[2];
		default:
			return String.valueOf(getValue());
		}
	}

	/**
	 * Returns the string representation of the object.
	 */
	public String toString() {
		return getName();
	}
}
