/*
 * Groups package-level int constants, each named after the number it holds.
 */
package com.dravomex.dynamicpdf.io;

class StreamConstants {
	
	static final int kindNone = 0;
	static final int kindOne = 1;
	static final int kindThree = 3;
	static final int kindFour = 4;
	static final int kindThirteen = 13;
	static final int kindThirtyOne = 31;
}
