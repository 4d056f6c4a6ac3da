/*
 * A page element that draws a rectangular window of a grid, from firstRow and firstColumn up to
 * the last row and column that fit in its height and width. All cells and styling live in one
 * TableLayout2 object that overflow tables share by reference, so a setter on any piece affects
 * every piece of the split table. lastRow and lastColumn are recomputed on demand when a local
 * dirty flag or the layout's stale flag is set. Drawing runs two row passes, resetting the
 * placement to the table origin between them, then strokes a border when the border width is
 * positive.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.PageWriter;

public class Table extends RotatingPageElement implements IArea, ICoordinate {

    private static final float DEFAULT_FONT_SIZE = 12.0f;
    private static Font DEFAULT_FONT;
    private static Color DEFAULT_TEXT_COLOR;
    private static Color DEFAULT_BORDER_COLOR;
    private static Color DEFAULT_BACKGROUND_COLOR;
    private int lastRow;
    private int lastColumn;
    /**
     * Set in both constructors so the first query computes lastRow and lastColumn.
     */
    private boolean rowsDirty;
    private boolean columnsDirty;
    private float width;
    /**
     * Shared with every overflow table created from this one; holds the rows, columns and all
     * formatting.
     */
    private TableLayout2 state;
    private int firstRow;
    private int firstColumn;

    public Table(float x, float y, float width, float height) {
        this(x, y, width, height, DEFAULT_FONT, DEFAULT_FONT_SIZE, DEFAULT_TEXT_COLOR, DEFAULT_BACKGROUND_COLOR);
    }

    public Table(float x, float y, float width, float height, Font font, float fontSize) {
        this(x, y, width, height, font, fontSize, DEFAULT_TEXT_COLOR, DEFAULT_BACKGROUND_COLOR);
    }

    public Table(float x, float y, float width, float height, Font font, float fontSize, Color textColor, Color backgroundColor) {
        super(x, y, height);
        rowsDirty = true;
        columnsDirty = true;
        this.width = width;
        state = new TableLayout2();
        state.font = font;
        state.fontSize = fontSize;
        state.textColor = textColor;
        state.backgroundColor = backgroundColor;
        firstRow = 0;
        firstColumn = 0;
    }

    /**
     * Overflow constructor: starts at the given row and column and reuses the source table's
     * layout object by reference.
     */
    Table(Table table, int firstRow, int firstColumn, float x, float y, float width, float height) {
        super(x, y, height);
        rowsDirty = true;
        columnsDirty = true;
        this.width = width;
        this.firstRow = firstRow;
        this.firstColumn = firstColumn;
        state = table.state;

    }

    /**
     * Strokes a solid rectangle at the element's x and y, sized to the visible width and height,
     * with the border width as line width; in a tagged document it is wrapped as an artifact.
     */
    private void drawBorder(PageWriter writer) {
        writer.setGraphicsMode();
        if (writer.getDocument().getTag() != null) {
            Artifact.writeBeginArtifact(writer);
        }
        writer.setStrokeColor(state.lineColor);
        writer.setLineWidth(state.scale);
        writer.setLineStyle(LineStyle.getSolid());
        writer.write_re(super.getX(), super.getY(), getVisibleWidth(), getVisibleHeight());
        writer.write_s_();
        if (writer.getDocument().getTag() != null) {
            Tag.end(writer);
        }
    }

    /**
     * Drawing path for tagged documents. When the element's own tag is not a structure element, it
     * is applied and the document tag is cleared for the duration, which also skips the artifact
     * wrapping below; the saved tag is restored at the end. Otherwise the first row pass is
     * written as an artifact and the second as content.
     */
    private void drawTagged(PageWriter writer) {
        TablePlacement placement = new TablePlacement(this, this, writer);
        TagOptions replacementTag = null;
        if (getTag() != null && !getTag().isStructureElement()) {
            getTag().applyToElement(writer, this);
            replacementTag = writer.getDocument().getTag();
            writer.getDocument().setTag(null);
        }
        if (rowsDirty || state.rowLayoutStale) {
            lastRow = state.findRowAt(firstRow, getHeight());
            rowsDirty = false;
        }
        if (columnsDirty || state.columnLayoutStale) {
            lastColumn = state.findColumnAt(firstColumn, width);
            columnsDirty = false;
        }
        if (writer.getDocument().getTag() != null) {
            writer.setGraphicsMode();
            Artifact.writeBeginArtifact(writer);
        }
        state.rows.writeRows(placement, false);
        // Resets the placement to the table origin so the second pass starts from the same point.
        placement.setX(getX());
        placement.setY(getY());
        if (writer.getDocument().getTag() != null) {
            Tag.end(writer);
        }
        state.rows.writeRows(placement, true);
        if (state.scale > 0.0f) {
            drawBorder(writer);
        }
        if (getTag() != null && !getTag().isStructureElement()) {
            Tag.end(writer);
            writer.getDocument().setTag(replacementTag);
        }
    }

    @Override
    public byte getKind() {
        return 48;
    }

    @Override
    protected void checkLicense(long check) {
    }

    /**
     * Untagged path: refreshes the visible range, then draws both row passes and the border;
     * tagged documents go to drawTagged instead.
     */
    @Override
    protected void drawRotated(PageWriter writer) {
        if (writer.getDocument().getTag() != null) {
            drawTagged(writer);
            return;
        }
        if (rowsDirty || state.rowLayoutStale) {
            lastRow = state.findRowAt(firstRow, getHeight());
            rowsDirty = false;
        }
        if (columnsDirty || state.columnLayoutStale) {
            lastColumn = state.findColumnAt(firstColumn, width);
            columnsDirty = false;
        }
        TablePlacement placement = new TablePlacement(this, this, writer);
        state.rows.drawRows(placement, false);
        placement.setX(getX());
        placement.setY(getY());
        state.rows.drawRows(placement, true);
        if (state.scale > 0.0f) {
            drawBorder(writer);
        }
    }

    TableLayout2 getLayout() {
        return state;
    }

    public int getFirstRow() {
        return firstRow;
    }

    public int getLastRow() {
        return lastRow;
    }

    public TextAlign getAlign() {
        return state.textAlign;
    }

    public Color getBackgroundColor() {
        return state.backgroundColor;
    }

    public Color getBorderColor() {
        return state.lineColor;
    }

    public float getBorderWidth() {
        return state.scale;
    }

    public ColumnList getColumns() {
        return state.columns;
    }

    public Font getFont() {
        return state.font;
    }

    public float getFontSize() {
        return state.fontSize;
    }

    @Override
    public float getHeight() {
        return super.getHeight();
    }

    /**
     * Convenience overload that keeps this table's position and size.
     */
    public Table getOverflowColumns() {
        return getOverflowColumns(getX(), getY(), getWidth(), getHeight());
    }

    public Table getOverflowColumns(float x, float y) {
        return getOverflowColumns(x, y, getWidth(), getHeight());
    }

    /**
     * Returns a table sharing this layout that starts at the column after lastColumn and keeps
     * firstRow. Returns null when there are no columns or the last column is already visible.
     * Example: with 10 columns and lastColumn 5, the new table starts at column 6.
     */
    public Table getOverflowColumns(float x, float y, float width, float height) {
        Table overflowTable = null;
        if (state.columns.size() != 0) {
            if (columnsDirty || state.columnLayoutStale) {
                lastColumn = state.findColumnAt(firstColumn, getWidth());
                columnsDirty = false;
            }
            if (lastColumn != state.columns.size() - 1) {
                overflowTable = new Table(this, firstRow, lastColumn + 1, x, y, width, height);
            }
            else {
                overflowTable = null;
            }
        }
        return overflowTable;
    }

    public Table getOverflowRows() {
        return getOverflowRows(getX(), getY(), getWidth(), getHeight());
    }

    public Table getOverflowRows(float x, float y) {
        return getOverflowRows(x, y, getWidth(), getHeight());
    }

    /**
     * Row counterpart of getOverflowColumns: with 20 rows and lastRow 11, the continuation starts
     * at row 12 with the same firstColumn; it returns null when there are no rows or row 19 is
     * already visible.
     */
    public Table getOverflowRows(float x, float y, float width, float height) {
        Table overflowTable = null;
        if (state.rows.size() != 0) {
            if (rowsDirty || state.rowLayoutStale) {
                lastRow = state.findRowAt(firstRow, getHeight());
                rowsDirty = false;
            }
            if (lastRow != state.rows.size() - 1) {
                overflowTable = new Table(this, lastRow + 1, firstColumn, x, y, width, height);
            }
            else {
                overflowTable = null;
            }
        }
        return overflowTable;
    }

    public float getPadding() {
        return state.padding;
    }

    public int getRepeatColumnHeaderCount() {
        return state.rowCount;
    }

    public int getRepeatRowHeaderCount() {
        return state.columnCount;
    }

    /**
     * Height needed for every remaining row from firstRow to the end, whatever this element's
     * height. On a table starting after row 0 with a non-zero repeat count, the layout's
     * getTotalHeight is added first. Example: a 4-row table starting at row 1, with heights 20, 30
     * and 25 for rows 1 to 3 and no repeat count, needs 75.
     */
    public float getRequiredHeight() {
        float summedHeight = 0.0f;
        if (state.rowCount > 0 && firstRow > 0) {
            summedHeight += state.getTotalHeight();
        }
        int i = firstRow;
        if (TaggablePageElement.farClip != 0 || i <= state.rows.size() - 1) {
            do {
                summedHeight += state.rows.getRow(i).getActualRowHeight();
                ++i;
            } while (i <= state.rows.size() - 1);
        }
        return summedHeight;
    }

    /**
     * Same sum over columns from firstColumn to the end, plus getTotalWidth on a table starting
     * after column 0 with a repeat count.
     */
    public float getRequiredWidth() {
        float requiredWidth = 0.0f;
        if (state.columnCount > 0 && firstColumn > 0) {
            requiredWidth += state.getTotalWidth();
        }
        int i = firstColumn;
        if (TaggablePageElement.farClip != 0 || i <= state.columns.size() - 1) {
            do {
                requiredWidth += state.columns.getColumn(i).getWidth();
                ++i;
            } while (i <= state.columns.size() - 1);
        }
        return requiredWidth;
    }

    public RowList getRows() {
        return state.rows;
    }

    public Color getTextColor() {
        return state.textColor;
    }

    public VAlign getVAlign() {
        return state.verticalAlign;
    }

    public int getVisibleColumnCount() {
        if (columnsDirty || state.columnLayoutStale) {
            lastColumn = state.findColumnAt(firstColumn, width);
            columnsDirty = false;
        }
        // With a repeat count on a table starting after column 0, columnEnd is added to the range
        // length. Example: firstColumn 4, lastColumn 7 and columnEnd 1 give 7 - 4 + 1 + 1 = 5,
        // otherwise 4.
        return (firstColumn > 0 && state.columnCount > 0) ? (lastColumn - firstColumn + state.columnEnd + 1) : (lastColumn - firstColumn + 1);
    }

    /**
     * Height that is actually drawn: like getRequiredHeight, but it stops at lastRow, which it
     * refreshes first.
     */
    public float getVisibleHeight() {
        if (rowsDirty || state.rowLayoutStale) {
            lastRow = state.findRowAt(firstRow, getHeight());
            rowsDirty = false;
        }
        float summedHeight = 0.0f;
        if (state.rowCount > 0 && firstRow > 0) {
            summedHeight += state.getTotalHeight();
        }
        int i = firstRow;
        if (TaggablePageElement.farClip != 0 || i <= lastRow) {
            do {
                summedHeight += state.rows.getRow(i).getActualRowHeight();
                ++i;
            } while (i <= lastRow);
        }
        return summedHeight;
    }

    public int getVisibleRowCount() {
        if (rowsDirty || state.rowLayoutStale) {
            lastRow = state.findRowAt(firstRow, getHeight());
            rowsDirty = false;
        }
        // Same rule as getVisibleColumnCount, using rowEnd and the row range.
        return (firstRow > 0 && state.rowCount > 0) ? (lastRow - firstRow + state.rowEnd + 1) : (lastRow - firstRow + 1);
    }

    /**
     * Width used by drawBorder: the widths of columns firstColumn through lastColumn, plus
     * getTotalWidth on a table starting after column 0 with a repeat count.
     */
    public float getVisibleWidth() {
        if (columnsDirty || state.columnLayoutStale) {
            lastColumn = state.findColumnAt(firstColumn, width);
            columnsDirty = false;
        }
        float visibleWidth = 0.0f;
        if (state.columnCount > 0 && firstColumn > 0) {
            visibleWidth += state.getTotalWidth();
        }
        int i = firstColumn;
        if (TaggablePageElement.farClip != 0 || i <= lastColumn) {
            do {
                visibleWidth += state.columns.getColumn(i).getWidth();
                ++i;
            } while (i <= lastColumn);
        }
        return visibleWidth;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getX() {
        return super.getX();
    }

    @Override
    public float getY() {
        return super.getY();
    }

    public int getFirstColumn() {
        return firstColumn;
    }

    /**
     * True whenever lastColumn, after a refresh, is not the final column index.
     */
    public boolean hasOverflowColumns() {
        boolean hasOverflow = false;
        if (columnsDirty || state.columnLayoutStale) {
            lastColumn = state.findColumnAt(firstColumn, width);
            columnsDirty = false;
        }
        if (lastColumn != state.columns.size() - 1) {
            hasOverflow = true;
        }
        return hasOverflow;
    }

    public boolean hasOverflowRows() {
        boolean hasOverflow = false;
        if (rowsDirty || state.rowLayoutStale) {
            lastRow = state.findRowAt(firstRow, getHeight());
            rowsDirty = false;
        }
        if (lastRow != state.rows.size() - 1) {
            hasOverflow = true;
        }
        return hasOverflow;
    }

    public int getLastColumn() {
        return lastColumn;
    }

    public void setAlign(TextAlign align) {
        state.textAlign = align;
    }

    public void setBackgroundColor(Color backgroundColor) {
        state.backgroundColor = backgroundColor;
    }

    public void setBorderColor(Color borderColor) {
        state.lineColor = borderColor;
    }

    /**
     * Zero and negative widths are stored as 0, which leaves out the border when drawing.
     */
    public void setBorderWidth(float borderWidth) {
        if (borderWidth <= 0.0f && TaggablePageElement.farClip == 0) {
            state.scale = 0.0f;
            return;
        }
        state.scale = borderWidth;
    }

    /**
     * Font and size changes mark row layout and cell positions stale in the shared layout, so
     * every table that shares it recomputes on its next query.
     */
    public void setFont(Font font) {
        state.font = font;
        state.rowLayoutStale = true;
        state.cellPositionsStale = true;
    }

    public void setFontSize(float fontSize) {
        state.fontSize = fontSize;
        state.rowLayoutStale = true;
        state.cellPositionsStale = true;
    }

    /**
     * A new height can change how many rows fit, so row layout is marked stale.
     */
    @Override
    public void setHeight(float height) {
        super.setHeight(height);
        state.rowLayoutStale = true;
    }

    /**
     * Non-positive padding is stored as 0; in every case rows and cell positions are marked stale.
     */
    public void setPadding(float padding) {
        if (padding <= 0.0f && TaggablePageElement.farClip == 0) {
            state.padding = 0.0f;
        }
        else {
            state.padding = padding;
        }
        state.rowLayoutStale = true;
        state.cellPositionsStale = true;
    }

    /**
     * Stored in the layout's rowCount, with non-positive values becoming 0; marks row layout and
     * row heights stale, and the height sums and getVisibleRowCount read it back.
     */
    public void setRepeatColumnHeaderCount(int repeat) {
        if (repeat <= 0 && TaggablePageElement.farClip == 0) {
            state.rowCount = 0;
        }
        else {
            state.rowCount = repeat;
        }
        state.rowLayoutStale = true;
        state.rowHeightsStale = true;
    }

    /**
     * Stored in the layout's columnCount, with non-positive values becoming 0; marks column layout
     * and column widths stale for the width sums and getVisibleColumnCount.
     */
    public void setRepeatRowHeaderCount(int repeat) {
        if (repeat <= 0 && TaggablePageElement.farClip == 0) {
            state.columnCount = 0;
        }
        else {
            state.columnCount = repeat;
        }
        state.columnLayoutStale = true;
        state.columnWidthsStale = true;
    }

    public void setTextColor(Color textColor) {
        state.textColor = textColor;
    }

    public void setVAlign(VAlign verticalAlign) {
        state.verticalAlign = verticalAlign;
    }

    /**
     * The stored width is the limit passed to findColumnAt, so column layout is marked stale.
     */
    @Override
    public void setWidth(float width) {
        this.width = width;
        state.columnLayoutStale = true;
    }

    @Override
    public void setX(float x) {
        super.setX(x);
    }

    @Override
    public void setY(float y) {
        super.setY(y);
    }

    static {
        // Defaults used by the shorter constructors: Helvetica at 12 points, black text and a null
        // background colour.
        DEFAULT_FONT = Font.getHelvetica();
        DEFAULT_TEXT_COLOR = Grayscale.getBlack();
        DEFAULT_BORDER_COLOR = Grayscale.getBlack();
        DEFAULT_BACKGROUND_COLOR = null;
    }
}
