/*
 * Keeps the ordered list of series plotted in one chart plot area and prepares each series as it
 * is added. add links the series to the plot area, attaches a legend and label, fills in a default
 * color, marker or pie border, and gives it an index within its kind. For XY series it also picks
 * and prepares the axes. Axes later call the min and max methods, which scan only the series bound
 * to that axis and let stacked series compute their totals first. draw renders the series around
 * the axes in layers, and because colors and markers come from cycling counters, the order in
 * which series are added decides their default look.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.LegendLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement;
import com.dravomex.dynamicpdf.pageelements.charting.SeriesBase;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.ArrayList;
import java.util.Calendar;

public class SeriesList {

    /**
     * Two messages built once when the class loads: add(SeriesBase) throws with the second and
     * add(StackedSeries) with the first.
     */
    private static String[] strings = { decode(toDecodeChars("")),
            decode(toDecodeChars("")) };

    /**
     * Position in the 40-step color cycle used by nextColor; setColorIndex can move it directly.
     */
    private int colorIndex = 0;
    /**
     * Per-kind counters handed out by assignIndex, so each column or bar kind numbers its series
     * 0, 1, 2 in add order; the 100 percent stacked kinds share the counters of the matching
     * stacked kinds.
     */
    private int indexedColumnCount = 0;
    private int dateTimeColumnCount = 0;
    private int indexedBarCount = 0;
    private int dateTimeBarCount = 0;
    private int indexedStackedColumnCount = 0;
    private int dateTimeStackedColumnCount = 0;
    /**
     * Position in the eight-step marker cycle of nextMarker; it only ever holds 0 to 7.
     */
    private int markerIndex = 0;
    private int indexedStackedBarCount = 0;
    private int dateTimeStackedBarCount = 0;
    /**
     * Number of pie series added; kept as a float, but assignIndex casts it to int for the slice
     * index, and draw tests it above zero before evening out pie radii.
     */
    private float pieCount = 0;
    // default series colours: blue, red, green, orange, purple, teal, brown, grey
    private byte[][] palette = { { 0, 0, (byte) 255 }, { (byte) 255, 0, 0 }, { 0, (byte) 160, 0 },
            { (byte) 255, (byte) 140, 0 }, { (byte) 128, 0, (byte) 160 }, { 0, (byte) 160, (byte) 160 },
            { (byte) 140, 70, 0 }, { 96, 96, 96 } };

    private PlotArea plotArea;
    /**
     * Series in add order, which is also the order they are drawn; add refuses an element that is
     * already present.
     */
    private ArrayList seriesList;

    /**
     * Starts with no series; the plot area given here is set on every series added later.
     */
    public SeriesList(PlotArea pFrame1) {
        super();
        int guard = XYSeries.guardFlag;
        this.plotArea = pFrame1;
        seriesList = new ArrayList();
        if (Resource.checkFlag != 0) {
            guard++;
            XYSeries.guardFlag = guard;
        }
    }

    public float getPieCount() {
        return pieCount;
    }

    public Calendar getMinDate(Axis pAxis1) {
        Calendar calendar = null;
        XYSeries series;

        for (int i = 0; i < seriesList.size(); ++i) {
            if (seriesList.get(i) instanceof XYSeries) {
                series = (XYSeries) seriesList.get(i);
                if (usesAxis(series, pAxis1)) {
                    // Stacked series set up their min axes before their date is read.
                    if (series instanceof StackedSeries) {
                        ((StackedSeries) series).attachMinAxes();
                    }
                    if (calendar == null) {
                        calendar = series.getMaxDate();
                        if (XYSeries.guardFlag == 0) {
                            continue;
                        }
                    }
                    if (series.getMaxDate() != null && series.getMaxDate().before(calendar)) {
                        calendar = series.getMaxDate();
                    }
                }
            }
        }
        return calendar;
    }

    /**
     * Sets where the next default color starts; values of 40 or more are covered in nextColor.
     */
    void setColorIndex(int pInt1) {
        colorIndex = pInt1;
    }

    /**
     * Draws in layers so the axes sit between series: pie radii are evened out first, then series
     * flagged to draw behind the axis, then the Y and X axes, then all other series, and last
     * every series' overlay.
     */
    public void draw(PageWriter pPageWriter1) {
        int guard = XYSeries.guardFlag;
        if (pieCount > 0) {
            normalizePieRadii();
        }
        for (int i = 0; i < seriesList.size(); ++i) {
            SeriesBase seriesBase = (SeriesBase) seriesList.get(i);
            if (seriesBase.getDrawBehindAxis() == true) {
                seriesBase.draw(pPageWriter1);
            }
        }
        // Y axes are drawn before X axes, so X axis marks land on top where the two overlap.
        plotArea.getYAxes().draw(pPageWriter1);
        plotArea.getXAxes().draw(pPageWriter1);

        int i = 0;
        // With XYSeries.guardFlag zero, an empty list skips this loop entirely.
        if (guard != 0 || i < seriesList.size()) {
            do {
                SeriesBase seriesBase = (SeriesBase) seriesList.get(i);
                if (seriesBase.getDrawBehindAxis() == false) {
                    seriesBase.draw(pPageWriter1);
                }
                ++i;
            } while (i < seriesList.size());
        }
        // Overlays get their own pass after all series bodies, so no later series body paints over
        // an earlier series' overlay.
        i = 0;
        if (guard != 0 || i < seriesList.size()) {
            do {
                ((SeriesBase) seriesList.get(i)).drawOverlay(pPageWriter1);
                ++i;
            } while (i < seriesList.size());
        }
    }

    /**
     * Gives a series a legend and, for most kinds, a label in that legend.
     */
    void attachLegend(PlotAreaElement pPlotAElement) {
        LegendLabel lengendLabel = null;

        // A series with no legend takes the chart's first legend when one exists, otherwise a new
        // legend is added to the chart, so by default all series share legend 0.
        if (pPlotAElement instanceof SeriesBase && pPlotAElement.getLegend() == null) {
            if (pPlotAElement.getPlotArea().getChart().getLegends().size() > 0) {
                pPlotAElement.setLegend(pPlotAElement.getPlotArea().getChart()
                          .getLegends().getLegend(0));
                if (XYSeries.guardFlag != 0) {
                    pPlotAElement.setLegend(pPlotAElement.getPlotArea().getChart()
                              .getLegends().add());
                }
            } else {
                pPlotAElement.setLegend(pPlotAElement.getPlotArea().getChart().getLegends()
                          .add());
            }
        }
        // Stacked and pie series get no label here; for stacked series, add calls
        // linkLegendAndPlotArea instead. Other elements get a label built from their name plus the
        // legend's font, size, text color and alignment.
        if (!(pPlotAElement instanceof StackedSeries) && !(pPlotAElement instanceof PieSeries)) {
            Legend legend = pPlotAElement.getLegend();
            if (pPlotAElement instanceof LegendXYSeries) {
                lengendLabel = new LegendLabel(((LegendXYSeries) pPlotAElement)
                          .getName(), pPlotAElement.getLegend().getFont(),
                          pPlotAElement.getLegend().getFontSize(), pPlotAElement.getLegend()
                                    .getTextColor(), pPlotAElement.getLegend().getAlign());
                ((LegendXYSeries) pPlotAElement).setLegendLabel(lengendLabel);
            } else if (pPlotAElement instanceof SeriesElement) {
                lengendLabel = new LegendLabel(((SeriesElement) pPlotAElement)
                          .getName(), pPlotAElement.getLegend().getFont(),
                          pPlotAElement.getLegend().getFontSize(), pPlotAElement.getLegend()
                                    .getTextColor(), pPlotAElement.getLegend().getAlign());
                ((SeriesElement) pPlotAElement).setLegendLabel(lengendLabel);
            }
            // The label keeps a back link to its element and is appended to the legend's label
            // list, so label order follows add order.
            lengendLabel.setPlotAreaElement(pPlotAElement);
            legend.getLegendLabelList().addLabel(lengendLabel);
        }
    }

    /**
     * Gives a series its position among series of the same kind by post-incrementing that kind's
     * counter; for example, the third indexed column series added gets index 2. With
     * XYSeries.guardFlag zero, only the first matching kind is counted.
     */
    void assignIndex(SeriesBase pSeriesBase1) {
        if (pSeriesBase1 instanceof IndexedColumnSeries) {
            ((IndexedColumnSeries) pSeriesBase1).setSeriesIndex(indexedColumnCount++);
            if (XYSeries.guardFlag == 0) {
                return;
            }
        }
        if (pSeriesBase1 instanceof DateTimeColumnSeries) {
            ((DateTimeColumnSeries) pSeriesBase1).setSeriesIndex(dateTimeColumnCount++);
            if (XYSeries.guardFlag == 0) {
                return;
            }
        }
        if (pSeriesBase1 instanceof IndexedBarSeries) {
            ((IndexedBarSeries) pSeriesBase1).setSeriesIndex(indexedBarCount++);
            if (XYSeries.guardFlag == 0) {
                return;
            }
        }
        if (pSeriesBase1 instanceof DateTimeBarSeries) {
            ((DateTimeBarSeries) pSeriesBase1).setSeriesIndex(dateTimeBarCount++);
            if (XYSeries.guardFlag == 0) {
                return;
            }
        }
        if (pSeriesBase1 instanceof IndexedStackedColumnSeries) {
            ((IndexedStackedColumnSeries) pSeriesBase1)
                    .setSeriesIndex(indexedStackedColumnCount++);
            if (XYSeries.guardFlag == 0) {
                return;
            }
        }
        if (pSeriesBase1 instanceof DateTimeStackedColumnSeries) {
            ((DateTimeStackedColumnSeries) pSeriesBase1)
                    .setSeriesIndex(dateTimeStackedColumnCount++);
            if (XYSeries.guardFlag == 0) {
                return;
            }
        }
        if (pSeriesBase1 instanceof IndexedStackedBarSeries) {
            ((IndexedStackedBarSeries) pSeriesBase1)
                    .setSeriesIndex(indexedStackedBarCount++);
            if (XYSeries.guardFlag == 0) {
                return;
            }
        }
        if (pSeriesBase1 instanceof DateTimeStackedBarSeries) {
            ((DateTimeStackedBarSeries) pSeriesBase1)
                    .setSeriesIndex(dateTimeStackedBarCount++);
            if (XYSeries.guardFlag == 0) {
                return;
            }
        }
        // 100 percent stacked columns take indexedStackedColumnCount like plain stacked columns,
        // so the two kinds are numbered together.
        if (pSeriesBase1 instanceof Indexed100PercentStackedColumnSeries) {
            ((Indexed100PercentStackedColumnSeries) pSeriesBase1)
                    .setSeriesIndex(indexedStackedColumnCount++);
            if (XYSeries.guardFlag == 0) {
                return;
            }
        }
        if (pSeriesBase1 instanceof DateTime100PercentStackedColumnSeries) {
            ((DateTime100PercentStackedColumnSeries) pSeriesBase1)
                    .setSeriesIndex(dateTimeStackedColumnCount++);
            if (XYSeries.guardFlag == 0) {
                return;
            }
        }
        if (pSeriesBase1 instanceof Indexed100PercentStackedBarSeries) {
            ((Indexed100PercentStackedBarSeries) pSeriesBase1)
                    .setSeriesIndex(indexedStackedBarCount++);
            if (XYSeries.guardFlag == 0) {
                return;
            }
        }
        if (pSeriesBase1 instanceof DateTime100PercentStackedBarSeries) {
            ((DateTime100PercentStackedBarSeries) pSeriesBase1)
                    .setSeriesIndex(dateTimeStackedBarCount++);
            if (XYSeries.guardFlag == 0) {
                return;
            }
        }
        // Pie series get a slice index from pieCount, which also counts them.
        if (pSeriesBase1 instanceof PieSeries) {
            ((PieSeries) pSeriesBase1).setSliceIndex((int) (pieCount++));
        }
    }

    /**
     * Chooses an X and a Y axis for the series, then prepares both. A series that already has an
     * axis keeps it and the axis is registered with the plot area; otherwise a default axis is
     * chosen by series kind.
     */
    void assignAxes(XYSeries pXYSeries1) {
        xAxisBlock: {
            // An axis already set on the series is registered with the plot area's X axes and
            // kept.
            if (pXYSeries1.getXAxis() != null) {
                plotArea.getXAxes().add(pXYSeries1.getXAxis());
                if (XYSeries.guardFlag == 0) {
                    break xAxisBlock;
                }
            }
            // Bar and scatter series get the default numeric X axis.
            if (pXYSeries1 instanceof BarSeries || pXYSeries1 instanceof XYScatterSeries) {
                pXYSeries1.setXAxis(plotArea.getXAxes().getDefaultNumericAxis());
                if (XYSeries.guardFlag == 0) {
                    break xAxisBlock;
                }
            }
            if (pXYSeries1 instanceof StackedSeries) {
                ((StackedSeries) pXYSeries1).assignXAxes();
                if (XYSeries.guardFlag == 0) {
                    break xAxisBlock;
                }
            }
            // Other series use X as the category axis: date-time kinds get the default date-time
            // axis, the rest the default indexed axis.
            if (isDateTimeSeries(pXYSeries1) == true) {
                pXYSeries1.setXAxis(plotArea.getXAxes().getDefaultDateTimeAxis());
                if (XYSeries.guardFlag != 0) {
                    pXYSeries1.setXAxis(plotArea.getXAxes().getDefaultIndexedAxis());
                }
            } else {
                pXYSeries1.setXAxis(plotArea.getXAxes().getDefaultIndexedAxis());
            }
        }
        yAxisBlock: {
            // An axis already set on the series is registered with the plot area's Y axes and
            // kept.
            if (pXYSeries1.getYAxis() != null) {
                plotArea.getYAxes().add(pXYSeries1.getYAxis());
                if (XYSeries.guardFlag == 0) {
                    break yAxisBlock;
                }
            }
            // Bar series put categories on Y, date-time or indexed, as column kinds do on X.
            if (pXYSeries1 instanceof BarSeries) {
                if (isDateTimeSeries(pXYSeries1) == true) {
                    pXYSeries1.setYAxis(plotArea.getYAxes().getDefaultDateTimeAxis());
                    if (XYSeries.guardFlag == 0) {
                        break yAxisBlock;
                    }
                }
                pXYSeries1.setYAxis(plotArea.getYAxes().getDefaultIndexedAxis());
                if (XYSeries.guardFlag == 0) {
                    break yAxisBlock;
                }
            }
            // Stacked series choose their own Y axes; every other series gets the default numeric
            // Y axis.
            if (pXYSeries1 instanceof StackedSeries) {
                ((StackedSeries) pXYSeries1).assignYAxes();
                if (XYSeries.guardFlag != 0) {
                    pXYSeries1.setYAxis(plotArea.getYAxes().getDefaultNumericAxis());
                }
            } else {
                pXYSeries1.setYAxis(plotArea.getYAxes().getDefaultNumericAxis());
            }
        }
        // Stacked series link their parts to the axes only once both axes are chosen.
        if (pXYSeries1 instanceof StackedSeries) {
            ((StackedSeries) pXYSeries1).attachAxes();
        }
        // Each axis is prepared, and numeric and percentage axes also set up their scale.
        pXYSeries1.getXAxis().prepare();
        if (pXYSeries1.getXAxis() instanceof NumericXAxis
                || pXYSeries1.getXAxis() instanceof PercentageXAxis) {
            pXYSeries1.getXAxis().prepareScale();
        }
        pXYSeries1.getYAxis().prepare();
        if (pXYSeries1.getYAxis() instanceof NumericYAxis
                || pXYSeries1.getYAxis() instanceof PercentageYAxis) {
            pXYSeries1.getYAxis().prepareScale();
        }
        // The category axis gets default spacing: X for column kinds, Y for bar kinds.
        if (pXYSeries1 instanceof ColumnSeries
                || pXYSeries1 instanceof StackedColumnSeries
                || pXYSeries1 instanceof Stacked100PercentColumnSeries) {
            pXYSeries1.getXAxis().applyDefaultSpacing();
        }
        if (pXYSeries1 instanceof BarSeries
                || pXYSeries1 instanceof StackedBarSeries
                || pXYSeries1 instanceof Stacked100PercentBarSeries) {
            pXYSeries1.getYAxis().applyDefaultSpacing();
        }
    }

    /**
     * Compares by reference, so an equal but distinct axis object does not match.
     */
    boolean usesAxis(XYSeries pXYSeries1, Axis pAxis1) {
        return pXYSeries1.getXAxis() == pAxis1 || pXYSeries1.getYAxis() == pAxis1;
    }

    /**
     * Sets up a new series in a fixed order: plot area first, because attachLegend reaches the
     * chart through it; then legend, default style, index and, for XY series, axes. Pie series
     * also initialize their elements. Adding a series already in the list throws
     * GeneratorException.
     */
    public void add(SeriesBase pSeriesBase1) {
        if (!seriesList.contains(pSeriesBase1)) {
            seriesList.add(pSeriesBase1);
            pSeriesBase1.setPlotArea(plotArea);
            attachLegend((PlotAreaElement) pSeriesBase1);
            applyDefaultStyle(pSeriesBase1);
            assignIndex(pSeriesBase1);
            if (pSeriesBase1 instanceof XYSeries) {
                assignAxes((XYSeries) pSeriesBase1);
            }
            // Non-pie series are finished at this point.
            if (!(pSeriesBase1 instanceof PieSeries)) {
                return;
            }
            ((PieSeries) pSeriesBase1).getElements().initialize();
            if (XYSeries.guardFlag == 0) {
                return;
            }
        }
        throw new GeneratorException(strings[1]);
    }

    /**
     * Java picks this overload when the argument's static type is StackedSeries. It skips
     * applyDefaultStyle and calls linkLegendAndPlotArea once the axes are set. Adding a duplicate
     * throws GeneratorException.
     */
    public void add(StackedSeries pStackedList3) {
        if (!seriesList.contains(pStackedList3)) {
            seriesList.add(pStackedList3);
            pStackedList3.setPlotArea(plotArea);
            attachLegend((PlotAreaElement) pStackedList3);
            assignIndex(pStackedList3);
            assignAxes(pStackedList3);
            pStackedList3.linkLegendAndPlotArea();
            if (XYSeries.guardFlag == 0) {
                return;
            }
        }
        throw new GeneratorException(strings[0]);
    }

    int getIndexedColumnCount() {
        return indexedColumnCount;
    }

    public Calendar getMaxDate(Axis pAxis1) {
        Calendar calendar = null;
        XYSeries series;

        for (int i = 0; i < seriesList.size(); ++i) {
            if (seriesList.get(i) instanceof XYSeries) {
                series = (XYSeries) seriesList.get(i);
                if (usesAxis(series, pAxis1)) {
                    // Stacked series set up their max axes before their date is read.
                    if (series instanceof StackedSeries) {
                        ((StackedSeries) series).attachMaxAxes();
                    }
                    if (calendar == null) {
                        calendar = series.getMinDate();
                        if (XYSeries.guardFlag == 0) {
                            continue;
                        }
                    }
                    if (series.getMinDate() != null && series.getMinDate().after(calendar)) {
                        calendar = series.getMinDate();
                    }
                }
            }
        }
        return calendar;
    }

    /**
     * Fills only values left null, so a color or marker set before add is kept; each fill advances
     * the shared cycle, so only series without a color use up palette steps.
     */
    public void applyDefaultStyle(PlotAreaElement pPlotAElement) {
        if (pPlotAElement instanceof LegendXYSeries) {
            if (((LegendXYSeries) pPlotAElement).getColor() == null) {
                ((LegendXYSeries) pPlotAElement).setColor(nextColor());
            }
            // Scatter series also get the next marker when none is set.
            if (pPlotAElement instanceof XYScatterSeries) {
                if (((XYScatterSeries) pPlotAElement).getMarker() == null) {
                    ((XYScatterSeries) pPlotAElement).setMarker(nextMarker());
                    if (XYSeries.guardFlag == 0) {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
        }
        // Other series elements, pie elements excluded, get the next color when theirs is null.
        if (pPlotAElement instanceof SeriesElement && !(pPlotAElement instanceof PieSeriesElement)) {
            if (((SeriesElement) pPlotAElement).getColor() == null) {
                ((SeriesElement) pPlotAElement).setColor(nextColor());
                if (XYSeries.guardFlag == 0) {
                    return;
                }
            } else {
                return;
            }
        }
        // A pie with a border width above zero and no border color gets black; a width of zero or
        // less leaves the color null.
        if (pPlotAElement instanceof PieSeries) {
            if (((PieSeries) pPlotAElement).getBorderWidth() > 0) {
                if (((PieSeries) pPlotAElement).getBorderColor() == null) {
                    ((PieSeries) pPlotAElement).setBorderColor(RgbColor
                              .getBlack());
                }
            }
        }
    }

    /**
     * Gives a pie element without a border color the border color of its series, or black.
     */
    public void prepareElement(PieSeriesElement element) {
        if (element.getBorderColor() == null) {
            if (element.getSeries() != null && element.getSeries().getBorderColor() != null) {
                element.setBorderColor(element.getSeries().getBorderColor());
            } else {
                element.setBorderColor(RgbColor.getBlack());
            }
        }
    }

    /**
     * Gets whether a stacked series places its elements on a date-time axis.
     */
    boolean usesAlternateCategoryAxis(StackedSeries series) {
        return isDateTimeSeries(series);
    }

    /**
     * True for any of twelve date-time series classes and false for every other series, indexed
     * kinds included.
     */
    boolean isDateTimeSeries(XYSeries pXYSeries1) {
        boolean b = false;

        if (pXYSeries1 instanceof DateTimeColumnSeries) {
            b = true;
            if (XYSeries.guardFlag == 0) {
                return b;
            }
        }
        if (pXYSeries1 instanceof DateTimeBarSeries) {
            b = true;
            if (XYSeries.guardFlag == 0) {
                return b;
            }
        }
        if (pXYSeries1 instanceof DateTimeLineSeries) {
            b = true;
            if (XYSeries.guardFlag == 0) {
                return b;
            }
        }
        if (pXYSeries1 instanceof DateTimeAreaSeries) {
            b = true;
            if (XYSeries.guardFlag == 0) {
                return b;
            }
        }
        if (pXYSeries1 instanceof DateTimeStackedColumnSeries) {
            b = true;
            if (XYSeries.guardFlag == 0) {
                return b;
            }
        }
        if (pXYSeries1 instanceof DateTimeStackedBarSeries) {
            b = true;
            if (XYSeries.guardFlag == 0) {
                return b;
            }
        }
        if (pXYSeries1 instanceof DateTimeStackedAreaSeries) {
            b = true;
            if (XYSeries.guardFlag == 0) {
                return b;
            }
        }
        if (pXYSeries1 instanceof DateTimeStackedLineSeries) {
            b = true;
            if (XYSeries.guardFlag == 0) {
                return b;
            }
        }
        if (pXYSeries1 instanceof DateTime100PercentStackedAreaSeries) {
            b = true;
            if (XYSeries.guardFlag == 0) {
                return b;
            }
        }
        if (pXYSeries1 instanceof DateTime100PercentStackedLineSeries) {
            b = true;
            if (XYSeries.guardFlag == 0) {
                return b;
            }
        }
        if (pXYSeries1 instanceof DateTime100PercentStackedBarSeries) {
            b = true;
            if (XYSeries.guardFlag == 0) {
                return b;
            }
        }
        if (pXYSeries1 instanceof DateTime100PercentStackedColumnSeries) {
            b = true;
        }
        return b;
    }

    int getDateTimeColumnCount() {
        return dateTimeColumnCount;
    }

    /**
     * Smallest min bound among series on the axis, truncated to int: bounds 2.7 and 5.0 give 2.
     * With no series on the axis it returns Integer.MAX_VALUE. Stacked series recompute their min
     * position first.
     */
    public int getMinPosition(Axis pAxis1) {
        int min = Integer.MAX_VALUE;
        XYSeries series;

        for (int i = 0; i < seriesList.size(); ++i) {
            if (seriesList.get(i) instanceof XYSeries) {
                series = (XYSeries) seriesList.get(i);
                if (usesAxis(series, pAxis1)) {
                    if (series instanceof StackedSeries) {
                        ((StackedSeries) series).calculateMinPosition();
                    }
                    if (series.getMinBound() < min) {
                        min = (int) series.getMinBound();
                    }
                }
            }
        }
        return min;

    }

    int getIndexedBarCount() {
        return indexedBarCount;
    }

    /**
     * Largest max bound among series on the axis, truncated toward zero, so 7.9 gives 7; with no
     * series on the axis it returns -Integer.MAX_VALUE. Stacked series recompute their max
     * position first.
     */
    public int getMaxPosition(Axis pAxis1) {
        int max = -Integer.MAX_VALUE;
        XYSeries series;

        for (int i = 0; i < seriesList.size(); ++i) {
            if (seriesList.get(i) instanceof XYSeries) {
                series = (XYSeries) seriesList.get(i);
                if (usesAxis(series, pAxis1)) {
                    if (series instanceof StackedSeries) {
                        ((StackedSeries) series).calculateMaxPosition();
                    }
                    if (series.getMaxBound() > max) {
                        max = (int) series.getMaxBound();
                    }
                }
            }
        }
        return max;

    }

    /**
     * Smallest value among series on the axis, or Float.MAX_VALUE when none uses it. Stacked
     * series first compute their stack totals.
     */
    public float getMinValue(Axis pAxis1) {
        float min = Float.MAX_VALUE;
        XYSeries series;

        for (int i = 0; i < seriesList.size(); ++i) {
            if (seriesList.get(i) instanceof XYSeries) {
                series = (XYSeries) seriesList.get(i);
                if (usesAxis(series, pAxis1)) {
                    if (series instanceof StackedSeries) {
                        ((StackedSeries) series).calculateMinStack();
                    }
                    // A scatter series on a numeric X axis contributes its min bound in place of
                    // its min value.
                    if (series instanceof XYScatterSeries && pAxis1 instanceof NumericXAxis) {
                        if (!(series.getMinBound() < min)) {
                            continue;
                        }
                        min = series.getMinBound();
                        if (XYSeries.guardFlag == 0) {
                            continue;
                        }
                    }
                    if (series.getMinValue() < min) {
                        min = series.getMinValue();
                    }
                }
            }
        }
        return min;
    }

    int getDateTimeBarCount() {
        return dateTimeBarCount;
    }

    /**
     * Largest value among series on the axis, or -Float.MAX_VALUE when none uses it; a scatter
     * series on a numeric X axis contributes its max bound.
     */
    public float getMaxValue(Axis pAxis1) {
        float max = -Float.MAX_VALUE;
        XYSeries series;

        for (int i = 0; i < seriesList.size(); ++i) {
            if (seriesList.get(i) instanceof XYSeries) {
                series = (XYSeries) seriesList.get(i);
                if (usesAxis(series, pAxis1)) {
                    if (series instanceof StackedSeries) {
                        ((StackedSeries) series).calculateMaxStack();
                    }
                    if (series instanceof XYScatterSeries && pAxis1 instanceof NumericXAxis) {
                        if (!(series.getMaxBound() > max)) {
                            continue;
                        }
                        max = series.getMaxBound();
                        if (XYSeries.guardFlag == 0) {
                            continue;
                        }
                    }
                    if (series.getMaxValue() > max) {
                        max = series.getMaxValue();
                    }
                }
            }
        }
        return max;
    }

    int getIndexedStackedColumnCount() {
        return indexedStackedColumnCount;
    }

    /**
     * Only 100 percent stacked series count, and each first computes its percent range; the result
     * is Float.MAX_VALUE when none uses the axis.
     */
    public float getMinPercentValue(Axis pAxis1) {
        float min = Float.MAX_VALUE;
        XYSeries series;

        for (int i = 0; i < seriesList.size(); ++i) {
            if (seriesList.get(i) instanceof XYSeries) {
                series = (XYSeries) seriesList.get(i);
                if (usesAxis(series, pAxis1)
                          && series instanceof Stacked100PercentSeries) {
                    ((Stacked100PercentSeries) series).calculatePercentRange();
                    if (series.getMinValue() < min) {
                        min = series.getMinValue();
                    }
                }
            }
        }

        return min;
    }

    int getDateTimeStackedColumnCount() {
        return dateTimeStackedColumnCount;
    }

    /**
     * The index follows add order; an out-of-range index throws IndexOutOfBoundsException from
     * ArrayList.
     */
    public SeriesBase getSeries(int pInt1) {
        return (SeriesBase) seriesList.get(pInt1);
    }

    /**
     * Returns 100 as soon as any stacked series uses the axis, otherwise 0; no series values are
     * read.
     */
    public float getMaxPercentValue(Axis pAxis1) {
        float max = 0.0f;
        XYSeries series;

        for (int i = 0; i < seriesList.size(); ++i) {
            if (seriesList.get(i) instanceof XYSeries) {
                series = (XYSeries) seriesList.get(i);
                if (usesAxis(series, pAxis1)
                          && series instanceof StackedSeries) {
                    max = 100.0f;
                }
            }
        }
        return max;
    }

    int getIndexedStackedBarCount() {
        return indexedStackedBarCount;
    }

    int getDateTimeStackedBarCount() {
        return dateTimeStackedBarCount;
    }

    /**
     * Returns the live list itself, so changes made through it change what draw renders.
     */
    ArrayList getSeriesList() {
        return seriesList;
    }

    /**
     * Makes pies without a fixed radius the same size. The first pass lays out every pie and finds
     * the smallest positive radius among the non-fixed ones; the second pass sets that radius on
     * each of them. With radii 80 and 60 plus a fixed 100, the fixed pie stays at 100 and both
     * others become 60.
     */
    void normalizePieRadii() {
        float minRadius = Float.MAX_VALUE;
        PieSeries pieSeries;

        for (int i = 0; i < seriesList.size(); ++i) {
            if (((SeriesBase) seriesList.get(i)) instanceof PieSeries) {
                pieSeries = (PieSeries) seriesList.get(i);
                // Layout runs before the radius is read, so the comparison uses the laid-out
                // radius.
                pieSeries.layoutElements();

                if (!pieSeries.isRadiusFixed() && pieSeries.getRadius() > 0
                          && minRadius > pieSeries.getRadius()) {
                    minRadius = pieSeries.getRadius();
                }
            }
        }
        int i = 0;
        if (XYSeries.guardFlag != 0 || i < seriesList.size()) {
            do {
                if (((SeriesBase) seriesList.get(i)) instanceof PieSeries) {
                    pieSeries = (PieSeries) seriesList.get(i);
                    if (!pieSeries.isRadiusFixed()) {
                        pieSeries.setRadiusRaw(minRadius);
                    }
                }
                ++i;
            } while (i < seriesList.size());
        }
    }

    /**
     * Hands each XY series to its own X axis and Y axis to plot; pie and other non-XY series are
     * skipped.
     */
    public void refreshAxes() {
        SeriesBase seriesBase;
        XAxis xAxis;
        YAxis yAxis;
        XYSeries series;

        int i = 0;
        if (XYSeries.guardFlag != 0 || i < seriesList.size()) {
            do {
                seriesBase = (SeriesBase) seriesList.get(i);
                if (seriesBase instanceof XYSeries) {
                    series = (XYSeries) seriesBase;
                    xAxis = series.getXAxis();
                    yAxis = series.getYAxis();
                    xAxis.plotSeries(series);
                    yAxis.plotSeries(series);
                }
                ++i;
            } while (i < seriesList.size());
        }

    }

    /**
     * Re-initializes the elements of each pie that has at least one element; empty pies are left
     * alone.
     */
    public void resetPieElements() {
        int i = 0;
        if (XYSeries.guardFlag != 0 || i < seriesList.size()) {
            do {
                if (seriesList.get(i) instanceof PieSeries) {
                    if (((PieSeries) seriesList.get(i)).getElements().size() > 0) {
                        ((PieSeries) seriesList.get(i)).getElements().initialize();
                    }
                }
                ++i;
            } while (i < seriesList.size());
        }
    }

    /**
     * Returns a size-4 marker for the current step, then advances and wraps from 7 to 0, so the
     * ninth scatter series without a marker gets a circle again.
     */
    Marker nextMarker() {
        Marker marker = null;

        switch (markerIndex) {
            case 0:
                marker = Marker.getCircle(4);
                break;
            case 1:
                marker = Marker.getDiamond(4);
                break;
            case 2:
                marker = Marker.getSquare(4);
                break;
            case 3:
                marker = Marker.getSquare(4);
                break;
            case 4:
                marker = Marker.getAsterisk(4);
                break;
            case 5:
                marker = Marker.getCross(4);
                break;
            case 6:
                marker = Marker.getPlus(4);
                break;
            case 7:
                marker = Marker.getDash(4);
                break;
            default:
                break;
        }
        markerIndex++;
        if (markerIndex == 8) {
            markerIndex = 0;
        }
        return marker;
    }

    /**
     * Blends a palette color with white. A shade s decides the mix, giving white times (1 - s)
     * plus palette times s in each channel. Steps 0-7, 8-15, 16-23, 24-31 and 32-39 use shades
     * 0.8, 0.4, 1.0, 0.6 and 0.2 over the eight palette colors. For example, step 17 has shade
     * 1.0, a white part of 0 and palette red, so it returns (255, 0, 0).
     */
    Color nextColor() {
        float whiteShade = 0.0f;
        if (colorIndex < 8) {
            whiteShade = 0.8f;
        }
        if (colorIndex > 7 && colorIndex < 16) {
            whiteShade = 0.4f;
        }
        if (colorIndex > 15 && colorIndex < 24) {
            whiteShade = 1.0f;
        }
        if (colorIndex > 23 && colorIndex < 32) {
            whiteShade = 0.6f;
        }
        if (colorIndex > 31 && colorIndex < 40) {
            whiteShade = 0.2f;
        }
        // An index of 40 or more, reachable only through setColorIndex, keeps shade 0 and returns
        // white (255, 255, 255).
        byte whiteByte = (byte) (255 * (1.0f - whiteShade));

        byte r = whiteByte;
        byte g = whiteByte;
        byte b = whiteByte;

        int paletteIndex = colorIndex % 8;

        // Palette bytes are signed, so & 255 recovers 0 to 255 before scaling; for every shade in
        // the table, the white part plus the palette part stays at or below 255.
        byte rByte = (byte) ((((int) palette[paletteIndex][0]) & 255) * whiteShade);
        byte gByte = (byte) ((((int) palette[paletteIndex][1]) & 255) * whiteShade);
        byte bByte = (byte) ((((int) palette[paletteIndex][2]) & 255) * whiteShade);
        colorIndex++;
        // Wraps after 40 colors, so the 41st series that needs a color repeats the first one.
        if (colorIndex == 40) {
            colorIndex = 0;
        }
        return new RgbColor(
                (r & 255) + (rByte & 255), (g & 255) + (gByte & 255),
                (b & 255) + (bByte & 255));
    }

    public int size() {
        return seriesList.size();
    }

    /**
     * XORs each character in place with the character of the five-character key at position index
     * mod 5, then interns the result.
     */
    private static String decode(char[] decodeChars) {
        int codeCharLength = decodeChars.length;
        int decodeCounter = 0;
        while (codeCharLength > decodeCounter) {
            decodeChars[decodeCounter] = ((char) (decodeChars[decodeCounter] ^ "\u001a@_Io".charAt(decodeCounter % 5)));
            ++decodeCounter;
        }
        return new String(decodeChars).intern();
    }

    /**
     * A one-character input is XORed with 'o' before decode runs.
     */
    private static char[] toDecodeChars(String sourceString) {
        char[] eNc = sourceString.toCharArray();
        if (eNc.length == 1) {
            eNc[0] ^= 'o';
        }
        return eNc;
    }

}
