package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A group of page elements placed in an area of the page; the elements are drawn relative
 * to the top left corner of the area.
 */
public abstract class ContentArea extends Group {

	private float x;
	private float y;
	private float width;
	private float height;

	protected ContentArea(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	@Override
	public void draw(PageWriter writer) {
		// Contained elements are placed relative to the area, and the dimensions are reset
		// afterwards so later elements use the page's again.
		writer.setDimensionsShift(x, y, width, height);
		super.draw(writer);
		writer.resetDimensions();
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}
}
