/*
 * Integer ordering keys: the lowest is Integer.MIN_VALUE, and the first and second page orders
 * take the top two values.
 */
package com.dravomex.dynamicpdf.io;

public class OrderConstants
{
    static final int LOWEST_ORDER = Integer.MIN_VALUE;
    public static final int FIRST_PAGEORDER = Integer.MAX_VALUE;
    static final int SECOND_PAGEORDER = Integer.MAX_VALUE - 1;
    public static final int UNASSOCIATED_OBJECTSORDER = Integer.MAX_VALUE - 2;
    static final int RESERVED_OBJECTSORDER = 2147483544;
}
