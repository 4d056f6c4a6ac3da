package com.dravomex.dynamicpdf;

/**
 * A standard structure type of tagged PDF (P, H1, Table, TD ...).
 */
public class StandardTagType extends TagType
{
	private String name;

	/**
	 * The constructor is package-private, so only this package creates standard types.
	 */
	StandardTagType(String name)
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
	public boolean isStandard()
	{
		// This is always true, for every standard type.
		return true;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
