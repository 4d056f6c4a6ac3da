/*
 * Collects the values of one area series, then prepares and draws them in stages. addAreaValue
 * fills the list, and buildValueArray lays the values into a dense array by slot. buildPlotValues
 * turns that array into one point per slot, drawArea emits the filled outline and markers, and
 * writeDataLabels places labels at the coordinates drawing stored on each point. Each stage reads
 * what the one before built: running buildPlotValues before buildValueArray, or drawArea before
 * buildPlotValues, dereferences a null field. Slots with no value hold 0 and are drawn as zero
 * points.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.AreaSeries;

import java.text.DecimalFormat;
import java.util.ArrayList;

public abstract class AreaValueList
{
	private static String errorMessage=decodeChars(prepareChars(""));
	/**
	 * Value per slot, indexed by position; gaps stay 0.
	 */
	private float[] valueArray;
	/**
	 * Values in the order added; null until the first add.
	 */
	private ArrayList areaValues;
	private AreaSeries series;	
	
	/**
	 * One AreaValue per slot, rebuilt by buildPlotValues; drawing stores coordinates on these.
	 */
	private ArrayList plotValues;		

	AreaValueList(AreaSeries series)
	{
		this.series = series;		
	}
		
	/**
	 * Replaces valueArray with one of length i+1 holding the old contents. i must be at least the
	 * old length minus one, or the copy overruns the new array; callers only pass a position that
	 * did not fit.
	 */
	private void growValueArray(int i) 
	{
		float[] newValueArray = new float[i + 1];
		
		System.arraycopy(valueArray, 0, newValueArray, 0, valueArray.length);
		valueArray = newValueArray;
	}
	
	// XOR-decodes an obfuscated string with a five-character key
	private static String decodeChars( char[] chars)
	{
		int i=0;
		for(int j = chars.length; j>i;i++)
		{
			char c = chars[i];
			switch(i%5)
			{
			default:
				chars[i] = (char)(38 ^ c);
				break;
			case 0:
				chars[i] = (char)(43 ^ c);
				break;
			case 1:
				chars[i] = (char)(8 ^ c);
				break;
			case 2:
				chars[i] = (char)(91 ^ c);
				break;
			case 3:
				chars[i] = (char)(35 ^ c);
				break;
			}
		}

		return (new String(chars)).intern();
	}

	private static char[] prepareChars(String s)
	{
		char ac[] = s.toCharArray();
		if(ac.length != 1)
		{
			return ac;
		} else
		{
			ac[0] ^= 38;
			return ac;
		}
	}	
	
	/**
	 * Linear search for the first value whose slot and value both match exactly. The slot comes
	 * from k() for DateTimeAreaValue, getPosition for IndexedAreaValue and the stored index
	 * otherwise. Returns null when nothing matches or the list is empty.
	 */
	AreaValue findAreaValue(float f, int position)
	{
		int i=0;
		if(StackedLineValue.h!=0 || i < areaValues.size())
		{
			do
			{
				AreaValue areaValue = (AreaValue)areaValues.get(i);
				
				if(areaValue instanceof DateTimeAreaValue)
				{
					DateTimeAreaValue dtcv = (DateTimeAreaValue)areaValue;
					if(dtcv.k() == position && dtcv.getValue() == f)
					{
						return areaValue;
					}
				}
				else 
					if(areaValue instanceof IndexedAreaValue)
					{
						IndexedAreaValue iav = (IndexedAreaValue)areaValue;
						if(iav.getPosition() == position && iav.getValue() == f)
						{
							return areaValue;
						}
					}					
					else
					{
						if(areaValue.getIndex() == position && areaValue.getValue() == f)
						{
							return areaValue;
						}						
					}
			}
			while(++i < areaValues.size());
		}
			return null;
	}
	
	/**
	 * Starts with one slot per value. Positioned values go to their own slot, growing the array
	 * when it is too short; other values go to their list index, which is also recorded on them. A
	 * later value for the same slot overwrites an earlier one. E.g. plain values 5 and 7 followed
	 * by an IndexedAreaValue v at position 4 give [5, 7, 0, 0, v].
	 */
	public void buildValueArray()
	{
		valueArray = new float[areaValues.size()];
		for(int i=0; i < areaValues.size();i++)
		{
			AreaValue areaValue = (AreaValue)areaValues.get(i);
			if(areaValue instanceof IndexedAreaValue)
			{
				IndexedAreaValue tav = (IndexedAreaValue)areaValue;
				
				if(tav.getPosition() < valueArray.length)
				{
					valueArray[tav.getPosition()] = tav.getValue();
					if(StackedLineValue.h==0)
					{
						continue;
					}
				}
				
				growValueArray(tav.getPosition());
				valueArray[tav.getPosition()] = tav.getValue();
				if(StackedLineValue.h==0)
				{
					continue;
				}
			}
			
			if(areaValue instanceof DateTimeAreaValue)
			{
				DateTimeAreaValue dtcv = (DateTimeAreaValue)areaValue;
				int position = dtcv.k();
				if(position < valueArray.length)
				{
					valueArray[position] = dtcv.getValue();
					if (StackedLineValue.h == 0)
					{
						continue;
					}
				}
				
				growValueArray(position);
				valueArray[position] = dtcv.getValue();
				if (StackedLineValue.h == 0)
				{
					continue;
				}
			}

			valueArray[i] = areaValue.getValue();
			areaValue.setIndex(i);
		}				
	}
	
	/**
	 * Labels each plot value at the x and y stored while drawing, so it must follow drawArea. A
	 * point's own label wins over the series label. With clipping on, points whose y falls outside
	 * the plot's vertical range (with 0.001 tolerance) are skipped.
	 */
	public void writeDataLabels(PageWriter pw)
	{
		ValuePositionDataLabel dataLabel=null;
		if(series.getDataLabel()!=null)
		{
			dataLabel=series.getDataLabel();
		}
		
		PlotArea pa = series.getPlotArea();				
		
		int i=0;
		if(StackedLineValue.h==0 && i>=plotValues.size())
		{
			return;
		}
		
		do
		{
			AreaValue areaValue = (AreaValue)plotValues.get(i);
			float x = areaValue.getX();
			float y = areaValue.getY();			

			if(areaValue.getDataLabel()!=null)
			{
				dataLabel = areaValue.getDataLabel();
			}
			else
			{
				dataLabel = series.getDataLabel();
			}

			if(dataLabel!=null && (!pa.getClipToPlotArea() ||
					y+0.001f >= pa.getY() && y+0.001f <= pa.getY()+pa.getHeight()))
			{
				dataLabel.a(pa.getChart());
				
		        // Text is prefix, formatted value, position text and series name, then suffix. A
		        // separator goes before an item only when the text is already non-empty, and a
		        // non-empty prefix counts, so a separator can follow the prefix directly.
		        StringBuffer s = new StringBuffer();
		        s.append(dataLabel.getPrefix());
		        if( dataLabel.getShowValue() )
		        {
		            DecimalFormat decimalformat = new DecimalFormat( series.getValueFormat() );
		            s.append( decimalformat.format( areaValue.getValue() ) );
		        }
		        if( dataLabel.getShowPosition() )
		        {
		            if( s.length() > 0 )
		            {
		                s.append(new StringBuffer().append(dataLabel.getSeperator()).append(series.a().a().b(i)).toString());
		                if(StackedLineValue.h!=0)
		                {
		                    s.append( series.a().a().b( i ) );			                	
		                }
		            }
		            else
		            {
		                s.append( series.a().a().b( i ) );
		            }
		        }
		        if( dataLabel.getShowSeries() )
		        {
		            if( s.length() > 0 )
		            {
		                s.append(new StringBuffer().append(dataLabel.getSeperator()).append(series.getName()).toString());			            	
		            	if(StackedLineValue.h!=0)
		                {
		                    s.append( series.getName() );			                	
		                }
		            }
		            else
		            {
		                s.append( series.getName() );
		            }
		            			        	
		        }
		        s.append(dataLabel.getSuffix());
		        dataLabel.a(pw, x, y, new String(s));
			}
			i++;			
		}
		while(i<plotValues.size());
		
	}
	
	/**
	 * Draws the series marker at each plot value's stored coordinates; with clipping on, only
	 * where y lies between the plot's top and bottom inclusive. A marker with no border colour is
	 * given the series colour, which changes the shared marker object.
	 */
	void drawMarkers(PlotArea pa, PageWriter pw)
	{
		int i = 0;
		if(StackedLineValue.h!=0 || i<plotValues.size())
		{
			do
			{
				AreaValue areaValue = (AreaValue)plotValues.get(i);
				float x = areaValue.getX();
				float y = areaValue.getY();
	
				if(series.getMarker()!=null)
				{
					if(series.getMarker().getBorderColor() == null)
					{
						series.getMarker().setBorderColor(series.getColor());
					}
	
					if(pa.getClipToPlotArea() && y <= pa.getY() + pa.getHeight() &&
					   y >= pa.getY() || !pa.getClipToPlotArea() )
					{
						series.getMarker().draw(pw,x,y);	
					}
				}
				i++;
			}
			while(i<plotValues.size());
		}
	}

	/**
	 * Binds the value to this series before storing it; the first call creates the list. Adding a
	 * value the list already contains (by equals) throws GeneratorException, after the series has
	 * already been set on it.
	 */
	public void addAreaValue(AreaValue areaValue)
	{
		areaValue.setSeries(series);

		if(areaValues != null)
		{
			if(!areaValues.contains(areaValue))
			{
				areaValues.add(areaValue);
				if(StackedLineValue.h!=0)
				{
					throw new GeneratorException(errorMessage);						
				}					
			}
			else
			{
				throw new GeneratorException(errorMessage);
			}
		}
		else
		{
			areaValues = new ArrayList();
			areaValues.add(areaValue);
		}		
	}

	void setAreaValues(ArrayList areaValues)
	{
		this.areaValues=areaValues;		
	}

	AreaSeries getSeries()
	{
		return series;
	}

	/**
	 * Null before buildPlotValues has run or when i is past the end.
	 */
	AreaValue getPlotValue(int i) 
	{
		if(plotValues!=null)
		{
			if(i<plotValues.size())
				return (AreaValue)plotValues.get(i);
		}			

		return null;
	}	
	
	/**
	 * Pads plotValues with zero points, bound to the first added value's series, until there are
	 * series.a().p()+1 entries; e.g. 3 points and p() 5 add three. This needs at least one added
	 * value.
	 */
	public void drawArea(PageWriter pw)
	{
		PlotArea pa = series.getPlotArea();						
		
		if(plotValues.size()<series.a().p())
		{
			AreaSeries ss = ((AreaValue)(areaValues.get(0))).getSeries();
			int i = plotValues.size();
			
			if(StackedLineValue.h!=0 || i <= series.a().p())
			{
				do
				{
					AreaValue areaValue = new AreaValue(0);
					areaValue.setSeries(ss);
					plotValues.add(areaValue);					
					i++;
				}while(i <= series.a().p());
				
			}				
		}

		pw.setGraphicsMode();
		pw.setFillColor(series.getColor());
		// With clipping, pairs (i, i+1) for i from 0 to p()-2 are drawn with valueCount p(), so
		// the pair at p()-2 closes the path. When p() is 1 or less no outline is drawn, only
		// markers.
		if(pa.getClipToPlotArea())
		{
			int i=0;
			if(StackedLineValue.h==0 && i>=series.a().p()-1)
			{
				drawMarkers(pa, pw);
				return;
			}
			
			do
			{
				AreaValue av = (AreaValue)plotValues.get(i);
				AreaValue av1 = (AreaValue)plotValues.get(i+1);
				av.drawSegmentTo(pw, i, series.a().p(), av1);	
				i++;
			}
			while(i<series.a().p() - 1);

		}
		else
		{
			// Without clipping, each plot value, padding included, draws itself, and the last one
			// closes the fill.
			int i=0;
			if(StackedLineValue.h!=0 || i < plotValues.size())
			{
				do
				{
					AreaValue areaValue1 = ((AreaValue)(plotValues.get(i)));
					areaValue1.drawSegment(pw,  i, plotValues.size());
					i++;
				}
				while(i < plotValues.size());			
			}
		}
	
		drawMarkers(pa, pw);
	}

	ArrayList getAreaValues()
	{
		return areaValues;
	}

	float[] getValueArray()
	{
		return valueArray;
	}

	/**
	 * 0 until buildValueArray has run.
	 */
	int getValueCount()
	{
		return valueArray==null?0:valueArray.length;
	}	
	
	/**
	 * Maps each slot to the stored AreaValue with that slot and value, or to a new zero point when
	 * the slot holds 0. A value that is exactly 0 is therefore replaced by a fresh point, and its
	 * own data label is not used.
	 */
	public void buildPlotValues()
	{
		plotValues=new ArrayList();
		
		int i=0;
		if(StackedLineValue.h!=0 || i < valueArray.length)
		{
			do
			{
				if(valueArray[i]!=0)
				{
					AreaValue areaValue = findAreaValue(valueArray[i], i);
					plotValues.add(areaValue);
				}
				if(valueArray[i]==0 || StackedLineValue.h!=0)
				{
					AreaValue areaValue = new AreaValue(0);
					areaValue.setSeries(series);
					plotValues.add(areaValue);					
				}
				i++;
			}
			while(i<valueArray.length);
		}
	}

	ArrayList getPlotValues()
	{
		return plotValues;
	}
	
	public AreaValue getAreaValue(int i)
	{
		if(areaValues!=null)
		{
			if(i<areaValues.size())
			{
				return (AreaValue)areaValues.get(i);
			}
		}
		return null;
	}
	
	public int size()
	{
		return areaValues==null?0:areaValues.size();
	}
}
