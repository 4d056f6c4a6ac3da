/*
 * Groups attribute entries under a name and resolves, copies or writes them as one unit. resolve
 * returns a new instance holding the resolved non-user-properties entries, or null if none remain.
 * copy keeps every entry, duplicating AttributeObject entries and sharing the rest, and write
 * wraps the entries in an object frame.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.HashMap;

/**
 *	Class that represents a Attribute Class.
 *
 */
public class AttributeClass

{

	private String name = null;
	/**
	 * Starts with capacity 1; AttributeTypeList doubles its array whenever it fills.
	 */
	private AttributeTypeList attributeObjects =
		new AttributeTypeList(1);



	/**
	 * Creates a new <code>AttributeClass</code>.
	 *
	 * @param name The name of the Attribute Class.
	 */
	public AttributeClass(String name)

	{

		this.name = name;

	}



	/**
	 * Resolves a AttributeClass.
	 * @param variables Variables used to resolve a AttributeClass.
	 * @return A resolved AttributeClass.
	 */
	public AttributeClass resolve(HashMap variables)

	{

		// Concatenating with "" yields a String, and a null name becomes the text "null" here.
		AttributeClass resolvedAttributeClass = new AttributeClass(name + "");

		for (int i = 0; i < attributeObjects.size(); i++)

		{

			// Entries owned by user properties are dropped from the result entirely, whereas copy
			// keeps them.
			if (attributeObjects.getAttributeType(i).getOwner().getValue() !=
				AttributeOwner.VAR_USERPROPERTIES)

			{

				AttributeObject attributeType =
					((AttributeObject)attributeObjects.getAttributeType(i)).
						resolve(variables);

				if (attributeType != null)

				{

					resolvedAttributeClass.getAttributeObjects().add(
						attributeType);

				}

			}

		}

		// An empty result is reported as null, so callers must check it before use.
		if (resolvedAttributeClass.getAttributeObjects().size() != 0)

		{

			return resolvedAttributeClass;

		}

		else

		{

			return null;

		}

	}



	/**
	 * Gets the attribute class' name.
	 */
	public String getName()

	{

		return name;

	}

	public void setName(String name) 
	{

		this.name = name;

	}
	
	public void setAttributeObjects(AttributeTypeList attributeObjects)
	
	{
	
		this.attributeObjects = attributeObjects;

	}
	
	public AttributeClass copy()
	
	{
	
		AttributeClass attributeClass = new AttributeClass(name);

		for (int i = 0; i < getAttributeObjects().size(); i++)

		{

			AttributeType attributeType =
				getAttributeObjects().getAttributeType(i);

			if (getAttributeObjects().getAttributeType(i).getOwner().getValue()
				!= AttributeOwner.VAR_USERPROPERTIES)

			{

				attributeType = ((AttributeObject)attributeType).copy();

			}

			attributeClass.getAttributeObjects().add(attributeType);

		}
	
		return attributeClass;
	
	}

	
	public AttributeTypeList getAttributeObjects()
	
	{
	
		return attributeObjects;
	
	}

	/**
	 * Writes this attribute class to the document.
	 */
	public void write(DocumentWriter writer)

	{

		writer.writeBeginObject();

		// A single entry is written bare. Any other count, zero included, takes the array form
		// with a newline byte after each entry.
		if (attributeObjects.size() == 1)

		{

			attributeObjects.getAttributeType(0).write(writer);

		}

		else

		{

			writer.writeArrayOpen();

			for (int i = 0; i < attributeObjects.size(); i++)

			{

				attributeObjects.getAttributeType(i).write(writer);
				writer.writeByte((byte)'\n');

			}

			writer.writeArrayClose();

		}

		writer.writeEndObject();

	}

}
