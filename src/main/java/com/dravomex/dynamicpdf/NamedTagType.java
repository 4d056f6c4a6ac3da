package com.dravomex.dynamicpdf;

/**
 * A custom structure type with its own name, role mapped to a standard type.
 */
public class NamedTagType extends TagType
{
	private String name;
	private TagType tagType;

	/**
	 * Creates a named structure type.
	 * @param name The name of the type.
	 * @param tagType The standard type it is mapped to.
	 */
	public NamedTagType(String name, TagType tagType)
	{
		// The name can change later through setName. The mapped type is fixed at construction.
		this.name = name;
		this.tagType = tagType;
	}

	/**
	 * Gets the name of the type.
	 * @return The name.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Sets the name of the type.
	 * @param name The name.
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Gets the standard type this type is mapped to.
	 * @return The standard type.
	 */
	public TagType getTagType()
	{
		return tagType;
	}

	@Override
	public String toString()
	{
		// Gives the current name, so it follows setName.
		return name;
	}
}
