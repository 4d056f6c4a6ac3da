/*
 * Package-wide int constants for the values 0, 1, 3, 4, 13 and 31.
 */
package com.dravomex.dynamicpdf;

class Flags {
	static final int ZERO = 0x0000;
	static final int ONE = 0x0001;
	static final int THREE = 0x0003;
	static final int FOUR = 0x0004;
	static final int THIRTEEN = 0x000d;
	static final int THIRTY_ONE = 0x001f;
}
