/*
 * Enum-style set of the five page boundary boxes, built on Enums. Each constant wraps an int from
 * 0 to 4, and equality compares those ints. getName and toString return a display name from
 * decodedStrings, or the decimal value for anything else.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

public final class PdfPageBoundaries extends Enums {
	
	/**
	 * Filled once at class load by passing each literal through encodeChars and then decodeString.
	 */
	private static String[] decodedStrings =  
		new String[] {
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars(""))
		};
	
	public static final int VAR_MEDIA_BOX = 0;
	public static final int VAR_CROP_BOX = 1;
	public static final int VAR_BLEED_BOX = 2;
	public static final int VAR_TRIM_BOX = 3;
	public static final int VAR_ART_BOX = 4;
	
	public static final PdfPageBoundaries MEDIA_BOX = new PdfPageBoundaries(VAR_MEDIA_BOX);
	public static final PdfPageBoundaries CROP_BOX = new PdfPageBoundaries(VAR_CROP_BOX);
	public static final PdfPageBoundaries BLEED_BOX = new PdfPageBoundaries(VAR_BLEED_BOX);
	public static final PdfPageBoundaries TRIM_BOX = new PdfPageBoundaries(VAR_TRIM_BOX);
	public static final PdfPageBoundaries ART_BOX = new PdfPageBoundaries(VAR_ART_BOX);
	
	private PdfPageBoundaries(int value) {
		super(value);
	}
	
	/**
	 * Returns the characters unchanged, except that a one-character input has its char XORed with
	 * 33.
	 */
	private static char[] encodeChars(String chars)
	{
	    char[] array = chars.toCharArray();

	    if (array.length == 1 )
	        array[0] = (char) (array[0] ^ 33);

	    return array;
	}

	/**
	 * XORs each char in place with a key chosen by its position modulo 5 (24, 9, 123, 106, then
	 * 33). Index 5 wraps to 0 and uses 24. The result is interned.
	 */
	private static String decodeString(char[] cipherText)
	{
	    int q = 0;
	    int b = cipherText.length;
	    while (b > q)
	    {
	        int rndChar = 33;
	        switch (q % 5)
	        {
	            case 0:
	                rndChar = 24;
	                break;
	            case 1:
	                rndChar = 9;
	                break;
	            case 2:
	                rndChar = 123;
	                break;
	            case 3:
	                rndChar = 106;
	                break;

	            default:
	                rndChar = 33;
	                break;
	        }
	        cipherText[q] = (char) (cipherText[q++] ^ rndChar);
	    }
	    return new String(cipherText).intern();
	}

	@Override
	public boolean equals(Object other) {
		if(other instanceof PdfPageBoundaries) {			
			return ((PdfPageBoundaries)other).getValue() == getValue();
		} else {
			return false;
		}
	}
	
	/**
	 * The table order is not the value order. TRIM_BOX (3) reads entry 4 and ART_BOX (4) reads
	 * entry 3. Any value outside 0 to 4 falls back to its number, so 7 gives "7".
	 */
	@Override
	public String getName() {
		String name;
		
		switch(getValue()) {
		case 0:
			name = decodedStrings[0];
			break;
		case 1:
			name = decodedStrings[1];
			break;
		case 2: 
			name = decodedStrings[2];
			break;
		case 3:
			name = decodedStrings[4];
			break;
		case 4:
			name = decodedStrings[3];
			break;
		default:
			name = String.valueOf(getValue());
			break;
		}
		
		return name;	
	}
	
	@Override
	public String toString() {
		return getName();
	}
}
