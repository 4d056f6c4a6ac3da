package com.dravomex.dynamicpdf;

/**
 * The tagging options of a document. A document with tag options set is
 * written as a tagged PDF, with a structure tree.
 */
public class TagOptions
{
	/**
	 * Creates tag options with the default settings.
	 */
	public TagOptions()
	{
	}
}
