/*
 * Breaks a range of a character array into lines that fit a box width and writes those lines into
 * a PDF content stream as TJ arrays, with kerning, alignment and, optionally, structure tags.
 * calculateLines drives the breaking by alternating consumeWhitespace and consumeWord. These build
 * up a pending word and pending spaces in glyph units (box width times 1000 over font size) and
 * hand each finished line to endSoftLine or endParagraphLine. The kerning array from
 * computeKerning is indexed by absolute text position and must exist before breaking or drawing.
 * drawTextLines and writeTextWithElement set the rendering mode and font, then pick a writer by
 * alignment value; the writer positions each line with Tm and emits its runs.
 * Encoder.legacyLineBreaks changes control flow in many methods.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

public class WrappedTextLines extends TextLineList
{
    /**
     * Index of the next character the line breaker reads. Once it passes getEnd() all text has
     * been consumed, which getOverflow and hasOverflow test.
     */
    private int textPosition=0;
    /**
     * Width of the characters already committed to the line being built. It is measured in glyph
     * units, where fullWidth equals the box width times 1000 over the font size.
     */
    private int lineWidth;
    /**
     * Limit for the line being built: fullWidth minus indentWidth for the first line of a
     * paragraph, and fullWidth for other lines, as endParagraphLine and endSoftLine set it.
     */
    private int maxLineWidth;
    /**
     * Spaces counted on the line being built, pending ones included. endSoftLine subtracts
     * pendingSpaceCount, so spaces left at a soft break are not recorded on that line.
     */
    private int spaceCount=0;
    /**
     * Spaces read after the last committed word. They join the line only together with the next
     * word that fits, and are dropped when that word moves to a new line.
     */
    private int pendingSpaceCount=0;
    private int pendingSpaceWidth=0;
    /**
     * Length and width of the word consumeWord is reading, not yet committed to the line.
     */
    private int pendingLength=0;
    private int pendingWidth=0;
    /**
     * Absolute index of the first character of the line being built. endSoftLine moves it to the
     * start of the word that did not fit, and endParagraphLine moves it to the character after the
     * break.
     */
    private int lineStart=0;
    private int lineLength=0;
    /**
     * Paragraph indent plus the glyph widths of the space and of the ideographic space, all in the
     * same glyph units, set by initializeLines.
     */
    private int indentWidth;
    private int spaceWidth;
    private int ideographicSpaceWidth;

    /**
     * Vertical offset of the next line. It grows by the leading for each soft line and by leading
     * plus paragraph spacing for each paragraph line; calculateLines compares it with the
     * available height.
     */
    private float usedHeight;
    /**
     * Whether the line being built starts a paragraph. It becomes true after a hard break and
     * false after a soft one.
     */
    private boolean currentNewParagraph;
    /**
     * Set by finishLines so the last line is closed only once; calculateLines returns it and
     * getOverflowText tests it.
     */
    private boolean finished;
    private boolean rightToLeft=false;
    /**
     * Entry i holds the kerning for the pair at indexes i and i+1 of the text array, as built by
     * computeKerning. Widths subtract it, so a positive value narrows the pair.
     */
    private short[] kerningValues;
    private static boolean defaultNewParagraph = true;
    private int fullWidth;

    /**
     * Used by getOverflow to continue breaking at a given start index, with this instance as
     * parent.
     */
    private WrappedTextLines(int start, float width, float height, boolean newParagraph, TextLineList parent)
    {
        super(start, width, height, newParagraph, parent);
    }

    WrappedTextLines(TextLineList parent)
    {
        super(parent);
    }

    WrappedTextLines(char[] textArray,int start,int end,float width,
            float height,Font font,float fontSize)
    {
        super(textArray, start, end, width, height, font, fontSize, defaultNewParagraph);
    }

    /**
     * Emits line i as one TJ array. Characters gather into runs, and each non-zero kerning value
     * ends the current run and is written as a numeric adjustment after it. For example, a
     * left-to-right line "AVAB" with kerning 80 between A and V and zero elsewhere gives the run
     * A, the value 80, then the run VAB. Right-to-left lines are walked from the end, and each run
     * is written from its lowest index together with the direction flag.
     */
    private void writeLineText(
            OperatorWriter writer,
            int i)
    {
        boolean legacy = Encoder.legacyLineBreaks;
        int lineStart = -1;
        int nonSpaceCount = 0;
        writer.write_TJ_Open();
        reverse:
        {
            if (!rightToLeft)
            {
                int lineEnd = getLines()[i].getStart()+getLines()[i].getLength();
                int curCharIndex = getLines()[i].getStart();
                // The loop covers the gaps inside the line, from the first character to the
                // next-to-last. Without the flag, a line of one character skips the loop.
                if (legacy || curCharIndex<lineEnd - 1)
                    do
                    {
                        int currentKerning = kerningValues[curCharIndex];
                        if (lineStart == -1)
                            lineStart = curCharIndex;
                        nonSpaceCount++;
                        // Flushing before the adjustment puts the kerning exactly between the
                        // run's last character and the next one.
                        if (currentKerning!=0)
                        {
                            if (nonSpaceCount>0)
                            {
                                writer.write_TJ_Text(getTextArray(),lineStart,nonSpaceCount,
                                        rightToLeft);
                                lineStart = -1;
                                nonSpaceCount = 0;
                            }
                            // A gap after a space is written twice when Encoder.legacyLineBreaks
                            // is set, and once otherwise.
                            if (getTextArray()[curCharIndex]==' ')
                            {
                                writer.write_TJ_SpaceLength(currentKerning);
                                if (legacy)
                                    writer.write_TJ_SpaceLength(currentKerning);
                            }
                            else
                                writer.write_TJ_SpaceLength(currentKerning);
                        }
                        curCharIndex++;
                    } while (curCharIndex<lineEnd - 1);
                // Counts the last character of the line, which the loop never visits as the start
                // of a gap.
                nonSpaceCount++;
                if (lineStart != -1)
                    break reverse;
                // If the last gap ended a run, the final run is just the character at lineEnd-1.
                lineStart = lineEnd - 1;
                if (!legacy)
                    break reverse;
            }
            else
            {
                lineStart = -1;
                nonSpaceCount = 0;
            }
            // In the right-to-left pass, lineEnd walks down from the last index to start+1, and
            // kerningValues[lineEnd-1] is the gap before it. lineStart keeps the highest index of
            // the open run, so a run is written from lineStart-(count-1).
            int lineEnd = getLines()[i].getStart()+getLines()[i].getLength()-1;
            if (legacy || lineEnd>=getLines()[i].getStart()+1)
                do
                {
                    int currentKerning = kerningValues[lineEnd-1];
                    if (lineStart==-1)
                        lineStart = lineEnd;
                    nonSpaceCount++;
                    if (currentKerning!=0)
                    {
                        if (nonSpaceCount>0)
                        {
                            writer.write_TJ_Text(getTextArray(),lineStart-(nonSpaceCount-1),
                                    nonSpaceCount,rightToLeft);
                            lineStart = -1;
                            nonSpaceCount = 0;
                        }
                        writer.write_TJ_SpaceLength(currentKerning);
                    }
                }
                while (--lineEnd>=getLines()[i].getStart()+1);
            // Counts the line's first character, index start, which closes any run still open
            // after the downward walk.
            nonSpaceCount++;
            if (lineStart==-1)
                lineStart = getLines()[i].getStart();
        }
        // Writes the run still open. For right-to-left text, lineStart is first moved from the
        // run's highest index to its lowest.
        if (nonSpaceCount>0)
        {
            if (rightToLeft)
                lineStart = lineStart-(nonSpaceCount-1);
            writer.write_TJ_Text(getTextArray(),lineStart,nonSpaceCount,
                    rightToLeft);
        }
        writer.write_TJ_Close();
    }

    /**
     * Uses the same run splitting as writeLineText, but each gap after a space also gets the extra
     * width spaceWidth, converted into text-space units with its sign flipped to match the kerning
     * values it is added to. At font size 12, an extra 2.4 points gives -(2.4*1000/12) = -200, so
     * a space with no kerning is followed by the value -200.
     */
    private void writeLineTextAdjusted(
            OperatorWriter writer,
            int i,
            float spaceWidth)
    {
        boolean legacy = Encoder.legacyLineBreaks;
        int currentKerning = 0;
        int nonSpaceCount = 0;
        int lineStart = -1;
        int spaceCount;
        currentKerning = (int)(-spaceWidth*1000/getFontSize());
        writer.write_TJ_Open();
        reverse:
        {
            if (!rightToLeft)
            {
                int lineEnd = getLines()[i].getStart()+getLines()[i].getLength();
                int curCharIndex = getLines()[i].getStart();
                if (legacy || curCharIndex<lineEnd - 1)
                    do
                    {
                        spaceCount = kerningValues[curCharIndex];
                        // The left-to-right space test looks at the character before the gap, so
                        // the line's last character never gets the extra width.
                        if (getTextArray()[curCharIndex]==' ')
                            spaceCount = spaceCount+currentKerning;
                        if (lineStart==-1)
                            lineStart = curCharIndex;
                        nonSpaceCount++;
                        if (spaceCount!=0)
                        {
                            if (nonSpaceCount>0)
                            {
                                writer.write_TJ_Text(getTextArray(),lineStart,
                                        nonSpaceCount,rightToLeft);
                                lineStart = -1;
                                nonSpaceCount = 0;
                            }
                            writer.write_TJ_SpaceLength(spaceCount);
                        }
                    }
                    while (++curCharIndex<lineEnd - 1);
                nonSpaceCount++;
                if (lineStart!=-1)
                    break reverse;
                lineStart = lineEnd-1;
                if (!legacy)
                    break reverse;
            }
            int lineEnd = getLines()[i].getStart()+getLines()[i].getLength()-1;
            if (legacy || lineEnd>=getLines()[i].getStart()+1)
                do
                {
                    spaceCount = kerningValues[lineEnd-1];
                    // The right-to-left space test looks at lineEnd, the character after the gap
                    // kerningValues[lineEnd-1].
                    if (getTextArray()[lineEnd]==' ')
                        spaceCount = spaceCount+currentKerning;
                    if (lineStart==-1)
                        lineStart = lineEnd;
                    nonSpaceCount++;
                    if (spaceCount!=0)
                    {
                        if (nonSpaceCount>0)
                        {
                            writer.write_TJ_Text(getTextArray(),lineStart-(nonSpaceCount-1),
                                    nonSpaceCount,rightToLeft);
                            lineStart = -1;
                            nonSpaceCount = 0;
                        }
                        writer.write_TJ_SpaceLength(spaceCount);
                    }
                }
                while (--lineEnd>=getLines()[i].getStart()+1);
            nonSpaceCount++;
            if (lineStart==-1)
                lineStart = getLines()[i].getStart();
        }
        if (nonSpaceCount>0)
        {
            if (rightToLeft)
                lineStart = lineStart-(nonSpaceCount-1);
            writer.write_TJ_Text(getTextArray(),lineStart,nonSpaceCount,
                    rightToLeft);
        }
        writer.write_TJ_Close();
    }

    /**
     * Characters that hold a CJK character to the word: consumeWord does not break after a CJK
     * character when the character before it is one of these. Every other character returns false.
     */
    private boolean isOpeningPunctuation(char ch)
    {
        boolean result = false;
        switch (ch)
        {
            case '(':
            case '[':
            case '{':
            case '\u00A3':
            case '\u00A5':
            case '\u2018':
            case '\u201B':
            case '\u201C':
            case '\u201F':
            case '\u20AC':
            case '\u2116':
            case '\u3008':
            case '\u300A':
            case '\u300C':
            case '\u300E':
            case '\u3010':
            case '\u3014':
            case '\u3016':
            case '\u3018':
            case '\u301A':
            case '\u301D':
            case '\uFF04':
            case '\uFF08':
            case '\uFF1C':
            case '\uFF3B':
            case '\uFF5F':
            case '\uFF62':
            case '\uFFE1':
            case '\uFFE5':
            case '\uFFE6':
            case '$':
            {
                result = true;
                break;
            }
            default:
            {
                break;
            }
        }
        return result;
    }

    /**
     * Characters that end a word in consumeWord even without a following space, so a line may
     * break right after them. The list includes ASCII characters such as ',', '.', '-', ':' and
     * '?', so "3.14" can split after "3.". In CJK text these characters also keep a break from
     * falling just before them.
     */
    private boolean isClosingPunctuation(char ch)
    {
        boolean result = false;
        switch (ch)
        {
            case ')':
            case ',':
            case '-':
            case '.':
            case ']':
            case '}':
            case '\u00A2':
            case '\u00B0':
            case '\u2014':
            case '\u2019':
            case '\u201A':
            case '\u201D':
            case '\u201E':
            case '\u2024':
            case '\u2025':
            case '\u2026':
            case '\u2030':
            case '\u2031':
            case '\u2032':
            case '\u2033':
            case '\u3001':
            case '\u3002':
            case '\u3009':
            case '\u300B':
            case '\u300D':
            case '\u300F':
            case '\u3011':
            case '\u3015':
            case '\u3017':
            case '\u3019':
            case '\u301B':
            case '\u301E':
            case '\u301F':
            case '\uFF0C':
            case '\uFF0E':
            case '\u30FB':
            case '\u0025':
            case '\u0021':
            case ':':
            case ';':
            case '?':
            case '\uFF01':
            case '\uFF05':
            case '\uFF09':
            case '\uFF0D':
            case '\uFF1E':
            case '\uFF1F':
            case '\uFF3D':
            case '\uFF5D':
            case '\uFF60':
            case '\uFF61':
            case '\uFF63':
            case '\uFF64':
            case '\uFF65':
            case '\uFFE0':
            {
                result = true;
                break;
            }
            default:
            {
                break;
            }
        }
        return result;
    }

    private boolean isCjk(char ch)
    {
        boolean result = false;
        if (ch>='\u2E80')
        {
            if (ch<='\uD7AF')
                result = true;
            else if (ch>='\uF900'&&ch<='\uFAFF')
                result = true;
        }
        return result;
    }

    /**
     * Builds the lines for the current height, then returns a new instance holding the text that
     * did not show, or null when every line is visible and the text is used up. If all lines are
     * visible but text remains, the continuation starts at lineStart, the line still being built,
     * and keeps its paragraph flag; otherwise it starts at the first hidden line. The new start is
     * an absolute text index, so kerningValues, indexed the same way, is handed over rather than
     * recomputed.
     */
    @Override
    public TextLineList getOverflow(float width, float height) {
        WrappedTextLines wrappedTextLines;
        setLines(false);
        if (getLineCount()==getVisibleLineCount())
        {
            if (textPosition>getEnd())
            {
                wrappedTextLines = null;
            }
            else
            {
                wrappedTextLines = new WrappedTextLines(
                        lineStart,width,height,currentNewParagraph,this);
                wrappedTextLines.kerningValues = kerningValues;
            }
        }
        else
        {
            wrappedTextLines = new WrappedTextLines(
                    getTextLine(getVisibleLineCount()).getStart(), width, height,
                    getTextLine(getVisibleLineCount()).getNewParagraph(),this);
            wrappedTextLines.kerningValues = kerningValues;
        }
        return wrappedTextLines;
    }

    @Override
    protected char[] getTextArray() {
        return super.getTextArray();
    }

    /**
     * Returns the text that the visible lines do not show, up to and including getEnd(). If all
     * lines are visible, the result is empty once finishLines has run, and otherwise starts at
     * lineStart; if not, it starts at the first hidden line. For a hidden line at 80 and getEnd()
     * 99, the result has 99-80+1 = 20 characters.
     */
    @Override
    public String getOverflowText() {
        setLines(false);
        if (getLineCount()==getVisibleLineCount())
        {
            if (finished)
                return "";
            return new String(getTextArray(),lineStart,
                    getEnd()-lineStart+1);
        }
        return new String(getTextArray(),getTextLine(
                getVisibleLineCount()).getStart(),getEnd()-getTextLine(
                getVisibleLineCount()).getStart()+1);
    }

    /**
     * Reports no overflow only when every line built is visible and textPosition has passed
     * getEnd(). Any hidden line or unread text counts as overflow.
     */
    @Override
    public boolean hasOverflow() {
        boolean result;
        setLines(false);
        if (getLineCount()==getVisibleLineCount()&&textPosition>getEnd())
            result = false;
        else
            result = true;
        return result;
    }

    /**
     * Resets the breaking state and converts the box width and indent into glyph units using the
     * factor 1000/fontSize. For a 200-point width at size 10 the factor is 100, so fullWidth is
     * 20000. A 15-point indent gives indentWidth 1500, so a first paragraph line may use 18500,
     * unless Encoder.legacyLineBreaks is set, which keeps the full width.
     */
    @Override
    protected void initializeLines(boolean newParagraph) {
        currentNewParagraph = newParagraph;
        textPosition = lineStart = getStart();
        float f = 1000.0F/getFontSize();
        fullWidth = (int)(getWidth()*f);
        indentWidth = (int)(f*getParagraphIndent());
        spaceWidth = getFont().getGlyphWidth(' ');
        ideographicSpaceWidth = getFont().getGlyphWidth('\u3000');
        lineWidth = 0;
        usedHeight = 0.0F;
        if (newParagraph)
        {
            maxLineWidth = fullWidth-indentWidth;
            if (Encoder.legacyLineBreaks)
                maxLineWidth = fullWidth;
        }
        else
            maxLineWidth = fullWidth;
        finished = false;
        lineLength = pendingLength = 0;
        spaceCount = pendingSpaceCount = 0;
        lineWidth = pendingWidth = pendingSpaceWidth = 0;
    }

    /**
     * Width of line i in points. It is the font's width of the line's characters at the font size,
     * less the kerning of the gaps inside the line converted back by fontSize/1000. At size 12
     * with kerning totalling 80, 0.96 points are taken off.
     */
    @Override
    public float getLineWidth(int i)
    {
        int lineLength = getLines()[i].getLength();
        int lineStart = getLines()[i].getStart();
        char[] chars = new char[lineLength];
        float totalKerning = 0.0F;
        float sum = getFont().getTextWidth(getTextArray(),
                lineStart,lineLength,getFontSize());
        int lineEnd = lineStart+lineLength;
        int curCharIndex = lineStart;
        if (Encoder.legacyLineBreaks || curCharIndex<lineEnd - 1)
            do
            {
                totalKerning = totalKerning+(float)(kerningValues[curCharIndex]);
                curCharIndex++;
            } while (curCharIndex<lineEnd - 1);
        return sum-totalKerning*getFontSize()/1000;
    }

    /**
     * Dropping the kerning array makes calculateLines rebuild it for the new characters, since its
     * entries are tied to text positions.
     */
    @Override
    protected void setTextArray(char[] array)
    {
        super.setTextArray(array);
        kerningValues = null;
    }

    /**
     * Draws visibleCount lines from startIndex without structure tags. It picks the rendering
     * mode, sets the font, writes the lines through the writer chosen by the alignment value, then
     * draws top and bottom rules through drawAligned. setLines(false) runs first so the lines
     * exist before the writers read them.
     */
    @Override
    public void drawTextLines(
            OperatorWriter writer,
            float left,
            float top,
            TextAlign textAlign,
            Color color,
            Color strokeColor,
            float lineThickness,
            boolean isLeftText,
            int startIndex,
            int visibleCount,
            boolean isRightText,
            boolean needsLeading)
    {
        boolean legacy = Encoder.legacyLineBreaks;
        rightToLeft = isRightText;
        setLines(false);
        // Rendering mode: a fill colour plus a stroke with positive thickness gives
        // fill-and-stroke, a stroke alone gives stroke, a fill alone gives fill, and neither gives
        // invisible text. With Encoder.legacyLineBreaks set, each choice carries on into the
        // statements after it, so later calls replace earlier settings.
        renderingMode:
        {
            if (strokeColor!=null&&lineThickness>0F)
            {
                if (color!=null)
                {
                    writer.setTextRenderingMode(
                            TextRenderingMode.FILL_AND_STROKE);
                    writer.setStrokeColor(strokeColor);
                    writer.setFillColor(color);
                    if (legacy)
                    {
                        writer.setTextRenderingMode(
                                TextRenderingMode.STROKE);
                        writer.setStrokeColor(strokeColor);
                    }
                }
                else
                {
                    writer.setTextRenderingMode(TextRenderingMode.STROKE);
                    writer.setStrokeColor(strokeColor);
                }
                writer.setLineWidth(lineThickness);
                if (!legacy)
                    break renderingMode;
            }
            if (color!=null)
            {
                writer.setTextRenderingMode(TextRenderingMode.FILL);
                writer.setFillColor(color);
                if (legacy)
                    writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
            }
            else
                writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
        }
        writer.setTextMode();
        writer.setFont(getFont(), getFontSize());
        // Values 1 to 5 select the left, centred, right and two justified writers; any other value
        // writes no text. isRightText is passed as each writer's flag argument. Value 5 passes
        // true as the justified writer's last argument, so lines ending a paragraph are stretched
        // too. With Encoder.legacyLineBreaks set, the cases fall through into the later writers.
        int textAlignVal = textAlign.getValue();
        switch (textAlignVal)
        {
            case 1:
                writeLeftLinesNoElement(writer,left,top,startIndex,
                        visibleCount,isRightText);
                if (!legacy)
                    break;
            case 2:
                writeCenteredLinesNoElement(writer,left,top,startIndex,
                        visibleCount,isRightText);
                if (!legacy)
                    break;
            case 3:
                writeRightLinesNoElement(writer,left,top,startIndex,
                        visibleCount,isRightText);
                if (!legacy)
                    break;
            case 4:
                writeJustifiedLinesNoElement(writer,left,top,startIndex,
                        visibleCount,isRightText,false);
                if (!legacy)
                    break;
            case 5:
                writeJustifiedLinesNoElement(writer,left,top,startIndex,
                        visibleCount,isRightText,true);
        }
        // Rules are drawn only when there is something to paint: a fill colour, or a stroke colour
        // with positive thickness. The top pass covers the lines just drawn, and the bottom pass
        // covers all visible lines from 0.
        if (isLeftText && (color!=null || strokeColor!=null && lineThickness>0F))
        {
            setRuleStyle(writer,color,strokeColor,lineThickness);
            drawAligned(writer,left,
                    getTopBaseLine(top),textAlign,
                    color,startIndex,visibleCount,
                    isRightText,getFont().getTopRuleOffset(getFontSize()),
                    strokeColor,true,lineThickness);
        }
        if (needsLeading && (color!=null||lineThickness>0F&&strokeColor!=null))
        {
            setRuleStyle(writer,color,strokeColor,lineThickness);
            drawAligned(writer,left,
                    getBottomBaseLine(top),textAlign,
                    color,0,getVisibleLineCount(),
                    isRightText,getFont().getBottomRuleOffset(getFontSize()),
                    strokeColor,false,lineThickness);
        }
    }

    public void drawAllTextLines(
            OperatorWriter writer,
            float left,
            float top,
            TextAlign textAlign,
            Color color,
            Color strokeColor,
            float lineThickness,
            boolean isLeftText,
            boolean isRightText,
            boolean needsLeading)
    {
        drawTextLines(writer, left, top, textAlign, color, strokeColor,
                lineThickness, isLeftText, 0, getVisibleLineCount(),
                isRightText, needsLeading);
    }

    /**
     * Places each line so that it ends at left+width, with x = left + width - line width. When
     * newParagraph is set, a paragraph's first line moves left by the paragraph indent. For width
     * 200, line width 150, left 36 and indent 15, x is 86, or 71 for the first line. y starts at
     * top plus the baseline and grows by the leading for each line, plus the paragraph spacing
     * after a hard return.
     */
    private void writeRightLinesNoElement(
            OperatorWriter writer,
            float left,
            float top,
            int start,
            int count,
            boolean newParagraph)
    {
        boolean legacy = Encoder.legacyLineBreaks;
        float yPos = getBaseLine()+top;
        int end = start+count;
        int curLineIndex;
        if (legacy)
            curLineIndex = start;
        else {
            // An empty range returns here, since the do-while below would otherwise handle line
            // start once.
            if (start >= end)
                return;
            curLineIndex = start;
        }
        do
        {
            if (newParagraph&&getLines()[curLineIndex].getNewParagraph())
            {
                writer.write_Tm(left-getParagraphIndent()+
                        getWidth()-getLines()[curLineIndex].getWidth(
                        getFontSize()),yPos);
                if (legacy)
                    writer.write_Tm(
                            getWidth()+
                            left-getLines()[curLineIndex].getWidth(getFontSize()),
                            yPos);
            }
            else
                writer.write_Tm(
                        getWidth()+left-getLines()[curLineIndex].getWidth(
                        getFontSize()),yPos);
            // An empty line gets a text matrix but no TJ array, and still moves y on.
            if (getLines()[curLineIndex].getLength()>0)
                writeLineText(writer,curLineIndex);
            yPos = yPos+getLeading();
            if (getLines()[curLineIndex].getHardReturn())
                yPos = yPos+getParagraphSpacing();
            curLineIndex++;
        } while (curLineIndex<start+count);
    }

    /**
     * Stretches each non-empty line to the box width. A line with spaces has the leftover width
     * spread over its spaces through writeLineTextAdjusted; a line without spaces has it spread
     * over its character gaps through character spacing. When rightText is false, a line ending in
     * a hard return keeps its natural width, and with useIndent it is placed against the right
     * edge. Character spacing is reset to 0 at the end so later text is not affected.
     */
    private void writeJustifiedLinesNoElement(
            OperatorWriter writer,
            float left,
            float top,
            int start,
            int count,
            boolean useIndent,
            boolean rightText)
    {
        float yPos = getBaseLine()+top;
        boolean legacy = Encoder.legacyLineBreaks;
        float charSpacing;
        int curLineIndex;
        if (legacy)
            curLineIndex = start;
        else {
            curLineIndex = start;
            if (curLineIndex >= start + count) {
                writer.setCharacterSpacing(0.0F);
                return;
            }
        }
        do
        {
            text:
            {
                if (getLines()[curLineIndex].getLength()>0)
                {
                    spacing:
                    {
                        // lines without spaces are stretched by character spacing instead
                        if (getLines()[curLineIndex].getSpaceCount()==0&&(!getLines()[curLineIndex].getHardReturn()
                                ||getLines()[curLineIndex].getHardReturn()&&rightText))
                        {
                            if (curLineIndex<count-1||rightText||curLineIndex==count-1&&!getLines()[
                                    curLineIndex].getHardReturn()&&!rightText)
                            {
                                if (getLines()[curLineIndex].getNewParagraph())
                                {
                                    charSpacing = (getWidth()-getLines()[
                                            curLineIndex].getWidth(getFontSize())-
                                            getParagraphIndent())/(getLines()[curLineIndex].getLength()-1);
                                    writer.setCharacterSpacing(charSpacing);
                                    if (!legacy)
                                        break spacing;
                                }
                                charSpacing = (getWidth()-getLines()[
                                        curLineIndex].getWidth(getFontSize()))/(getLines()[curLineIndex].getLength()-1);
                                writer.setCharacterSpacing(charSpacing);
                                if (!legacy)
                                    break spacing;
                            }
                            // Lines with spaces, and hard-return lines when rightText is false,
                            // use no character spacing.
                            writer.setCharacterSpacing(0F);
                            if (legacy)
                                writer.setCharacterSpacing(0.0F);
                        }
                        else
                            writer.setCharacterSpacing(0.0F);
                    }
                    // A paragraph's first line is placed as follows. With useIndent, not rightText
                    // and a hard return, it sits at the right edge less the indent. Without
                    // useIndent it starts at left plus the indent. With useIndent and more than
                    // one character it starts at left; otherwise it sits at the right edge less
                    // the indent. Other lines start at left, except hard-return lines with
                    // useIndent and not rightText, which end at the right edge.
                    position:
                    {
                        if (getLines()[curLineIndex].getNewParagraph())
                        {
                            if (useIndent&&!rightText&&getLines()[curLineIndex].getHardReturn())
                            {
                                writer.write_Tm(
                                        getWidth()-
                                        getParagraphIndent()-getLines()[curLineIndex].getWidth(
                                        getFontSize())+left,yPos);
                                if (!legacy)
                                    break position;
                            }
                            if (!useIndent)
                            {
                                writer.write_Tm(getParagraphIndent()+left,
                                        yPos);
                                if (!legacy)
                                    break position;
                            }
                            if (useIndent&&getLines()[curLineIndex].getLength()>1)
                            {
                                writer.write_Tm(left,yPos);
                                if (!legacy)
                                    break position;
                            }
                            writer.write_Tm(
                                    getWidth()-
                                    getParagraphIndent()-getLines()[curLineIndex].getWidth(
                                    getFontSize())+left,
                                    yPos);
                            if (!legacy)
                                break position;
                        }
                        if (useIndent&&!rightText&&getLines()[
                                curLineIndex].getHardReturn())
                        {
                            writer.write_Tm(
                                    getWidth()-
                                    getLines()[curLineIndex].getWidth(
                                    getFontSize())+left,yPos);
                            if (legacy)
                                writer.write_Tm(left,yPos);
                        }
                        else
                            writer.write_Tm(left,yPos);
                    }
                    // The extra width per space is (width - line width) divided by the number of
                    // spaces, less the indent on a paragraph's first line. For a 200-point box, a
                    // 170-point line and 3 spaces, each space gets 10 points.
                    if (getLines()[curLineIndex].getSpaceCount()==0)
                    {
                        writeLineTextAdjusted(writer,curLineIndex,0F);
                        if (!legacy)
                            break text;
                    }
                    if (getLines()[
                            curLineIndex].getHardReturn()&&!rightText)
                    {
                        writeLineTextAdjusted(writer,curLineIndex,0F);
                        if (!legacy)
                            break text;
                    }
                    if (getLines()[curLineIndex].getNewParagraph())
                    {
                        writeLineTextAdjusted(writer,curLineIndex,
                                (getWidth()-
                                getParagraphIndent()-getLines()[
                                curLineIndex].getWidth(getFontSize()))/
                                getLines()[curLineIndex].getSpaceCount());
                        if (!legacy)
                            break text;
                    }
                    writeLineTextAdjusted(writer,curLineIndex,
                            (getWidth()-getLines()[
                            curLineIndex].getWidth(getFontSize()))/
                            getLines()[curLineIndex].getSpaceCount());
                }
            }
            yPos = yPos+getLeading();
            if (getLines()[curLineIndex].getHardReturn())
                yPos = yPos+getParagraphSpacing();
            curLineIndex++;
        } while (curLineIndex<start+count);
        writer.setCharacterSpacing(0.0F);
    }

    /**
     * Writes lines flush at left, setting the leading first. When a paragraph indent is set and
     * isStructured is false, writeIndentedLinesNoElement takes over. Here isStructured carries the
     * isRightText flag from drawTextLines.
     */
    private void writeLeftLinesNoElement(
            OperatorWriter writer,
            float left,
            float top,
            int start,
            int count,
            boolean isStructured)
    {
        writer.setLeading(super.getLeading());
        if (getParagraphIndent()==0||isStructured)
        {
            float yPos = super.getBaseLine()+top;
            boolean legacy = Encoder.legacyLineBreaks;
            int i;
            if (legacy)
                i = start;
            else
            {
                i = start;
                if (i >= start + count)
                    return;
            }
            do
            {
                writer.write_Tm(left,yPos);
                if (getLines()[i].getLength()>0)
                    writeLineText(writer,i);
                yPos = yPos+getLeading();
                if (getLines()[i].getHardReturn())
                {
                    yPos = yPos+getParagraphSpacing();
                    // After a hard return with non-zero paragraph spacing, a text matrix is also
                    // written at the new y; the next line then writes its own.
                    if (getParagraphSpacing()!=0F&&i<getLines().length)
                        writer.write_Tm(left,yPos);
                }
            } while (++i<start + count);
        }
        else
            writeIndentedLinesNoElement(writer,left,top,start,count,isStructured);
    }

    /**
     * Centres each line with x = (width - line width)/2 + left. A paragraph's first line is
     * centred in the width less the indent: it shifts right by half the indent normally, or left
     * by half when isStructured is set. For width 200, line width 100 and indent 20, that gives 60
     * or 40 plus left, against 50 for other lines.
     */
    private void writeCenteredLinesNoElement(
            OperatorWriter writer,
            float left,
            float top,
            int start,
            int count,
            boolean isStructured)
    {
        boolean legacy = Encoder.legacyLineBreaks;
        float yPos = getBaseLine()+top;
        int i;
        if (legacy)
            i = start;
        else
        {
            i = start;
            if (i >= start + count)
                return;
        }
        do
        {
            position:
            {
                if (getLines()[i].getNewParagraph())
                {
                    if (isStructured)
                    {
                        writer.write_Tm(
                                (-getParagraphIndent()+getWidth()-
                                getLines()[i].getWidth(getFontSize()))/2+left,yPos);
                        if (!legacy)
                            break position;
                    }
                    writer.write_Tm(
                            (getParagraphIndent()+getWidth()-
                            getLines()[i].getWidth(getFontSize()))/2+left,yPos);
                    if (legacy)
                        writer.write_Tm(
                                (getWidth()-
                                getLines()[i].getWidth(getFontSize()))/2+left,
                                yPos);
                }
                else
                    writer.write_Tm(
                            (getWidth()-getLines()[i].getWidth(
                            getFontSize()))/2+left,
                            yPos);
            }
            if (getLines()[i].getLength()>0)
                writeLineText(writer,i);
            yPos = yPos+getLeading();
            if (getLines()[i].getHardReturn())
                yPos = yPos+getParagraphSpacing();
        } while (++i<start + count);
    }

    /**
     * Tagged drawing of every visible line from 0, through writeTextWithElement.
     */
    @Override
    public void drawTaggedAllLines(
            OperatorWriter writer,
            float left,
            float top,
            TextAlign textAlign,
            Color color,
            Color strokeColor,
            float lineThickness,
            boolean drawTopRules,
            boolean isRightText,
            boolean needsLeading,
            StructureElement structure,
            AttributeTypeList attributeTypes,
            AttributeClassList attributeClasses)
    {
        writeTextWithElement(writer, left, top, textAlign,
                color, strokeColor, lineThickness, drawTopRules,
                0,getVisibleLineCount(),isRightText, needsLeading,
                structure, attributeTypes, attributeClasses);
    }

    /**
     * Tagged form of writeCenteredLinesNoElement, with the same positions. Runs come from
     * writeLineTextWithSpaces, and paragraphs are wrapped in tags when isStructured() is true. The
     * isStructured parameter holds the right-to-left flag and only chooses the side of the indent;
     * the method isStructured() decides whether to tag.
     */
    private void writeCenteredLines(
            OperatorWriter writer,
            float left,
            float top,
            int start,
            int count,
            boolean isStructured,
            StructureElement structure,
            AttributeTypeList attributeTypes,
            AttributeClassList attributeClasses)
    {
        boolean legacy = Encoder.legacyLineBreaks;
        float yPos = top+getBaseLine();
        // The first line drawn opens a tag even when it continues a paragraph. Later lines open
        // one only at a new paragraph, which is why i != start is tested in the loop.
        if (isStructured())
            tagLine(this,writer,left,yPos,start,
                    structure, attributeTypes,attributeClasses,false);
        int i;
        lines:
        {
            if (legacy)
                i = start;
            else {
                i = start;
                if (i >= start + count)
                    break lines;
            }
            do
            {
                position:
                {
                    if (getLines()[i].getNewParagraph())
                    {
                        if (isStructured()&&(i!=start))
                            tagLine(this,writer,left,yPos,i,structure,
                                    attributeTypes, attributeClasses, false);
                        if (isStructured)
                        {
                            writer.write_Tm(
                                    (-getParagraphIndent()+getWidth()-
                                    getLines()[i].getWidth(getFontSize()))/2+left,
                                    yPos);
                            if (!legacy)
                                break position;
                        }
                        writer.write_Tm(
                                (getParagraphIndent()+getWidth()-
                                getLines()[i].getWidth(getFontSize()))/2+left,yPos);
                        if (legacy)
                            writer.write_Tm(
                                    (getWidth()-
                                    getLines()[i].getWidth(getFontSize()))/2+left,yPos);
                    }
                    else
                        writer.write_Tm(
                                (getWidth()-
                                getLines()[i].getWidth(getFontSize()))/2+left,yPos);
                }
                if (getLines()[i].getLength()>0)
                    writeLineTextWithSpaces(writer,i);
                yPos = yPos+getLeading();
                // A hard return closes the paragraph's tag before y moves on.
                if (getLines()[i].getHardReturn())
                {
                    if (isStructured())
                        Tag.end((PageWriter) writer);
                    yPos = yPos+getParagraphSpacing();
                }
            } while (++i<start + count);
        }
        // When line count-1 has no hard return, the last paragraph's tag is still open and is
        // closed here.
        if (isStructured()&&!getLines()[count-1].getHardReturn())
            Tag.end((PageWriter) writer);
    }

    /**
     * Tagged counterpart of drawTextLines, with the same rendering mode, font and choice by
     * alignment value. It calls the tagged writers instead, passing rightText as their flag, and
     * draws rules through drawFramedAligned. When no rule pass ran, the text state is reset and ET
     * is written here; after a rule pass this method writes neither.
     */
    public void writeTextWithElement(
            OperatorWriter writer,
            float left,
            float top,
            TextAlign textAlign,
            Color color,
            Color strokeColor,
            float lineThickness,
            boolean isLeftText,
            int startIndex,
            int visibleCount,
            boolean rightText,
            boolean needsLeading,
            StructureElement structureElement,
            AttributeTypeList attributeTypes,
            AttributeClassList attributeClasses)
    {
        boolean legacy = Encoder.legacyLineBreaks;
        rightToLeft = rightText;
        boolean overDraw = false;
        renderingMode:
        {
            if (strokeColor!=null&&lineThickness>0)
            {
                if (color!=null)
                {
                    writer.setTextRenderingMode(
                            TextRenderingMode.FILL_AND_STROKE);
                    writer.setStrokeColor(strokeColor);
                    writer.setFillColor(color);
                    if (legacy)
                    {
                        writer.setTextRenderingMode(
                                TextRenderingMode.STROKE);
                        writer.setStrokeColor(strokeColor);
                    }
                }
                else
                {
                    writer.setTextRenderingMode(TextRenderingMode.STROKE);
                    writer.setStrokeColor(strokeColor);
                }
                writer.setLineWidth(lineThickness);
                if (!legacy)
                    break renderingMode;
            }
            if (color!=null)
            {
                writer.setTextRenderingMode(TextRenderingMode.FILL);
                writer.setFillColor(color);
                if (legacy)
                    writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
            }
            else
                writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
        }
        writer.setTextMode();
        writer.setFont(getFont(), getFontSize());
        int textAlignVal = textAlign.getValue();
        switch (textAlignVal)
        {
            case 1:
                writeLeftLines(writer,left,top,startIndex,visibleCount,rightText,
                        structureElement,attributeTypes,attributeClasses);
                if (!legacy)
                    break;
            case 2:
                writeCenteredLines(writer,left,top,startIndex,visibleCount,rightText,
                        structureElement,attributeTypes,attributeClasses);
                if (!legacy)
                    break;
            case 3:
                writeRightLines(writer,left,top,startIndex,visibleCount,rightText,
                        structureElement,attributeTypes,attributeClasses);
                if (!legacy)
                    break;
            case 4:
                writeJustifiedLines(writer,left,top,startIndex,visibleCount,rightText,
                        false,structureElement,attributeTypes,attributeClasses);
                if (!legacy)
                    break;
            case 5:
                writeJustifiedLines(writer,left,top,startIndex,visibleCount,rightText,
                        true,structureElement,attributeTypes,attributeClasses);
        }
        if (isLeftText && (color!=null || strokeColor!=null && lineThickness>0F))
        {
            drawFramedAligned(writer,left,getTopBaseLine(
                    top),textAlign,color,startIndex,
                    visibleCount,rightText,
                    getFont().getTopRuleOffset(getFontSize()),
                    strokeColor,true,lineThickness);
            overDraw = true;
        }
        if (needsLeading && (color!=null || lineThickness>0F && strokeColor!=null))
        {
            drawFramedAligned(writer,left,getBottomBaseLine(
                    top),textAlign,color,0,getVisibleLineCount(),
                    rightText,getFont().getBottomRuleOffset(getFontSize()),strokeColor,
                    false,lineThickness);
            overDraw = true;
        }
        if (!overDraw)
        {
            writer.resetTextState();
            writer.write_ET();
        }
    }

    /**
     * Tagged left-aligned writer. A tag opens at the first line drawn and at each paragraph start.
     * Tag.end runs after each hard return, and also after the loop if line count-1 has none. When
     * an indent is set and isRightText is false, writeIndentedLines draws instead.
     */
    private void writeLeftLines(
            OperatorWriter writer,
            float left,
            float top,
            int start,
            int count,
            boolean isRightText,
            StructureElement structure,
            AttributeTypeList attributeTypes,
            AttributeClassList attributeClasses)
    {
        writer.setLeading(super.getLeading());
        if (getParagraphIndent()==0||isRightText)
        {
            float yPos = top+super.getBaseLine();
            int i;
            boolean legacy = Encoder.legacyLineBreaks;
            lines:
            {
                if (legacy)
                    i = start;
                else
                {
                    i = start;
                    if (i >= start + count)
                        break lines;
                }
                do
                {
                    writer.write_Tm(left,yPos);
                    // Opening a tag when i == start covers a range that begins in the middle of a
                    // paragraph.
                    if (isStructured() && (getLines()[i].getNewParagraph() || i == start)) {
                        tagLine(this,writer,left,yPos,i,
                                structure,
                                attributeTypes,
                                attributeClasses,
                                false);
                    }
                    if (getLines()[i].getLength()>0)
                    {
                        writeLineTextWithSpaces(writer,i);
                    }
                    yPos = yPos+getLeading();
                    if (getLines()[i].getHardReturn())
                    {
                        if (isStructured())
                            Tag.end((PageWriter) writer);
                        yPos = yPos+getParagraphSpacing();
                        if (getParagraphSpacing()!=0F&&i<getLines().length)
                            writer.write_Tm(left,yPos);
                    }
                } while (++i<start + count);
            }
            if (isStructured() && !getLines()[count-1].getHardReturn())
                Tag.end((PageWriter) writer);
        }
        else
            writeIndentedLines(writer,left,top,start,count,isRightText,
                    structure,attributeTypes,attributeClasses);
    }

    /**
     * Tagged form of writeJustifiedLinesNoElement, with the same spacing and placement rules.
     * isLeftText plays the part of useIndent and isRightText that of rightText;
     * writeTextWithElement passes rightText, then false for value 4 or true for value 5. Runs come
     * from writeLineTextWithSpacesAdjusted, which also emits the space after a line.
     */
    private void writeJustifiedLines(
            OperatorWriter writer,
            float left,
            float top,
            int start,
            int count,
            boolean isLeftText,
            boolean isRightText,
            StructureElement structure,
            AttributeTypeList attributeTypes,
            AttributeClassList attributeClasses)
    {
        boolean legacy = Encoder.legacyLineBreaks;
        float yPos = top+getBaseLine();
        float charSpacing;
        int i;
        if (isStructured())
            tagLine(this,writer,left,yPos,start,
                    structure,attributeTypes,attributeClasses,false);
        lines:
        {
            if (legacy)
                i = start;
            else {
                i = start;
                if (i >= start + count)
                    break lines;
            }
            do
            {
                text:
                {
                    if (getLines()[i].getLength()>0)
                    {
                        spacing:
                        {
                            // lines without spaces are stretched by character spacing instead
                            if (getLines()[i].getSpaceCount()==0&&(!getLines()[i].getHardReturn()
                                    ||getLines()[i].getHardReturn()&&isRightText))
                            {
                                if (i<count-1||isRightText||i==count-1&&
                                        !getLines()[i].getHardReturn()&&!isRightText)
                                {
                                    if (getLines()[i].getNewParagraph())
                                    {
                                        charSpacing = (getWidth()-getLines()[i].getWidth(
                                                getFontSize())-
                                                getParagraphIndent())/(getLines()[i].getLength()-1);
                                        writer.setCharacterSpacing(charSpacing);
                                        if (!legacy)
                                            break spacing;
                                    }
                                    charSpacing = (getWidth()-
                                            getLines()[i].getWidth(
                                            getFontSize()))/(getLines()[i].getLength()-1);
                                    writer.setCharacterSpacing(charSpacing);
                                    if (!legacy)
                                        break spacing;
                                }
                                writer.setCharacterSpacing(0F);
                                if (legacy)
                                    writer.setCharacterSpacing(0.0F);
                            }
                            else
                                writer.setCharacterSpacing(0F);
                        }
                        position:
                        {
                            if (getLines()[i].getNewParagraph())
                            {
                                // A tag opens before the loop for the first line drawn and here
                                // for each later paragraph start; hard returns close it below.
                                if (isStructured() && i != start)
                                    tagLine(this,writer,left,yPos,i,
                                            structure,attributeTypes,attributeClasses,false);
                                if (isLeftText&&!isRightText&&getLines()[i].getHardReturn())
                                {
                                    writer.write_Tm(
                                            getWidth()-
                                            getParagraphIndent()-
                                            getLines()[i].getWidth(
                                            getFontSize())+left,
                                            yPos);
                                    if (!legacy)
                                        break position;
                                }
                                if (!isLeftText)
                                {
                                    writer.write_Tm(
                                            getParagraphIndent()+left,
                                            yPos);
                                    if (!legacy)
                                        break position;
                                }
                                if (isLeftText && (getLines()[i].getLength()>1))
                                {
                                    writer.write_Tm(left,yPos);
                                    if (!legacy)
                                        break position;
                                }
                                writer.write_Tm(
                                        getWidth()-
                                        getParagraphIndent()-
                                        getLines()[i].getWidth(
                                        getFontSize())+left,
                                        yPos);
                                if (!legacy)
                                    break position;
                            }
                            if (isLeftText && !isRightText && getLines()[i].getHardReturn())
                            {
                                writer.write_Tm(
                                        getWidth()-
                                        getLines()[i].getWidth(
                                        getFontSize())+left,
                                        yPos);
                                if (legacy)
                                    writer.write_Tm(left,yPos);
                            }
                            else
                                writer.write_Tm(left,yPos);
                        }
                        if (getLines()[i].getSpaceCount()==0)
                        {
                            writeLineTextWithSpacesAdjusted(writer,i,0.0F);
                            if (!legacy)
                                break text;
                        }
                        if (getLines()[i].getHardReturn() && !isRightText)
                        {
                            writeLineTextWithSpacesAdjusted(writer,i,0.0F);
                            if (!legacy)
                                break text;
                        }
                        if (getLines()[i].getNewParagraph())
                        {
                            writeLineTextWithSpacesAdjusted(writer,i,
                                    (getWidth()-
                                    getParagraphIndent()-
                                    getLines()[i].getWidth(
                                    getFontSize()))/
                                    getLines()[i].getSpaceCount());
                            if (!legacy)
                                break text;
                        }
                        writeLineTextWithSpacesAdjusted(writer,i,
                                (getWidth()-
                                getLines()[i].getWidth(
                                getFontSize()))/
                                getLines()[i].getSpaceCount());
                    }
                }
                yPos = yPos+getLeading();
                if (getLines()[i].getHardReturn())
                {
                    if (isStructured())
                        Tag.end((PageWriter) writer);
                    yPos = yPos+getParagraphSpacing();
                }
            } while (++i < start+count);
        }
        // Character spacing goes back to 0 so text drawn after this block is not spread out.
        writer.setCharacterSpacing(0.0F);
        if (isStructured()&&!getLines()[count-1].getHardReturn())
            Tag.end((PageWriter) writer);
    }

    /**
     * Tagged right-aligned writer: x = left + width - line width, with a paragraph's first line
     * moved left by the indent when isRightText is set. Tags open at the first line and at later
     * paragraph starts and close after hard returns. A final Tag.end runs when line count-1 has no
     * hard return.
     */
    private void writeRightLines(
            OperatorWriter writer,
            float left,
            float top,
            int start,
            int count,
            boolean isRightText,
            StructureElement structure,
            AttributeTypeList attributeTypes,
            AttributeClassList attributeClasses)
    {
        float yPos;
        int i;
        boolean legacy = Encoder.legacyLineBreaks;
        yPos = top+getBaseLine();
        if (isStructured())
            tagLine(this,writer,left,yPos,start,
                    structure, attributeTypes, attributeClasses, false);
        lines:
        {
            if (legacy)
                i = start;
            else {
                i = start;
                if (i >= start + count)
                    break lines;
            }
            do
            {
                if (getLines()[i].getNewParagraph() && isStructured() && i != start)
                    tagLine(this,writer,left,yPos,i,
                            structure, attributeTypes, attributeClasses, false);
                if (!isRightText || !getLines()[i].getNewParagraph())
                {
                    writer.write_Tm(
                            getWidth()+left-
                            getLines()[i].getWidth(getFontSize()),
                            yPos);
                }
                else
                {
                    writer.write_Tm(left-getParagraphIndent()+
                            getWidth()-
                            getLines()[i].getWidth(
                            getFontSize()),
                            yPos);
                    if (legacy)
                        writer.write_Tm(
                                getWidth()+
                                left-
                                getLines()[i].getWidth(
                                getFontSize()),
                                yPos);
                }
                if (getLines()[i].getLength()>0)
                    writeLineTextWithSpaces(writer,i);
                yPos = yPos+getLeading();
                if (getLines()[i].getHardReturn())
                {
                    if (isStructured())
                        Tag.end((PageWriter) writer);
                    yPos = yPos+getParagraphSpacing();
                }
            } while (++i<start + count);
        }
        if (isStructured()&&!getLines()[count-1].getHardReturn())
            Tag.end((PageWriter) writer);
    }

    /**
     * Runs the breaker in the given mode and returns whether the text has been fully broken.
     * Kerning is computed on first use, because consumeWord reads it for every glyph. Each step is
     * one consumeWhitespace followed by one consumeWord, and finishLines runs once the text is
     * used up.
     */
    @Override
    protected boolean calculateLines(LineMode lineMode)
    {
        boolean legacy = Encoder.legacyLineBreaks;
        if (kerningValues==null)
            computeKerning(rightToLeft);
        // mode 0 adds one more line, mode 1 fills the available height, mode 2 takes all remaining text
        singleLine:
        {
            switch (lineMode.getValue())
            {
                case 0:
                    break singleLine;
                case 1:
                {
                    // Stops adding words once usedHeight passes the height less one leading, but
                    // always lets the first line form. With height 100 and leading 12 the limit is
                    // 88. Without paragraph spacing, usedHeight reaches 96, past the limit, when
                    // the eighth line closes.
                    float height = getHeight()-getLeading();
                    if (legacy) {
                        consumeWhitespace();
                        consumeWord();
                    }
                    while (textPosition<=getEnd()&&(usedHeight<=height||
                            getLineCount()==0))
                    {
                        consumeWhitespace();
                        consumeWord();
                    }
                    if (textPosition>getEnd())
                    {
                        finishLines();
                        if (legacy)
                            break;
                    }
                    return finished;
                }
                case 2:
                    break;
                default:
                    return finished;
            }
            // With Encoder.legacyLineBreaks set, each loop is preceded by one unconditional step.
            // After calling finishLines, modes 1 and 2 carry on into the steps of the following
            // mode.
            if (legacy) {
                consumeWhitespace();
                consumeWord();
            }
            while (textPosition<=getEnd())
            {
                consumeWhitespace();
                consumeWord();
            }
            finishLines();
            if (!legacy)
                return finished;
        }
        // Mode 0: maxLines is one more than the current count, so words are consumed until a new
        // line has been closed or the text runs out.
        int maxLines = getLineCount()+1;
        if (legacy)
        {
            consumeWhitespace();
            consumeWord();
        }
        while (textPosition<=getEnd()&&getLineCount()<maxLines)
        {
            consumeWhitespace();
            consumeWord();
        }
        if (textPosition>getEnd())
            finishLines();
        return finished;
    }

    /**
     * Left-aligned writing with a paragraph indent: a paragraph's first line starts at left plus
     * the indent, and other lines start at left. Paragraph spacing is added to y before each later
     * paragraph's first line rather than after the hard return, and y grows by the leading for
     * every line. pagePosLeft is the first line index and lineCount the number of lines.
     */
    private void writeIndentedLinesNoElement(
            OperatorWriter writer,
            float left,
            float top,
            int pagePosLeft,
            int lineCount,
            boolean isRightText)
    {
        boolean legacy = Encoder.legacyLineBreaks;
        float yPos = getBaseLine()+top;
        // The first line is positioned here, before the loop, and the loop skips positioning it
        // again.
        if (getLines()[pagePosLeft].getNewParagraph())
        {
            writer.write_Tm(getParagraphIndent()+left,yPos);
            if (legacy)
                writer.write_Tm(left,yPos);
        } else
            writer.write_Tm(left,yPos);
        int curLineIndex;
        if (legacy)
            curLineIndex = pagePosLeft;
        else {
            if (pagePosLeft >= pagePosLeft + lineCount)
                return;
            curLineIndex = pagePosLeft;
        }
        do
        {
            if (curLineIndex!=pagePosLeft)
            {
                if (getLines()[curLineIndex].getNewParagraph())
                {
                    yPos = yPos+getParagraphSpacing();
                    writer.write_Tm(getParagraphIndent()+left,yPos);
                    if (legacy)
                        writer.write_Tm(left,yPos);
                }
                else
                    writer.write_Tm(left,yPos);
            }
            if (getLines()[curLineIndex].getLength()>0)
                writeLineText(writer,curLineIndex);
            yPos = yPos+getLeading();
        } while (++curLineIndex<pagePosLeft+lineCount);
    }

    /**
     * Tagged form of writeIndentedLinesNoElement. A tag opens at the first line. At each later
     * paragraph start, the previous tag is ended and a new one opened at the new y. Tags are not
     * ended at hard returns here, so the last one is closed after the loop whenever isStructured()
     * is true.
     */
    private void writeIndentedLines(
            OperatorWriter writer,
            float left,
            float top,
            int pagePosLeft,
            int lineCount,
            boolean isRightText,
            StructureElement structure,
            AttributeTypeList attributeTypes,
            AttributeClassList attributeClasses)
    {
        int curLineIndex;
        boolean legacy = Encoder.legacyLineBreaks;
        float yPos = top+getBaseLine();
        if (isStructured())
            tagLine(this,writer,left,yPos,pagePosLeft,structure,
                    attributeTypes, attributeClasses, false);
        if (getLines()[pagePosLeft].getNewParagraph())
        {
            writer.write_Tm(left+getParagraphIndent(),yPos);
            if (legacy)
                writer.write_Tm(left,yPos);
        } else
            writer.write_Tm(left,yPos);
        lines:
        {
            if (legacy)
                curLineIndex = pagePosLeft;
            else {
                if (pagePosLeft >= pagePosLeft + lineCount)
                    break lines;
                curLineIndex = pagePosLeft;
            }
            do
            {
                if (curLineIndex!=pagePosLeft)
                {
                    if (getLines()[curLineIndex].getNewParagraph())
                    {
                        yPos = yPos+getParagraphSpacing();
                        if (isStructured()) {
                            Tag.end((PageWriter) writer);
                            tagLine(this,writer,
                                    left,yPos,curLineIndex,
                                    structure,
                                    attributeTypes,
                                    attributeClasses,
                                    false);
                        }
                        writer.write_Tm(left+getParagraphIndent(),
                                yPos);
                        if (legacy)
                            writer.write_Tm(left,yPos);
                    }
                    else
                        writer.write_Tm(left,yPos);
                }
                if (getLines()[curLineIndex].getLength()>0)
                    writeLineTextWithSpaces(writer,curLineIndex);
                yPos = yPos+getLeading();
            } while (++curLineIndex<pagePosLeft+lineCount);
        }
        if (isStructured())
            Tag.end((PageWriter) writer);
    }

    /**
     * Like writeLineTextAdjusted, but when the character right after the line is a space, the
     * range grows by one so that space and the gap before it are written too. For text "ab c" and
     * a line at 0 of length 2, the walk covers a-b and b-space and emits "ab ". charSpacing is the
     * extra width per space in points, turned into -charSpacing*1000/fontSize for each gap after a
     * space.
     */
    private void writeLineTextWithSpacesAdjusted(
            OperatorWriter writer,
            int lineNumber,
            float charSpacing)
    {
        boolean legacy = Encoder.legacyLineBreaks;
        int runLength = 0;
        int runStart = -1;
        int adjustedSpacing = (int)(-charSpacing*1000F/getFontSize());
        writer.write_TJ_Open();
        reverse:
        {
            if (!rightToLeft)
            {
                int controlEnd = getLines()[lineNumber].getStart()+getLines()[lineNumber].getLength();
                // The length check keeps the look-ahead inside the array when the line ends the
                // text.
                if (getTextArray().length>controlEnd&&getTextArray()[controlEnd]==' ')
                    controlEnd++;
                int i = getLines()[lineNumber].getStart();
                if (legacy || i < controlEnd - 1)
                    do
                    {
                        int k = kerningValues[i];
                        if (getTextArray()[i]==' ')
                            k = k+adjustedSpacing;
                        if (runStart==-1)
                            runStart = i;
                        runLength++;
                        if (k!=0)
                        {
                            if (runLength>0)
                            {
                                writer.write_TJ_Text(getTextArray(),runStart,runLength,
                                        rightToLeft);
                                runStart = -1;
                                runLength = 0;
                            }
                            writer.write_TJ_SpaceLength(k);
                        }
                    }
                    while (++i<controlEnd - 1);
                runLength++;
                if (runStart!=-1)
                    break reverse;
                runStart = controlEnd-1;
                if (!legacy)
                    break reverse;
            }
            // Right-to-left walk, also extended over a following space. Here the space test looks
            // at the character after the gap.
            int lineEnd = getLines()[lineNumber].getStart()+getLines()[lineNumber].getLength()-1;
            if (getTextArray().length>lineEnd+1&&getTextArray()[lineEnd+1]==' ')
                lineEnd++;
            if (legacy || lineEnd>=getLines()[lineNumber].getStart()+1)
                do
                {
                    int k = kerningValues[lineEnd-1];
                    if (getTextArray()[lineEnd]==' ')
                        k = kerningValues[lineEnd-1]+adjustedSpacing;
                    if (runStart==-1)
                        runStart = lineEnd;
                    runLength++;
                    if (k!=0)
                    {
                        if (runLength>0)
                        {
                            writer.write_TJ_Text(getTextArray(),runStart-(runLength-1),
                                    runLength,rightToLeft);
                            runStart = -1;
                            runLength = 0;
                        }
                        writer.write_TJ_SpaceLength(k);
                    }
                    lineEnd--;
                } while (lineEnd >= getLines()[lineNumber].getStart()+1);
            runLength++;
            if (runStart==-1)
                runStart = getLines()[lineNumber].getStart();
        }
        if (runLength>0)
        {
            if (rightToLeft)
                runStart = runStart-(runLength-1);
            writer.write_TJ_Text(getTextArray(),runStart,runLength,rightToLeft);
        }
        writer.write_TJ_Close();
    }

    /**
     * Builds kerningValues once per text array and wraps it in a KerningValues together with the
     * text and direction. Entry i belongs to the pair at i and i+1. For right-to-left text the
     * font is asked with the two characters swapped, since they are read in the opposite order.
     * Once built, the array is kept until setTextArray clears it; later calls only update
     * rightToLeft and wrap the existing array.
     */
    public KerningValues computeKerning(boolean forRightToLeft) {
        boolean legacy = Encoder.legacyLineBreaks;
        rightToLeft = forRightToLeft;
        if (kerningValues==null)
        {
            // one kerning value per adjacent character pair, in reading order
            kerningValues = new short[super.getTextArray().length-1];
            int i;
            if (forRightToLeft)
            {
                i = super.getTextArray().length-2;
                if (legacy || i >= 0)
                    do
                    {
                        kerningValues[i] = (short)getFont().getKernValue(super.getTextArray()[i+1],super.getTextArray()[i]);
                    } while (--i >= 0);
            }
            else
            {
                i = 1;
                if (legacy || i<getTextArray().length)
                    do
                    {
                        kerningValues[i-1] = (short)getFont().getKernValue(super.getTextArray()[i-1],super.getTextArray()[i]);
                        i++;
                    } while (i<getTextArray().length);
            }
        }
        return new KerningValues(super.getTextArray(),kerningValues,forRightToLeft);
    }

    /**
     * Closes the text: folds any pending word and spaces into the line, ends that line with
     * endSoftLine, and adds an empty line if the list is still empty. It then marks the last line
     * as a hard return, so the writers treat it as a paragraph end and close its tag. Because of
     * the finished flag, repeat calls add no line.
     */
    private void finishLines()
    {
        lineLength = lineLength+pendingLength+pendingSpaceCount;
        lineWidth = lineWidth+pendingWidth+pendingSpaceWidth;
        pendingSpaceCount = 0;
        pendingSpaceWidth = 0;
        if (!finished)
        {
            endSoftLine();
            if (getLineCount()==0)
                add(new TextLine(0,0,0,0F,0,true, false,false));
            getTextLine(getLineCount()-1).setHardReturn(true);
            finished = true;
        }
    }

    private void consumeWhitespace()
    {
        boolean legacy = Encoder.legacyLineBreaks;
        char ch = getTextArray()[textPosition++];
        boolean afterCarriageReturn;
        if (legacy)
            afterCarriageReturn = false;
        else
        {
            afterCarriageReturn = false;
            if (ch>' '&&ch!='\u3000')
            {
                textPosition--;
                return;
            }
        }
        do
        {
            next:
            {
                spaceDone:
                {
                    otherChar:
                    {
                        carriageReturn:
                        {
                            lineFeed:
                            {
                                switch (ch)
                                {
                                    case '\t':
                                    case ' ':
                                        spaceCount++;
                                        pendingSpaceCount++;
                                        pendingSpaceWidth = pendingSpaceWidth+spaceWidth;
                                        if (legacy)
                                            break;
                                        break spaceDone;
                                    case '\n':
                                        break lineFeed;
                                    case '\r':
                                        break carriageReturn;
                                    case '\u3000':
                                        break;
                                    default:
                                        break otherChar;
                                }
                                spaceCount++;
                                pendingSpaceCount++;
                                pendingSpaceWidth = pendingSpaceWidth+ideographicSpaceWidth;
                                if (!legacy)
                                    break spaceDone;
                                afterCarriageReturn = false;
                            }
                            // A '\n' that does not follow '\r' ends the paragraph line. After a
                            // '\r', endParagraphLine has already left lineStart on this '\n',
                            // which the step below moves past.
                            if (!afterCarriageReturn)
                            {
                                endParagraphLine();
                                if (!legacy)
                                    break spaceDone;
                                afterCarriageReturn = false;
                            }
                            // a line feed right after a carriage return belongs to the same break
                            lineStart++;
                            if (!legacy)
                                break next;
                        }
                        // A '\r' ends the paragraph line at once and is remembered, so a '\n'
                        // right after it adds no second line.
                        endParagraphLine();
                        afterCarriageReturn = true;
                        if (!legacy)
                            break next;
                    }
                    afterCarriageReturn = false;
                    break next;
                }
                afterCarriageReturn = false;
            }
            if (textPosition==getEnd())
            {
                textPosition++;
                if (!legacy)
                    break;
            }
            // Past the end there is no visible character to put back.
            if (textPosition>getEnd())
                return;
            ch = getTextArray()[textPosition++];
            if (legacy)
                return;
        } while (ch<=' '||ch=='\u3000');
        // Steps back onto the visible character just read, so consumeWord starts on it.
        textPosition--;
    }

    /**
     * Ends the line at a hard break. The pending spaces stay on the line and count among its
     * spaces, and the line is added with the hard-return flag. The next line starts at
     * textPosition, just past the break character; it is a paragraph start limited to fullWidth
     * less the indent and sits lower by leading plus paragraph spacing. For "Hi\nX", this gives a
     * line at 0 of length 2, and the next line starts at 3.
     */
    private void endParagraphLine()
    {
        lineLength = lineLength+pendingLength+pendingSpaceCount;
        lineWidth = lineWidth+pendingWidth+pendingSpaceWidth;
        add(new TextLine(lineStart,lineLength,lineWidth,usedHeight,
                spaceCount,currentNewParagraph, true,false));
        lineStart = textPosition;
        spaceCount = 0;
        pendingSpaceCount = 0;
        pendingSpaceWidth = 0;
        lineLength = 0;
        lineWidth = 0;
        maxLineWidth = fullWidth-indentWidth;
        usedHeight = usedHeight+(getLeading()+getParagraphSpacing());
        currentNewParagraph = true;
    }

    /**
     * Ends the line at a soft wrap and leaves pending spaces out of its space count. The next line
     * starts at textPosition - pendingLength, the first character of the word that did not fit, so
     * the spaces before that word belong to no line. The next line uses the full width, is not a
     * paragraph start and sits one leading lower.
     */
    private void endSoftLine()
    {
        add(new TextLine(lineStart,lineLength,lineWidth,usedHeight,
                spaceCount-pendingSpaceCount,currentNewParagraph,
                false,false));
        lineStart = textPosition-pendingLength;
        spaceCount = 0;
        pendingSpaceCount = 0;
        pendingSpaceWidth = 0;
        lineLength = 0;
        lineWidth = 0;
        maxLineWidth = fullWidth;
        usedHeight = usedHeight+getLeading();
        currentNewParagraph = false;
    }

    /**
     * Reads one word from textPosition, measuring each glyph as its width less the kerning of its
     * gap with the previous character, or with the next one for right-to-left text. It then
     * commits the word to the current line or starts a new line with it. A word stops at
     * whitespace, at the end of the range, after closing punctuation, or after a CJK character
     * where a break is allowed.
     */
    private void consumeWord()
    {
        boolean legacy = Encoder.legacyLineBreaks;
        if (textPosition<=getEnd())
        {
            char ch = getTextArray()[textPosition];
            if (legacy || ch>' '&&ch!='\u3000')
            {
                do
                {
                    int width;
                    glyph:
                    {
                        if (!rightToLeft)
                        {
                            if (textPosition-lineStart>0&&textPosition<getTextArray().length)
                            {
                                width = getFont().getGlyphWidth(ch)-
                                        kerningValues[textPosition-1];
                                if (!legacy)
                                    break glyph;
                            }
                            width = getFont().getGlyphWidth(ch);
                            if (!legacy)
                                break glyph;
                        }
                        if (textPosition<getTextArray().length-1)
                        {
                            width = getFont().getGlyphWidth(ch)-
                                    kerningValues[textPosition];
                            if (legacy)
                                width = getFont().getGlyphWidth(ch);
                        }
                        else
                            width = getFont().getGlyphWidth(ch);
                    }
                    // A word wider than the line is split. The part read so far becomes the
                    // current line's content, after any non-empty line is ended, and measuring
                    // restarts with this character. With maxLineWidth 5000, glyphs 600 wide and no
                    // kerning, 4800+600 exceeds 5000, so the ninth glyph starts a new piece.
                    if (pendingLength!=0&&pendingWidth+width>maxLineWidth)
                    {
                        if (lineLength!=0)
                            endSoftLine();
                        lineLength = pendingLength;
                        lineWidth = pendingWidth;
                        pendingWidth = pendingLength = 0;
                    }
                    textPosition++;
                    pendingLength++;
                    pendingWidth = width+pendingWidth;
                    if (textPosition>getEnd()||isClosingPunctuation(ch))
                        break;
                    // CJK text may break after any character unless punctuation binds it to its neighbours
                    if (isCjk(ch))
                    {
                        // At the very start of the array there is no previous character to check,
                        // so only the next one is tested.
                        if (textPosition==1)
                        {
                            if (!isClosingPunctuation(super.getTextArray()[textPosition]))
                                break;
                        }
                        else if (!isOpeningPunctuation(super.getTextArray()[textPosition-2])&&!isClosingPunctuation(super.getTextArray()[textPosition]))
                            break;
                    }
                    ch = getTextArray()[textPosition];
                } while (ch>' '&&ch!='\u3000');
            }
            trailing:
            {
                // In left-to-right text, the kerning between the word's last character and the
                // whitespace after it is taken off the word's width, except before '\n' or '\r'.
                if (ch<=' '||ch=='\u3000')
                {
                    if (!rightToLeft)
                    {
                        if (ch=='\n'||ch=='\r'||textPosition-lineStart<=0||textPosition>=getTextArray().length)
                            break trailing;
                        pendingWidth = pendingWidth-kerningValues[textPosition-1];
                        if (!legacy)
                            break trailing;
                    }
                    if (textPosition<getTextArray().length-1)
                        pendingWidth = pendingWidth-kerningValues[textPosition];
                }
            }
            fit:
            {
                // The word joins the line, together with the spaces before it, if all of it fits.
                // Otherwise a non-empty line is ended and the word alone starts the next one,
                // dropping those spaces. With maxLineWidth 20000, lineWidth 18000, spaces 250 and
                // a word of 2000, the total of 20250 does not fit, so the new line holds just the
                // 2000-wide word.
                if (pendingWidth+pendingSpaceWidth+lineWidth<=maxLineWidth)
                {
                    lineLength = lineLength+pendingLength+pendingSpaceCount;
                    lineWidth = lineWidth+pendingWidth+pendingSpaceWidth;
                    if (!legacy)
                        break fit;
                }
                if (lineLength>0)
                    endSoftLine();
                lineLength = pendingLength;
                lineWidth = pendingWidth;
            }
            // Clearing the pending values keeps finishLines and endParagraphLine from adding this
            // word a second time.
            pendingSpaceCount = 0;
            pendingLength = 0;
            pendingWidth = 0;
            pendingSpaceWidth = 0;
        }
    }

    /**
     * Uses the same run splitting as writeLineText, over a range extended by one when the
     * character after the line is a space, so that trailing space is emitted too. The tagged
     * writers use this method. A gap after a space with non-zero kerning is written twice when
     * Encoder.legacyLineBreaks is set.
     */
    private void writeLineTextWithSpaces(
            OperatorWriter writer,
            int lineNumber)
    {
        boolean legacy = Encoder.legacyLineBreaks;
        int runLength = 0;
        int runStart = -1;
        writer.write_TJ_Open();
        reverse:
        {
            if (!rightToLeft)
            {
                int controlEnd = getLines()[lineNumber].getStart()+getLines()[lineNumber].getLength();
                if (getTextArray().length>controlEnd&&getTextArray()[controlEnd]==' ')
                    controlEnd++;
                int i = getLines()[lineNumber].getStart();
                if (legacy || i< controlEnd -1)
                    do
                    {
                        int k = kerningValues[i];
                        if (runStart==-1)
                            runStart = i;
                        runLength++;
                        if (k!=0)
                        {
                            if (runLength>0)
                            {
                                writer.write_TJ_Text(getTextArray(),
                                        runStart,runLength,
                                        rightToLeft);
                                runStart = -1;
                                runLength = 0;
                            }
                            if (getTextArray()[i]==' ')
                            {
                                writer.write_TJ_SpaceLength(k);
                                if (legacy)
                                    writer.write_TJ_SpaceLength(k);
                            }
                            else
                                writer.write_TJ_SpaceLength(k);
                        }
                    }
                    while (++i< controlEnd -1);
                runLength++;
                if (runStart!=-1)
                    break reverse;
                runStart = controlEnd -1;
                if (!legacy)
                    break reverse;
            }
            int lineEnd = getLines()[lineNumber].getStart()+getLines()[lineNumber].getLength()-1;
            if (getTextArray().length>lineEnd+1&&getTextArray()[lineEnd+1]==' ')
                lineEnd++;
            if (legacy || lineEnd>=getLines()[lineNumber].getStart()+1)
                do
                {
                    int k = kerningValues[lineEnd-1];
                    if (runStart==-1)
                        runStart = lineEnd;
                    runLength++;
                    if (k!=0)
                    {
                        if (runLength>0)
                        {
                            writer.write_TJ_Text(getTextArray(),
                                    runStart-(runLength-1),
                                    runLength,
                                    rightToLeft);
                            runStart = -1;
                            runLength = 0;
                        }
                        writer.write_TJ_SpaceLength(k);
                    }
                    lineEnd--;
                } while (lineEnd>=getLines()[lineNumber].getStart()+1);
            runLength++;
            if (runStart==-1)
                runStart = getLines()[lineNumber].getStart();
        }
        if (runLength>0)
        {
            if (rightToLeft)
                runStart = runStart-(runLength-1);
            writer.write_TJ_Text(getTextArray(),runStart,runLength,
                    rightToLeft);
        }
        writer.write_TJ_Close();
    }
}
