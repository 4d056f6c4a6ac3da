/*
 * Enum-style set of encryption kinds, built on Enums; PdfDocument.getSecurityInfo returns None
 * when it holds no handler. Each constant wraps an int from 0 to 4, and equality compares those
 * ints. isEncrypted is false only for VAR_NONE. getName and toString take a display name from
 * decodedStrings.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

public final class SecurityInfo extends Enums {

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
	
	public static final int VAR_RC440 = 0;
	public static final int VAR_RC4128 = 1;
	public static final int VAR_AES128 = 2;
	public static final int VAR_AES256 = 3;
	public static final int VAR_NONE = 4;
	
	public static final SecurityInfo RC440 = new SecurityInfo(VAR_RC440);
	public static final SecurityInfo RC4128 = new SecurityInfo(VAR_RC4128);
	public static final SecurityInfo Aes128 = new SecurityInfo(VAR_AES128);
	public static final SecurityInfo Aes256 = new SecurityInfo(VAR_AES256);
	public static final SecurityInfo None = new SecurityInfo(VAR_NONE);
	
	private SecurityInfo(int value) {
		super(value);
	}
	
	/**
	 * Returns the characters unchanged, except that a one-character input has its char XORed with
	 * 23.
	 */
	private static char[] encodeChars(String chars)
	{
	    char[] array = chars.toCharArray();

	    if (array.length == 1 )
	        array[0] = (char) (array[0] ^ 23);

	    return array;
	}

	/**
	 * XORs each char in place with a key chosen by its position modulo 5 (100, 41, 61, 3, then
	 * 23). Index 3 uses 3 and index 8 wraps to 3 as well. The result is interned.
	 */
	private static String decodeString(char[] cipherText)
	{
	    int q = 0;
	    int b = cipherText.length;
	    while (b > q)
	    {
	        int rndChar = 23;
	        switch (q % 5)
	        {
	            case 0:
	                rndChar = 100;
	                break;
	            case 1:
	                rndChar = 41;
	                break;
	            case 2:
	                rndChar = 61;
	                break;
	            case 3:
	                rndChar = 3;
	                break;

	            default:
	                rndChar = 23;
	                break;
	        }
	        cipherText[q] = (char) (cipherText[q++] ^ rndChar);
	    }
	    return new String(cipherText).intern();
	}

	/**
	 * Gets whether the document is encrypted.
	 * @return true unless the security is None.
	 */
	public boolean isEncrypted() {
		return getValue() != VAR_NONE;
	}

	@Override
	public boolean equals(Object other) {
		if(other instanceof SecurityInfo) {			
			return ((SecurityInfo)other).getValue() == this.getValue();
		} else {
			return false;
		}
	}
	
	/**
	 * The table order differs from the values. None (4) reads entry 0, Aes128 (2) entry 1, Aes256
	 * (3) entry 2, RC440 (0) entry 3 and RC4128 (1) entry 4. Other values give their decimal text.
	 */
	@Override
	public String getName() {
		String name;
		
		switch(getValue()) {
		case 0:
			name = decodedStrings[3];
			break;
		case 1:
			name = decodedStrings[4];
			break;
		case 2: 
			name = decodedStrings[1];
			break;
		case 3:
			name = decodedStrings[2];
			break;
		case 4:
			name = decodedStrings[0];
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
