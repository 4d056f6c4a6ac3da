/*
 * Typed value for the document-wide form output setting: flatten, remove or retain. It has no
 * inherit value, because it is the level that field and signature INHERIT settings resolve to in
 * FormFieldList. getName returns a name picked by value, built at class load via toXorChars and
 * decipher.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

public final class FormOutput extends Enums
{
	private static String[] names = { decipher( toXorChars("") ),
		decipher( toXorChars("") ),
		decipher( toXorChars("") ) };

	public final static int VAR_FLATTEN = 0;
	public final static int VAR_REMOVE = 1;
	public final static int VAR_RETAIN = 2;

	public final static FormOutput FLATTEN = new FormOutput(VAR_FLATTEN);
	public final static FormOutput REMOVE = new FormOutput(VAR_REMOVE);
	public final static FormOutput RETAIN = new FormOutput(VAR_RETAIN);

	public FormOutput(int value)
	{
		super(value);
	}

	/**
	 * XORs each char with a repeating five-entry key and interns the result.
	 */
	private static String decipher( char[] encrypted )
	{
		int keyLength = 5;
		char[] keys = {0x73, 0x46, 0x66, 0x71, 0x0C};
		int length = encrypted.length;
		for( int index = 0; length > index; ++index )
		{
			encrypted[index] ^= keys[index % keyLength];
		}

		String temp = new String( encrypted );
		return temp.intern();
	}

	private static char[] toXorChars( String temp )
	{
		char[] chars = temp.toCharArray();
		if( chars.length == 1 ) chars[0] ^= 0x0C;
		return chars;
	}

	/**
	 * Any value other than 0, 1 or 2 returns its decimal text.
	 */
	public String getName()
	{
		String sName = null;

		switch( this.getValue() )
		{
		case VAR_FLATTEN: sName = names[2]; break;
		case VAR_REMOVE: sName = names[0]; break;
		case VAR_RETAIN: sName = names[1]; break;
		default: sName = String.valueOf( this.getValue() ); break;
		}

		return sName;
	}
}
