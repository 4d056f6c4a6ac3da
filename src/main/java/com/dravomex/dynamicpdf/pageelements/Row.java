/*
 * Holds one table row's formatting and its part in table layout and output. placeCells puts the
 * row's cells into the table-wide grid, updateRowHeight and distributeExtraHeight then raise
 * rowHeight from cell content, and draw or writeRow output the cells while moving the placement's
 * X and Y. The requested height stays in height, while rowHeight holds the computed height that
 * layout may raise and that other rows may change during span distribution. Setters that change
 * text size, height or padding mark the owning table's row layout and cell positions stale, and
 * getActualRowHeight rebuilds them before answering. In tagged documents, writeRow wraps the row
 * in a table-row structure element or an artifact.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatWrapper;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

public class Row
{
    /**
     * Requested height as given, or 0 when the constructor got a value of zero or less; layout
     * starts rowHeight from this value.
     */
    private float height;
    private TableLayout2 table;
    private CellList cellList;
    private Font font;
    private float fontSize;
    private Color textColor;
    private Color backgroundColor;
    /**
     * Computed height used to advance Y after the row is drawn; it starts at height and is raised
     * by updateRowHeight, distributeExtraHeight or setRowHeight.
     */
    private float rowHeight;
    private int rowIndex;
    /**
     * NaN means no padding has been set on this row.
     */
    private float padding;
    private CellAlign align;
    private CellVAlign vAlign;
    /**
     * Order given to the table-row structure element that writeRow creates when the row has no
     * tag.
     */
    private int tagOrder;
    /**
     * A structure-element tag becomes the row's TR element in writeRow; any other tag is cast to
     * Artifact there.
     */
    private Tag tag;
    /**
     * False when the row was built with a height of zero or less; isSpanResolved treats such rows
     * as the ones that can still absorb a spanning cell's extra height.
     */
    private boolean visible;

    /**
     * A height of zero or less is stored as 0 and marks the row not visible, so its size comes
     * from content. The rowIndex argument goes only to the CellList, which is sized by the table's
     * column count; the field starts at 1 until setRowIndex changes it.
     */
    Row(TableLayout2 tableLayout, float height, Font font, float fontSize, Color textColor, Color backgroundColor, int rowIndex)
    {
        visible = true;
        this.rowIndex = 1;
        tagOrder = 0;
        align = CellAlign.INHERIT;
        vAlign = CellVAlign.INHERIT;
        padding = Float.NaN;
        if (height <= 0.0F)
        {
            height = 0.0F;
            visible = false;
        }
        this.height = height;
        rowHeight = this.height;
        table = tableLayout;
        this.font = font;
        this.fontSize = fontSize;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        cellList = new CellList(this, tableLayout.columns.size(), rowIndex);
    }

    /**
     * Adds the computed heights of the rows a spanning cell covers from rowIndex into totalHeight,
     * and those of non-visible rows into nonResolvedHeight, skipping indexes past the table end.
     * Returns true when no covered row is non-visible or all are; e.g. a visible 10 and a
     * non-visible 15 give 25 and 15, so false.
     */
    private boolean isSpanResolved(Cell cell, int rowIndex, FloatWrapper totalHeight, FloatWrapper nonResolvedHeight)
    {
        for (int i = rowIndex; i < cell.getRowSpan() + rowIndex; i++)
        {
            if (i < table.rows.size())
            {
                totalHeight.value += table.rows.getRow(i).getRowHeight();
                if (!table.rows.getRow(i).isVisible())
                {
                    nonResolvedHeight.value += table.rows.getRow(i).getRowHeight();
                }
            }
        }

        if (nonResolvedHeight.value == 0.0F)
        {
            return true;
        }
        return nonResolvedHeight.value == totalHeight.value;
    }

    /**
     * Scans the grid, indexed [column][row], along rowIndex for the first empty slot, returning -1
     * once every column is taken.
     */
    private int findFreeColumn(int rowIndex, Cell grid[][])
    {
        int columnIndex;
        for (columnIndex = 0; grid[columnIndex][rowIndex] != null; )
        {
            columnIndex++;
            if (columnIndex == table.columns.size())
            {
                columnIndex = -1;
                break;
            }
        }

        return columnIndex;
    }

    int getRowIndex()
    {
        return rowIndex;
    }

    void setRowHeight(float height)
    {
        rowHeight = height;
    }

    void setRowIndex(int rowIndex)
    {
        this.rowIndex = rowIndex;
    }

    /**
     * Each non-null cell goes to the next free column of rowIndex, so slots already claimed by
     * spanning cells from rows placed earlier on the same grid are skipped. Cells that find no
     * free column get -1 indices, which the drawing and height code check through rawColumnIndex.
     */
    void placeCells(int rowIndex, Cell grid[][])
    {
        for (int i = 0; i < cellList.size(); i++)
        {
            Cell cell = cellList.getCell(i);
            if (cell != null)
            {
                int columnIndex = findFreeColumn(rowIndex, grid);
                if (columnIndex == -1)
                {
                    cell.setColumnIndex(-1);
                    cell.setRowIndex(-1);
                    continue;
                } else
                {
                    // A cell with row span 1 and column span 1 takes one slot; one with neither
                    // that nor a span above 1 is not written to the grid and keeps its previous
                    // indices.
                    if (cell.getRowSpan() == 1 && cell.getColumnSpan() == 1)
                    {
                        cell.setColumnIndex(columnIndex);
                        cell.setRowIndex(rowIndex);
                        grid[columnIndex][rowIndex] = cell;
                    } else
                    if (cell.getRowSpan() > 1 || cell.getColumnSpan() > 1)
                    {
                        // A spanning cell fills every slot of its span rectangle, clipped to the
                        // table's columns and rows; e.g. column span 2 and row span 2 at column 1,
                        // row 0 fills [1][0], [2][0], [1][1] and [2][1].
                        cell.setColumnIndex(columnIndex);
                        cell.setRowIndex(rowIndex);
                        for (int k = columnIndex; k < cell.getColumnSpan() + columnIndex; k++)
                        {
                            if (k >= table.columns.size())
                            {
                                continue;
                            }
                            for (int l = rowIndex; l < cell.getRowSpan() + rowIndex; l++)
                            {
                                if (l < table.rows.size())
                                {
                                    grid[k][l] = cell;
                                }
                            }

                        }

                    }
                }
                // Width is computed after placement, also for cells left at -1.
                cell.computeWidth();
            }
        }

    }

    /**
     * Tagged counterpart of draw: when drawFrame is set and the document has a tag, it opens or
     * reuses this row's structure element and passes it to drawTagged for each cell. An artifact
     * tag is written instead, and the document tag is saved and cleared until the row ends so the
     * cells are written untagged.
     */
    void writeRow(TablePlacement tablePlacement, boolean drawFrame, int rowIndex, StructureElement tRowParent)
    {
        StructureElement tRow = null;
        TagOptions curTag = null;
        PageWriter writer = null;
        if (drawFrame)
        {
            writer = tablePlacement.getWriter();
            if (writer.getDocument().getTag() != null)
            {
                // No row tag: a new TR element is created under tRowParent and added to the
                // structure tree.
                if (tag == null)
                {
                    tRow = new StructureElement(TagType.getTableRow());
                    tRow.setParent(tRowParent);
                    tRow.setOrder(tagOrder);
                    writer.getDocument().getStructureTree().addElement(tRow);
                } else
                if (tag.isStructureElement())
                {
                    tRow = (StructureElement)tag;
                    // An unapplied element gets tRowParent as its parent if it has none, gives the
                    // placement's source that parent as tag if the source has none, and is added
                    // to the tree before writing; an applied one is written again only when its
                    // resource map is non-empty.
                    if (!tRow.isApplied())
                    {
                        if (tRow.getParent() == null)
                        {
                            tRow.setParent(tRowParent);
                        }
                        if (tablePlacement.getSource().getTag() == null)
                        {
                            tablePlacement.getSource().setTag(tRowParent);
                        }
                        writer.getDocument().getStructureTree().addElement(tRow);
                        tRow.writeRow(tablePlacement, this);
                    } else
                    if (((StructureElement)tag).getResourceMap() != null && ((StructureElement)tag).getResourceMap().size() > 0)
                    {
                        tRow.writeRow(tablePlacement, this);
                    }
                } else
                {
                    writer.setTextMode();
                    ((Artifact)getTag()).writeInRow(writer, null, this, null, tablePlacement);
                    curTag = writer.getDocument().getTag();
                    writer.getDocument().setTag(null);
                }
                // Borders are switched off while the leading columnCount columns are written and
                // switched back on in the main loop once firstCol reaches columnCount.
                if (table.columnCount > 0)
                {
                    table.showBorders = false;
                }
            }
        }
        // When the placement starts after column 0, the layout's leading columnCount columns are
        // written first. colSpanEnd grows to the last column any column's span reaches; e.g.
        // columnCount 2 and column 1 with span 3 give 1 + 3 - 1 = 3, so columns 0 to 3 are
        // written.
        if (tablePlacement.getSource().getLayout().columnCount > 0 && tablePlacement.getSource().getFirstColumn() > 0)
        {
            int colSpanEnd = tablePlacement.getSource().getLayout().columnCount - 1;
            for (int k = 0; k < tablePlacement.getSource().getLayout().columns.size(); k++)
            {
                tablePlacement.getSource().getLayout().getColumnSpanWidth(k);
                int colSpanVal = (k + tablePlacement.getSource().getLayout().columns.getColumn(k).getSpan()) - 1;
                if (colSpanVal > colSpanEnd)
                {
                    colSpanEnd = colSpanVal;
                }
                Cell cell1 = tablePlacement.getSource().getLayout().grid[k][rowIndex];
                // A cell is drawn only at its own origin slot, so a spanning cell is output once.
                if (cell1 != null && cell1.rawColumnIndex() != -1 && cell1.rawColumnIndex() == k && cell1.rawRowIndex() == rowIndex)
                {
                    if (!drawFrame)
                    {
                        cell1.drawFrame(tablePlacement, k);
                    } else
                    {
                        cell1.drawTagged(tablePlacement, k, tRow);
                    }
                }
                // A slot covered by a cell that starts in another row is not drawn, so X moves
                // past it by the column's width to keep later cells in place.
                if (cell1 != null && cell1.rawColumnIndex() != -1 && cell1.rawRowIndex() != rowIndex)
                {
                    tablePlacement.setX(tablePlacement.getX() + table.columns.getColumn(k).getWidth());
                }
                if (k >= colSpanEnd)
                {
                    break;
                }
            }

        }
        for (int firstCol = tablePlacement.getSource().getFirstColumn(); firstCol <= tablePlacement.getSource().getLastColumn(); firstCol++)
        {
            if (tablePlacement.getWriter().getDocument().getTag() != null && !table.showBorders && drawFrame && table.columnCount - firstCol <= 0)
            {
                table.showBorders = true;
            }
            Cell cell = tablePlacement.getSource().getLayout().grid[firstCol][rowIndex];
            if (cell != null && cell.rawColumnIndex() != -1 && cell.rawColumnIndex() == firstCol && cell.rawRowIndex() == rowIndex)
            {
                if (!drawFrame)
                {
                    cell.drawFrame(tablePlacement, firstCol);
                } else
                {
                    cell.drawTagged(tablePlacement, firstCol, tRow);
                }
            }
            if (cell != null && cell.rawColumnIndex() != -1 && cell.rawRowIndex() != rowIndex)
            {
                tablePlacement.setX(tablePlacement.getX() + table.columns.getColumn(firstCol).getWidth());
            }
        }

        // Y moves down by the computed height and X returns to the table's left edge for the next
        // row.
        tablePlacement.setY(tablePlacement.getY() + rowHeight);
        tablePlacement.setX(tablePlacement.getSource().getX());
        // Ends the artifact's marked content and restores the document tag saved before the cells
        // were written.
        if (drawFrame && curTag != null && tag != null && !tag.isStructureElement())
        {
            Tag.end(tablePlacement.getWriter());
            tablePlacement.getWriter().getDocument().setTag(curTag);
        }
    }

    /**
     * Resets rowHeight to the requested height, then raises it to the tallest content height of
     * placed cells spanning one row; e.g. height 20 with cells of 15 and 32 gives 32. Spanning
     * cells are left to distributeExtraHeight, which reads the heights this method sets on each
     * covered row.
     */
    void updateRowHeight()
    {
        rowHeight = height;
        for (int i = 0; i < cellList.size(); i++)
        {
            Cell cell = cellList.getCell(i);
            if (cell != null && cell.rawColumnIndex() != -1 && cell.getRowSpan() == 1)
            {
                float contentHeight = cell.layoutHeight(true);
                if (contentHeight > rowHeight)
                {
                    rowHeight = contentHeight;
                }
            }
        }

    }

    /**
     * Single-row cells raise rowHeight to their frame height. For a spanning cell whose content is
     * taller than the rows it covers, the difference is shared out in proportion to current
     * heights: over all covered rows when isSpanResolved is true, otherwise only over non-visible
     * rows.
     */
    void distributeExtraHeight(int rowIndex)
    {
        for (int i = 0; i < cellList.size(); i++)
        {
            Cell cell = cellList.getCell(i);
            if (cell != null && cell.rawColumnIndex() != -1)
            {
                if (cell.getRowSpan() == 1)
                {
                    float frameHeight = cell.layoutHeight(false);
                    if (frameHeight > rowHeight)
                    {
                        rowHeight = frameHeight;
                    }
                    continue;
                }
                float cellContentHeight = cell.layoutHeight(true);
                FloatWrapper totalHeight = new FloatWrapper(0.0F);
                FloatWrapper nonResolvedHeight = new FloatWrapper(0.0F);
                boolean spanResolved = isSpanResolved(cell, rowIndex, totalHeight, nonResolvedHeight);
                if (cellContentHeight > totalHeight.value)
                {
                    float totalDiff = cellContentHeight - totalHeight.value;
                    if (spanResolved)
                    {
                        for (int k = rowIndex; k < cell.getRowSpan() + rowIndex; k++)
                        {
                            if (k < table.rows.size())
                            {
                                // E.g. content 60 over visible rows of 10 and 30: the difference
                                // 20 gives 10 + 10/40*20 = 15 and 30 + 30/40*20 = 45.
                                table.rows.getRow(k).setRowHeight(table.rows.getRow(k).getRowHeight() + (table.rows.getRow(k).getRowHeight() / totalHeight.value) * totalDiff);
                            }
                        }

                    } else
                    {
                        for (int k = rowIndex; k < cell.getRowSpan() + rowIndex; k++)
                        {
                            if (k < table.rows.size() && !table.rows.getRow(k).isVisible())
                            {
                                // E.g. content 40 over a visible 10 and a non-visible 15: the
                                // difference 15 goes wholly to the non-visible row, which becomes
                                // 30.
                                table.rows.getRow(k).setRowHeight(table.rows.getRow(k).getRowHeight() + (table.rows.getRow(k).getRowHeight() / nonResolvedHeight.value) * totalDiff);
                            }
                        }

                    }
                }
            }
        }

    }

    TableLayout2 getTable()
    {
        return table;
    }

    float getRowHeight()
    {
        return rowHeight;
    }

    /**
     * Untagged drawing of the row's cells: drawPlain when drawFrame is true and drawFrame
     * otherwise, with the same leading-column pass, span skipping and X/Y movement as writeRow.
     */
    public void draw(TablePlacement tablePlacement, boolean drawFrame, int rowIndex)
    {
        if (tablePlacement.getSource().getLayout().columnCount > 0 && tablePlacement.getSource().getFirstColumn() > 0)
        {
            int colSpanEnd = tablePlacement.getSource().getLayout().columnCount - 1;
            for (int k = 0; k < tablePlacement.getSource().getLayout().columns.size(); k++)
            {
                tablePlacement.getSource().getLayout().getColumnSpanWidth(k);
                int colSpanVal = (k + tablePlacement.getSource().getLayout().columns.getColumn(k).getSpan()) - 1;
                if (colSpanVal > colSpanEnd)
                {
                    colSpanEnd = colSpanVal;
                }
                Cell cell1 = tablePlacement.getSource().getLayout().grid[k][rowIndex];
                if (cell1 != null && cell1.rawColumnIndex() != -1 && cell1.rawColumnIndex() == k && cell1.rawRowIndex() == rowIndex)
                {
                    if (!drawFrame)
                    {
                        cell1.drawFrame(tablePlacement, k);
                    } else
                    {
                        cell1.drawPlain(tablePlacement, k);
                    }
                }
                if (cell1 != null && cell1.rawColumnIndex() != -1 && cell1.rawRowIndex() != rowIndex)
                {
                    tablePlacement.setX(tablePlacement.getX() + table.columns.getColumn(k).getWidth());
                }
                if (k >= colSpanEnd)
                {
                    break;
                }
            }

        }
        for (int firstCol = tablePlacement.getSource().getFirstColumn(); firstCol <= tablePlacement.getSource().getLastColumn(); firstCol++)
        {
            Cell cell = tablePlacement.getSource().getLayout().grid[firstCol][rowIndex];
            if (cell != null && cell.rawColumnIndex() != -1 && cell.rawColumnIndex() == firstCol && cell.rawRowIndex() == rowIndex)
            {
                if (!drawFrame)
                {
                    cell.drawFrame(tablePlacement, firstCol);
                } else
                {
                    cell.drawPlain(tablePlacement, firstCol);
                }
            }
            if (cell != null && cell.rawColumnIndex() != -1 && cell.rawRowIndex() != rowIndex)
            {
                tablePlacement.setX(tablePlacement.getX() + table.columns.getColumn(firstCol).getWidth());
            }
        }

        tablePlacement.setY(tablePlacement.getY() + rowHeight);
        tablePlacement.setX(tablePlacement.getSource().getX());
    }

    boolean isVisible()
    {
        return visible;
    }

    /**
     * Unlike getRowHeight, this first rebuilds the grid if it is stale and reassigns cell
     * positions when they are stale, so the height reflects current content.
     */
    public float getActualRowHeight()
    {
        if (table.cellPositionsStale)
        {
            if (table.gridStale)
            {
                table.buildGrid();
            }
            table.assignCellPositions();
        }
        return rowHeight;
    }

    public CellAlign getAlign()
    {
        return align;
    }

    public Color getBackgroundColor()
    {
        return backgroundColor;
    }

    public CellList getCellList()
    {
        return cellList;
    }

    public Font getFont()
    {
        return font;
    }

    public float getFontSize()
    {
        return fontSize;
    }

    public float getHeight()
    {
        return height;
    }

    public float getPadding()
    {
        return padding;
    }

    public Tag getTag()
    {
        return tag;
    }

    public int getTagOrder()
    {
        return tagOrder;
    }

    public Color getTextColor()
    {
        return textColor;
    }

    public CellVAlign getVAlign()
    {
        return vAlign;
    }

    public void setAlign(CellAlign value)
    {
        align = value;
    }

    public void setBackgroundcolor(Color value)
    {
        backgroundColor = value;
    }

    /**
     * Font, size, height and padding changes mark row layout and cell positions stale; color,
     * alignment and tag setters do not.
     */
    public void setFont(Font value)
    {
        font = value;
        table.rowLayoutStale = true;
        table.cellPositionsStale = true;
    }

    public void setFontSize(float value)
    {
        fontSize = value;
        table.rowLayoutStale = true;
        table.cellPositionsStale = true;
    }

    /**
     * Makes the row visible even for a value of 0, so its height is no longer treated as still
     * open during span distribution.
     */
    public void setHeight(float value)
    {
        height = value;
        table.rowLayoutStale = true;
        table.cellPositionsStale = true;
        visible = true;
    }

    /**
     * Values of zero or less become 0 while TaggablePageElement.mode is 0; under any other mode
     * the value is kept as given, e.g. -2 stays -2.
     */
    public void setPadding(float value)
    {
        if (value <= 0.0F)
        {
            padding = 0.0F;
            if (TaggablePageElement.mode != 0)
            {
                padding = value;
            }
        } else
        {
            padding = value;
        }
        table.rowLayoutStale = true;
        table.cellPositionsStale = true;
    }

    public void setTag(Tag value)
    {
        tag = value;
    }

    public void setTagOrder(int value)
    {
        tagOrder = value;
    }

    public void setTextColor(Color value)
    {
        textColor = value;
    }

    public void setVAlign(CellVAlign value)
    {
        vAlign = value;
    }

}
