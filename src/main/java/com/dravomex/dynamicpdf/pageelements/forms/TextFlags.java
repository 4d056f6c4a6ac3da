/*
 * Package-private text option constants; the class holds only static final ints, with no instance
 * state or methods.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

/**
 * Text option flags class.
 */
class TextFlags {
	final static int FLAG_NONE = 0;
	final static int FLAG_FIXED_PITCH = 1;
	final static int FLAG_BOLD = 3;
	final static int FLAG_ITALIC = 4;
	final static int FLAG_UNDERLINE = 13;
	final static int FLAG_STRIKE = 31;
}
