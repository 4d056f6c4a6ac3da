/*
 * Defines four text alignment constants on the Enums base, START, CENTER, END and JUSTIFY, with
 * codes 0 to 3, each named from a decoded table. The names array is built during class
 * initialization through prepareChars then decodeString. getName maps a code to a fixed index,
 * toString delegates to it, and equals compares codes between instances of this class.
 */
package com.dravomex.dynamicpdf;

public class TextAlignAttribute extends Enums {
	
	public static final int VAR_START = 0;
	public static final int VAR_CENTER = 1;
	public static final int VAR_END = 2;
	public static final int VAR_JUSTIFY = 3;
	
	/**
	 * Stored out of code order: getName reads index 3 for START, 1 for CENTER, 0 for END and 2 for
	 * JUSTIFY.
	 */
	private static String[] names = {
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars(""))
	};
	
	public static final TextAlignAttribute START = new TextAlignAttribute(VAR_START);
    public static final TextAlignAttribute CENTER = new TextAlignAttribute(VAR_CENTER);
    public static final TextAlignAttribute END = new TextAlignAttribute(VAR_END);
    public static final TextAlignAttribute JUSTIFY = new TextAlignAttribute(VAR_JUSTIFY);
    
    private TextAlignAttribute(int value){
    	super(value);
    }
    
    // XORs each char with a five-value rotating key
    private static String decodeString(char[] c) {
    	// The key cycles through 70, 52, 115, 99, 48 by i % 5; the fifth value, 48, is also the
    	// extra XOR that prepareChars applies to one-char inputs.
    	int len = c.length;
    	for(int i=0;i<len;i++) {
    		char x;
                switch (i % 5) {
                case 0: x = 70;
                	break;
                case 1: x = 52;
                	break;
                case 2: x = 115;
                	break;
                case 3: x = 99;
                	break;
                default: x = 48;
                }
                c[i] = (char)(c[i] ^ x);
            }
            return (new String(c)).intern();
    }

    // Single-char inputs get an extra XOR on their only char
    private static char[] prepareChars(String s) {
    	char[] result = s.toCharArray();
    	if (result.length == 1)
    		result[0] = (char)(result[0] ^ 48);
		return result;
    }
    
    @Override
    public boolean equals(Object obj) {
    	// instanceof is false for null and for other Enums subclasses, so equal codes from
    	// different classes never compare equal.
    	if (obj instanceof TextAlignAttribute)
    		return ((TextAlignAttribute)obj).getValue() == getValue();
    	else
    		return false;
    }
    
	@Override
	public String getName() {
		String result;
		switch (getValue())
		{
			case VAR_START:
				result = names[3];
				break;

			case VAR_CENTER:
				result = names[1];
				break;

			case VAR_END:
				result = names[0];
				break;

			case VAR_JUSTIFY:
				result = names[2];
				break;

			default:
				// Any code without a case falls back to its decimal text, so -1 would give "-1".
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
