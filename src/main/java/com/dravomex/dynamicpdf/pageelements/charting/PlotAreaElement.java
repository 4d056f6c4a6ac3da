package com.dravomex.dynamicpdf.pageelements.charting;

/**
 * Base class for elements hosted in a plot area.
 */
public abstract class PlotAreaElement {

    /**
     * Flag read by the charting classes that alters their loop and return logic.
     */
    public static boolean forceLoop;

    private Legend legend;

    private PlotArea plotArea;

    /**
     * Gets a reference to legends for the plot area element.
     */
    public Legend getLegend() {
        return this.legend;
    }

    /**
     * Gets a reference to the host plot area.
     */
    public PlotArea getPlotArea() {
        return this.plotArea;
    }

    /**
     * Sets a reference to legends for the plot area element.
     * @param pLegend
     *            The legend.
     */
    public void setLegend(Legend pLegend) {
        this.legend = pLegend;
    }

    /**
     * Sets a reference to the host plot area.
     * @param pPlotArea
     *            The host plot area.
     */
    public void setPlotArea(PlotArea pPlotArea) {
        this.plotArea = pPlotArea;
    }
}
