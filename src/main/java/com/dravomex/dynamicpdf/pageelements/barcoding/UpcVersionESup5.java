package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

public class UpcVersionESup5 extends UpcVersionE {
	private static String message = decodeString(toXorChars(""));
	private String supplementalValue;

	/**
	 * Constructs an UpcVersionESup5 object with an X dimension of 1.
	 * 
	 * @param value
	 *            The base (UPC-E) and supplemental value. The last five
	 *            characters are considered the supplemental value.
	 * @param x
	 *            The left-most x coordinate.
	 * @param y
	 *            The top-most y coordinate.
	 */
	public UpcVersionESup5(String value, float x, float y) {
		this(value, x, y, 1.0F);
	}

	/**
	 * Constructs an UpcVersionESup5 object with the specified X dimension.
	 * 
	 * @param value
	 *            The base (UPC-E) and supplemental value. The value must always
	 *            end in 5 characters. Characters 1 through (Length - 5) are
	 *            considered the base value, and the last five characters are
	 *            considered the supplemental value.
	 * @param x
	 *            The left-most x coordinate.
	 * @param y
	 *            The top-most y coordinate.
	 * @param xDimension
	 *            The X dimension.
	 */
	public UpcVersionESup5(String value, float x, float y, float xDimension) {
		this(value.substring(0, value.length() - 5), value.substring(value
				.length() - 5), x, y, xDimension);
	}

	/**
	 * Constructs an UpcVersionESup5 object with an X dimension of 1.
	 * 
	 * @param value
	 *            The base (UPC-E) value.
	 * @param supplementalValue
	 *            The supplemental value.
	 * @param x
	 *            The left-most x coordinate.
	 * @param y
	 *            The top-most y coordinate.
	 */
	public UpcVersionESup5(String value, String supplementalValue, float x,
			float y) {
		this(value, supplementalValue, x, y, 1.0F);
	}

	/**
	 * Constructs an UpcVersionESup5 object with the specified X dimension.
	 * 
	 * @param value
	 *            The base (UPC-E) value.
	 * @param supplementalValue
	 *            The supplemental value.
	 * @param x
	 *            The left-most x coordinate.
	 * @param y
	 *            The top-most y coordinate.
	 * @param xDimension
	 *            The X dimension.
	 */
	public UpcVersionESup5(String value, String supplementalValue, float x,
			float y, float xDimension) {
		super(value, x, y, xDimension);
		this.supplementalValue = supplementalValue;
	}
	
	private static String decodeString(char[] chars) {
		int count = chars.length;
		for (int i = 0; count > i; i++) {
			int k = 0;
			switch (i % 5) {
			case 0: k = 88; break;
			case 1: k = 49; break;
			case 2: k = 47; break;
			case 3: k = 100; break;
			default: k = 75; break;
			}
			chars[i] = (char) (k ^ chars[i]);
		}
		return new String(chars).intern();
	}
	
	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ (char) 75);
		}
		return chars;
	}
	
	@Override
	protected void drawBarCode(PageWriter writer) {
		if (supplementalValue.length() != 5) {
			throw new InvalidValueBarCodeException(message);
		}
		char[] chars = supplementalValue.toCharArray();
		super.drawBarCode(writer);
		super.drawAddOnBars(writer, chars, getX() + (getXDimension() * 70F));
		super.drawAddOnText(writer, chars, getX() + (getXDimension() * 82F));
	}

	/**
	 * Gets the supplemental value.
	 * 
	 * @return The supplemental value.
	 */
	public String getSupplementalValue() {
		return supplementalValue;
	}

	/**
	 * Gets the width of the bar code image.
	 * 
	 * @return The width of the bar code image.
	 */
	@Override
	public float getSymbolWidth() {
		return getXDimension() * 117.0F;
	}

	/**
	 * Sets the supplemental value.
	 * 
	 * @param supplementalValue
	 *            The supplemental value.
	 */
	public void setSupplementalValue(String supplementalValue) {
		this.supplementalValue = supplementalValue;
	}
}
