package com.dravomex.dynamicpdf;

/**
 * Thrown when a certificate can not be read or used.
 */
public class GeneratorCertificateException extends RuntimeException
{
	/**
	 * Creates a new GeneratorCertificateException with the message associated with the error.
	 * @param message A message associated with the error.
	 */
	public GeneratorCertificateException(String message)
	{
		// Unchecked, so callers need not declare or catch it.
		super(message);
	}
}
