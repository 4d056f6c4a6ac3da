package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.GeneratorException;

/**
 * Represents object groups that have width and height properties but do not
 * support setting of X and Y coordinates. Such objects are placed at the
 * origin point.
 * 
 */
public class AreaGroup extends Group implements IArea, ICoordinate {

	private float width;

	private float height;

	private static String[] errorMessages = { decodeChars(toCharArray("")), decodeChars(toCharArray("")) };

	/**
	 * Constructs a new AreaGroup object.
	 * 
	 * @param width
	 *            The width.
	 * @param height
	 *            The height.
	 */
	public AreaGroup(float width, float height) {
		super();
		this.width = width;
		this.height = height;
	}

	private static String decodeChars(char[] array) {
		int len = array.length;
		for (int i = 0; len > i; ++i) {
			char x = array[i];
			int nextmask;
			switch ((i % 5)) {
			case 0:
				nextmask = 59;
				break;
			case 1:
				nextmask = 93;
				break;
			case 2:
				nextmask = 107;
				break;
			case 3:
				nextmask = 23;
				break;
			default:
				nextmask = 77;
				break;
			}
			x = (char) (x ^ nextmask);
			array[i] = x;
		}
		return new String(array).intern();
	}

	private static char[] toCharArray(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x4d;
		}
		return chars;
	}

	/**
	 * @return the height
	 */
	public float getHeight() {
		return this.height;
	}

	/**
	 * @return the width
	 */
	public float getWidth() {
		return this.width;
	}

	/**
	 * @return always 0
	 */
	public float getX() {
		return 0f;
	}

	/**
	 * @return always 0
	 */
	public float getY() {
		return 0f;
	}

	/**
	 * Sets the height.
	 * 
	 * @param height
	 *            The height.
	 */
	public void setHeight(float height) {
		this.height = height;
	}

	/**
	 * Sets the width.
	 * 
	 * @param width
	 *            The width.
	 */
	public void setWidth(float width) {
		this.width = width;
	}

	/**
	 * This method is not supported.
	 * 
	 * @param x
	 *            The x coordinate.
	 * @throws GeneratorException
	 *             AreaGroup does not support setting of the x coordinate.
	 */
	public void setX(float x) {
		throw new GeneratorException(AreaGroup.errorMessages[0]);
	}

	/**
	 * This method is not supported.
	 * 
	 * @param y
	 *            The y coordinate.
	 * @throws GeneratorException
	 *             AreaGroup does not support setting of the y coordinate.
	 */
	public void setY(float y) {
		throw new GeneratorException(AreaGroup.errorMessages[1]);
	}
}
