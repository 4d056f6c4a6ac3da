package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.PageDimensions;

/**
 * The boundaries (media, crop, bleed, trim and art boxes) of an imported page, inherited from the
 * page tree and then read from the page itself.
 */
class FloatHolder
{
	private RectangleArray mediaBox;
	private RectangleArray cropBox;
	private RectangleArray bleedBox;
	private RectangleArray trimBox;
	private RectangleArray artBox;
	private RectangleArray boundingBox;

	FloatHolder()
	{
	}

	/**
	 * Gets a copy, so that a page changes none of the values it inherits.
	 * @return the copy.
	 */
	FloatHolder copy()
	{
		// The copy shares the box objects. Setting a box on either holder leaves the other
		// holder's box as it was.
		FloatHolder copy = new FloatHolder();
		copy.mediaBox = mediaBox;
		copy.cropBox = cropBox;
		copy.bleedBox = bleedBox;
		copy.trimBox = trimBox;
		copy.artBox = artBox;
		copy.boundingBox = boundingBox;
		return copy;
	}

	void setMediaBox(RectangleArray value)
	{
		mediaBox = value;
	}

	void setCropBox(RectangleArray value)
	{
		cropBox = value;
	}

	void setBleedBox(RectangleArray value)
	{
		bleedBox = value;
	}

	void setTrimBox(RectangleArray value)
	{
		trimBox = value;
	}

	void setArtBox(RectangleArray value)
	{
		artBox = value;
	}

	void setBoundingBox(RectangleArray value)
	{
		boundingBox = value;
	}

	/**
	 * Applies the defaults of the PDF specification: the crop box is the media box unless given,
	 * the bleed, trim and art boxes are the crop box unless given.
	 */
	void applyDefaults()
	{
		// The crop box is settled first because the other three default to it. With no media box,
		// all of them stay null.
		if (cropBox == null)
			cropBox = mediaBox;
		if (bleedBox == null)
			bleedBox = cropBox;
		if (trimBox == null)
			trimBox = cropBox;
		if (artBox == null)
			artBox = cropBox;
	}

	private static Dimensions toDimensions(RectangleArray box)
	{
		// a letter page when the page has no media box
		if (box == null)
			return new Dimensions(0, 0, 612, 792);
		return new Dimensions(box.getMinX().getFloat(), box.getMinY().getFloat(),
				box.getMaxX().getFloat(), box.getMaxY().getFloat());
	}

	/**
	 * Gets one of the boundaries in PDF units: left and right are the x values, top and bottom the
	 * lower and upper y values.
	 * @param boundary the boundary.
	 * @return the rectangle.
	 */
	Dimensions getBoundary(PdfPageBoundaries boundary)
	{
		switch (boundary.getValue())
		{
		case PdfPageBoundaries.VAR_MEDIA_BOX:
			return toDimensions(mediaBox);
		case PdfPageBoundaries.VAR_BLEED_BOX:
			// The fallbacks repeat those of applyDefaults, so the result is the same whether or
			// not it has run.
			return toDimensions(bleedBox != null ? bleedBox : cropBox != null ? cropBox : mediaBox);
		case PdfPageBoundaries.VAR_TRIM_BOX:
			return toDimensions(trimBox != null ? trimBox : cropBox != null ? cropBox : mediaBox);
		case PdfPageBoundaries.VAR_ART_BOX:
			return toDimensions(artBox != null ? artBox : cropBox != null ? cropBox : mediaBox);
		default:
			return toDimensions(cropBox != null ? cropBox : mediaBox);
		}
	}

	/**
	 * Gets the dimensions of a page that shows the imported page: it reaches from the origin of
	 * the page's coordinates to the upper right corner of its media box, so that the imported
	 * content keeps its place.
	 * @return the page dimensions.
	 */
	PageDimensions getDimensions()
	{
		Dimensions media = toDimensions(mediaBox);
		// getBottom is the upper y of the media box. A media box of [36 36 648 828] gives a page
		// of [0 0 648 828].
		Dimensions edge = new Dimensions(0, 0, media.getRight(), media.getBottom());
		// This compares identity: a crop box that is the media box object, as applyDefaults leaves
		// it, sets no crop. A separate box with the same values is still passed as a crop.
		if (cropBox == null || cropBox == mediaBox)
			return new PageDimensions(edge, 0);
		return new PageDimensions(edge, toDimensions(cropBox));
	}

	PageDimensions getPageDimensions()
	{
		return getDimensions();
	}
}
