package com.dravomex.dynamicpdf;

/**
 * Page mode used when the document is not shown in full screen.
 */
public class NonFullScreenPageMode extends Enums {

	/**
	 * Optional content group panel visible.
	 */
	public static final NonFullScreenPageMode SHOW_OPTIONALCONTENT = new NonFullScreenPageMode(
			NonFullScreenPageMode.VAR_SHOW_OPTIONALCONTENT);

	/**
	 * Document outline visible.
	 */
	public static final NonFullScreenPageMode SHOW_OUTLINES = new NonFullScreenPageMode(
			NonFullScreenPageMode.VAR_SHOW_OUTLINES);

	/**
	 * Neither document outline nor thumbnail images visible.
	 */
	public static final NonFullScreenPageMode SHOW_NONE = new NonFullScreenPageMode(
			NonFullScreenPageMode.VAR_SHOW_NONE);

	/**
	 * Optional content group panel visible.
	 */
	public static final int VAR_SHOW_OPTIONALCONTENT = 3;

	/**
	 * Document outline visible.
	 */
	public static final int VAR_SHOW_OUTLINES = 1;

	/**
	 * Neither document outline nor thumbnail images visible.
	 */
	public static final int VAR_SHOW_NONE = 0;

	/**
	 * Thumbnail images visible.
	 */
	public static final NonFullScreenPageMode SHOW_THUMBNAILS = new NonFullScreenPageMode(
			NonFullScreenPageMode.VAR_SHOW_THUMBNAILS);

	/**
	 * Thumbnail images visible.
	 */
	public static final int VAR_SHOW_THUMBNAILS = 2;
	
	private static String[] labels;
	static{
		labels = new String[] {

				/*	STR_0	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_1	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_2	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_3	*/decode(toChars("")) //$NON-NLS-1$
		};
	}

	private NonFullScreenPageMode(int value) {
		super(value);
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if (o instanceof NonFullScreenPageMode)
			return ((NonFullScreenPageMode) o).getValue() == this.getValue();
		return false;
	}

	/**
	 * @see com.dravomex.dynamicpdf.Enums#getName()
	 */
	public String getName() {
		String result;

		switch (this.getValue()) {
		case VAR_SHOW_OPTIONALCONTENT:
			result = labels[1];
			break;
		case VAR_SHOW_OUTLINES:
			result = labels[0];
			break;
		case VAR_SHOW_THUMBNAILS:
			result = labels[2];
			break;
		case VAR_SHOW_NONE:
			result = labels[3];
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
			chars[0] ^= 28;
		}

		return chars;
	}

	// XOR-decodes the characters with a five-value key and interns the result.
	private static String decode(char[] chars) {
		for (int i = 0, length = chars.length; length > i; i++) {
			chars[i] ^= (char) (((i % 5) == 0 ? 7
					: ((i % 5) == 1 ? 21
							: ((i % 5) == 2 ? 109
									: ((i % 5) == 3 ? 127 : 28)))));
		}

		return new String(chars).intern();
	}
}
