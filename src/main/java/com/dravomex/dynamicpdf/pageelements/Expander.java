package com.dravomex.dynamicpdf.pageelements;

/*******************************************************************************
* interface: Expander
*
* description: This interface defines a method for expanding an element
*              according to a height profile.
*******************************************************************************/

interface
Expander
{
    /**
     * Implementations change their size according to the given height profile.
     */
    public
    void
    expand(HeightProfile expansion);
}
