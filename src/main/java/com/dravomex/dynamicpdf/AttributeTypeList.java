package com.dravomex.dynamicpdf;

/**
 *	Class that represents a list of AttributeType.
 *
 */
public class AttributeTypeList

{

	private AttributeType[] types = null;
	private int count = 0;



	/**
	 * Creates a new <code>AttributeTypeList</code>.
	 */
	public AttributeTypeList()

	{

		types = new AttributeType[3];

	}



	/**
	 * Creates a new <code>AttributeTypeList</code>.
	 *
	 * @param capacity Initial capacity of this
	 * <code>AttributeTypeList</code>.
	 */
	public AttributeTypeList(int capacity)

	{

		types = new AttributeType[capacity];

	}

	public AttributeTypeList copy()

	{

		AttributeTypeList typeList = new AttributeTypeList(types.length);

		System.arraycopy(types, 0, typeList.types, 0, types.length);

		typeList.count = count;

		return typeList;

	}

	/**
	 * Sets the AttributeType at the specified index.
	 *
	 * @param index Index of the <code>AttributeType</code>.
	 * @param attributeType The AttributeType.
	 */
	public void setAttributeType(int index, AttributeType attributeType)

	{

		types[index] = attributeType;

	}



	/**
	 * Adds an AttributeType to this list.
	 *
	 * @param attributeType The AttributeType being added to this list.
	 */
	public void add(AttributeType attributeType)

	{

		if (count == types.length)

		{

			AttributeType[] newTypes =
				new AttributeType[types.length * 2];

			System.arraycopy(types, 0, newTypes, 0, types.length);

			types = newTypes;

		}

		types[count++] = attributeType;

	}

	public void convertObjects()

	{

		for (int i = 0; i < count; i++)

		{

			if (types[i].getOwner().getValue() == AttributeOwner.VAR_USERPROPERTIES)

			{

				types[i] = types[i];

			}

			else

			{

				types[i] = ((AttributeObject)types[i]).copy();

			}

		}

	}

	/**
	 * Gets a AttributeType.
	 *
	 * @param index Index used to find a AttributeType.
	 * @return The AttributeType found at <code>index</code>.
	 */
	public AttributeType getAttributeType(int index)

	{

		return types[index];

	}



	/**
	 * Gets the number of AttributeTypes in this list.
	 *
	 * @return The number of AttributeTypes in this list.
	 */
	public int size()

	{

		return count;

	}

}
