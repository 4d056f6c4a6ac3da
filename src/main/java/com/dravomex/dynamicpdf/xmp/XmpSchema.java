package com.dravomex.dynamicpdf.xmp;

/**
 * Base class of the XMP schemas that can be added to a document's XMP metadata.
 */
public abstract class XmpSchema {

	/**
	 * Draws the schema to the given XMP writer.
	 * @param writer the <code>XmpWriter</code> to draw to.
	 */
	protected abstract void draw(XmpWriter writer);

	/**
	 * Gets whether the schema is a PDF/A identification schema.
	 * @return true for a PDF/A schema.
	 */
	public boolean isPdfA() {
		// This defaults to false, and only an overriding subclass reports true.
		return false;
	}

	/**
	 * Gets whether the schema is defined outside the library (a user's own subclass).
	 * @return true for a user-defined schema.
	 */
	public boolean isUserDefined() {
		// Packages are compared by identity. A class in XmpSchema's own package counts as built
		// in, and any other package, sub-packages included, counts as user-defined.
		return getClass().getPackage() != XmpSchema.class.getPackage();
	}
}
