/*
 * Keeps the values of one stacked-line series and turns them into PDF drawing operations. add()
 * collects StackedLineValue objects in insertion order. rebuildPositions() lays them into
 * positionValues by chart position and leaves Float.MAX_VALUE at positions that have no value.
 * computePathCommands() marks each position as a move, a line or a gap. drawLines() then walks
 * adjacent filled positions, looks up each StackedLineValue by value and position, and passes
 * stack totals from sumValuesAt() over this series and the ones below it. Positions must be
 * rebuilt before any lookup or drawing, and path commands must be computed before a clipped
 * drawLines().
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedLineSeriesElement;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StackedLineValueList {
    /**
     * Text of the GeneratorException that add() throws when an equal value is already present; it
     * is computed once, when the class loads, through decode(toChars(...)).
     */
    private static String duplicateMessage = decode(toChars(""));
    /**
     * StackedLineValue objects in insertion order; the list stays null until the first add().
     */
    private ArrayList values;
    // Value at each position; Float.MAX_VALUE marks a position without a value.
    private float[] positionValues;
    private ArrayList cachedValues;
    /**
     * One command per position, set by computePathCommands(); the clipped branch of drawLines()
     * reads the entries at position and position + 1.
     */
    private char[] pathCommands;
    private StackedLineSeriesElement series;


    /**
     * The series supplies the plot area, axes, line styling, marker, data label and value format
     * used by every drawing method here.
     */
    StackedLineValueList(StackedLineSeriesElement series) {
        this.series = series;
    }

    /**
     * Replaces positionValues with an array of length position + 1 so that index position becomes
     * valid, and keeps the old entries. For example, length 3 and position 5 give length 6, with
     * indices 3 to 5 set to Float.MAX_VALUE. Callers pass only a position at or beyond the current
     * length; a smaller one would make arraycopy overrun the new array.
     */
    private void growPositions(int position) {
        float[] grown = new float[position + 1];
        int index = 0;

        if (StackedLineValue.flag != 0) {
            grown[index] = Float.MAX_VALUE;
            ++index;
        }

        // Every slot starts as a gap, and the copy below then overwrites the old prefix, so only
        // the added tail keeps Float.MAX_VALUE.
        while (index < grown.length) {
            grown[index] = Float.MAX_VALUE;
            ++index;
        }

        System.arraycopy(this.positionValues, 0, grown, 0, this.positionValues.length);
        this.positionValues = grown;
    }

    /**
     * XORs each char in place with one of five keys, chosen by index modulo 5, and returns the
     * interned result.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char ch = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (key ^ ch);
        }
        return new String(chars).intern();
    }

    /**
     * A one-char input gets an extra XOR with 0x48 before decode; inputs of any other length pass
     * through unchanged.
     */
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    /**
     * Adds the values at one position for series 0 through seriesIndex inclusive and skips gaps,
     * which gives the top of the stack there. For example, the values 2, gap and 5 with
     * seriesIndex 2 sum to 7. seriesList must hold StackedLineSeriesElement objects in stacking
     * order, and each of them must have its positions built.
     */
    float sumValuesAt(int seriesIndex, int position, ArrayList seriesList) {
        float sum = 0.0F;
        int current = 0;

        if (StackedLineValue.flag != 0 || current <= seriesIndex) {
            do {
                float value = ((StackedLineSeriesElement) seriesList.get(current)).getValues().getValueAt(position);
                if (value != Float.MAX_VALUE) {
                    sum += value;
                }
                ++current;
            } while (current <= seriesIndex);
        }

        return sum;
    }

    /**
     * Searches downward from the series just below seriesIndex for the first one with a value at
     * this position, and returns that value's stacked value. It returns 0 when seriesIndex is 0,
     * when no lower series has a value there, or when the matching StackedLineValue is not found.
     */
    float findPreviousValue(ArrayList seriesList, int seriesIndex, int position) {
        int current = seriesIndex - 1;

        if (StackedLineValue.flag != 0 || current >= 0) {
            do {
                StackedLineSeriesElement element = (StackedLineSeriesElement) seriesList.get(current);
                if (Float.compare(element.getValues().getValueAt(position), Float.MAX_VALUE) != 0) {
                    StackedLineValue value = element.getValues().findValue(element.getValues().getValueAt(position), position);
                    return value != null ? value.getStackedValue() : 0.0F;
                }

                --current;
            } while (current >= 0);
        }

        return 0.0F;
    }

    /**
     * Matches by stored value, not by position, so the earliest equal entry wins. For example,
     * positionValues {4, 7, 4} and value 4 give 0. When no entry matches, the result is
     * Integer.MAX_VALUE.
     */
    int indexOfPosition(float value) {
        int index = 0;

        if (StackedLineValue.flag != 0 || index < this.positionValues.length) {
            do {
                if (value == this.positionValues[index]) {
                    return index;
                }

                ++index;
            } while (index < this.positionValues.length);
        }
        return Integer.MAX_VALUE;
    }

    StackedLineSeriesElement getSeries() {
        return this.series;
    }

    /**
     * Linear search for the value at a position with the same number. DateTimeStackedLineValue is
     * matched on getPositionIndex(), IndexedStackedLineValue on getPosition(), and any other value
     * on the index that rebuildPositions() stored through setIndex(). Returns null when nothing
     * matches; values must be non-null, because size() is called on it.
     */
    StackedLineValue findValue(float value, int position) {
        int index = 0;

        if (StackedLineValue.flag != 0 || index < this.values.size()) {
            do {
                StackedLineValue candidate = (StackedLineValue) this.values.get(index);
                if (candidate instanceof DateTimeStackedLineValue) {
                    DateTimeStackedLineValue dateTimeStackedLineValue = (DateTimeStackedLineValue) candidate;
                    if (dateTimeStackedLineValue.getPositionIndex() == position && dateTimeStackedLineValue.getValue() == value) {
                        return candidate;
                    }
                } else if (candidate instanceof IndexedStackedLineValue) {
                    IndexedStackedLineValue indexedStackedLineValue = (IndexedStackedLineValue) candidate;
                    if (indexedStackedLineValue.getPosition() == position && indexedStackedLineValue.getValue() == value) {
                        return candidate;
                    }
                } else if (candidate.getIndex() == position && candidate.getValue() == value) {
                    return candidate;
                }

                ++index;
            } while (index < this.values.size());
        }

        return null;
    }

    /**
     * For each filled position, uses the value's own data label if it has one and otherwise the
     * series label. The text is prefix, formatted value, x-axis label, series name and suffix. A
     * separator goes in front of the position or series part only when text already precedes it.
     */
    public void drawLabels(PageWriter writer, float[] coordinates) {
        int flag = StackedLineValue.flag;
        ValuePositionDataLabel label = null;

        if (this.series.getDataLabel() != null) {
            label = this.series.getDataLabel();
        }

        PlotArea plotArea = this.series.getPlotArea();
        int position = 0;

        // The do-while below reads index 0 before testing the bound, so an empty position array
        // has to return here.
        if (flag == 0 && position >= this.positionValues.length) {
            return;
        }

        do {
            if (Float.compare(this.positionValues[position], Float.MAX_VALUE) != 0) {
                StackedLineValue value = this.findValue(this.positionValues[position], position);
                if (value != null) {
                    float x = value.getX();
                    float y = value.getY();
                    if (value.getDataLabel() != null) {
                        label = value.getDataLabel();
                    } else {
                        label = this.series.getDataLabel();
                    }

                    // With clipping on, a label is drawn only if y + 0.001 lies within the plot
                    // area's vertical span. For example, with Y 100 and height 200, y may range
                    // from 99.999 to 299.999.
                    if (label != null && (!plotArea.getClipToPlotArea() || plotArea.getClipToPlotArea() && 0.001F + y >= plotArea.getY() && 0.001F + y <= plotArea.getY() + plotArea.getHeight())) {
                        label.setChart(plotArea.getChart());
                        StringBuffer text = new StringBuffer();
                        text.append(label.getPrefix());
                        // The pattern comes from the series' value format, and a new DecimalFormat
                        // is built for each label drawn.
                        DecimalFormat format = new DecimalFormat(this.series.getValueFormat());
                        if (label.getShowValue()) {
                            text.append(format.format(value.getValue()));
                        }

                        if (label.getShowPosition()) {
                            if (text.length() > 0) {
                                text.append((new StringBuffer()).append(label.getSeperator()).append(this.series.getXAxis().getLabels().getLabelAt(position)).toString());
                                if (flag != 0) {
                                    text.append(this.series.getXAxis().getLabels().getLabelAt(position));
                                }
                            } else {
                                text.append(this.series.getXAxis().getLabels().getLabelAt(position));
                            }
                        }

                        if (label.getShowSeries()) {
                            if (text.length() > 0) {
                                text.append((new StringBuffer()).append(label.getSeperator()).append(this.series.getName()).toString());
                                if (flag != 0) {
                                    text.append(this.series.getName());
                                }
                            } else {
                                text.append(this.series.getName());
                            }
                        }

                        text.append(label.getSuffix());
                        label.drawLabel(writer, x, y, (new String(text)));
                    }
                }
            }

            ++position;
        } while (position < this.positionValues.length);
    }

    /**
     * Sets line width, color, style, cap and join from the series, then draws one segment for each
     * pair of adjacent filled positions whose values are found. Each segment gets the stack totals
     * at both ends. first stays true only until the first segment is drawn.
     */
    public void drawLines(PageWriter writer, float[] coordinates, int seriesIndex, ArrayList seriesList) {
        PlotArea plotArea = this.series.getPlotArea();
        boolean drawn = false;
        if (this.positionValues != null && this.positionValues.length > 0) {
            writer.setGraphicsMode();
            writer.setLineWidth(this.series.getWidth());
            writer.setStrokeColor(this.series.getColor());
            writer.setLineStyle(this.series.getLineStyle());
            writer.setLineCap(this.series.getLineCap());
            writer.setLineJoin(this.series.getLineJoin());
            boolean first = true;
            if (this.positionValues != null && this.positionValues.length > 0) {
                if (plotArea.getClipToPlotArea()) {
                    // The bound comes from the x-axis point count, not from the array length, and
                    // index position + 1 is read. Both positionValues and pathCommands therefore
                    // need at least getPointCount() entries.
                    for (int position = 0; position < this.series.getXAxis().getPointCount() - 1; position++) {
                        if (Float.compare(this.positionValues[position], Float.MAX_VALUE) != 0 && Float.compare(this.positionValues[position + 1], Float.MAX_VALUE) != 0) {
                            StackedLineValue value = this.findValue(this.positionValues[position], position);
                            StackedLineValue nextValue = this.findValue(this.positionValues[position + 1], position + 1);
                            if (value != null && nextValue != null) {
                                value.drawSegment(writer, position, nextValue, seriesIndex, this.sumValuesAt(seriesIndex, position, seriesList), this.sumValuesAt(seriesIndex, position + 1, seriesList), first, this.pathCommands[position], this.pathCommands[position + 1]);
                                first = false;
                                drawn = true;
                            }
                        }
                    }
                } else {
                    for (int position = 0; position < this.positionValues.length - 1; position++) {
                        if (Float.compare(this.positionValues[position], Float.MAX_VALUE) != 0 && Float.compare(this.positionValues[position + 1], Float.MAX_VALUE) != 0) {
                            StackedLineValue value = this.findValue(this.positionValues[position], position);
                            StackedLineValue nextValue = this.findValue(this.positionValues[position + 1], position + 1);
                            if (value != null && nextValue != null) {
                                value.drawSegment(writer, position, nextValue, seriesIndex, this.sumValuesAt(seriesIndex, position, seriesList), this.sumValuesAt(seriesIndex, position + 1, seriesList), first);
                                first = false;
                                drawn = true;
                            }
                        }
                    }
                }
            }

            // The stroke is written only when at least one segment was added and the style is not
            // none. Markers come after it, so they are painted over the line.
            if (drawn && this.series.getLineStyle() != LineStyle.getNone()) {
                writer.write_S();
            }

            this.drawMarkers(plotArea, writer);
        }
    }

    /**
     * When the marker has no border color, it is given the series color; this changes the shared
     * marker object and the change lasts after the call. Each filled position with a matching
     * value gets a marker at the value's stored x and y.
     */
    void drawMarkers(PlotArea area, PageWriter writer) {
        if (this.series.getMarker() != null) {
            if (this.series.getMarker().getBorderColor() == null) {
                this.series.getMarker().setBorderColor(this.series.getColor());
            }

            int position = 0;
            if (StackedLineValue.flag != 0 || position < this.positionValues.length) {
                do {
                    if (Float.compare(this.positionValues[position], Float.MAX_VALUE) != 0) {
                        StackedLineValue value = this.findValue(this.positionValues[position], position);
                        if (value != null) {
                            float x = value.getX();
                            float y = value.getY();
                            // Without stored coordinates, compute them from the axes.
                            if (x == 0.0F && y == 0.0F) {
                                float rawValue = value.getValue();
                                // indexOfPosition() looks up the value, so the x step is taken
                                // from the first position that holds an equal number.
                                float xOffset = (float) this.indexOfPosition(value.getValue()) * this.series.getXAxis().getScale();
                                // The value is scaled into the axis range and shifted by the axis
                                // offset. For example, with min 0, range 100, scale 200, offset 0
                                // and value 25, yOffset is 25 * 200 / 100 = 50. An area with Y 100
                                // and height 200 then gives y = 300 - 50 = 250.
                                float yOffset = (rawValue - this.series.getYAxis().getMinValue()) * this.series.getYAxis().getScale() / this.series.getYAxis().getRange() + this.series.getYAxis().getScale() * this.series.getYAxis().getOffset();
                                y = area.getHeight() + area.getY() - yOffset;
                                x = xOffset + (area.getX() + this.series.getXAxis().getScale() * this.series.getXAxis().getOffset());
                            }

                            // Markers are clipped to the plot area's vertical span without the
                            // 0.001 tolerance that labels use.
                            if (area.getClipToPlotArea() && y <= area.getY() + area.getHeight() && y >= area.getY() || !area.getClipToPlotArea()) {
                                this.series.getMarker().draw(writer, x, y);
                            }
                        }
                    }

                    ++position;
                } while (position < this.positionValues.length);
            }
        }
    }

    /**
     * Attaches the series to the value, then appends it unless an equal element (by equals) is
     * already present; in that case GeneratorException is thrown. Positions are not updated here,
     * so rebuildPositions() has to run afterwards.
     */
    void add(StackedLineValue value) {
        value.setSeries(this.series);
        if (this.values != null) {
            if (!this.values.contains(value)) {
                this.values.add(value);
                if (StackedLineValue.flag == 0) {
                    return;
                }
            }

            throw new GeneratorException(duplicateMessage);
        }

        this.values = new ArrayList();
        this.values.add(value);
    }

    /**
     * Returns Float.MAX_VALUE, the gap marker, when positions are not built or the position lies
     * past the end. A negative position throws.
     */
    float getValueAt(int position) {
        return this.positionValues != null && position < this.positionValues.length ? this.positionValues[position] : Float.MAX_VALUE;
    }

    // Marks each position as a move ('m'), a line ('l') or a gap ('x').
    public void computePathCommands() {
        int flag = StackedLineValue.flag;
        this.pathCommands = new char[this.positionValues.length];

        int index = 0;
        if (flag != 0 || index < this.pathCommands.length) {
            do {
                this.pathCommands[index] = 'x';
                ++index;
            } while (index < this.pathCommands.length);
        }

        // Position 0 becomes 'm' if it is filled. A later filled position becomes 'l' after an 'm'
        // or an 'l', and 'm' after an 'x'. Gaps stay 'x'. For example, {1, gap, 3, 4} gives m, x,
        // m, l.
        int position = 0;
        if (flag != 0 || position < this.pathCommands.length) {
            do {
                setCommand:
                {
                    if (position == 0) {
                        if (this.positionValues[position] == Float.MAX_VALUE) {
                            break setCommand;
                        }
                        this.pathCommands[position] = 'm';
                        if (flag == 0) {
                            break setCommand;
                        }
                    }

                    if (this.positionValues[position] != Float.MAX_VALUE) {
                        if (this.pathCommands[position - 1] == 'm') {
                            this.pathCommands[position] = 'l';
                            if (flag == 0) {
                                break setCommand;
                            }
                        }

                        if (this.pathCommands[position - 1] == 'x') {
                            this.pathCommands[position] = 'm';
                            if (flag == 0) {
                                break setCommand;
                            }
                        }

                        if (this.pathCommands[position - 1] == 'l') {
                            this.pathCommands[position] = 'l';
                        }
                    }
                }

                ++position;
            } while (position < this.pathCommands.length);
        }
    }

    /**
     * Gaps, positions past the end and an unbuilt array all read as 0, so this result can be added
     * directly into totals.
     */
    public float getValueOrZero(int position) {
        return this.positionValues == null || position >= this.positionValues.length || Float.compare(this.positionValues[position], Float.MAX_VALUE) == 0 ? 0.0F : this.positionValues[position];
    }

    /**
     * Sizes the array to the value count and marks every slot as a gap. Indexed values are then
     * placed at getPosition() and date-time values at getPositionIndex(), and the array grows when
     * the position lies past its end. All other values go at their list index. A later value at
     * the same position overwrites an earlier one. values must be non-null.
     */
    public void rebuildPositions() {
        int flag = StackedLineValue.flag;
        this.positionValues = new float[this.values.size()];

        int index = 0;
        if (flag != 0 || index < this.values.size()) {
            do {
                this.positionValues[index] = Float.MAX_VALUE;
                ++index;
            } while (index < this.values.size());
        }

        for (index = 0; index < this.values.size(); ++index) {
            StackedLineValue value = (StackedLineValue) this.values.get(index);
            if (value instanceof IndexedStackedLineValue) {
                IndexedStackedLineValue indexedValue = (IndexedStackedLineValue) value;
                if (indexedValue.getPosition() < this.positionValues.length) {
                    this.positionValues[indexedValue.getPosition()] = indexedValue.getValue();
                    if (flag == 0) {
                        continue;
                    }
                }

                this.growPositions(indexedValue.getPosition());
                this.positionValues[indexedValue.getPosition()] = indexedValue.getValue();
                if (flag == 0) {
                    continue;
                }
            }

            if (value instanceof DateTimeStackedLineValue) {
                DateTimeStackedLineValue dateTimeValue = (DateTimeStackedLineValue) value;
                int position = dateTimeValue.getPositionIndex();
                if (position < this.positionValues.length) {
                    this.positionValues[position] = dateTimeValue.getValue();
                    if (flag == 0) {
                        continue;
                    }
                }

                this.growPositions(position);
                this.positionValues[position] = dateTimeValue.getValue();
                if (flag == 0) {
                    continue;
                }
            }

            // Plain values take their list index as position, and setIndex() records it so
            // findValue() can match them later.
            this.positionValues[index] = value.getValue();
            value.setIndex(index);
        }
    }

    ArrayList getValues() {
        return this.values;
    }


    /**
     * Throws if positions were never built; getLength() returns 0 in that case instead.
     */
    int positionCount() {
        return this.positionValues.length;
    }

    public int getLength() {
        return this.positionValues != null ? this.positionValues.length : 0;
    }

    ArrayList getCachedValues() {
        return this.cachedValues;
    }

    /**
     * Returns null when no values exist or the index lies past the end; a negative index throws.
     */
    public StackedLineValue getValue(int index) {
        return this.values != null && index < this.values.size() ? (StackedLineValue) this.values.get(index) : null;
    }

    public int size() {
        return this.values == null ? 0 : this.values.size();
    }


}
