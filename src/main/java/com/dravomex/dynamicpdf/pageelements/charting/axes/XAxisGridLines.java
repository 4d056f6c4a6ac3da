package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.GridLines;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

/**
 * Represents the grid lines that pass through a {@link PlotArea}
 * from an x-axis.
 */
public class XAxisGridLines extends GridLines {
    /**
     * Default constructor
     */
    public XAxisGridLines() {
        super();
    }

    /**
     * Initializes a new instance of {@link XAxisGridLines}.
     *
     * @param interval grid line interval
     */
    public XAxisGridLines(float interval) {
        super(interval);
    }

    /**
     * Retrieves default grid line settings from an supplied {@link XAxis} if not set.
     *
     * @param axis XAxis containing the grid line settings
     * @param autoLabelType grid line type
     */
    private void applyDefaults(XAxis axis, GridLineType autoLabelType) {
        if (lineStyle == null) {
            lineStyle = axis.getLineStyle();
        }
        if (color == null) {
            color = axis.getLineColor();
        }

        if ((interval <= 0) && (autoLabelType
                == GridLineType.MAJOR)) {
            interval = axis.getAxisInterval();
            if (!XAxis.controlFlag) {
                return;
            }
        }
        if ((interval <= 0) && (autoLabelType
                == GridLineType.MINOR)) {
            interval = (axis.getAxisInterval() / 2);
        }
    }

    /**
     * Draws the grid lines (not the axes) which run perpendicular to the provided axis.
     *
     * @param writer page writer
     * @param plotArea plot area
     * @param axis x-axis
     * @param axisLimit number of axis intervals
     * @param autoLabelType grid line type
     */
    void drawGridLines(PageWriter writer, PlotArea plotArea, XAxis axis, int axisLimit, GridLineType
        autoLabelType) {
        boolean b = XAxis.controlFlag;
        int lineReduction = 0;
        int subtrahend = 0;
        applyDefaults(axis, autoLabelType);
        float xAxisIncrements = axis.getAxisInterval() / interval;

        float axisInterval = axis.getIntervalWidth() / xAxisIncrements;

        float startingPoint = plotArea.getX() + axis.getIntervalWidth() * axis.getOffset();

        float xAxisMinor = 0;

        if (getLineStyle() != LineStyle.getNone()) {
            applyLineSettings(writer);

            int startIndex;
            switch (autoLabelType.getValue()) {
                case 0:
                    if (xAxisIncrements > 1) {
                        lineReduction = (int) (xAxisIncrements - 1);
                    } else {
                        lineReduction = 0;
                    }

                    // skip the edge lines where y-axes are drawn
                    if (axis.getOffset() == 0) {
                        if (plotArea.getYAxes().hasLeftAxis()) {
                            startIndex = 1;
                        } else {
                            startIndex = 0;
                        }
                        if (plotArea.getYAxes().hasRightAxis()) {
                            subtrahend = 1;
                        } else {
                            subtrahend = 0;
                        }
                    } else {
                        startIndex = 0;
                        subtrahend = 0;
                    }

                    int i = startIndex;

                    if (b || (i < ((axisLimit * xAxisIncrements) - subtrahend - lineReduction))) {
                        do {
                            drawLine(writer, (startingPoint + (i * axisInterval)),
                                plotArea.getY() + plotArea.getHeight(),
                                (startingPoint + (i * axisInterval)),
                                plotArea.getY());
                            i = i + 1;
                        } while (i < ((axisLimit * xAxisIncrements) - subtrahend - lineReduction));
                    }
                    writer.write_S();
                    if (b) {
                        break;
                    }
                    return;
                case 1:
                    startIndex = 0;
                    break;
                default:
                    return;
            }

            if (xAxisIncrements > 1) {
                lineReduction = (int) (xAxisIncrements - 1);
            }

            majorCheck:
            {
                if (axis.getMajorGridLines() != null) {
                    xAxisMinor = axis.getMajorGridLines().getInterval();
                    subtrahend = 1;
                    startIndex = 1;
                    if (!b) {
                        break majorCheck;
                    }
                }

                // skip the edge lines where y-axes are drawn
                if (axis.getOffset() == 0) {
                    if (plotArea.getYAxes().hasLeftAxis()) {
                        startIndex = 1;
                    }
                    if (plotArea.getYAxes().hasRightAxis()) {
                        subtrahend = 1;
                    }
                }
            }

            int j = startIndex;
            if (b || (j < ((axisLimit * xAxisIncrements) - subtrahend - lineReduction))) {
                do {
                    // lines that fall on major grid lines are not drawn again
                    if ((xAxisMinor != 0)
                            && ((((getInterval() * j) % xAxisMinor) != 0))) {
                        drawLine(writer, (startingPoint + (j * axisInterval)),
                            plotArea.getY() + plotArea.getHeight(),
                            (startingPoint + (j * axisInterval)), plotArea.getY());
                    } else if (xAxisMinor == 0) {
                        drawLine(writer, (startingPoint + (j * axisInterval)),
                            plotArea.getY() + plotArea.getHeight(),
                            (startingPoint + (j * axisInterval)), plotArea.getY());
                    }

                    j = j + 1;
                } while (j < ((axisLimit * xAxisIncrements) - subtrahend - lineReduction));
            }

            writer.write_S();
        }
    }
}
