/*
 * Defines four fixed text styles (regular, italic, bold and bold italic) as singleton instances
 * with codes 0 to 3 stored by the Enums base. getName picks a display string from the static
 * strings table, and each entry of that table is produced once by toChars followed by decode.
 */
package com.dravomex.dynamicpdf;

public final class TextStyle extends Enums {
	public static final int VAR_REGULAR = 0;
	public static final int VAR_ITALIC = 1;
	public static final int VAR_BOLD = 2;
	public static final int VAR_BOLD_ITALIC = 3;
	public static final TextStyle REGULAR = new TextStyle(VAR_REGULAR);
	public static final TextStyle ITALIC = new TextStyle(VAR_ITALIC);
	public static final TextStyle BOLD = new TextStyle(VAR_BOLD);
	public static final TextStyle BOLD_ITALIC = new TextStyle(VAR_BOLD_ITALIC);
	private TextStyle(int value) {
		super(value);
	}
	/**
	 * Two TextStyle objects are equal when their codes match, whatever their identity. Objects of
	 * any other class are never equal to one.
	 */
	public boolean equals(Object object) {
		if ((object instanceof TextStyle)) {
			TextStyle enumerator = (TextStyle)object;
			return enumerator.getValue() == getValue();
		}
		return false;
	}
	public String getName() {
		// Code 1 reads index 1, while codes 0, 2 and 3 read indexes 2, 3 and 0. Any other code
		// returns its digits, so 5 gives "5".
		switch (getValue()) {
			case VAR_REGULAR:
				return strings[2];
			case VAR_ITALIC:
				return strings[1];
			case VAR_BOLD:
				return strings[3];
			case VAR_BOLD_ITALIC:
				return strings[0];
		}
		return String.valueOf(getValue());
	}
	public String toString() {
		return getName();
	}
	    /**
	     * This table is assigned after REGULAR through BOLD_ITALIC are constructed, because static
	     * fields initialize in textual order.
	     */
	    private static String [] strings = new String[] {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };
    private static String decode(char[] chars) {
        int length = chars.length;
        
        for(int i = 0; length > i; ++i) {
            char c = chars[i];
            int key;
            // The character at index i is XORed with one of five keys chosen by i % 5. For
            // example, index 6 gives 6 % 5 = 1, which uses key 53.
            switch(i % 5) {
            case 0:
                key = 29;
                break;
            case 1:
                key = 53;
                break;
            case 2:
                key = 9;
                break;
            case 3:
                key = 99;
                break;
            default:
                key = 86;
            }

            c ^= key;
            chars[i] = c;
        }

        // intern() makes equal results share one pooled String instance.
        return (new String(chars)).intern();
    }
    private static char[] toChars(String text) {
        char[] chars;
        // Single-character input receives an extra XOR with 'V' before decode applies key 29 at
        // index 0.
        if((chars = text.toCharArray()).length == 1) {
            chars[0] ^= 'V';
        }

        return chars;
    }
}
