package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.IntWrapper;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A table whose cells, rows and columns have their own styles, borders and padding. Its
 * layout is kept by a {@link TableLayout}; the part of the table that fits into the width
 * and height of the element is drawn.
 */
public class Table2 extends RotatingPageElement implements IArea, ICoordinate {

    private TableLayout model;
    private float width;
    private int startRow = 0;
    private int startColumn = 0;
    private int endRow;
    private int endColumn;

    public Table2(float x, float y, float width, float height) {
        super(x, y, height);
        this.width = width;
        this.model = new TableLayout();
    }

    // Finds the last column and the last row that fit into the element.
    private void layout() {
        // endColumn and endRow are inclusive, which is why the loops in drawRotated compare with
        // <=.
        endColumn = model.findColumnAt(startColumn, width);
        // Runs on every draw, so changes to the width, height, rows or columns are picked up.
        endRow = model.layoutRowAt(startRow, getHeight(), null, startRow, new IntWrapper(Integer.MIN_VALUE));
    }

    @Override
    public byte getKind() {
        return 48;
    }

    @Override
    protected void checkLicense(long key) {
    }

    /**
     * Draws the backgrounds and borders of the cells first, then their contents.
     */
    @Override
    protected void drawRotated(PageWriter writer) {
        // An empty table draws nothing and is never laid out.
        if (model.getRows().size() == 0 || model.getColumns().size() == 0) {
            return;
        }
        layout();
        // When tagged, the backgrounds and borders pass is wrapped as an artifact and ended before
        // the contents pass, so only the contents are tagged.
        boolean tagged = writer.getDocument().getTag() != null;
        if (tagged) {
            writer.setGraphicsMode();
            Artifact.writeBeginArtifact(writer);
            // false draws backgrounds and borders and true draws contents. Contents go second so
            // they are painted on top.
            model.getRows().drawTable(new Table2Placement(this, writer), false, getX(), getY(), this, true);
            Tag.end(writer);
            model.getRows().drawTable(new Table2Placement(this, writer), true, getX(), getY(), this, true);
        } else {
            // layoutTable takes the width and height of the part drawn, for the table's outer border
            float drawnWidth = 0;
            // Only columns in the drawn range that exist are summed. For example, widths 100, 80
            // and 60 with start 0 and end 1 give 180.
            for (int c = startColumn; c <= endColumn && c < model.getColumns().size(); c++) {
                drawnWidth += model.getColumns().getColumn2(c).getWidth();
            }
            float drawnHeight = 0;
            // Uses the actual row heights, so layout() must have run first.
            for (int r = startRow; r <= endRow && r < model.getRows().size(); r++) {
                drawnHeight += model.getRows().getRow2(r).getActualRowHeight();
            }
            model.getRows().layoutTable(new Table2Placement(this, writer), false, drawnWidth, drawnHeight, this, true);
            model.getRows().layoutTable(new Table2Placement(this, writer), true, drawnWidth, drawnHeight, this, true);
        }
    }

    TableLayout getModel() {
        return model;
    }

    public Column2List getColumns() {
        return model.getColumns();
    }

    public Row2List getRows() {
        return model.getRows();
    }

    /**
     * Gets the border drawn around the table.
     */
    public Border getBorder() {
        return model.getBorder2();
    }

    /**
     * Gets the default style, border and padding of the cells.
     */
    public CellDefault getCellDefault() {
        return model.getDefaultCell();
    }

    public float getCellSpacing() {
        return model.getSpacing();
    }

    public void setCellSpacing(float spacing) {
        model.setSpacing(spacing);
    }

    int getStartRow() {
        return startRow;
    }

    int getEndRow() {
        return endRow;
    }

    int getStartColumn() {
        return startColumn;
    }

    int getEndColumn() {
        return endColumn;
    }

    // Integer.MIN_VALUE: the placement does not limit the rows that a spanning cell covers.
    int getRowLimit() {
        return Integer.MIN_VALUE;
    }

    // Integer.MIN_VALUE: no row span reaches beyond the placement's last row.
    int getRowSpanCount() {
        return Integer.MIN_VALUE;
    }

    // The last row of a split placement; the whole table is placed here.
    int getLastRowIndex() {
        return Integer.MAX_VALUE;
    }

    boolean isSpanSplit() {
        return false;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public void setWidth(float width) {
        // The width is only stored, and the columns that fit are worked out again at the next
        // draw.
        this.width = width;
    }
}
