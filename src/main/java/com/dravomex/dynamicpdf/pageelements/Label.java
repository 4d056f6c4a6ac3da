/*
 * Adds nothing to TextArea except constructors that fill in defaults and its own kind code.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.TextAlign;

/**
 * A page element that shows a text in an area: a text area without overflow.
 */
public class Label extends TextArea {

	/**
	 * Defaults to left alignment and black text.
	 */
	public Label(String text, float x, float y, float width, float height, Font font, float fontSize) {
		this(text, x, y, width, height, font, fontSize, TextAlign.LEFT, Grayscale.getBlack());
	}

	/**
	 * Only the color is defaulted, to black.
	 */
	public Label(String text, float x, float y, float width, float height, Font font, float fontSize,
			TextAlign align) {
		this(text, x, y, width, height, font, fontSize, align, Grayscale.getBlack());
	}

	public Label(String text, float x, float y, float width, float height, Font font, float fontSize,
			TextAlign align, Color textColor) {
		super(text, x, y, width, height, font, fontSize, align, textColor);
	}

	/**
	 * Overrides the inherited kind code with the label's own fixed value.
	 */
	@Override
	public byte getKind() {
		return 66;
	}
}
