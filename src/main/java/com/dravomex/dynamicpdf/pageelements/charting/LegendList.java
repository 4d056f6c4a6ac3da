package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

/**
 * Represents a list of legends.
 * 
 */
public class LegendList {

    private boolean enabled = false;
    private Chart chart;
    private ArrayList legends;
    private LegendPlacement placement = LegendPlacement.RIGHT_CENTER;;
    private LayOut layout = LayOut.VERTICAL;
    private LayOut labelsLayout = LayOut.VERTICAL;

    /**
     * Initializes a new instance of LegendList class.
     * @param chart The chart.
     */
    LegendList(Chart chart) {
        this.chart = chart;
        legends = new ArrayList();
    }

    void draw(PageWriter pPage) {
        int i = 0;
        if (PlotAreaElement.forceLoop || i < legends.size()) {
            do {
                Legend l = (Legend) legends.get(i);
                if (l.getVisibleLabelCount() > 0) {
                    if (l.getX() == -1 || l.getY() == -1 || l.getWidth() == -1
                        || l.getHeight() == -1) {
                        layoutLegend(l);
                    }
                    if (l.getBackgroundColor() == null) {
                        l.setBackgroundColor(chart.getBackgroundColor());
                    }
                    if (l.getBorderColor() == null) {
                        l.setBorderColor(chart.getBorderColor());
                    }
                    l.draw(pPage);
                }
                i++;
            } while (i < legends.size());
        }
    }

    void layoutLegend(Legend l) {
        if (l.getX() == -1) {
            l.setX(chart.getX());
        }
        if (l.getY() == -1) {
            l.setY(chart.getY());
        }
        if (l.getWidth() == -1) {
            l.setWidth(l.getRequiredWidth());
        }
        if (l.getHeight() == -1) {
            l.setHeightRaw(l.getRequiredHeight());
        }
    }

    void setEnabled(boolean bool) {
        this.enabled = bool;
    }

    boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Adds a legend to the list.
     * @return A reference to the added legend.
     */
    public Legend add() {
        return addLegend(new Legend(chart));
    }

    /**
     * Adds a legend to the list.
     * @param pX
     *            The left location of the legend.
     * @param pY
     *            The top location of the legend.
     * @param pWidth
     *            The width of the legend.
     * @param pHeight
     *            The height of the legend.
     *            
     * @return A reference to the added legend.
     */
    public Legend add(float pX, float pY, float pWidth, float pHeight) {
        return addLegend(new Legend(pX, pY, pWidth, pHeight, chart));
    }

    int countVisible() {
        int var = 0;
        int i = 0;
        if (!PlotAreaElement.forceLoop && i >= legends.size()) {
            return var;
        }
        do {
            Legend l = (Legend) legends.get(i);
            if (l.getVisible() && l.getVisibleLabelCount() > 0) {
                var++;
            }
            i++;
        } while (i < legends.size());
        return var;
    }

    Legend addLegend(Legend pLegend) {
        pLegend.setLayoutPreset(layout);
        pLegend.setPlacement(placement);
        pLegend.setLayout(labelsLayout);
        if (legends != null) {
            legends.add(pLegend);
            if (!PlotAreaElement.forceLoop) {
                return pLegend;
            }
        }
        legends = new ArrayList();
        legends.add(pLegend);
        return pLegend;
    }

    float getTotalHeight() {
        float var = 0f;
        int i = 0;
        if (PlotAreaElement.forceLoop || i < legends.size()) {
            do {
                Legend l = (Legend) (legends.get(i));
                if (l.getVisible() && l.getVisibleLabelCount() > 0) {
                    var += l.getRequiredHeight();
                }
                i++;
            } while (i < legends.size());
        }
        return var;
    }

    /**
     * Gets the layout of the labels in the legends.
     */
    public LayOut getLabelsLayout() {
        return this.labelsLayout;
    }

    /**
     * Gets the preset layout for the legend and labels.
     */
    public LayOut getLayout() {
        return this.layout;
    }

    /**
     * Gets a specific legend.
     * @param pIndex
     *            The index.
     * @return The specified legend.
     */
    public Legend getLegend(int pIndex) {
        if (pIndex < legends.size()) {
            return ((Legend) (legends.get(pIndex)));
        }
        return null;
    }

    /**
     * Gets the location relative to the chart to place legends.
     */
    public LegendPlacement getPlacement() {
        return this.placement;
    }

    /**
     * Sets layout of labels in the Legends.
     */
    public void setLabelsLayout(LayOut pLayOut) {
        if (legends != null) {
            int i = 0;
            if (PlotAreaElement.forceLoop || i < legends.size()) {
                do {
                    Legend l = (Legend) (legends.get(i));
                    l.setLayout(pLayOut);
                    i++;
                } while (i < legends.size());
            }
        }
        this.labelsLayout = pLayOut;
    }

    /**
     * Sets the preset layout for the legend and labels
     * @param pLayOut
     *             The preset layout of the legend and labels for each legend
     *             in the chart.
     */
    public void setLayout(LayOut pLayOut) {
        this.layout = pLayOut;
    }

    /**
     * Sets the placement of the legend relative to the chart.
     * @param pLegendPlacement
     *            The location for specified legend.
     */
    public void setPlacement(LegendPlacement pLegendPlacement) {
        this.placement = pLegendPlacement;
    }

    /**
     * Returns the number of items that are currently in the collection.
     * @return The count of the collection.
     */
    public int size() {
        if (legends != null) {
            return legends.size();
        } else {
            return 0;
        }
    }
}
