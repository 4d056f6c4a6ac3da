package com.dravomex.dynamicpdf;

/**
 * The optimization options of a document, set with Document.setOptimization.
 */
public class DocumentOptimization
{
	/**
	 * Creates the optimization options with the default settings.
	 */
	public DocumentOptimization()
	{
	}
}
