package com.dravomex.dynamicpdf;

/**
 * Thrown when a time stamp server can not be reached or returns an invalid response.
 */
public class TimestampException extends RuntimeException
{
	/**
	 * Creates a new TimestampException with the message associated with the error.
	 * @param message A message associated with the error.
	 */
	public TimestampException(String message)
	{
		// This exception is unchecked, so callers of time stamping need not declare it.
		super(message);
	}
}
