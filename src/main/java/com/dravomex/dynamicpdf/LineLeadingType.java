package com.dravomex.dynamicpdf;

/**
 * Line leading type.
 */
public final class LineLeadingType extends Enums {

	/**
	 * At least.
	 */
	public static final LineLeadingType ATLEAST = new LineLeadingType(LineLeadingType.VAR_ATLEAST);

	/**
	 * Auto.
	 */
	public static final LineLeadingType AUTO = new LineLeadingType(LineLeadingType.VAR_AUTO);

	/**
	 * Exactly.
	 */
	public static final LineLeadingType EXACTLY = new LineLeadingType(LineLeadingType.VAR_EXACTLY);

	/**
	 * At least.
	 */
	public static final int VAR_ATLEAST = 1;

	/**
	 * Auto.
	 */
	public static final int VAR_AUTO = 0;

	/**
	 * Exactly.
	 */
	public static final int VAR_EXACTLY = 2;
	
	private static String[] labels;
	static{
		labels = new String[] {

				/*	STR_0	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_1	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_2	*/decode(toChars("")) //$NON-NLS-1$
		};
	}

	private LineLeadingType(int value) {
		super(value);
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if (o instanceof LineLeadingType)
			return ((LineLeadingType) o).getValue() == this.getValue();
		return false;
	}

	/**
	 * @see com.dravomex.dynamicpdf.Enums#getName()
	 */
	public String getName() {
		String result;

		switch (this.getValue()) {
		case VAR_AUTO:
			result = labels[2];
			break;
		case VAR_ATLEAST:
			result = labels[1];
			break;
		case VAR_EXACTLY:
			result = labels[0];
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
			chars[0] ^= 94;
		}

		return chars;
	}

	// XOR-decodes the characters with a five-value key and interns the result.
	private static String decode(char[] chars) {
		for (int i = 0, length = chars.length; length > i; i++) {
			chars[i] ^= (char) (((i % 5) == 0 ? 83
					: ((i % 5) == 1 ? 1
							: ((i % 5) == 2 ? 34
									: ((i % 5) == 3 ? 109 : 94)))));
		}

		return new String(chars).intern();
	}
}
