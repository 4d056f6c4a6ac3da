/*
 * Groups six integer mode constants whose values are not contiguous.
 */
package com.dravomex.dynamicpdf.text;

class TokenKind
{
  static final int MODE_NONE = 0;
  static final int MODE_ONE = 1;
  static final int MODE_THREE = 3;
  static final int MODE_FOUR = 4;
  static final int MODE_THIRTEEN = 13;
  static final int MODE_THIRTY_ONE = 31;
}
