package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;

/**
 * The columns of a {@link Table2}.
 */
public class Column2List
{
    private ArrayList columns = new ArrayList();
    private TableLayout table;

    /**
     * setTable must be called before add, because add marks that table changed and each new column
     * keeps it.
     */
    Column2List()
    {
    }

    void setTable(TableLayout table)
    {
        this.table = table;
    }

    /**
     * Adds a column of the given width to the table.
     */
    public Column2 add(float width)
    {
        Column2 column = new Column2(table, width);
        columns.add(column);
        table.setChanged(true);
        table.setColumnsValid(true);
        table.setStyleGrid(null);
        return column;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size() - 1.
     */
    public Column2 getColumn2(int index)
    {
        return (Column2)columns.get(index);
    }

    public int size()
    {
        return columns.size();
    }
}
