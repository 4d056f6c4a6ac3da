package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The base class of the actions (links to URLs, imported actions and
 * destinations, form submissions) that are written as action dictionaries.
 */
public abstract class Action
{
	/** The name of the type entry of an action dictionary. */
	protected static byte[] actionKey = new byte[] {84, 121, 112, 101};

	/**
	 * Writes the action to the document.
	 * @param writer The DocumentWriter to write the action to.
	 */
	public abstract void draw(DocumentWriter writer);
}
