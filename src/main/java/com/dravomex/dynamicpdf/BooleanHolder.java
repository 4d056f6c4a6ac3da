/*
 * Wraps one mutable boolean so callers can share and update it by reference.
 */
package com.dravomex.dynamicpdf;

public class BooleanHolder
{
	public boolean value;
	public BooleanHolder(boolean value)
	{
		this.value = value;
	}
}
