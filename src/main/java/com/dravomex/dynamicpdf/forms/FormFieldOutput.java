/*
 * Typed value for what happens to a form field when the document is written: flatten, remove,
 * retain or inherit. Inherit means the decision is taken from the document form's settings, as
 * FormFieldList resolves it. Names are produced at class load through toXorChars and decipher, and
 * getName maps the wrapped value to one of them.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

public final class FormFieldOutput extends Enums
{
	private static String[] names = { decipher( toXorChars("") ),
		decipher( toXorChars("") ),
		decipher( toXorChars("") ),
		decipher( toXorChars("") ) };

	public final static int VAR_FLATTEN = 0x0;
	public final static int VAR_REMOVE = 0x1;
	public final static int VAR_RETAIN = 0x2;
	public final static int VAR_INHERIT = 0x3;

	public final static FormFieldOutput FLATTEN = new FormFieldOutput(VAR_FLATTEN);
	public final static FormFieldOutput REMOVE = new FormFieldOutput(VAR_REMOVE);
	public final static FormFieldOutput RETAIN = new FormFieldOutput(VAR_RETAIN);
	public final static FormFieldOutput INHERIT = new FormFieldOutput(VAR_INHERIT);

	public FormFieldOutput(int value)
	{
		super(value);
	}

	/**
	 * Same XOR scheme as the other enum classes here, with its own five-entry key applied by index
	 * modulo 5.
	 */
	private static String decipher( char[] encrypted )
	{
		int keyLength = 5;
		char[] keys = {0x69, 0x36, 0x1A, 0x74, 0x06};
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
		if( chars.length == 1 ) chars[0] ^= 0x06;
		return chars;
	}

	/**
	 * Values outside 0 to 3 return their decimal text.
	 */
	public String getName()
	{
		String sName = null;

		switch( this.getValue() )
		{
		case VAR_FLATTEN: sName = names[3]; break;
		case VAR_REMOVE: sName = names[0]; break;
		case VAR_RETAIN: sName = names[2]; break;
		case VAR_INHERIT: sName = names[1]; break;
		default: sName = String.valueOf( this.getValue() ); break;
		}

		return sName;
	}
}
