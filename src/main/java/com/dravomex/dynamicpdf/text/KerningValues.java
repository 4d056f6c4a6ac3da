package com.dravomex.dynamicpdf.text;

/**
 * @class KerningValues
 * The kerning of a text: one value (thousandths of the font size) for each pair of adjacent
 * characters, in reading order.
 */
public class KerningValues {

  private char[] text;
  private short[] kerning;
  private boolean rightToLeft;

  /**
   * @constructor KerningValues
   */
  public KerningValues(char[] text, short[] kerning, boolean rightToLeft) {
    // The arrays are kept, not copied, so later changes by the caller show here.
    this.text = text;
    this.kerning = kerning;
    this.rightToLeft = rightToLeft;
  }

}
