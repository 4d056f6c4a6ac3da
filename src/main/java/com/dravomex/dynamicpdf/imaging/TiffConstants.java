/*
 * Integer constants derived from each other: NONE 0, ONE 1, THREE 3, FOUR 4, THIRTEEN 13,
 * THIRTY_ONE 31.
 */
package com.dravomex.dynamicpdf.imaging;

class TiffConstants {
   static final int NONE = 0;
   static final int ONE = NONE + 1;
   static final int THREE = (ONE << ONE) ^ ONE;
   static final int FOUR = THREE + ONE;
   static final int THIRTEEN = FOUR * THREE + ONE;
   static final int THIRTY_ONE = 31;
}
