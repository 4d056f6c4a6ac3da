package com.dravomex.dynamicpdf.xmp;

/**
 * Base class of the structured XMP values (page sizes, thumbnails) that draw
 * themselves into the metadata stream.
 */
public abstract class XmpDataType {

	/**
	 * These flags are static, so every instance and subclass in the process shares them.
	 */
	public static boolean branchFlag;
	public static boolean controlFlag;

	/**
	 * Draws the value to the given XMP writer.
	 * @param writer the <code>XmpWriter</code> to draw to.
	 */
	public abstract void draw(XmpWriter writer);
}
