package com.dravomex.dynamicpdf.text;

/**
 * @class TextLine
 * One line of a TextLineList: a slice of the list's character array, its width in
 * thousandths of the font size and its offset from the top of the list.
 */
public class TextLine {

  private int start;
  private int length;
  private int width;
  private float yOffset;
  private int spaceCount;
  private boolean newParagraph;
  private boolean hardReturn;
  private boolean kerned;

  /**
   * @constructor TextLine
   */
  public TextLine(int start, int length, int width, float yOffset, int spaceCount,
                  boolean newParagraph, boolean hardReturn, boolean kerned) {
    // start and length index into the list's character array; the line holds no characters of its
    // own.
    this.start = start;
    this.length = length;
    this.width = width;
    this.yOffset = yOffset;
    this.spaceCount = spaceCount;
    this.newParagraph = newParagraph;
    this.hardReturn = hardReturn;
    this.kerned = kerned;
  }

  /**
   * @method getStart
   */
  public int getStart() {
    return start;
  }

  /**
   * @method getLength
   */
  public int getLength() {
    return length;
  }

  /**
   * @method getWidth
   */
  public float getWidth(float fontSize) {
    // The width is kept in thousandths of the font size: 5560 at 12 pt gives 5560 * 12 / 1000 =
    // 66.72.
    return width * fontSize / 1000.0F;
  }

  /**
   * @method getYOffset
   */
  public float getYOffset() {
    // Unlike width, this is returned as stored, with no scaling by a font size.
    return yOffset;
  }

  /**
   * @method getSpaceCount
   */
  public int getSpaceCount() {
    return spaceCount;
  }

  /**
   * @method getNewParagraph
   */
  public boolean getNewParagraph() {
    return newParagraph;
  }

  /**
   * @method getHardReturn
   */
  public boolean getHardReturn() {
    return hardReturn;
  }

  /**
   * @method setHardReturn
   */
  public void setHardReturn(boolean hardReturn) {
    // This is the only field that can change after construction.
    this.hardReturn = hardReturn;
  }

}
