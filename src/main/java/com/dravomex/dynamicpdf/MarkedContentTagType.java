package com.dravomex.dynamicpdf;

/**
 * The type of marked content that is not part of the structure tree.
 */
public class MarkedContentTagType extends TagType
{
	private String name;

	/**
	 * Package-private, so only code in this package creates these types.
	 */
	MarkedContentTagType(String name)
	{
		this.name = name;
	}

	/**
	 * Gets the name of the type.
	 * @return The name.
	 */
	public String getName()
	{
		return name;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
