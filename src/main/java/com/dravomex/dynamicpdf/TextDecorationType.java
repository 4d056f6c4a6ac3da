/*
 * Defines four text decoration constants on the Enums base, NONE, UNDERLINE, OVERLINE and
 * LINETHROUGH, with codes 0 to 3. A names table decoded during class initialization supplies each
 * constant's name through getName, which picks a fixed index per code. toString returns the same
 * name, and equals treats two instances of this class as equal when their codes match.
 */
package com.dravomex.dynamicpdf;

public class TextDecorationType extends Enums {
	
	public static final int VAR_NONE = 0;
	public static final int VAR_UNDERLINE = 1;
	public static final int VAR_OVERLINE = 2;
	public static final int VAR_LINETHROUGH  = 3;
	
	/**
	 * Order differs from the codes: NONE reads index 3, UNDERLINE 2, OVERLINE 0 and LINETHROUGH 1,
	 * so moving an entry renames a constant.
	 */
	private static String[] names = {
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars(""))
	};
	
	public static final TextDecorationType NONE = new TextDecorationType(VAR_NONE);
	public static final TextDecorationType UNDERLINE = new TextDecorationType(VAR_UNDERLINE);
	public static final TextDecorationType OVERLINE = new TextDecorationType(VAR_OVERLINE);
	public static final TextDecorationType LINETHROUGH = new TextDecorationType(VAR_LINETHROUGH);

    private TextDecorationType(int value){
    	super(value);
    }
    
    // XORs each char with a five-value rotating key
    private static String decodeString(char[] c) {
    	// The key cycles through 8, 121, 39, 76, 19 by i % 5, so a six-char input reuses 8 at
    	// index 5.
    	int len = c.length;
    	for(int i=0;i<len;i++) {
    		char x;
                switch (i % 5) {
                case 0: x = 8;
                	break;
                case 1: x = 121;
                	break;
                case 2: x = 39;
                	break;
                case 3: x = 76;
                	break;
                default: x = 19;
                }
                c[i] = (char)(c[i] ^ x);
            }
            return (new String(c)).intern();
    }

    // Single-char inputs get an extra XOR on their only char
    private static char[] prepareChars(String s) {
    	char[] result = s.toCharArray();
    	if (result.length == 1)
    		result[0] = (char)(result[0] ^ 19);
		return result;
    }
    
    @Override
    public boolean equals(Object obj) {
    	// TextDecorationType.OVERLINE (2) is not equal to TextAlign.CENTER (2), because the
    	// instanceof test fails before codes are compared.
    	if (obj instanceof TextDecorationType)
    		return ((TextDecorationType)obj).getValue() == getValue();
    	else
    		return false;
    }
    
	@Override
	public String getName() {
		String result;
		switch (getValue())
		{
			case VAR_NONE:
				result = names[3];
				break;

			case VAR_UNDERLINE:
				result = names[2];
				break;

			case VAR_OVERLINE:
				result = names[0];
				break;

			case VAR_LINETHROUGH:
				result = names[1];
				break;

			default:
				// An unmatched code is rendered as its decimal digits instead of a name.
				result = String.valueOf(getValue());
				break;
		}
		return result;
	}

	@Override
	public String toString() {
		return getName();
	}

}
