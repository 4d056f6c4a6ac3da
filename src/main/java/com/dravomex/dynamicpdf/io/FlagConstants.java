/*
 * Named int constants 0, 1, 3, 4, 13 and 31 for use as flag values inside this package.
 */
package com.dravomex.dynamicpdf.io;

/**
  Constant values used as flags.
*/
class FlagConstants
{
    static final int ZERO_FLAG = 0;
    static final int ONE_FLAG = 1;
    static final int THREE_FLAG = 3;
    static final int FOUR_FLAG = 4;
    static final int THIRTEEN_FLAG = 13;
    static final int THIRTYONE_FLAG = 31;
}
