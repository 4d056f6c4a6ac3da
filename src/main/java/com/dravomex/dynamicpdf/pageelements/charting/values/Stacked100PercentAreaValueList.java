/*
 * Holds one series' values for a 100% stacked area chart, turns them into per-position numbers and
 * draws the area, markers and data labels. Values arrive through add or setValues.
 * computePositions then spreads them into positionValues by position index. buildPlottedValues
 * turns those slots into plottedValues, one entry per position. The draw methods need both of
 * those calls first, since they read plottedValues and positionValues without building them.
 * sumStackedValue reads the position values of the series from index 0 up to the current one,
 * which gives the top of the stack at a position.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentAreaSeriesElement;

import java.text.DecimalFormat;
import java.util.ArrayList;

/// <summary>
/// ValueList represents a special list of reserved positions that a series has on a x axis
/// </summary>
public class Stacked100PercentAreaValueList
{
    /**
     * Owning series; add stamps it onto every value it accepts, and draw takes the axis, color and
     * marker from it.
     */
    private Stacked100PercentAreaSeriesElement series;
    /**
     * Raw values in the order they were added; null until add or setValues is called.
     */
    private ArrayList values;
    /**
     * One number per position, filled by computePositions; a position with no value stays 0.
     */
    private float[] positionValues;
    /**
     * One entry per position, built by buildPlottedValues; null until then, so draw, drawMarkers
     * and drawDataLabels fail if they run first.
     */
    private ArrayList plottedValues;
    /**
     * Message used when add rejects a duplicate; it is built once, when the class loads, by
     * passing a literal through prepareChars and then decryptChars.
     */
    private static String errorMessage = decryptChars(prepareChars(""));


    /// <summary>
    /// Constructor for ValueList
    /// </summary>
    Stacked100PercentAreaValueList(Stacked100PercentAreaSeriesElement series)
    {
        // No lists are created here; values stays null until the first add or setValues.
        this.series = series;
    }

    /// <summary>
    /// Grows the reserved positions so that the given position fits
    /// </summary>
    private void growPositions(int position)
    {
        // The new length is position + 1, so position becomes the last valid slot; e.g. length 3
        // and position 5 gives length 6, with slots 3 to 5 set to 0.
        float[] tmp = new float[position + 1];
        System.arraycopy(positionValues, 0, tmp, 0, positionValues.length);
        positionValues = tmp;
    }

    /// <summary>
    /// XORs the only character of a one-character string before decoding
    /// </summary>
    private static char[] prepareChars(String str)
    {
        // toCharArray returns a new array, so the edits below never touch the string passed in.
        char[] chars = str.toCharArray();
        if (chars.length == 1)
        {
            // Only a string of exactly one character is changed here; other lengths reach
            // decryptChars as they are.
            chars[0] = (char)(chars[0] ^ 'X');
        }
        return chars;
    }

    /// <summary>
    /// Decodes the characters with a repeating five-value XOR key
    /// </summary>
    private static String decryptChars(char[] chars)
    {
        int j = chars.length;
        for (int i = 0; j > i; i++)
        {
            int k;
            char c = chars[i];
            // The XOR key depends on i % 5, so the same key repeats every five characters.
            switch (i % 5)
            {
                case 0:
                    k = 3;
                    break;
                case 1:
                    k = 'Z';
                    break;
                case 2:
                    k = 125;
                    break;
                case 3:
                    k = '=';
                    break;
                default:
                    k = 'X';
                    break;
            }
            chars[i] = (char)(c ^ k);

        }
        // The result is interned, so every load of the class yields the same String instance.
        return (new String(chars)).intern();
    }

    /// <summary>
    /// Gets the sum of reserved positions
    /// </summary>
    float sumStackedValue(int currentIndex, int position, ArrayList seriesValues)
    {
        float val = 0;
        int i = 0;
        // Adds up the value at this position for the series at indexes 0 through currentIndex,
        // inclusive. E.g. values 2, 3 and 5 with currentIndex 1 give 5. seriesValues must hold at
        // least currentIndex + 1 series.
        while (i <= currentIndex)
        {
            Stacked100PercentAreaSeriesElement s = (Stacked100PercentAreaSeriesElement)seriesValues.get(i);
            val += s.getValueList().getPositionValue(position);
            i++;
        }
        return val;
    }

    /// <summary>
    /// Gets the series that this value list belongs to
    /// </summary>
    Stacked100PercentAreaSeriesElement getSeries()
    {
        return series;
    }

    /// <summary>
    /// Finds the value with the given value at the given position
    /// </summary>
    Stacked100PercentAreaValue findValue(float value, int position)
    {
        // A linear scan that returns the first match; the float comparison is exact equality.
        int i = 0;
        while (i < values.size())
        {
            Stacked100PercentAreaValue val = (Stacked100PercentAreaValue)values.get(i);
            // Date-time values match on their position index and indexed values on their position;
            // all others match on the index that computePositions stored.
            if (val instanceof DateTime100PercentStackedAreaValue)
            {
                DateTime100PercentStackedAreaValue areaValue = (DateTime100PercentStackedAreaValue)val;
                if (areaValue.getPositionIndex() == position && areaValue.getValue() == value)
                {
                    return val;
                }
            }
            else if (val instanceof Indexed100PercentStackedAreaValue)
            {
                Indexed100PercentStackedAreaValue areaValue = (Indexed100PercentStackedAreaValue)val;
                if (areaValue.getPosition() == position && areaValue.getValue() == value)
                {
                    return val;
                }
            }
            else if (val.getIndex() == position && val.getValue() == value)
            {
                return val;
            }
            i++;
        }
        // When nothing matches, buildPlottedValues stores this null in plottedValues, and draw
        // then skips that slot.
        return null;
    }

    /// <summary>
    /// Draws the values stored in this value list to a page
    /// </summary>
    public void draw(PageWriter pw, PlotArea pa, Stacked100PercentAreaSeriesElement series, float[] totals, int currentIndex, ArrayList seriesValues)
    {
        Stacked100PercentAreaValue prevVal = null;
        // Pads plottedValues with zero values up to the axis position count, using the series of
        // the first raw value, so values must not be empty. E.g. 3 entries and a count of 5: i
        // starts at 4, and the loop adds entries at i = 4 and 5.
        if (plottedValues.size() < this.series.getXAxis().getPositionCount())
        {
            Stacked100PercentAreaSeriesElement se = ((Stacked100PercentAreaValue)values.get(0)).getSeries();
            int i = plottedValues.size() + 1;
            do
            {
                Stacked100PercentAreaValue val = new Stacked100PercentAreaValue(0);
                val.setSeries(se);
                plottedValues.add(val);
                i++;
            } while (i <= this.series.getXAxis().getPositionCount());
        }
        // With no positions, nothing is drawn, not even markers.
        if (positionValues != null && positionValues.length > 0)
        {
            pw.setGraphicsMode();
            pw.setFillColor(this.series.getColor());
            boolean flag = false;
            // When not clipping, each value draws itself, given its index and the total count.
            if (!pa.getClipToPlotArea())
            {
                for (int i = 0; i < plottedValues.size(); i++)
                {
                    Stacked100PercentAreaValue val = (Stacked100PercentAreaValue)plottedValues.get(i);
                    // prevVal comes from the passed series' list at the same position; it stays
                    // null when that series is null, and it is null past the end of that list.
                    if (series != null)
                    {
                        prevVal = series.getValueList().getPlottedValue(i);
                    }
                    // Null slots come from findValue misses in buildPlottedValues.
                    if (val == null)
                    {
                        continue;
                    }
                    // The top of the stack at position i, through the current series.
                    float stackedSum = sumStackedValue(currentIndex, i, seriesValues);
                    val.draw(pw, pa, i, plottedValues.size(), prevVal, series, totals[i], stackedSum);
                }
            }
            else
            {
                // Clipped drawing works on neighbouring pairs (i, i+1), so the loop stops one
                // short of the position count; the padding above makes sure index i + 1 exists.
                for (int i = 0; i < this.series.getXAxis().getPositionCount() - 1; i++)
                {
                    Stacked100PercentAreaValue val = (Stacked100PercentAreaValue)plottedValues.get(i);
                    Stacked100PercentAreaValue nextVal = (Stacked100PercentAreaValue)plottedValues.get(i + 1);
                    if (series != null)
                    {
                        prevVal = series.getValueList().getPlottedValue(i);
                    }
                    if (val == null || nextVal == null)
                    {
                        continue;
                    }
                    float stackedSum = sumStackedValue(currentIndex, i, seriesValues);
                    float nextStackedSum = sumStackedValue(currentIndex, i + 1, seriesValues);
                    float firstStackedSum = sumStackedValue(currentIndex, 0, seriesValues);
                    // Also passes the first value, its stack sum and totals[0]; totals needs one
                    // entry per position.
                    val.drawClipped(pw, i, totals[i], totals[i + 1], stackedSum, nextStackedSum, this.series.getXAxis().getPositionCount(), nextVal, prevVal, series, (Stacked100PercentAreaValue)plottedValues.get(0), firstStackedSum, totals[0]);
                    flag = true;
                }
                // The fill operator is written once, and only if at least one pair reached
                // drawClipped.
                if (flag)
                {
                    pw.write_f();
                }
            }
            // Markers are written after the area, so they are painted on top of it.
            drawMarkers(pa, pw);
        }
    }

    /// <summary>
    /// Draws ValueList datalabels to a page
    /// </summary>
    public void drawDataLabels(PageWriter pw, float[] totals)
    {
        PercentageDataLabel dl = null;
        if (series.getDataLabel() != null)
        {
            dl = series.getDataLabel();
        }
        PlotArea pa = series.getPlotArea();
        int i = 0;
        // The tolerance lets a point lie up to 0.001 below the plot area's Y and still pass, and
        // it makes the upper bound 0.001 stricter.
        float tolerance = 0.001F;
        // An empty plottedValues gives no labels; i is still 0 here.
        if (i >= plottedValues.size())
        {
            return;
        }
        Stacked100PercentAreaValue val = null;
        do
        {
            val = (Stacked100PercentAreaValue)plottedValues.get(i);
            float pointX = val.getPointX();
            float pointY = val.getPointY();
            // A label set on the value replaces the series label; with neither set, that point
            // gets no label.
            if (val.getDataLabel() != null)
            {
                dl = val.getDataLabel();
            }
            else
            {
                dl = series.getDataLabel();
            }
            if (dl != null)
            {
                if (!pa.getClipToPlotArea() || (pa.getClipToPlotArea() && (tolerance + pointY >= pa.getY() && tolerance + pointY <= pa.getY() + pa.getHeight())))
                {
                    dl.prepare(pa.getChart());
                    StringBuffer buff = new StringBuffer();
                    buff.append(dl.getPrefix());
                    // Starts with the value pattern; the percentage branch later switches the same
                    // formatter to the percentage pattern.
                    DecimalFormat df = new DecimalFormat(series.getValueFormat());
                    if (dl.getShowValue())
                    {
                        buff.append(df.format(val.getValue()));
                    }
                    if (dl.getShowPosition())
                    {
                        // The buffer already holds the prefix, so a non-empty prefix is followed
                        // by a separator even before the first part.
                        if (buff.length() > 0)
                        {
                            buff.append(dl.getSeperator() + this.series.getXAxis().getLabels().getLabel(i));
                        }
                        else
                        {
                            buff.append(this.series.getXAxis().getLabels().getLabel(i));
                        }
                    }
                    if (dl.getShowSeries())
                    {
                        if (buff.length() > 0)
                        {
                            buff.append(dl.getSeperator() + series.getName());
                        }
                        else
                        {
                            buff.append(series.getName());
                        }
                    }
                    if (dl.getShowPercentage())
                    {
                        // j tells whether the percentage pattern contains '%'. DecimalFormat
                        // multiplies by 100 for such a pattern, so it gets the raw ratio;
                        // otherwise the ratio is multiplied by 100 here. E.g. 25 of a total of 200
                        // gives 0.125, shown as 12.5% with "0.0%", or 12.5 with a pattern that has
                        // no '%'.
                        int j = this.series.getPercentageFormat().indexOf('%');
                        // Format percentage
                        float value = 0;
                        df.applyPattern(this.series.getPercentageFormat());
                        if (j == -1)
                        {
                            // A total of 0 gives Infinity or NaN through float division, not an
                            // exception.
                            value = (val.getValue() / totals[i]) * 100;
                        }
                        else
                        {
                            value = (val.getValue() / totals[i]);
                        }
                        if (buff.length() > 0)
                        {
                            buff.append(dl.getSeperator() + df.format(value));
                        }
                        else
                        {
                            buff.append(df.format(value));
                        }
                    }
                    buff.append(dl.getSuffix());
                    dl.draw(pw, pointX, pointY, buff.toString());
                }
            }
            i++;
        } while (i < plottedValues.size());
    }

    /// <summary>
    /// Draws markers to a page
    /// </summary>
    public void drawMarkers(PlotArea pa, PageWriter pw)
    {
        int i = 0;
        while (i < plottedValues.size())
        {
            Stacked100PercentAreaValue val = (Stacked100PercentAreaValue)plottedValues.get(i);
            float pointX = val.getPointX();
            float pointY = val.getPointY();
            if (series.getMarker() != null)
            {
                if (series.getMarker().getBorderColor() == null)
                {
                    // The marker's border color is set on the shared marker object itself, so it
                    // stays set for later draws.
                    series.getMarker().setBorderColor(series.getColor());
                }
                // && binds tighter than ||: the marker is drawn when there is no clipping, or when
                // pointY lies between the plot area's Y and Y plus its height.
                if (pa.getClipToPlotArea() && pointY <= pa.getY() + pa.getHeight() && pointY >= pa.getY() || !pa.getClipToPlotArea())
                {
                    series.getMarker().draw(pw, pointX, pointY);
                }
            }
            i++;
        }
    }

    /// <summary>
    /// Sets the values in this value list
    /// </summary>
    void setValues(ArrayList value)
    {
        // Replaces the list as given: it sets no series on the values and does no duplicate check.
        values = value;
    }

    /// <summary>
    /// Adds a value to this value list
    /// </summary>
    public void add(Stacked100PercentAreaValue value)
    {
        // The series is set before the duplicate check, so a rejected value still gets this
        // series.
        value.setSeries(series);

        if (values == null)
        {
            values = new ArrayList();
            values.add(value);
        }
        else if (values.contains(value))
        {
            // contains compares with equals, so a value already in the list is rejected with
            // GeneratorException.
            throw new GeneratorException(errorMessage);
        }
        else
        {
            values.add(value);
        }
    }

    /// <summary>
    /// Gets the plotted value at the given position
    /// </summary>
    Stacked100PercentAreaValue getPlottedValue(int position)
    {
        // Returns null before buildPlottedValues runs or past the end; a negative position throws.
        if (plottedValues != null && position < plottedValues.size())
        {
            return (Stacked100PercentAreaValue)plottedValues.get(position);
        }
        return null;
    }

    /// <summary>
    /// Computes the value stored at each reserved position
    /// </summary>
    public void computePositions()
    {
        // The array starts at the value count and grows when an indexed or date-time position
        // falls outside it. E.g. two values, one of them indexed at position 4, give length 5.
        positionValues = new float[values.size()];

        int i = 0;
        Stacked100PercentAreaValue value = null;
        while (i < values.size())
        {
            value = (Stacked100PercentAreaValue)values.get(i);
            if (value instanceof Indexed100PercentStackedAreaValue)
            {
                Indexed100PercentStackedAreaValue indexedValue = (Indexed100PercentStackedAreaValue)value;
                // When two values share a position, the later one overwrites the earlier.
                if (indexedValue.getPosition() < positionValues.length)
                {
                    positionValues[indexedValue.getPosition()] = indexedValue.getValue();
                }
                else
                {
                    growPositions(indexedValue.getPosition());
                    positionValues[indexedValue.getPosition()] = indexedValue.getValue();
                }
            }
            else if (value instanceof DateTime100PercentStackedAreaValue)
            {
                DateTime100PercentStackedAreaValue dtareaValue = (DateTime100PercentStackedAreaValue)value;
                int j = dtareaValue.getPositionIndex();
                if (j < positionValues.length)
                {
                    positionValues[j] = dtareaValue.getValue();
                }
                else
                {
                    growPositions(j);
                    positionValues[j] = dtareaValue.getValue();
                }
            }
            else
            {
                // A plain value takes its list order as its position and records it with setIndex,
                // which findValue later matches on.
                positionValues[i] = value.getValue();
                value.setIndex(i);
            }
            i++;
        }
    }

    /// <summary>
    /// Gets the reserved positioned value
    /// </summary>
    public float getPositionValue(int position)
    {
        // Missing positions read as 0, so a series with no value at a position adds nothing to
        // sumStackedValue.
        if (positionValues != null && position < positionValues.length)
        {
            return positionValues[position];
        }
        return 0.0F;
    }

    /// <summary>
    /// Gets the values
    /// </summary>
    ArrayList getValues()
    {
        return values;
    }

    /// <summary>
    /// Gets the number of reserved positions
    /// </summary>
    public int getPositionCount()
    {
        return positionValues != null ? positionValues.length : 0;
    }

    /// <summary>
    /// Builds the list of values to plot, one per reserved position
    /// </summary>
    public void buildPlottedValues()
    {
        // positionValues must exist already, so computePositions has to run first.
        plottedValues = new ArrayList();
        int i = 0;
        while (i < positionValues.length)
        {
            Stacked100PercentAreaValue value = null;
            // A slot holding exactly 0 gets a new zero value instead of the object that was added;
            // a nonzero slot looks up the original value.
            if (positionValues[i] != 0)
            {
                value = findValue(positionValues[i], i);
                plottedValues.add(value);
            }
            else
            {
                value = new Stacked100PercentAreaValue(0.0F);
                value.setSeries(series);
                plottedValues.add(value);
            }
            i++;
        }
    }

    /// <summary>
    /// Gets plotted values
    /// </summary>
    ArrayList getPlottedValues()
    {
        return plottedValues;
    }

    /// <summary>
    /// Gets the value at given index
    /// </summary>
    public Stacked100PercentAreaValue getValue(int index)
    {
        // Returns null when values is null or the index is past the end; a negative index throws.
        if (values != null && index < values.size())
        {
            return (Stacked100PercentAreaValue)values.get(index);
        }
        return null;
    }

    /// <summary>
    /// Gets number of values
    /// </summary>
    public int size()
    {
        return values != null ? values.size() : 0;
    }
}
