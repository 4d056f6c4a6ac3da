package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A color space given by its name alone (DeviceGray, DeviceRGB, DeviceCMYK, Pattern).
 */
class RawColorSpace extends ColorSpace
{
	private byte[] name;

	RawColorSpace(byte[] name)
	{
		// The array is stored as passed and written unchanged by both draw methods, to document
		// objects and page content alike.
		this.name = name;
	}

	@Override
	public void drawColorSpace(DocumentWriter writer)
	{
		writer.writeName(name);
	}

	@Override
	public void drawName(PageWriter writer)
	{
		writer.writeName(name);
	}
}
