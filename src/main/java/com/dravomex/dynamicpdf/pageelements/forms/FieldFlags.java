/*
 * Package-private field flag bits; each constant is a single, distinct power of two.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

/**
 * Field flag bit values.
 */
class FieldFlags {
	final static int FLAG_MULTILINE = 4;
	final static int FLAG_PASSWORD = 8;
	final static int FLAG_COMB = 32;
	final static int FLAG_FILE_SELECT = 256;
}
