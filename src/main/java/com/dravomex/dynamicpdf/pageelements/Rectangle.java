/*
 * Paints a rectangle from its position, width and height. RotatingPageElement calls drawRotated,
 * inside rotated coordinates when an angle is set, so any rotation is about the top left corner.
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
 * A rectangle, drawn with a border, a fill or both.
 */
public class Rectangle extends RotatingPageElement {

	private float width;
	private Color borderColor;
	private Color fillColor;
	private float borderWidth;
	private LineStyle borderStyle = LineStyle.getSolid();

	public Rectangle(float x, float y, float width, float height) {
		this(x, y, width, height, Grayscale.getBlack(), null, 1.0F);
	}

	public Rectangle(float x, float y, float width, float height, Color borderColor, Color fillColor,
			float borderWidth) {
		// The height and position live in the base class; only the width is kept here.
		super(x, y, height);
		this.width = width;
		this.borderColor = borderColor;
		this.fillColor = fillColor;
		this.borderWidth = borderWidth;
	}

	public Rectangle(float x, float y, float width, float height, Color borderColor, Color fillColor,
			float borderWidth, LineStyle borderStyle) {
		this(x, y, width, height, borderColor, fillColor, borderWidth);
		// The chained constructor leaves the solid style set by the field initializer, and this
		// constructor then overwrites it.
		this.borderStyle = borderStyle;
	}

	@Override
	public byte getKind() {
		return 49;
	}

	@Override
	protected void drawRotated(PageWriter writer) {
		// Same test as Path: a border needs a color, a positive width and a style other than none.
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
		writer.write_re(getX(), getY(), width, getHeight());
		// No close option is needed because the rectangle is already a closed shape, so the final
		// call depends only on stroke and fill.
		if (stroke && fill) {
			writer.write_B();
		} else if (fill) {
			writer.write_f();
		} else {
			writer.write_S();
		}
		if (writer.getDocument().getTag() != null) {
			Tag.end(writer);
		}
	}

	public float getWidth() {
		return width;
	}
}
