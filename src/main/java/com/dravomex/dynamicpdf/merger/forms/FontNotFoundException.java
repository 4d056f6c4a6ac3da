package com.dravomex.dynamicpdf.merger.forms;

/**
 * Thrown when the font of a form field can not be found.
 */
public class FontNotFoundException extends RuntimeException
{
	/**
	 * Creates a new FontNotFoundException with the message associated with the error.
	 * @param message A message associated with the error.
	 */
	public FontNotFoundException(String message)
	{
		// Carries only a message; no cause is wrapped.
		super(message);
	}
}
