/*
 * Mutable holder that lets an int be shared and updated by reference.
 */
package com.dravomex.dynamicpdf;

public class IntWrapper {

	public int value = 0;

	public IntWrapper(int value) {
		super();

		this.value = value;
	}
}
