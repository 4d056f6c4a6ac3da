package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A class that represents a line.
 */
public class Line extends TaggablePageElement implements Expander {

	private static final float DEFAULT_WIDTH = 1;
	private static String errorMessage = decode(toMaskedChars(
			""));
	private static Color DEFAULT_COLOR = Grayscale.getBlack();
	private static LineStyle DEFAULT_STYLE = LineStyle.getSolid();

	private float x1, y1, x2, y2;
	private float width;
	private Color color;
	private LineStyle style;
	private LineCap cap = LineCap.BUTT;

	// /constructors
	/**
	 * Creates a <code>Line</code> instance by specifying the start point and
	 * the end point.
	 * 
	 * @param x1
	 *            The x coordinate of the start point of the line.
	 * @param y1
	 *            The y coordinate of the start point of the line.
	 * @param x2
	 *            The x coordinate of the endpoint of the line.
	 * @param y2
	 *            The y coordinate of the endpoint of the line.
	 */
	public Line(float x1, float y1, float x2, float y2) {
		this(x1, y1, x2, y2, DEFAULT_WIDTH, DEFAULT_COLOR, DEFAULT_STYLE);
	}

	/**
	 * Creates a <code>Line</code> instance by specifying the start point, the
	 * end point, and the width of the line.
	 * 
	 * @param x1
	 *            The x coordinate of the start point of the line.
	 * @param y1
	 *            The y coordinate of the start point of the line.
	 * @param x2
	 *            The x coordinate of the endpoint of the line.
	 * @param y2
	 *            The y coordinate of the endpoint of the line.
	 * @param width
	 *            The width of the line.
	 */
	public Line(float x1, float y1, float x2, float y2, float width) {
		this(x1, y1, x2, y2, width, DEFAULT_COLOR, DEFAULT_STYLE);
	}

	/**
	 * Creates a <code>Line</code> instance by specifying the start point, the
	 * end point, the width, and the color of the line.
	 * 
	 * @param x1
	 *            The x coordinate of the start point of the line.
	 * @param y1
	 *            The y coordinate of the start point of the line.
	 * @param x2
	 *            The x coordinate of the endpoint of the line.
	 * @param y2
	 *            The y coordinate of the endpoint of the line.
	 * @param width
	 *            The width of the line.
	 * @param color
	 *            A <code>Color</code> that specifies the color of the line.
	 */
	public Line(float x1, float y1, float x2, float y2, float width, Color color) {
		this(x1, y1, x2, y2, width, color, DEFAULT_STYLE);
	}

	/**
	 * Creates a <code>Line</code> instance by specifying the start point, the
	 * end point, the width, the color, and the line style.
	 * 
	 * @param x1
	 *            The x coordinate of the start point of the line.
	 * @param y1
	 *            The y coordinate of the start point of the line.
	 * @param x2
	 *            The x coordinate of the endpoint of the line.
	 * @param y2
	 *            The y coordinate of the endpoint of the line.
	 * @param width
	 *            The width of the line.
	 * @param color
	 *            A <code>Color</code> that specifies the color of the line.
	 * @param style
	 *            A <code>LineStyle</code> that specifies the style of the line.
	 */
	public Line(float x1, float y1, float x2, float y2, float width,
			Color color, LineStyle style) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;

		if (width <= 0)
			throw new GeneratorException(errorMessage);
		this.width = width;

		this.color = color;
		this.style = style;
		super.checkLicense(key);
	}

	/**
	 * Creates a <code>Line</code> instance by specifying the start point, the
	 * end point, and the color of the line.
	 * 
	 * @param x1
	 *            The x coordinate of the start point of the line.
	 * @param y1
	 *            The y coordinate of the start point of the line.
	 * @param x2
	 *            The x coordinate of the endpoint of the line.
	 * @param y2
	 *            The y coordinate of the endpoint of the line.
	 * @param color
	 *            A <code>Color</code> that specifies the color of the line.
	 */
	public Line(float x1, float y1, float x2, float y2, Color color) {
		this(x1, y1, x2, y2, DEFAULT_WIDTH, color, DEFAULT_STYLE);
	}

	private Line(Line line, float y1, float y2) {
		this.x1 = line.x1;
		this.y1 = y1;
		this.x2 = line.x2;
		this.y2 = y2;
		this.width = line.width;
		this.color = line.color;
		this.style = line.style;
		this.cap = line.cap;
		super.checkLicense(key);
	}

	// Decodes an encoded message string.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 103;
				break;
			case 1:
				mask = 1;
				break;
			case 2:
				mask = 4;
				break;
			case 3:
				mask = 55;
				break;
			default:
				mask = 86;
				break;
			}
			chars[i] = (char) (mask ^ chars[i]);
		}
		return new String(chars).intern();
	}

	private static char[] toMaskedChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x56;
		}
		return chars;
	}

	// //methods
	@Override
	public void addToArea(float areaHeight, ContentArea area,
			LayoutContentArea overflowArea) {
		int flag = TaggablePageElement.renderFlag;
		if (y1 > areaHeight) {
			if (y2 > areaHeight) {
				y1 -= areaHeight;
				y2 -= areaHeight;
				overflowArea.add(this);
				if (flag == 0)
					return;
			}

			Line line = new Line(this, y1 - areaHeight, 0);
			overflowArea.add(line);
			y1 = areaHeight;
			area.add(this);
		} else if (y2 > areaHeight) // /y1 <= areaHeight < y2
		{
			if (y1 > areaHeight) {
				y1 -= areaHeight;
				y2 -= areaHeight;
				overflowArea.add(this);
				if (flag == 0)
					return;
			}

			Line line = new Line(this, 0, y2 - areaHeight);
			overflowArea.add(line);

			y2 = areaHeight;
			area.add(this);
		} else // /area beyond line
		{
			area.add(this);
		}
	}

	@Override
	protected void checkLicense(long key) {
		// Intentionally empty.
	}

	@Override
	public byte getKind() {
		return 54;
	}

	void shift(HeightProfile heightProfile) {
		y1 += heightProfile.getHeightAt(y1);
		y2 += heightProfile.getHeightAt(y2);
	}

	@Override
	public void draw(PageWriter writer) {
		super.draw(writer);

		writer.setGraphicsMode();

		if (writer.getDocument().getTag() != null) {
			if (getTag() == null) {
				setTag(new StructureElement(TagType.getFigure(), true));
				((StructureElement) getTag()).setOrder(getTagOrder());
			}
			getTag().applyToElement(writer, this);
		}

		writer.setLineWidth(width);
		writer.setStrokeColor(color);

		writer.setLineStyle(style);

		writer.setLineCap(cap);

		if (style != LineStyle.getNone()) {
			writer.write_m_(x1, y1);
			writer.write_l_(x2, y2);

			writer.write_S();
		}

		if (writer.getDocument().getTag() != null)
			Tag.end(writer);
	}

	public LineCap getCap() {
		return cap;
	}

	public Color getColor() {
		return color;
	}

	public LineStyle getStyle() {
		return style;
	}

	public float getWidth() {
		return width;
	}

	public float getX1() {
		return x1;
	}

	public float getX2() {
		return x2;
	}

	public float getY1() {
		return y1;
	}

	public float getY2() {
		return y2;
	}

	public void setCap(LineCap cap) {
		this.cap = cap;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setStyle(LineStyle style) {
		this.style = style;
	}

	public void setWidth(float width) {
		if (width <= 0)
			throw new GeneratorException(errorMessage);
		this.width = width;
	}

	public void setX1(float x1) {
		this.x1 = x1;
	}

	public void setX2(float x2) {
		this.x2 = x2;
	}

	public void setY1(float y1) {
		this.y1 = y1;
	}

	public void setY2(float y2) {
		this.y2 = y2;
	}

	@Override
	public void expand(HeightProfile heightProfile) {
		float realH = heightProfile.getHeightAt(y1);
		float endH = heightProfile.getHeightAt(y2);

		y2 += (endH - realH);
	}

	// Key passed to the license check.
	private long key = 1979032355532309791L;
}
