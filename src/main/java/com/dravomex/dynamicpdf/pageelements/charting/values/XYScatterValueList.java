/*
 * Keeps the points of an XY scatter series in insertion order and draws them. Both add() overloads
 * reject a point that equals one already present by throwing GeneratorException. After a
 * successful add, x goes to the series' onMaxChanged and onMinChanged, and y to onYMaxChanged and
 * onYMinChanged. drawLines() takes its stroke state from the series, hands points to
 * drawSegment(), strokes if asked, then draws markers. drawLabels() builds text for each point
 * from its y value, x value and series name.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.XYScatterDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class XYScatterValueList {

    /**
     * Text of the GeneratorException that both add() overloads throw on a duplicate point.
     */
    private static String duplicateMessage = decode(toChars(""));
    /**
     * Points in insertion order; the list stays null until the first add.
     */
    private ArrayList values;
    private XYScatterSeries series;

    public XYScatterValueList(XYScatterSeries series) {
        this.series = series;
    }

    /**
     * Same in-place XOR scheme as in the stacked-line list, but with its own five keys, chosen by
     * index modulo 5.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char ch = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (key ^ ch);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x18;
        }
        return chars;
    }

    /**
     * Each y value goes to both the max and the min handler, and the series compares it against
     * its current bounds.
     */
    void updateYBounds(float value) {
        series.onYMaxChanged(value);
        series.onYMinChanged(value);
    }

    /**
     * One DecimalFormat serves both axes: y is formatted with the y pattern first, then
     * applyPattern switches it to the x pattern. Moving the y step below the switch would format y
     * with the x pattern.
     */
    public void drawLabels(PageWriter writer) {
        int flag = StackedLineValue.flag;
        XYScatterDataLabel label = null;

        if (this.series.getDataLabel() != null) {
            label = this.series.getDataLabel();
        }

        PlotArea plotArea = this.series.getPlotArea();
        int index = 0;

        // size() is 0 when values is null, so this return protects the do-while, which would
        // otherwise call get(0) on a missing list.
        if (flag == 0 && index >= this.size()) {
            return;
        }

        do {
            XYScatterValue value = (XYScatterValue) this.values.get(index);
            float x = value.getX();
            float y = value.getY();
            if (value.getDataLabel() != null) {
                label = value.getDataLabel();
            } else {
                label = this.series.getDataLabel();
            }

            // With clipping on, a label is drawn only when y + 0.001 lies within the plot area's
            // vertical span.
            if (label != null && (!plotArea.getClipToPlotArea() || plotArea.getClipToPlotArea() && 0.001F + y >= plotArea.getY() && 0.001F + y <= plotArea.getY() + plotArea.getHeight())) {
                label.setChart(plotArea.getChart());
                StringBuffer text = new StringBuffer();
                text.append((label).getPrefix());
                DecimalFormat format = new DecimalFormat(this.series.getYValueFormat());
                if ((label).getShowYValue()) {
                    text.append(format.format(value.getScatterYValue()));
                }

                format.applyPattern(this.series.getXValueFormat());
                if ((label).getShowXValue()) {
                    if (text.length() > 0) {
                        text.append((new StringBuffer()).append((label).getSeperator()).append(format.format(value.getScatterXValue())).toString());
                        if (flag != 0) {
                            text.append(format.format(value.getScatterXValue()));
                        }
                    } else {
                        text.append(format.format(value.getScatterXValue()));
                    }
                }

                if ((label).getSeries()) {
                    if (text.length() > 0) {
                        text.append((new StringBuffer()).append((label).getSeperator()).append(this.series.getName()).toString());
                        if (flag != 0) {
                            text.append(this.series.getName());
                        }
                    } else {
                        text.append(this.series.getName());
                    }
                }

                text.append((label).getSuffix());
                (label).drawLabel(writer, x, y, (new String(text)));
            }

            ++index;
        } while (index < this.values.size());

    }

    /**
     * With clipping on, each point is drawn together with its successor, and the last pair index
     * is size - 2; a single point draws no segment. Without clipping, each point is drawn alone,
     * and the last index is size - 1. strokeLine decides whether the stroke is written, and
     * markers are drawn either way.
     */
    public void drawLines(PageWriter writer, boolean strokeLine) {
        int index = 0;
        int flag = StackedLineValue.flag;
        PlotArea plotArea = this.series.getPlotArea();
        if (this.values != null && this.values.size() > 0) {
            writer.setGraphicsMode();
            writer.setLineWidth(this.series.getWidth());
            writer.setStrokeColor(this.series.getColor());
            writer.setLineStyle(this.series.getLineStyle());
            writer.setLineCap(this.series.getLineCap());
            writer.setLineJoin(this.series.getLineJoin());
            if (plotArea.getClipToPlotArea()) {
                if (flag != 0 || index < this.values.size() - 1) {
                    do {
                        XYScatterValue value = (XYScatterValue) this.values.get(index);
                        XYScatterValue nextValue = (XYScatterValue) this.values.get(index + 1);
                        value.drawSegment(writer, index, this.values.size() - 2, strokeLine, nextValue);
                        ++index;
                    } while (index < this.values.size() - 1);
                }
            } else if (flag != 0 || index <= this.values.size() - 1) {
                do {
                    XYScatterValue value = (XYScatterValue) this.values.get(index);
                    value.drawSegment(writer, index, this.values.size() - 1, strokeLine);
                    ++index;
                } while (index <= this.values.size() - 1);
            }
        }

        if (strokeLine && this.series.getLineStyle() != LineStyle.getNone()) {
            writer.write_S();
        }

        this.drawMarkers(plotArea, writer);
    }

    void drawMarkers(PlotArea area, PageWriter writer) {
        if (this.series.getMarker() != null) {
            int index = 0;

            if (StackedLineValue.flag != 0 || index < this.size()) {
                do {
                    XYScatterValue value = (XYScatterValue) this.values.get(index);
                    // Inside the loop, but the border color is set only once, because after the
                    // first pass it is no longer null; the shared marker keeps the series color.
                    if (this.series.getMarker().getBorderColor() == null) {
                        this.series.getMarker().setBorderColor(this.series.getColor());
                    }

                    float x = value.getX();
                    float y = value.getY();
                    // Markers use the same 0.001 tolerance as labels.
                    if (!area.getClipToPlotArea() || area.getClipToPlotArea() && y + 0.001F >= area.getY() && y + 0.001F <= area.getY() + area.getHeight()) {
                        this.series.getMarker().draw(writer, x, y);
                    }

                    ++index;
                } while (index < this.values.size());
            }
        }

    }

    /**
     * first is the x value and second the y value. Bounds are reported only after the point is
     * stored; on a duplicate the exception is thrown first, so the series bounds stay unchanged.
     */
    public XYScatterValue add(float first, float second) {
        XYScatterValue value = new XYScatterValue(first, second);
        value.setSeries(this.series);
        if (this.values != null) {
            if (!this.values.contains(value)) {
                this.values.add(value);
                if (StackedLineValue.flag == 0) {
                    this.updateXBounds(first);
                    this.updateYBounds(second);
                    return value;
                }
            }
            throw new GeneratorException(duplicateMessage);
        }

        this.values = new ArrayList();
        this.values.add(value);
        this.updateXBounds(first);
        this.updateYBounds(second);
        return value;
    }

    /**
     * Same duplicate rule and bound reporting as add(float, float), read from the given point's
     * scatter x and y.
     */
    public void add(XYScatterValue value) {
        value.setSeries(this.series);
        if (this.values != null) {
            if (!this.values.contains(value)) {
                this.values.add(value);
                if (StackedLineValue.flag == 0) {
                    this.updateXBounds(value.getScatterXValue());
                    this.updateYBounds(value.getScatterYValue());
                    return;
                }
            }
            throw new GeneratorException(duplicateMessage);
        }

        this.values = new ArrayList();
        this.values.add(value);
        this.updateXBounds(value.getScatterXValue());
        this.updateYBounds(value.getScatterYValue());
    }

    /**
     * Each x value goes to both the max and the min handler of the series.
     */
    void updateXBounds(float value) {
        this.series.onMaxChanged(value);
        this.series.onMinChanged(value);
    }

    /**
     * Returns null when no points exist or the index lies past the end; a negative index throws.
     */
    public XYScatterValue getScatterValue(int index) {
        return this.values != null && index < this.values.size() ? (XYScatterValue) this.values.get(index) : null;
    }

    public int size() {
        return this.values != null ? this.values.size() : 0;
    }
}
