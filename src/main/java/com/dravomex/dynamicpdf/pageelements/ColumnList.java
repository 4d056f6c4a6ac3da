/*
 * Holds the columns of a TableLayout2 in the order they were added. Each new column is bound to
 * that table, and each add marks the table's cached layout as stale.
 */
package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;

/**
 * The columns of a {@link Table}.
 */
public class ColumnList
{
    private ArrayList columns;
    private TableLayout2 table;

    ColumnList()
    {
        columns = new ArrayList();
    }

    /**
     * Must be called before add, because each new column keeps this table and add writes the
     * table's stale flags.
     */
    void setTable(TableLayout2 value)
    {
        table = value;
    }

    /**
     * Adds a column of the given width to the table.
     */
    public Column add(float width)
    {
        Column column = new Column(table, width);
        columns.add(column);
        table.columnLayoutStale = true;
        table.columnWidthsStale = true;
        table.columnSpansStale = true;
        table.rowLayoutStale = true;
        table.cellPositionsStale = true;
        table.gridStale = true;
        return column;
    }

    public Column getColumn(int index)
    {
        return (Column)columns.get(index);
    }

    public int size()
    {
        return columns.size();
    }
}
