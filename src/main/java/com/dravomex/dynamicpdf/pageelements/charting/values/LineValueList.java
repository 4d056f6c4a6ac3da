/*
 * Holds the values of one line series, places them by x position, and draws the series' polyline,
 * markers and data labels onto a page. Values arrive through addValue. buildPositionedValues then
 * maps each value to a slot of positionValues, and computeSegmentCodes derives a move, line or
 * missing code for every slot. writeLines strokes segments between neighbouring filled slots and
 * then calls drawMarkers, which stores each value's page coordinates. writeDataLabels reuses those
 * coordinates or recomputes them from the axes. Going from a slot back to its value object always
 * runs through findLineValue, which matches on both position and value.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class LineValueList
{

    /**
     * LineValue objects in insertion order; stays null until the first addValue.
     */
    private ArrayList values;
    /**
     * One code per slot, parallel to positionValues; only valid after computeSegmentCodes has run
     * on the current positionValues.
     */
    private char[] segmentCodes;
    // Float.MAX_VALUE marks a position that has no value
    private float[] positionValues;
    private ArrayList pendingValues;
    private LineSeries series;

    /**
     * The owning series supplies the axes, plot area, marker, colours and label defaults that
     * every drawing method reads.
     */
    LineValueList(LineSeries series)
    {
        this.series = series;
    }

    /**
     * Walks backwards through the series list from i - 1 and stops at the first series holding a
     * value at position j. It returns that value's stacked value, or 0 if no LineValue matches it.
     * The search does not continue past that series. For example, with i = 2 it checks series 1
     * first and falls back to series 0 only if series 1 has Float.MAX_VALUE at j. It returns 0
     * when no earlier series has a value.
     */
    float findPreviousValue(ArrayList arraylist, int i, int j)
    {
        int k = i - 1;
        // When controlFlag is zero this guard skips the do-while for i = 0, so get(-1) is never
        // reached.
        if(StackedLineValue.controlFlag != 0 || k >= 0)
            do
            {
                LineSeries lineseries = (LineSeries)arraylist.get(k);
                if(Float.compare(lineseries.getValueList().getValueAt(j), Float.MAX_VALUE) != 0)
                {
                    LineValue linevalue = lineseries.getValueList().findLineValue(lineseries.getValueList().getValueAt(j), j);
                    if(linevalue != null)
                        return linevalue.getStackedValue();
                    else
                        return 0.0F;
                }
                k--;
            } while(k >= 0);
        return 0.0F;
    }

    /**
     * Returns the first slot whose value equals f exactly, so repeated values resolve to the
     * lowest index; Integer.MAX_VALUE means no match.
     */
    int indexOfValue(float f)
    {
        int i = 0;
        if(StackedLineValue.controlFlag != 0 || i < positionValues.length)
            do
            {
                if(f == positionValues[i])
                    return i;
                i++;
            } while(i < positionValues.length);
        return Integer.MAX_VALUE;
    }

    /**
     * Linear scan in which the position key depends on the type: getPositionIndex for
     * DateTimeLineValue, getPosition for IndexedLineValue, otherwise the index set by
     * buildPositionedValues. Position and value must both match exactly. The first match is
     * returned, or null. Because the drawing loops call this once per slot, they cost time
     * proportional to the square of the value count.
     */
    LineValue findLineValue(float f, int i)
    {
        int j = 0;
        if(StackedLineValue.controlFlag != 0 || j < values.size())
            do
            {
                LineValue linevalue = (LineValue)values.get(j);
                if(linevalue instanceof DateTimeLineValue)
                {
                    DateTimeLineValue datetimelinevalue = (DateTimeLineValue)linevalue;
                    if(datetimelinevalue.getPositionIndex() == i && datetimelinevalue.getValue() == f)
                        return linevalue;
                } else
                if(linevalue instanceof IndexedLineValue)
                {
                    IndexedLineValue indexedlinevalue = (IndexedLineValue)linevalue;
                    if(indexedlinevalue.getPosition() == i && indexedlinevalue.getValue() == f)
                        return linevalue;
                } else
                if(linevalue.getIndex() == i && linevalue.getValue() == f)
                    return linevalue;
                j++;
            } while(j < values.size());
        return null;
    }

    /**
     * Draws one label per filled slot that has a matching LineValue. A label set on the value
     * overrides the series label, and nothing is drawn when neither exists.
     */
    public void writeDataLabels(PageWriter pagewriter)
    {
        int i = StackedLineValue.controlFlag;
        ValuePositionDataLabel datalabel = null;
        if(series.getDataLabel() != null)
            datalabel = series.getDataLabel();
        PlotArea plotarea = series.getPlotArea();
        int j = 0;
        if(i != 0 || j < positionValues.length)
            do
            {
                if(Float.compare(positionValues[j], Float.MAX_VALUE) != 0)
                {
                    LineValue linevalue = findLineValue(positionValues[j], j);
                    if(linevalue != null)
                    {
                        if(linevalue.getDataLabel() != null)
                            datalabel = linevalue.getDataLabel();
                        else
                            datalabel = series.getDataLabel();
                        if(datalabel != null)
                        {
                            float f = linevalue.getX();
                            float f1 = linevalue.getY();
                            // A zero x and y pair is read as "not placed yet", so the point is
                            // computed from the axes. Example: y minimum 0, unit length 20,
                            // interval 10, offset 0, value 35 gives f6 = 35*20/10 = 70. With plot
                            // y 50 and height 200, f1 = 250 - 70 = 180. For slot 2 with x unit 40,
                            // plot x 30 and x offset 0.5, f = 80 + 30 + 20 = 130.
                            if(f == 0.0F && f1 == 0.0F)
                            {
                                float f2 = linevalue.getValue();
                                // The x slot comes from indexOfValue, not from j.
                                float f4 = indexOfValue(linevalue.getValue()) * series.getXAxis().getUnitLength();
                                float f6 = ((f2 - series.getYAxis().getMinimum()) * series.getYAxis().getUnitLength()) / series.getYAxis().getInterval() + series.getYAxis().getUnitLength() * series.getYAxis().getOffset();
                                f1 = (plotarea.getHeight() + plotarea.getY()) - f6;
                                f = f4 + (plotarea.getX() + series.getXAxis().getUnitLength() * series.getXAxis().getOffset());
                            }
                            // Only the vertical extent is tested, and the 0.001 is added to f1 in
                            // both comparisons. With clipping off, the label is always drawn.
                            if((!plotarea.getClipToPlotArea() || plotarea.getClipToPlotArea() && 0.001F + f1 >= plotarea.getY()) && (!plotarea.getClipToPlotArea() || plotarea.getClipToPlotArea() && 0.001F + f1 <= plotarea.getY() + plotarea.getHeight()))
                            {
                                datalabel.setChart(plotarea.getChart());
                                // Text is built as prefix, formatted value, x-axis label text for
                                // slot j, series name, then suffix; the separator goes in only
                                // when something already precedes the part.
                                StringBuffer stringbuffer = new StringBuffer();
                                stringbuffer.append(datalabel.getPrefix());
                                if(datalabel.getShowValue())
                                    stringbuffer.append((new DecimalFormat(series.getValueFormat())).format(linevalue.getValue()));
                                if(datalabel.getShowPosition())
                                    if(stringbuffer.length() > 0)
                                    {
                                        stringbuffer.append((new StringBuffer()).append(datalabel.getSeperator()).append(series.getXAxis().getLabels().getLabelText(j)).toString());
                                        if(i != 0)
                                            stringbuffer.append(series.getXAxis().getLabels().getLabelText(j));
                                    } else
                                    {
                                        stringbuffer.append(series.getXAxis().getLabels().getLabelText(j));
                                    }
                                if(datalabel.getShowSeries())
                                    if(stringbuffer.length() > 0)
                                    {
                                        stringbuffer.append((new StringBuffer()).append(datalabel.getSeperator()).append(series.getName()).toString());
                                        if(i != 0)
                                            stringbuffer.append(series.getName());
                                    } else
                                    {
                                        stringbuffer.append(series.getName());
                                    }
                                StringBuffer stringbuffer1 = stringbuffer.append(datalabel.getSuffix());
                                // Draws at the same point the marker uses, so the label is
                                // anchored to the data point.
                                datalabel.draw(pagewriter, f, f1, new String(stringbuffer1));
                            }
                        }
                    }
                }
                j++;
            } while(j < positionValues.length);
    }

    /**
     * Draws one marker per filled slot that has a matching value, and does nothing when the series
     * has no marker.
     */
    void drawMarkers(PlotArea plotarea, PageWriter pagewriter)
    {
        if(series.getMarker() != null)
        {
            // Writes the series colour into the shared marker, so the default persists for later
            // calls.
            if(series.getMarker().getBorderColor() == null)
                series.getMarker().setBorderColor(series.getColor());
            int i = 0;
            if(StackedLineValue.controlFlag != 0 || i < positionValues.length)
                do
                {
                    if(Float.compare(positionValues[i], Float.MAX_VALUE) != 0)
                    {
                        LineValue linevalue = findLineValue(positionValues[i], i);
                        if(linevalue != null)
                        {
                            float f = linevalue.getX();
                            float f1 = linevalue.getY();
                            if(f == 0.0F && f1 == 0.0F)
                            {
                                float f2 = linevalue.getValue();
                                float f4 = indexOfValue(linevalue.getValue()) * series.getXAxis().getUnitLength();
                                float f6 = ((f2 - series.getYAxis().getMinimum()) * series.getYAxis().getUnitLength()) / series.getYAxis().getInterval() + series.getYAxis().getUnitLength() * series.getYAxis().getOffset();
                                f1 = (plotarea.getHeight() + plotarea.getY()) - f6;
                                f = f4 + (plotarea.getX() + series.getXAxis().getUnitLength() * series.getXAxis().getOffset());
                            }
                            // Storing the coordinates makes the pair non-zero, so a later
                            // writeDataLabels reuses them instead of recomputing. This is why
                            // labels are expected after writeLines, which ends by calling this
                            // method.
                            linevalue.setX(f);
                            linevalue.setY(f1);
                            // Reduces to: draw when clipping is off, or when f1 lies within the
                            // plot area's top and bottom bounds. There is no tolerance here,
                            // unlike the label test.
                            if(!plotarea.getClipToPlotArea() || f1 <= plotarea.getY() + plotarea.getHeight() && f1 >= plotarea.getY() || !plotarea.getClipToPlotArea())
                                series.getMarker().draw(pagewriter, f, f1);
                        }
                    }
                    i++;
                } while(i < positionValues.length);
        }
    }

    /**
     * The series is set before the duplicate check, so a rejected value still points at this
     * series. The first value is added without any check.
     */
    void addValue(LineValue linevalue)
    {
        linevalue.setSeries(series);
        if(values == null)
        {
            values = new ArrayList();
            values.add(linevalue);
        } else
        {
            // Duplicates are found through contains, that is by equals. A duplicate raises
            // GeneratorException with errorMessage.
            if(!values.contains(linevalue))
            {
                values.add(linevalue);
                if(StackedLineValue.controlFlag == 0)
                    return;
            }
            throw new GeneratorException(errorMessage);
        }
    }

    /**
     * Returns Float.MAX_VALUE when nothing has been built yet or i is past the end; i must not be
     * negative.
     */
    float getValueAt(int i)
    {
        if(positionValues != null && i < positionValues.length)
            return positionValues[i];
        else
            return Float.MAX_VALUE;
    }

    LineSeries getSeries()
    {
        return series;
    }

    /**
     * Applies the series' graphics state and strokes the series. Then drawMarkers runs, so markers
     * sit on top of the lines and record the coordinates that labels reuse.
     */
    public void writeLines(PageWriter pagewriter)
    {
        int i = StackedLineValue.controlFlag;
        // Set once any segment is actually drawn, so that the closing stroke is skipped when
        // nothing was drawn.
        boolean flag = false;
        PlotArea plotarea = series.getPlotArea();
        if(positionValues != null && positionValues.length > 0)
        {
            pagewriter.setGraphicsMode();
            pagewriter.setLineWidth(series.getWidth());
            pagewriter.setStrokeColor(series.getColor());
            pagewriter.setLineStyle(series.getLineStyle());
            pagewriter.setLineCap(series.getLineCap());
            pagewriter.setLineJoin(series.getLineJoin());
            if(plotarea.getClipToPlotArea())
            {
                float f;
                // When controlFlag is zero, f is the smaller of the slot count and the custom
                // x-axis position count. Example: 8 slots and 5 positions give pairs j = 0..3,
                // which end at slot 4.
                if(positionValues.length < plotarea.getCustomXAxis().getPositionCount())
                {
                    f = positionValues.length;
                    if(i != 0)
                        f = plotarea.getCustomXAxis().getPositionCount();
                } else
                {
                    f = plotarea.getCustomXAxis().getPositionCount();
                }
                // True while the next drawn segment has to start a new path; it is passed to
                // drawSegment or drawLine.
                boolean flag1 = true;
                for(int j = 0; j < f - 1.0F; j++)
                {
                    if(j <= positionValues.length - 1)
                    {
                        if(Float.compare(positionValues[j], Float.MAX_VALUE) != 0 && Float.compare(positionValues[j + 1], Float.MAX_VALUE) != 0)
                        {
                            LineValue linevalue = findLineValue(positionValues[j], j);
                            LineValue linevalue1 = findLineValue(positionValues[j + 1], j + 1);
                            if(linevalue != null && linevalue1 != null)
                            {
                                // Uses the codes of both ends, so computeSegmentCodes must have
                                // run after the last buildPositionedValues.
                                linevalue.drawSegment(pagewriter, j, linevalue1, segmentCodes[j], segmentCodes[j + 1], flag1);
                                flag = true;
                            }
                            // Cleared even when a value lookup fails, so the next drawn pair
                            // continues the same path.
                            flag1 = false;
                            if(i == 0)
                                continue;
                        }
                        // a gap ends the current path
                        if(!flag1)
                        {
                            pagewriter.write_S();
                            flag1 = true;
                        }
                    }
                }
            } else
            {
                boolean flag1 = true;
                // Without clipping, every neighbouring pair is drawn through drawLine, with no
                // axis limit and no segment codes.
                for(int j = 0; j < positionValues.length - 1; j++)
                {
                    if(Float.compare(positionValues[j], Float.MAX_VALUE) != 0 && Float.compare(positionValues[j + 1], Float.MAX_VALUE) != 0)
                    {
                        LineValue linevalue2 = findLineValue(positionValues[j], j);
                        LineValue linevalue3 = findLineValue(positionValues[j + 1], j + 1);
                        if(linevalue2 != null && linevalue3 != null)
                        {
                            linevalue2.drawLine(pagewriter, j, linevalue3, flag1);
                            flag = true;
                        }
                        flag1 = false;
                        if(i == 0)
                            continue;
                    }
                    // A pair with a missing end strokes any open path and makes the next segment
                    // start a new one.
                    if(!flag1)
                    {
                        pagewriter.write_S();
                        flag1 = true;
                    }
                }
            }
        }
        // Strokes the last open path. The gap strokes inside the loops do not check the line
        // style, but this one does.
        if(flag && series.getLineStyle() != LineStyle.getNone())
            pagewriter.write_S();
        drawMarkers(plotarea, pagewriter);
    }

    /**
     * Like getValueAt, but returns 0 for a missing slot, so the result can feed arithmetic
     * directly.
     */
    float getValueOrZero(int i)
    {
        if(positionValues != null && i < positionValues.length && Float.compare(positionValues[i], Float.MAX_VALUE) != 0)
            return positionValues[i];
        else
            return 0.0F;
    }

    // 'm' starts a new path, 'l' continues it, 'x' marks a missing value
    public void computeSegmentCodes()
    {
        int i = StackedLineValue.controlFlag;
        // Needs positionValues from buildPositionedValues. Every slot starts as 'x', and the codes
        // are then filled left to right from the previous code.
        segmentCodes = new char[positionValues.length];
        int j = 0;
        if(i != 0 || j < segmentCodes.length)
            do
                segmentCodes[j++] = 'x';
            while(j < segmentCodes.length);
        int k = 0;
        if(i != 0 || k < segmentCodes.length)
            do
            {
                codeDone:
                {
                    // The first slot has no predecessor, so it becomes 'm' when filled and stays
                    // 'x' otherwise. This keeps k - 1 in range for the later checks.
                    if(k == 0)
                    {
                        if(positionValues[k] == Float.MAX_VALUE)
                            break codeDone;
                        segmentCodes[k] = 'm';
                        if(i == 0)
                            break codeDone;
                    }
                    // Example: values [5, missing, 7, 8, missing, 2] give codes [m, x, m, l, x,
                    // m]. A value after 'x' starts a new path, and a value after 'm' or 'l'
                    // continues it.
                    if(positionValues[k] != Float.MAX_VALUE)
                    {
                        if(segmentCodes[k - 1] == 'm')
                        {
                            segmentCodes[k] = 'l';
                            if(i == 0)
                                break codeDone;
                        }
                        if(segmentCodes[k - 1] == 'x')
                        {
                            segmentCodes[k] = 'm';
                            if(i == 0)
                                break codeDone;
                        }
                        if(segmentCodes[k - 1] == 'l')
                            segmentCodes[k] = 'l';
                    }
                }
                k++;
            } while(k < segmentCodes.length);
    }

    public void buildPositionedValues()
    {
        int i = StackedLineValue.controlFlag;
        // The array starts at one slot per value, filled with the missing marker; values must be
        // non-null, so at least one addValue is required.
        positionValues = new float[values.size()];
        int j = 0;
        if(i != 0 || j < values.size())
            do
                positionValues[j++] = Float.MAX_VALUE;
            while(j < values.size());
        for(int k = 0; k < values.size(); k++)
        {
            LineValue linevalue = (LineValue)values.get(k);
            // Indexed and date-time values go to their own position, and the array grows through
            // expandValues when that position lies past the end. Example: with 3 values and an
            // indexed position of 5, the array grows to 6 and slots 3 and 4 stay missing unless
            // filled. A later value at the same slot overwrites an earlier one.
            if(linevalue instanceof IndexedLineValue)
            {
                IndexedLineValue indexedlinevalue = (IndexedLineValue)linevalue;
                if(indexedlinevalue.getPosition() < positionValues.length)
                {
                    positionValues[indexedlinevalue.getPosition()] = indexedlinevalue.getValue();
                    if(i == 0)
                        continue;
                }
                expandValues(indexedlinevalue.getPosition());
                positionValues[indexedlinevalue.getPosition()] = indexedlinevalue.getValue();
                if(i == 0)
                    continue;
            }
            if(linevalue instanceof DateTimeLineValue)
            {
                DateTimeLineValue datetimelinevalue = (DateTimeLineValue)linevalue;
                int l = datetimelinevalue.getPositionIndex();
                if(l < positionValues.length)
                {
                    positionValues[l] = datetimelinevalue.getValue();
                    if(i == 0)
                        continue;
                }
                expandValues(l);
                positionValues[l] = datetimelinevalue.getValue();
                if(i == 0)
                    continue;
            }
            // Any other value takes its list index as its slot, and that index is stored so
            // findLineValue can match it.
            positionValues[k] = linevalue.getValue();
            linevalue.setIndex(k);
        }
    }

    private void expandValues(int i)
    {
        // Called only when i is at or past the current length. The new array has length i + 1, is
        // all missing, and the old slots are copied to its front. Example: length 3 and i = 5 give
        // [a, b, c, missing, missing, missing].
        float expanded[] = new float[i + 1];
        int k1;
        if(StackedLineValue.controlFlag != 0)
        {
            k1 = 0;
            expanded[k1] = Float.MAX_VALUE;
            k1++;
        } else
        {
            k1 = 0;
        }
        for(; k1 < expanded.length; k1++)
            expanded[k1] = Float.MAX_VALUE;
        System.arraycopy(positionValues, 0, expanded, 0, positionValues.length);
        positionValues = expanded;
    }

    ArrayList getValues()
    {
        return values;
    }

    /**
     * Throws if positionValues has not been built; getCount returns 0 in that case instead.
     */
    int getLength()
    {
        return positionValues.length;
    }

    int getCount()
    {
        if(positionValues == null)
            return 0;
        else
            return positionValues.length;
    }

    ArrayList getPendingValues()
    {
        return pendingValues;
    }

    /**
     * Indexes by insertion order, not by slot, and returns null when out of range or when nothing
     * has been added.
     */
    public LineValue getLineValue(int i)
    {
        if(values != null && i < values.size())
            return (LineValue)values.get(i);
        else
            return null;
    }

    /**
     * Counts stored values, which can differ from getCount when explicit positions leave gaps or
     * extend the array.
     */
    public int size()
    {
        if(values == null)
            return 0;
        else
            return values.size();
    }

    /**
     * XORs each char in place with one of five constants chosen by index modulo 5, then returns
     * the interned string. The array passed in is changed.
     */
    private static String xorDecode(char chars[])
    {
        int i = 0;
        do
        {
            int j = chars.length;
            if(j - i <= 0)
                break;
            char c = chars[i];
            int k;
            switch(i % 5)
            {
            case 0: // '\0'
                k = 70;
                break;

            case 1: // '\001'
                k = 52;
                break;

            case 2: // '\002'
                k = 68;
                break;

            case 3: // '\003'
                k = 83;
                break;

            default:
                k = 58;
                break;
            }
            chars[i] = (char)(c ^ k);
            i++;
        } while(true);
        return (new String(chars)).intern();
    }

    /**
     * A one-char input is XORed with 0x3a before decoding; longer inputs pass through unchanged.
     */
    private static char[] toKeyChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length == 1)
            chars[0] = (char)(chars[0] ^ 0x3a);
        return chars;
    }

    /**
     * Message for the GeneratorException that addValue throws on a duplicate, built once when the
     * class loads.
     */
    private static String errorMessage;

    static 
    {
        errorMessage = xorDecode(toKeyChars(""));
    }
}
