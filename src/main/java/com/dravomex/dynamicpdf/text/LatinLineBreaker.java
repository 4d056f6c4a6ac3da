/*
 * Ties Latin line breaking into the LineBreaker contract: each of the three overrides only
 * constructs a new LatinTextLineList and forwards its arguments unchanged, so all breaking and
 * measuring happens in that class's constructors.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;

/**
 * @class LatinLineBreaker
 * Breaks text into lines with a LatinTextLineList.
 */
public class LatinLineBreaker extends LineBreaker {

  /**
   * @method getLines
   */
  @Override
  public TextLineList getLines(TextLineList context) {
    // Builds the list from an existing TextLineList rather than from raw text.
    return new LatinTextLineList(context);
  }

  /**
   * @method layoutLines
   */
  @Override
  public TextLineList layoutLines(char[] text, int start, int length, float width, float height,
                                  Font font, float fontSize, float leading) {
    // Unlike the overload below, this one forwards leading.
    return new LatinTextLineList(text, start, length, width, height, font, fontSize, leading);
  }

  /**
   * @method getLines
   */
  @Override
  public TextLineList getLines(char[] text, int start, int length, float width, float height,
                               Font font, float fontSize) {
    // No leading is passed here, so the LatinTextLineList constructor without it is used.
    return new LatinTextLineList(text, start, length, width, height, font, fontSize);
  }

}
