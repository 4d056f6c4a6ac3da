/*
 * Sizes and draws one bar of a bar series as a rectangle whose length runs along the plot's x
 * direction from the value. Its thickness and vertical place come from the series' second axis,
 * the series index and the bar count. renderBar runs the steps in order: value to width, layout to
 * thickness and origin, split by bar count, optional clipping to the plot area, then fill.
 * drawDataLabel and drawBar reuse the x, y, width and height it leaves in the fields, so they must
 * run after it.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.BarSeries;

import java.text.DecimalFormat;

public class BarValue
{
	/**
	 * Null until set, or until renderBar takes the series colour, which is then kept.
	 */
	private Color color;
	private float x = 0;
	private float y = 0;
	private float width = 0;
	private float height = 0;
	private BarSeries series;
	private BarColumnValuePositionDataLabel dataLabel;
	private int position;
	private float value;
	
	BarValue(float value)
	{
		this.value=value;
	}

	/**
	 * Trims a bar to the plot's horizontal extent. A positive bar reaching past the right edge
	 * loses the overflow. A negative bar ending left of the plot is cut to end on its edge; e.g. x
	 * 100, width -80 and plot x 50 give width -50. A remaining width that truncates to the same
	 * int as rightEdge becomes 0, which for rightEdge 0 drops widths between -1 and 1.
	 */
	private void clipWidth(float rightEdge) 
	{
		if(value>=0)
		{
			if(x + width > series.getPlotArea().getX() + series.getPlotArea().getWidth())
			{
				float to  = x + width - (series.getPlotArea().getX() + series.getPlotArea().getWidth());
				width -= to;
				Float vWidth = new Float(width + rightEdge);
				Float vRightEdge = new Float(rightEdge);
				if(vWidth.intValue()==vRightEdge.intValue())
				{
					width=0;
					if(StackedLineValue.h==0)
						return;
				}
				else
				{
					return;
				}
			}
			else
			{
				return;
			}	
		}
		
		if(value<0)
		{
			if(x + width < series.getPlotArea().getX())
			{
				width=series.getPlotArea().getX() - (x + width) + width;
				Float vWidth = new Float(width + rightEdge);
				Float vRightEdge = new Float(rightEdge);
				if(vWidth.intValue()==vRightEdge.intValue())
				{
					width=0;
				}
			}
		}		
	}	
	
	/**
	 * x starts at the plot's left edge. When a().f() is above zero and clipping is off, x moves
	 * left by l()*f()/c(); otherwise it moves right by l()*n(). y goes up from the plot bottom by
	 * seriesIndex bar heights, the padding and computeOffset().
	 */
	private void computeBarOrigin(int seriesIndex, float seriesEdgePadding) 
	{
		x = series.getPlotArea().getX();
		if(series.a().f()>0 && series.getPlotArea().getClipToPlotArea()==false)
		{
			x = x -  (series.a().l()*series.a().f())/series.a().c();
			if(StackedLineValue.h!=0)
			{
				x = x + series.a().l()*series.a().n();
			}			
		}
		else
		{
			x = x + series.a().l()*series.a().n();					
		}

		y =series.getPlotArea().getY() + series.getPlotArea().getHeight() - (seriesIndex*height + seriesEdgePadding + computeOffset());
	}

	/**
	 * Splits the band b().l() into bar and gaps: unit is band/(offset+1.5), padding is 1.5 units
	 * per series index plus 0.75, and the bar keeps band minus 1.5 units. E.g. band 50 and offset
	 * 2 give a unit of about 14.29, padding of about 32.14 for index 1 and a height of about
	 * 28.57.
	 */
	private void computeBarLayout(int seriesIndex, int offset)
	{
		height = series.b().l();
		
		float x = height/(offset+1.5f);
		float seriesEdgePadding;
		
		if(seriesIndex==0)
		{
			seriesEdgePadding = x*0.75f;
			if(StackedLineValue.h!=0)	
			{
				seriesEdgePadding = x*1.5f*seriesIndex + x*0.75f;
			}
		}
		else
		{
			seriesEdgePadding = x*1.5f*seriesIndex + x*0.75f;			
		}
		
		height = height-x*1.5f;
		computeBarOrigin(seriesIndex, seriesEdgePadding);
	}

	/**
	 * Converts the value to a length. With a positive a().f() and clipping on, only the part above
	 * f() counts, and values at or below it get 0. The result is scaled by l()/c(); e.g. value 30,
	 * f() 10, l() 2 and c() 1 give 40.
	 */
	private void computeWidth()
	{
		width = value;		
		
		if(series.a().f()>0)
		{
			if(series.getPlotArea().getClipToPlotArea())
			{
				if(value>series.a().f())
				{
					width = width - series.a().f();
					if(StackedLineValue.h!=0)
						width=0;			
				}		
				else
				{
					width=0;
				}			
			}
		}

		width = width * series.a().l()/series.a().c();		
	}

	private float computeOffset()
	{
		return series.b().b() * series.b().l() - series.b().l()/ 2.0f;
	}

	/**
	 * Values not below a().g() get width 0. For the others, x shifts by g()*l()/c() and width
	 * shrinks by the same amount, so the bar's far end x+width stays put.
	 */
	private void clipNegative() 
	{
		if(value<series.a().g())
		{
			width = width - series.a().g()*series.a().l()/series.a().c();
			x = x + series.a().g()*series.a().l()/series.a().c();
			if(StackedLineValue.h!=0)
			{
				width=0;
			}
		}
		else
		{
			width=0;
		}
	}

	BarSeries getSeries() 
	{
		return series;
	}

	void setPosition(int position)
	{
		this.position=position;		
	}

	/**
	 * Adds a rectangle inset by half the border width on each side. For negative widths x is the
	 * bar's right end, so the x offset and width correction change sign and the inset still
	 * narrows the bar.
	 */
	void drawBar(PageWriter pw)
	{
		if(value>=0)
		{
			pw.write_re(x+series.getBorderWidth()/2, y+series.getBorderWidth()/2, width-series.getBorderWidth(), height-series.getBorderWidth());			
			if(StackedLineValue.h==0)
			{
				return;
			}
		}
		pw.write_re(x-series.getBorderWidth()/2, y+series.getBorderWidth()/2, width+series.getBorderWidth(), height-series.getBorderWidth());						
	}

	/**
	 * Falls back to the series label and stores it on this bar. The text joins prefix, value,
	 * position text and series name with the separator, each of the last two led by a space, then
	 * suffix. The anchor starts at the bar's end x+width at its vertical middle; location 1 moves
	 * it to the bar's centre and 2 to x.
	 */
	void drawDataLabel(PageWriter pw, int seriesIndex)
	{
		if (dataLabel == null && series.getDataLabel() != null)
		{
			dataLabel = series.getDataLabel();
		}
		
		if (dataLabel != null)
		{
	        StringBuffer s = new StringBuffer();
	        s.append(dataLabel.getPrefix());
	        if( dataLabel.getShowValue() )
	        {
	            DecimalFormat decimalformat = new DecimalFormat( series.getValueFormat() );
	            s.append( decimalformat.format( value ));
	        }
	        if( dataLabel.getShowPosition() )
	        {
	            if( dataLabel.getShowValue() )
	            {
	                s.append( dataLabel.getSeperator() );
	            }
	            
	            s.append(new StringBuffer().append(" ").append(series.b().a().b(seriesIndex)).toString());	            
	        }
	        if( dataLabel.getShowSeries() )
	        {
	            if( dataLabel.getShowPosition() || dataLabel.getShowValue() )
	            {
	                s.append( dataLabel.getSeperator() );
	            }
	            s.append(new StringBuffer().append(" ").append(series.getName()).toString());	            
	        }
	        s.append(dataLabel.getSuffix());
	        
	        float labelx = x + width;
	        float labely = y;
	        float labelh = height / 2.0f + labely;
	        
	        dataLabel.a(series.getPlotArea().getChart());
	        switch (dataLabel.getLocation().getValue())
	        {
	        case 1:
		    	labelx -= (width) / 2.0f;
		    	break;
	        case 2:
	        	labelx -= width;
	            if( StackedLineValue.h!=0 )
	            {
	        		labelx -= (width) / 2.0f;
	            }        	
	        	break;
	        }	
	        
	        dataLabel.a(pw, labelx, labelh, s.toString(),true,false);
	    }		
	}

	void renderBar(PageWriter pw, int seriesIndex, int i, int barCount)
	{
		computeWidth();
		computeBarLayout(seriesIndex, barCount);
        // Thickness is shared among barCount bars; bar i then lowers y by (i+1) of these heights,
        // e.g. two heights for bar 1.
        height = height / (float)barCount;
        y = y - (height + i * height);
        
		if(series.a().f() < 0.0f && series.a().g() < 0.0f && series.getPlotArea().getClipToPlotArea())
        {
            clipNegative();
        }
		
		if(series.getPlotArea().getClipToPlotArea())
		{
			clipWidth(0);		
		}
		
		// A zero width, from clipping or from a value not past the axis start, draws nothing.
		if(width!=0.0f)
        {
            if( color == null )
            {
                color = series.getColor();
            }
            pw.setFillColor(color);
	        pw.write_re(x, y, width, height);
	        pw.write_f();
        }			
	}

	void setSeries(BarSeries series)
	{
		this.series=series;		
	}

	/**
	 * Width left by the last renderBar call.
	 */
	float getWidth2()
	{
		return width;
	}

	int getPosition()
	{
		return position;
	}
	
	public Color getColor()
	{
		return color;
	}	

	public BarColumnValuePositionDataLabel getDataLabel()
	{
		return dataLabel;
	}

	public float getValue()
	{
		return value;
	}	
	
	public void setColor(Color color)
	{
		this.color=color;		
	}	
	
	public void setDataLabel(BarColumnValuePositionDataLabel dataLabel)
	{
		this.dataLabel=dataLabel;
	}
}
