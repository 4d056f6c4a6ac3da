package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

final class Parity extends Enums {
	/**
	 * The integer equivalent of the Parity.Even Parity enumeration value.
	 * 
	 * @see Parity
	 */
	public static final int EVEN_VALUE = 0;
	/**
	 * The integer equivalent of the Parity.Odd Parity enumeration value.
	 * 
	 * @see Parity
	 */
	public static final int ODD_VALUE = 1;
	private static String[] names = new String[] { 

	decode(keyChars("")),

	decode(keyChars(""))

	};

	/**
	 * The even parity value.
	 * 
	 * @see Parity
	 */
	public static final Parity EVEN = new Parity(0);

	/**
	 * The odd parity value.
	 * 
	 * @see Parity
	 */
	public static final Parity ODD = new Parity(1);

	private Parity(int value) {
		super(value);
	}
	
	private static String decode(char[] chars) {
		int count = chars.length;
		for (int i = 0; count > i; i++) {
			int k = 0;
			switch (i % 5) {
			case 0: k = 18; break;
			case 1: k = 74; break;
			case 2: k = 58; break;
			case 3: k = 7; break;
			default: k = 116; break;
			}
			chars[i] = (char) (k ^ chars[i]);
		}
		return new String(chars).intern();
	}
	
	private static char[] keyChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ (char) 116);
		}
		return chars;
	}
	
	/**
	 * Determines whether two Parity objects are equal.
	 * 
	 * @param obj
	 * 			The object to compare with the current Parity.
	 * 
	 * @return true if the current object is equal to obj; otherwise, false.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof Parity && ((Parity) obj).getValue() == getValue();
	}
	

	@Override
	public String getName() {
		String result;
		switch (getValue()) {
		case 0:
			result = names[0];
			break;

		case 1:
			result = names[1];
			break;

		default:
			result = String.valueOf(getValue());
		}
		return result;
	}
	
	/**
	 * Converts the value of the current Parity to its equivalent String
	 * representation.
	 */
	@Override
	public String toString() {
		return getName();
	}
}
