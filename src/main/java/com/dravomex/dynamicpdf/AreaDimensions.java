package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.OperatorWriter;

/**
 * Represents the dimensions of an area that is drawn on: its edge and its
 * body (the edge less the margins), and the mapping from the area's
 * coordinates (origin top left, y going down) to PDF coordinates.
 */
public abstract class AreaDimensions
{
	private Dimensions edge;
	private Dimensions body;

	/**
	 * Creates an area without margins.
	 * @param edge The edge of the area.
	 */
	protected AreaDimensions(Dimensions edge)
	{
		// Edge and body are then one object, so a margin setter must split them first or it would
		// move the edge as well.
		this(edge, edge);
	}

	/**
	 * Creates an area with an edge and a body.
	 * @param edge The edge of the area.
	 * @param body The body of the area.
	 */
	protected AreaDimensions(Dimensions edge, Dimensions body)
	{
		this.edge = edge;
		this.body = body;
	}

	public Dimensions getEdge() { return edge; }
	public Dimensions getBody() { return body; }

	public float getWidth() { return edge.getWidth(); }
	public float getHeight() { return edge.getHeight(); }

	/**
	 * Margins are measured inward from the edge: an edge left of 0 and a body left of 36 give a
	 * left margin of 36.
	 */
	public float getLeftMargin() { return body.getLeft() - edge.getLeft(); }
	public float getTopMargin() { return body.getTop() - edge.getTop(); }
	public float getRightMargin() { return edge.getRight() - body.getRight(); }
	public float getBottomMargin() { return edge.getBottom() - body.getBottom(); }

	public void setLeftMargin(float margin) { separateBody(); body.setLeft(edge.getLeft() + margin); }
	public void setTopMargin(float margin) { separateBody(); body.setTop(edge.getTop() + margin); }
	public void setRightMargin(float margin) { separateBody(); body.setRight(edge.getRight() - margin); }
	public void setBottomMargin(float margin) { separateBody(); body.setBottom(edge.getBottom() - margin); }

	// The body is shared with the edge until a margin is set.
	private void separateBody()
	{
		// This copies only while the two are shared; after that, setting a margin changes only the
		// body and the other margins keep their values.
		if (body == edge)
			body = edge.cloneMe();
	}

	/**
	 * Gets the PDF x coordinate of an x in the area.
	 * @param x The x in the area.
	 * @return The PDF x.
	 */
	public float getPdfX(float x) { return body.getLeft() + x; }

	/**
	 * Gets the PDF y coordinate of a y in the area.
	 * @param y The y in the area.
	 * @return The PDF y.
	 */
	public float getPdfY(float y) { return body.getBottom() - y; }

	public float toPdfX(float x) { return getPdfX(x); }
	/**
	 * The area's y of 0 maps to the body's bottom value, which is the top in PDF space: a bottom
	 * of 792 and a y of 100 give 692.
	 */
	public float toPdfY(float y) { return getPdfY(y); }

	public float translateX(float x) { return getPdfX(x); }
	public float translateY(float y) { return getPdfY(y); }

	public float toRelativePdfX(AreaDimensions dimensions, float x, float y) { return toPdfX(x) - dimensions.getLeftMargin(); }
	/**
	 * Example: a height of 792, a top margin of 36 and a PDF y of 692 give 64.
	 */
	public float toRelativePdfY(AreaDimensions dimensions, float x, float y) { return dimensions.getHeight() - dimensions.getTopMargin() - toPdfY(y); }

	public float transformX(AreaDimensions dimensions, float x, float y) { return toRelativePdfX(dimensions, x, y); }
	public float transformY(AreaDimensions dimensions, float x, float y) { return toRelativePdfY(dimensions, x, y); }

	public float getOuterX(AreaDimensions dimensions, float x, float y) { return toRelativePdfX(dimensions, x, y); }
	public float getOuterY(AreaDimensions dimensions, float x, float y) { return toRelativePdfY(dimensions, x, y); }

	/**
	 * Both scales are always 1 in this class, so areas are never scaled unless a subclass
	 * overrides these.
	 */
	public float getScaleX() { return 1; }
	public float getScaleY() { return 1; }

	// Page coordinates of points and the scale of the area, as form fields and annotations use them.
	public float convertX(float x) { return toPdfX(x); }
	public float convertY(float y) { return toPdfY(y); }
	public float getPdfX2(float x) { return toPdfX(x); }
	public float getPdfY2(float y) { return toPdfY(y); }
	public float getPdfRight(float x) { return toPdfX(x); }
	public float getPdfBottom(float y) { return toPdfY(y); }
	public float flipY(float y) { return translateY(y); }
	public float getHorizontalScale() { return getScaleX(); }
	public float getVerticalScale() { return getScaleY(); }

	public float getRootWidth() { return getWidth(); }
	public float getRootHeight() { return getHeight(); }

	/**
	 * Gets the area this area is placed in, or null for an outermost area.
	 * @return The parent area.
	 */
	public AreaDimensions getParent() { return null; }
	public AreaDimensions getParentDimensions() { return getParent(); }
	/**
	 * An area is its own base.
	 */
	public AreaDimensions getBase() { return this; }

	// Operators written around the contents of the area (a transformation, a clip); none by default.
	public void beginArea(OperatorWriter writer) { }
	public void endArea(OperatorWriter writer) { }
	public void writeBegin(OperatorWriter writer) { }
	public void writeStart(OperatorWriter writer) { }
	public void writeEnd(OperatorWriter writer) { }
}
