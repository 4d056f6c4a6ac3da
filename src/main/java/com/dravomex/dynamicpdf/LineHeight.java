package com.dravomex.dynamicpdf;

/**
 * The line height of a line of text.
 */
public class LineHeight extends Enums {

	/**
	 * Normal.
	 */
	public static final LineHeight NORMAL = new LineHeight(LineHeight.VAR_NORMAL);
	
	/**
	 * Auto.
	 */
	public static final LineHeight AUTO = new LineHeight(LineHeight.VAR_AUTO);

	/**
	 * Auto.
	 */
	public static final int VAR_AUTO = 1;

	/**
	 * Normal.
	 */
	public static final int VAR_NORMAL = 0;
	
	private static String[] labels;
	static{
		labels = new String[] {

				/*	STR_0	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_1	*/decode(toChars("")) //$NON-NLS-1$
		};
	}

	private LineHeight(int value) {
		super(value);
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if (o instanceof LineHeight)
			return ((LineHeight) o).getValue() == this.getValue();
		return false;
	}

	/**
	 * @see com.dravomex.dynamicpdf.Enums#getName()
	 */
	public String getName() {
		String result;

		switch (this.getValue()) {
		case VAR_AUTO:
			result = labels[1];
			break;
		case VAR_NORMAL:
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
			chars[0] ^= 110;
		}

		return chars;
	}

	// XOR-decodes the characters with a five-value key and interns the result.
	private static String decode(char[] chars) {
		for (int i = 0, length = chars.length; length > i; i++) {
			chars[i] ^= (char) (((i % 5) == 0 ? 71
					: ((i % 5) == 1 ? 42
							: ((i % 5) == 2 ? 12
									: ((i % 5) == 3 ? 47 : 110)))));
		}

		return new String(chars).intern();
	}
}
