/*
 * Defines a closed set of four constants told apart by an integer value, with equality by value
 * and a display name taken from the names table.
 */
package com.dravomex.dynamicpdf;

public final class SubType extends Enums
{
	private static String[] names = {
		decrypt(toKeyChars("")),
		decrypt(toKeyChars("")),
		decrypt(toKeyChars("")),
		decrypt(toKeyChars(""))
	};
	/**
	 * Each VAR_ value also serves as the switch label in getName.
	 */
	public static final int VAR_HEADER = 0;
	public static final SubType HEADER = new SubType(VAR_HEADER);
	public static final int VAR_FOOTER = 1;
	public static final SubType FOOTER = new SubType(VAR_FOOTER);
	public static final int VAR_WATERMARK = 2;
	public static final SubType WATERMARK = new SubType(VAR_WATERMARK);
	public static final int VAR_NONE = 3;
	public static final SubType NONE = new SubType(VAR_NONE);
	
	private SubType(int val)
	{
		super(val);
	}

	private static String decrypt(char[] keyChars) {
		for(int i = 0, len = keyChars.length; i < len; i++) {
			keyChars[i] ^= ( i % 5 == 0 ?92:i % 5 == 1 ?60:i % 5 == 2 ?85:i % 5 == 3 ?127:i % 5 == 4 ?9:'9');
		}
		return new String(keyChars).intern();
	}

	private static char[] toKeyChars(String key){
		char[] keyChars = key.toCharArray();

		if (keyChars.length == 1){
			keyChars[0] ^= 9;
		}

		return keyChars;
	}

	
	@Override
	public boolean equals(Object obj)
	{
		if(!(obj instanceof SubType))
			return false;
		return ((SubType)obj).getValue() == getValue();
	}
	
	@Override
	public String getName()
	{
		// The constants do not map to names in index order: FOOTER takes names[3] and NONE takes
		// names[1]. A value outside 0 to 3 would fall back to its decimal text, though the private
		// constructor and final class let only the four constants exist.
		String name = "";
		switch(getValue())
		{
		case VAR_HEADER:
			name = names[0];
			break;
		case VAR_FOOTER:
			name = names[3];
			break;
		case VAR_WATERMARK:
			name = names[2];
			break;
		case VAR_NONE:
			name = names[1];
			break;
		default:
			name = String.valueOf(getValue());
		}
		return name;
	}
	
	@Override
	public String toString()
	{
		return getName();
	}
}
