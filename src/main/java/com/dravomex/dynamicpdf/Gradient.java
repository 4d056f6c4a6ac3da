package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents an axial gradient between two colors of one color space,
 * painted as a shading pattern.
 */
public abstract class Gradient extends Color
{
	/**
	 * These are key names written by getResource. Each array goes to writeName as it stands.
	 */
	private static final byte[] patternTypeKey = new byte[] {80, 97, 116, 116, 101, 114, 110, 84, 121, 112, 101};
	private static final byte[] shadingKey = new byte[] {83, 104, 97, 100, 105, 110, 103};
	private static final byte[] shadingTypeKey = new byte[] {83, 104, 97, 100, 105, 110, 103, 84, 121, 112, 101};
	private static final byte[] colorSpaceKey = new byte[] {67, 111, 108, 111, 114, 83, 112, 97, 99, 101};
	private static final byte[] coordsKey = new byte[] {67, 111, 111, 114, 100, 115};
	private static final byte[] functionKey = new byte[] {70, 117, 110, 99, 116, 105, 111, 110};
	private static final byte[] functionTypeKey = new byte[] {70, 117, 110, 99, 116, 105, 111, 110, 84, 121, 112, 101};
	private static final byte[] domainKey = new byte[] {68, 111, 109, 97, 105, 110};
	private static final byte[] c0Key = new byte[] {67, 48};
	private static final byte[] c1Key = new byte[] {67, 49};
	private static final byte[] extendKey = new byte[] {69, 120, 116, 101, 110, 100};

	/**
	 * Points are in PDF coordinates and can change after construction through setPoints.
	 */
	private float x1;
	private float y1;
	private float x2;
	private float y2;
	private DeviceColor color1;
	private DeviceColor color2;

	/**
	 * Creates a gradient from one point to another.
	 * @param x1 The x of the start point.
	 * @param y1 The y of the start point.
	 * @param x2 The x of the end point.
	 * @param y2 The y of the end point.
	 * @param color1 The start color.
	 * @param color2 The end color.
	 */
	protected Gradient(float x1, float y1, float x2, float y2, DeviceColor color1, DeviceColor color2)
	{
		setPoints(x1, y1, x2, y2);
		this.color1 = color1;
		this.color2 = color2;
	}

	public DeviceColor getColor1() { return color1; }
	public DeviceColor getColor2() { return color2; }

	/**
	 * Gets the vector of the gradient, whose points are set when the area it fills is known.
	 * @return The gradient.
	 */
	public Gradient getVector()
	{
		// Returns this, so the points are whatever setPoints last stored.
		return this;
	}

	/**
	 * Sets the start and end points of the gradient, in PDF coordinates.
	 */
	public void setPoints(float x1, float y1, float x2, float y2)
	{
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	/**
	 * Prepares the gradient before it is painted; nothing to prepare by default.
	 */
	public void prepare()
	{
	}

	@Override
	public ColorSpace getColorSpace()
	{
		return ColorSpace.getPattern();
	}

	@Override
	public void drawFill(PageWriter writer)
	{
		// The pattern space must be set before scn, because the current fill space decides how the
		// operand is read.
		writer.setFillColorSpace(ColorSpace.getPattern());
		writer.write_scn_(this);
	}

	@Override
	public void drawStroke(PageWriter writer)
	{
		// Stroking follows the same order: the space first, then SCN.
		writer.setStrokeColorSpace(ColorSpace.getPattern());
		writer.write_SCN(this);
	}

	/**
	 * Gets the shading pattern resource that paints the gradient as it is now.
	 * @param writer The PageWriter of the page.
	 * @return The pattern resource.
	 */
	public Resource getResource(PageWriter writer)
	{
		// The points are copied now, so a later setPoints leaves this resource unchanged. The
		// colors are read only when draw runs.
		final float[] coords = new float[] {x1, y1, x2, y2};
		return new Resource()
		{
			@Override
			public void draw(DocumentWriter w)
			{
				w.writeBeginObject();
				w.writeDictionaryOpen();
				w.writeName(patternTypeKey);
				w.writeNumber(2);
				w.writeName(shadingKey);
				w.writeDictionaryOpen();
				w.writeName(shadingTypeKey);
				w.writeNumber(2);
				w.writeName(colorSpaceKey);
				// Both color arrays are written under color1's space, so color2 must share that
				// space and its component count.
				color1.getColorSpace().drawColorSpace(w);
				w.writeName(coordsKey);
				w.writeArrayOpen();
				for (int i = 0; i < coords.length; i++)
					w.writeNumber(coords[i]);
				w.writeArrayClose();
				w.writeName(functionKey);
				w.writeDictionaryOpen();
				w.writeName(functionTypeKey);
				w.writeNumber(2);
				w.writeName(domainKey);
				w.writeArrayOpen();
				// The function's domain runs from 0 to 1, from the C0 array to the C1 array.
				w.writeNumber0();
				w.writeNumber1();
				w.writeArrayClose();
				w.writeName(c0Key);
				color1.drawArray(w);
				w.writeName(c1Key);
				color2.drawArray(w);
				w.writeName((byte) 78);
				w.writeNumber1();
				w.writeDictionaryClose();
				w.writeName(extendKey);
				w.writeArrayOpen();
				// Extending both ends keeps color1 before the start point and color2 past the end
				// point.
				w.writeBoolean(true);
				w.writeBoolean(true);
				w.writeArrayClose();
				w.writeDictionaryClose();
				w.writeDictionaryClose();
				w.writeEndObject();
			}
		};
	}

	@Override
	public boolean equals(Object obj)
	{
		// Equality is by identity. Two gradients with the same points and colors stay distinct,
		// and the hash does not shift when setPoints changes them.
		return this == obj;
	}

	@Override
	public int hashCode()
	{
		return System.identityHashCode(this);
	}
}
