package com.dravomex.dynamicpdf.xmp;

/**
 * Base class of the XMP collections (arrays, alternative language lists, jobs).
 */
public abstract class XmpCollection extends XmpDataType {
}
