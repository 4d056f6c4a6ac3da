/*
 * Defines the three states UNKNOWN, TRUE and FALSE as singleton instances with codes 0 to 2.
 * getName selects a label from the static strings table, whose entries toChars and decode compute
 * once at class initialization. Unlike the sibling types, this class is not declared final.
 */
package com.dravomex.dynamicpdf;

public class Trapped extends Enums {
	public static final int VAR_UNKNOWN = 0;
	public static final int VAR_TRUE = 1;
	public static final int VAR_FALSE = 2;
	public static final Trapped UNKNOWN = new Trapped(VAR_UNKNOWN);
	public static final Trapped TRUE = new Trapped(VAR_TRUE);
	public static final Trapped FALSE = new Trapped(VAR_FALSE);
	private Trapped(int value) {
		super(value);
	}
	/**
	 * Compares by the code held in the Enums base, so equality ignores object identity.
	 */
	public boolean equals(Object object) {
		if ((object instanceof Trapped)) {
			Trapped enumerator = (Trapped)object;
			return enumerator.getValue() == getValue();
		}
		return false;
	}
	public String getName() {
		// The mapping runs code 0 to index 1, code 1 to index 0 and code 2 to index 2. Any other
		// code returns its decimal form.
		switch (getValue()) {
			case VAR_UNKNOWN:
				return strings[1];
			case VAR_TRUE:
				return strings[0];
			case VAR_FALSE:
				return strings[2];
		}
		return String.valueOf(getValue());
	}
	public String toString() {
		return getName();
	}
	    private static String [] strings = new String[] {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };
    private static String decode(char[] chars) {
        int length = chars.length;
        
        for(int i = 0; length > i; ++i) {
            char c = chars[i];
            int key;
            // The keys repeat every five characters, so index 4 and index 9 both use the default
            // key of 8.
            switch(i % 5) {
            case 0:
                key = 118;
                break;
            case 1:
                key = 13;
                break;
            case 2:
                key = 41;
                break;
            case 3:
                key = 79;
                break;
            default:
                key = 8;
            }

            c ^= key;
            chars[i] = c;
        }

        return (new String(chars)).intern();
    }
    private static char[] toChars(String text) {
        char[] chars;
        if((chars = text.toCharArray()).length == 1) {
            // A lone character is XORed with '\b' here, which is 8, and then again with 118 at
            // index 0 in decode.
            chars[0] ^= '\b';
        }

        return chars;
    }
}
