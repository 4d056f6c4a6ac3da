/*
 * Lays out and paints a chart legend into a PDF page stream: a list of labels, each preceded by a
 * symbol whose shape and colors follow the series it stands for. getRequiredWidth and
 * getRequiredHeight measure the legend from its labels, and applyWidth, setWidth and setHeight
 * push derived sizes back onto the labels. draw paints the background and border, then walks the
 * visible labels; it uses symbol widths that getMaxSymbolWidth caches on each label, and it moves
 * the y field as a cursor. The layout must be set before any sizing or drawing call, since its
 * value is read without a null check.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.AreaSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.BarSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.ColumnSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.PieSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentAreaSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentBarSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentColumnSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentLineSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedAreaSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedBarSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedColumnSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedLineSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries;
import com.dravomex.dynamicpdf.text.TextLineList;

public class Legend
{

	/**
	 * Position and size start at -1 and stay so until a constructor or setter assigns them; the
	 * chart-only constructor leaves all four at -1.
	 */
	private float x = -1.0F;
	private float y = -1.0F;
	private float width = -1.0F;
	private float height = -1.0F;
	/**
	 * Font, font size and text color are copied from the chart when the legend is built; the
	 * matching setters also push new values onto every label.
	 */
	private Font font = null;
	private float fontSize = -1.0F;
	private Color backgroundColor = null;
	private Color borderColor = null;
	private LineStyle lineStyle = LineStyle.getSolid();
	private Color textColor = null;
	/**
	 * Stroke width of the legend border; pie symbols are also shifted down by half of it.
	 */
	private float lineWidth = 1.0F;
	/**
	 * Inner margins between the legend box and its entries, added once per side by the sizing
	 * methods and by draw.
	 */
	private float leftPadding = 5.0F;
	private float rightPadding = 5.0F;
	private float topPadding = 5.0F;
	private float bottomPadding = 5.0F;
	/**
	 * Gap after each entry: horizontal between entries laid side by side, vertical between stacked
	 * rows.
	 */
	private float labelSpacing = 10.0F;
	/**
	 * Gap between a symbol column and the text that follows it.
	 */
	private float symbolSpacing = 10.0F;
	private boolean visible = true;
	private TextAlign align;
	private LayOut layoutPreset;
	/**
	 * Read by draw, applyWidth, setWidth, setHeight and both getRequired methods; it must be
	 * non-null before any of them runs.
	 */
	private LayOut layout;
	private LegendPlacement placement;
	private LegendLabelList legendLabelList;
	private TextLineList textLineList;

	/**
	 * Builds a legend at a fixed position and size, taking font, size and text color from the
	 * chart; labels start empty and alignment starts at LEFT.
	 */
	Legend(float x, float y, float width, float height, Chart chart)
	{
		align = TextAlign.LEFT;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		legendLabelList = new LegendLabelList();
		font = chart.getFont();
		fontSize = chart.getFontSize();
		textColor = chart.getTextColor();
	}

	/**
	 * Builds a legend with position and size left at -1, for callers that set them later through
	 * the setters.
	 */
	Legend(Chart chart)
	{
		align = TextAlign.LEFT;
		font = chart.getFont();
		fontSize = chart.getFontSize();
		textColor = chart.getTextColor();
		legendLabelList = new LegendLabelList();
	}

	/**
	 * Gives the side length of a label's symbol. Line, scatter and stacked-line series with a
	 * marker use four times the marker size, so marker size 3 gives 12. Any other element falls
	 * through to the font-based size, so font size 10 gives 6 and 12 gives 7.2.
	 */
	private float getSymbolSize(PlotAreaElement series, float fontSize)
	{
		boolean forceLoop = PlotAreaElement.forceLoop;
		if(series instanceof LineSeries && ((LineSeries)series).getMarker() != null)
		{
			float size = (float)(((LineSeries)series).getMarker().size()) * 4F;
			if(!forceLoop)
			{
				return size;
			}
		}
		if(series instanceof XYScatterSeries && ((XYScatterSeries)series).getMarker() != null)
		{
			float size = (float)(((XYScatterSeries)series).getMarker().size()) * 4F;
			if(!forceLoop)
			{
				return size;
			}
		}
		if(series instanceof StackedLineSeriesElement && ((StackedLineSeriesElement)series).getMarker() != null)
		{
			float size = (float)(((StackedLineSeriesElement)series).getMarker().size()) * 4F;
			if(!forceLoop)
			{
				return size;
			}
		}
		// Without a marker the symbol size follows the font size
		return (fontSize / 10F) * 6F;
	}

	/**
	 * Finds the widest symbol among visible labels and caches each visible label's symbol width on
	 * it; draw reads those cached widths, so this runs before any label is painted. Hidden labels
	 * keep whatever width they had. An empty list returns 0.
	 */
	private float getMaxSymbolWidth()
	{
		float maxWidth = 0.0F;
		int i = 0;
		if(PlotAreaElement.forceLoop || i < legendLabelList.size())
		{
			do
			{
				LegendLabel legendLabel = legendLabelList.getLegendLabel(i);
				if(legendLabel.getVisible())
				{
					// This assigns the legend's own fontSize field, so after the call getFontSize
					// returns the size of the last visible label.
					fontSize = legendLabel.getFontSize();
					float symbolWidth = getSymbolSize(legendLabel.getPlotAreaElement(), fontSize);
					legendLabel.setSymbolWidth(symbolWidth);
					if(symbolWidth > maxWidth)
					{
						maxWidth = symbolWidth;
					}
				}
				i++;
			} while(i < legendLabelList.size());
		}

		return maxWidth;
	}

	/**
	 * Counts labels whose visible flag is set; a null list counts as 0.
	 */
	int getVisibleLabelCount()
	{
		int count = 0;
		if(legendLabelList != null)
		{
			int i = 0;
			if(PlotAreaElement.forceLoop || i < legendLabelList.size())
			{
				do
				{
					if(legendLabelList.getLegendLabel(i).getVisible())
					{
						count++;
					}
					i++;
				} while(i < legendLabelList.size());
			}
		}
		return count;
	}

	/**
	 * Stores the new width and resets every label, visible or not, to its natural text width and
	 * its symbol size. Both layout values do the same work, only in a different order; an empty
	 * list leaves the labels untouched.
	 */
	void applyWidth(float width)
	{
		boolean forceLoop = PlotAreaElement.forceLoop;
		this.width = width;
		if(getLegendLabelList().size() > 0)
		{
			int i = 0;
			switch(layout.getValue())
			{
			case 0:
				if(forceLoop || i < legendLabelList.size())
				{
					do
					{
						LegendLabel legendLabel = legendLabelList.getLegendLabel(i);
						float symbolSize = getSymbolSize(legendLabel.getPlotAreaElement(), legendLabel.getFontSize());
						legendLabel.setSymbolWidth(symbolSize);
						// The label is given exactly the width its text needs, so no wrapping
						// space is added here.
						legendLabel.setLabelWidth(legendLabel.getRequiredWidth());
						i++;
					} while(i < legendLabelList.size());
				}
				break;

			case 1:
				if(forceLoop || i < legendLabelList.size())
				{
					do
					{
						LegendLabel legendLabel1 = legendLabelList.getLegendLabel(i);
						float symbolSize = getSymbolSize(legendLabel1.getPlotAreaElement(), legendLabel1.getFontSize());
						legendLabel1.setLabelWidth(legendLabel1.getRequiredWidth());
						legendLabel1.setSymbolWidth(symbolSize);
						i++;
					} while(i < legendLabelList.size());
				}
				break;
			}
		}
	}

	/**
	 * Painting order is fill, then border, then each visible label's symbol and text. The field y
	 * is advanced while drawing and restored afterwards, so a second draw starts at the same
	 * place.
	 */
	void draw(PageWriter pagewriter)
	{
		boolean forceLoop = PlotAreaElement.forceLoop;
		if(visible)
		{
			pagewriter.setGraphicsMode();
			if(backgroundColor != null)
			{
				pagewriter.setFillColor(backgroundColor);
				pagewriter.write_re(x, y, width, height);
				pagewriter.write_f();
			}
			if(borderColor != null)
			{
				pagewriter.setLineStyle(lineStyle);
				pagewriter.setLineWidth(lineWidth);
				pagewriter.setStrokeColor(borderColor);
				// Border color, style and width are set even when the style is None; only the
				// rectangle stroke is skipped.
				if(lineStyle != LineStyle.getNone())
				{
					pagewriter.write_re(x, y, width, height);
					pagewriter.write_S();
				}
			}
			// Must come before the loop: it fills in the symbol widths that the loop reads back
			// with getSymbolWidth.
			float maxSymbolWidth = getMaxSymbolWidth();
			float labelX = x;
			float top = y;
			boolean firstVisible = true;
			int i = 0;
			if(forceLoop || i < legendLabelList.size())
			{
				do
				{
					LegendLabel legendLabel = legendLabelList.getLegendLabel(i);
					if(legendLabel.getVisible())
					{
						Font font = legendLabel.getFont();
						float labelFontSize = legendLabel.getFontSize();
						float symbolWidth = legendLabel.getSymbolWidth();
						float widthDifference = 0.0F;
						if(symbolWidth < maxSymbolWidth)
						{
							widthDifference = maxSymbolWidth - symbolWidth;
						}
						// Both branches below give symbolY = y + baseLine - symbolWidth. With
						// baseline 9 and symbol 6 the box starts at y+3 and ends at y+9, so its
						// far edge sits on the text baseline.
						float baseLine = font.getBaseLine(labelFontSize, font.getDefaultLeading(labelFontSize));
						float symbolY;
						if(baseLine < symbolWidth)
						{
							baseLine = symbolWidth - baseLine;
							symbolY = y - baseLine;
							if(forceLoop)
							{
								symbolY = y + (baseLine - symbolWidth);
							}
						} else
						{
							symbolY = y + (baseLine - symbolWidth);
						}
						// Line-type symbols are drawn at half the baseline depth, roughly through
						// the middle of the text.
						float halfBaseLine = font.getBaseLine(labelFontSize, font.getDefaultLeading(labelFontSize)) / 2.0F;
						float symbolIndent = 0.0F;
						// A narrower symbol is centered in the widest symbol's column: max 12 and
						// own 6 give a difference of 6 and an indent of 3.
						if(widthDifference != 0.0F)
						{
							symbolIndent = widthDifference / 2.0F;
						}
						// Top padding is applied once, on the first visible label, to both the y
						// cursor and the already computed box position.
						if(firstVisible)
						{
							y = y + topPadding;
							symbolY = symbolY + topPadding;
						}
						// Side by side, only the first entry starts at the left padding; later
						// entries start where the previous entry ended. Stacked rows always
						// restart at the left padding.
						if(layout == LayOut.HORIZONTAL)
						{
							if(firstVisible)
							{
								labelX = labelX + leftPadding;
								if(forceLoop)
								{
									labelX = x + leftPadding;
								}
							}
						} else
						{
							labelX = x + leftPadding;
						}
						firstVisible = false;
						float symbolX = labelX + symbolIndent;
						drawSymbol(pagewriter, symbolX, y + halfBaseLine, symbolWidth, legendLabel.getPlotAreaElement(), symbolY);
						// Worked case side by side: x 100, left padding 5, symbol 6 (also the
						// widest), symbol spacing 10 give symbolX 105 and text at 121; a text
						// width of 40 moves the next entry to 171.
						labelX = symbolSpacing + symbolWidth + widthDifference + symbolX;
						if(layout == LayOut.HORIZONTAL)
						{
							// Side by side, the text follows this entry's own symbol; stacked, all
							// texts start at one column after the widest symbol, so they line up.
							labelX -= widthDifference;
							legendLabel.draw(pagewriter, labelX, y);
							if(forceLoop)
							{
								legendLabel.draw(pagewriter, x + leftPadding + maxSymbolWidth + symbolSpacing, y);
							}
						} else
						{
							legendLabel.draw(pagewriter, x + leftPadding + maxSymbolWidth + symbolSpacing, y);
						}
						// Stacked rows move the y cursor down by the label height plus spacing;
						// side by side, the x cursor moves right by the label width plus spacing.
						if(layout == LayOut.VERTICAL)
						{
							y = y + legendLabel.getLabelHeight() + labelSpacing;
							if(forceLoop)
							{
								labelX += legendLabel.getLabelWidth() + labelSpacing;
							}
						} else
						{
							labelX += legendLabel.getLabelWidth() + labelSpacing;
						}
					}
					i++;
				} while(i < legendLabelList.size());
			}
			y = top;
		}
	}

	/**
	 * Draws one symbol of the given side length. lineY is the vertical center used for line and
	 * marker symbols; boxY is the top of square symbols. The element's type picks the shape; a
	 * type matched by no branch draws nothing.
	 */
	void drawSymbol(PageWriter pagewriter, float symbolX, float lineY, float size, PlotAreaElement plotareaelement, float boxY)
	{
		boolean forceLoop = PlotAreaElement.forceLoop;
		pagewriter.setGraphicsMode();
		// Line-type series: stroke a horizontal line as wide as the symbol in the series style,
		// color and width, then draw its marker centered on it.
		if((plotareaelement instanceof LineSeries) || (plotareaelement instanceof StackedLineSeriesElement) || (plotareaelement instanceof Stacked100PercentLineSeriesElement))
		{
			Marker marker;
			if(plotareaelement instanceof LineSeries)
			{
				LineSeries lineseries = (LineSeries)plotareaelement;
				pagewriter.setLineStyle(lineseries.getLineStyle());
				pagewriter.setStrokeColor(lineseries.getColor());
				pagewriter.setLineWidth(lineseries.getWidth());
				marker = lineseries.getMarker();
				// A marker with no border color of its own is given the series color before it is
				// drawn.
				if(marker != null && marker.getBorderColor() == null)
				{
					marker.setBorderColor(lineseries.getColor());
				}
			} else
				if(plotareaelement instanceof StackedLineSeriesElement)
				{
					StackedLineSeriesElement stackedlineseriesgroupelement = (StackedLineSeriesElement)plotareaelement;
					pagewriter.setLineStyle(stackedlineseriesgroupelement.getLineStyle());
					pagewriter.setStrokeColor(stackedlineseriesgroupelement.getColor());
					pagewriter.setFillColor(stackedlineseriesgroupelement.getColor());
					pagewriter.setLineWidth(stackedlineseriesgroupelement.getWidth());
					marker = stackedlineseriesgroupelement.getMarker();
					if(marker != null && marker.getBorderColor() == null)
					{
						marker.setBorderColor(stackedlineseriesgroupelement.getColor());
					}
				} else
				{
					Stacked100PercentLineSeriesElement stacked100percentlineseriesgroupelement = (Stacked100PercentLineSeriesElement)plotareaelement;
					pagewriter.setLineStyle(stacked100percentlineseriesgroupelement.getLineStyle());
					pagewriter.setStrokeColor(stacked100percentlineseriesgroupelement.getColor());
					pagewriter.setFillColor(stacked100percentlineseriesgroupelement.getColor());
					pagewriter.setLineWidth(stacked100percentlineseriesgroupelement.getWidth());
					marker = stacked100percentlineseriesgroupelement.getMarker();
					if(marker != null && marker.getBorderColor() == null)
					{
						marker.setBorderColor(stacked100percentlineseriesgroupelement.getColor());
					}
				}
			pagewriter.write_m_(symbolX, lineY);
			pagewriter.write_l_(symbolX + size, lineY);
			pagewriter.write_S();
			if(marker == null)
			{
				return;
			}
			marker.draw(pagewriter, size / 2.0F + symbolX, lineY);
			if(!forceLoop)
			{
				return;
			}
		}
		// Column and bar series, plain or stacked: a square filled with the series color, outlined
		// with a solid 1-unit stroke only when a border color is set.
		if((plotareaelement instanceof ColumnSeries) || (plotareaelement instanceof BarSeries) || (plotareaelement instanceof StackedColumnSeriesElement) || (plotareaelement instanceof StackedBarSeriesElement) || (plotareaelement instanceof Stacked100PercentColumnSeriesElement) || (plotareaelement instanceof Stacked100PercentBarSeriesElement))
		{
			Color color = null;
			if(plotareaelement instanceof ColumnSeries)
			{
				ColumnSeries columnseries = (ColumnSeries)plotareaelement;
				pagewriter.setFillColor(columnseries.getColor());
				color = columnseries.getBorderColor();
			} else
				if(plotareaelement instanceof BarSeries)
				{
					BarSeries barseries = (BarSeries)plotareaelement;
					pagewriter.setFillColor(barseries.getColor());
					color = barseries.getBorderColor();
				} else
					if(plotareaelement instanceof StackedColumnSeriesElement)
					{
						StackedColumnSeriesElement stackedcolumnseriesgroupelement = (StackedColumnSeriesElement)plotareaelement;
						pagewriter.setFillColor(stackedcolumnseriesgroupelement.getColor());
						color = stackedcolumnseriesgroupelement.getBorderColor();
					} else
						if(plotareaelement instanceof StackedBarSeriesElement)
						{
							StackedBarSeriesElement stackedbarseriesgroupelement = (StackedBarSeriesElement)plotareaelement;
							pagewriter.setFillColor(stackedbarseriesgroupelement.getColor());
							color = stackedbarseriesgroupelement.getBorderColor();
						} else
							if(plotareaelement instanceof Stacked100PercentBarSeriesElement)
							{
								Stacked100PercentBarSeriesElement stacked100percentbarseriesgroupelement = (Stacked100PercentBarSeriesElement)plotareaelement;
								pagewriter.setFillColor(stacked100percentbarseriesgroupelement.getColor());
								color = stacked100percentbarseriesgroupelement.getBorderColor();
							} else
								if(plotareaelement instanceof Stacked100PercentColumnSeriesElement)
								{
									Stacked100PercentColumnSeriesElement stacked100percentcolumnseriesgroupelement = (Stacked100PercentColumnSeriesElement)plotareaelement;
									pagewriter.setFillColor(stacked100percentcolumnseriesgroupelement.getColor());
									color = stacked100percentcolumnseriesgroupelement.getBorderColor();
								}
			// The square is filled first so the later border stroke lies on top of it.
			pagewriter.write_re(symbolX, boxY, size, size);
			pagewriter.write_f();
			if(color == null)
			{
				return;
			}
			pagewriter.setLineWidth(1.0F);
			pagewriter.setLineStyle(LineStyle.getSolid());
			pagewriter.setStrokeColor(color);
			pagewriter.write_re(symbolX, boxY, size, size);
			pagewriter.write_S();
			if(!forceLoop)
			{
				return;
			}
		}
		// Area series: the square is both filled and stroked in the series color with zero line
		// width.
		if((plotareaelement instanceof AreaSeries) || (plotareaelement instanceof StackedAreaSeriesElement) || (plotareaelement instanceof Stacked100PercentAreaSeriesElement))
		{
			areaColors:
			{
				if(plotareaelement instanceof AreaSeries)
				{
					pagewriter.setStrokeColor(((AreaSeries)plotareaelement).getColor());
					pagewriter.setFillColor(((AreaSeries)plotareaelement).getColor());
					if(!forceLoop)
					{
						break areaColors;
					}
				}
				if(plotareaelement instanceof StackedAreaSeriesElement)
				{
					pagewriter.setStrokeColor(((StackedAreaSeriesElement)plotareaelement).getColor());
					pagewriter.setFillColor(((StackedAreaSeriesElement)plotareaelement).getColor());
					if(forceLoop)
					{
						pagewriter.setStrokeColor(((Stacked100PercentAreaSeriesElement)plotareaelement).getColor());
						pagewriter.setFillColor(((Stacked100PercentAreaSeriesElement)plotareaelement).getColor());
					}
				} else
				{
					pagewriter.setStrokeColor(((Stacked100PercentAreaSeriesElement)plotareaelement).getColor());
					pagewriter.setFillColor(((Stacked100PercentAreaSeriesElement)plotareaelement).getColor());
				}
			}
			pagewriter.setLineWidth(0.0F);
			pagewriter.write_re(symbolX, boxY, size, size);
			// The B operator fills and strokes the path in one step.
			pagewriter.write_B();
			if(!forceLoop)
			{
				return;
			}
		}
		// Scatter series cover four cases: marker with line draws both, marker alone draws just
		// the marker, line alone draws just the line, and neither draws nothing beyond setting
		// colors.
		if(plotareaelement instanceof XYScatterSeries)
		{
			XYScatterSeries scatterplotseries = (XYScatterSeries)plotareaelement;
			pagewriter.setStrokeColor(scatterplotseries.getColor());
			pagewriter.setFillColor(scatterplotseries.getColor());
			if(scatterplotseries.getMarker() != null && scatterplotseries.getLineDisplay())
			{
				pagewriter.setLineStyle(scatterplotseries.getLineStyle());
				pagewriter.write_m_(symbolX, lineY);
				pagewriter.write_l_(symbolX + size, lineY);
				pagewriter.write_S();
				if(scatterplotseries.getMarker().getBorderColor() == null)
				{
					scatterplotseries.getMarker().setBorderColor(scatterplotseries.getColor());
				}
				scatterplotseries.getMarker().draw(pagewriter, size / 2.0F + symbolX, lineY);
				if(!forceLoop)
				{
					return;
				}
			}
			if(scatterplotseries.getMarker() != null && !scatterplotseries.getLineDisplay())
			{
				if(scatterplotseries.getMarker().getBorderColor() == null)
				{
					scatterplotseries.getMarker().setBorderColor(scatterplotseries.getColor());
				}
				scatterplotseries.getMarker().draw(pagewriter, size / 2.0F + symbolX, lineY);
				if(!forceLoop)
				{
					return;
				}
			}
			// Reached only when there is no marker; without a displayed line nothing more is
			// drawn.
			if(scatterplotseries.getMarker() != null || !scatterplotseries.getLineDisplay())
			{
				return;
			}
			pagewriter.setLineStyle(scatterplotseries.getLineStyle());
			pagewriter.write_m_(symbolX, lineY);
			pagewriter.write_l_(symbolX + size, lineY);
			pagewriter.write_S();
			if(!forceLoop)
			{
				return;
			}
		}
		// Pie slices get a square filled with the slice color and offset by half the legend border
		// width; the outline is drawn only for a positive border width.
		if(plotareaelement instanceof PieSeriesElement)
		{
			PieSeriesElement pieseriesgroupelement = (PieSeriesElement)plotareaelement;
			pagewriter.setFillColor(pieseriesgroupelement.getColor());
			pagewriter.write_re(symbolX, boxY + lineWidth / 2.0F, size, size);
			pagewriter.write_f();
			if(pieseriesgroupelement.getBorderWidth() > 0.0F)
			{
				pagewriter.setLineWidth(pieseriesgroupelement.getBorderWidth());
				pagewriter.setLineStyle(LineStyle.getSolid());
				// The element is passed through its series' prepareElement before its border color
				// is read for the stroke.
				pieseriesgroupelement.getSeries().getPlotArea().getSeries().prepareElement(pieseriesgroupelement);
				pagewriter.setStrokeColor(pieseriesgroupelement.getBorderColor());
				pagewriter.write_re(symbolX, boxY + lineWidth / 2.0F, size, size);
				pagewriter.write_S();
			}
		}
	}

	public void setLayoutPreset(LayOut layout)
	{
		layoutPreset = layout;
	}

	public void setPlacement(LegendPlacement placement)
	{
		this.placement = placement;
	}

	/**
	 * Stores the height without recomputing label heights, unlike setHeight.
	 */
	public void setHeightRaw(float height)
	{
		this.height = height;
	}

	public void setLayout(LayOut layout)
	{
		this.layout = layout;
	}

	public TextAlign getAlign()
	{
		return align;
	}

	public Color getBackgroundColor()
	{
		return backgroundColor;
	}

	public Color getBorderColor()
	{
		return borderColor;
	}

	public float getBottomPadding()
	{
		return bottomPadding;
	}

	public Font getFont()
	{
		return font;
	}

	public float getFontSize()
	{
		return fontSize;
	}

	public float getHeight()
	{
		return height;
	}

	public float getLabelSpacing()
	{
		return labelSpacing;
	}

	public float getLeftPadding()
	{
		return leftPadding;
	}

	public LegendLabelList getLegendLabelList()
	{
		return legendLabelList;
	}

	public LineStyle getLineStyle()
	{
		return lineStyle;
	}

	public float getLineWidth()
	{
		return lineWidth;
	}

	/**
	 * Height needed for the visible labels. Layout value 0 falls to the code after the switch and
	 * uses the tallest label; value 1 stacks the labels; any other value gives 0. With no visible
	 * labels the result is 0 and no padding is added.
	 */
	public float getRequiredHeight()
	{
		boolean forceLoop = PlotAreaElement.forceLoop;
		float result;
		switch(layout.getValue())
		{
		case 0:
			result = 0.0F;
			break;

		case 1:
			result = 0.0F;
			int j = 0;
			if(forceLoop || j < legendLabelList.size())
			{
				do
				{
					LegendLabel legendLabel1 = legendLabelList.getLegendLabel(j);
					if(legendLabel1.getVisible())
					{
						// Each visible label adds its height and one spacing, so one spacing too
						// many is counted and removed below.
						result = result + legendLabel1.getLabelHeight() + labelSpacing;
					}
					j++;
				} while(j < legendLabelList.size());
			}
			if(result > 0.0F)
			{
				// Worked case: three labels of height 12 with spacing 10 sum to 66, minus 10 is
				// 56, plus paddings of 5 and 5 gives 66.
				result = (result - labelSpacing) + topPadding;
				result = bottomPadding + result;
				if(forceLoop)
				{
					break;
				}
			}
			return result;

		default:
			return 0.0F;
		}
		// Horizontal layout: the tallest visible label sets the height
		float maxHeight = 0.0F;
		int i = 0;
		if(forceLoop || i < legendLabelList.size())
		{
			do
			{
				LegendLabel legendLabel = legendLabelList.getLegendLabel(i);
				if(legendLabel.getVisible())
				{
					float labelHeight = legendLabel.getLabelHeight();
					if(maxHeight <= labelHeight)
					{
						maxHeight = labelHeight;
					}
				}
				i++;
			} while(i < legendLabelList.size());
		}
		if(maxHeight > 0.0F)
		{
			// Tallest label 14 with paddings 5 and 5 gives 24.
			result = maxHeight + topPadding + bottomPadding;
		}
		return result;
	}

	/**
	 * Width needed for all labels, visible or not. Layout value 0 adds up every entry; value 1
	 * takes the widest entry; an empty list gives 0 with no padding; any other value gives only
	 * the paddings.
	 */
	public float getRequiredWidth()
	{
		boolean forceLoop = PlotAreaElement.forceLoop;
		float requiredWidth = 0.0F;
		int i = 0;
		if(legendLabelList.size() > 0)
		{
			switch(layout.getValue())
			{
			case 0:
				if(forceLoop || i < legendLabelList.size())
				{
					do
					{
						LegendLabel legendLabel = legendLabelList.getLegendLabel(i);
						float symbolSize = getSymbolSize(legendLabel.getPlotAreaElement(), legendLabel.getFontSize());
						// Each entry counts its text width, its symbol and the symbol spacing.
						requiredWidth += legendLabel.getRequiredWidth() + symbolSize + symbolSpacing;
						i++;
					} while(i < legendLabelList.size());
				}
				// Spacing is added between entries, not after the last. Two entries of text 40 and
				// 30 with symbol 6 and symbol spacing 10 give 56 + 46 + 10 = 112, then 122 after
				// paddings of 5 and 5.
				requiredWidth += (legendLabelList.size() - 1) * getLabelSpacing();
				break;

			case 1:
				if(forceLoop || i < legendLabelList.size())
				{
					do
					{
						LegendLabel legendLabel1 = legendLabelList.getLegendLabel(i);
						float symbolSize = getSymbolSize(legendLabel1.getPlotAreaElement(), legendLabel1.getFontSize());
						// For layout value 1, both paddings are added once after the loop.
						float labelWidth = legendLabel1.getRequiredWidth() + symbolSize + symbolSpacing;
						if(requiredWidth < labelWidth)
						{
							requiredWidth = labelWidth;
						}
						i++;
					} while(i < legendLabelList.size());
				}
				break;
			}

			requiredWidth += leftPadding;
			requiredWidth += rightPadding;
		}
		return requiredWidth;
	}

	public float getRightPadding()
	{
		return rightPadding;
	}

	public float getSymbolSpacing()
	{
		return symbolSpacing;
	}

	public Color getTextColor()
	{
		return textColor;
	}

	public float getTopPadding()
	{
		return topPadding;
	}

	public boolean getVisible()
	{
		return visible;
	}

	public float getWidth()
	{
		return width;
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}

	public void setAlign(TextAlign textalign)
	{
		align = textalign;
	}

	public void setBackgroundColor(Color color)
	{
		backgroundColor = color;
	}

	public void setBorderColor(Color color)
	{
		borderColor = color;
	}

	public void setBottomPadding(float bottomPadding)
	{
		this.bottomPadding = bottomPadding;
	}

	/**
	 * Overrides the font of every label already in the list, replacing any per-label font.
	 */
	public void setFont(Font font)
	{
		this.font = font;
		if(legendLabelList != null)
		{
			int i = 0;
			if(PlotAreaElement.forceLoop || i < legendLabelList.size())
			{
				do
				{
					legendLabelList.getLegendLabel(i).setFont(font);
					i++;
				} while(i < legendLabelList.size());
			}
		}
	}

	/**
	 * Overrides the size of every label already in the list; symbol sizes depend on it, so sizing
	 * calls made before this one are out of date afterwards.
	 */
	public void setFontSize(float fontSize)
	{
		this.fontSize = fontSize;
		if(legendLabelList != null)
		{
			int i = 0;
			if(PlotAreaElement.forceLoop || i < legendLabelList.size())
			{
				do
				{
					legendLabelList.getLegendLabel(i).setFontSize(fontSize);
					i++;
				} while(i < legendLabelList.size());
			}
		}
	}

	/**
	 * Stores the height and shares it among visible labels. Layout value 0 gives each visible
	 * label the full inner height; value 1 splits it across rows.
	 */
	public void setHeight(float height)
	{
		boolean flag = PlotAreaElement.forceLoop;
		this.height = height;
		// Worked case: height 66, paddings 5 and 5, three visible labels with spacing 10 give (66
		// - 10 - 20) / 3 = 12. With no visible labels the float division gives a non-finite value,
		// but it is only assigned to visible labels, so none receive it.
		float labelHeight = (height - topPadding - bottomPadding - labelSpacing * (getVisibleLabelCount() - 1)) / getVisibleLabelCount();
		int i = 0;
		if(flag || i < legendLabelList.size())
		{
			do
			{
				LegendLabel legendLabel = legendLabelList.getLegendLabel(i);
				if(legendLabel != null && legendLabel.getVisible())
				{
					switch(layout.getValue())
					{
					case 0:
						legendLabel.setLabelHeight(((height - topPadding) - bottomPadding));
						if(flag)
						{
							legendLabel.setLabelHeight(labelHeight);
						}
						break;

					case 1:
						legendLabel.setLabelHeight(labelHeight);
						break;
					}
				}
				i++;
			} while(i < legendLabelList.size());
		}
	}

	public void setLabelSpacing(float labelSpacing)
	{
		this.labelSpacing = labelSpacing;
	}

	public void setLeftPadding(float leftPadding)
	{
		this.leftPadding = leftPadding;
	}

	public void setLineStyle(LineStyle linestyle)
	{
		lineStyle = linestyle;
	}

	public void setLineWidth(float lineWidth)
	{
		this.lineWidth = lineWidth;
	}

	public void setRightPadding(float rightPadding)
	{
		this.rightPadding = rightPadding;
	}

	public void setSymbolSpacing(float symbolSpacing)
	{
		this.symbolSpacing = symbolSpacing;
	}

	/**
	 * Overrides the text color of every label already in the list.
	 */
	public void setTextColor(Color color)
	{
		textColor = color;
		if(legendLabelList != null)
		{
			int i = 0;
			if(PlotAreaElement.forceLoop || i < legendLabelList.size())
			{
				do
				{
					legendLabelList.getLegendLabel(i).setTextColor(color);
					i++;
				} while(i < legendLabelList.size());
			}
		}
	}

	public void setTopPadding(float topPadding)
	{
		this.topPadding = topPadding;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	/**
	 * Stores the width and gives every label, visible or not, a text width and its symbol size.
	 * Layout value 0 splits the inner width evenly across entries; value 1 gives each row the
	 * inner width left after the widest symbol column.
	 */
	public void setWidth(float width)
	{
		boolean flag = PlotAreaElement.forceLoop;
		this.width = width;
		if(legendLabelList != null)
		{
			int count = legendLabelList.size();
			// Worked case: width 200, paddings 5 and 5, two labels with spacing 10 give (200 - 10
			// - 10) / 2 = 90 per entry; with symbol spacing 10 and symbol 6 the text gets 74.
			float labelWidth = (width - leftPadding - rightPadding - (count - 1) * labelSpacing) / count;
			// Besides returning the widest symbol, this call caches visible symbol widths and
			// resets the fontSize field.
			float maxSymbolWidth = getMaxSymbolWidth();
			int i = 0;
			if(flag || i < count)
			{
				do
				{
					LegendLabel legendLabel = legendLabelList.getLegendLabel(i);
					float symbolSize = getSymbolSize(legendLabel.getPlotAreaElement(), legendLabel.getFontSize());
					if(legendLabel != null)
					{
						switch(layout.getValue())
						{
						case 0:
							legendLabel.setLabelWidth((labelWidth - symbolSpacing) - symbolSize);
							if(flag)
							{
								legendLabel.setLabelWidth(((width - leftPadding) - rightPadding) - symbolSpacing - maxSymbolWidth);
							}
							break;

						case 1:
							// Worked case: width 200, paddings 5 and 5, symbol spacing 10 and
							// widest symbol 12 give each row 168 for text.
							legendLabel.setLabelWidth(((width - leftPadding) - rightPadding) - symbolSpacing - maxSymbolWidth);
							break;
						}
					}
					// The symbol width is set after the text width for every label, so draw sees
					// sizes consistent with this call.
					legendLabel.setSymbolWidth(symbolSize);
				} while(++i < count);
			}
		}
	}

	public void setX(float x)
	{
		this.x = x;
	}

	public void setY(float y)
	{
		this.y = y;
	}
}
