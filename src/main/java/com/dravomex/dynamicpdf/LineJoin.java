package com.dravomex.dynamicpdf;

/**
 * Line join style type.
 */
public final class LineJoin extends Enums {

	/**
	 * Bevel join style.
	 */
	public static final LineJoin BEVEL = new LineJoin(LineJoin.VAR_BEVEL);

	/**
	 * Miter join style.
	 */
	public static final LineJoin MITER = new LineJoin(LineJoin.VAR_MITER);

	/**
	 * Round join style.
	 */
	public static final LineJoin ROUND = new LineJoin(LineJoin.VAR_ROUND);

	/**
	 * Bevel join style.
	 */
	public static final int VAR_BEVEL = 2;

	/**
	 * Miter join style.
	 */
	public static final int VAR_MITER = 0;

	/**
	 * Round join style.
	 */
	public static final int VAR_ROUND = 1;
	
	private static String[] labels;
	static{
		labels = new String[] {

				/*	STR_0	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_1	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_2	*/decode(toChars("")) //$NON-NLS-1$

		};
	}

	private LineJoin(int value) {
		super(value);
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if (o instanceof LineJoin)
			return ((LineJoin) o).getValue() == this.getValue();
		return false;
	}

	/**
	 * @see com.dravomex.dynamicpdf.Enums#getName()
	 */
	public String getName() {
		String result;

		switch (this.getValue()) {
		case VAR_BEVEL:
			result = labels[2];
			break;
		case VAR_MITER:
			result = labels[1];
			break;
		case VAR_ROUND:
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
			chars[0] ^= 3;
		}

		return chars;
	}

	// XOR-decodes the characters with a five-value key and interns the result.
	private static String decode(char[] chars) {
		for (int i = 0, length = chars.length; length > i; i++) {
			chars[i] ^= (char) (((i % 5) == 0 ? 78
					: ((i % 5) == 1 ? 78
							: ((i % 5) == 2 ? 106 : ((i % 5) == 3 ? 60 : 3)))));
		}

		return new String(chars).intern();
	}
}
