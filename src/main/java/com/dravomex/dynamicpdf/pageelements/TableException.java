package com.dravomex.dynamicpdf.pageelements;

/**
 * Thrown when a table or one of its cells can not be laid out.
 */
public class TableException extends RuntimeException
{
	/**
	 * Creates a new TableException with the message associated with the error.
	 * @param message A message associated with the error.
	 */
	public TableException(String message)
	{
		// Unchecked, so callers of layout code are not forced to catch it.
		super(message);
	}
}
