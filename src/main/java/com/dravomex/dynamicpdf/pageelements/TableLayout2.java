/*
 * Lays out a table: it places each row's cells into a grid indexed by column then row, joins rows
 * and columns that spanning cells tie together into groups, and measures the leading rows and
 * columns and how many further rows or columns fit in a given height or width. Every cached result
 * sits behind a stale flag, and each query rebuilds just what it needs, in the order grid, cell
 * positions, span groups, then totals. A group's length is stored on its first row (getRowIndex)
 * or column (getSpan), and each later member holds the length left from it, so loops step by that
 * value from one group start to the next. The row and column sides mirror each other, but only
 * column-span resolution reads the grid.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

class TableLayout2 {
    ColumnList columns = new ColumnList();
    RowList rows = new RowList();
    /**
     * Indexed [column][row] and sized from the current lists by buildGrid; null until that first
     * runs.
     */
    Cell[][] grid = null;
    TextAlign textAlign;
    Color backgroundColor = null;
    Font font;
    float fontSize;
    float padding;
    Color textColor;
    VAlign verticalAlign;
    /**
     * Number of leading columns whose width is summed into totalWidth; findColumnAt skips past
     * them when asked to start at column 0.
     */
    int columnCount = 0;
    /**
     * Set by calculateColumnWidths to the first column after the groups that start inside the
     * leading columnCount, so it can exceed columnCount when a group reaches past it.
     */
    int columnEnd = 0;
    private float totalWidth;
    /**
     * Row counterpart of columnCount: leading rows whose height is summed into totalHeight.
     */
    int rowCount = 0;
    /**
     * First row after the leading row groups, as set by calculateRowHeights.
     */
    int rowEnd = 0;
    private float totalHeight;
    float scale = 1.0F;
    Color lineColor;
    /**
     * Each flag marks a cached step for recomputation on next use; the methods here only ever set
     * them to false.
     */
    boolean rowLayoutStale = true;
    boolean columnLayoutStale = true;
    boolean cellPositionsStale = true;
    boolean gridStale = true;
    boolean columnSpansStale = true;
    boolean rowSpansStale = true;
    boolean rowHeightsStale = true;
    boolean columnWidthsStale = true;
    boolean showBorders = true;
    boolean visible = true;

    /**
     * Sets the default text, font, padding and line settings, and gives both lists a back
     * reference to this layout.
     */
    TableLayout2() {
        this.textAlign = TextAlign.LEFT;
        this.font = Font.getHelvetica();
        this.fontSize = 12.0F;
        this.padding = 2.0F;
        this.textColor = Grayscale.getBlack();
        this.verticalAlign = VAlign.TOP;
        this.lineColor = Grayscale.getBlack();
        this.rows.setTable(this);
        this.columns.setTable(this);
    }

    /**
     * Recomputes the leading-row height only when stale, resolving column spans first; row spans
     * are resolved on demand inside getRowSpanHeight.
     */
    float getTotalHeight() {
        if (rowHeightsStale) {
            if (columnSpansStale) {
                resolveColumnSpans();
            }

            calculateRowHeights();
        }

        return this.totalHeight;
    }

    /**
     * Sums actual heights over the rows from rowIndex to the end of its group, using the length
     * that row stores; from a group start, heights 10, 12 and 8 in a group of 3 give 30.
     */
    float getRowSpanHeight(int rowIndex) {
        if (rowSpansStale) {
            resolveRowSpans();
        }

        int rowSpan = this.rows.getRow(rowIndex).getRowIndex();
        float total = 0.0F;

        for (int index = rowIndex; index < rowIndex + rowSpan; index++) {
            total += this.rows.getRow(index).getActualRowHeight();
        }

        return total;
    }

    /**
     * Returns the last row that fits when row groups from startRow are stacked after the leading
     * rows within yOffset, after rebuilding grid, cell positions and row totals if stale. Example:
     * rowCount 1, single-row heights 20, 30, 40, startRow 0, yOffset 60: y starts at 20, row 1
     * makes 50, row 2 makes 90 > 60.001, so it returns 1.
     */
    int findRowAt(int startRow, float yOffset) {
        if (gridStale) {
            buildGrid();
        }

        if (cellPositionsStale) {
            assignCellPositions();
        }

        rowLayoutStale = false;
        if (rowHeightsStale) {
            if (columnSpansStale) {
                resolveColumnSpans();
            }

            calculateRowHeights();
        }

        // The leading rows' height is already taken from the available space.
        float y = 0.0F + this.totalHeight;
        int rowIndex;
        // With leading rows present and a start at row 0, the scan begins after them; any other
        // start begins at startRow, and y still includes the leading rows' height.
        if (0 < this.rowCount && startRow == 0) {
            for (rowIndex = this.rowCount; rowIndex < this.rows.size(); rowIndex = rowIndex
                    + this.rows.getRow(rowIndex).getRowIndex() - 1 + 1) {
                y += this.getRowSpanHeight(rowIndex);
                // Overshoot up to 0.001 still counts as fitting; the first group is returned whole
                // even if it alone overflows, while later groups yield rowIndex - 1, the last row
                // of the previous group.
                if (y > yOffset + 0.001F) {
                    return rowIndex == this.rowCount ? rowIndex + this.rows.getRow(rowIndex).getRowIndex() - 1
                            : rowIndex - 1;
                }

                // An exact fit stops at this group's last row without trying the next group.
                if (y == yOffset) {
                    return rowIndex + this.rows.getRow(rowIndex).getRowIndex() - 1;
                }
            }
        } else {
            for (rowIndex = startRow; rowIndex < this.rows.size(); rowIndex = rowIndex
                    + this.rows.getRow(rowIndex).getRowIndex() - 1 + 1) {
                y += this.getRowSpanHeight(rowIndex);
                if (y > yOffset + 0.001F) {
                    return rowIndex == startRow ? rowIndex + this.rows.getRow(rowIndex).getRowIndex() - 1
                            : rowIndex - 1;
                }

                if (y == yOffset) {
                    return rowIndex + this.rows.getRow(rowIndex).getRowIndex() - 1;
                }
            }
        }

        // Reached when every remaining group fits, giving the last row; if the scan starts past
        // the end, it is one less than its start.
        return rowIndex - 1;
    }

    /**
     * Recomputes the leading-column width only when stale, resolving row spans first; column spans
     * resolve on demand inside getColumnSpanWidth.
     */
    float getTotalWidth() {
        if (columnWidthsStale) {
            if (rowSpansStale) {
                resolveRowSpans();
            }

            calculateColumnWidths();
        }

        return this.totalWidth;
    }

    /**
     * Sums widths from columnIndex to the end of its group, using the length that column stores.
     */
    float getColumnSpanWidth(int columnIndex) {
        if (columnSpansStale) {
            resolveColumnSpans();
        }

        int columnSpan = this.columns.getColumn(columnIndex).getSpan();
        float total = 0.0F;

        for (int index = columnIndex; index < columnIndex + columnSpan; index++) {
            total += this.columns.getColumn(index).getWidth();
        }

        return total;
    }

    /**
     * Column counterpart of findRowAt: returns the last column that fits within xOffset after the
     * leading columns' width, with the same 0.001 tolerance and the same rule that the first group
     * is returned whole.
     */
    int findColumnAt(int startColumn, float xOffset) {
        if (gridStale) {
            buildGrid();
        }

        if (cellPositionsStale) {
            assignCellPositions();
        }

        columnLayoutStale = false;
        if (columnWidthsStale) {
            if (rowSpansStale) {
                resolveRowSpans();
            }

            calculateColumnWidths();
        }

        // The leading columns' width is already taken from the available space.
        float x = 0.0F + this.totalWidth;
        int columnIndex;
        if (0 < this.columnCount && startColumn == 0) {
            for (columnIndex = this.columnCount; columnIndex < this.columns.size(); columnIndex = columnIndex
                    + this.columns.getColumn(columnIndex).getSpan() - 1 + 1) {
                x += this.getColumnSpanWidth(columnIndex);
                if (x > xOffset + 0.001F) {
                    return columnIndex == this.columnCount
                            ? columnIndex + (this.columns.getColumn(columnIndex).getSpan() - 1)
                            : columnIndex - 1;
                }

                if (x == xOffset) {
                    return columnIndex + this.columns.getColumn(columnIndex).getSpan() - 1;
                }
            }
        } else {
            for (columnIndex = startColumn; columnIndex < this.columns.size(); columnIndex = columnIndex
                    + this.columns.getColumn(columnIndex).getSpan() - 1 + 1) {
                x += this.getColumnSpanWidth(columnIndex);
                if (x > xOffset + 0.001F) {
                    return columnIndex == startColumn
                            ? columnIndex + (this.columns.getColumn(columnIndex).getSpan() - 1)
                            : columnIndex - 1;
                }

                if (x == xOffset) {
                    return columnIndex + this.columns.getColumn(columnIndex).getSpan() - 1;
                }
            }
        }

        return columnIndex - 1;
    }

    /**
     * Adds whole row groups from row 0 while the next group starts before rowCount, so a group
     * begun inside the leading rows is counted in full. Example: rowCount 1 with row 0 spanning 2
     * rows sums rows 0 and 1 and sets rowEnd to 2.
     */
    void calculateRowHeights() {
        float height = 0.0F;

        int rowIndex = 0;
        while (rowIndex < this.rowCount && rowIndex < this.rows.size()) {
            height += this.getRowSpanHeight(rowIndex);
            rowIndex = rowIndex + (this.rows.getRow(rowIndex).getRowIndex() - 1) + 1;
        }

        this.totalHeight = height;
        this.rowEnd = rowIndex;
        this.rowHeightsStale = false;
    }

    /**
     * Same as calculateRowHeights for columns: whole groups that start before columnCount.
     */
    void calculateColumnWidths() {
        float width = 0.0F;

        int columnIndex = 0;
        while (columnIndex < this.columnCount && columnIndex < this.columns.size()) {
            width += this.getColumnSpanWidth(columnIndex);
            columnIndex = columnIndex + (this.columns.getColumn(columnIndex).getSpan() - 1) + 1;
        }

        this.totalWidth = width;
        this.columnEnd = columnIndex;
        this.columnWidthsStale = false;
    }

    /**
     * Splits the rows into groups joined by row-spanning cells, scanning each row's own cell list;
     * null cells and cells whose rawColumnIndex is -1 are skipped.
     */
    void resolveRowSpans() {
        int srcRowIndex = 0;

        while (srcRowIndex < this.rows.size()) {
            Row row = this.rows.getRow(srcRowIndex);
            // The group start begins with length 1 and grows as spanning cells are found.
            row.setRowIndex(1);
            int endMarker = srcRowIndex;

            // Grow the group while cells of the rows in it span beyond its end.
            for (int rowIndex = srcRowIndex; rowIndex <= endMarker; rowIndex++) {
                for (int cellIndex = 0; cellIndex < this.rows.getRow(rowIndex).getCellList().size(); cellIndex++) {
                    Cell cell = this.rows.getRow(rowIndex).getCellList().getCell(cellIndex);
                    if (cell != null && cell.rawColumnIndex() != -1) {
                        int rowSpan = cell.getRowSpan();
                        // Clamps a span reaching past the last row to the rows left from rowIndex,
                        // that is rows.size() - rowIndex.
                        if (rowIndex - 1 + rowSpan > this.rows.size() - 1) {
                            rowSpan = this.rows.size() - 1 - (rowIndex - 1);
                        }

                        // Extends the group when this cell ends below its current end. Example: a
                        // 2-row cell in row 0 gives length 2; a 2-row cell in row 1 then gives 3
                        // and moves endMarker to 2, so row 2's cells are scanned too.
                        if (rowIndex - srcRowIndex + rowSpan > row.getRowIndex()) {
                            row.setRowIndex(rowSpan + (rowIndex - srcRowIndex));
                            if (row.getRowIndex() + srcRowIndex - 1 > endMarker) {
                                endMarker = row.getRowIndex() + srcRowIndex - 1;
                            }
                        }
                    }
                }
            }

            // The following rows of the group get the remaining span.
            if (endMarker > srcRowIndex) {
                // In a group of length 3 the two later rows get 2 and 1.
                int offset = row.getRowIndex() - 1;
                for (int rowIndex = srcRowIndex + 1; rowIndex <= endMarker; rowIndex++) {
                    this.rows.getRow(rowIndex).setRowIndex(offset);
                    offset--;
                }
            }

            // Each later row gets length 1 again when it becomes a group start itself.
            srcRowIndex = endMarker + 1;
        }

        this.rowSpansStale = false;
    }

    /**
     * Column counterpart of resolveRowSpans, but it reads grid, so buildGrid must have run; a cell
     * counts only at the slot matching its own raw column and row indices.
     */
    void resolveColumnSpans() {
        int srcColumnIndex = 0;

        while (srcColumnIndex <= this.columns.size() - 1) {
            Column column = this.columns.getColumn(srcColumnIndex);
            column.setSpan(1);
            int endMarker = srcColumnIndex;

            // Grow the group while cells starting in its columns span beyond its end.
            for (int columnIndex = srcColumnIndex; columnIndex <= endMarker; columnIndex++) {
                for (int rowIndex = 0; rowIndex < this.rows.size(); rowIndex++) {
                    Cell cell = this.grid[columnIndex][rowIndex];
                    if (cell != null && cell.rawColumnIndex() != -1 && cell.rawColumnIndex() == columnIndex
                            && cell.rawRowIndex() == rowIndex) {
                        int columnSpan = cell.getColumnSpan();
                        // Clamps to the columns left from columnIndex.
                        if (columnIndex - 1 + columnSpan > this.columns.size() - 1) {
                            columnSpan = this.columns.size() - 1 - (columnIndex - 1);
                        }

                        if (columnIndex - srcColumnIndex + columnSpan > column.getSpan()) {
                            column.setSpan(columnSpan + (columnIndex - srcColumnIndex));
                            if (column.getSpan() + srcColumnIndex - 1 > endMarker) {
                                endMarker = column.getSpan() + srcColumnIndex - 1;
                            }
                        }
                    }
                }
            }

            // The following columns of the group get the remaining span.
            if (endMarker > srcColumnIndex) {
                int offset = column.getSpan() - 1;
                for (int columnIndex = srcColumnIndex + 1; columnIndex <= endMarker; columnIndex++) {
                    this.columns.getColumn(columnIndex).setSpan(offset);
                    offset--;
                }
            }

            srcColumnIndex = endMarker + 1;
        }

        this.columnSpansStale = false;
    }

    /**
     * Replaces any earlier grid with one sized to the current lists and lets each row place its
     * cells at its own index; destRowIndex and rowIndex always advance together.
     */
    void buildGrid() {
        this.grid = new Cell[this.columns.size()][this.rows.size()];
        int rowIndex = 0;

        for (int destRowIndex = 0; rowIndex < this.rows.size(); destRowIndex++) {
            this.rows.getRow(rowIndex).placeCells(destRowIndex, this.grid);
            ++rowIndex;
        }

        this.gridStale = false;
    }

    /**
     * Every row updates its height before any row distributes extra height, so no distribution
     * runs ahead of a pending height update.
     */
    void assignCellPositions() {
        for (int rowIndex = 0; rowIndex < this.rows.size(); rowIndex++) {
            this.rows.getRow(rowIndex).updateRowHeight();
        }

        for (int rowIndex = 0; rowIndex < this.rows.size(); rowIndex++) {
            this.rows.getRow(rowIndex).distributeExtraHeight(rowIndex);
        }

        this.cellPositionsStale = false;
    }
}
