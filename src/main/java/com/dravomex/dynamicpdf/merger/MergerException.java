package com.dravomex.dynamicpdf.merger;

/**
 * Thrown when an error occurs while reading or merging a PDF document.
 */
public class MergerException extends RuntimeException
{
	/**
	 * Creates a new MergerException with the message associated with the error.
	 * @param message A message associated with the error.
	 */
	public MergerException(String message)
	{
		// Carries only a message; no cause is wrapped.
		super(message);
	}
}
