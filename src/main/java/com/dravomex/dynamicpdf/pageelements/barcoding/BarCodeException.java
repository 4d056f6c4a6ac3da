package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * Thrown when a bar code can not be encoded or drawn.
 */
public class BarCodeException extends RuntimeException
{
	/**
	 * Creates a new BarCodeException with the message associated with the error.
	 * @param message A message associated with the error.
	 */
	public BarCodeException(String message)
	{
		// Unchecked, so callers of encoding or drawing code are not forced to catch it.
		super(message);
	}
}
