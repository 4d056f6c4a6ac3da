package com.dravomex.dynamicpdf.pageelements;

/**
 * A column of a {@link Table}.
 */
public class Column
{
    private TableLayout2 table;
    private float width;
    private int span = 1;

    Column(TableLayout2 table, float width)
    {
        this.table = table;
        this.width = width;
    }

    public float getWidth()
    {
        return width;
    }

    public void setWidth(float width)
    {
        this.width = width;
        // A width change leaves the spans and the grid as they are, so only layout, widths, rows
        // and cell positions are marked stale.
        table.columnLayoutStale = true;
        table.columnWidthsStale = true;
        table.rowLayoutStale = true;
        table.cellPositionsStale = true;
    }

    // The number of columns that the cells starting in this column span together.
    int getSpan()
    {
        return span;
    }

    void setSpan(int span)
    {
        this.span = span;
    }
}
