/*
 * Group that draws its children under a graphics state setting stroke alpha, fill alpha and blend
 * mode. draw saves the graphics state and applies a TransparencyResource built from this group. It
 * then draws the children and restores the state, so the settings end with the group. The static
 * byte arrays are name fragments that package code reads through the getters. The constructors set
 * required license level 1.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

public class TransparencyGroup extends Group {

	private static byte[] fillAlphaName = new byte[]{'c', 'a'};
	private static byte[] strokeAlphaName = new byte[]{'C', 'A'};
	private static byte[] emptyBytesFirst = new byte[]{69, 120, 116, 71, 83, 116, 97, 116, 101};
	private static byte[] blendModeName = new byte[]{'B', 'M'};
	private static byte[] emptyBytesSecond = new byte[]{65, 73, 83};

	private BlendMode blendMode = BlendMode.NORMAL;
	private float strokeAlpha;
	private float fillAlpha;

	/**
	 * One alpha is used for both stroke and fill; the setters can change each one later.
	 */
	public TransparencyGroup(final float alpha) {
		this(alpha, BlendMode.NORMAL);
	}

	public TransparencyGroup(final float alpha, BlendMode blendMode) {
		this.strokeAlpha = alpha;
		this.fillAlpha = alpha;
		this.blendMode = blendMode;
		super.setRequiredLicenseLevel(1);
	}

	static byte[] getEmptyBytesFirst() {
		return emptyBytesFirst;
	}

	static byte[] getFillAlphaName() {
		return fillAlphaName;
	}

	static byte[] getStrokeAlphaName() {
		return strokeAlphaName;
	}

	static byte[] getBlendModeName() {
		return blendModeName;
	}

	static byte[] getEmptyBytesSecond() {
		return emptyBytesSecond;
	}

	/**
	 * Save, apply, draw, restore: the restore must follow the children so later content is drawn
	 * without this transparency.
	 */
	public void draw(final PageWriter writer) {
		writer.write_q_(true);
		writer.write_gs(new TransparencyResource(this, strokeAlpha, fillAlpha, blendMode));
		super.draw(writer);
		writer.write_Q(true);
	}

	public BlendMode getBlendMode() {
		return blendMode;
	}

	public float getFillAlpha() {
		return fillAlpha;
	}

	public float getStrokeAlpha() {
		return strokeAlpha;
	}

	public void setBlendMode(BlendMode blendMode) {
		this.blendMode = blendMode;
	}

	public void setFillAlpha(final float alpha) {
		fillAlpha = alpha;
	}

	public void setStrokeAlpha(final float alpha) {
		strokeAlpha = alpha;
	}
}
