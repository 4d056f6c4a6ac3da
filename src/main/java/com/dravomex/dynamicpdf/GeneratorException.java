package com.dravomex.dynamicpdf;

/**
 * Thrown when an error occurs while generating a document.
 */
public class GeneratorException extends RuntimeException
{
	/**
	 * Creates a new GeneratorException with the message associated with the error.
	 * @param message A message associated with the error.
	 */
	public GeneratorException(String message)
	{
		// Unchecked like the certificate exception; nothing forces callers to catch it.
		super(message);
	}
}
