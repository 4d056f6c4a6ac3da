/*
 * Package-private named integers (zero, one, three, four, thirteen, thirty-one) for use within
 * this package.
 */
package com.dravomex.dynamicpdf.forms;

class FormConstants
{
	static final int ZERO           = 0;
	static final int ONE            = 1;
	static final int THREE          = 3;
	static final int FOUR           = 4;
	static final int THIRTEEN       = 13;
	static final int THIRTY_ONE     = 31;
}
