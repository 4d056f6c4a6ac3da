/*
 * Mutable holder that lets a float be shared and updated by reference.
 */
package com.dravomex.dynamicpdf;

public class FloatWrapper {

	public float value = 0;
	public static int instanceCount = 0;

	public FloatWrapper(float value) {
		super();

		this.value = value;
	}
}
