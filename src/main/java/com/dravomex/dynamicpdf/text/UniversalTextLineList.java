/*
 * Splits a slice of a character array into lines that fit a column, measuring each character with
 * the font's glyph widths in units scaled by 1000 per point of font size. initializeLines sets up
 * the cursor and widths. calculateLines then alternates skipWhitespace, which collects pending
 * spaces and turns CR/LF into hard breaks, with flushWord, which measures the next word and either
 * appends it with its pending spaces or wraps. Lines are added through commitLine for soft wraps,
 * breakLine for hard breaks and endParagraph at the end of text. The overflow methods report what
 * lies past the visible lines, so a follow-on list can resume at the right character.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;

public class UniversalTextLineList extends TextLineList {
   private static boolean defaultSplit = true;
   private boolean finished;
   private boolean newParagraph;
   /**
    * Column width and first-line indent in glyph-width units; maxLineWidth holds whichever limit
    * applies to the line being built.
    */
   private int columnWidth;
   private int indentWidth;
   private int maxLineWidth;
   private int spaceWidth;
   private int ideographicSpaceWidth;
   /**
    * Vertical offset of the line being built, grown by leading per line and also by paragraph
    * spacing after hard breaks.
    */
   private float usedHeight;
   /**
    * Index of the next unread character; lineStart is the first index of the line being built.
    */
   private int position = 0;
   private int lineStart = 0;
   /**
    * lineWidth and lineCharTotal hold what is already placed on the current line, while the space
    * and word fields below hold pending content not yet added.
    */
   private int lineWidth;
   /**
    * Whitespace characters counted on the current line by skipWhitespace.
    */
   private int lineCharCount = 0;
   private int lineCharTotal = 0;
   private int spaceCount = 0;
   private int spaceWidthSum = 0;
   private int wordCharCount = 0;
   private int wordWidth = 0;

   private UniversalTextLineList(int start, float width, float height, boolean newParagraph, TextLineList previous) {
      super(start, width, height, newParagraph, previous);
   }

   UniversalTextLineList(TextLineList textLineList) {
      super(textLineList);
   }

   public UniversalTextLineList(char[] textArray, int start, int end, float width, float height, Font font, float fontSize) {
      super(textArray, start, end, width, height, font, fontSize, defaultSplit);
   }

   public UniversalTextLineList(char[] textArray, int start, int end, float width, float height, Font font, float fontSize, float paragraphIndent) {
      super(textArray, start, end, width, height, font, fontSize, defaultSplit, paragraphIndent);
   }

   /**
    * A character in this set keeps a following CJK character in the same word, so e.g. '(' or '$'
    * never ends a line alone.
    */
   private boolean isOpeningPunctuation(char c) {
      switch(c) {
      case '$':
      case '(':
      case '[':
      case '{':
      case 163:
      case 165:
      case 8216:
      case 8219:
      case 8220:
      case 8223:
      case 8364:
      case 8470:
      case 12296:
      case 12298:
      case 12300:
      case 12302:
      case 12304:
      case 12308:
      case 12310:
      case 12312:
      case 12314:
      case 12317:
      case 65284:
      case 65288:
      case 65308:
      case 65339:
      case 65375:
      case 65378:
      case 65505:
      case 65509:
      case 65510:
         return true;
      default:
         return false;
      }
   }

   /**
    * A character in this set ends the current word after itself, and a CJK character directly
    * before one keeps it in its word, so a CJK character followed by '。' wraps as one unit.
    */
   private boolean isClosingPunctuation(char c) {
      switch(c) {
      case '!':
      case '%':
      case ')':
      case ',':
      case '-':
      case '.':
      case ':':
      case ';':
      case '?':
      case ']':
      case '}':
      case 162:
      case 176:
      case 8212:
      case 8217:
      case 8218:
      case 8221:
      case 8222:
      case 8228:
      case 8229:
      case 8230:
      case 8240:
      case 8241:
      case 8242:
      case 8243:
      case 12289:
      case 12290:
      case 12297:
      case 12299:
      case 12301:
      case 12303:
      case 12305:
      case 12309:
      case 12311:
      case 12313:
      case 12315:
      case 12318:
      case 12319:
      case 12539:
      case 65281:
      case 65285:
      case 65289:
      case 65292:
      case 65293:
      case 65294:
      case 65310:
      case 65311:
      case 65341:
      case 65373:
      case 65376:
      case 65377:
      case 65379:
      case 65380:
      case 65381:
      case 65504:
         return true;
      default:
         return false;
      }
   }

   /**
    * True for U+2E80 through U+D7AF and for U+F900 through U+FAFF.
    */
   private boolean isCjkChar(char c) {
      if (c >= 11904) {
         if (c <= '\ud7af') {
            return true;
         }
         return c >= '\uf900' && c <= '\ufaff';
      }
      return false;
   }

   /**
    * Folds the pending word and spaces into the last line, commits it and marks it as a hard
    * return; finished turns later calls into no-ops so the final line is added once.
    */
   private void endParagraph() {
      this.lineCharTotal += this.wordCharCount + this.spaceCount;
      this.lineWidth += this.wordWidth + this.spaceWidthSum;
      this.spaceCount = 0;
      this.spaceWidthSum = 0;
      if (!this.finished) {
         this.commitLine();
         if (this.getLineCount() == 0) {
            this.add(new TextLine(0, 0, 0, 0.0F, 0, true, false, false));
         }

         this.getTextLine(this.getLineCount() - 1).setHardReturn(true);
         this.finished = true;
      }

   }

   // Consumes whitespace and line breaks before the next word; an LF right after a CR does not break again.
   private void skipWhitespace() {
      boolean legacy = Encoder.legacyLineBreaks;
      char c = this.getTextArray()[this.position++];
      boolean afterCarriageReturn;
      if (legacy) {
         afterCarriageReturn = false;
      } else {
         afterCarriageReturn = false;
         // Outside legacy mode a non-whitespace character is pushed back at once and left for
         // flushWord.
         if (c > ' ' && c != 12288) {
            --this.position;
            return;
         }
      }

      do {
         done: {
            resetFlag: {
               otherChar: {
                  carriageReturn: {
                     lineFeed: {
                        // Spaces and tabs become pending space of spaceWidth, and U+3000 of
                        // ideographic width; they join the line only if the next word fits.
                        switch(c) {
                        case '\t':
                        case ' ':
                           ++this.lineCharCount;
                           ++this.spaceCount;
                           this.spaceWidthSum += this.spaceWidth;
                           if (legacy) {
                              break;
                           }
                           break resetFlag;
                        case '\n':
                           break lineFeed;
                        case '\r':
                           break carriageReturn;
                        case '　':
                           break;
                        // Other control characters are consumed without adding width.
                        default:
                           break otherChar;
                        }

                        ++this.lineCharCount;
                        ++this.spaceCount;
                        this.spaceWidthSum += this.ideographicSpaceWidth;
                        if (!legacy) {
                           break resetFlag;
                        }
                        afterCarriageReturn = false;
                     }

                     if (!afterCarriageReturn) {
                        this.breakLine();
                        if (!legacy) {
                           break resetFlag;
                        }
                        afterCarriageReturn = false;
                     }

                     // For the LF of a CR LF pair the break already happened at the CR, so the
                     // line start just moves past the LF.
                     ++this.lineStart;
                     if (!legacy) {
                        break done;
                     }
                  }

                  this.breakLine();
                  afterCarriageReturn = true;
                  if (!legacy) {
                     break done;
                  }
               }

               afterCarriageReturn = false;
               break done;
            }

            afterCarriageReturn = false;
         }

         if (this.position == this.getEnd()) {
            ++this.position;
            if (!legacy) {
               break;
            }
         }

         if (this.position > this.getEnd()) {
            return;
         }

         c = this.getTextArray()[this.position++];
         if (legacy) {
            return;
         }
      } while(c <= ' ' || c == 12288);

      --this.position;
   }

   /**
    * Hard break: the pending word and spaces stay on the line, and the next line starts after the
    * break character with the paragraph indent, lower by leading plus paragraph spacing (e.g. 12 +
    * 6 = 18).
    */
   private void breakLine() {
      this.lineCharTotal += this.wordCharCount + this.spaceCount;
      this.lineWidth += this.wordWidth + this.spaceWidthSum;
      this.add(new TextLine(this.lineStart, this.lineCharTotal, this.lineWidth, this.usedHeight, this.lineCharCount, this.newParagraph, true, false));
      this.lineStart = this.position;
      this.lineCharCount = 0;
      this.spaceCount = 0;
      this.spaceWidthSum = 0;
      this.lineCharTotal = 0;
      this.lineWidth = 0;
      this.maxLineWidth = this.columnWidth - this.indentWidth;
      this.usedHeight += this.getLeading() + this.getParagraphSpacing();
      this.newParagraph = true;
   }

   /**
    * Soft wrap: pending spaces are dropped, and the next line starts at the word still being
    * measured (position - wordCharCount), at full column width and one leading lower. The fifth
    * value is the spaces counted on the line minus those still pending.
    */
   private void commitLine() {
      this.add(new TextLine(this.lineStart, this.lineCharTotal, this.lineWidth, this.usedHeight, this.lineCharCount - this.spaceCount, this.newParagraph, false, false));
      this.lineStart = this.position - this.wordCharCount;
      this.lineCharCount = 0;
      this.spaceCount = 0;
      this.spaceWidthSum = 0;
      this.lineCharTotal = 0;
      this.lineWidth = 0;
      this.maxLineWidth = this.columnWidth;
      this.usedHeight += this.getLeading();
      this.newParagraph = false;
   }

   /**
    * Measures the word at position, then either extends the current line with it or wraps before
    * it.
    */
   private void flushWord() {
      boolean legacy = Encoder.legacyLineBreaks;
      if (this.position <= this.getEnd()) {
         char c = this.getTextArray()[this.position];
         if (legacy || c > ' ' && c != 12288) {
            do {
               int charWidth = this.getFont().getGlyphWidth(c);
               // A word wider than a line is split. With maxLineWidth 1000 and characters 300
               // wide, three characters (900) make a line of their own and the fourth starts a new
               // word; a lone first character is always accepted.
               if (this.wordCharCount != 0 && this.wordWidth + charWidth > this.maxLineWidth) {
                  if (this.lineCharTotal != 0) {
                     this.commitLine();
                  }

                  this.lineCharTotal = this.wordCharCount;
                  this.lineWidth = this.wordWidth;
                  this.wordCharCount = 0;
                  this.wordWidth = 0;
               }

               ++this.position;
               ++this.wordCharCount;
               this.wordWidth += charWidth;
               // Closing punctuation and CJK characters end the word unless punctuation rules keep the neighbours together.
               if (this.position > this.getEnd() || this.isClosingPunctuation(c) || this.isCjkChar(c) && (this.position == 1 && !this.isClosingPunctuation(this.getTextArray()[this.position]) || this.position > 1 && !this.isOpeningPunctuation(this.getTextArray()[this.position - 2]) && !this.isClosingPunctuation(this.getTextArray()[this.position]))) {
                  break;
               }

               c = this.getTextArray()[this.position];
            } while(c > ' ' && c != 12288);
         }

         fits: {
            // Pending spaces count toward the fit: with maxLineWidth 1000, lineWidth 700, spaces
            // 250 and word 100, the total of 1050 overflows, so the line is committed and the word
            // alone starts the next one.
            if (this.wordWidth + this.spaceWidthSum + this.lineWidth <= this.maxLineWidth) {
               this.lineCharTotal += this.wordCharCount + this.spaceCount;
               this.lineWidth += this.wordWidth + this.spaceWidthSum;
               if (!legacy) {
                  break fits;
               }
            }

            if (this.lineCharTotal > 0) {
               this.commitLine();
            }

            this.lineCharTotal = this.wordCharCount;
            this.lineWidth = this.wordWidth;
         }

         // The pending spaces and the word are cleared in every case, so the next gap is counted
         // from zero.
         this.spaceCount = 0;
         this.wordCharCount = 0;
         this.wordWidth = 0;
         this.spaceWidthSum = 0;
      }
   }

   // Mode 0 lays out one more line, mode 1 fills the available height, mode 2 lays out all remaining text.
   @Override
   protected boolean calculateLines(LineMode mode) {
      boolean legacy = Encoder.legacyLineBreaks;
      nextLine: {
         switch(mode.getValue()) {
         case 0:
            break nextLine;
         case 1: {
            // Words are placed while the current line's top is at most height minus leading, and
            // the first line is always laid out. E.g. height 50 and leading 12 give 38, so work
            // continues at tops 0, 12, 24 and 36 and stops once usedHeight reaches 48.
            float height = this.getHeight() - this.getLeading();
            if (legacy) {
               this.skipWhitespace();
               this.flushWord();
            }

            while(this.position <= this.getEnd() && (this.usedHeight <= height || this.getLineCount() == 0)) {
               this.skipWhitespace();
               this.flushWord();
            }

            if (this.position > this.getEnd()) {
               this.endParagraph();
               if (legacy) {
                  break;
               }
            }

            return this.finished;
         }
         case 2:
            break;
         default:
            return this.finished;
         }

         if (legacy) {
            this.skipWhitespace();
            this.flushWord();
         }

         while(this.position <= this.getEnd()) {
            this.skipWhitespace();
            this.flushWord();
         }

         this.endParagraph();
         if (!legacy) {
            return this.finished;
         }
      }

      // Mode 0 places word after word until one more line has been added or the text ends.
      int targetLines = this.getLineCount() + 1;
      if (legacy) {
         this.skipWhitespace();
         this.flushWord();
      }

      while(this.position <= this.getEnd() && this.getLineCount() < targetLines) {
         this.skipWhitespace();
         this.flushWord();
      }

      if (this.position > this.getEnd()) {
         this.endParagraph();
      }

      return this.finished;
   }

   @Override
   public TextLineList getOverflow(float width, float height) {
      this.setLines(false);
      // When every laid-out line is visible, the rest begins at lineStart, the unfinished line,
      // and null means the whole range was consumed. Otherwise it resumes at the first hidden
      // line, passing that line's paragraph flag on.
      if (this.getLineCount() == this.getVisibleLineCount()) {
         return this.position > this.getEnd() ? null : new UniversalTextLineList(this.lineStart, width, height, this.newParagraph, this);
      } else {
         return new UniversalTextLineList(this.getTextLine(this.getVisibleLineCount()).getStart(), width, height, this.getTextLine(this.getVisibleLineCount()).getNewParagraph(), this);
      }
   }

   @Override
   public String getOverflowText() {
      this.setLines(false);
      if (this.getLineCount() == this.getVisibleLineCount()) {
         // The substring runs from the resume index through end inclusive, e.g. start 40 and end
         // 99 give 60 characters; a finished list yields an empty string.
         return this.finished ? new String() : new String(this.getTextArray(), this.lineStart, this.getEnd() - this.lineStart + 1);
      } else {
         return new String(this.getTextArray(), this.getTextLine(this.getVisibleLineCount()).getStart(), this.getEnd() - this.getTextLine(this.getVisibleLineCount()).getStart() + 1);
      }
   }

   @Override
   public boolean hasOverflow() {
      this.setLines(false);
      // Overflow exists when some lines are hidden or characters remain unread.
      return this.getLineCount() != this.getVisibleLineCount() || this.position <= this.getEnd();
   }

   @Override
   protected void initializeLines(boolean newParagraph) {
      this.newParagraph = newParagraph;
      this.lineStart = this.position = this.getStart();
      // Points become glyph-width units by multiplying by 1000 / fontSize: a 200-point column at
      // size 10 becomes 20000, and a 15-point indent becomes 1500.
      float scale = 1000.0F / this.getFontSize();
      this.columnWidth = (int)(this.getWidth() * scale);
      this.indentWidth = (int)(scale * this.getParagraphIndent());
      this.spaceWidth = this.getFont().getGlyphWidth(' ');
      this.ideographicSpaceWidth = this.getFont().getGlyphWidth('　');
      this.lineWidth = 0;
      this.usedHeight = 0.0F;
      // Only the first line of a new paragraph is narrowed by the indent, and not in legacy mode.
      if (newParagraph) {
         this.maxLineWidth = this.columnWidth - this.indentWidth;
         if (Encoder.legacyLineBreaks) {
            this.maxLineWidth = this.columnWidth;
         }
      } else {
         this.maxLineWidth = this.columnWidth;
      }

      this.finished = false;
      this.lineCharCount = 0;
      this.spaceCount = 0;
      this.spaceWidthSum = 0;
      this.wordCharCount = 0;
      this.wordWidth = 0;
      this.lineCharTotal = 0;
   }
}
