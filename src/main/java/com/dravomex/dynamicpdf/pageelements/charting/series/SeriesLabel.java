/*
 * Text label for a chart series, with a font, size, color and a position value. Missing font, size
 * or color are filled from the chart by applyChartDefaults. Because measureHeight and draw use the
 * font without a null check, a label made without a font must get chart defaults before it is
 * measured or drawn.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.text.TextLineList;

public class SeriesLabel
{
	private SeriesNameDisplay displayPosition = SeriesNameDisplay.BELOW;
	private String text;
	private Color textColor;
	private Font font;

	public SeriesLabel(String text)
	{
		this.text = text;
	}

	public SeriesLabel(String text, Color textColor, Font font, float fontSize)
	{
		this.text = text;
		this.textColor = textColor;
		this.font = font;
		this.fontSize = fontSize;
	}

	public SeriesLabel(String text, Color textColor, Font font, float fontSize, SeriesNameDisplay displayPosition)
	{
		this.text = text;
		this.textColor = textColor;
		this.font = font;
		this.fontSize = fontSize;
		this.displayPosition = displayPosition;
	}

	public SeriesLabel(String text, Font font, SeriesNameDisplay displayPosition)
	{
		this.text = text;
		this.font = font;
		this.displayPosition = displayPosition;
	}

	public SeriesLabel(String text, SeriesNameDisplay displayPosition)
	{
		this.text = text;
		this.displayPosition = displayPosition;
	}
	/**
	 * The default is 0, and applyChartDefaults treats any value of 0 or less as unset.
	 */
	private float fontSize;

	/**
	 * Wraps the text to the given width with no height limit and returns the total height of the
	 * lines.
	 */
	float measureHeight(float width)
	{
		return this.font.getTextLines(this.text.toCharArray(), width, Float.MAX_VALUE, this.fontSize).getTextHeight();
	}

	void draw(PageWriter writer, float x, float y, float width, float height)
	{
		// The line list is limited to the measured height, so all wrapped lines fit.
		TextLineList lines = this.font.getTextLines(this.text.toCharArray(), width, measureHeight(width), this.fontSize);
		// Value 0 places the text block at the bottom of the box: y plus height minus the text
		// height. Value 1 draws from y. Any other value draws nothing.
		switch (this.displayPosition.getValue())
		{
		case 0:
			lines.draw(writer, x, y + height - measureHeight(width), TextAlign.CENTER, this.textColor, null, 0.0F, false, false, false);
			break;
		case 1:
			lines.draw(writer, x, y, TextAlign.CENTER, this.textColor, null, 0.0F, false, false, false);
		}
	}

	/**
	 * Fills only the missing settings, so values set on the label take priority over the chart.
	 */
	void applyChartDefaults(Chart chart)
	{
		if (this.font == null)
			this.font = chart.getFont();
		if (this.fontSize <= 0.0F)
			this.fontSize = chart.getFontSize();
		if (this.textColor == null)
			this.textColor = chart.getTextColor();
	}

	public SeriesNameDisplay getDisplayPosition()
	{
		return this.displayPosition;
	}

	public Font getFont()
	{
		return this.font;
	}

	public float getFontSize()
	{
		return this.fontSize;
	}

	public String getText()
	{
		return this.text;
	}

	public Color getTextColor()
	{
		return this.textColor;
	}

	public void setDisplayPosition(SeriesNameDisplay displayPosition)
	{
		this.displayPosition = displayPosition;
	}

	public void setFont(Font font)
	{
		this.font = font;
	}

	public void setFontSize(float fontSize)
	{
		this.fontSize = fontSize;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public void setTextColor(Color textColor)
	{
		this.textColor = textColor;
	}
}
