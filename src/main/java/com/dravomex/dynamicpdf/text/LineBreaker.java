/*
 * Chooses how text is split into lines. Static state holds one shared Latin breaker and one shared
 * Universal breaker, plus a replaceable default that starts as the Latin one. Subclasses implement
 * getLines for a char range and box, and layoutLines for the same with an explicit leading. The
 * convenience overloads fill in the whole array (start 0, length text.length) and/or a height of
 * Float.MAX_VALUE, then delegate to the seven-argument getLines.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;

public abstract class LineBreaker {

  /**
   * @field latinBreaker
   */
  private static LineBreaker latinBreaker = new LatinLineBreaker();
  
  /**
   * @field universalBreaker
   */
  private static LineBreaker universalBreaker = new UniversalLineBreaker();
  
  /**
   * @field defaultBreaker
   */
  private static LineBreaker defaultBreaker; 

  static {
    // The default starts as the same object returned by getLatin.
    defaultBreaker = latinBreaker;
  }

  /**
   * @method getDefault
   */
  public static LineBreaker getDefault() {
    return defaultBreaker;
  }
  
  /**
   * @method getLatin
   */
  public static LineBreaker getLatin() {
    return latinBreaker;
  }
  
  /**
   * @method getUniversal
   */
  public static LineBreaker getUniversal() {
    return universalBreaker;
  }
  
  /**
   * @method setDefault
   */
  public static void setDefault(LineBreaker nd) {
    // Changes what getDefault returns for all later callers. The Latin and Universal instances are
    // not affected.
    defaultBreaker = nd;
  }
  
  /**
   * @method getKernedTextLines
   */
  public TextLineList getKernedTextLines(TextLineList lines) {
    // Wraps an already built list in WrappedTextLines. Subclasses can override this to return a
    // different list.
    return new WrappedTextLines(lines);
  }
  
  /**
   * @method getLines
   */
  public abstract TextLineList getLines(TextLineList context);

  /**
   * @method layoutLines
   */
  public abstract TextLineList layoutLines(char[] text,
      int start, int length, float width, float height, 
      Font font, float fontSize, float leading);

  /**
   * @method getLines
   */
  public abstract TextLineList getLines(char[] text,
                                        int start, int length, float width, float height,
                                        Font font, float fontSize);
  
  /**
   * @method getLines
   */
  public TextLineList getLines(char[] text,
                               float width, float height,
                               Font font, float fontSize) {
    // Lays out the whole array, from index 0 for text.length chars.
    return getLines(text, 0, text.length, width, height, font, fontSize);
  }
  
  /**
   * @method getLines
   */
  public TextLineList getLines(char[] text,
                          int start, int length, float width, 
                          Font font, float fontSize) {
    // Passing Float.MAX_VALUE, the largest float, as the height leaves width as the effective
    // limit.
    return getLines(text, start, length, width,
                    Float.MAX_VALUE, font, fontSize);
  }

  /**
   * @method getLines
   */
  public TextLineList getLines(char[] text,
                          float width, Font font, float fontSize) {
    return getLines(text, 0, text.length, width, Float.MAX_VALUE, font, fontSize);
  }

}
