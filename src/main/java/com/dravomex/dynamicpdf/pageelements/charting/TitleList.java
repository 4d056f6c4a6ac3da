/*
 * Holds an ordered list of chart titles tied to one Chart and draws them as a stack. Each draw
 * method passes every title a running offset, which is the summed getSize() of the titles drawn
 * before it. The method picks whether to walk the list forward or backward from a title location,
 * or from an axis's title position and anchor type. Walking backward places the last-added title
 * at offset 0 instead of the first. add applies chart defaults at insertion time, and getTotalSize
 * reports the space the whole stack takes.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisAnchorType;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisAnchorType;

import java.util.ArrayList;

/**
 * A list of Title objects.
 */

public class TitleList 
{
    /**
     * Raw list kept in insertion order, which every draw method relies on; elements are cast to
     * Title when read.
     */
    private ArrayList titles;
    /**
     * Source of the defaults applied in add and the chart that drawChartTitles hands to each
     * title; it may be null.
     */
    private Chart chart;

    /**
     * Constructor.
     * @param chart The chart to associate with this list of titles.
     */

    public TitleList(Chart chart) 
    {
        this.chart = chart;
        this.titles = new ArrayList();
    }

    Chart getChart() 
    {
        return chart;
    }

    /**
     * Walks from last to first. With sizes [10, 20, 5], the last title gets offset 0, the middle
     * one 5 and the first 25.
     */
    void drawInReverseOrder(PageWriter page, PlotArea plotArea, TitleLocation location, float gap) 
    {
        float titleOffset = 0f;
        
        for (int i = titles.size() - 1; i >= 0; --i) {
            Title title = (Title)titles.get(i);
            title.draw(page, plotArea, location, gap, titleOffset);
            titleOffset += title.getSize();
        }
    }

    /**
     * Draws a list of titles on the X-Axis.
     * @param page The page writer.
     * @param plotArea The plot area
     * @param xAxis The x-axis that the titles are related to. 
     */
    
    public void drawXAxisTitles(PageWriter page, PlotArea plotArea, XAxis xAxis )
    {
        // Grows by each drawn title's size so the next title is drawn further out.
        float titleOffset = 0f;

        // Position values 0 and 2 draw in list order and 1 and 3 in reverse. Value 4 depends on
        // the anchor, and any other value draws nothing.
        switch (xAxis.getTitlePosition().getValue())
        {
            case 0 :
                for (int i = 0; i < titles.size(); ++i)
                {
                    Title title = (Title)titles.get(i);
                    title.draw(page, plotArea, xAxis, titleOffset);
                    titleOffset += title.getSize();
                }
                break;

            case 1 :
                for (int i = titles.size() - 1; i >= 0; --i) 
                {
                    Title title = (Title)titles.get(i);
                    title.draw(page, plotArea, xAxis, titleOffset);
                    titleOffset += title.getSize();
                }
                break;

            case 2 :
                for (int i = 0; i < titles.size(); ++i)
                {
                    Title title = (Title)titles.get(i);
                    title.draw(page, plotArea, xAxis, titleOffset);
                    titleOffset += title.getSize();
                }
                break;

            case 3 :
                for (int i = titles.size() - 1; i >= 0; --i) 
                {
                    Title title = (Title)titles.get(i);
                    title.draw(page, plotArea, xAxis, titleOffset);
                    titleOffset += title.getSize();
                }
                break;

            case 4 :

                // reverse order unless the axis is anchored at the bottom or floating
                if (xAxis.getAnchorType() != XAxisAnchorType.BOTTOM
                        && xAxis.getAnchorType() != XAxisAnchorType.FLOATING)
                {
                    // Reverse walk: with sizes [10, 20], the second title gets offset 0 and the
                    // first gets 20.
                    for (int i = titles.size() - 1; i >= 0; --i) 
                    {
                        Title title = (Title)titles.get(i);
                        title.draw(page, plotArea, xAxis, titleOffset);
                        titleOffset += title.getSize();
                    }
                }
                else
                {
                    for (int i = 0; i < titles.size(); ++i)
                    {
                        Title title = (Title)titles.get(i);
                        title.draw(page, plotArea, xAxis, titleOffset);
                        titleOffset += title.getSize();
                    }
                }

                break;
        }
    }
    
    
    /**
     * Draws a list of titles on the Y-Axis.
     * @param page The page writer.
     * @param plotArea The plot area
     * @param yAxis The y-axis that the titles are related to.
     */
    
    public void drawYAxisTitles(PageWriter page, PlotArea plotArea, YAxis yAxis )
    {
        float titleOffset = 0f;

        // The mapping is mirrored from the x-axis case: values 0 and 2 draw in reverse, 1 and 3 in
        // list order, and any value outside 0 to 4 draws nothing.
        switch (yAxis.getTitlePosition().getValue())
        {
            case 0 :
                for (int i = titles.size() - 1; i >= 0; --i) 
                {
                    Title title = (Title)titles.get(i);
                    title.draw(page, plotArea, yAxis, titleOffset);
                    titleOffset += title.getSize();
                }
                break;

            case 1 :
                for (int i = 0; i < titles.size(); ++i)
                {
                    Title title = (Title)titles.get(i);
                    title.draw(page, plotArea, yAxis, titleOffset);
                    titleOffset += title.getSize();
                }
                break;

            case 2 :
                for (int i = titles.size() - 1; i >= 0; --i) 
                {
                    Title title = (Title)titles.get(i);
                    title.draw(page, plotArea, yAxis, titleOffset);
                    titleOffset += title.getSize();
                }
                break;

            case 3 :

                for (int i = 0; i < titles.size(); ++i)
                {
                    Title title = (Title)titles.get(i);
                    title.draw(page, plotArea, yAxis, titleOffset);
                    titleOffset += title.getSize();
                }
                break;

            case 4 :

                // reverse order only if the axis is floating or anchored on the left
                if (yAxis.getAnchorType() != YAxisAnchorType.FLOATING
                        && yAxis.getAnchorType() != YAxisAnchorType.LEFT)
                {
                    // List order: with sizes [10, 20], the first title gets offset 0 and the
                    // second gets 10.
                    for (int i = 0; i < titles.size(); ++i)
                    {
                        Title title = (Title)titles.get(i);
                        title.draw(page, plotArea, yAxis, titleOffset);
                        titleOffset += title.getSize();
                    }
                }
                else
                {
                    for (int i = titles.size() - 1; i >= 0; --i) 
                    {
                        Title title = (Title)titles.get(i);
                        title.draw(page, plotArea, yAxis, titleOffset);
                        titleOffset += title.getSize();
                    }
                }

                break;
        }
    }

    /**
     * Only the FIFTH_KIND and SIXTH_KIND locations draw anything; any other location leaves the
     * page untouched.
     */
    void drawChartTitles(PageWriter page, TitleLocation location) 
    {
        float titleOffset = 0f;

        switch (location.getValue())
        {
            case TitleLocation.FIFTH_KIND :
                
                for (int i = 0; i < titles.size(); ++i)
                {
                    Title title = (Title)titles.get(i);
                    // Draws against the stored chart rather than a plot area, so the chart must be
                    // set before this call.
                    title.draw(page, chart, location, titleOffset, true);
                    titleOffset += title.getSize();
                }

                break;

            case TitleLocation.SIXTH_KIND :

                // SIXTH_KIND walks the list backward, so the last-added title sits at offset 0.
                for (int i = titles.size() - 1; i >= 0; --i) 
                {
                    Title title = (Title)titles.get(i);
                    title.draw(page, chart, location, titleOffset, true);
                    titleOffset += title.getSize();
                }
                
                break;
        }
    }

    /**
     * Only changes the chart for later calls; titles already in the list keep the defaults applied
     * from the earlier chart.
     */
    void setChart(Chart chart) {
        this.chart = chart;
    }

    /**
     * Adds the specified title.
     * @param title The title to add.
     */
    
    public void add(Title title) 
    {
        // The title is stored before the null test, so a null title is still appended; the test
        // only skips the defaults call.
        titles.add(title);

        if (chart != null && title != null) {
            if (chart != null) {
                // Defaults come from whichever chart is set at add time; a title added while chart
                // is null gets none.
                title.applyChartDefaults(chart);
            }
        }
    }

    /**
     * Sums every title's size, so an empty list returns 0; sizes [10, 20, 5] give 35.
     */
    float getTotalSize() 
    {
        float total = 0f;
        
        for (int i = 0; i < titles.size(); ++i) 
        {
            Title title = (Title)titles.get(i);
            total += title.getSize(); 
        }

        return total;
    }

    /**
     * Forward walk: sizes [10, 20, 5] give offsets 0, 10 and 30.
     */
    void drawInOrder(PageWriter page, PlotArea plotArea, TitleLocation location, float gap) 
    {
        float titleOffset = 0f;

        for (int i = 0; i < titles.size(); i++)
        {
            Title title = (Title)titles.get(i);
            title.draw(page, plotArea, location, gap, titleOffset);
            titleOffset += title.getSize();
        }
    }

    /**
     * Returns a title from the list by index
     * @param index The 0-based index of the title in the list.
     * @return The title.
     */
    
    public Title getTitle(int index)
    {
        // An index outside 0 to size()-1 makes ArrayList throw IndexOutOfBoundsException.
        return (Title)titles.get(index);
    }

    /**
     * Returns the total number of titles in the list.
     * @return The total number of titles in the list.
     */

    public int size()
    {
        return titles.size();
    }
}
