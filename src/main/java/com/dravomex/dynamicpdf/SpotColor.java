/*
 * Represents a color as a tint of a spot-color ink; it is painted through the ink's own color
 * space and approximated for RGB by scaling the ink's CMYK alternate color.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;

public class SpotColor extends Color
{
	private float tint;
	private SpotColorInk ink;
	
	public SpotColor(float tint, SpotColorInk ink)
	{
		this.tint = tint;
		this.ink = ink;
	}
	
	@Override
	public RgbColor asRgb()
	{
		float r = 0;
		float g = 0;
		float b = 0;
		float factor = 0f;
		float c = ink.getAlternateColor().getC();
		float m = ink.getAlternateColor().getM();
		float y = ink.getAlternateColor().getY();
		float k = ink.getAlternateColor().getK();
		float tmpTint = tint;
		// Clamps the tint to the range 0 to 1 and uses it as the scale factor. Both branches for a
		// non-positive tint end with a factor of 0, and a tint above 1 gives 1. With tint 0.5 and
		// alternate (0.2, 0.4, 0, 1), the CMYK passed on is (0.1, 0.2, 0, 0.5).
		applyTint:
		{
			if(tmpTint <= 0)
			{
				// a non-positive tint leaves the factor at zero
				if(!Enums.alternateFlow)
					break applyTint;
				tmpTint = 0f;
			}
			factor = tmpTint >= 1 ? 1f : tmpTint;
		}
		r = factor * c;
		g = factor * m;
		b = factor * y;
		k = factor * k;
		return new CmykColor(r, g, b, k).asRgb();
	}
	
	@Override
	public void drawFill(PageWriter writer)
	{
		// The ink's color space is selected before the operator carrying this color is written.
		writer.setFillColorSpace(ink);
		writer.write_scn_(this);
	}
	
	@Override
	public void drawStroke(PageWriter writer)
	{
		writer.setStrokeColorSpace(ink);
		writer.write_SCN(this);
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if(!(obj instanceof SpotColor))
			return false;
		return tint == ((SpotColor)obj).tint && ink.getName().equals(((SpotColor)obj).ink.getName()) && ink.getAlternateColor().equals(((SpotColor)obj).ink.getAlternateColor());
	}
	
	@Override
	public ColorSpace getColorSpace()
	{
		return ink;
	}
	
	public float getTint()
	{
		return tint;
	}
	
	@Override
	public int hashCode()
	{
		return new Float(tint).hashCode() ^ ink.hashCode();
	}
}
