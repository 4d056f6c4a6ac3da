package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * Contains the values for form field alignment.
 */
public final class FormFieldAlign extends Enums {

	/**
	 * Defines the constant for center alignment.
	 */
	public static final int VAR_CENTER = 1;
	/**
	 * Defines the constant for left alignment.
	 */
	public static final int VAR_LEFT = 0;
	/**
	 * Defines the constant for right alignment.
	 */
	public static final int VAR_RIGHT = 2;

	private static String[] names = new String[]{decodeChars(toKeyChars("")),
			decodeChars(toKeyChars("")),
			decodeChars(toKeyChars(""))};

	/**
	 * Represents the left alignment.
	 */
	public static final FormFieldAlign LEFT = new FormFieldAlign(VAR_LEFT);
	/**
	 * Represents the center alignment.
	 */
	public static final FormFieldAlign CENTER = new FormFieldAlign(VAR_CENTER);
	/**
	 * Represents the right alignment.
	 */
	public static final FormFieldAlign RIGHT = new FormFieldAlign(VAR_RIGHT);

	private FormFieldAlign(int value) {
		super(value);
	}

	private static String decodeChars(char[] keyChars) {
		int i = 0;
		for (int len = keyChars.length; len > i; i++) {
			char keyChar = keyChars[i];
			int keyCode = 0;
			switch (i % 5) {
			case 0:
				keyCode = 0x44;
				break;
			case 1:
				keyCode = 0x43;
				break;
			case 2:
				keyCode = 0x33;
				break;
			case 3:
				keyCode = 0x62;
				break;
			default:
				keyCode = 0x5B;
				break;
			}
			keyChars[i] = (char) (keyCode ^ keyChar);
		}
		return new String(keyChars).intern();
	}

	private static char[] toKeyChars(String keyPhrase) {
		char[] keyChars = keyPhrase.toCharArray();
		if (keyChars.length != 1) {
			return keyChars;
		}
		keyChars[0] ^= 0x5B;
		return keyChars;
	}

	/**
	 * Determines whether the specified object is equal to the current object.
	 *
	 * @param obj The object being compared.
	 */
	public boolean equals(Object obj) {
		return obj instanceof FormFieldAlign && ((FormFieldAlign) obj).getValue() == getValue();
	}

	/**
	 * Gets the name of the align.
	 */
	public String getName() {
		switch (getValue()) {
		case 0:
			return names[2];
		case 1:
			return names[1];
		case 2:
			return names[0];
		default:
			return String.valueOf(getValue());
		}
	}

	/**
	 * Returns a string representing the form field align.
	 */
	public String toString() {
		return getName();
	}

}
