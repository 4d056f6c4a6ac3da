/*
 * Defines a closed set of data label alignments: five DataLabelAlign instances whose integer codes
 * match the VAR_ constants, made only through the private constructor. Equality compares codes,
 * and getName and toString read a static names table that the static block fills once, when the
 * class is initialized.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

public final class DataLabelAlign extends Enums {
	public final static int VAR_CENTER = 2;
	public final static int VAR_AUTO = 5;
	public final static int VAR_JUSTIFY = 4;
	public final static int VAR_RIGHT = 3;
	public final static int VAR_LEFT = 1;
	
	private static String[]names;
	
	public final static DataLabelAlign LEFT = new DataLabelAlign(1);
	public final static DataLabelAlign CENTER = new DataLabelAlign(2);
	/**
	 * Each character is XORed with a key picked by its index modulo 5, so the keys repeat every
	 * five characters; the result is interned.
	 */
	private static String decode(char[] chars) {
		int len = chars.length;
		for (int i = 0; len > i; ++i) {
			int val;
			switch (i % 5) {
			case 0:
				val = 21;
				break;
			case 1:
				val = 86;
				break;
			case 2:
				val = 72;
				break;
			case 3:
				val = 127;
				break;
			default:
				val = 101;
			}
			chars[i] = (char) (chars[i] ^ val);
		}
		return new String(chars).intern();
	}
	private static char[] prepare(String s) {
		char[] arr = s.toCharArray();
		// A one-character input gets one extra XOR before decode runs.
		if (arr.length == 1) {
			arr[0] = (char) (arr[0] ^ 'e');
		}
		return arr;
	}
	
	static{
		names = new String[]{ 
                decode(prepare("")), 
                decode(prepare("")), 
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare(""))
	     };
	}

	public final static DataLabelAlign RIGHT = new DataLabelAlign(3);

	public final static DataLabelAlign JUSTIFY = new DataLabelAlign(4);

	public final static DataLabelAlign AUTO = new DataLabelAlign(5);
	

	private DataLabelAlign(int variVar) {
		super(variVar);
	}

	/**
	 * Compares the DataLabelAlign object to another DataLabelAlign.  
	 * If the two objects are not equal, <code>false</code> is returned.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof DataLabelAlign) {
			return ((DataLabelAlign) obj).getValue() == getValue();
		} else {
			return false;
		}
	}

	/**
	 * Returns a string representation of the object.
	 */
	public String getName() {
		// Codes map to table slots by a fixed permutation, for example code 1 (LEFT) reads slot 3.
		// Any code outside 1 to 5 returns its decimal digits.
		switch (getValue()) {
		case 1:
			return names[3];
		case 2:
			return names[0];
		case 3:
			return names[1];
		case 4:
			return names[2];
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
