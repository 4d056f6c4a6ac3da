/*
 * Draws an ellipse around a centre point as a closed path of four cubic Bezier curves, stroked,
 * filled or both. draw picks the painting mode from the border and fill settings and sets the
 * graphics state. When the document is tagged, it wraps the path in a figure structure element
 * that it creates once and then keeps.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A circle or an ellipse around a centre point, drawn with a border, a fill or both.
 */
public class Circle extends TaggablePageElement {

	// Distance of the Bezier control points from the ends of a quarter ellipse, per unit radius.
	private static final float KAPPA = 0.5522848F;

	private float x;
	private float y;
	private float radiusX;
	private float radiusY;
	private Color borderColor;
	private Color fillColor;
	private float borderWidth;
	private LineStyle borderStyle = LineStyle.getSolid();

	public Circle(float x, float y, float radiusX, float radiusY) {
		// Default appearance: a black border of width 1 and no fill.
		this(x, y, radiusX, radiusY, Grayscale.getBlack(), null, 1.0F);
	}

	public Circle(float x, float y, float radiusX, float radiusY, Color borderColor, Color fillColor,
			float borderWidth) {
		this.x = x;
		this.y = y;
		this.radiusX = radiusX;
		this.radiusY = radiusY;
		this.borderColor = borderColor;
		this.fillColor = fillColor;
		this.borderWidth = borderWidth;
	}

	public Circle(float x, float y, float radiusX, float radiusY, Color borderColor, Color fillColor,
			float borderWidth, LineStyle borderStyle) {
		this(x, y, radiusX, radiusY, borderColor, fillColor, borderWidth);
		this.borderStyle = borderStyle;
	}

	@Override
	public byte getKind() {
		return 56;
	}

	@Override
	public void draw(PageWriter writer) {
		super.draw(writer);
		// A border needs a color, a positive width and a style other than none; a fill needs only
		// a color. With neither, the method returns before any graphics state or tag is written.
		boolean stroke = borderColor != null && borderWidth > 0.0F && borderStyle != LineStyle.getNone();
		boolean fill = fillColor != null;
		if (!stroke && !fill) {
			return;
		}
		writer.setGraphicsMode();
		if (writer.getDocument().getTag() != null) {
			if (getTag() == null) {
				setTag(new StructureElement(TagType.getFigure(), true));
				((StructureElement) getTag()).setOrder(getTagOrder());
			}
			getTag().applyToElement(writer, this);
		}
		if (stroke) {
			writer.setLineWidth(borderWidth);
			writer.setStrokeColor(borderColor);
			writer.setLineStyle(borderStyle);
		}
		if (fill) {
			writer.setFillColor(fillColor);
		}
		// With radiusX 10, kx is about 5.52, so each curve's control points sit 5.52 units from
		// its end points along the tangents.
		float kx = KAPPA * radiusX;
		float ky = KAPPA * radiusY;
		// The path starts at the rightmost point and passes through the top, left and bottom
		// points in turn, each curve ending where the next begins.
		writer.write_m_(x + radiusX, y);
		writer.write_c(x + radiusX, y + ky, x + kx, y + radiusY, x, y + radiusY);
		writer.write_c(x - kx, y + radiusY, x - radiusX, y + ky, x - radiusX, y);
		writer.write_c(x - radiusX, y - ky, x - kx, y - radiusY, x, y - radiusY);
		writer.write_c(x + kx, y - radiusY, x + radiusX, y - ky, x + radiusX, y);
		// The three branches pick the painting call for fill and stroke together, fill only, or
		// stroke only.
		if (stroke && fill) {
			writer.write_b_();
		} else if (fill) {
			writer.write_f();
		} else {
			writer.write_s_();
		}
		// Ends the tagging started above, under the same condition.
		if (writer.getDocument().getTag() != null) {
			Tag.end(writer);
		}
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getRadiusX() {
		return radiusX;
	}

	public float getRadiusY() {
		return radiusY;
	}
}
