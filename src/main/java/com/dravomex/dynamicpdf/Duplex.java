package com.dravomex.dynamicpdf;

/**
 *  Specifies the paper-handling option to use when printing the PDF document.
 */
public class Duplex extends Enums {

	/**
	 *  Initializes a new instance of the Duplex enum.
	 *
	 *@param  varDuplex  The integer value used to initialize the enum.
	 */
	private Duplex(int varDuplex) {
		super(varDuplex);
	}

	private static String[] strings = {
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars(""))
	};

	/**
	 *  No paper-handling option.
	 */
	public final static int VAR_NONE = 1;

	/**
	 *  Print single-sided.
	 */
	public final static int VAR_SIMPLEX = 2;

	/**
	 *  Print double-sided; when turning the pages, flip top-to-bottom.
	 */
	public final static int VAR_DUPLEXFLIPSHORTEDGE = 3;

	/**
	 *  Print double-sided; when turning the pages, flip left-to-right.
	 */
	public final static int VAR_DUPLEXFLIPLONGEDGE = 4;

	/**
	 *  No paper-handling option.
	 */
	public final static Duplex NONE = new Duplex(VAR_NONE);

	/**
	 *  Print single-sided.
	 */
	public final static Duplex SIMPLEX = new Duplex(VAR_SIMPLEX);

	/**
	 *  Print double-sided; when turning the pages, flip top-to-bottom.
	 *
	 */
	public final static Duplex DUPLEXFLIPSHORTEDGE = new Duplex(VAR_DUPLEXFLIPSHORTEDGE);

	/**
	 *  Print double-sided; when turning the pages, flip left-to-right.
	 */
	public final static Duplex DUPLEXFLIPLONGEDGE = new Duplex(VAR_DUPLEXFLIPLONGEDGE);

	/**
	 *  Determines whether the specified object is equal to the current object.
	 *
	 *@param  obj  The object to compare.
	 */
	public boolean equals(Object obj) {
		boolean isEqual = false;
		if (obj instanceof Duplex) {
			if (((Duplex)obj).getValue() == this.getValue()) {
				isEqual = true;
			}
		}
		return isEqual;
	}

	/**
	 *  Gets the name of the constant enum.
	 */
	public String getName() {
		String name;
		switch (this.getValue()) {
			case VAR_NONE:
				name = strings[2];
				break;

			case VAR_SIMPLEX:
				name = strings[0];
				break;

			case VAR_DUPLEXFLIPSHORTEDGE:
				name = strings[3];
				break;

			case VAR_DUPLEXFLIPLONGEDGE:
				name = strings[1];
				break;

			default:
				name = String.valueOf(this.getValue());
				break;
		}

		return name;
	}

	/**
	 *  Converts the value of this instance to its equivalent string representation.
	 */
	public String toString() {
		return getName();
	}

	// Decodes a string masked with a repeating five-character XOR key.
	private static String decodeString(char[] characters) {
		char mask;
		int len = characters.length;
		for (int i = 0; len > i; ++i) {
			switch (i % 5) {

				case 0:
					mask = 'x';
					break;

				case 1:
					mask = 't';
					break;

				case 2:
					mask = '\u0005';
					break;

				case 3:
					mask = 'j';
					break;

				default:
					mask = ']';
					break;

			}
			characters[i] = (char)(characters[i] ^ mask);
		}
		return new String(characters).intern();
	}

	private static char[] stringToChars(String str) {
		char[] ch = str.toCharArray();

		if (ch.length == 1)
			ch[0] = (char)(ch[0] ^ ']');

		return ch;
	}
}
