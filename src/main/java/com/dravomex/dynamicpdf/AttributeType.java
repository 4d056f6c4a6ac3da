package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 *	Abstract class that the various types of attribute objects can derive
 *	from.
 *
 */
public abstract class AttributeType

{
	private static String message;

	private static String decode(char[] var) {
		for (int i = 0, len = var.length; i < len; i++) {
			var[i] ^= switch (i % 5) {
				case 0 -> 57;
				case 1 -> 69;
				case 2 -> 48;
				case 3 -> 78;
				default -> 100;
			};
		}
		return new String(var).intern();
	}

	private static char[] toCharArray(String var) {
		char[] chars = var.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x64;
		}
		return chars;
	}
	static {
		message = decode(toCharArray(""));
	}



	/**
	 * Gets a value indicating the type of owner of this attribute object.
	 *
	 * @return An Attribute Owner Object.
	 */
	public abstract AttributeOwner getOwner();



	/**
	 * Gets a value indicating the AttributeType.
	 */
	public abstract int getValue();



	/**
	 * Gets the number of entries written for this attribute object.
	 *
	 * @return The number of entries.
	 */
	public int getEntryCount()
	{
		return 1;
	}

	/**
	 * Writes this value to the document.
	 */
	public void write(DocumentWriter writer)

	{

		throw new GeneratorException(message);

	}

}
