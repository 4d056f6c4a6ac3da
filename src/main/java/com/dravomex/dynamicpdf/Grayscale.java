package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

/**
 * Represents a gray color.
 */
public class Grayscale extends DeviceColor {
	private static String[] strings = new String[]{decode(toChars("")), decode(toChars(""))};
	private static Grayscale black;
	private static Grayscale lightGrey;
	private static Grayscale silver;
	private static Grayscale darkGray;
	private static Grayscale gray;
	private static Grayscale dimGray;
	private static Grayscale white;
	static {
		black = null;
		lightGrey = null;
		silver = null;
		darkGray = null;
		gray = null;
		dimGray = null;
		white = null;
	}

	private float grayLevel;

	public Grayscale(float grayLevel) {
		if(grayLevel < 0.0f || grayLevel > 1.0f) {
			throw new IllegalArgumentException(strings[1]);
		}
		this.grayLevel = grayLevel;
	}

	/**
	 * Creates a new gray color from a [0,255] value.
	 * @param grayLevel The color.
	 */
	public Grayscale(byte grayLevel) {
		int u8val = grayLevel < 0 ? (int)grayLevel + 256 : (int)grayLevel;
		this.grayLevel = u8val / 255.0f;
	}

	/**
	 * Creates a new gray color from an [0 255] value.
	 * @param grayLevel The color.
	 */
	public Grayscale(int grayLevel) {
		this((byte)grayLevel);
	}

	private static void initBlack() {
		if(null == black) {
			black = new Grayscale(0);
		}
	}

	private static void initLightGrey() {
		if(null == lightGrey) {
			lightGrey = new Grayscale(211);
		}
	}

	private static void initSilver() {
		if(null == silver) {
			silver = new Grayscale(192);
		}
	}

	private static void initDarkGray() {
		if(null == darkGray) {
			darkGray = new Grayscale(167);
		}
	}

	private static void initGray() {
		if(null == gray) {
			gray = new Grayscale(190);
		}
	}

	private static void initDimGray() {
		if(null == dimGray) {
			dimGray = new Grayscale(105);
		}
	}

	/**
	 * Returns the black gray color.
	 * @return A gray level of 0, black.
	 */
	public static Grayscale getBlack() {
		initBlack();
		return black;
	}

	/**
	 * Returns the dark gray color.
	 * @return A gray level of 167/255, dark gray.
	 */
	public static Grayscale getDarkGray() {
		initDarkGray();
		return darkGray;
	}

	/**
	 * Returns the dim gray color.
	 * @return A gray level of 105/255, dim gray.
	 */
	public static Grayscale getDimGray() {
		initDimGray();
		return dimGray;
	}

	/**
	 * Returns the gray color.
	 * @return A gray level of 190/255, gray.
	 */
	public static Grayscale getGray() {
		initGray();
		return gray;
	}

	/**
	 * Returns the light grey color.
	 * @return A gray level of 211/255, light gray.
	 */
	public static Grayscale getLightGrey() {
		initLightGrey();
		return lightGrey;
	}

	/**
	 * Returns the silver color.
	 * @return A gray level of 192/255, silver.
	 */
	public static Grayscale getSilver() {
		initSilver();
		return silver;
	}

	/**
	 * Returns the white gray color.
	 * @return A gray level of 1, white.
	 */
	public static Grayscale getWhite() {
		initWhite();
		return white;
	}

	private static void initWhite() {
		if(null == white) {
			white = new Grayscale(255);
		}
	}

	private static String decode(char[] cobf) {
		int clen = cobf.length;
		for(int i = 0;clen > i;i++) {
			char c = cobf[i];
			switch(i % 5) {
			case 0:
				cobf[i] = (char) (c ^ 89);
				break;
			case 1:
				cobf[i] = (char) (c ^ 91);
				break;
			case 2:
				cobf[i] = (char) (c ^ 64);
				break;
			case 3:
				cobf[i] = (char) (c ^ 39);
				break;
			default:
				cobf[i] = (char) (c ^ 106);
				break;
			}
		}
		return new String(cobf).intern();
	}

	private static char[] toChars(String str) {
		char[] cbuffer = str.toCharArray();
		if(1 == cbuffer.length) {
			cbuffer[0] ^= 106;
		}
		return cbuffer;
	}

	@Override
	public RgbColor asRgb() {
		return new RgbColor(grayLevel, grayLevel, grayLevel);
	}

	@Override
	public void drawArray(DocumentWriter document) {
		document.writeArrayOpen();
		document.writeNumberColor(grayLevel);
		document.writeArrayClose();
	}

	@Override
	public void drawFill(OperatorWriter contentStream) {
		contentStream.write_g_(this);
	}

	@Override
	public void drawStroke(OperatorWriter contentStream) {
		contentStream.write_G(this);
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof Grayscale)) {
			return false;
		}
		return getGrayLevel() == ((Grayscale)obj).getGrayLevel();
	}

	@Override
	public ColorSpace getColorSpace() {
		ColorSpace grayscale = ColorSpace.getDeviceGray();
		return grayscale;
	}

	@Override
	public int getComponents() {
		return 1;
	}

	/**
	 * Returns the gray intensity.
	 * @return The color value.
	 */
	public float getGrayLevel() {
		return grayLevel;
	}

	@Override
	public int hashCode() {
		Float A = new Float(grayLevel);
		return A.hashCode();
	}

	@Override
	public void toStringBuffer(StringBuffer builder) {
		appendFloat(builder, grayLevel);
		builder.append(strings[0]);
	}

}
