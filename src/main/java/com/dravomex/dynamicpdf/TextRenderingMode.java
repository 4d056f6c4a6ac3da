/*
 * Defines four fixed text rendering modes as singleton instances, each wrapping an int code from 0
 * to 3 that is handed to the Enums base. getName maps a code to an entry of the static strings
 * table. Each entry of that table is built once at class initialization by passing a literal
 * through toChars and then decode.
 */
package com.dravomex.dynamicpdf;

public final class TextRenderingMode extends Enums {
	public static final int VAR_FILL = 0;
	public static final int VAR_STROKE = 1;
	public static final int VAR_FILL_AND_STROKE = 2;
	public static final int VAR_INVISIBLE = 3;
	public static final TextRenderingMode FILL = new TextRenderingMode(VAR_FILL);
	public static final TextRenderingMode STROKE = new TextRenderingMode(VAR_STROKE);
	public static final TextRenderingMode FILL_AND_STROKE = new TextRenderingMode(VAR_FILL_AND_STROKE);
	public static final TextRenderingMode INVISIBLE = new TextRenderingMode(VAR_INVISIBLE);
	/**
	 * The constructor is private, so the four constants are the only instances, and callers can
	 * switch on getValue() using the VAR_ codes.
	 */
	private TextRenderingMode(int value) {
		super(value);
	}
	/**
	 * Equality depends on the int code alone, so two TextRenderingMode objects with the same code
	 * match, and an object of any other class never does.
	 */
	public boolean equals(Object object) {
		if ((object instanceof TextRenderingMode)) {
			TextRenderingMode enumerator = (TextRenderingMode)object;
			return enumerator.getValue() == getValue();
		}
		return false;
	}
	public String getName() {
		// Table order differs from code order: code 0 reads index 2 and code 3 reads index 0. A
		// code outside 0 to 3 falls back to its decimal text, so 7 gives "7".
		switch (getValue()) {
			case VAR_FILL:
				return strings[2];
			case VAR_STROKE:
				return strings[1];
			case VAR_FILL_AND_STROKE:
				return strings[3];
			case VAR_INVISIBLE:
				return strings[0];
		}
		return String.valueOf(getValue());
	}
	public String toString() {
		return getName();
	}
	    /**
	     * Static initializers run in textual order, so this table is filled after the four
	     * constants above are constructed.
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
            // The key cycles through five values by position, so the character at index 7 uses 7 %
            // 5 = 2 and is XORed with 101.
            switch(i % 5) {
            case 0:
                key = 82;
                break;
            case 1:
                key = 50;
                break;
            case 2:
                key = 101;
                break;
            case 3:
                key = 70;
                break;
            default:
                key = 108;
            }

            c ^= key;
            chars[i] = c;
        }

        return (new String(chars)).intern();
    }
    private static char[] toChars(String text) {
        char[] chars;
        // A one-character input is XORed with 'l' here, and then again with the index-0 key of 82
        // in decode.
        if((chars = text.toCharArray()).length == 1) {
            chars[0] ^= 'l';
        }

        return chars;
    }
}
