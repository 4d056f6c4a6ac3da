package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;

/**
 * The cells of a {@link Row2}.
 */
public class Cell2List
{
    private ArrayList cells;
    private Row2 row;

    /**
     * rowIndex is not kept; columnCount only sizes the list.
     */
    Cell2List(Row2 row, int columnCount, int rowIndex)
    {
        this.row = row;
        cells = new ArrayList(columnCount);
    }

    /**
     * Adds a cell holding the given text; its style is taken from the row, the column and
     * the table until it is set on the cell.
     */
    public Cell2 add(String text)
    {
        // Float.MIN_VALUE marks the font size as unset.
        Cell2 cell = new Cell2(row, text, null, Float.MIN_VALUE, null, null, 1, 1);
        cells.add(cell);
        // Adding a cell clears the cached style grid, so it is built again on the next use.
        row.getTable().setChanged(true);
        row.getTable().setColumnsValid(true);
        row.getTable().setStyleGrid(null);
        return cell;
    }

    public Cell2 getCell2(int index)
    {
        return (Cell2)cells.get(index);
    }

    public int size()
    {
        return cells.size();
    }
}
