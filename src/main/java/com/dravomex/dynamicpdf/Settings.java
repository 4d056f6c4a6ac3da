package com.dravomex.dynamicpdf;

/**
 * Holds a position that is moved along while a bar code is drawn.
 */
public class Settings
{
	/**
	 * The current value.
	 */
	public float value;

	/**
	 * Creates the holder with a start value.
	 * @param value The start value.
	 */
	public Settings(float value)
	{
		// The value is stored as given, without any range check.
		this.value = value;
	}
}
