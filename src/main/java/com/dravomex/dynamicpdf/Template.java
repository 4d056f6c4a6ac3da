package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Group;

/**
 * A template holds page elements that are drawn on every page of the document
 * or section it is set on.
 *
 * @see EvenOddTemplate
 */
public class Template
{
	private Group elements = new Group();

	/**
	 * Gets the elements drawn on every page.
	 * @return The elements.
	 */
	public Group getElements()
	{
		return elements;
	}

	/**
	 * Draws the template's elements on a page.
	 * @param writer The PageWriter of the page.
	 */
	public void draw(PageWriter writer)
	{
		elements.draw(writer);
	}

	/**
	 * Tests if the template has elements to draw on a page.
	 * @param pageNumber The number of the page.
	 * @return true if there are elements to draw.
	 */
	public boolean hasPageElements(int pageNumber)
	{
		// The page number is not used. Every page gets the same answer, which is true once any
		// element has been added.
		return elements.size() > 0;
	}
}
