package com.dravomex.dynamicpdf;

/**
 * List numbering type.
 */
public class ListNumbering extends Enums {

	/**
	 * Circle numbering with unfilled, round marks.
	 */
	public static final ListNumbering CIRCLE = new ListNumbering(ListNumbering.VAR_CIRCLE);

	/**
	 * Disc numbering with filled, round marks.
	 */
	public static final ListNumbering DISC = new ListNumbering(ListNumbering.VAR_DISC);

	/**
	 * Numbering with numbers.
	 */
	public static final ListNumbering DECIMAL = new ListNumbering(ListNumbering.VAR_DECIMAL);

	/**
	 * Lower alpha numbering.
	 */
	public static final ListNumbering LOWERALPHA = new ListNumbering(ListNumbering.VAR_LOWERALPHA);

	/**
	 * Lower roman numbering.
	 */
	public static final ListNumbering LOWERROMAN = new ListNumbering(ListNumbering.VAR_LOWERROMAN);

	/**
	 * No numbering.
	 */
	public static final ListNumbering NONE = new ListNumbering(ListNumbering.VAR_NONE);

	/**
	 * Square numbering with filled marks.
	 */
	public static final ListNumbering SQUARE = new ListNumbering(ListNumbering.VAR_SQUARE);

	/**
	 * Upper alpha numbering.
	 */
	public static final ListNumbering UPPERALPHA = new ListNumbering(ListNumbering.VAR_UPPERALPHA);

	/**
	 * Upper roman numbering.
	 */
	public static final ListNumbering UPPERROMAN = new ListNumbering(ListNumbering.VAR_UPPERROMAN);

	/**
	 * Circle numbering with unfilled, round marks.
	 */
	public static final int VAR_CIRCLE = 2;

	/**
	 * Numbering with numbers.
	 */
	public static final int VAR_DECIMAL = 4;

	/**
	 * Disc numbering with filled, round marks.
	 */
	public static final int VAR_DISC = 1;

	/**
	 * Lower alpha numbering.
	 */
	public static final int VAR_LOWERALPHA = 8;

	/**
	 * Lower roman numbering.
	 */
	public static final int VAR_LOWERROMAN = 6;

	/**
	 * No numbering.
	 */
	public static final int VAR_NONE = 0;

	/**
	 * Square numbering with filled marks.
	 */
	public static final int VAR_SQUARE = 3;

	/**
	 * Upper alpha numbering.
	 */
	public static final int VAR_UPPERALPHA = 7;

	/**
	 * Upper roman numbering.
	 */
	public static final int VAR_UPPERROMAN = 5;
	
	private static String[] labels;
	static{
		labels = new String[] {

				/*	STR_0	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_1	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_2	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_3	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_4	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_5	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_6	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_7	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_8	*/decode(toChars("")) //$NON-NLS-1$
		};
	}

	private ListNumbering(int value) {
		super(value);
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if (o instanceof ListNumbering)
			return ((ListNumbering) o).getValue() == this.getValue();
		return false;
	}

	/**
	 * @see com.dravomex.dynamicpdf.Enums#getName()
	 */
	public String getName() {
		String result;

		switch (this.getValue()) {
		case VAR_CIRCLE:
			result = labels[2];
			break;
		case VAR_DECIMAL:
			result = labels[6];
			break;
		case VAR_DISC:
			result = labels[5];
			break;
		case VAR_LOWERALPHA:
			result = labels[8];
			break;
		case VAR_LOWERROMAN:
			result = labels[7];
			break;
		case VAR_NONE:
			result = labels[3];
			break;
		case VAR_SQUARE:
			result = labels[1];
			break;
		case VAR_UPPERALPHA:
			result = labels[0];
			break;
		case VAR_UPPERROMAN:
			result = labels[4];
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
			chars[0] ^= 104;
		}

		return chars;
	}

	// XOR-decodes the characters with a five-value key and interns the result.
	private static String decode(char[] chars) {
		for (int i = 0, length = chars.length; length > i; i++) {
			chars[i] ^= (char) (((i % 5) == 0 ? 87
					: ((i % 5) == 1 ? 64
							: ((i % 5) == 2 ? 25
									: ((i % 5) == 3 ? 62 : 104)))));
		}

		return new String(chars).intern();
	}
}
