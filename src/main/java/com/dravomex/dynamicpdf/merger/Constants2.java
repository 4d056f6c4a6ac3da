package com.dravomex.dynamicpdf.merger;

/**
 * Numeric constants used by the merger.
 */

class Constants2
{
	static final int FIRST = 4; 
	static final int SECOND = 13; 
	static final int THIRD = 31; 
}
