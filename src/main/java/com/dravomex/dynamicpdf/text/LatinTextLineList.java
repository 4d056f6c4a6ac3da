/*
 * Splits a range of chars into lines by word, using the font's glyph widths in thousandths of the
 * font size. calculateLines alternates skipWhitespace and scanWord, advancing pos through the
 * text. skipWhitespace collects spaces and turns CR and LF into hard breaks through breakLine.
 * scanWord measures the next word and calls wrapLine when the word does not fit. endParagraph
 * flushes the last line once and sets finished. The getOverflow methods then continue from the
 * first line that is not visible. initializeLines must run before any scanning, because it sets
 * the widths and resets every counter.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;

public class LatinTextLineList extends TextLineList {

  /**
   * Passed to the base constructor for each list built from raw text.
   */
  private static boolean hyphenBreaks;
  
  private int lineWidth;
  private int maxWidth;
  private int lineStart;
  /**
   * Available line width in glyph units. maxWidth equals this value, minus indentWidth on the
   * first line of a paragraph.
   */
  private int wrapWidth;
  private int indentWidth;
  private int pos;
  /**
   * The word being measured is held apart from lineChars and lineWidth until it is known to fit.
   */
  private int wordChars;
  private int wordWidth;
  private int charCount;
  private int lineChars;
  /**
   * Spaces seen since the last word. They join the line only together with the next word that
   * fits; a word that starts a new line drops them.
   */
  private int trailingSpaces;
  private int trailingSpaceWidth;
  private int spaceWidth;
  
  private float totalHeight;
  private boolean newParagraph;

  /**
   * Becomes true once endParagraph has added the final line, so calling endParagraph again does
   * nothing.
   */
  private boolean finished;
  
  static {
    hyphenBreaks = true;
  }

  /**
   * Used by getOverflow to continue a layout in a new box from a given start index and paragraph
   * state.
   */
  private LatinTextLineList(int start, float width,
    float height, boolean newParagraph, TextLineList context) {
    super(start, width, height, newParagraph, context);
    pos = 0;
    charCount = 0;
    trailingSpaces = 0;
    trailingSpaceWidth = 0;
    wordChars = 0;
    wordWidth = 0;
    lineStart = 0;
    lineChars = 0;
  }

  LatinTextLineList(TextLineList context) {
    super(context);
    pos = 0;
    charCount = 0;
    trailingSpaces = 0;
    trailingSpaceWidth = 0;
    wordChars = 0;
    wordWidth = 0;
    lineStart = 0;
    lineChars = 0;
  }

  public LatinTextLineList(char[] text, int start, int end,
    float width, float height, Font font, float fontSize) {
    super(text, start, end, width, height, font, fontSize, hyphenBreaks);
    pos = 0;
    charCount = 0;
    trailingSpaces = 0;
    trailingSpaceWidth = 0;
    wordChars = 0;
    wordWidth = 0;
    lineStart = 0;
    lineChars = 0;
  }

  public LatinTextLineList(char[] text, int start, int end, float width,
                           float height, Font font, float fontSize, float leading)
                           {
    super(text, start, end, width, height, font,
      fontSize, hyphenBreaks, leading);
    pos = 0;
    charCount = 0;
    trailingSpaces = 0;
    trailingSpaceWidth = 0;
    wordChars = 0;
    wordWidth = 0;
    lineStart = 0;
    lineChars = 0;
  }

  /**
   * @method endParagraph
   */
  private void endParagraph() {
    // Commits any pending word and spaces before the final wrapLine, so the last line's count and
    // width include them.
    lineChars = lineChars + wordChars + trailingSpaces;
    lineWidth = lineWidth + wordWidth + trailingSpaceWidth;
    trailingSpaces = 0;
    trailingSpaceWidth = 0;
    if (!finished) {
      wrapLine();
      // An empty hard-return line is added if the list still has no lines, so the last-line lookup
      // below always finds a line.
      if (super.getLineCount() == 0) {
        super.add(new TextLine(0, 0, 0, 0.0F, 0, true, false, false));
      }
      super.getTextLine(super.getLineCount() - 1).setHardReturn(true);
      finished = true;
    }
  }
  
  /**
   * @method skipWhitespace
   */
  private void skipWhitespace() {
    boolean used_to_check_return = Encoder.legacyLineBreaks;
    boolean inCRStream = false;
    // Reads one char. In the normal path a char above space is pushed back and nothing changes.
    char ch = getTextArray()[pos++];
    if(!used_to_check_return) {
      if(ch > ' ') {
        pos--;
        return;
      }
    }
    do {
      switch(ch) {
        case 9: // '\t'
        case 32: // ' '
          charCount++;
          trailingSpaces++;
          trailingSpaceWidth += spaceWidth;
          inCRStream = false;
          if(!used_to_check_return) {
            break;
          }
        case 10: // '\n'
          // a line feed right after a carriage return only skips the character
          if(!inCRStream) {
            breakLine();
            if(!used_to_check_return) {
              break;
            }
          }
          // Reached for an LF that follows a CR. For "\r\n" at indices 10 and 11, the CR's
          // breakLine sets lineStart to 11, and this step moves it to 12, past the LF.
          lineStart++;
          if(!used_to_check_return) {
            break;
          }
        case 13: // '\r'
          breakLine();
          inCRStream = true;
          if(!used_to_check_return) {
            break;
          }
        default:
          inCRStream = false;
          break;
      }
      if(pos == super.getEnd()) {
        pos++;
        if(!used_to_check_return) {
          break;
        }
      }
      if(pos > super.getEnd()) {
        return;
      }
      ch = getTextArray()[pos++];
      if(used_to_check_return) {
        return;
      }
    } while(ch <= ' ');
    pos--;
  }

  /**
   * @method breakLine
   */
  private void breakLine() {
    // A hard break: the pending word and spaces are always committed, whatever the width.
    lineChars = lineChars + wordChars + trailingSpaces;
    lineWidth = lineWidth + wordWidth + trailingSpaceWidth;
    super.add(new TextLine(lineStart, lineChars, lineWidth, totalHeight, charCount, newParagraph, true, false));
    lineStart = pos;
    charCount = 0;
    trailingSpaces = 0;
    trailingSpaceWidth = 0;
    lineChars = 0;
    lineWidth = 0;
    // The line after a hard break starts a paragraph, so it loses indentWidth from its available
    // width.
    maxWidth = wrapWidth - indentWidth;
    // Unlike a soft wrap, paragraph spacing is added on top of the leading.
    totalHeight += getLeading() + getParagraphSpacing();
    newParagraph = true;
  }

  /**
   * @method wrapLine
   */
  private void wrapLine() {
    // Excludes trailing spaces from the char count it records. The next line starts at pos -
    // wordChars, which is the first char of the word that did not fit.
    super.add(new TextLine(lineStart, lineChars, lineWidth, totalHeight, (charCount - trailingSpaces), newParagraph, false, false));
    lineStart = pos - wordChars;
    charCount = 0;
    trailingSpaces = 0;
    trailingSpaceWidth = 0;
    lineChars = 0;
    lineWidth = 0;
    maxWidth = wrapWidth;
    totalHeight = totalHeight + getLeading();
    newParagraph = false;
  }

  /**
   * @method scanWord
   */
  private void scanWord() {
    boolean used_to_check_return = Encoder.legacyLineBreaks;
    if(pos <= super.getEnd()) {
      char ch = getTextArray()[pos];
      if(used_to_check_return || ch > ' ') {
        do {
          int glyphWidth = getFont().getGlyphWidth(ch);
          // A single word wider than the whole line is split here. Any current line is wrapped
          // first, and the part scanned so far becomes the new line's content.
          if(wordChars != 0 && wordWidth + glyphWidth + trailingSpaceWidth > maxWidth) {
            if(lineChars != 0) {
              wrapLine();
            }
            lineChars = wordChars + trailingSpaces;
            lineWidth = wordWidth + trailingSpaceWidth;
            wordChars = 0;
            wordWidth = 0;
            trailingSpaces = 0;
            trailingSpaceWidth = 0;
          }
          pos++;
          wordChars++;
          wordWidth += glyphWidth;
          // A hyphen ends the word after it is counted, so a line can break right after "-".
          if(ch == '-' || pos > super.getEnd()) {
            break;
          }
          ch = getTextArray()[pos];
        } while(ch > ' ');
      }
      // Example with maxWidth 20000: if lineWidth is 19200, one space is 600 and the word is 1200
      // wide, the sum is 21000, so the word moves to a new line.
      if(wordWidth + trailingSpaceWidth + lineWidth <= maxWidth) {
        lineChars += wordChars + trailingSpaces;
        lineWidth += wordWidth + trailingSpaceWidth;
        if(!used_to_check_return) {
          trailingSpaces = 0;
          wordChars = 0;
          wordWidth = 0;
          trailingSpaceWidth = 0;
          return;
        }
      }
      // Nothing is wrapped when the line is still empty, so an overlong first word stays on the
      // current line instead of leaving a blank one.
      if(lineChars > 0) {
        wrapLine();
      }
      // The new line holds only the word; the spaces before it are discarded.
      lineChars = wordChars;
      lineWidth = wordWidth;
      trailingSpaces = 0;
      wordChars = 0;
      wordWidth = 0;
      trailingSpaceWidth = 0;
    }
  }

  /**
   * @method calculateLines
   */
  @Override
  protected boolean calculateLines(LineMode lineMode) {
    boolean used_to_check_return = Encoder.legacyLineBreaks;
    switch(lineMode.getValue()) {
      case 1: { // lines that fit the height
        // Mode 1 fills the height. With a height of 100 and a leading of 12 the limit is 88, so
        // scanning goes on while the current line starts at 0, 12, ..., 84. It also continues
        // while no line exists yet, so at least one line is always produced.
        float maxHeight = getHeight() - getLeading();
        if(used_to_check_return) {
          skipWhitespace();
          scanWord();
        }
        while(pos <= super.getEnd() && (totalHeight <= maxHeight || super.getLineCount() == 0)) {
          skipWhitespace();
          scanWord();
        }
        if(pos > super.getEnd()) {
          endParagraph();
        }
        if(!used_to_check_return || pos <= super.getEnd()) {
          return finished;
        }
      }
      case 2: // all lines
        if(used_to_check_return) {
          skipWhitespace();
          scanWord();
        }
        // Mode 2 scans to the end of the range and then flushes the last line.
        while(pos <= super.getEnd()) {
          skipWhitespace();
          scanWord();
        }
        endParagraph();
        if(!used_to_check_return) {
          return finished;
        }
      case 0: // one more line
        break;
      default:
        return finished;
    }
    // Mode 0 adds exactly one more line unless the text runs out first.
    int targetLineCount = super.getLineCount() + 1;
    if(used_to_check_return) {
      skipWhitespace();
      scanWord();
    }
    while(pos <= super.getEnd() && super.getLineCount() < targetLineCount) {
      skipWhitespace();
      scanWord();
    }
    if(pos > super.getEnd()) {
      endParagraph();
    }
    return finished;
  }
  
  /**
   * @method getOverflow
   */
  @Override
  public TextLineList getOverflow(float width, float height) {
    super.setLines(false);
    // When every computed line is visible, the overflow starts at the pending line, or there is
    // none if pos has passed the end. Otherwise it starts at the first hidden line and keeps that
    // line's paragraph flag.
    if(super.getLineCount() == super.getVisibleLineCount()) {
      if(pos > super.getEnd()) {
        return null;
      } else {
        return new LatinTextLineList(lineStart, width, height, newParagraph, this);
      }
    } else {
      return new LatinTextLineList(super.getTextLine(super.getVisibleLineCount()).getStart(), width, height, super.getTextLine(super.getVisibleLineCount()).getNewParagraph(), this);
    }
  }

  /**
   * @method getOverflowText
   */
  @Override
  public String getOverflowText() {
    super.setLines(false);
    if(super.getLineCount() == super.getVisibleLineCount()) {
      if(finished) {
        return "";
      } else {
        // getEnd is an inclusive index, hence the +1 in the length.
        return new String(super.getTextArray(), lineStart, super.getEnd()-lineStart+1);
      }
    } else {
      return new String(super.getTextArray(), super.getTextLine(super.getVisibleLineCount()).getStart(), super.getEnd()-super.getTextLine(super.getVisibleLineCount()).getStart()+1);
    }
  }

  /**
   * @method hasOverflow
   */
  @Override
  public boolean hasOverflow() {
    super.setLines(false);
    // True when some computed line is hidden or text remains that has not been scanned yet.
    return super.getLineCount() != super.getVisibleLineCount() || pos <= super.getEnd();
  }

  /**
   * @method initializeLines
   */
  @Override
  protected void initializeLines(boolean paragraph) {
    newParagraph = paragraph;
    lineStart = super.getStart();
    pos = super.getStart();
    // Converts points into glyph units. A width of 200 at font size 10 gives a factor of 100 and a
    // wrapWidth of 20000, which fits 33 glyphs that are 600 wide each.
    float factor = 1000F / getFontSize();
    wrapWidth = (int)(super.getWidth() * factor);
    indentWidth = (int)(factor * getParagraphIndent());
    spaceWidth = getFont().getGlyphWidth(' ');
    lineWidth = 0;
    totalHeight = 0.0F;
    // Only a layout that begins a paragraph indents its first line, and the legacy switch turns
    // that indent off.
    if(paragraph) {
      maxWidth = wrapWidth - indentWidth;
      if(Encoder.legacyLineBreaks) {
        maxWidth = wrapWidth;
      }
    } else {
      maxWidth = wrapWidth;
    }
    finished = false;
    charCount = 0;
    trailingSpaces = 0;
    trailingSpaceWidth = 0;
    wordChars = 0;
    wordWidth = 0;
    lineChars = 0;
  }
}
