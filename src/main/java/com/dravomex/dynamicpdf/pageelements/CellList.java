package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;

/**
 * The cells of a {@link Row}.
 */
public class CellList
{
    private ArrayList cells;
    private Row row;

    CellList(Row row, int columnCount, int rowIndex)
    {
        this.row = row;
        cells = new ArrayList(columnCount);
    }

    /**
     * Adds a cell holding the given text; its font, size, colours and alignment are
     * taken from the row and the table until they are set on the cell.
     */
    public Cell add(String text)
    {
        // Float.NaN marks the font size as unset here, where Cell2 uses Float.MIN_VALUE.
        Cell cell = new Cell(row, text, null, Float.NaN, null, null, 1, 1);
        cells.add(cell);
        // Marks the cached grid, row layout and cell positions stale, so they are computed again.
        row.getTable().gridStale = true;
        row.getTable().rowLayoutStale = true;
        row.getTable().cellPositionsStale = true;
        return cell;
    }

    public Cell getCell(int index)
    {
        return (Cell)cells.get(index);
    }

    public int size()
    {
        return cells.size();
    }
}
