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

	public SeriesLabel(String paramString)
	{
		this.text = paramString;
	}

	public SeriesLabel(String paramString, Color paramColor, Font paramFont, float paramFloat)
	{
		this.text = paramString;
		this.textColor = paramColor;
		this.font = paramFont;
		this.fontSize = paramFloat;
	}

	public SeriesLabel(String paramString, Color paramColor, Font paramFont, float paramFloat, SeriesNameDisplay paramSeriesNameDisplay)
	{
		this.text = paramString;
		this.textColor = paramColor;
		this.font = paramFont;
		this.fontSize = paramFloat;
		this.displayPosition = paramSeriesNameDisplay;
	}

	public SeriesLabel(String paramString, Font paramFont, SeriesNameDisplay paramSeriesNameDisplay)
	{
		this.text = paramString;
		this.font = paramFont;
		this.displayPosition = paramSeriesNameDisplay;
	}

	public SeriesLabel(String paramString, SeriesNameDisplay paramSeriesNameDisplay)
	{
		this.text = paramString;
		this.displayPosition = paramSeriesNameDisplay;
	}
	private float fontSize;

	float measureHeight(float paramFloat)
	{
		return this.font.getTextLines(this.text.toCharArray(), paramFloat, 3.4028235E+38F, this.fontSize).getTextHeight();
	}

	void draw(PageWriter paramPageWriter, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4)
	{
		TextLineList localTextLineList = this.font.getTextLines(this.text.toCharArray(), paramFloat3, measureHeight(paramFloat3), this.fontSize);
		switch (this.displayPosition.getValue())
		{
		case 0:
			localTextLineList.draw(paramPageWriter, paramFloat1, paramFloat2 + paramFloat4 - measureHeight(paramFloat3), TextAlign.CENTER, this.textColor, null, 0.0F, false, false, false);
			break;
		case 1:
			localTextLineList.draw(paramPageWriter, paramFloat1, paramFloat2, TextAlign.CENTER, this.textColor, null, 0.0F, false, false, false);
		}
	}

	void applyChartDefaults(Chart paramChart)
	{
		if (this.font == null)
			this.font = paramChart.getFont();
		if (this.fontSize <= 0.0F)
			this.fontSize = paramChart.getFontSize();
		if (this.textColor == null)
			this.textColor = paramChart.getTextColor();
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

	public void setDisplayPosition(SeriesNameDisplay paramSeriesNameDisplay)
	{
		this.displayPosition = paramSeriesNameDisplay;
	}

	public void setFont(Font paramFont)
	{
		this.font = paramFont;
	}

	public void setFontSize(float paramFloat)
	{
		this.fontSize = paramFloat;
	}

	public void setText(String paramString)
	{
		this.text = paramString;
	}

	public void setTextColor(Color paramColor)
	{
		this.textColor = paramColor;
	}
}
