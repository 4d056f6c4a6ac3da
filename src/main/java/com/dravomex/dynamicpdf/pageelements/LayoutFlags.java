/*
 * Holds package-private int constants named as states, running from LOWEST_STATE at 0 to
 * HIGHEST_STATE at 31.
 */
package com.dravomex.dynamicpdf.pageelements;

/*******************************************************************************
* class: LayoutFlags
*
* description: This class contains integer flag constants
*******************************************************************************/

class
LayoutFlags
{
    /****************************************************************************
    * Constants
    ****************************************************************************/
    final static int LOWEST_STATE = 0;
    /**
     * The values rise in declaration order, 0, 1, 3, 4, 13, 31, so they can be compared with < and
     * > as well as ==.
     */
    final static int FIRST_STATE = 1;
    final static int THIRD_STATE = 3;
    final static int FOURTH_STATE = 4;
    final static int MEDIUM_STATE = 13;
    final static int HIGHEST_STATE = 31;
}
