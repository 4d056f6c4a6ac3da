/*
 * Abstract base for objects that return a ContentSource from getSourceObject(); it adds only a
 * shared static flag.
 */
package com.dravomex.dynamicpdf.merger;

public abstract class ObjectSource
{
	public static int flag;

	ObjectSource()
	{
	}

	public abstract ContentSource getSourceObject();
}
