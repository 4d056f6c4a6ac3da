/*
 * Each of the three overrides returns a new UniversalTextLineList built from its arguments, so the
 * breaker keeps no state of its own and the list does all the line splitting.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;

/**
 * @class UniversalLineBreaker
 * Breaks text into lines with a UniversalTextLineList.
 */
public class UniversalLineBreaker extends LineBreaker {

  /**
   * @method getLines
   */
  @Override
  public TextLineList getLines(TextLineList context) {
    // Builds the list from an existing line list instead of from raw text.
    return new UniversalTextLineList(context);
  }

  /**
   * @method layoutLines
   */
  @Override
  public TextLineList layoutLines(char[] text, int start, int length, float width, float height,
                                  Font font, float fontSize, float leading) {
    // Unlike the text-based getLines overload, this one passes the leading on to the list as well.
    return new UniversalTextLineList(text, start, length, width, height, font, fontSize, leading);
  }

  /**
   * @method getLines
   */
  @Override
  public TextLineList getLines(char[] text, int start, int length, float width, float height,
                               Font font, float fontSize) {
    // Takes the same text, box and font arguments as layoutLines but no leading value.
    return new UniversalTextLineList(text, start, length, width, height, font, fontSize);
  }

}
