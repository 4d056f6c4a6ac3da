/*
 * Holds the state of one text run: its raw bytes, text, font name, width and spacing limits, style
 * flags and visibility. Decoders read its bytes or text and may replace its bytes.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;

class TextRunInfo {

	private byte[] data = null;
	private float width = 0;
	/**
	 * minWidth and maxSpacing start at Float.MIN_VALUE, the smallest positive float, not the most
	 * negative one, so an unset value still compares above zero.
	 */
	private float minWidth = Float.MIN_VALUE;
	private InheritableBoolean inheritable = InheritableBoolean.INHERIT;
	private String fontName = null;
	/**
	 * Runs start visible; the decoders decode visible runs from their bytes and the others from
	 * their text.
	 */
	private boolean visible = true;
	private String text = null;
	private float spacing = 0;
	private float maxSpacing = Float.MIN_VALUE;
	private boolean bold = false;
	private boolean italic = false;

	void setWidth(float aFloat) {
		width = aFloat;
	}

	public void setInheritable(InheritableBoolean aBoolean) {
		inheritable = aBoolean;
	}

	void setFontName(String aString) {
		fontName = aString;
	}

	void setVisible(boolean aBoolean) {
		visible = aBoolean;
	}

	void setData(byte[] byteArray) {
		this.data = byteArray;
	}

	byte[] getData() {
		return this.data;
	}

	/**
	 * Returns the same field as getMinWidth.
	 */
	float getMinWidthValue() {
		return minWidth;
	}

	void setMinWidth(float i) {
		this.minWidth = i;
	}

	void setText(String string) {
		text = string;
	}

	void setBold(boolean aBoolean) {
		bold = aBoolean;
	}

	float getMinWidth() {
		return this.minWidth;
	}

	void setMaxSpacing(float f) {
		this.maxSpacing = f;
	}

	void setItalic(boolean aBoolean) {
		italic = aBoolean;
	}

	float getMaxSpacing() {
		return this.maxSpacing;
	}

	void setSpacing(float value) {
		spacing = value;
	}

	public InheritableBoolean getInheritable() {
		return this.inheritable;
	}

	String getFontName() {
		return fontName;
	}

	float getSpacing() {
		return this.spacing;
	}

	boolean isVisible() {
		return this.visible;
	}

	String getText() {
		return text;
	}

	boolean isBold() {
		return bold;
	}

	boolean isItalic() {
		return this.italic;
	}
}
