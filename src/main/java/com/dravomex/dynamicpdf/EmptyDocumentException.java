package com.dravomex.dynamicpdf;

/**
 * Thrown when a document without pages is drawn.
 */
public class EmptyDocumentException extends RuntimeException
{
	/**
	 * Creates a new EmptyDocumentException with the message associated with the error.
	 * @param message A message associated with the error.
	 */
	public EmptyDocumentException(String message)
	{
		// The exception is unchecked, so code that draws a document need not declare it.
		super(message);
	}
}
