package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/*******************************************************************************
* class: TablePlacement
*
* description: This class defines an individual table placement when a table
*              is placed on pages
*******************************************************************************/

public
class
TablePlacement
{
    /***************************************************************************
    * instance variables
    ***************************************************************************/
    private final Table table;
    /**
     * x and y start from the initial table's position and can then be changed on their own.
     */
    private float x;
    private float y;
    private PageWriter writer;
    private Table source;

    /***************************************************************************
    * method: TablePlacement:
    *
    * Description: Instance initialization.
    ***************************************************************************/
    public
    TablePlacement(Table tableCopy, Table tableInitial, PageWriter writer)
    {
        // The copy is kept separately from the source; getSource returns the initial table, not
        // the copy.
        this.table = tableCopy;
        this.x = tableInitial.getX();
        this.y = tableInitial.getY();
        this.writer = writer;
        // This keeps a reference to the initial table, not a copy.
        this.source = tableInitial;
    }

    /***************************************************************************
    * method: getX:
    *
    * Description: This method gets the x position of the element on the page.
    ***************************************************************************/
    public
    float getX()
    {
        return this.x;
    }

    /***************************************************************************
    * method: setX:
    *
    * Description: This method sets the x position of the element on the page.
    ***************************************************************************/
    public
    void
    setX(float x)
    {
        this.x = x;
    }

    /***************************************************************************
    * method: getY:
    *
    * Description: This method gets the y position of the element on the page.
    ***************************************************************************/
    public
    float getY()
    {
        return this.y;
    }

    /***************************************************************************
    * method: setY:
    *
    * Description: This method sets the y position of the element on the page.
    ***************************************************************************/
    public
    void
    setY(float y)
    {
        this.y = y;
    }

    /***************************************************************************
    * method: getWriter:
    *
    * Description: This method gets the page writer associated with this
    *              placement.
    ***************************************************************************/
    public
    PageWriter
    getWriter()
    {
        return this.writer;
    }

    /***************************************************************************
    * method: getSource:
    *
    * Description: This method gets the source table for the placement
    ***************************************************************************/
    public
    Table getSource()
    {
        return this.source;
    }
}
