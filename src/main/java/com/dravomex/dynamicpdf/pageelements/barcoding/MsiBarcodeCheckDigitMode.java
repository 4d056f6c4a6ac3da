package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies the pre-defined check digits for an MSI bar code.
 */
public final class MsiBarcodeCheckDigitMode extends Enums {

	/**
	 * Do not add a check digit.
	 */
	public final static int VAR_NONE = 0;

	/**
	 * Formula for calculating MOD10 check digit.
	 */
	public final static int VAR_MOD10 = 1;

	/**
	 * Formula for calculating MOD1010 check digit.
	 */
	public final static int VAR_MOD1010 = 3;

	/**
	 * Formula for calculating MOD11 check digit.
	 */
	public final static int VAR_MOD11 = 2;

	/**
	 * Formula for calculating MOD1110 check digit.
	 */
	public final static int VAR_MOD1110 = 4;

	/**
	 * Do not add a check digit.
	 */
	public final static MsiBarcodeCheckDigitMode NONE = new MsiBarcodeCheckDigitMode(
			VAR_NONE);

	/**
	 * Formula for calculating MOD10 check digit.
	 */
	public final static MsiBarcodeCheckDigitMode MOD10 = new MsiBarcodeCheckDigitMode(
			VAR_MOD10);

	/**
	 * Formula for calculating MOD11 check digit.
	 */
	public final static MsiBarcodeCheckDigitMode MOD11 = new MsiBarcodeCheckDigitMode(
			VAR_MOD11);

	/**
	 * Formula for calculating MOD1010 check digit.
	 */
	public final static MsiBarcodeCheckDigitMode MOD1010 = new MsiBarcodeCheckDigitMode(
			VAR_MOD1010);

	/**
	 * Formula for calculating MOD1110 check digit.
	 */
	public final static MsiBarcodeCheckDigitMode MOD1110 = new MsiBarcodeCheckDigitMode(
			VAR_MOD1110);

	private MsiBarcodeCheckDigitMode(int value) {
		super(value);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MsiBarcodeCheckDigitMode)
			return ((MsiBarcodeCheckDigitMode) obj).getValue() == this
					.getValue();
		return false;
	}

	/**
	 * Returns the name of the enum.
	 */
	@Override
	public String getName() {
		switch (this.getValue()) {
		case VAR_NONE:
			return names[2];
		case VAR_MOD10:
			return names[0];
		case VAR_MOD11:
			return names[3];
		case VAR_MOD1010:
			return names[1];
		case VAR_MOD1110:
			return names[4];

		default:
			return String.valueOf(this.getValue());
		}
	}

	/**
	 * Returns the string representation of the enum.
	 */
	@Override
	public String toString() {
		return getName();
	}

	private static String[] names = { decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")) };

	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1){
			chars[0] ^=0x74;
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		int len = chars.length;
		for (int index = 0; len > index; index++) {
			char c = chars[index];

			int xor;
			switch ((index % 5)) {

			case 0:
				xor = 24;
				break;

			case 1:
				xor = 113;
				break;

			case 2:
				xor = 14;
				break;

			case 3:
				xor = 39;
				break;

			default:
				xor = 116;
				break;
			}
			chars[index] = (char) (c ^ xor);

		}
		return (new String(chars)).intern();
	}
}
