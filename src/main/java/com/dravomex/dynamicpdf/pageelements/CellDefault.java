/*
 * Holds the cell defaults set on a table, column or row, creating its style, border and padding
 * objects only when first needed. Each setter writes into the style and then tells the owning
 * table layout what to recompute: values that affect layout mark columns and rows for
 * recalculation, while every change clears the cached style grid.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

/**
 * The default style, border and padding of the cells of a table, a column or a row of a
 * {@link Table2}. The values are kept in the same style slots as those of {@link Cell2}.
 */
public class CellDefault
{
    private TableLayout table;
    private TextStyle2 style = null;
    private Border border = null;
    private CellPadding padding = null;

    CellDefault(TableLayout table)
    {
        this.table = table;
    }

    /**
     * Created by the first setter call, so getStyle returns null while no style value has been
     * set.
     */
    private TextStyle2 style()
    {
        if (style == null)
            style = new TextStyle2();
        return style;
    }

    /**
     * setFont, setFontSize, setLeading, setParagraphIndent, setParagraphSpacing and setAutoLeading
     * pass true; the other setters pass false, which only clears the style grid.
     */
    private void changed(boolean layout)
    {
        if (layout)
        {
            table.setColumnsValid(true);
            table.setRowsPending(true);
        }
        table.setStyleGrid(null);
    }

    TextStyle2 getStyle()
    {
        return style;
    }

    Border getBorderField()
    {
        return border;
    }

    CellPadding getPaddingField()
    {
        return padding;
    }

    /**
     * Reading the border creates it, so getBorderField is the way to tell whether one exists
     * without creating it.
     */
    public Border getBorder()
    {
        if (border == null)
            border = new Border(table);
        return border;
    }

    public CellPadding getPadding()
    {
        if (padding == null)
            padding = new CellPadding(table);
        return padding;
    }

    public void setAlign(TextAlign value)
    {
        style().setTextAlign(value);
        changed(false);
    }

    public void setVAlign(VAlign value)
    {
        style().setVerticalAlign(value);
        changed(false);
    }

    public void setFont(Font value)
    {
        style().setFont(value);
        changed(true);
    }

    public void setFontSize(float value)
    {
        style().setFontSize(value);
        changed(true);
    }

    public void setLeading(float value)
    {
        style().setLeading(value);
        changed(true);
    }

    public void setParagraphIndent(float value)
    {
        style().setIndent(value);
        changed(true);
    }

    public void setParagraphSpacing(float value)
    {
        style().setSpaceAfter(value);
        changed(true);
    }

    public void setAutoLeading(InheritableBoolean value)
    {
        style().setVisible(value);
        changed(true);
    }

    public void setBackgroundColor(Color value)
    {
        style().setTextColor(value);
        changed(false);
    }

    public void setTextColor(Color value)
    {
        style().setBackgroundColor(value);
        changed(false);
    }

    public void setRightToLeft(InheritableBoolean value)
    {
        style().setBold(value);
        changed(false);
    }

    public void setUnderline(InheritableBoolean value)
    {
        style().setItalic(value);
        changed(false);
    }
}
