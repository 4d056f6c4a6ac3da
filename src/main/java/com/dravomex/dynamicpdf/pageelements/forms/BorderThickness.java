/*
 * Models border thickness as three fixed instances holding the codes 1, 2 and 3. Equality compares
 * only that code. getName maps each code to an entry of a string table that is decoded while the
 * class loads, and toString returns the same text.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 Specifies the thickness of a form field's border.
 */
public final class BorderThickness extends Enums {
	
	/**
	 * getName reads index 0 for thick, 1 for thin and 2 for medium.
	 */
	private static String[] strings = {
		decrypt(toChars("")),
		decrypt(toChars("")),
		decrypt(toChars("")),
		};
	
	/**
	 A medium border.
	 */
	public static final BorderThickness MEDIUM = new BorderThickness(2);
	
	/**
	 A thick border.
	 */
	public static final BorderThickness THICK = new BorderThickness(3);
	
	/**
	 A thin border.
	 */
	public static final BorderThickness THIN = new BorderThickness(1);
	
	public static final int VAR_MEDIUM = 2;
	public static final int VAR_THICK = 3;
	public static final int VAR_THIN = 1;

	private BorderThickness (int value) {
		super(value);
	}
	
	/**
	 Determines whether the specified object is equal
	 to the current object.
	 */
	@Override
	public boolean equals(Object object) {
		return object instanceof BorderThickness && ((BorderThickness) object).getValue() == this.getValue();
	}
	
	@Override
	public String getName() {
		
		// A code outside 1 to 3 matches no case and keeps its decimal text, so 5 gives "5".
		String name = String.valueOf(this.getValue());
		
		switch(this.getValue()) {
		case VAR_MEDIUM:
			name =  strings[2];
			break;
		case VAR_THICK:
			name =  strings[0];
			break;
		case VAR_THIN:
			name =  strings[1];
			break;
		}
		return name;
	}
	
	/**
	 Returns a text representation of the current enumeration.
	 */
	@Override
	public String toString() {
		return this.getName();
	}
	
	/**
	 * Each char is XORed with a key chosen by its index modulo 5, cycling 17, 55, 118, 13, 97, so
	 * index 6 uses 55. The array is changed in place and the result is interned.
	 */
	private static String decrypt(char[] chars) {
		final int length = chars.length;
		for (int i = 0; length > i; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 17;
				break;
			case 1:
				key = 55;
				break;
			case 2:
				key = 118;
				break;
			case 3:
				key = 13;
				break;
			default:
				key = 97;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	/**
	 * A one-char input is XORed with 97 here, then with 17 at index 0 in decrypt.
	 */
	private static char[] toChars(String input) {
		char[] chars = input.toCharArray();
		if ((chars.length == 1)) {
			chars[0] = (char) (chars[0] ^ 97);
		}
		return chars;
	}
	
}
