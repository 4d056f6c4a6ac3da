package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisList;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisList;
import com.dravomex.dynamicpdf.pageelements.charting.series.SeriesList;

/**
 * Represents the actual area of a chart where the series of data points are plotted.
 * 
 */
public class PlotArea {
    private float left;
    private float top;
    private float width;
    private float height;

    private Chart chart;
    private Color backgroundColor;
    private float reservedTop;
    private float reservedBottom;
    private SeriesList series;
    private XAxisList xAxes;
    private XAxis xAxis;
    private YAxis yAxis;
    private YAxisList yAxes;
    private boolean clipToPlotArea = true;

    private float xAxisLeftSpace;
    private float xAxisTopSpace;
    private float xAxisBottomSpace;
    private float xAxisRightSpace;
    private float yAxisLeftSpace;
    private float yAxisRightSpace;
    private TitleList bottomTitles;
    private TitleList topTitles;

    /**
     * 
     * Initializes a new instance of PlotArea class.
     * 
     * @param left
     *            The left off the PlotArea
     * @param top
     *            The top of the PlotArea.
     * @param width
     *            The width of the PlotArea.
     * @param height
     *            The height of the PlotArea.
     */
    PlotArea(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        series = new SeriesList(this);
        xAxes = new XAxisList(this);
        yAxes = new YAxisList(this);
        bottomTitles = new TitleList(getChart());
        topTitles = new TitleList(getChart());
    }

    private void drawTitles(PageWriter pPage) {
        if (topTitles != null) {
            topTitles.drawInReverseOrder(pPage, this, TitleLocation.FIRST, getXAxesSpaceH());
        }
        if (bottomTitles != null) {
            bottomTitles.drawInOrder(pPage, this, TitleLocation.SECOND, getXAxesSpaceV());
        }
    }

    public XAxis getXAxis() {
        if (xAxis != null) {
            return xAxis;
        }
        return xAxes.getPrimaryXAxis();
    }

    void setChart(Chart c) {
        chart = c;
        topTitles.setChart(c);
        bottomTitles.setChart(c);
    }

    /**
     * 
     * Adds A XAxis to XAxisList
     * 
     * @param x
     *            The XAxis to add.
     */
    public void addXAxis(XAxis x) {
        xAxis = x;
        xAxes.add(x);
    }

    /**
     * 
     * Adds A YAxis to the YAxisList.
     * 
     * @param y
     *            The YAxis to add.
     */
    public void addYAxis(YAxis y) {
        yAxis = y;
        yAxes.add(y);
    }

    public YAxis getYAxis() {
        if (yAxis != null) {
            return yAxis;
        }
        return yAxes.getPrimaryYAxis();
    }

    float getXAxesSpaceH() {
        return xAxisLeftSpace + xAxisTopSpace;
    }

    float getXAxesSpaceV() {
        return xAxisRightSpace + xAxisBottomSpace;
    }

    /**
     * Draws the element on a page at the specified location.
     */
    public void draw(PageWriter pPage) {
        if (backgroundColor != null) {
            pPage.setGraphicsMode();
            pPage.setFillColor(backgroundColor);
            pPage.write_re(left, top, width, height);
            pPage.write_f();
        }

        if (!chart.getAutoLayout()) {
            series.refreshAxes();
            selectDefaultYAxis();
            selectDefaultXAxis();
        }
        yAxes.prepareAxes();
        xAxes.prepareAxes();

        measureYAxisSpaces();
        measureXAxisLeftRight();
        measureXAxisTopBottom();

        this.drawTitles(pPage);

        yAxes.drawBeforeSeries(pPage);
        xAxes.drawBeforeSeries(pPage);

        series.draw(pPage);

        yAxes.drawAfterSeries(pPage);
        xAxes.drawAfterSeries(pPage);
    }

    float getXAxisTopSpace() {
        return xAxisTopSpace;
    }

    float getXAxisBottomSpace() {
        return xAxisBottomSpace;
    }

    float getXAxisLeftSpace() {
        return xAxisLeftSpace;
    }

    /**
     * Gets the color of the background of the plot area.
     */
    public Color getBackgroundColor() {
        return this.backgroundColor;
    }

    /**
     * Gets the list of titles below the axis.
     */
    public TitleList getBottomTitles() {
        return this.bottomTitles;
    }

    /**
     * Gets the parent Chart.
     */
    public Chart getChart() {
        return this.chart;
    }

    /**
     * Gets a value indicating whether series are clipped to the plot area.
     */
    public boolean getClipToPlotArea() {
        return this.clipToPlotArea;
    }

    /**
     * Gets the height for the plot area.
     */
    public float getHeight() {
        return this.height;
    }

    /**
     * Gets the list of series graphics.
     */
    public SeriesList getSeries() {
        return this.series;
    }

    /**
     * Gets the list of titles above the axis.
     */
    public TitleList getTopTitles() {
        return this.topTitles;
    }

    /**
     * Gets the width for the plot area.
     */
    public float getWidth() {
        return this.width;
    }

    /**
     * Gets the left location of the plot area.
     */
    public float getX() {
        return this.left;
    }

    /**
     * Gets the list of axes below the plot area.
     */
    public XAxisList getXAxes() {
        return this.xAxes;
    }

    /**
     * Gets the top location of the plot area.
     */
    public float getY() {
        return this.top;
    }

    /**
     * Gets the list of axes to the left of the plot area.
     */
    public YAxisList getYAxes() {
        return this.yAxes;
    }

    float getXAxisRightSpace() {
        return xAxisRightSpace;
    }

    float getYAxisLeftSpace() {
        return yAxisLeftSpace;
    }

    float getYAxisRightSpace() {
        return yAxisRightSpace;
    }

    public XAxis getCustomXAxis() {
        return this.xAxis;
    }

    public YAxis getCustomYAxis() {
        return this.yAxis;
    }

    void selectDefaultXAxis() {
        this.xAxis = xAxes.selectXAxis();
    }

    void selectDefaultYAxis() {
        this.yAxis = yAxes.selectYAxis();
    }

    void measureYAxisSpaces() {
        yAxisLeftSpace = 0;
        yAxisRightSpace = 0;
        for (int i = 0; i < yAxes.size(); i++) {
            YAxis yAxis = yAxes.getYAxis(i);
            float space = yAxis.getLeftInnerSpace() + yAxis.getLeftOuterSpace();
            if (yAxisLeftSpace < space) {
                yAxisLeftSpace = space;
            }

            space = yAxis.getRightInnerSpace() + yAxis.getRightOuterSpace();
            if (yAxisRightSpace < space) {
                yAxisRightSpace = space;
            }
        }
    }

    void measureXAxisLeftRight() {
        xAxisLeftSpace = 0;
        xAxisRightSpace = 0;
        for (int i = 0; i < xAxes.size(); i++) {
            XAxis xAxis = xAxes.getXAxis(i);
            float sp = xAxis.getLeftSpace();
            if (xAxisLeftSpace < sp) {
                xAxisLeftSpace = sp;
            }
            sp = xAxis.getRightSpace();
            if (xAxisRightSpace < sp) {
                xAxisRightSpace = sp;
            }
        }
    }

    void measureXAxisTopBottom() {
        xAxisTopSpace = 0;
        xAxisBottomSpace = 0;
        for (int i = 0; i < xAxes.size(); i++) {
            XAxis xAxis = xAxes.getXAxis(i);
            float sp = xAxis.getTopSpace();
            if (xAxisTopSpace < sp) {
                xAxisTopSpace = sp;
            }
            sp = xAxis.getBottomSpace();
            if (xAxisBottomSpace < sp) {
                xAxisBottomSpace = sp;
            }
        }
    }

    /**
     * Sets the color for background of the plot area.
     * @param pColor
     *            The color to set for the background of the plot area.
     */
    public void setBackgroundColor(Color pColor) {
        this.backgroundColor = pColor;
    }

    /**
     * If set to true then draws a clipping path around the plot area before the series graphics are drawn to prevent
     * them from extending beyond the plot area.
     * @param pDrawClippingPath
     *            True to draw a clipping path to keep the series within the plot area; otherwise, false.
     */
    public void setClipToPlotArea(boolean pDrawClippingPath) {
        this.clipToPlotArea = pDrawClippingPath;
    }

    /**
     * Sets the height for the plot area.
     * @param pHeight
     *            The height of the plot area.
     */
    public void setHeight(float pHeight) {
        this.height = pHeight;
    }

    /**
     * Sets the width for the plot area.
     * @param pWidth
     *            The width of the plot area.
     */
    public void setWidth(float pWidth) {
        this.width = pWidth;
    }

    /**
     * Sets the left location of the plot area.
     * @param pX
     *            The left location of the plot area.
     */
    public void setX(float pX) {
        this.left = pX;
    }

    /**
     * Sets the top location of the plot area.
     * @param pY
     *            The top location of the plot area.
     */
    public void setY(float pY) {
        this.top = pY;
    }

}
