package com.dravomex.dynamicpdf.pageelements;

/**
 * A column of a {@link Table2}.
 */
public class Column2
{
    private TableLayout table;
    private float width;
    private int columnSpan = 1;
    private CellDefault cellDefault = null;

    Column2(TableLayout table, float width)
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
        // Marks the table changed and clears its style grid, as Column2List.add also does when a
        // column is added.
        table.setChanged(true);
        table.setColumnsValid(true);
        table.setStyleGrid(null);
    }

    /**
     * Gets the default style, border and padding of the cells of this column, created on
     * first use.
     */
    public CellDefault getCellDefault()
    {
        if (cellDefault == null)
            cellDefault = new CellDefault(table);
        return cellDefault;
    }

    /**
     * Returns the defaults without creating them, so it is null until getCellDefault is first
     * called.
     */
    CellDefault peekCellDefault()
    {
        return cellDefault;
    }

    // The number of columns that the cells starting in this column span together.
    int getColumnSpan()
    {
        return columnSpan;
    }

    void setColumnSpan(int columnSpan)
    {
        this.columnSpan = columnSpan;
    }
}
