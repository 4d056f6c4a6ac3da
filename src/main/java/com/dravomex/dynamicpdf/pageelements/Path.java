/*
 * Draws a polyline from a start point through each sub path point, painted once by stroke, fill or
 * both. draw decides what to paint from the line settings and fill color, wraps the painting in a
 * figure tag when the document is tagged, and ends the path with a call chosen by stroke, fill and
 * closePath.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A path that starts at a point and goes on through its sub paths; it is stroked, and
 * filled when a fill color is set.
 */
public class Path extends TaggablePageElement {

	private float x;
	private float y;
	private Color lineColor;
	private Color fillColor;
	private float lineWidth;
	private LineStyle lineStyle = LineStyle.getSolid();
	private boolean closePath;
	private SubPathList subPaths = new SubPathList();

	public Path(float x, float y) {
		this(x, y, Grayscale.getBlack(), null, 1.0F, LineStyle.getSolid(), false);
	}

	public Path(float x, float y, Color lineColor, Color fillColor, float lineWidth, LineStyle lineStyle,
			boolean closePath) {
		this.x = x;
		this.y = y;
		this.lineColor = lineColor;
		this.fillColor = fillColor;
		this.lineWidth = lineWidth;
		this.lineStyle = lineStyle;
		this.closePath = closePath;
	}

	@Override
	public byte getKind() {
		return 50;
	}

	@Override
	public void draw(PageWriter writer) {
		super.draw(writer);
		// Stroking needs a color, a positive width and a style other than none, so a zero width
		// with a fill color gives a filled path with no outline.
		boolean stroke = lineColor != null && lineWidth > 0.0F && lineStyle != LineStyle.getNone();
		boolean fill = fillColor != null;
		// When there is nothing to paint, no graphics mode, tag or path is written.
		if (!stroke && !fill) {
			return;
		}
		writer.setGraphicsMode();
		if (writer.getDocument().getTag() != null) {
			// A path without a tag gets a figure tag the first time it is drawn in a tagged
			// document, and later draws reuse that tag.
			if (getTag() == null) {
				setTag(new StructureElement(TagType.getFigure(), true));
				((StructureElement) getTag()).setOrder(getTagOrder());
			}
			getTag().applyToElement(writer, this);
		}
		if (stroke) {
			writer.setLineWidth(lineWidth);
			writer.setStrokeColor(lineColor);
			writer.setLineStyle(lineStyle);
		}
		if (fill) {
			writer.setFillColor(fillColor);
		}
		writer.write_m_(x, y);
		subPaths.drawPaths(writer);
		// closePath only matters when stroking; a fill-only path ends with write_f either way.
		if (stroke && fill) {
			if (closePath) {
				writer.write_b_();
			} else {
				writer.write_B();
			}
		} else if (fill) {
			writer.write_f();
		} else if (closePath) {
			writer.write_s_();
		} else {
			writer.write_S();
		}
		if (writer.getDocument().getTag() != null) {
			Tag.end(writer);
		}
	}

	/**
	 * Gets the bounds of the path on the page (left, bottom, right, top in PDF coordinates),
	 * starting from the given point.
	 */
	public float[] getBounds(PageWriter writer, float startX, float startY) {
		// Example: a start of (10, 20) with one sub path at (110, 70), a left margin of 36, a
		// height of 792 and a top margin of 36 gives a top of 756 and bounds of 46, 686, 146, 736.
		float minX = startX;
		float maxX = startX;
		float minY = startY;
		float maxY = startY;
		for (int i = 0; i < subPaths.size(); i++) {
			SubPath subPath = subPaths.getSubPath(i);
			minX = Math.min(minX, subPath.getX());
			maxX = Math.max(maxX, subPath.getX());
			minY = Math.min(minY, subPath.getY());
			maxY = Math.max(maxY, subPath.getY());
		}
		AreaDimensions dimensions = writer.getDimensions();
		float top = dimensions.getHeight() - dimensions.getTopMargin();
		return new float[] {dimensions.getLeftMargin() + minX, top - maxY, dimensions.getLeftMargin() + maxX, top - minY};
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public SubPathList getSubPaths() {
		return subPaths;
	}
}
