/*
 * Typed value for signature flags with three fixed instances: none (0), signature exists (1) and
 * append only (2). The constructor is private, so these are the only instances, yet equals still
 * compares the wrapped int. Names come from toXorChars and decipher at class load, and getName
 * picks one by value.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

public final class SignatureFlags extends Enums
{
	private static String[] names = { decipher( toXorChars("") ),
		decipher( toXorChars("") ),
		decipher( toXorChars("") ) };

	public final static int VAR_NONE = 0;
	public final static int VAR_SIGNATURE_EXISTS = 1;
	public final static int VAR_APPEND_ONLY = 2;

	public final static SignatureFlags NONE = new SignatureFlags(VAR_NONE);
	public final static SignatureFlags SIGNATURE_EXISTS = new SignatureFlags(VAR_SIGNATURE_EXISTS);
	public final static SignatureFlags APPEND_ONLY = new SignatureFlags(VAR_APPEND_ONLY);
	
	private SignatureFlags(int value)
	{
		super(value);
	}

	/**
	 * XORs each char with its own five-entry key by index modulo 5 and interns the string.
	 */
	private static String decipher( char[] encrypted )
	{
		int keyLength = 5;
		char[] keys = {0x0B, 0x3B, 0x04, 0x1C, 0x3D};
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
		if( chars.length == 1 ) chars[0] ^= 0x3D;
		return chars;
	}

	public boolean equals( Object oObject2 )
	{
		if (!(oObject2 instanceof SignatureFlags))
			return false;

		SignatureFlags oSignatureFlags2 = (SignatureFlags)oObject2;
		return ( oSignatureFlags2.getValue() == this.getValue() ? true : false );
	}

	/**
	 * Combined values such as 3 are not in the switch and return their decimal text.
	 */
	public String getName()
	{
		String sName = null;

		switch( this.getValue() )
		{
		case VAR_NONE: sName = names[2]; break;
		case VAR_SIGNATURE_EXISTS: sName = names[0]; break;
		case VAR_APPEND_ONLY: sName = names[1]; break;
		default: sName = String.valueOf( this.getValue() ); break;
		}

		return sName;
	}

	public String toString()
	{
		return this.getName();
	}
}
