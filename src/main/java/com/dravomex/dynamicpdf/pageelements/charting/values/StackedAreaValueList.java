/*
 * Holds the data points of one stacked area series and draws its filled band, its markers and its
 * data labels. Values arrive through addValue. updateValueArray lays them out in a
 * position-indexed float array, and computePoints turns that array into one point object per
 * position. drawArea and drawLabels then read that point list, so the calls must run in this
 * order. The height of the stack at a position is the sum of the same position across this series
 * and every series below it, read through each series' getStackedValue.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedAreaSeriesElement;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StackedAreaValueList
{
    /**
     * The series that owns this list; addValue attaches each value it stores to this series.
     */
    private StackedAreaSeriesElement series;
    /**
     * Values in the order they were added; null until the first addValue or setValues call.
     */
    private ArrayList values;
    /**
     * One value per x position, built by updateValueArray; slots that no value fills stay at 0.
     */
    private float[] valueArray;
    /**
     * One point per slot of valueArray, rebuilt by computePoints and padded by drawArea.
     */
    private ArrayList points;
    /**
     * Message of the exception that addValue throws for a duplicate value; computed once when the
     * class loads.
     */
    private static String errorMessage = xorChars(toCharArray(""));

    /**
     * Replaces valueArray with a copy of length iPosition + 1 and keeps the existing entries.
     * Callers use it only when iPosition is at or past the current length, so the array only
     * grows. Example: length 3 and position 5 give length 6, with slots 3 and 4 at 0.
     */
    private void growValueArray(int iPosition)
    {
        float[] dArray= new float[iPosition+1];
        System.arraycopy(valueArray,0,dArray,0,valueArray.length);
        valueArray = dArray;
    }

    StackedAreaValueList(StackedAreaSeriesElement myAreaSeries)
    {

        this.series = myAreaSeries;
    }

    /**
     * XORs each character in place with one of five fixed keys, chosen by the character's index
     * modulo 5, and returns the result as an interned string.
     */
    private static String xorChars(char[] pArray)
	{
		int length = pArray.length;
		for (int i = 0; length > i; i++)
		{
			char t = pArray[i];
			switch (i % 5)
			{
				case 0:
					t ^= 24;
					break;
				case 1:
					t ^= 31;
					break;
				case 2:
					t ^= 81;
					break;
				case 3:
					t ^= 93;
					break;
				default:
					t ^= 76;
					break;
			}
			pArray[i] = t;
		}
		return (new String(pArray).intern());
	}

    /**
     * Returns the characters of text; a one-character string gets one extra XOR with a fixed key
     * first.
     */
    private static char[] toCharArray(String text)
	{
		char[] pArray = text.toCharArray();
		if (pArray.length == 1)
			pArray[0] ^= 76;
		return pArray;
	}

    /**
     * Adds the value at position idx of each series from index 0 through i, giving the top of the
     * stack at that position for series i. Example: values 4, 1 and 5 at idx 2 with i = 1 sum to
     * 5. A series with no value at idx adds 0, but i must be below the list size or get throws.
     */
    float sumSeriesValues(int i, int idx, ArrayList myAreaSeries)
    {
        float sumValues = 0F;
        int j=0;
        do
        {
            if (j > i)
            {
                break;
            }

            StackedAreaSeriesElement areaSeries1 = (StackedAreaSeriesElement) myAreaSeries.get(j);
            sumValues += areaSeries1.getValues().getStackedValue(idx);
            j++;
        } while (true);

        return sumValues;
    }

    StackedAreaSeriesElement getSeries()
    {
        return series;
    }

    /**
     * Linear search for the stored value that matches both a number and a position. The position
     * is the date index, the indexed position or the plain index, depending on the value's type.
     * The first match wins and null means none; computePoints uses this to recover the object
     * behind each nonzero slot.
     */
    StackedAreaValue findValue(float value, int iPosition)
    {
        for(int i=0;i<values.size();i++)
        {
            StackedAreaValue area = (StackedAreaValue)values.get(i);

            if(area instanceof DateTimeStackedAreaValue)
            {
                DateTimeStackedAreaValue dTimeValue = (DateTimeStackedAreaValue) area;
                if(dTimeValue.getDateIndex()==iPosition && dTimeValue.getValue()==value)
                    return area;
            }
            else if(area instanceof IndexedStackedAreaValue)
            {
                IndexedStackedAreaValue iValue = (IndexedStackedAreaValue)area;
                if(iValue.getPosition()==iPosition && iValue.getValue()==value)
                    return area;
            }
            else if(area.getIndex()==iPosition && area.getValue()==value)
                return area;
        }

        return null;
    }

    /**
     * Fills this series' band of the stack for series index i. The series below (null for the
     * bottom one) supplies the lower edge at each point. Markers are drawn afterwards, and
     * computePoints must already have run.
     */
    public void drawArea(PageWriter docWriter, PlotArea plotArea1, StackedAreaSeriesElement stackedAreaBelow, float[] fDouble, int i, ArrayList series1)
    {
        // Pad the point list with zero values up to the series group's point count.
        if (points.size() < series.getXAxis().getPositionCount())
        {
            // Padding takes its series from the first stored value, so values must not be empty at
            // this point; each new point has value 0.
            StackedAreaSeriesElement tempSeries = ((StackedAreaValue)values.get(0)).getSeries();

            for (int j = points.size()+1; j <= series.getXAxis().getPositionCount(); j++)
            {
                StackedAreaValue areaValue = new StackedAreaValue(0f);
                areaValue.setSeries(tempSeries);
                points.add(areaValue);
            }
        }

        // With no laid-out values, nothing is filled and no markers are drawn, even though padding
        // has already happened.
        if(valueArray==null || valueArray.length<=0)
            return;

        StackedAreaValue value = null;
        StackedAreaValue previousValue = null;
        StackedAreaValue value3 = null;
        boolean flag = false;
        docWriter.setGraphicsMode();
        docWriter.setFillColor(series.getColor());

        // Without clipping, each point draws its own section between its stack top and the
        // matching point of the series below.
        if (!plotArea1.getClipToPlotArea())
        {
            for (int idx = 0; idx < points.size(); idx++)
            {
                value = (StackedAreaValue) points.get(idx);
                if (stackedAreaBelow != null)
                {
                    value3 = stackedAreaBelow.getValues().getPoint(idx);
                }
                if (value != null)
                {
                    float f7 = 0.0F;
                    f7 = sumSeriesValues(i, idx, series1);
                    value.drawSection(docWriter, plotArea1, idx, points.size(), value3, stackedAreaBelow, f7);
                }
            }
        }
        else
        {
            // With clipping, sections span each pair of adjacent positions, so the loop stops one
            // short of the position count. Each section gets the stack tops at both of its ends,
            // plus the first point and that point's stack top.
            for (int idx = 0; idx < series.getXAxis().getPositionCount() - 1; idx++)
            {
                value = (StackedAreaValue) points.get(idx);
                previousValue = (StackedAreaValue) points.get(idx + 1);

                if (stackedAreaBelow != null)
                    value3 = stackedAreaBelow.getValues().getPoint(idx);

                // If a point is missing at either end, that pair is skipped.
                if (value == null || previousValue == null)
                    continue;
                float f9 = 0F;
                float f10 = 0F;
                float f11 = 0F;
                f9 = sumSeriesValues(i, idx, series1);
                f10 = sumSeriesValues(i, idx + 1, series1);
                f11 = sumSeriesValues(i, 0, series1);
                value.drawClippedSection(docWriter, idx, series.getXAxis().getPositionCount(), previousValue, stackedAreaBelow, f9, f10, value3, (StackedAreaValue) points.get(0), f11);
                flag = true;
            }

            // A single fill is issued after the loop, and only when at least one section was
            // drawn.
            if (flag)
                docWriter.write_f();
        }
        drawMarkers(plotArea1, docWriter);
    }

    /**
     * Writes one data label per point, preferring the point's own label over the series label.
     * Under clipping, a label is skipped when its point's y, with a 0.001 tolerance, falls outside
     * the plot area's vertical span.
     */
    public void drawLabels(PageWriter docWriter, float[] fDouble)
    {
        ValuePositionDataLabel dataLabel = null;
        if (series.getDataLabel() != null)
            dataLabel = series.getDataLabel();
        PlotArea plotArea = series.getPlotArea();
        for (int i = 0; i < points.size(); i++)
        {
            StackedAreaValue area = (StackedAreaValue) points.get(i);
            float f3 = area.getPointX();
            float f4 = area.getPointY();

            if (area.getDataLabel() != null)
                dataLabel = area.getDataLabel();
            else
                dataLabel = series.getDataLabel();

            if ((dataLabel != null) && ((!plotArea.getClipToPlotArea()) || (plotArea.getClipToPlotArea() && (f4 + 0.001F >= plotArea.getY() && f4 + 0.001F <= plotArea.getY() + plotArea.getHeight()))))
            {
                dataLabel.setChart(plotArea.getChart());

                // The text is the prefix, the formatted value, the x-axis label for position i,
                // the series name and the suffix. A separator goes before a part whenever the
                // buffer is already nonempty, and a nonempty prefix counts.
                StringBuffer sb = new StringBuffer();
                sb.append(dataLabel.getPrefix());

                DecimalFormat df = new DecimalFormat(series.getValueFormat());

                if (dataLabel.getShowValue())
                    sb.append(df.format(area.getValue()));

                if (dataLabel.getShowPosition())
                {
                    if(sb.length()>0)
                    {
                         sb.append(dataLabel.getSeperator()+series.getSeriesGroup().getXAxis().getLabel(i));
                    }
                    else
                        sb.append(series.getSeriesGroup().getXAxis().getLabel(i));
                }

                if (dataLabel.getShowSeries())
                {
                    if(sb.length()>0)
                         sb.append(dataLabel.getSeperator()+series.getName());
                    else
                        sb.append(series.getName());
                }

                sb.append(dataLabel.getSuffix());
                dataLabel.draw(docWriter, f3, f4, new String(sb));
            }
        }
    }

    /**
     * Draws the series markers.
     */
    public void drawMarkers(PlotArea plotArea, PageWriter docWriter)
    {
        for (int i = 0; i < points.size(); i++)
        {
            StackedAreaValue point = (StackedAreaValue) points.get(i);
            float value = point.getPointX();
            float value2 = point.getPointY();
            if (series.getMarker() != null)
            {
                // A marker with no border color is given the series color, and that change stays
                // on the marker the series returns.
                if (series.getMarker().getBorderColor() == null)
                    series.getMarker().setBorderColor(series.getColor());
                if (!plotArea.getClipToPlotArea())
                    series.getMarker().draw(docWriter, value, value2);
                else if (plotArea.getClipToPlotArea())
                {
                    // Uses the same vertical test as drawLabels: under clipping, markers outside
                    // the plot height are skipped.
                    if ((value2 + 0.001F >= plotArea.getY() && value2 + 0.001F <= plotArea.getY() + plotArea.getHeight()))
                        series.getMarker().draw(docWriter, value, value2);
                }
            }
        }
    }

    /**
     * Attaches the value to this series and stores it. A value already in the list (by equals)
     * raises GeneratorException, and the list is created on first use.
     */
    void addValue(StackedAreaValue value)
    {
        value.setSeries(series);
        if (values != null)
        {
            if (!values.contains(value))
                values.add(value);
            else
                throw new GeneratorException(errorMessage);
        }
        else
        {
            values = new ArrayList();
            values.add(value);
        }
    }

    /**
     * Replaces the stored list outright; the values in it are not attached to this series here.
     */
    void setValues(ArrayList values)
    {
        this.values = values;
    }

    /**
     * Returns null before computePoints has run or when i is past the end.
     */
    StackedAreaValue getPoint(int i)
    {
        if (points == null || i >= points.size())
            return null;

        return (StackedAreaValue)points.get(i);
    }

    /**
     * Lays the stored values out by position, starting with an array sized to the value count.
     * Indexed and date values go to their own position, and the array grows when that position is
     * past the end. Plain values go to their list index, which is also written back with setIndex.
     * Example: three values including an indexed one at position 5 give length 6, and empty slots
     * hold 0. A later value at the same slot overwrites an earlier one.
     */
    public void updateValueArray()
    {
        valueArray = new float[values.size()];
        for (int i = 0; i < values.size(); i++)
        {
            StackedAreaValue value = (StackedAreaValue) values.get(i);
            if(value instanceof IndexedStackedAreaValue)
            {
                IndexedStackedAreaValue iValue = (IndexedStackedAreaValue)value;
                if(iValue.getPosition()<valueArray.length)
                {
                    valueArray[iValue.getPosition()] = iValue.getValue();
                }
                else
                {
                    growValueArray(iValue.getPosition());
                    valueArray[iValue.getPosition()] = iValue.getValue();
                }
            }
            else if(value instanceof DateTimeStackedAreaValue)
            {
                DateTimeStackedAreaValue dTimeValue = (DateTimeStackedAreaValue) value;
                int position = dTimeValue.getDateIndex();
                if(position<valueArray.length)
                {
                    valueArray[position] = dTimeValue.getValue();
                }
                else
                {
                    growValueArray(position);
                    valueArray[position] = dTimeValue.getValue();
                }
            }
            else
            {
                valueArray[i] = value.getValue();
                value.setIndex(i);
            }
        }
    }

    /**
     * Missing or out-of-range positions read as 0, so a shorter series adds nothing to a stack
     * sum.
     */
    public float getStackedValue(int i)
    {
        return (valueArray != null && i < valueArray.length) ? valueArray[i] : 0F;
    }

    ArrayList getValues()
    {
        return values;
    }

    /**
     * Counts laid-out positions, including empty ones, not stored values.
     */
    public int getPointCount()
    {
        return valueArray != null ? valueArray.length : 0;
    }

    /**
     * Needs updateValueArray to have run first. A zero slot becomes a new zero value on this
     * series, so a stored value of exactly 0 is never reused. Any other slot maps back through
     * findValue, and a slot with no match holds null.
     */
    public void computePoints()
    {
        points = new ArrayList();
        for(int i=0;i<valueArray.length;i++)
        {
            if(valueArray[i]==0f)
            {
                StackedAreaValue value = new StackedAreaValue(0f);
                value.setSeries(series);
                points.add(value);
            }
            else
            {
                StackedAreaValue value = findValue(valueArray[i],i);
                points.add(value);
            }
        }
    }

    ArrayList getPoints()
    {
        return points;
    }

    /**
     * Reads by insertion order, not by position; returns null when there is no such value.
     */
    public StackedAreaValue getValue(int i)
    {
        return values != null && i < values.size() ? (StackedAreaValue)values.get(i) : null;
    }

    public int size()
    {
        return values!=null ? values.size() : 0;
    }
}
