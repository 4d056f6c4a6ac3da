package com.dravomex.dynamicpdf;

/**
 * An RGB color given as a web hex string (RRGGBB).
 */
public class WebColor extends RgbColor
{
	/**
	 * Creates a color from a six digit hex string.
	 * @param hex The color, as RRGGBB.
	 */
	public WebColor(String hex)
	{
		// Only the first six characters are read; for example "FF8000" gives 255, 128, 0. A
		// shorter string or a non-hex digit throws.
		super(Integer.parseInt(hex.substring(0, 2), 16), Integer.parseInt(hex.substring(2, 4), 16),
			Integer.parseInt(hex.substring(4, 6), 16));
	}
}
