package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.OperatorWriter;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;

/**
 * Line style.
 */
public class LineStyle {

	private static LineStyle solid;
	private static LineStyle dots;
	private static LineStyle dashSmall;
	private static LineStyle dash;
	private static LineStyle dashLarge;
	private static LineStyle none;
	
	private static String[] labels;
	static{
		labels = new String[] {

				/*	STR_0	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_1	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_2	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_3	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_4	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_5	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_6	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_7	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_8	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_9	*/decode(toChars("")) //$NON-NLS-1$
				,/*	STR_10	*/decode(toChars("")) //$NON-NLS-1$
		};
	}

	private byte[] data;
	private static DecimalFormatSymbols symbols = new DecimalFormatSymbols();

	static {
		symbols.setDecimalSeparator('.');
	}

	/**
	 * Constructs and initializes a line style object.
	 * 
	 * @param style Pre-formatted style.
	 */
	protected LineStyle(String style) {
		
		String stringTemp;

		stringTemp = "" //$NON-NLS-1$
				+ style + labels[3];

		try {
			data = labels[4].length() == 0 ? stringTemp.getBytes() : stringTemp.getBytes(labels[4]);
		} catch (UnsupportedEncodingException e) {
			throw new GeneratorException(labels[2] + e);
		}
	}

	/**
	 * Constructs and initializes a line style object.
	 * 
	 * @param dashPattern Array describing the dash pattern to be used when
	 *            drawing lines.
	 */
	public LineStyle(float[] dashPattern) {
		this(dashPattern, 0);
	}

	/**
	 * Constructs and initializes a line style object.
	 * 
	 * @param dashPattern Array describing the dash pattern to be used when
	 *            drawing lines.
	 * @param phase Float specifying the offset in the line in which to start
	 *            the dash array.
	 */
	public LineStyle(float[] dashPattern, float phase) {

		DecimalFormat format;
		StringBuffer pattern;
		StringBuffer phaseStrBuffer;
		String patternString;
		String stringTemp;

		format = new DecimalFormat(labels[7], symbols);
		format.setDecimalSeparatorAlwaysShown(true);
		pattern = new StringBuffer();
		int i = 0;
		if (Enums.enabled || i < dashPattern.length) {
			do {
				pattern.append(format.format(dashPattern[i],
						new StringBuffer(), new FieldPosition(0)).toString()
						+ " "); //$NON-NLS-1$
				i++;
			} while (i < dashPattern.length);
		}
		patternString = pattern.toString();
		
		phaseStrBuffer = format.format(phase, new StringBuffer(), new FieldPosition(0));
		
		stringTemp = patternString
				+ labels[5]
				+ phaseStrBuffer.toString() + labels[6];

		try {
			data = labels[4].length() == 0 ? stringTemp.getBytes() : stringTemp.getBytes(labels[4]);
		} catch (UnsupportedEncodingException e) {
			throw new GeneratorException(labels[2] + e);
		}
	}

	/**
	 * Gets the dashed line style.
	 * 
	 * @return Dashed line style.
	 */
	public static LineStyle getDash() {
		if (dash == null) {
			dash = new LineStyle(labels[9]);
		}
		return dash;
	}

	/**
	 * Gets the large dashed line style.
	 * 
	 * @return Dashed line style.
	 */
	public static LineStyle getDashLarge() {
		if (dashLarge == null) {
			dashLarge = new LineStyle(labels[0]);
		}
		return dashLarge;
	}

	/**
	 * Gets the small dashed line style.
	 * 
	 * @return Dashed line style.
	 */
	public static LineStyle getDashSmall() {
		if (dashSmall == null) {
			dashSmall = new LineStyle(labels[8]);
		}
		return dashSmall;
	}

	/**
	 * Gets the dotted line style.
	 * 
	 * @return Dotted line style.
	 */
	public static LineStyle getDots() {
		if (dots == null) {
			dots = new LineStyle(labels[1]);
		}
		return dots;
	}

	/**
	 * Gets the none line style.
	 * 
	 * @return None line style.
	 */
	public static LineStyle getNone() {
		if (none == null) {
			none = new LineStyle(labels[10]);
		}
		return none;
	}

	/**
	 * Gets the solid line style.
	 * 
	 * @return Solid line style.
	 */
	public static LineStyle getSolid() {
		if (solid == null) {
			solid = new LineStyle(""); //$NON-NLS-1$
		}
		return solid;
	}

	// Converts the string to characters; a single character gets an extra XOR.
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 62;
		}

		return chars;
	}

	// XOR-decodes the characters with a five-value key and interns the result.
	private static String decode(char[] chars) {
		for (int i = 0, length = chars.length; length > i; i++) {
			chars[i] ^= (char) (((i % 5) == 0 ? 108
					: ((i % 5) == 1 ? 10
							: ((i % 5) == 2 ? 110
									: ((i % 5) == 3 ? 78 : 62)))));
		}

		return new String(chars).intern();
	}

	/**
	 * Gets the border style attribute for this line style.
	 * 
	 * @return Border style attribute.
	 */
	public BorderStyleAttribute getBorderStyle() {
		return (solid != null && solid == this)?BorderStyleAttribute.SOLID:
			(dots != null && dots == this)?BorderStyleAttribute.DOTTED:
			(dashSmall != null && dashSmall == this)?BorderStyleAttribute.DASHED:
			(dash != null && dash == this)?BorderStyleAttribute.DASHED:
			(dashLarge != null && dashLarge == this)?BorderStyleAttribute.DASHED:
			(none != null && none == this)?BorderStyleAttribute.NONE:BorderStyleAttribute.SOLID;
	}

	/**
	 * Draws the line style.
	 * 
	 * @param writer Operator writer.
	 */
	public void draw(OperatorWriter writer) {
		writer.write(data);
	}
}
