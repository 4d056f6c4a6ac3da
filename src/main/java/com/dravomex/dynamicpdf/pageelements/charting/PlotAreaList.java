package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

public class PlotAreaList {
    private static String message = decrypt(toKeyChars(""));
    private Chart chart;
    private ArrayList plotAreas;
    private PlotArea defaultPlotArea;
    

    private static String decrypt(char[] ca) {
        for (int i = 0; ca.length >i; i++) {
            int xor_key = 0;
            switch (i % 5) {
            case 0:
                xor_key = 52;
                break;
            case 1:
                xor_key = 6;
                break;
            case 2:
                xor_key = 110;
                break;
            case 3:
                xor_key = 46;
                break;
            case 4:
                xor_key = 9;
                break;
            }
            ca[i] = (char)(xor_key ^ ca[i]);
        }
        return (new String(ca).intern());
    }

    private static char[] toKeyChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= '\t';
        } 
        return ca;
    }

    /**
     * Initializes a new instance of the PlotAreaList class.
     * @param chart
     *            The parent chart.
     */
    PlotAreaList(Chart chart) {
        this.chart = chart;
        plotAreas = new ArrayList();
    }

    PlotArea getDefaultPlotArea() {
        if (defaultPlotArea == null) {
            float left = chart.getWidth() / 4;
            float top = chart.getHeight() / 4;
            defaultPlotArea = new PlotArea(chart.getX() + left, chart.getY() + top, chart.getWidth() / 2, chart.getHeight() / 2);
            defaultPlotArea.setChart(chart);
            plotAreas.add(defaultPlotArea);
        }
        return defaultPlotArea;
    }

    void layoutPlotAreas(float startPos, float[] paOffset, float[] gapOffset, float pWidth, float pHeight) {
        float previousOffset = 0f;
        for (int i = 0; i < plotAreas.size(); i++) {
            PlotArea plotArea = (PlotArea) plotAreas.get(i);
            float currentOffset = previousOffset + paOffset[i];
            plotArea.setX(startPos);
            plotArea.setY(currentOffset);
            plotArea.setWidth(pWidth);
            plotArea.setHeight(pHeight);
            previousOffset = currentOffset + (gapOffset[i] + pHeight);
        }
    }

    void draw(PageWriter page) {
        for (int i = 0; i < plotAreas.size(); i++) {
            PlotArea plotArea = (PlotArea) plotAreas.get(i);
            if (plotArea.getChart().getAutoLayout()) {
                if (plotArea.getWidth() <= 0) {
                    plotArea.setWidth(plotArea.getChart().getWidth() / 2);
                    plotArea.setX(plotArea.getChart().getX() + plotArea.getChart().getWidth() / 2);
                }
                if (plotArea.getHeight() <= 0) {
                    plotArea.setHeight(plotArea.getChart().getHeight() / 2);
                    plotArea.setY(plotArea.getChart().getY() + plotArea.getChart().getHeight() / 2);
                }

            }
            if (plotArea.getWidth() > 0 && plotArea.getHeight() > 0) {
                plotArea.draw(page);
                if (!PlotAreaElement.forceLoop) {
                    continue;
                }
            }
            throw new GeneratorException(message);
        }
    }

    /**
     * Adds a PlotArea to the list at a specified location.
     * @param x
     *            The left location on a page of the specified PlotArea.
     * @param y
     *            The top location on a page of the specified PlotArea.
     * @param width
     *            The width of the specified PlotArea.
     * @param height
     *            The height of the specified PlotArea.
     * @return A reference to the added plot area.
     */
    public PlotArea add(float x, float y, float width, float height) {
        PlotArea plotArea = new PlotArea(x, y, width, height);
        plotAreas.add(plotArea);
        plotArea.setChart(chart);
        if (plotAreas.size() == 1) {
            defaultPlotArea = plotArea;
        }
        return plotArea;
    }

    ArrayList getPlotAreaList() {
        return plotAreas;
    }

    void prepareSeries() {
        PlotArea plotArea = null;
        for (int i = 0; i < plotAreas.size(); i++) {
            plotArea = (PlotArea) (plotAreas.get(i));
            if (plotArea.getSeries().getPieCount() > 0) {
                plotArea.getSeries().resetPieElements();
            }
        }
    }

    float getMaxXAxisLeftSpace() {
        float xAxisLeftSpace = 0;
        for (int i = 0; i < plotAreas.size(); i++) {
            PlotArea plotArea = (PlotArea) (plotAreas.get(i));
            float subSpace = plotArea.getXAxes().getLeftSpace();
            if (xAxisLeftSpace < subSpace) {
                xAxisLeftSpace = subSpace;
            }
        }
        return xAxisLeftSpace;
    }

    float getMaxXAxisRightSpace() {
        float xAxisRightSpace = 0;
        for (int i = 0; i < plotAreas.size(); i++) {
            PlotArea plotArea = (PlotArea) (plotAreas.get(i));
            float subSpace = plotArea.getXAxes().getRightSpace();
            if (xAxisRightSpace < subSpace) {
                xAxisRightSpace = subSpace;
            }
        }
        return xAxisRightSpace;
    }

    /**
     * Gets the item stored at the specified index.
     * @param index
     *            The index.
     * @return The plot area specified by index.
     */
    public PlotArea getPlotArea(int index) {
        return (PlotArea) this.plotAreas.get(index);
    }

    /**
     * Returns the number of items that are currently in the collection.
     * @return The count of the collection.
     */
    public int size() {
        return plotAreas.size();
    }
}
