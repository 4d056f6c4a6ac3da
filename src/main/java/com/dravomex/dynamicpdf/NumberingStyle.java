package com.dravomex.dynamicpdf;

/**
 * Numbering Style.
 */
public final class NumberingStyle extends Enums {

	/**
	 * Alphabetic, lowercase.
	 */
	public static final NumberingStyle ALPHABETIC_LOWERCASE = new NumberingStyle(
			NumberingStyle.VAR_ALPHABETIC_LOWERCASE);

	/**
	 * Alphabetic, uppercase.
	 */
	public static final NumberingStyle ALPHABETIC_UPPERCASE = new NumberingStyle(
			NumberingStyle.VAR_ALPHABETIC_UPPERCASE);

	/**
	 * Alphabetic, lowercase.
	 */
	public static final int VAR_ALPHABETIC_LOWERCASE = 1;

	/**
	 * Alphabetic, uppercase.
	 */
	public static final int VAR_ALPHABETIC_UPPERCASE = 2;

	/**
	 * No numbering.
	 */
	public static final NumberingStyle NONE = new NumberingStyle(NumberingStyle.VAR_NONE);

	/**
	 * No numbering.
	 */
	public static final int VAR_NONE = 5;

	/**
	 * Numeric.
	 */
	public static final NumberingStyle NUMERIC = new NumberingStyle(NumberingStyle.VAR_NUMERIC);

	/**
	 * Numeric.
	 */
	public static final int VAR_NUMERIC = 0;

	/**
	 * Roman numbering, lowercase.
	 */
	public static final NumberingStyle ROMAN_LOWERCASE = new NumberingStyle(
			NumberingStyle.VAR_ROMAN_LOWERCASE);

	/**
	 * Roman numbering, lowercase.
	 */
	public static final int VAR_ROMAN_LOWERCASE = 3;

	/**
	 * Roman numbering, uppercase.
	 */
	public static final NumberingStyle ROMAN_UPPERCASE = new NumberingStyle(
			NumberingStyle.VAR_ROMAN_UPPERCASE);

	/**
	 * Roman numbering, uppercase.
	 */
	public static final int VAR_ROMAN_UPPERCASE = 4;
	
	private static String[] labels;
	static{
		labels = new String[] {

				/*	STR_0	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_1	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_2	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_3	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_4	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_5	*/decode(toChars("")) //$NON-NLS-1$
		};
	}

	private NumberingStyle(int value) {
		super(value);
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if (o instanceof NumberingStyle)
			return ((NumberingStyle) o).getValue() == this.getValue();
		return false;
	}

	/**
	 * @see com.dravomex.dynamicpdf.Enums#getName()
	 */
	public String getName() {
		String result;

		switch (this.getValue()) {
		case VAR_ALPHABETIC_LOWERCASE:
			result = labels[1];
			break;
		case VAR_ALPHABETIC_UPPERCASE:
			result = labels[5];
			break;
		case VAR_NONE:
			result = labels[0];
			break;
		case VAR_NUMERIC:
			result = labels[4];
			break;
		case VAR_ROMAN_LOWERCASE:
			result = labels[3];
			break;
		case VAR_ROMAN_UPPERCASE:
			result = labels[2];
			break;
		default:
			result = String.valueOf(this.getValue());
			break;
		}
		return result;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return getName();
	}

	// Converts the string to characters; a single character gets an extra XOR.
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 34;
		}

		return chars;
	}

	// XOR-decodes the characters with a five-value key and interns the result.
	private static String decode(char[] chars) {
		for (int i = 0, length = chars.length; length > i; i++) {
			chars[i] ^= (char) (((i % 5) == 0 ? 70
					: ((i % 5) == 1 ? 59
							: ((i % 5) == 2 ? 124
									: ((i % 5) == 3 ? 116 : 34)))));
		}

		return new String(chars).intern();
	}
}
