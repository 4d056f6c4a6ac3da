package com.dravomex.dynamicpdf;

/**
 * Represents a rectangle given by its left, top, right and bottom edges.
 * The bottom is the larger vertical value (bottom = top + height).
 */
public class Dimensions
{
	/**
	 * This is points per millimetre, about 2.835; A4's 210 mm becomes about 595.3 points.
	 */
	private static final float MM = 72f / 25.4f;

	private float left;
	private float top;
	private float right;
	private float bottom;

	/**
	 * Creates a rectangle from its edges.
	 * @param left The left edge.
	 * @param top The top edge.
	 * @param right The right edge.
	 * @param bottom The bottom edge.
	 */
	public Dimensions(float left, float top, float right, float bottom)
	{
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * Creates a rectangle of a width and height at the origin.
	 * @param width The width.
	 * @param height The height.
	 */
	public Dimensions(float width, float height)
	{
		// The origin is the top left, with the bottom as the larger value.
		this(0, 0, width, height);
	}

	/**
	 * Creates the rectangle inside another one, a margin away from each of its edges.
	 * @param outer The outer rectangle.
	 * @param margin The margin.
	 */
	public Dimensions(Dimensions outer, float margin)
	{
		// Each side moves in by the margin, so the width shrinks by twice the margin: 612 wide
		// with a margin of 36 gives 540. A margin above half the width gives a negative width.
		this(outer.left + margin, outer.top + margin, outer.right - margin, outer.bottom - margin);
	}

	/**
	 * Creates the rectangle of a page size in an orientation.
	 * @param pageSize The page size.
	 * @param pageOrientation The orientation.
	 */
	public Dimensions(PageSize pageSize, PageOrientation pageOrientation)
	{
		float[] size = getSize(pageSize);
		this.left = 0;
		this.top = 0;
		// Landscape swaps the portrait width and height.
		if (pageOrientation.getValue() == PageOrientation.VAR_LANDSCAPE)
		{
			this.right = size[1];
			this.bottom = size[0];
		}
		else
		{
			this.right = size[0];
			this.bottom = size[1];
		}
	}

	// Width and height in points (1/72 inch) of the page sizes, portrait.
	private static float[] getSize(PageSize pageSize)
	{
		switch (pageSize.getValue())
		{
		case PageSize.VAR_A3: return mm(297, 420);
		case PageSize.VAR_A4: return mm(210, 297);
		case PageSize.VAR_A5: return mm(148, 210);
		case PageSize.VAR_A6: return mm(105, 148);
		case PageSize.VAR_B3: return mm(353, 500);
		case PageSize.VAR_B4: return mm(250, 353);
		case PageSize.VAR_B5: return mm(176, 250);
		case PageSize.VAR_B5JIS: return mm(182, 257);
		case PageSize.VAR_DOUBLE_POSTCARD: return mm(200, 148);
		// The sizes written as plain arrays are already in points, not millimetres.
		case PageSize.VAR_ENVELOPE_10: return new float[] {297, 684};
		case PageSize.VAR_ENVELOPE_DL: return mm(110, 220);
		case PageSize.VAR_ENVELOPE_C5: return mm(162, 229);
		case PageSize.VAR_ENVELOPE_B5: return mm(176, 250);
		case PageSize.VAR_ENVELOPE_MONARCH: return new float[] {279, 540};
		case PageSize.VAR_EXECUTIVE: return new float[] {522, 756};
		case PageSize.VAR_LEGAL: return new float[] {612, 1008};
		case PageSize.VAR_FOLIO: return new float[] {612, 936};
		case PageSize.VAR_POSTCARD: return mm(100, 148);
		case PageSize.VAR_PRC16K: return mm(146, 215);
		case PageSize.VAR_PRC32K: return mm(97, 151);
		case PageSize.VAR_QUATRO: return mm(215, 275);
		case PageSize.VAR_STATEMENT: return new float[] {396, 612};
		case PageSize.VAR_TABLOID: return new float[] {792, 1224};
		// Any size that is not listed gets 612 by 792 points (8.5 by 11 inches).
		default: return new float[] {612, 792};
		}
	}

	private static float[] mm(float width, float height)
	{
		return new float[] {width * MM, height * MM};
	}

	/**
	 * Creates a copy of the rectangle.
	 * @return The copy.
	 */
	public Dimensions cloneMe()
	{
		return new Dimensions(left, top, right, bottom);
	}

	public float getLeft() { return left; }
	public float getTop() { return top; }
	public float getRight() { return right; }
	public float getBottom() { return bottom; }
	public float getWidth() { return right - left; }
	/**
	 * The height is positive because the bottom is the larger value.
	 */
	public float getHeight() { return bottom - top; }

	public void setLeft(float left) { this.left = left; }
	public void setTop(float top) { this.top = top; }
	public void setRight(float right) { this.right = right; }
	public void setBottom(float bottom) { this.bottom = bottom; }

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof Dimensions))
			return false;
		Dimensions other = (Dimensions) obj;
		return left == other.left && top == other.top && right == other.right && bottom == other.bottom;
	}

	@Override
	public int hashCode()
	{
		return Float.floatToIntBits(left) ^ Float.floatToIntBits(top) * 31
			^ Float.floatToIntBits(right) * 961 ^ Float.floatToIntBits(bottom) * 29791;
	}
}
