package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.GradientPainter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 *	Class that represents an automatic gradient whose direction is given by
 *	an angle.
 *
 */
public class AutoGradient extends Gradient

{

	private float angle;



	/**
	 * Creates a new <code>AutoGradient</code> from CMYK colors.
	 *
	 * @param angle Float value that determines the gradient's angle.
	 * @param color1 Starting gradient color.
	 * @param color2 Ending gradient color.
	 */
	public AutoGradient(float angle, CmykColor color1, CmykColor color2)

	{

		super(0f, 0f, 0f, 0f, color1, color2);

		this.angle = angle;

	}

	/**
	 * Creates a new <code>AutoGradient</code> from grayscale colors.
	 *
	 * @param angle Float value that determines the gradient's angle.
	 * @param color1 Starting gradient color.
	 * @param color2 Ending gradient color.
	 */
	public AutoGradient(float angle, Grayscale color1, Grayscale color2)

	{

		super(0f, 0f, 0f, 0f, color1, color2);

		this.angle = angle;

	}

	/**
	 * Creates a new <code>AutoGradient</code> from RGB colors.
	 *
	 * @param angle Float value that determines the gradient's angle.
	 * @param color1 Starting gradient color.
	 * @param color2 Ending gradient color.
	 */
	public AutoGradient(float angle, RgbColor color1, RgbColor color2)

	{

		super(0f, 0f, 0f, 0f, color1, color2);

		this.angle = angle;

	}

	/**
	 * Converts this color to an <code>RgbColor</code>.
	 *
	 * @return This color as a <code>RgbColor</code>.
	 */
	@Override
	public RgbColor asRgb()

	{

		RgbColor color1 = getColor1().asRgb();
		RgbColor color2 = getColor2().asRgb();

		float r, g, b;
		r = color1.getR() + color2.getR();
		g = color1.getG() + color2.getG();
		b = color1.getB() + color2.getB();

		return new RgbColor(r / 2, g / 2, b / 2);

	}

	@Override
	public void drawFill(PageWriter writer)

	{

		if (writer.getPathState() == null)

		{

			writer.setPathState(new GradientPainter(this, null));

		}

		else

		{

			writer.getPathState().setFillGradient(this);

		}

		super.drawFill(writer);

	}

	@Override
	public void drawStroke(PageWriter writer)

	{

		if (writer.getPathState() == null)

		{

			writer.setPathState(new GradientPainter(null, this));

		}

		else

		{

			writer.getPathState().setStrokeGradient(this);

		}

		super.drawStroke(writer);

	}



	/**
	 * Gets the angle.
	 */
	public float getAngle()

	{

		return angle;

	}

	/**
	 * Sets the gradient's angle.
	 *
	 * @param angle Angle of the gradient.
	 */
	public void setAngle(float angle)

	{

		this.angle = angle;

	}

}
