/*
 * Holds six package-private int constants, STYLE_A to STYLE_F, with values 0, 1, 3, 4, 13 and 31.
 */
package com.dravomex.dynamicpdf.io;

class ContentFlags
{
    static final int STYLE_A = 0;
    static final int STYLE_B = 1;
    static final int STYLE_C = 3;
    static final int STYLE_D = 4;
    static final int STYLE_E = 13;
    static final int STYLE_F = 31;
}
