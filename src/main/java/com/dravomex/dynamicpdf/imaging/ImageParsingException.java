package com.dravomex.dynamicpdf.imaging;

/**
 * Thrown when image data can not be parsed.
 */
public class ImageParsingException extends RuntimeException
{
	/**
	 * Creates a new ImageParsingException with the message associated with the error.
	 * @param message A message associated with the error.
	 */
	public ImageParsingException(String message)
	{
		// This exception is unchecked. The Group 4 strip decoder catches it to end a strip early.
		super(message);
	}
}
