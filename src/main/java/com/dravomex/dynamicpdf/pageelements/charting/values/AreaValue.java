/*
 * Holds one data point of an area series and turns it into PDF path operators. Each point works
 * out its own page coordinates from the series' plot area and axes. It then emits its piece of a
 * single filled outline. The owning list calls drawSegmentTo on consecutive pairs (clipped) or
 * drawSegment on each point (unclipped), in index order on one PageWriter: the first call opens
 * the path with a move and the last one closes and fills it. The x and y worked out while drawing
 * are stored on the point and read back later for markers and labels. The base and stack fields
 * are only stored and returned here.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.AreaSeries;

public class AreaValue
{
	private float baseLow = 0;
	private AreaSeries series;
	private int index;
	/**
	 * Page coordinates written by the draw methods; they stay 0 until one of them has run for this
	 * point.
	 */
	private float x = 0;
	private float y = 0;
	private float value;
	/**
	 * Per-point label; when null, AreaValueList.writeDataLabels falls back to the series label.
	 */
	private ValuePositionDataLabel dataLabel;
	private float baseHigh = 0;
	private float stackHeight = 0;
	private float stackOffset = 0;
	private float stackCumulative = 0;
	private float stackTotal = 0;

	AreaValue(float value)
	{
		this.value=value;		
	}	
	
	AreaValue(float value, ValuePositionDataLabel dataLabel)
	{
		this.dataLabel=dataLabel;
		this.value=value;		
	}

	/**
	 * Emits the part of the area outline between this point and nextPoint, held against the value
	 * axis's low and high bounds. seriesIndex is this point's slot and valueCount the number of
	 * slots. Index 0 opens the path and index valueCount-2, the last pair, closes and fills it, so
	 * calls must run upward from 0 on one writer.
	 */
	void drawSegmentTo(PageWriter pw, int seriesIndex, int valueCount, AreaValue nextPoint) 
	{
		float x1,y1;
		float x2,y2;
		float xVal1,xVal2;
		float yOff1,yOff2;
		float xa;
		float xTop = 0;
		PlotArea pa = series.getPlotArea();		
		XAxis axisX = series.a();
		YAxis axisY = series.b();
		float axisLowValue = axisY.f();
		
		float scaleX = axisX.l();
		float scaleY = axisY.l();
		
		float axisHighValue = axisY.g();
		// Slots are spaced scaleX apart; e.g. scaleX 40 and seriesIndex 2 give xVal1 80 and xVal2
		// 120, which are added to the plot's left edge plus the axis origin offset.
		xVal1 = seriesIndex * scaleX;
		xVal2 = (seriesIndex+1) * scaleX; 
		
		// With a positive axis minimum, on the path where StackedLineValue.h is 0, the height is
		// measured from that minimum rather than from zero, so a value equal to the minimum lands
		// on the baseline.
		if(axisLowValue>0)
		{
			if(StackedLineValue.h==0)
			{
				yOff1 = (value - axisLowValue)*scaleY/axisY.c();
				yOff2 = (nextPoint.getValue() - axisLowValue)*scaleY/axisY.c();
			}
			else
			{
				yOff1 = value*scaleY/axisY.c();
				yOff2 = nextPoint.getValue()*scaleY/axisY.c();
			}				
		}
		else
		{
		 	yOff1 = value*scaleY/axisY.c();
			yOff2 = nextPoint.getValue()*scaleY/axisY.c();
		}
		
		// Page y grows downward here: plot bottom minus the value's offset minus axisY.m()*scaleY,
		// so larger values give smaller y.
		y1 = pa.getHeight()+pa.getY()-yOff1-axisY.m()*scaleY;
		x1 = pa.getX()+axisX.b()*scaleX+xVal1;
		
		y2 = pa.getHeight()+pa.getY()-yOff2-axisY.m()*scaleY;
		x2 = pa.getX()+axisX.b()*scaleX+xVal2;			
		
		// Both points get coordinates; the next call recomputes nextPoint's with the same formula,
		// and markers and labels later read them.
		nextPoint.setX(x2);
		nextPoint.setY(y2);		
		setX(x1);
		setY(y1);						
		
		float bottom = pa.getHeight()+pa.getY();
		float top=pa.getY();
		float leftAxis = 0;
		
		// Where the segment meets the plot's bottom edge; used whenever the line enters or leaves
		// below the low bound.
		xa = interpolateX(x1,y1,x2,y2,leftAxis,bottom);
		
		// classifies how the segment crosses the low and high bounds of the value axis
		int inRange = 0;
		
		// The seven cases exclude each other: 1 rises from below into range, 2 stays in range, 3
		// falls out below, 4 goes from below to above, 7 from above to below, 5 from range to
		// above, 6 from above into range; both ends below or both above leave 0 and add no line.
		if(value<axisLowValue && nextPoint.getValue()>=axisLowValue 
		   && nextPoint.getValue()<=axisHighValue)
		{
			inRange = 1;
		}
		
		if(value >=axisLowValue && value <=axisHighValue &&
		   nextPoint.getValue()>=axisLowValue && nextPoint.getValue()<=axisHighValue)
		{
			inRange = 2;
		}
	
		if(value >=axisLowValue && value <=axisHighValue &&
			nextPoint.getValue()<axisLowValue)
		{
			inRange = 3;
		}
		
		if(value<axisLowValue && nextPoint.getValue()>axisHighValue)
		{
			inRange=4;
			// xTop is where the segment meets the top edge; interpolateX overwrites its x
			// argument, so the value passed in has no effect.
			xTop = interpolateX(x1,y1,x2,y2,leftAxis,top);
		}

		if(value>axisHighValue && nextPoint.getValue()<axisLowValue)
		{
			inRange=7;
			xTop = interpolateX(x1,y1,x2,y2,xTop,top);
		}
		
		if(value >=axisLowValue && value <=axisHighValue &&
			nextPoint.getValue()>axisHighValue)
		{
			xTop = interpolateX(x1,y1,x2,y2,xTop,top);
			inRange=5;
		}
		
		if(value >axisHighValue &&
		   nextPoint.getValue()>=axisLowValue && nextPoint.getValue()<=axisHighValue)
		{
			xTop = interpolateX(x1,y1,x2,y2,xTop,top);
			inRange=6;
		}
				
		// The first segment opens the path on the baseline at the axis origin (adding yOff1 back
		// removes the value's height); a first value above the high bound starts the path up the
		// plot's left edge instead.
		if(seriesIndex == 0)
		{
			if(value>axisHighValue)
			{
				pw.write_m_(pa.getX(),pa.getY()+pa.getHeight());
				pw.write_l_(pa.getX(), pa.getY());

				if(StackedLineValue.h!=0)
				{
					pw.write_m_(pa.getX()+axisX.b()*scaleX, y1+yOff1);							
				}					
			}
			else
			{
				pw.write_m_(pa.getX()+axisX.b()*scaleX, y1+yOff1);			
			}			
		}
		
		// Entering from below: unless the next value sits exactly on the low bound, the outline
		// goes to the plot's bottom-left corner, along the bottom to the crossing, then to the
		// next point.
		if(inRange == 1)
		{
			if(nextPoint.getValue()==axisLowValue)
			{
				pw.write_l_(xa, bottom);
				if(StackedLineValue.h!=0)
				{
					pw.write_l_(pa.getX(),pa.getY()+pa.getHeight());
					pw.write_l_(xa, bottom);
					pw.write_l_(x2, y2);
				}
			}
			else
			{
				pw.write_l_(pa.getX(),pa.getY()+pa.getHeight());
				pw.write_l_(xa, bottom);
				pw.write_l_(x2, y2);  
			}
		}	
		
		if(inRange == 2)
		{
			if(StackedLineValue.h==0)
			{
				pw.write_l_(x1, y1);
				pw.write_l_(x2, y2);
			}
			else
			{
				pw.write_l_(x1, y1);
				pw.write_l_(x2, y2);
			}							
		}
		
		if(inRange == 3)
		{
			if(StackedLineValue.h==0)
			{
				pw.write_l_(x1, y1);
				pw.write_l_(xa, bottom);		
			}
			else
			{
				pw.write_l_(x1, y1);
				pw.write_l_(xa, bottom);				
			}							
		}
		
		if(inRange == 4)
		{
			if(StackedLineValue.h==0)
			{
				pw.write_l_(xa, bottom);
				pw.write_l_(xTop, top);		
			}
			else
			{
				pw.write_l_(xa,bottom);
				pw.write_l_(xTop,top);				
			}							
		}
		
		if(inRange == 7)
		{
			if(StackedLineValue.h==0)
			{
				pw.write_l_(xTop, top);
				pw.write_l_(xa, bottom);				
			}
			else
			{
				pw.write_l_(xTop, top);
				pw.write_l_(xa, bottom);
			}			
		}		
		
		if(inRange == 5)
		{
			if(StackedLineValue.h==0)
			{
				pw.write_l_(x1,y1);
				pw.write_l_(xTop, top);		
			}
			else
			{
				pw.write_l_(x1, y1);
				pw.write_l_(xTop, top);				
			}							
		}

		// Coming down from above: the outline runs to the top crossing and then to the next point;
		// if the next value equals the high bound only the top crossing is added.
		if(inRange==6)
		{
			if(nextPoint.getValue()==axisHighValue)
			{
				pw.write_l_(xTop, top);
				if(StackedLineValue.h!=0)
				{
					pw.write_l_(xTop, top);
					pw.write_l_(x2, y2);						
				}					
			}
			else
			{
				pw.write_l_(xTop, top);
				pw.write_l_(x2, y2);
			}
		}

		// The last pair closes the polygon down to the baseline and back to the first slot's x (x2
		// minus (seriesIndex+1)*scaleX), then fills. A next value above the high bound first adds
		// the top and bottom corners at x2.
		if(seriesIndex == valueCount-2)
		{
			if(nextPoint.getValue()>axisHighValue)
			{
				pw.write_l_(x2,top);
				pw.write_l_(x2,pa.getY()+pa.getHeight());
				pw.write_l_(x2-(seriesIndex+1)*scaleX,y2+yOff2);
				pw.write_f();
					
				if(StackedLineValue.h!=0)
				{
					pw.write_l_(x2, y2+yOff2);
					pw.write_l_(x2-(seriesIndex+1)*scaleX,y2+yOff2);
					pw.write_f();			
				}
				return;
			}
			else
			{
				pw.write_l_(x2, y2+yOff2);
				pw.write_l_(x2-(seriesIndex+1)*scaleX,y2+yOff2);
				pw.write_f();				
			}
		}		
	}

	// x coordinate at which the line through (x1,y1) and (x2,y2) reaches y
	private float interpolateX(float x1, float y1, float x2, float y2, float x, float y) 
	{
		float m;
		
		// Solves the line for x; e.g. (0,100) to (10,50) with y 75 gives slope -5, dy -25 and x 5.
		m = (y2 - y1)/(x2 - x1);
		float dy = y - y1;
		x = dy/m+x1;

		return x;
	}

	float getStackHeight()
	{
		return stackHeight;
	}

	void setStackHeight(float stackHeight)
	{
		this.stackHeight = stackHeight;
	}

	/**
	 * Set by AreaValueList.buildValueArray for values placed by list order, and compared in
	 * findAreaValue.
	 */
	void setIndex(int i)
	{
		index=i;
		
	}

	/**
	 * Unclipped drawing, one call per point from index 0 to valueCount-1 on one writer. The stored
	 * y is shifted down by axisY.f() scaled like a value. E.g. plot y 20, height 200, scaleY 2,
	 * axisY.c() 1, value 30 and axisY.f() 10 give z 60, y1 160 and stored y 180.
	 */
	void drawSegment(PageWriter pw, int seriesIndex, int valueCount) 
	{
		PlotArea pa = series.getPlotArea();
		float x1,y1;
		XAxis axisX = series.a();
		YAxis axisY = series.b();
		float scaleX = axisX.l();
		float scaleY = axisY.l();
		float z = value*scaleY/axisY.c();
		y1 =pa.getHeight()+pa.getY()-z;
		x1=pa.getX()+axisX.b()*scaleX+(seriesIndex*scaleX);
		
		float y2 = scaleY*axisY.f()/axisY.c()+y1;		
		
		setX(x1);
		setY(y2);		

		// The first point moves to the baseline below the axis origin (y2+z) and draws up to
		// itself.
		if(seriesIndex==0)
		{
			//move to origin of axisX
			pw.write_m_(pa.getX()+axisX.b()*scaleX, y2+z);
			//line to this first point
			pw.write_l_(x1, y2);
			if(StackedLineValue.h!=0)
			{
				pw.write_l_(x1, y2);					
			}		
		}
		else
		{
			pw.write_l_(x1, y2);
		}
		
		// The last point closes back to the first slot's x (x1 minus seriesIndex*scaleX) and
		// fills. This happens at valueCount-1, not valueCount-2 as in drawSegmentTo, because each
		// call here draws one point rather than a pair.
		if (seriesIndex == valueCount - 1)
		{
			//add ending area
			pw.write_l_(x1, y2+z);
			pw.write_l_(x1- seriesIndex * scaleX,y2+z);		
			pw.write_f();
		}
	}

	void setSeries(AreaSeries series)
	{
		this.series=series;		
	}

	float getStackOffset() 
	{
		return stackOffset;
	}

	void setStackOffset(float stackOffset) 
	{
		this.stackOffset = stackOffset;
	}

	float getStackCumulative() 
	{
		return stackCumulative;
	}

	void setStackCumulative(float stackCumulative) 
	{
		this.stackCumulative = stackCumulative;
	}

	float getStackTotal() 
	{
		return stackTotal;
	}

	void setStackTotal(float stackTotal) 
	{
		this.stackTotal = stackTotal;
	}

	int getIndex() 
	{
		return index;
	}

	void setY(float y) 
	{
		this.y = y;
	}

	AreaSeries getSeries() 
	{
		return series;
	}

	void setX(float x) 
	{
		this.x = x;
	}

	float getY() 
	{
		return y;
	}

	void setBaseHigh(float baseHigh) 
	{
		this.baseHigh = baseHigh;
	}

	public ValuePositionDataLabel getDataLabel() 
	{
		return dataLabel;
	}

	public float getValue() 
	{
		return value;
	}

	float getX() 
	{
		return x;
	}

	void setBaseLow(float baseLow) 
	{
		this.baseLow = baseLow;
	}

	float getBaseHigh() 
	{
		return baseHigh;
	}

	float getBaseLow() 
	{
		return baseLow;
	}

	public void setDataLabel(ValuePositionDataLabel dataLabel) 
	{
		this.dataLabel = dataLabel;
	}
}
