package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A straight segment of a {@link Path}, from the end of the previous segment to a point.
 */
public class SubPath {

	private float x;
	private float y;

	public SubPath(float x, float y) {
		this.x = x;
		this.y = y;
	}

	void draw(PageWriter writer) {
		// Draws a line from the current point, so the path's move or an earlier segment must be
		// written first.
		writer.write_l_(x, y);
	}

	float getX() {
		return x;
	}

	float getY() {
		return y;
	}
}
