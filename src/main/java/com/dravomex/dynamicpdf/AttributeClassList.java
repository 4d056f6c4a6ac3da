package com.dravomex.dynamicpdf;

/**
 *	Class that represents a list of AttributeClass.
 *
 */
public class AttributeClassList

{

	private AttributeClass[] classes = null;
	private int count = 0;



	/**
	 * Creates a new <code>AttributeClassList</code>.
	 */
	public AttributeClassList()

	{

		classes = new AttributeClass[1];

	}



	/**
	 * Creates a new <code>AttributeClassList</code>.
	 *
	 * @param capacity Initial capacity of this
	 * <code>AttributeClassList</code>.
	 */
	public AttributeClassList(int capacity)

	{

		classes = new AttributeClass[capacity];

	}

	public AttributeClassList copy()

	{

		AttributeClassList classList = new AttributeClassList(classes.length);

		System.arraycopy(classes, 0, classList.classes, 0, classes.length);

		classList.count = count;

		return classList;

	}

	/**
	 * Sets the AttributeClass at the specified index.
	 *
	 * @param index Index of the <code>AttributeClass</code>.
	 * @param attributeClass The AttributeClass.
	 */
	public void setAttributeClass(int index, AttributeClass attributeClass)

	{

		classes[index] = attributeClass;

	}



	/**
	 * Adds an AttributeClass to this list.
	 *
	 * @param attributeClass The AttributeClass being added to this list.
	 */
	public void add(AttributeClass attributeClass)

	{

		if (count == classes.length)

		{

			AttributeClass[] newClasses =
				new AttributeClass[classes.length * 2];

			System.arraycopy(classes, 0, newClasses, 0, classes.length);

			classes = newClasses;

		}

		classes[count++] = attributeClass;

	}

	public void finalizeObjects()

	{

		for (int i = 0; i < count; i++)

		{

			classes[i].getAttributeObjects().convertObjects();

		}

	}

	/**
	 * Gets a AttributeClass.
	 *
	 * @param index Index used to find a AttributeClass.
	 * @return The AttributeClass found at <code>index</code>.
	 */
	public AttributeClass getAttributeClass(int index)

	{

		return classes[index];

	}



	/**
	 * Gets the number of AttributeClasses in this list.
	 *
	 * @return The number of AttributeClasses in this list.
	 */
	public int size()

	{

		return count;

	}

}
