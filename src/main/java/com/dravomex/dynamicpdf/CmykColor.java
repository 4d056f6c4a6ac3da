package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

/**
 * Represents a CMYK color.
 */
public class CmykColor extends DeviceColor
{
	/**
	 * Each of these is created on the first call and the same instance is returned on every later
	 * call.
	 */
	private static CmykColor black;
	private static CmykColor cyan;
	private static CmykColor magenta;
	private static CmykColor yellow;

	private float cyanLevel;
	private float magentaLevel;
	private float yellowLevel;
	private float blackLevel;

	/**
	 * Creates a new CMYK color.
	 * @param cyan The cyan intensity, from 0 to 1.
	 * @param magenta The magenta intensity, from 0 to 1.
	 * @param yellow The yellow intensity, from 0 to 1.
	 * @param black The black intensity, from 0 to 1.
	 */
	public CmykColor(float cyan, float magenta, float yellow, float black)
	{
		this.cyanLevel = cyan;
		this.magentaLevel = magenta;
		this.yellowLevel = yellow;
		this.blackLevel = black;
	}

	/**
	 * Returns the cyan intensity.
	 * @return The cyan intensity.
	 */
	public float getC()
	{
		return cyanLevel;
	}

	/**
	 * Returns the magenta intensity.
	 * @return The magenta intensity.
	 */
	public float getM()
	{
		return magentaLevel;
	}

	/**
	 * Returns the yellow intensity.
	 * @return The yellow intensity.
	 */
	public float getY()
	{
		return yellowLevel;
	}

	/**
	 * Returns the black intensity.
	 * @return The black intensity.
	 */
	public float getK()
	{
		return blackLevel;
	}

	/**
	 * Returns the color black (0, 0, 0, 1).
	 * @return The color.
	 */
	public static CmykColor getBlack()
	{
		if (black == null)
			black = new CmykColor(0, 0, 0, 1);
		return black;
	}

	/**
	 * Returns the color cyan (1, 0, 0, 0).
	 * @return The color.
	 */
	public static CmykColor getCyan()
	{
		if (cyan == null)
			cyan = new CmykColor(1, 0, 0, 0);
		return cyan;
	}

	/**
	 * Returns the color magenta (0, 1, 0, 0).
	 * @return The color.
	 */
	public static CmykColor getMagenta()
	{
		if (magenta == null)
			magenta = new CmykColor(0, 1, 0, 0);
		return magenta;
	}

	/**
	 * Returns the color yellow (0, 0, 1, 0).
	 * @return The color.
	 */
	public static CmykColor getYellow()
	{
		if (yellow == null)
			yellow = new CmykColor(0, 0, 1, 0);
		return yellow;
	}

	@Override
	public RgbColor asRgb()
	{
		// Example: C 0, M 1, Y 0, K 0.5 give R 0.5, G 0, B 0.5.
		return new RgbColor((1 - cyanLevel) * (1 - blackLevel), (1 - magentaLevel) * (1 - blackLevel), (1 - yellowLevel) * (1 - blackLevel));
	}

	@Override
	public int getComponents()
	{
		// This is the count of numbers that drawArray writes.
		return 4;
	}

	@Override
	public ColorSpace getColorSpace()
	{
		return ColorSpace.getDeviceCmyk();
	}

	@Override
	public void drawArray(DocumentWriter writer)
	{
		writer.writeArrayOpen();
		writer.writeNumberColor(cyanLevel);
		writer.writeNumberColor(magentaLevel);
		writer.writeNumberColor(yellowLevel);
		writer.writeNumberColor(blackLevel);
		writer.writeArrayClose();
	}

	@Override
	public void drawFill(OperatorWriter writer)
	{
		writer.write_k_(this);
	}

	@Override
	public void drawStroke(OperatorWriter writer)
	{
		writer.write_K(this);
	}

	@Override
	public void toStringBuffer(StringBuffer buffer)
	{
		appendFloat(buffer, cyanLevel);
		buffer.append(' ');
		appendFloat(buffer, magentaLevel);
		buffer.append(' ');
		appendFloat(buffer, yellowLevel);
		buffer.append(' ');
		appendFloat(buffer, blackLevel);
		// The fill (nonstroking) operator is always written here, whatever the colour is used for.
		buffer.append(" k");
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof CmykColor))
			return false;
		CmykColor other = (CmykColor) obj;
		// Components are compared exactly, so values computed to nearly the same float are
		// unequal.
		return cyanLevel == other.cyanLevel && magentaLevel == other.magentaLevel
			&& yellowLevel == other.yellowLevel && blackLevel == other.blackLevel;
	}

	@Override
	public int hashCode()
	{
		// The multipliers are powers of 31 (961 = 31 × 31, 29791 = 31 × 961). Multiplication binds
		// before XOR.
		return Float.floatToIntBits(cyanLevel) ^ Float.floatToIntBits(magentaLevel) * 31
			^ Float.floatToIntBits(yellowLevel) * 961 ^ Float.floatToIntBits(blackLevel) * 29791;
	}
}
