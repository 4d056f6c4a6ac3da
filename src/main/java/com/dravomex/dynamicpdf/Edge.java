package com.dravomex.dynamicpdf;

/**
 *  Specifies the side of a page or object from which to measure as a user-defined position.
 */
public final class Edge extends Enums {

	private static String[] strings = {
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars(""))
	};

	/**
	 *  Initializes a new instance of the Edge enum.
	 *
	 *@param  varEdge  The integer value used to initialize the enum.
	 */
	private Edge(int varEdge) {
		super(varEdge);
	}

	/**
	 *  Indicates the integer value for Top.
	 */
	public final static int VAR_TOP = 0;

	/**
	 *  Indicates the integer value for Bottom.
	 */
	public final static int VAR_BOTTOM = 1;

	/**
	 *  Indicates the integer value for Left.
	 */
	public final static int VAR_LEFT = 2;

	/**
	 *  Indicates the integer value for Right.
	 */
	public final static int VAR_RIGHT = 3;

	/**
	 *  Sets the Y position relative to the top of the page.
	 */
	public final static Edge TOP = new Edge(VAR_TOP);

	/**
	 *  Sets the Y position relative to the bottom of the page.
	 */
	public final static Edge BOTTOM = new Edge(VAR_BOTTOM);

	/**
	 *  Sets the X position relative to the left side of the the page.
	 */
	public final static Edge LEFT = new Edge(VAR_LEFT);

	/**
	 *  Sets the X position relative to the right side of the the page.
	 */
	public final static Edge RIGHT = new Edge(VAR_RIGHT);

	/**
	 *  Determines whether the specified object is equal to the current object.
	 *
	 *@param  obj  The object to compare.
	 */
	public boolean equals(Object obj) {
		boolean isEqual = false;
		if (obj instanceof Edge) {
			if (((Edge)obj).getValue() == this.getValue()) {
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
			case VAR_TOP:
				name = strings[1];
				break;

			case VAR_BOTTOM:
				name = strings[3];
				break;

			case VAR_LEFT:
				name = strings[0];
				break;

			case VAR_RIGHT:
				name = strings[2];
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
					mask = '8';
					break;

				case 1:
					mask = '\u0011';
					break;

				case 2:
					mask = '5';
					break;

				case 3:
					mask = 'r';
					break;

				default:
					mask = '!';
					break;

			}
			characters[i] = (char)(characters[i] ^ mask);
		}
		return new String(characters).intern();
	}

	private static char[] stringToChars(String str) {
		char[] ch = str.toCharArray();

		if (ch.length == 1)
			ch[0] = (char)(ch[0] ^ '!');

		return ch;
	}
}
