/*
 * Keeps a table's rows in insertion order, creates them through the add overloads and drives
 * drawing of a placement's row range. setTable must be called before add, since each new Row reads
 * the table's columns. drawRows and writeRows first output the layout's leading rowCount rows when
 * the placement starts after row 0, then rows firstRow to lastRow. writeRows also wraps the rows
 * in a Table structure element when the document is tagged.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeOwner;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;
import java.util.Iterator;

public class RowList
{
    private ArrayList rows;
    private TableLayout2 table;

    RowList()
    {
        rows = new ArrayList();
    }

    TableLayout2 getTable()
    {
        return table;
    }

    /**
     * Leading rows are output only when the placement starts after row 0; rowSpanEnd is raised to
     * i + getRowIndex() - 1 when that is larger, and the loop condition reads the raised value.
     */
    void drawRows(TablePlacement tablePlacement, boolean drawFrame)
    {
        if (tablePlacement.getSource().getLayout().rowCount > 0 && tablePlacement.getSource().getFirstRow() > 0)
        {
            int rowSpanEnd = tablePlacement.getSource().getLayout().rowCount - 1;
            for (int i = 0; i <= rowSpanEnd; i++)
            {
                tablePlacement.getSource().getLayout().getRowSpanHeight(i);
                int rowSpanVal = (i + tablePlacement.getSource().getLayout().rows.getRow(i).getRowIndex()) - 1;
                if (rowSpanVal > rowSpanEnd)
                {
                    rowSpanEnd = rowSpanVal;
                }
                Row row = getRow(i);
                row.draw(tablePlacement, drawFrame, i);
            }

        }
        for (int i = tablePlacement.getSource().getFirstRow(); i <= tablePlacement.getSource().getLastRow(); i++)
        {
            Row row = getRow(i);
            row.draw(tablePlacement, drawFrame, i);
        }

    }

    void setTable(TableLayout2 value)
    {
        table = value;
    }

    public Row add()
    {
        // 0/0 gives NaN, leaving the font size unset; a height of 0 makes the row non-visible so
        // content decides its height.
        return add(0.0F, null, (0.0F / 0.0F), null, null);
    }

    public Row add(float height)
    {
        return add(height, null, (0.0F / 0.0F), null, null);
    }

    public Row add(float height, Font font, float fontSize)
    {
        return add(height, font, fontSize, null, null);
    }

    /**
     * The row is built with the current row count as its index, and the grid is marked stale so
     * the next layout places its cells.
     */
    public Row add(float height, Font font, float fontSize, Color textColor, Color backgroundColor)
    {
        Row row = new Row(table, height, font, fontSize, textColor, backgroundColor, rows.size());
        rows.add(row);
        table.gridStale = true;
        return row;
    }

    public Row add(Font font, float fontSize)
    {
        return add(0.0F, font, fontSize, null, null);
    }

    public Row add(Font font, float fontSize, Color textColor, Color backgroundColor)
    {
        return add(0.0F, font, fontSize, textColor, backgroundColor);
    }

    /**
     * When drawFrame is set and the document is tagged, the source's tag is used as the Table
     * element, or a new one is created. table.visible is cleared while leading rows are written
     * and set again once i reaches rowCount.
     */
    void writeRows(TablePlacement tablePlacement, boolean drawFrame)
    {
        StructureElement structureElement = null;
        PageWriter writer = tablePlacement.getWriter();
        if (drawFrame && writer.getDocument().getTag() != null)
        {
            if (tablePlacement.getSource().getTag() == null)
            {
                structureElement = new StructureElement(TagType.getTable());
            } else
            {
                structureElement = (StructureElement)tablePlacement.getSource().getTag();
            }
            if (table.rowCount > 0)
            {
                table.visible = false;
            }
        }
        if (tablePlacement.getSource().getLayout().rowCount > 0 && tablePlacement.getSource().getFirstRow() > 0)
        {
            int endRowIndex = tablePlacement.getSource().getLayout().rowCount - 1;
            for (int i = 0; i <= endRowIndex; i++)
            {
                tablePlacement.getSource().getLayout().getRowSpanHeight(i);
                int spanValue = (i + tablePlacement.getSource().getLayout().rows.getRow(i).getRowIndex()) - 1;
                if (spanValue > endRowIndex)
                {
                    endRowIndex = spanValue;
                }
                Row row = getRow(i);
                row.writeRow(tablePlacement, drawFrame, i, structureElement);
            }

        }
        for (int i = tablePlacement.getSource().getFirstRow(); i <= tablePlacement.getSource().getLastRow(); i++)
        {
            if (tablePlacement.getWriter().getDocument().getTag() != null && !table.visible && drawFrame && table.rowCount - i <= 0)
            {
                table.visible = true;
            }
            Row row = getRow(i);
            row.writeRow(tablePlacement, drawFrame, i, structureElement);
        }

        // After all rows, a new Table element gets a layout attribute object from the source,
        // while an existing tag writes the table itself.
        if (drawFrame && writer.getDocument().getTag() != null)
        {
            if (tablePlacement.getSource().getTag() == null)
            {
                AttributeObject attrObject = new AttributeObject(AttributeOwner.LAYOUT);
                attrObject.applyLayout(tablePlacement.getSource(), writer);
                structureElement.getAttributeLists().add(attrObject);
            } else
            {
                ((StructureElement)tablePlacement.getSource().getTag()).writeTable(tablePlacement, writer, tablePlacement.getSource(), writer.getDocument().getStructureTree());
            }
        }
    }

    public Iterator getIterator()
    {
        return rows.iterator();
    }

    public Row getRow(int index)
    {
        return (Row)rows.get(index);
    }

    public int size()
    {
        return rows.size();
    }
}
