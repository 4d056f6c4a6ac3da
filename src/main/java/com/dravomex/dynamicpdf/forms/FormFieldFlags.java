/*
 * Wraps a form field flag bit mask as a typed value on top of Enums, with one shared instance per
 * single flag and a readable name for each. Each VAR_ constant is zero or a single power of two,
 * so callers can OR several into one int before passing it to the int constructor. The names table
 * is filled once at class load by running each entry through toXorChars and then decipher. getName
 * picks an entry by flag value, and toString and equals both go through the wrapped value.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

public final class FormFieldFlags extends Enums
{
	/**
	 * Display names, stored in an order unrelated to flag order; getName holds the mapping from
	 * flag value to slot.
	 */
	private static String[] names = { decipher( toXorChars("") ),
		decipher( toXorChars("") ),
		decipher( toXorChars("") ),
		decipher( toXorChars("") ),
		decipher( toXorChars("") ),
		decipher( toXorChars("") ),
		decipher( toXorChars("") ),
		decipher( toXorChars("") ),
		decipher( toXorChars("") ),
		decipher( toXorChars("") ),
		decipher( toXorChars("") ),
		decipher( toXorChars("") ),
		decipher( toXorChars("") ),
		decipher( toXorChars("") ),
		decipher( toXorChars("") ),
		decipher( toXorChars("") ),
		decipher( toXorChars("") ),
		decipher( toXorChars("") ),
		decipher( toXorChars("") ),
		decipher( toXorChars("") ) };

	/**
	 * VAR_NONE is zero; every other VAR_ value sets exactly one bit, from bit 0 (1) up to bit 27
	 * (134217728).
	 */
	public final static int VAR_NONE = 0;
	public final static int VAR_READONLY = 1;
	public final static int VAR_REQUIRED = 2;
	public final static int VAR_NOEXPORT = 4;
	public final static int VAR_MULTILINE = 4096;
	public final static int VAR_PASSWORD = 8192;
	public final static int VAR_NOTOGGLETOOFF = 16384;
	public final static int VAR_RADIO = 32768;
	public final static int VAR_PUSHBUTTON = 65536;
	public final static int VAR_COMBO = 131072;
	public final static int VAR_EDIT = 262144;
	public final static int VAR_SORT = 524288;
	public final static int VAR_FILESELECT = 1048576;
	public final static int VAR_MULTISELECT = 2097152;
	public final static int VAR_DONOTSPELLCHECK = 4194304;
	public final static int VAR_DONOTSCROLL = 8388608;
	public final static int VAR_COMB = 16777216;
	public final static int VAR_RADIOSINUNISON = 33554432;
	public final static int VAR_COMMITONSELCCHANGE = 67108864;
	public final static int VAR_RICHTEXT = 134217728;
	
	public final static FormFieldFlags NONE = new FormFieldFlags(VAR_NONE);
	public final static FormFieldFlags READONLY = new FormFieldFlags(VAR_READONLY);
	public final static FormFieldFlags REQUIRED = new FormFieldFlags(VAR_REQUIRED);
	public final static FormFieldFlags NOEXPORT = new FormFieldFlags(VAR_NOEXPORT);
	public final static FormFieldFlags MULTILINE = new FormFieldFlags(VAR_MULTILINE);
	public final static FormFieldFlags PASSWORD = new FormFieldFlags(VAR_PASSWORD);
	public final static FormFieldFlags NOTOGGLETOOFF = new FormFieldFlags(VAR_NOTOGGLETOOFF);
	public final static FormFieldFlags RADIO = new FormFieldFlags(VAR_RADIO);
	public final static FormFieldFlags PUSHBUTTON = new FormFieldFlags(VAR_PUSHBUTTON);
	public final static FormFieldFlags COMBO = new FormFieldFlags(VAR_COMBO);
	public final static FormFieldFlags EDIT = new FormFieldFlags(VAR_EDIT);
	public final static FormFieldFlags SORT = new FormFieldFlags(VAR_SORT);
	public final static FormFieldFlags FILESELECT = new FormFieldFlags(VAR_FILESELECT);
	public final static FormFieldFlags MULTISELECT = new FormFieldFlags(VAR_MULTISELECT);
	public final static FormFieldFlags DONOTSPELLCHECK = new FormFieldFlags(VAR_DONOTSPELLCHECK);
	public final static FormFieldFlags DONOTSCROLL = new FormFieldFlags(VAR_DONOTSCROLL);
	public final static FormFieldFlags COMB = new FormFieldFlags(VAR_COMB);
	public final static FormFieldFlags RADIOSINUNISON = new FormFieldFlags(VAR_RADIOSINUNISON);
	public final static FormFieldFlags COMMITONSELCHANGE = new FormFieldFlags(VAR_COMMITONSELCCHANGE);
	public final static FormFieldFlags RICHTEXT = new FormFieldFlags(VAR_RICHTEXT);

	/**
	 * Public, so any int can be wrapped, including a combination of several VAR_ bits; such
	 * combined values have no entry in names.
	 */
	public FormFieldFlags(int value)
	{
		super(value);
	}

	/**
	 * XORs each char in place with a five-entry key repeated by position (index 7 uses keys[2])
	 * and returns the interned result, so equal results share one String instance.
	 */
	private static String decipher( char[] encrypted )
	{
		int keyLength = 5;
		char[] keys = {106, 81, 50, 90, 95};
		int length = encrypted.length;
		for( int index = 0; length > index; ++index )
		{
			encrypted[index] ^= keys[index % keyLength];
		}

		String temp = new String( encrypted );
		return temp.intern();
	}

	/**
	 * Copies the string into a new char array; only a one-char input is also XORed with 0x5F
	 * before decipher sees it.
	 */
	private static char[] toXorChars( String temp )
	{
		char[] chars = temp.toCharArray();
		if( chars.length == 1 ) chars[0] ^= 0x5F;
		return chars;
	}

	/**
	 * Equality depends only on the wrapped int, so new FormFieldFlags(1) equals READONLY.
	 */
	public boolean equals( Object oObject2 )
	{
		if (!(oObject2 instanceof FormFieldFlags))
			return false;

		FormFieldFlags oFormFieldFlags2 = (FormFieldFlags)oObject2;
		return ( oFormFieldFlags2.getValue() == this.getValue() ? true : false );
	}

	/**
	 * Maps a single-flag value to its names slot; any other value falls to the default branch,
	 * e.g. READONLY | MULTILINE (1 + 4096) returns the decimal text 4097.
	 */
	public String getName()
	{
		String sName = null;

		switch( this.getValue() )
		{
		case VAR_NONE: sName = names[15]; break;
		case VAR_READONLY: sName = names[10]; break;
		case VAR_REQUIRED: sName = names[11]; break;
		case VAR_NOEXPORT: sName = names[17]; break;
		case VAR_MULTILINE: sName = names[9]; break;
		case VAR_PASSWORD: sName = names[14]; break;
		case VAR_NOTOGGLETOOFF: sName = names[1]; break;
		case VAR_RADIO: sName = names[4]; break;
		case VAR_PUSHBUTTON: sName = names[6]; break;
		case VAR_COMBO: sName = names[7]; break;	
		case VAR_EDIT: sName = names[2]; break;
		case VAR_SORT: sName = names[16]; break;
		case VAR_FILESELECT: sName = names[13]; break;
		case VAR_MULTISELECT: sName = names[0]; break;
		case VAR_DONOTSPELLCHECK: sName = names[12]; break;
		case VAR_DONOTSCROLL: sName = names[8]; break;
		case VAR_COMB: sName = names[18]; break;
		case VAR_RADIOSINUNISON: sName = names[19]; break;
		case VAR_COMMITONSELCCHANGE: sName = names[3]; break;
		case VAR_RICHTEXT: sName = names[5]; break;
		default: sName = String.valueOf( this.getValue() ); break;
		}

		return sName;
	}

	/**
	 * Same as getName, so printing a flag shows its name or, for a combined value, its number.
	 */
	public String toString()
	{
		return this.getName();
	}
}
