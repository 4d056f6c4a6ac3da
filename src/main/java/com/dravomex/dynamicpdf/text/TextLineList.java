/*
 * Lays out a run of characters as TextLine entries and writes them to a page through an
 * OperatorWriter, left, centered, right-aligned or justified, with optional rules along the lines
 * and optional structure tags. Subclasses supply line breaking through initializeLines and
 * calculateLines and store lines with add. setLines reruns that layout whenever linesDirty or
 * kerningEnabled is set, then counts the lines that fit in height. Draw methods set rendering mode
 * and font, dispatch on the TextAlign value and step y by leading, plus paragraphSpacing after
 * hard returns. Sizing and split queries read each line's yOffset. Most methods have two bodies
 * chosen by the static Encoder.legacyLineBreaks flag.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.Attribute;
import com.dravomex.dynamicpdf.AttributeClass;
import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeOwner;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.SplitPointCalculator;

/**
 * How the shown code drives a subclass: setLines calls initializeLines(wrapping), then resets
 * lineCount to 0, then calls calculateLines with a LineMode. Lines passed to add before that reset
 * therefore drop out of the count. The boolean that calculateLines returns is kept in
 * linesCalculated. getOverflow, getOverflowText and hasOverflow are left entirely to the subclass.
 */
public abstract class TextLineList
{
    /**
     * Distance from the block's top y to the first line's baseline, recomputed on each layout in
     * setLines from font.getBaseLine(fontSize, leading). Writers that place every line with
     * write_Tm start at y + baseLine. Writers that step lines with write_SQuote start at y +
     * baseLine - leading.
     */
    private float baseLine;

    /**
     * Last result of calculateLines. setLines(true) and a taller setHeight call calculateLines
     * again while it is false, and trimLines overwrites it when it has to look at the line after
     * the visible ones.
     */
    private boolean linesCalculated;

    /**
     * Line storage whose capacity starts at one slot; growLineArray enlarges it when it is full.
     * Only the first lineCount entries belong to the current layout. Resetting lineCount in
     * setLines does not clear older slots, and getLines hands out the whole array, those slots
     * included.
     */
    private TextLine[] lines = new TextLine[1];
    private int lineCount = 0;

    private float paragraphIndent = 0f;
    private float paragraphSpacing = 0f;

    /**
     * Count of lines, from index 0, that fit in height after trimLines. It is refreshed only
     * inside setLines and setHeight. The draw overloads without a line range, getTextHeight,
     * getMaximumWidth, getOverflowOffset and drawTaggedAllLines read it.
     */
    private int visibleLineCount = 0;

    //Setting this variable to true will not display a partial paragraph.
    private boolean cleanParagraphBreaks = false;

    /**
     * When true, setFont, setFontSize and setAutoLeading(true) replace leading with
     * font.getDefaultLeading(fontSize). setLeading turns it off. The constructor that takes a
     * leading leaves it true.
     */
    private boolean autoLeading = true;
    /**
     * Starts true, so the first query that calls setLines lays the text out. The setters for text,
     * font, size, width, indent, leading and auto leading set it. setParagraphSpacing, setHeight
     * and setCleanParagraphBreaks do not.
     */
    private boolean linesDirty = true;
    /**
     * Set by add once any line after the first starts a new paragraph, or set by setStructured.
     * The tagged writers open and close per-paragraph structure elements only while it is true.
     * drawFramedAligned ends the current marked content first when it is false.
     */
    private boolean structured = false;
    /**
     * While true, every setLines call discards and rebuilds the layout. setLines clears it during
     * the rebuild and restores it afterwards.
     */
    private boolean kerningEnabled = false;
    private boolean unusedFlag = false;
    /**
     * start and end are inclusive indexes into text. The constructors set end to start + length -
     * 1, so start 5 with length 10 gives end 14. Length 0 gives end 4, which getText turns into an
     * empty string.
     */
    private int start;
    private float width;
    /**
     * Bounds the visible lines. setLines treats Float.MAX_VALUE as unbounded and makes every
     * laid-out line visible.
     */
    private float height;
    /**
     * Passed to initializeLines on each layout.
     */
    private boolean wrapping;
    private char[] text;
    private int end;
    private Font font;
    private float fontSize;
    private float leading;

    /**
     * Builds a list over the same text array, font, size, leading, paragraph indent, paragraph
     * spacing and clean-break setting as value, but with its own start, width, height and
     * wrapping. None of value's layout is taken: the line array is new and linesDirty starts true,
     * so the first query lays out again. autoLeading, structured and kerningEnabled take their
     * field defaults, not value's. end is taken from value, so the range runs from the given start
     * to value's end.
     */
    protected TextLineList(int start, float width, float height, boolean wrapping, TextLineList value)
    {
        this.start = start;
        this.width = width;
        this.height = height;
        this.wrapping = wrapping;
        this.text = value.text;
        this.end = value.end;
        this.font = value.font;
        this.fontSize = value.fontSize;
        this.leading = value.leading;
        this.paragraphIndent = value.paragraphIndent;
        this.paragraphSpacing = value.paragraphSpacing;
        this.cleanParagraphBreaks = value.cleanParagraphBreaks;
    }

    /**
     * Copies the same settings as the protected constructor, but also takes start, width, height
     * and wrapping from value. The result is a list over the identical text range that has not yet
     * been laid out.
     */
    TextLineList(TextLineList value)
    {
        this.start = value.start;
        this.width = value.width;
        this.height = value.height;
        this.wrapping = value.wrapping;
        this.text = value.text;
        this.end = value.end;
        this.font = value.font;
        this.fontSize = value.fontSize;
        this.leading = value.leading;
        this.paragraphIndent = value.paragraphIndent;
        this.paragraphSpacing = value.paragraphSpacing;
        this.cleanParagraphBreaks = value.cleanParagraphBreaks;
    }

    /**
     * Leading comes from font.getDefaultLeading(fontSize), which matches autoLeading's initial
     * value of true. font is used here, so it must not be null.
     */
    protected TextLineList(char[] text, int start, int length, float width, float height, Font font, float fontSize, boolean wrapping)
    {
        this.text = text;
        this.start = start;
        this.end = start + length - 1;
        this.width = width;
        this.height = height;
        this.font = font;
        this.fontSize = fontSize;
        this.leading = font.getDefaultLeading(fontSize);
        this.wrapping = wrapping;
    }

    /**
     * Uses the given leading as is. autoLeading keeps its initial value of true, so a later
     * setFont or setFontSize replaces this leading with the font default unless setLeading or
     * setAutoLeading(false) is called first.
     */
    public TextLineList(char[] text, int start, int length, float width, float height, Font font, float fontSize, boolean wrapping, float leading)
    {
        this.text = text;
        this.start = start;
        this.end = start + length - 1;
        this.width = width;
        this.height = height;
        this.font = font;
        this.fontSize = fontSize;
        this.leading = leading;
        this.wrapping = wrapping;
    }

    /**
     * Looks for layout-owned AttributeObjects that have a BBOX, HEIGHT or WIDTH key mapped to
     * null, and replaces each with a copy whose bounds come from calculateBounds. It returns the
     * list holding those replacements, or returns result unchanged (null when called from tagLine)
     * when no entry needs it. Entries are cast to AttributeObject, so the list must hold only that
     * type. The height passed on is the number of lines from lineIndex to the next paragraph
     * start, times leading.
     */
    private static AttributeTypeList resolveAttributeBounds(TextLineList list, OperatorWriter writer, float x, float y, int lineIndex, AttributeTypeList attributes, AttributeTypeList result)
    {
        int index = 0;

        if (Encoder.legacyLineBreaks || index < attributes.size())
        {
            do
            {
                AttributeObject attribute = (AttributeObject)attributes.getAttributeType(index);

                // Layout attributes with an unset bounding box, height or width get them from the paragraph.
                if (attribute.isLayoutOwner() && (attribute.getAttributes().containsKey(Attribute.BBOX) && attribute.getAttributes().get(Attribute.BBOX) == null
                    || attribute.getAttributes().containsKey(Attribute.HEIGHT) && attribute.getAttributes().get(Attribute.HEIGHT) == null
                    || attribute.getAttributes().containsKey(Attribute.WIDTH) && attribute.getAttributes().get(Attribute.WIDTH) == null))
                {
                    // result is made from attributes only when the first entry needs resolving.
                    // Later replacements write into that same list, and attributes itself is only
                    // read here.
                    if (result == null)
                    {
                        result = attributes.copy();
                    }

                    int paragraphEnd = lineIndex + 1;

                    if (Encoder.legacyLineBreaks)
                    {
                        paragraphEnd++;
                    }

                    while (paragraphEnd < list.getLines().length && list.getLines()[paragraphEnd] != null && !list.getLines()[paragraphEnd].getNewParagraph())
                    {
                        paragraphEnd++;
                    }

                    AttributeObject resolved = attribute.copy();
                    result.setAttributeType(index, resolved);
                    // The replacement is stored in result before calculateBounds fills it. It uses
                    // (x, y) as tagLine passed them and casts the writer to PageWriter, so the
                    // writer must be a PageWriter.
                    resolved.calculateBounds(x, y, (paragraphEnd - lineIndex) * list.getLeading(), list, (PageWriter)writer);
                }

                index++;
            }
            while (index < attributes.size());
        }

        return result;
    }


    /**
     * With cleanParagraphBreaks on, shrinks visibleLineCount so the box does not end partway into
     * a paragraph in the two cases handled below. Nothing changes when the last visible line ends
     * with a hard return. It reads lines[visibleLineCount - 1], so visibleLineCount must be at
     * least 1 whenever the flag is set.
     */
    private void trimLines()
    {
        // Hide partial paragraphs if asked for.
        if (cleanParagraphBreaks)
        {
            if (!(lines[visibleLineCount - 1].getHardReturn()))
            {
                if (visibleLineCount >= 2)
                {
                    if (lines[visibleLineCount - 1].getNewParagraph())
                    {
                        visibleLineCount--;

                        if (!Encoder.legacyLineBreaks)
                        {
                            return;
                        }
                    }

                    // lines[visibleLineCount] is read next. When every calculated line is visible,
                    // calculateLines is asked for more in LineMode.ZERO_MODE before that line is
                    // inspected.
                    if (visibleLineCount == lineCount)
                    {
                        linesCalculated = calculateLines(LineMode.ZERO_MODE);
                    }
                    // test to see if we lose a following line for
                    // an extended linefeed.
                    if (lines[visibleLineCount].getHardReturn())
                    {
                        if (lines[visibleLineCount - 2].getNewParagraph())
                        {
                            visibleLineCount -= 2;

                            if (!Encoder.legacyLineBreaks)
                            {
                                return;
                            }
                        }

                        visibleLineCount--;
                    }
                }
            }
        }
    }
    
    /**
     * Writes lines flush at x. Without indent, or in the bidi case, it positions once with
     * write_Tm and lets each write_SQuote step one leading down, repositioning only where
     * paragraph spacing must be added. Otherwise writeSpacedLines positions every line. setLeading
     * is sent first because that stepping uses the writer's leading.
     */
    private void writeTextLines(OperatorWriter value, float x, float y, int firstLine, int numLines, boolean bidi)
    {
        value.setLeading(leading);
        float nextY;
        if (paragraphIndent == 0.0f || bidi)
        {
            // Starts one leading above the first baseline, y + baseLine, because each write_SQuote
            // moves down by the leading before showing its line. nextY then mirrors the baseline
            // of the line just written.
            nextY = y + baseLine - leading;
            value.write_Tm(x, nextY);

            if (!Encoder.legacyLineBreaks)
            {
                for (int i = firstLine; i < firstLine + numLines; i++)
                {
                    value.write_SQuote(text, lines[i].getStart(), lines[i].getLength(), bidi);

                    nextY = nextY + leading;
                    
                    // After a hard return the gap grows by paragraphSpacing. With nonzero spacing,
                    // an explicit write_Tm moves to nextY, so the next write_SQuote lands one
                    // leading below it. With zero spacing the stepping alone is already right.
                    // Example: baseline 100, leading 12 and spacing 6 put the next line at 118.
                    if (lines[i].getHardReturn())
                    {
                        nextY = nextY + paragraphSpacing;
                        
                        if (paragraphSpacing != 0 && i < lines.length)
                        {
                            value.write_Tm(x, nextY);
                        }
                    }
                }
            }
            else
            {
                int i = firstLine;

                do
                {
                    value.write_SQuote(text, lines[i].getStart(), lines[i].getLength(), bidi);

                    nextY = nextY + leading;

                    if (lines[i].getHardReturn())
                    {
                        nextY = nextY + paragraphSpacing;

                        if (paragraphSpacing != 0 && i < lines.length)
                        {
                            value.write_Tm(x, nextY);
                        }
                    }

                    i++;
                }
                while (i < firstLine + numLines);
            }
        }
        else
        {
            writeSpacedLines(value, x, y, firstLine, numLines, bidi);
        }
    }

    /**
     * Draws rules flush at x for lines firstLine to firstLine + numLines - 1. It starts at y and
     * moves down by leading, plus paragraphSpacing after hard returns, in step with the text
     * writers. Empty lines get no rule but still advance y. Here penWidth is the rule thickness
     * and size is the text's outline width. Painting is left to drawAligned or drawFramedAligned.
     */
    private void drawLines(OperatorWriter value, float x, float y, int firstLine, int numLines, boolean bidi, float penWidth, Color fillColor, Color stroke, boolean drawTop, float size)
    {
        if (!Encoder.legacyLineBreaks)
        {
            for (int i = firstLine; i < firstLine + numLines; i++)
            {
                if (lines[i].getLength() > 0)
                {
                    // When the text is outlined (stroke set and size above zero), each rule is a
                    // rectangle of rule thickness, so the caller can fill and stroke it. Otherwise
                    // each rule is one segment stroked at that thickness. In the bidi case the
                    // paragraph indent is not applied.
                    if (stroke != null && size > 0)
                    {
                        if (lines[i].getNewParagraph() == true && bidi == false)
                        {
                            value.write_re(x + paragraphIndent, y, paragraphIndent + lines[i].getWidth(fontSize), penWidth);
                        }
                        else
                        {
                            value.write_re(x, y, lines[i].getWidth(fontSize), penWidth);
                        }
                    }
                    else
                    {
                        value.setLineWidth(penWidth);

                        if (lines[i].getNewParagraph() == true && bidi == false)
                        {
                            value.write_m_(x + paragraphIndent, y);
                            value.write_l_(x + paragraphIndent + lines[i].getWidth(fontSize), y);
                        }
                        else
                        {
                            value.write_m_(x, y);
                            value.write_l_(x + lines[i].getWidth(fontSize), y);
                        }
                    }
                }

                y = y + leading;

                if (lines[i].getHardReturn())
                {
                    y = y + paragraphSpacing;
                }
            }
        }
        else
        {
            int i = firstLine;

            do
            {
                if (lines[i].getLength() > 0)
                {
                    if (stroke != null && size > 0)
                    {
                        if (lines[i].getNewParagraph() == true && bidi == false)
                        {
                            value.write_re(x + paragraphIndent, y, paragraphIndent + lines[i].getWidth(fontSize), penWidth);
                        }

                        value.write_re(x, y, lines[i].getWidth(fontSize), penWidth);
                    }

                    value.setLineWidth(penWidth);
                
                    if (lines[i].getNewParagraph() == true && bidi == false)
                    {
                        value.write_m_(x + paragraphIndent, y);
                        value.write_l_(x + paragraphIndent + lines[i].getWidth(fontSize), y);
                        value.write_m_(x, y);
                        value.write_l_(x + lines[i].getWidth(fontSize), y);
                    }
                    else
                    {
                        value.write_m_(x, y);
                        value.write_l_(x + lines[i].getWidth(fontSize), y);
                    }
                }

                y = y + leading;

                if (lines[i].getHardReturn())
                {
                    y = y + paragraphSpacing;
                }

                i++;
            }
            while (i < firstLine + numLines);
        }
    }

    /**
     * Tagged counterpart of writeTextLines for unindented or bidi text, using writeTaggedSQuote.
     * While structured, tagLine opens an element at each paragraph start and also at firstLine, so
     * a range that begins mid-paragraph still gets one. Tag.end closes it after each hard return.
     * Indented text goes to writeTaggedSpaced.
     */
    private void drawTaggedLines(OperatorWriter value, float x, float y, int firstLine, int numLines, boolean bidi, StructureElement structure, AttributeTypeList attributes, AttributeClassList classes, boolean page)
    {
        float nextY;
        value.setLeading(leading);

        if (paragraphIndent == 0 || bidi)
        {
            nextY = y + baseLine - leading;

            value.write_Tm(x, nextY);

            if (!Encoder.legacyLineBreaks)
            {
                for (int i = firstLine; i < firstLine + numLines; i++)
                {
                    // tagLine receives nextY, which at this point is the baseline of the previous
                    // line, or the start position for the first line of the range.
                    if (structured && (lines[i].getNewParagraph() || i == firstLine))
                    {
                        tagLine(this, value, x, nextY, i, structure, attributes, classes, page);
                    }

                    value.writeTaggedSQuote(text, lines[i].getStart(), lines[i].getLength(), bidi);

                    nextY = nextY + leading;

                    if (lines[i].getHardReturn())
                    {
                        if (structured)
                        {
                            Tag.end((PageWriter)value);
                        }
                        
                        nextY = nextY + paragraphSpacing;
                        
                        if (paragraphSpacing != 0 && i < lines.length)
                        {
                            value.write_Tm(x, nextY);
                        }
                    }
                }
            }
            else
            {
                int i = firstLine;

                do
                {
                    if (structured && (lines[i].getNewParagraph() || i == firstLine))
                    {
                        tagLine(this, value, x, nextY, i, structure, attributes, classes, page);
                    }

                    value.writeTaggedSQuote(text, lines[i].getStart(), lines[i].getLength(), bidi);

                    nextY = nextY + leading;

                    if (lines[i].getHardReturn())
                    {
                        if (structured)
                        {
                            Tag.end((PageWriter)value);
                        }
                        
                        nextY = nextY + paragraphSpacing;
                        
                        if (paragraphSpacing != 0 && i < lines.length)
                        {
                            value.write_Tm(x, nextY);
                        }
                    }

                    i++;
                }
                while (i < firstLine + numLines);
            }

            // Closes the element still open when the range ends without a hard return, meaning its
            // paragraph continues beyond this range, so begins and ends stay balanced.
            if (structured && (!(lines[firstLine + numLines - 1].getHardReturn())))
            {
                Tag.end((PageWriter)value);
            }
        }
        else
        {
            writeTaggedSpaced(value, x, y, firstLine, numLines, bidi, structure, attributes, classes, page);
        }
    }

    /**
     * Draws rules for justified text. A stretched line's rule spans the full width. A paragraph's
     * last line is ragged unless isjust, so its rule is only as long as its text. Non-bidi
     * paragraph starts begin at x + paragraphIndent. Bidi paragraph starts end at x + width -
     * paragraphIndent, and ragged bidi lines sit against the right edge. Outlined text gets
     * rectangles and other text gets segments, as in drawLines.
     */
    private void drawRuleLines(OperatorWriter value, float x, float y, int firstLine, int numLines, boolean bidi, boolean isjust, float penWidth, Color fillColor, Color stroke, boolean drawTop, float size)
    {
        if (!Encoder.legacyLineBreaks)
        {
            for (int i = firstLine; i < firstLine + numLines; i++)
            {
                if (stroke != null && size > 0)
                {
                    if (lines[i].getLength() > 0)
                    {
                        if (bidi)
                        {
                            if (lines[i].getNewParagraph())
                            {
                                if (lines[i].getHardReturn() && !isjust)
                                {
                                    value.write_re(x - paragraphIndent + width - lines[i].getWidth(fontSize), y, width - paragraphIndent, penWidth);
                                }
                                else
                                {
                                    value.write_re(x, y, width - paragraphIndent, penWidth);
                                }
                            }
                            else if (lines[i].getHardReturn() && !isjust)
                            {
                                value.write_re(x + width - lines[i].getWidth(fontSize), y, width, penWidth);
                            }
                            else
                            {
                                value.write_re(x, y, width, penWidth);
                            }
                        }
                        else if (lines[i].getNewParagraph())
                        {
                            if (lines[i].getHardReturn() && !isjust)
                            {
                                value.write_re(x + paragraphIndent, y, lines[i].getWidth(fontSize), penWidth);
                            }
                            else
                            {
                                value.write_re(x + paragraphIndent, y, width, penWidth);
                            }
                        }
                        else if (lines[i].getHardReturn() && !isjust)
                        {
                            value.write_re(x, y, lines[i].getWidth(fontSize), penWidth);
                        }
                        else
                        {
                            value.write_re(x, y, width, penWidth);
                        }
                    }
                }
                else if (lines[i].getLength() > 0)
                {
                    value.setLineWidth(penWidth);

                    if (bidi)
                    {
                        if (lines[i].getNewParagraph())
                        {
                            if (lines[i].getHardReturn() && !isjust)
                            {
                                // Example for a ragged bidi paragraph start: width 300, indent 20
                                // and text 120 wide give a segment from x + 160 to x + 280.
                                value.write_m_(x - paragraphIndent + width - lines[i].getWidth(fontSize), y);
                                value.write_l_(x - paragraphIndent + width, y);
                            }
                            else
                            {
                                value.write_m_(x, y);
                                value.write_l_(x - paragraphIndent + width, y);
                            }
                        }
                        else if (lines[i].getHardReturn() && !isjust)
                        {
                            value.write_m_(x + width - lines[i].getWidth(fontSize), y);
                            value.write_l_(x + width, y);
                        }
                        else
                        {
                            value.write_m_(x, y);
                            value.write_l_(x + width, y);
                        }
                    }
                    else if (lines[i].getNewParagraph())
                    {
                        value.write_m_(x + paragraphIndent, y);

                        if (lines[i].getHardReturn() && !isjust)
                        {
                            value.write_l_(x + paragraphIndent + lines[i].getWidth(fontSize), y);
                        }
                        else
                        {
                            value.write_l_(x + width, y);
                        }
                    }
                    else
                    {
                        value.write_m_(x, y);

                        if (lines[i].getHardReturn() && !isjust)
                        {
                            value.write_l_(x + lines[i].getWidth(fontSize), y);
                        }
                        else
                        {
                            value.write_l_(x + width, y);
                        }
                    }
                }

                y = y + leading;

                if (lines[i].getHardReturn())
                {
                    y = y + paragraphSpacing;
                }
            }
        }
        else
        {
            int i = firstLine;

            do
            {
                if (stroke != null && size > 0)
                {
                    if (lines[i].getLength() > 0)
                    {
                        if (bidi)
                        {
                            if (lines[i].getNewParagraph())
                            {
                                if (lines[i].getHardReturn() && !isjust)
                                {
                                    value.write_re(x - paragraphIndent + width - lines[i].getWidth(fontSize), y, width - paragraphIndent, penWidth);
                                }

                                value.write_re(x, y, width - paragraphIndent, penWidth);
                            }

                            if (lines[i].getHardReturn() && !isjust)
                            {
                                value.write_re(x + width - lines[i].getWidth(fontSize), y, width, penWidth);
                            }

                            value.write_re(x, y, width, penWidth);
                        }

                        if (lines[i].getNewParagraph())
                        {
                            if (lines[i].getHardReturn() && !isjust)
                            {
                                value.write_re(x + paragraphIndent, y, lines[i].getWidth(fontSize), penWidth);
                            }

                            value.write_re(x + paragraphIndent, y, width, penWidth);
                        }

                        if (lines[i].getHardReturn() && !isjust)
                        {
                            value.write_re(x, y, lines[i].getWidth(fontSize), penWidth);
                        }

                        value.write_re(x, y, width, penWidth);
                    }
                }

                if (lines[i].getLength() > 0)
                {
                    value.setLineWidth(penWidth);

                    if (bidi)
                    {
                        if (lines[i].getNewParagraph())
                        {
                            if (lines[i].getHardReturn() && !isjust)
                            {
                                value.write_m_(x - paragraphIndent + width - lines[i].getWidth(fontSize), y);
                                value.write_l_(x - paragraphIndent + width, y);
                            }

                            value.write_m_(x, y);
                            value.write_l_(x - paragraphIndent + width, y);
                        }

                        if (lines[i].getHardReturn() && !isjust)
                        {
                            value.write_m_(x + width - lines[i].getWidth(fontSize), y);
                            value.write_l_(x + width, y);
                        }

                        value.write_m_(x, y);
                        value.write_l_(x + width, y);
                    }

                    if (lines[i].getNewParagraph())
                    {
                        value.write_m_(x + paragraphIndent, y);

                        if (lines[i].getHardReturn() && !isjust)
                        {
                            value.write_l_(x + paragraphIndent + lines[i].getWidth(fontSize), y);
                        }

                        value.write_l_(x + width, y);
                    }

                    value.write_m_(x, y);

                    if (lines[i].getHardReturn() && !isjust)
                    {
                        value.write_l_(x + lines[i].getWidth(fontSize), y);
                    }

                    value.write_l_(x + width, y);
                }

                y = y + leading;

                if (lines[i].getHardReturn())
                {
                    y = y + paragraphSpacing;
                }

                i++;
            }
            while (i < firstLine + numLines);
        }
    }


    /**
     * Writes justified lines, placing each with its own write_Tm at newY, which starts at y +
     * baseLine. Lines with spaces are stretched through write_TJ with extra advance per space.
     * Lines without spaces are stretched by character spacing and shown with write_Tj_. A
     * paragraph's last line keeps its natural width unless justifyLastLine is set, and in the bidi
     * case that ragged line is pushed to the right edge. Empty lines are skipped but still advance
     * newY.
     */
    private void writeJustifiedLines(OperatorWriter value, float x, float y, int firstLine, int numLines, boolean bidi, boolean justifyLastLine)
    {
        float newY = getBaseLine() + y;

        if (!Encoder.legacyLineBreaks)
        {
            for (int i = firstLine; i < firstLine + numLines; i++)
            {
                if (getLines()[i].getLength() > 0)
                {
                    if (getLines()[i].getSpaceCount() == 0 &&
                    (!getLines()[i].getHardReturn() ||
                    getLines()[i].getHardReturn() &&
                    justifyLastLine))
                    {
                        if (getLines()[i].getLength() > 1)
                        {
                            if (i < numLines - 1 ||
                            justifyLastLine ||
                            i == numLines - 1 &&
                            !getLines()[i].getHardReturn() &&
                            !justifyLastLine)
                            {
                                if (getLines()[i].getNewParagraph())
                                {
                                    // Spreads the leftover width over the gaps between characters.
                                    // Example: width 100, text 82 wide and 10 characters with no
                                    // indent give 18 / 9 = 2 per gap. A paragraph's first line
                                    // also gives up paragraphIndent.
                                    value.setCharacterSpacing((getWidth() - getLines()[i].getWidth(getFontSize()) - getParagraphIndent()) / (getLines()[i].getLength() - 1));
                                }
                                else
                                {
                                    value.setCharacterSpacing((getWidth() - getLines()[i].getWidth(getFontSize())) / (getLines()[i].getLength() - 1));
                                }
                            }
                            else
                            {
                                value.setCharacterSpacing(0);
                            }
                        }
                    }
                    else
                    {
                        value.setCharacterSpacing(0);
                    }

                    // A non-bidi paragraph start goes to x + paragraphIndent. In the bidi case, a
                    // ragged paragraph end is right-aligned within width minus indent, a stretched
                    // line longer than one character starts at x, and a single-character paragraph
                    // start is right-aligned. Other lines start at x, except ragged bidi lines,
                    // which end at x + width.
                    if (getLines()[i].getNewParagraph())
                    {
                        if (bidi && !justifyLastLine && getLines()[i].getHardReturn())
                        {
                            value.write_Tm(getWidth() - getParagraphIndent() - getLines()[i].getWidth(getFontSize()) + x, newY);
                        }
                        else if (!bidi)
                        {
                            value.write_Tm(x + getParagraphIndent(), newY);
                        }
                        else if (bidi && getLines()[i].getLength() > 1)
                        {
                            value.write_Tm(x, newY);
                        }
                        else
                        {
                            value.write_Tm(getWidth() - getParagraphIndent() - getLines()[i].getWidth(getFontSize()) + x, newY);
                        }
                    }
                    else if (bidi && !justifyLastLine && getLines()[i].getHardReturn())
                    {
                        value.write_Tm(getWidth() - getLines()[i].getWidth(getFontSize()) + x, newY);
                    }
                    else
                    {
                        value.write_Tm(x, newY);
                    }

                    if (getLines()[i].getSpaceCount() == 0)
                    {
                        value.write_Tj_(text, lines[i].getStart(), lines[i].getLength(), bidi);
                    }
                    else if (getLines()[i].getHardReturn() && !justifyLastLine)
                    {
                        value.write_Tj_(text, lines[i].getStart(), lines[i].getLength(), bidi);
                    }
                    else if (getLines()[i].getNewParagraph())
                    {
                        // The extra advance per space fills the line. Example: width 200, no
                        // indent, text 170 wide and 3 spaces give (200 - 170) / 3 = 10 units per
                        // space.
                        value.write_TJ(text, lines[i].getStart(), lines[i].getLength(), (getWidth() - getParagraphIndent() - getLines()[i].getWidth(getFontSize())) / getLines()[i].getSpaceCount(), bidi);
                    }
                    else
                    {
                        value.write_TJ(text, lines[i].getStart(), lines[i].getLength(), (getWidth() - getLines()[i].getWidth(getFontSize())) / getLines()[i].getSpaceCount(), bidi);
                    }
                }

                newY = newY + getLeading();

                if (getLines()[i].getHardReturn())
                {
                    newY = newY + getParagraphSpacing();
                }
            }

            // Character spacing is reset to zero so text written after this method is not spread.
            value.setCharacterSpacing(0);
        }
        else
        {
            int i = firstLine;

            do
            {
                if (getLines()[i].getLength() > 0)
                {
                    if (getLines()[i].getSpaceCount() == 0 &&
                    (!getLines()[i].getHardReturn() ||
                    getLines()[i].getHardReturn() &&
                    justifyLastLine))
                    {
                        if (getLines()[i].getLength() > 1)
                        {
                            if (i < numLines - 1 ||
                            justifyLastLine ||
                            i == numLines - 1 &&
                            !getLines()[i].getHardReturn() &&
                            !justifyLastLine)
                            {
                                if (getLines()[i].getNewParagraph())
                                {
                                    value.setCharacterSpacing((getWidth() - getLines()[i].getWidth(getFontSize()) - getParagraphIndent()) / (getLines()[i].getLength() - 1));
                                }

                                value.setCharacterSpacing((getWidth() - getLines()[i].getWidth(getFontSize())) / (getLines()[i].getLength() - 1));
                            }

                            value.setCharacterSpacing(0);
                            value.setCharacterSpacing(0);
                        }
                    }
                    else
                    {
                        value.setCharacterSpacing(0);
                    }

                    if (getLines()[i].getNewParagraph())
                    {
                        if (bidi && !justifyLastLine && getLines()[i].getHardReturn())
                        {
                            value.write_Tm(getWidth() - getParagraphIndent() - getLines()[i].getWidth(getFontSize()) + x, newY);
                        }

                        if (!bidi)
                        {
                            value.write_Tm(x + getParagraphIndent(), newY);
                        }

                        if (bidi && getLines()[i].getLength() > 1)
                        {
                            value.write_Tm(x, newY);
                        }

                        value.write_Tm(getWidth() - getParagraphIndent() - getLines()[i].getWidth(getFontSize()) + x, newY);
                    }

                    if (bidi && !justifyLastLine && getLines()[i].getHardReturn())
                    {
                        value.write_Tm(getWidth() - getLines()[i].getWidth(getFontSize()) + x, newY);
                        value.write_Tm(x, newY);
                    }
                    else
                    {
                        value.write_Tm(x, newY);
                    }

                    if (getLines()[i].getSpaceCount() == 0)
                    {
                        value.write_Tj_(text, lines[i].getStart(), lines[i].getLength(), bidi);
                    }

                    if (getLines()[i].getHardReturn() && !justifyLastLine)
                    {
                        value.write_Tj_(text, lines[i].getStart(), lines[i].getLength(), bidi);
                    }

                    if (getLines()[i].getNewParagraph())
                    {
                        value.write_TJ(text, lines[i].getStart(), lines[i].getLength(), (getWidth() - getParagraphIndent() - getLines()[i].getWidth(getFontSize())) / getLines()[i].getSpaceCount(), bidi);
                    }

                    value.write_TJ(text, lines[i].getStart(), lines[i].getLength(), (getWidth() - getLines()[i].getWidth(getFontSize())) / getLines()[i].getSpaceCount(), bidi);
                }

                newY = newY + getLeading();

                if (getLines()[i].getHardReturn())
                {
                    newY = newY + getParagraphSpacing();
                }

                i++;
            }
            while (i < firstLine + numLines);

            value.setCharacterSpacing(0);
        }
    }


    /**
     * Tagged form of writeJustifiedLines, with isjust as the justify-last-line switch and
     * writeTaggedTj or writeTaggedTJ for output. While structured, the range's first line opens an
     * element before the loop, each later paragraph start opens another, and every hard return
     * closes one. Baselines start at y + baseLine. Here the length test is part of the spacing
     * condition, so one-character lines get zero character spacing.
     */
    private void drawTaggedRules(OperatorWriter value, float x, float y, int firstLine, int numLines, boolean bidi, boolean isjust, StructureElement structure, AttributeTypeList attributes, AttributeClassList classes, boolean page)
    {
        float newY = y + baseLine;

        if (structured)
        {
            tagLine(this, value, x, newY, firstLine, structure, attributes, classes, page);
        }

        if (!Encoder.legacyLineBreaks)
        {
            for (int i = firstLine; i < firstLine + numLines; i++)
            {
                if (getLines()[i].getLength() > 0)
                {
                    if (getLines()[i].getSpaceCount() == 0 &&
                    (!getLines()[i].getHardReturn() ||
                    getLines()[i].getHardReturn() &&
                    isjust))
                    {
                        if (getLines()[i].getLength() > 1 && (i < numLines - 1 ||
                        isjust ||
                        i == numLines - 1 &&
                        !getLines()[i].getHardReturn() &&
                        !isjust))
                        {
                            if (getLines()[i].getNewParagraph())
                            {
                                value.setCharacterSpacing((getWidth() - getLines()[i].getWidth(getFontSize()) - getParagraphIndent()) / (getLines()[i].getLength() - 1));
                            }
                            else
                            {
                                value.setCharacterSpacing((getWidth() - getLines()[i].getWidth(getFontSize())) / (getLines()[i].getLength() - 1));
                            }
                        }
                        else
                        {
                            value.setCharacterSpacing(0);
                        }

                    }
                    else
                    {
                        value.setCharacterSpacing(0);
                    }

                    if (getLines()[i].getNewParagraph())
                    {
                        if (structured)
                        {
                            if (i != firstLine)
                            {
                                tagLine(this, value, x, newY, i, structure, attributes, classes, page);
                            }
                        }

                        if (bidi && !isjust && getLines()[i].getHardReturn())
                        {
                            value.write_Tm(getWidth() - getParagraphIndent() - getLines()[i].getWidth(getFontSize()) + x, newY);
                        }
                        else if (!bidi)
                        {
                            value.write_Tm(x + getParagraphIndent(), newY);
                        }
                        else if (bidi && getLines()[i].getLength() > 1)
                        {
                            value.write_Tm(x, newY);
                        }
                        else
                        {
                            value.write_Tm(getWidth() - getParagraphIndent() - getLines()[i].getWidth(getFontSize()) + x, newY);
                        }
                    }
                    else if (bidi && !isjust && getLines()[i].getHardReturn())
                    {
                        value.write_Tm(getWidth() - getLines()[i].getWidth(getFontSize()) + x, newY);
                    }
                    else
                    {
                        value.write_Tm(x, newY);
                    }

                    if (getLines()[i].getSpaceCount() == 0)
                    {
                        value.writeTaggedTj(text, lines[i].getStart(), lines[i].getLength(), bidi);
                    }
                    else if (getLines()[i].getHardReturn() && !isjust)
                    {
                        value.writeTaggedTj(text, lines[i].getStart(), lines[i].getLength(), bidi);
                    }
                    else if (getLines()[i].getNewParagraph())
                    {
                        value.writeTaggedTJ(text, lines[i].getStart(), lines[i].getLength(), (getWidth() - getParagraphIndent() - getLines()[i].getWidth(getFontSize())) / getLines()[i].getSpaceCount(), bidi);
                    }
                    else
                    {
                        value.writeTaggedTJ(text, lines[i].getStart(), lines[i].getLength(), (getWidth() - getLines()[i].getWidth(getFontSize())) / getLines()[i].getSpaceCount(), bidi);
                    }
                }

                newY = newY + getLeading();

                if (getLines()[i].getHardReturn())
                {
                    if (structured)
                    {
                        Tag.end((PageWriter)value);
                    }

                    newY = newY + getParagraphSpacing();
                }
            }

            value.setCharacterSpacing(0);
        }
        else
        {
            int i = firstLine;

            do
            {
                if (getLines()[i].getLength() > 0)
                {
                    if (getLines()[i].getSpaceCount() == 0 &&
                    (!getLines()[i].getHardReturn() ||
                    getLines()[i].getHardReturn() &&
                    isjust))
                    {
                        if (i < numLines - 1 ||
                        isjust ||
                        i == numLines - 1 &&
                        !getLines()[i].getHardReturn() &&
                        !isjust)
                        {
                            if (getLines()[i].getNewParagraph())
                            {
                                value.setCharacterSpacing((getWidth() - getLines()[i].getWidth(getFontSize()) - getParagraphIndent()) / (getLines()[i].getLength() - 1));
                            }

                            value.setCharacterSpacing((getWidth() - getLines()[i].getWidth(getFontSize())) / (getLines()[i].getLength() - 1));
                        }

                        value.setCharacterSpacing(0);
                        value.setCharacterSpacing(0);
                    }
                    else
                    {
                        value.setCharacterSpacing(0);
                    }

                    if (getLines()[i].getNewParagraph())
                    {
                        if (structured)
                        {
                            if (i != firstLine)
                            {
                                tagLine(this, value, x, newY, i, structure, attributes, classes, page);
                            }
                        }

                        if (bidi && !isjust && getLines()[i].getHardReturn())
                        {
                            value.write_Tm(getWidth() - getParagraphIndent() - getLines()[i].getWidth(getFontSize()) + x, newY);
                        }

                        if (!bidi)
                        {
                            value.write_Tm(x + getParagraphIndent(), newY);
                        }

                        if (bidi && getLines()[i].getLength() > 1)
                        {
                            value.write_Tm(x, newY);
                        }

                        value.write_Tm(getWidth() - getParagraphIndent() - getLines()[i].getWidth(getFontSize()) + x, newY);
                    }

                    if (bidi && !isjust && getLines()[i].getHardReturn())
                    {
                        value.write_Tm(getWidth() - getLines()[i].getWidth(getFontSize()) + x, newY);

                        value.write_Tm(x, newY);
                    }
                    else
                    {
                        value.write_Tm(x, newY);
                    }

                    if (getLines()[i].getSpaceCount() == 0)
                    {
                        value.writeTaggedTj(text, lines[i].getStart(), lines[i].getLength(), bidi);
                    }

                    if (getLines()[i].getHardReturn() && !isjust)
                    {
                        value.writeTaggedTj(text, lines[i].getStart(), lines[i].getLength(), bidi);
                    }

                    if (getLines()[i].getNewParagraph())
                    {
                        value.writeTaggedTJ(text, lines[i].getStart(), lines[i].getLength(), (getWidth() - getParagraphIndent() - getLines()[i].getWidth(getFontSize())) / getLines()[i].getSpaceCount(), bidi);
                    }

                    value.writeTaggedTJ(text, lines[i].getStart(), lines[i].getLength(), (getWidth() - getLines()[i].getWidth(getFontSize())) / getLines()[i].getSpaceCount(), bidi);
                }

                newY = newY + getLeading();

                if (getLines()[i].getHardReturn())
                {
                    if (structured)
                    {
                        Tag.end((PageWriter)value);
                    }

                    newY = newY + getParagraphSpacing();
                }

                i++;
            }
            while (i < firstLine + numLines);

            value.setCharacterSpacing(0);
        }

        // Ends the element left open when the range's last line has no hard return.
        if (structured && (!(lines[firstLine + numLines - 1].getHardReturn())))
        {
            Tag.end((PageWriter)value);
        }
    }

    /**
     * Opens one structure element for the paragraph, or paragraph fragment, that starts at
     * lineIndex under structure, and applies it through the page writer. The document writer's
     * element count is bumped first, so class names made below include the new count. Layout
     * bounds are resolved per paragraph, and continuation lines get a zero text indent. Callers
     * balance each call with a Tag.end.
     */
    public static void tagLine(TextLineList list, OperatorWriter writer, float x, float y, int lineIndex, StructureElement structure, AttributeTypeList attributes, AttributeClassList classes, boolean page)
    {
        writer.getDocumentWriter().setStructureElementCount(writer.getDocumentWriter().getStructureElementCount() + 1);

        StructureElement element;

        // With page true, only lineIndex 0 reuses structure's tag type and every other paragraph
        // start is tagged as a paragraph. With page false, every element copies structure's tag
        // type.
        if (page)
        {
            if (lineIndex == 0)
            {
                element = new StructureElement(structure.getTagType(), false);
            }
            else
            {
                element = new StructureElement(TagType.getParagraph(), false);
            }
        }
        else
        {
            element = new StructureElement(structure.getTagType(), false);
        }

        element.setStructureTree(structure.getStructureTree());
        element.setParent(structure);

        // When attributes are given, the element gets the resolved list if bounds were filled in
        // or an indent entry was appended. Otherwise it gets the caller's list as passed.
        if (attributes != null)
        {
            AttributeTypeList resolved = resolveAttributeBounds(list, writer, x, y, lineIndex, attributes, null);

            // Lines that continue a paragraph carry no text indent.
            if (!list.lines[lineIndex].getNewParagraph())
            {
                if (resolved == null)
                {
                    resolved = attributes.copy();
                }

                AttributeObject layout = new AttributeObject(AttributeOwner.LAYOUT);
                layout.setTextIndent(0.0f);
                resolved.add(layout);
            }

            element.setAttributes(resolved != null ? resolved : attributes);
        }

        // Without attributes, a continuation line still gets a one-entry list holding a layout
        // object with text indent 0, so its element records zero indent.
        if ((attributes == null || Encoder.legacyLineBreaks) && !list.lines[lineIndex].getNewParagraph())
        {
            AttributeObject layout = new AttributeObject(AttributeOwner.LAYOUT);
            layout.setTextIndent(0.0f);
            AttributeTypeList indentAttributes = new AttributeTypeList(1);
            indentAttributes.add(layout);
            element.setAttributes(indentAttributes);
        }

        if (classes != null)
        {
            AttributeClassList resolvedClasses = null;

            for (int i = 0; i < classes.size(); i++)
            {
                AttributeTypeList objects = resolveAttributeBounds(list, writer, x, y, lineIndex, classes.getAttributeClass(i).getAttributeObjects(), null);

                if (objects != null)
                {
                    if (resolvedClasses == null)
                    {
                        resolvedClasses = classes.copy();
                    }

                    // Each class that needed bounds is replaced, in a copy of classes, by a new
                    // class named after the original plus the current element count. Example:
                    // class C under count 7 becomes C7. This gives every element its own named
                    // class for its own resolved objects.
                    AttributeClass attributeClass = new AttributeClass(classes.getAttributeClass(i).getName() + writer.getDocumentWriter().getStructureElementCount());
                    attributeClass.setAttributeObjects(objects);
                    resolvedClasses.setAttributeClass(i, attributeClass);
                }
            }

            element.setClasses(resolvedClasses == null ? classes : resolvedClasses);
        }

        // The writer is cast to PageWriter here as well, so tagging needs a PageWriter.
        element.applyToElement((PageWriter)writer, null);
    }

    /**
     * Indented flush layout. Every line gets its own write_Tm: new-paragraph lines at x +
     * paragraphIndent, others at x. Each write_Tm sets the position one leading above the line's
     * baseline, and the write_SQuote that follows steps down to it. Paragraph spacing is added
     * before each paragraph start after the range's first line, not after hard returns as in the
     * other writers. Empty lines are not written but still take a leading.
     */
    private void writeSpacedLines(OperatorWriter value, float x, float y, int firstLine, int numLines, boolean bidi)
    {
        float newY = y + baseLine - leading;

        // A range that starts on a paragraph's first line begins indented. Later lines are
        // positioned inside the loop.
        if (lines[firstLine].getNewParagraph())
        {
            value.write_Tm(x + paragraphIndent, newY);
            
            if (Encoder.legacyLineBreaks)
            {
                value.write_Tm(x, newY);
            }
        }
        else
        {
            value.write_Tm(x, newY);
        }

        if (!Encoder.legacyLineBreaks)
        {
            for (int i = firstLine; i < firstLine + numLines; i++)
            {
                if (i != firstLine)
                {
                    // Example: first baseline 100, leading 12, spacing 6, and the second line
                    // opens a paragraph. write_Tm goes to 106 and write_SQuote puts that line at
                    // 118.
                    if (lines[i].getNewParagraph())
                    {
                        newY = newY + paragraphSpacing;
                        
                        value.write_Tm(x + paragraphIndent, newY);
                    }
                    else
                    {
                        value.write_Tm(x, newY);
                    }
                }

                if (getLines()[i].getLength() > 0)
                {
                    value.write_SQuote(text, lines[i].getStart(), lines[i].getLength(), bidi);
                }

                newY = newY + getLeading();
            }
        }
        else
        {
            int i = firstLine;

            do
            {
                if (i != firstLine)
                {
                    if (lines[i].getNewParagraph())
                    {
                        newY = newY + paragraphSpacing;
                        
                        value.write_Tm(x + paragraphIndent, newY);

                        value.write_Tm(x, newY);
                    }
                    else
                    {
                        value.write_Tm(x, newY);
                    }
                }
        
                if (getLines()[i].getLength() > 0)
                {
                    value.write_SQuote(text, lines[i].getStart(), lines[i].getLength(), bidi);
                }
                
                newY = newY + getLeading();

                i++;
            }
            while (i < firstLine + numLines);
        }
    }

    private void drawCenteredRules(OperatorWriter value, float x, float y, int firstLine, int numLines, boolean bidi, float penWidth, Color fillColor, Color stroke, boolean drawTop, float size)
    {
        if (!Encoder.legacyLineBreaks)
        {
            for (int i = firstLine; i < firstLine + numLines; i++)
            {
                if (lines[i].getLength() > 0)
                {
                    if (stroke != null && size > 0)
                    {
                        if (lines[i].getNewParagraph())
                        {
                            if (bidi)
                            {
                                value.write_re(x + ((-paragraphIndent + width - lines[i].getWidth(fontSize)) / 2), y, lines[i].getWidth(fontSize), penWidth);
                            }
                            else
                            {
                                value.write_re(x + ((paragraphIndent + width - lines[i].getWidth(fontSize)) / 2), y, lines[i].getWidth(fontSize), penWidth);
                            }
                        }
                        else
                        {
                            value.write_re(x + ((width - lines[i].getWidth(fontSize)) / 2), y, lines[i].getWidth(fontSize), penWidth);
                        }
                    }
                    else
                    {
                        value.setLineWidth(penWidth);

                        if (lines[i].getNewParagraph())
                        {
                            if (bidi)
                            {
                                value.write_m_(x + ((-paragraphIndent + width - lines[i].getWidth(fontSize)) / 2), y);
                                value.write_l_(x + ((-paragraphIndent + width - lines[i].getWidth(fontSize)) / 2) + lines[i].getWidth(fontSize), y);
                            }
                            else
                            {
                                value.write_m_(x + ((paragraphIndent + width - lines[i].getWidth(fontSize)) / 2), y);
                                value.write_l_(x + ((paragraphIndent + width - lines[i].getWidth(fontSize)) / 2) + lines[i].getWidth(fontSize), y);
                            }
                        }
                        else
                        {
                            value.write_m_(x + ((width - lines[i].getWidth(fontSize)) / 2), y);
                            value.write_l_(x + ((width - lines[i].getWidth(fontSize)) / 2) + lines[i].getWidth(fontSize), y);
                        }
                    }
                }

                y = y + leading;

                if (lines[i].getHardReturn())
                {
                    y = y + paragraphSpacing;
                }
            }
        }
        else
        {
            int i = firstLine;

            do
            {
                if (lines[i].getLength() > 0)
                {
                    if (stroke != null && size > 0)
                    {
                        if (lines[i].getNewParagraph())
                        {
                            if (bidi)
                            {
                                value.write_re(x + ((-paragraphIndent + width - lines[i].getWidth(fontSize)) / 2), y, lines[i].getWidth(fontSize), penWidth);
                            }

                            value.write_re(x + ((paragraphIndent + width - lines[i].getWidth(fontSize)) / 2), y, lines[i].getWidth(fontSize), penWidth);
                        }

                        value.write_re(x + ((width - lines[i].getWidth(fontSize)) / 2), y, lines[i].getWidth(fontSize), penWidth);
                    }

                    value.setLineWidth(penWidth);

                    if (lines[i].getNewParagraph())
                    {
                        if (bidi)
                        {
                            value.write_m_(x + ((-paragraphIndent + width - lines[i].getWidth(fontSize)) / 2), y);
                            value.write_l_(x + ((-paragraphIndent + width - lines[i].getWidth(fontSize)) / 2) + lines[i].getWidth(fontSize), y);
                        }

                        value.write_m_(x + ((paragraphIndent + width - lines[i].getWidth(fontSize)) / 2), y);
                        value.write_l_(x + ((paragraphIndent + width - lines[i].getWidth(fontSize)) / 2) + lines[i].getWidth(fontSize), y);
                    }

                    value.write_m_(x + ((width - lines[i].getWidth(fontSize)) / 2), y);
                    value.write_l_(x + ((width - lines[i].getWidth(fontSize)) / 2) + lines[i].getWidth(fontSize), y);
                }

                y = y + leading;

                if (lines[i].getHardReturn())
                {
                    y = y + paragraphSpacing;
                }

                i++;
            }
            while (i < firstLine + numLines);
        }
    }

    /**
     * Tagged form of writeSpacedLines. While structured, it opens an element at the range's first
     * line. At each later paragraph start it ends the previous element before opening the next.
     * Hard returns do not close elements here.
     */
    private void writeTaggedSpaced(OperatorWriter value, float x, float y, int firstLine, int numLines, boolean bidi, StructureElement structure, AttributeTypeList attributes, AttributeClassList classes, boolean page)
    {
        float newY = y + baseLine - leading;

        if (structured)
        {
            tagLine(this, value, x, newY, firstLine, structure, attributes, classes, page);
        }

        if (getLines()[firstLine].getNewParagraph())
        {
            value.write_Tm(x + getParagraphIndent(), newY);
            
            if (Encoder.legacyLineBreaks)
            {
                value.write_Tm(x, newY);
            }
        }
        else
        {
            value.write_Tm(x, newY);
        }

        if (!Encoder.legacyLineBreaks)
        {
            for (int i = firstLine; i < firstLine + numLines; i++)
            {
                if (i != firstLine)
                {
                    if (getLines()[i].getNewParagraph())
                    {
                        newY = newY + getParagraphSpacing();

                        if (structured)
                        {
                            Tag.end((PageWriter)value);
                            tagLine(this, value, x, newY, i, structure, attributes, classes, page);
                        }

                        value.write_Tm(x + getParagraphIndent(), newY);
                    }
                    else
                    {
                        value.write_Tm(x, newY);
                    }
                }

                if (getLines()[i].getLength() > 0)
                {
                    value.writeTaggedSQuote(text, lines[i].getStart(), lines[i].getLength(), bidi);
                }

                newY = newY + getLeading();
            }
        }
        else
        {
            int i = firstLine;

            do
            {
                if (i != firstLine)
                {
                    if (getLines()[i].getNewParagraph())
                    {
                        newY = newY + getParagraphSpacing();

                        if (structured)
                        {
                            Tag.end((PageWriter)value);
                            tagLine(this, value, x, newY, i, structure, attributes, classes, page);
                        }

                        value.write_Tm(x + getParagraphIndent(), newY);

                        value.write_Tm(x, newY);
                    }
                    else
                    {
                        value.write_Tm(x, newY);
                    }
                }

                if (getLines()[i].getLength() > 0)
                {
                    value.writeTaggedSQuote(text, lines[i].getStart(), lines[i].getLength(), bidi);
                }

                newY = newY + getLeading();

                i++;
            }
            while (i < firstLine + numLines);
        }

        // The element still open is closed whether or not the range ends with a hard return, which
        // matches the one-open-at-a-time pattern above.
        if (structured)
        {
            Tag.end((PageWriter)value);
        }
    }

    /**
     * Places each line with its own write_Tm, using the same centering as drawCenteredRules, and
     * shows it with write_Tj_. Baselines start at y + baseLine and step by leading, plus
     * paragraphSpacing after hard returns. Empty lines are still written, as zero-length text.
     */
    private void writeCenteredLines(OperatorWriter value, float x, float y, int firstLine, int numLines, boolean bidi)
    {
        float newY = y + baseLine;

        if (!Encoder.legacyLineBreaks)
        {
            for (int i = firstLine; i < firstLine + numLines; i++)
            {
                if (lines[i].getNewParagraph())
                {
                    if (bidi)
                    {
                        value.write_Tm(x + ((-paragraphIndent + width - lines[i].getWidth(fontSize)) / 2), newY);
                    }
                    else
                    {
                        value.write_Tm(x + ((paragraphIndent + width - lines[i].getWidth(fontSize)) / 2), newY);
                    }
                }
                else
                {
                    value.write_Tm(x + ((width - lines[i].getWidth(fontSize)) / 2), newY);
                }
                
                value.write_Tj_(text, lines[i].getStart(), lines[i].getLength(), bidi);
                
                newY = newY + leading;

                if (lines[i].getHardReturn())
                {
                    newY = newY + paragraphSpacing;
                }
            }
        }
        else
        {
            int i = firstLine;

            do
            {
                if (lines[i].getNewParagraph())
                {
                    if (bidi)
                    {
                        value.write_Tm(x + ((-paragraphIndent + width - lines[i].getWidth(fontSize)) / 2), newY);
                    }

                    value.write_Tm(x + ((paragraphIndent + width - lines[i].getWidth(fontSize)) / 2), newY);

                    value.write_Tm(x + ((width - lines[i].getWidth(fontSize)) / 2), newY);
                }
                else
                {
                    value.write_Tm(x + ((width - lines[i].getWidth(fontSize)) / 2), newY);
                }
            
                value.write_Tj_(text, lines[i].getStart(), lines[i].getLength(), bidi);

                newY = newY + leading;
            
                if (lines[i].getHardReturn())
                {
                    newY = newY + paragraphSpacing;
                }

                i++;
            }
            while (i < firstLine + numLines);
        }
    }

    private void drawEndRules(OperatorWriter value, float x, float y, int firstLine, int numLines, boolean bidi, float penWidth, Color fillColor, Color stroke, boolean drawTop, float size)
    {
        if (!Encoder.legacyLineBreaks)
        {
            for (int i = firstLine; i < firstLine + numLines; i++)
            {
                if (stroke != null && size > 0)
                {
                    if (!(lines[i].getLength() <= 0))
                    {
                        if (bidi && lines[i].getNewParagraph())
                        {
                            value.write_re(x - paragraphIndent + width - lines[i].getWidth(fontSize), y, lines[i].getWidth(fontSize), penWidth);
                        }
                        else
                        {
                            value.write_re(x + width - lines[i].getWidth(fontSize), y, lines[i].getWidth(fontSize), penWidth);
                        }
                    }
                }
                else if (lines[i].getLength() > 0)
                {
                    value.setLineWidth(penWidth);

                    if (bidi && lines[i].getNewParagraph())
                    {
                        value.write_m_(x - paragraphIndent + width - lines[i].getWidth(fontSize), y);
                        value.write_l_(x - paragraphIndent + width, y);
                    }
                    else
                    {
                        value.write_m_(x + width - lines[i].getWidth(fontSize), y);
                        value.write_l_(x + width, y);
                    }
                }

                y = y + leading;

                if (lines[i].getHardReturn())
                {
                    y = y + paragraphSpacing;
                }
            }
        }
        else
        {
            int i = firstLine;

            do
            {
                if (stroke != null && size > 0)
                {
                    if (!(lines[i].getLength() <= 0))
                    {
                        if (bidi && lines[i].getNewParagraph())
                        {
                            value.write_re(x - paragraphIndent + width - lines[i].getWidth(fontSize), y, lines[i].getWidth(fontSize), penWidth);
                        }

                        value.write_re(x + width - lines[i].getWidth(fontSize), y, lines[i].getWidth(fontSize), penWidth);
                    }
                }

                if (lines[i].getLength() > 0)
                {
                    value.setLineWidth(penWidth);

                    if (bidi && lines[i].getNewParagraph())
                    {
                        value.write_m_(x - paragraphIndent + width - lines[i].getWidth(fontSize), y);
                        value.write_l_(x - paragraphIndent + width, y);
                        value.write_m_(x + width - lines[i].getWidth(fontSize), y);
                        value.write_l_(x + width, y);
                    }
                    else
                    {
                        value.write_m_(x + width - lines[i].getWidth(fontSize), y);
                        value.write_l_(x + width, y);
                    }
                }

                y = y + leading;

                if (lines[i].getHardReturn())
                {
                    y = y + paragraphSpacing;
                }

                i++;
            }
            while (i < firstLine + numLines);
        }
    }

    /**
     * Tagged form of writeCenteredLines, using writeTaggedTj. An element opens before the first
     * line and at each later paragraph start, and closes after each hard return. A final one is
     * closed when the range ends mid-paragraph.
     */
    private void writeTaggedCentered(OperatorWriter value, float x, float y, int firstLine, int numLines, boolean bidi, StructureElement structure, AttributeTypeList attributes, AttributeClassList classes, boolean page)
    {
        float newY = y + baseLine;

        if (structured)
        {
            tagLine(this, value, x, newY, firstLine, structure, attributes, classes, page);
        }

        if (!Encoder.legacyLineBreaks)
        {
            for (int i = firstLine; i < firstLine + numLines; i++)
            {
                if (lines[i].getNewParagraph())
                {
                    if (structured)
                    {
                        if (i != firstLine)
                        {
                            tagLine(this, value, x, newY, i, structure, attributes, classes, page);
                        }
                    }
    
                    if (bidi)
                    {
                        value.write_Tm(x + ((-paragraphIndent + width - lines[i].getWidth(fontSize)) / 2), newY);
                    }
                    else
                    {
                        value.write_Tm(x + ((paragraphIndent + width - lines[i].getWidth(fontSize)) / 2), newY);
                    }
                }
                else
                {
                    value.write_Tm(x + ((width - lines[i].getWidth(fontSize)) / 2), newY);
                }

                value.writeTaggedTj(text, lines[i].getStart(), lines[i].getLength(), bidi);
                
                newY = newY + leading;

                if (lines[i].getHardReturn())
                {
                    if (structured)
                    {
                        Tag.end((PageWriter)value);
                    }
                    
                    newY = newY + paragraphSpacing;
                }
            }
        }
        else
        {
            int i = firstLine;

            do
            {
                if (lines[i].getNewParagraph())
                {
                    if (structured)
                    {
                        if (i != firstLine)
                        {
                            tagLine(this, value, x, newY, i, structure, attributes, classes, page);
                        }
                    }
    
                    if (bidi)
                    {
                        value.write_Tm(x + ((-paragraphIndent + width - lines[i].getWidth(fontSize)) / 2), newY);
                    }

                    value.write_Tm(x + ((paragraphIndent + width - lines[i].getWidth(fontSize)) / 2), newY);
                        
                    value.write_Tm(x + ((width - lines[i].getWidth(fontSize)) / 2), newY);
                }
                else
                {
                    value.write_Tm(x + ((width - lines[i].getWidth(fontSize)) / 2), newY);
                }

                value.writeTaggedTj(text, lines[i].getStart(), lines[i].getLength(), bidi);
        
                newY = newY + leading;
            
                if (lines[i].getHardReturn())
                {
                    if (structured)
                    {
                        Tag.end((PageWriter)value);
                    }
                    
                    newY = newY + paragraphSpacing;
                }

                i++;
            }
            while (i < firstLine + numLines);
        }

        if (structured && (!(lines[firstLine + numLines - 1].getHardReturn())))
        {
            Tag.end((PageWriter)value);
        }
    }

    /**
     * Quadruples the capacity when the array is full, so slots go 1, 4, 16, 64 as lines are added.
     * Existing entries keep their indexes.
     */
    private void growLineArray()
    {
        if (lineCount >= lines.length)
        {
            TextLine[] temp = new TextLine[lines.length * 4];

            System.arraycopy(lines, 0, temp, 0, lines.length);

            lines = temp;
        }
    }


    private void writeRightLines(OperatorWriter value, float x, float y, int firstLine, int numLines, boolean bidi)
    {
        float newY = y + baseLine;

        if (!Encoder.legacyLineBreaks)
        {
            for (int i = firstLine; i < firstLine + numLines; i++)
            {
                if (bidi && lines[i].getNewParagraph())
                {
                    value.write_Tm(x - paragraphIndent + width - lines[i].getWidth(fontSize), newY);
                }
                else
                {
                    value.write_Tm(x + width - lines[i].getWidth(fontSize), newY);
                }

                value.write_Tj_(text, lines[i].getStart(), lines[i].getLength(), bidi);
                
                newY = newY + leading;

                if (lines[i].getHardReturn())
                {
                    newY = newY + paragraphSpacing;
                }
            }
        }
        else
        {
            int i = firstLine;

            do
            {
                if (bidi && lines[i].getNewParagraph())
                {
                    value.write_Tm(x - paragraphIndent + width - lines[i].getWidth(fontSize), newY);
                    value.write_Tm(x + width - lines[i].getWidth(fontSize), newY);
                }
                else
                {
                    value.write_Tm(x + width - lines[i].getWidth(fontSize), newY);
                }

                value.write_Tj_(text, lines[i].getStart(), lines[i].getLength(), bidi);
                
                newY = newY + leading;

                if (lines[i].getHardReturn())
                {
                    newY = newY + paragraphSpacing;
                }

                i++;
            }
            while (i < firstLine + numLines);
        }
    }

    /**
     * Tagged form of writeRightLines. An element opens at the range start and at each later
     * paragraph start, and closes after hard returns. It is also closed at the end when the last
     * line has no hard return.
     */
    private void writeTaggedRight(OperatorWriter value, float x, float y, int firstLine, int numLines, boolean bidi, StructureElement structure, AttributeTypeList attributes, AttributeClassList classes, boolean page)
    {
        float newY = y + baseLine;

        if (structured)
        {
            tagLine(this, value, x, newY, firstLine, structure, attributes, classes, page);
        }

        if (!Encoder.legacyLineBreaks)
        {
            for (int i = firstLine; i < firstLine + numLines; i++)
            {
                if (lines[i].getNewParagraph() && structured)
                {
                    if (i != firstLine)
                    {
                        tagLine(this, value, x, newY, i, structure, attributes, classes, page);
                    }
                }

                if (bidi && lines[i].getNewParagraph())
                {
                    value.write_Tm(x - paragraphIndent + width - lines[i].getWidth(fontSize), newY);
                }
                else
                {
                    value.write_Tm(x + width - lines[i].getWidth(fontSize), newY);
                }

                value.writeTaggedTj(text, lines[i].getStart(), lines[i].getLength(), bidi);
               
                newY = newY + leading;

                if (lines[i].getHardReturn())
                {
                    if (structured)
                    {
                        Tag.end((PageWriter)value);
                    }
                    
                    newY = newY + paragraphSpacing;
                }
            }
        }
        else
        {
            int i = firstLine;

            do
            {
                if (lines[i].getNewParagraph() && structured)
                {
                    if (i != firstLine)
                    {
                        tagLine(this, value, x, newY, i, structure, attributes, classes, page);
                    }
                }

                if (bidi && lines[i].getNewParagraph())
                {
                    value.write_Tm(x - paragraphIndent + width - lines[i].getWidth(fontSize), newY);

                    value.write_Tm(x + width - lines[i].getWidth(fontSize), newY);
                }
                else
                {
                    value.write_Tm(x + width - lines[i].getWidth(fontSize), newY);
                }

                value.writeTaggedTj(text, lines[i].getStart(), lines[i].getLength(), bidi);
                
                newY = newY + leading;

                if (lines[i].getHardReturn())
                {
                    if (structured)
                    {
                        Tag.end((PageWriter)value);
                    }
                
                    newY = newY + paragraphSpacing;
                }

                i++;
            }
            while (i < firstLine + numLines);
        }

        if (structured && (!(lines[firstLine + numLines - 1].getHardReturn())))
        {
            Tag.end((PageWriter)value);
        }
    }

    /**
     * Baseline for the top rule: the first baseline for the font's default leading, minus the
     * font's top-line offset. It uses font.getDefaultLeading, not the current leading, so it can
     * differ from baseLine when leading was set explicitly.
     */
    public float getTopBaseLine(float y)
    {
        return y + font.getBaseLine(fontSize, font.getDefaultLeading(fontSize)) - font.getTopLineOffset(fontSize);
    }

    /**
     * Width of line value at the current font size. Only the array's own bounds check guards the
     * index.
     */
    public float getLineWidth(int value)
    {
        return lines[value].getWidth(getFontSize());
    }
    
    /**
     * Counts lines from firstLine that fit in height. The first guess is (int)(height / leading)
     * lines, clamped to the last line. With no paragraph spacing the guess is used as is. With
     * positive spacing it walks back until the candidate's yOffset, measured from firstLine's, is
     * within height - leading. Unlike getLineCount, it adds no rounding allowance and does not
     * call setLines.
     */
    public int fitLineCount(int firstLine, float height)
    {
        int lines = 0;
        float offset;

        if (!Encoder.legacyLineBreaks)
        {
            offset = getTextLine(firstLine).getYOffset();

            // Example: height 100, leading 12 and firstLine 0 give index 8 - 1 = 7, so 8 lines
            // when spacing is zero.
            lines = (int)(height / leading) + firstLine - 1;
            int lastLine = getLineCount() - 1;

            if (lines >= getLineCount())
            {
                lines = lastLine;
            }

            if (getParagraphSpacing() == 0)
            {
                lines = lines - firstLine + 1;
            }
            else if (getParagraphSpacing() > 0)
            {
                // The candidate must have yOffset - offset no larger than height - leading, which
                // leaves one leading for the line itself. Example: with height 100 and leading 12,
                // a line at offset 90 is dropped and one at 84 is kept.
                float availableHeight = height - leading;
                
                while (getTextLine(lines).getYOffset() - offset > availableHeight)
                {
                    lines--;
                }
                
                lines = lines - firstLine + 1;
            }
            else
            {
                // Negative spacing packs lines closer, so the guess can be too small. It walks
                // forward while a next line exists and that line's offset still lies within height
                // - leading.
                float availableHeight = height - leading;

                while (lines < lastLine && getTextLine(lines + 1).getYOffset() - offset <= availableHeight)
                {
                    lines++;
                }
                
                lines = lines - firstLine + 1;
            }
        }
        else
        {
            offset = getTextLine(firstLine).getYOffset();

            lines = (int)(height / leading) + firstLine - 1;
            int lastLine = getLineCount() - 1;

            if (lines >= getLineCount())
            {
                lines = lastLine;
            }

            if (getParagraphSpacing() == 0)
            {
                lines = lines - firstLine + 1;
            }
            else if (getParagraphSpacing() > 0)
            {
                float availableHeight = height - leading;

                lines--;
                
                while (getTextLine(lines).getYOffset() - offset > availableHeight)
                {
                    lines--;
                }
                
                lines = lines - firstLine + 1;
            }
            else
            {
                float availableHeight = height - leading;

                lines++;

                while (lines < lastLine && getTextLine(lines + 1).getYOffset() - offset <= availableHeight)
                {
                    lines++;
                }
                
                lines = lines - firstLine + 1;
            }
        }

        return lines;
    }

    /**
     * Reports break options for this text, placed at nextY, to splitPointCalculator. Nothing is
     * reported for a single visible line, or when the block kept together by getLinesBeforeSplit
     * already covers every visible line. yOffset is the bottom of that block and partialHeight is
     * the bottom of the lines counted by getLastVisibleIndex.
     */
    void layoutSplit(float nextY, SplitPointCalculator splitPointCalculator)
    {
        setLines(false);
    
        if (visibleLineCount != 1)
        {
            int pivotCount = getLinesBeforeSplit();

            if (visibleLineCount != pivotCount)
            {
                // Example: leading 12, pivotCount 2, yOffsets 0 and 12, and nextY 50 give 12 + 12
                // + 0.001 + 50 = 74.001.
                float yOffset = getTextHeight(pivotCount) + nextY;
                float partialHeight = getTextHeight(getLastVisibleIndex()) + nextY;

                // When the desired point is at or below the kept-together block, a breakable range
                // is reported. Its break point is the bottom of the lines that fitLineCount finds
                // between nextY and the desired point. Otherwise only the partial range is added.
                if (splitPointCalculator.getDesiredSplitPoint() >= yOffset)
                {
                    splitPointCalculator.addRangeWithBreak(
                        nextY,
                        yOffset,
                        getTextHeight(fitLineCount(0, splitPointCalculator.getDesiredSplitPoint() - nextY)) + nextY,
                        partialHeight,
                        nextY + this.height);

                    if (!Encoder.legacyLineBreaks)
                    {
                        return;
                    }
                }
            
                splitPointCalculator.addRangeWithPartial(
                    nextY,
                    yOffset,
                    partialHeight,
                    this.height + nextY);
            }
        }
    }

    /**
     * Emits the rule paths for one rule position, then paints them. getValue() 1 routes to
     * drawLines, 2 to drawCenteredRules, 3 to drawEndRules, and 4 and 5 to drawRuleLines with
     * isjust false and true; any other value emits no path. write_B is used for outlined rules
     * with a fillColor, and write_S for outlined rules without one or for fill-only segments. The
     * caller sets colors first.
     */
    public void drawAligned(OperatorWriter value, float x, float y, TextAlign newAlign, Color fillColor, int firstLine, int numLines, boolean bidi, float penWidth, Color stroke, boolean drawTop, float size)
    {
        if (!Encoder.legacyLineBreaks)
        {
            switch (newAlign.getValue())
            {
                case 1:
                {
                    this.drawLines(value, x, y, firstLine, numLines, bidi, penWidth, fillColor, stroke, drawTop, size);
                    break;
                }
            
                case 2:
                {
                    this.drawCenteredRules(value, x, y, firstLine, numLines, bidi, penWidth, fillColor, stroke, drawTop, size);
                    break;
                }
            
                case 3:
                {
                    this.drawEndRules(value, x, y, firstLine, numLines, bidi, penWidth, fillColor, stroke, drawTop, size);
                    break;
                }
            
                case 4:
                {
                    this.drawRuleLines(value, x, y, firstLine, numLines, bidi, false, penWidth, fillColor, stroke, drawTop, size);
                    break;
                }
            
                case 5:
                {
                    this.drawRuleLines(value, x, y, firstLine, numLines, bidi, true, penWidth, fillColor, stroke, drawTop, size);
                    break;
                }
            }

            if (stroke != null && size > 0)
            {
                if (fillColor != null)
                {
                    value.write_B();
                }
                else
                {
                    value.write_S();
                }
            }
            else if (fillColor != null)
            {
                value.write_S();
            }
        }
        else
        {
            // Each alignment also draws the ones after it.
            switch (newAlign.getValue())
            {
                case 1:
                    this.drawLines(value, x, y, firstLine, numLines, bidi, penWidth, fillColor, stroke, drawTop, size);
            
                case 2:
                    this.drawCenteredRules(value, x, y, firstLine, numLines, bidi, penWidth, fillColor, stroke, drawTop, size);
            
                case 3:
                    this.drawEndRules(value, x, y, firstLine, numLines, bidi, penWidth, fillColor, stroke, drawTop, size);
            
                case 4:
                    this.drawRuleLines(value, x, y, firstLine, numLines, bidi, false, penWidth, fillColor, stroke, drawTop, size);
            
                case 5:
                    this.drawRuleLines(value, x, y, firstLine, numLines, bidi, true, penWidth, fillColor, stroke, drawTop, size);
            }
    
            if (stroke != null && size > 0)
            {
                if (fillColor != null)
                {
                    value.write_B();
                }
            
                value.write_S();
            }
            else if (fillColor != null)
            {
                value.write_S();
            }
        }
    }

    /**
     * Writes lines firstLine to firstLine + numLines - 1 as one text run, then draws rules.
     * Outlined text (stroke set and penWidth above zero) is filled and stroked, or only stroked.
     * Fill alone gives fill, and neither color makes the text invisible while still placing it.
     * isjust is forwarded as each writer's bidi flag. Rules go at getTopBaseLine and
     * getBottomBaseLine, with the font's rule thickness.
     */
    public void drawTextLines(OperatorWriter value, float x, float y, TextAlign newAlign, Color fillColor, Color stroke, float penWidth, boolean drawTop, int firstLine, int numLines, boolean isjust, boolean drawBottom)
    {
        // Lays out first so the line data matches current settings; firstLine + numLines must not
        // go past lineCount.
        setLines(false);

        if (!Encoder.legacyLineBreaks)
        {
            // Example: stroke set, penWidth 0.5 and no fillColor give stroke-only text with line
            // width 0.5. A stroke with penWidth 0 falls through to the fill or invisible choice.
            if (stroke != null && penWidth > 0)
            {
                if (fillColor != null)
                {
                    value.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE);
                    value.setStrokeColor(stroke);
                    value.setFillColor(fillColor);
                }
                else
                {
                    value.setTextRenderingMode(TextRenderingMode.STROKE);
                    value.setStrokeColor(stroke);
                }
                value.setLineWidth(penWidth);
            }
            else if (fillColor != null)
            {
                value.setTextRenderingMode(TextRenderingMode.FILL);
                value.setFillColor(fillColor);
            }
            else
            {
                value.setTextRenderingMode(TextRenderingMode.INVISIBLE);
            }
        }
        else
        {
            if (stroke != null && penWidth > 0)
            {
                if (fillColor != null)
                {
                    value.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE);

                    value.setStrokeColor(stroke);
                    value.setFillColor(fillColor);
                
                    value.setTextRenderingMode(TextRenderingMode.STROKE);

                    value.setStrokeColor(stroke);
                }
                else
                {
                    value.setTextRenderingMode(TextRenderingMode.STROKE);

                    value.setStrokeColor(stroke);
                }

                value.setLineWidth(penWidth);
            }

            if (fillColor != null)
            {
                value.setTextRenderingMode(TextRenderingMode.FILL);

                value.setFillColor(fillColor);
            
                value.setTextRenderingMode(TextRenderingMode.INVISIBLE);
            }
            else
            {
                value.setTextRenderingMode(TextRenderingMode.INVISIBLE);
            }
        }

        value.setTextMode();
        value.setFont(font, fontSize);

        if (!Encoder.legacyLineBreaks)
        {
            switch (newAlign.getValue())
            {
                case 1:
                {
                    writeTextLines(value, x, y, firstLine, numLines, isjust);
                    break;
                }
            
                case 2:
                {
                    writeCenteredLines(value, x, y, firstLine, numLines, isjust);
                    break;
                }
            
                case 3:
                {
                    writeRightLines(value, x, y, firstLine, numLines, isjust);
                    break;
                }
            
                case 4:
                {
                    writeJustifiedLines(value, x, y, firstLine, numLines, isjust, false);
                    break;
                }
            
                case 5:
                {
                    writeJustifiedLines(value, x, y, firstLine, numLines, isjust, true);
                    break;
                }
            }
        }
        else
        {
            // Each alignment also writes the ones after it.
            switch (newAlign.getValue())
            {
                case 1:
                    writeTextLines(value, x, y, firstLine, numLines, isjust);
            
                case 2:
                    writeCenteredLines(value, x, y, firstLine, numLines, isjust);
            
                case 3:
                    writeRightLines(value, x, y, firstLine, numLines, isjust);
            
                case 4:
                    writeJustifiedLines(value, x, y, firstLine, numLines, isjust, false);
            
                case 5:
                    writeJustifiedLines(value, x, y, firstLine, numLines, isjust, true);
            }
        }

        if (drawTop && (fillColor != null || (penWidth > 0 && stroke != null)))
        {
            // setRuleStyle switches to graphics mode and sets colors, line style and caps before
            // drawAligned emits paths. penWidth becomes drawAligned's size argument, which selects
            // rectangles for outlined text.
            setRuleStyle(value, fillColor, stroke, penWidth);

            drawAligned(value, x, getTopBaseLine(y), newAlign, fillColor, firstLine, numLines, isjust, font.getTopLineThickness(fontSize), stroke, true, penWidth);
        }

        if (drawBottom && (fillColor != null || (penWidth > 0 && stroke != null)))
        {
            setRuleStyle(value, fillColor, stroke, penWidth);

            drawAligned(value, x, getBottomBaseLine(y), newAlign, fillColor, firstLine, numLines, isjust, font.getBottomLineThickness(fontSize), stroke, false, penWidth);
        }
    }

    /**
     * Tagged counterpart of drawTextLines. It makes the same rendering-mode choice and uses
     * writers that open and close structure elements when structured. Rules are drawn through
     * drawFramedAligned, inside an artifact. It does not call setLines, so it uses the line data
     * from the last layout. page is passed on to tagLine to choose tag types.
     */
    public void drawTaggedText(OperatorWriter value, float x, float y, TextAlign newAlign, Color fillColor, Color stroke, float penWidth, boolean drawTop, int firstLine, int numLines, boolean isjust, boolean drawBottom, StructureElement structure, AttributeTypeList attributes, AttributeClassList classes, boolean page)
    {
        if (!Encoder.legacyLineBreaks)
        {
            if (stroke != null && penWidth > 0)
            {
                if (fillColor != null)
                {
                    value.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE);

                    value.setStrokeColor(stroke);
                    value.setFillColor(fillColor);
                }
                else
                {
                    value.setTextRenderingMode(TextRenderingMode.STROKE);

                    value.setStrokeColor(stroke);
                }

                value.setLineWidth(penWidth);
            }
            else if (fillColor != null)
            {
                value.setTextRenderingMode(TextRenderingMode.FILL);

                value.setFillColor(fillColor);
            }
            else
            {
                value.setTextRenderingMode(TextRenderingMode.INVISIBLE);
            }
        }
        else
        {
            if (stroke != null && penWidth > 0)
            {
                if (fillColor != null)
                {
                    value.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE);

                    value.setStrokeColor(stroke);
                    value.setFillColor(fillColor);
                
                    value.setTextRenderingMode(TextRenderingMode.STROKE);

                    value.setStrokeColor(stroke);
                }
                else
                {
                    value.setTextRenderingMode(TextRenderingMode.STROKE);

                    value.setStrokeColor(stroke);
                }

                value.setLineWidth(penWidth);
            }
    
            if (fillColor != null)
            {
                value.setTextRenderingMode(TextRenderingMode.FILL);

                value.setFillColor(fillColor);
            
                value.setTextRenderingMode(TextRenderingMode.INVISIBLE);
            }
            else
            {
                value.setTextRenderingMode(TextRenderingMode.INVISIBLE);
            }
        }

        value.setTextMode();
        value.setFont(font, fontSize);

        if (!Encoder.legacyLineBreaks)
        {
            switch (newAlign.getValue())
            {
                case 1:
                {
                    drawTaggedLines(value, x, y, firstLine, numLines, isjust, structure, attributes, classes, page);
                    break;
                }
            
                case 2:
                {
                    writeTaggedCentered(value, x, y, firstLine, numLines, isjust, structure, attributes, classes, page);
                    break;
                }
            
                case 3:
                {
                    writeTaggedRight(value, x, y, firstLine, numLines, isjust, structure, attributes, classes, page);
                    break;
                }
            
                case 4:
                {
                    drawTaggedRules(value, x, y, firstLine, numLines, isjust, false, structure, attributes, classes, page);
                    break;
                }
            
                case 5:
                {
                    drawTaggedRules(value, x, y, firstLine, numLines, isjust, true, structure, attributes, classes, page);
                    break;
                }
            }
        }
        else
        {
            // Each alignment also writes the ones after it.
            switch (newAlign.getValue())
            {
                case 1:
                    drawTaggedLines(value, x, y, firstLine, numLines, isjust, structure, attributes, classes, page);
            
                case 2:
                    writeTaggedCentered(value, x, y, firstLine, numLines, isjust, structure, attributes, classes, page);
            
                case 3:
                    writeTaggedRight(value, x, y, firstLine, numLines, isjust, structure, attributes, classes, page);
            
                case 4:
                    drawTaggedRules(value, x, y, firstLine, numLines, isjust, false, structure, attributes, classes, page);
            
                case 5:
                    drawTaggedRules(value, x, y, firstLine, numLines, isjust, true, structure, attributes, classes, page);
            }
        }

        if (drawTop && (fillColor != null || (penWidth > 0 && stroke != null)))
        {
            drawFramedAligned(value, x, getTopBaseLine(y), newAlign, fillColor, firstLine, numLines, isjust, font.getTopLineThickness(fontSize), stroke, true, penWidth);
        }

        if (drawBottom && (fillColor != null || (penWidth > 0 && stroke != null)))
        {
            drawFramedAligned(value, x, getBottomBaseLine(y), newAlign, fillColor, firstLine, numLines, isjust, font.getBottomLineThickness(fontSize), stroke, false, penWidth);
        }
    }

    /**
     * Tagged drawing of all visible lines from index 0, with page false so every element takes
     * structure's tag type. visibleLineCount is read as the last layout left it, since setLines is
     * not called here.
     */
    public void drawTaggedAllLines(OperatorWriter value, float x, float y, TextAlign newAlign, Color fillColor, Color stroke, float penWidth, boolean drawTop, boolean isjust, boolean drawBottom, StructureElement structure, AttributeTypeList attributes, AttributeClassList classes)
    {
        boolean written = false;

        if (!Encoder.legacyLineBreaks)
        {
            if (stroke != null && penWidth > 0)
            {
                if (fillColor != null)
                {
                    value.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE);

                    value.setStrokeColor(stroke);
                    value.setFillColor(fillColor);
                }
                else
                {
                    value.setTextRenderingMode(TextRenderingMode.STROKE);

                    value.setStrokeColor(stroke);
                }
        
                value.setLineWidth(penWidth);
            }
            else if (fillColor != null)
            {
                value.setTextRenderingMode(TextRenderingMode.FILL);

                value.setFillColor(fillColor);
            }
            else
            {
                value.setTextRenderingMode(TextRenderingMode.INVISIBLE);
            }
        }
        else
        {
            if (stroke != null && penWidth > 0)
            {
                if (fillColor != null)
                {
                    value.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE);

                    value.setStrokeColor(stroke);
                    value.setFillColor(fillColor);
                
                    value.setTextRenderingMode(TextRenderingMode.STROKE);

                    value.setStrokeColor(stroke);
                }
                else
                {
                    value.setTextRenderingMode(TextRenderingMode.STROKE);

                    value.setStrokeColor(stroke);
                }

                value.setLineWidth(penWidth);
            }

            if (fillColor != null)
            {
                value.setTextRenderingMode(TextRenderingMode.FILL);

                value.setFillColor(fillColor);
                
                value.setTextRenderingMode(TextRenderingMode.INVISIBLE);
            }
            else
            {
                value.setTextRenderingMode(TextRenderingMode.INVISIBLE);
            }
        }

        value.setTextMode();
        value.setFont(font, fontSize);

        if (!Encoder.legacyLineBreaks)
        {
            switch (newAlign.getValue())
            {
                case 1:
                {
                    drawTaggedLines(value, x, y, 0, visibleLineCount, isjust, structure, attributes, classes, false);
                    break;
                }
            
                case 2:
                {
                    writeTaggedCentered(value, x, y, 0, visibleLineCount, isjust, structure, attributes, classes, false);
                    break;
                }
            
                case 3:
                {
                    writeTaggedRight(value, x, y, 0, visibleLineCount, isjust, structure, attributes, classes, false);
                    break;
                }
            
                case 4:
                {
                    drawTaggedRules(value, x, y, 0, visibleLineCount, isjust, false, structure, attributes, classes, false);
                    break;
                }
            
                case 5:
                {
                    drawTaggedRules(value, x, y, 0, visibleLineCount, isjust, true, structure, attributes, classes, false);
                    break;
                }
            }
        }
        else
        {
            // Each alignment also writes the ones after it.
            switch (newAlign.getValue())
            {
                case 1:
                    drawTaggedLines(value, x, y, 0, visibleLineCount, isjust, structure, attributes, classes, false);
            
                case 2:
                    writeTaggedCentered(value, x, y, 0, visibleLineCount, isjust, structure, attributes, classes, false);
            
                case 3:
                    writeTaggedRight(value, x, y, 0, visibleLineCount, isjust, structure, attributes, classes, false);
            
                case 4:
                    drawTaggedRules(value, x, y, 0, visibleLineCount, isjust, false, structure, attributes, classes, false);
            
                case 5:
                    drawTaggedRules(value, x, y, 0, visibleLineCount, isjust, true, structure, attributes, classes, false);
            }
        }

        if (drawTop && (fillColor != null || (penWidth > 0 && stroke != null)))
        {
            drawFramedAligned(value, x, getTopBaseLine(y), newAlign, fillColor, 0, visibleLineCount, isjust, font.getTopLineThickness(fontSize), stroke, true, penWidth);

            written = true;
        }

        if (drawBottom && (fillColor != null || (penWidth > 0 && stroke != null)))
        {
            drawFramedAligned(value, x, getBottomBaseLine(y), newAlign, fillColor, 0, visibleLineCount, isjust, font.getBottomLineThickness(fontSize), stroke, false, penWidth);

            written = true;
        }

        // written records whether drawFramedAligned ran; that method ends marked content itself.
        // Only when no rule was drawn does this method end the marked content and write_ET.
        if (!written)
        {
            value.endMarkedContent();
            value.write_ET();
        }
    }

    /**
     * Switches the writer to graphics mode. It sets the stroke color to stroke, or to fillColor
     * when stroke is null, and sets the fill color when fillColor is given. It then sets a solid
     * line style and butt caps.
     */
    public void setStrokeState(OperatorWriter value, Color fillColor, Color stroke)
    {
        value.setGraphicsMode();
        
        if (stroke != null)
        {
            value.setStrokeColor(stroke);
        
            if (Encoder.legacyLineBreaks)
            {
                value.setStrokeColor(fillColor);
            }
        }
        else
        {
            value.setStrokeColor(fillColor);
        }
        
        if (fillColor != null)
        {
            value.setFillColor(fillColor);
        }
        value.setLineStyle(LineStyle.getSolid());
        value.setLineCap(LineCap.BUTT);
    }

    /**
     * Prepares rule drawing: graphics mode, then colors, then a solid style and butt caps on every
     * path. With penWidth above zero, both colors set stroke and fill, and fill alone becomes the
     * stroke color, so stroked segments take the fill color. Stroke alone sets only stroke, and
     * neither color sets none. With penWidth zero or less, only fillColor is used, as the stroke
     * color.
     */
    public void setRuleStyle(OperatorWriter value, Color fillColor, Color stroke, float penWidth)
    {
        value.setGraphicsMode();
        
        if (penWidth > 0)
        {
            if ((stroke != null && fillColor != null))
            {
                value.setStrokeColor(stroke);
                value.setFillColor(fillColor);
             
                if (!Encoder.legacyLineBreaks)
                {
                    value.setLineStyle(LineStyle.getSolid());
                    value.setLineCap(LineCap.BUTT);
                    return;
                }
            }

            if (fillColor != null && stroke == null)
            {
                value.setStrokeColor(fillColor);
                
                if (!Encoder.legacyLineBreaks)
                {
                    value.setLineStyle(LineStyle.getSolid());
                    value.setLineCap(LineCap.BUTT);
                    return;
                }
            }

            if (fillColor != null || stroke == null)
            {
                value.setLineStyle(LineStyle.getSolid());
                value.setLineCap(LineCap.BUTT);
                return;
            }

            value.setStrokeColor(stroke);

            if (!Encoder.legacyLineBreaks)
            {
                value.setLineStyle(LineStyle.getSolid());
                value.setLineCap(LineCap.BUTT);
                return;
            }
        }

        if (fillColor != null)
        {
            value.setStrokeColor(fillColor);
        }

        value.setLineStyle(LineStyle.getSolid());
        value.setLineCap(LineCap.BUTT);
    }

    /**
     * Lets package code force or cancel a rebuild on the next setLines call.
     */
    void setDirty(boolean value)
    {
        linesDirty = value;
    }

    /**
     * Appends a line and grows the array as needed. The first line is never inspected, so
     * structured turns on only when a later line starts a paragraph. Once on it stays on: setLines
     * resets lineCount but not structured.
     */
    protected void add(TextLine line)
    {
        if (!structured && lineCount > 0)
        {
            structured = line.getNewParagraph();
        }
    
        growLineArray();

        lines[lineCount++] = line;
    }


    /**
     * Same as getTopBaseLine but with the font's bottom-line offset; the draw methods put the
     * second rule here.
     */
    public float getBottomBaseLine(float y)
    {
        return y + font.getBaseLine(fontSize, font.getDefaultLeading(fontSize)) - font.getBottomLineOffset(fontSize);
    }

    /**
     * Draws rules inside an artifact for tagged output. The open marked content is ended first
     * when the list is not structured. The writer then switches to graphics mode and an artifact
     * is begun. Colors follow setRuleStyle's rules, keyed on size instead of penWidth, with no
     * line style set. Paths are emitted and painted as in drawAligned, then endMarkedContent
     * closes the artifact.
     */
    public void drawFramedAligned(OperatorWriter value, float x, float y, TextAlign newAlign, Color fillColor, int firstLine, int numLines, boolean bidi, float penWidth, Color stroke, boolean drawTop, float size)
    {
        if (!Encoder.legacyLineBreaks)
        {
            if (!(structured))
            {
                value.endMarkedContent();
            }

            value.setGraphicsMode();

            Artifact.writeBeginArtifact((PageWriter)value);

            if (size > 0)
            {
                if (stroke != null && fillColor != null)
                {
                    value.setStrokeColor(stroke);
                    value.setFillColor(fillColor);
                }
                else if (fillColor != null && stroke == null)
                {
                    value.setStrokeColor(fillColor);
                }
                else if (fillColor == null && stroke != null)
                {
                    value.setStrokeColor(stroke);
                }
            }
            else if (fillColor != null)
            {
                value.setStrokeColor(fillColor);
            }

            value.setLineCap(LineCap.BUTT);

            switch (newAlign.getValue())
            {
                case 1:
                {
                    this.drawLines(value, x, y, firstLine, numLines, bidi, penWidth, fillColor, stroke, drawTop, size);
                    break;
                }
            
                case 2:
                {
                    this.drawCenteredRules(value, x, y, firstLine, numLines, bidi, penWidth, fillColor, stroke, drawTop, size);
                    break;
                }
            
                case 3:
                {
                    this.drawEndRules(value, x, y, firstLine, numLines, bidi, penWidth, fillColor, stroke, drawTop, size);
                    break;
                }
            
                case 4:
                {
                    this.drawRuleLines(value, x, y, firstLine, numLines, bidi, false, penWidth, fillColor, stroke, drawTop, size);
                    break;
                }
            
                case 5:
                {
                    this.drawRuleLines(value, x, y, firstLine, numLines, bidi, true, penWidth, fillColor, stroke, drawTop, size);
                    break;
                }
            }    
    
            if (stroke != null && size > 0)
            {
                if (fillColor != null)
                {
                    value.write_B();
                }
                else
                {
                    value.write_S();
                }
            }
            else if (fillColor != null)
            {
                value.write_S();
            }

            value.endMarkedContent();
        }
        else
        {
            if (!(structured))
            {
                value.endMarkedContent();
            }

            value.setGraphicsMode();

            Artifact.writeBeginArtifact((PageWriter)value);

            if (size > 0)
            {
                if (stroke != null && fillColor != null)
                {
                    value.setStrokeColor(stroke);
                    value.setFillColor(fillColor);
                }
                else if (fillColor != null && stroke == null)
                {
                    value.setStrokeColor(fillColor);
                }
                else if (fillColor == null && stroke != null)
                {
                    value.setStrokeColor(stroke);
                }
            }
            else if (fillColor != null)
            {
                value.setStrokeColor(fillColor);
            }

            value.setLineCap(LineCap.BUTT);

            // Each alignment also draws the ones after it.
            switch (newAlign.getValue())
            {
                case 1:
                    this.drawLines(value, x, y, firstLine, numLines, bidi, penWidth, fillColor, stroke, drawTop, size);
            
                case 2:
                    this.drawCenteredRules(value, x, y, firstLine, numLines, bidi, penWidth, fillColor, stroke, drawTop, size);
            
                case 3:
                    this.drawEndRules(value, x, y, firstLine, numLines, bidi, penWidth, fillColor, stroke, drawTop, size);
            
                case 4:
                    this.drawRuleLines(value, x, y, firstLine, numLines, bidi, false, penWidth, fillColor, stroke, drawTop, size);
            
                case 5:
                    this.drawRuleLines(value, x, y, firstLine, numLines, bidi, true, penWidth, fillColor, stroke, drawTop, size);
            }    
    
            if (stroke != null && size > 0)
            {
                if (fillColor != null)
                {
                    value.write_B();
                }
            
                value.write_S();
            }
            else if (fillColor != null)
            {
                value.write_S();
            }

            value.endMarkedContent();
        }
    }

    /**
     * Overrides the flag that add derives. The tagged writers and drawFramedAligned read it when
     * drawing.
     */
    public void setStructured(boolean value)
    {
        structured = value;
    }

    boolean isDirty()
    {
        return linesDirty;
    }

    /**
     * Returns the backing array itself, including slots past lineCount.
     */
    public TextLine[] getLines()
    {
        return lines;
    }

    /**
     * Called from setLines with LineMode.ONE_MODE or TWO_MODE, from trimLines with ZERO_MODE and
     * from setHeight with ONE_MODE. Each caller stores the result in linesCalculated.
     */
    protected abstract boolean calculateLines(LineMode fullCalculations);

    /**
     * Lays out and draws every visible line. setLines must run before visibleLineCount is read as
     * an argument, because drawTextLines lays out only after its arguments are fixed.
     */
    public void draw(OperatorWriter value, float x, float y, TextAlign newAlign, Color fillColor, Color stroke, float penWidth, boolean drawTop, boolean isjust, boolean drawBottom)
    {
        setLines(false);
        drawTextLines(value, x, y, newAlign, fillColor, stroke, penWidth, drawTop, 0, visibleLineCount, isjust, drawBottom);
    }

    /**
     * Draws a range with fill only (no stroke, pen 0) and no bottom rule. A top rule appears only
     * when drawTop is set and fillColor is given.
     */
    public void draw(OperatorWriter value, float x, float y, TextAlign newAlign, Color fillColor, boolean drawTop, int firstLine, int numLines, boolean isjust)
    {
        drawTextLines(value, x, y, newAlign, fillColor, null, 0, drawTop, firstLine, numLines, isjust, false);
    }

    /**
     * Same as the previous overload but lets the caller ask for the bottom rule too; both rules
     * need a fillColor.
     */
    public void draw(OperatorWriter value, float x, float y, TextAlign newAlign, Color fillColor, boolean drawTop, int firstLine, int numLines, boolean isjust, boolean drawBottom)
    {
        drawTextLines(value, x, y, newAlign, fillColor, null, 0, drawTop, firstLine, numLines, isjust, drawBottom);
    }

    /**
     * Lays out, then draws every visible line with fill only and no bottom rule.
     */
    public void draw(OperatorWriter value, float x, float y, TextAlign newAlign, Color fillColor, boolean drawTop, boolean isjust)
    {
        setLines(false);
        drawTextLines(value, x, y, newAlign, fillColor, null, 0, drawTop, 0, visibleLineCount, isjust, false);
    }

    public int getLinesBeforeSplit()
    {
        int count;

        if (!(cleanParagraphBreaks && visibleLineCount > 1 && !(lines[0].getHardReturn())))
        {
            count = 1;
        }
        else if (visibleLineCount == 2 || (lines[1].getHardReturn()) || visibleLineCount < 3 || !lines[2].getHardReturn())
        {
            count = 2;
        }
        else
        {
            count = 3;
        }

        return count;
    }

    public int getLastVisibleIndex()
    {
        int result;

        if (visibleLineCount <= 1)
        {
            result = 0;
        }
        else
        {
            int limit = visibleLineCount - 1;

            if (cleanParagraphBreaks && !(lines[limit].getHardReturn()) && !(lines[--limit].getHardReturn()) && limit > 0 && !(lines[--limit].getHardReturn()))
            {
                limit++;
            }

            result = limit;
        }

        return result;
    }

    /**
     * Height of the block that cannot be split, without paragraph spacing. Example: 2 lines at
     * leading 12 give 24.
     */
    public float getVisibleHeight()
    {
        return getLinesBeforeSplit() * leading;
    }

    public boolean getAutoLeading()
    {
        return autoLeading;
    }

    protected float getBaseLine()
    {
        return baseLine;
    }

    public boolean getCleanParagraphBreaks()
    {
        return cleanParagraphBreaks;
    }

    protected int getEnd()
    {
        return end;
    }

    public Font getFont()
    {
        return font;
    }

    public float getFontSize()
    {
        return fontSize;
    }

    public float getHeight()
    {
        return height;
    }

    public float getLeading()
    {
        return leading;
    }

    protected int getLineCount()
    {
        return lineCount;
    }

    /**
     * Counts lines from firstLine that fit in height; setLines and setHeight use it to set
     * visibleLineCount. A height of one leading or less yields 1, so at least one line counts even
     * if it overflows. Otherwise it calls setLines, which does nothing while setLines itself is
     * running, since linesDirty and kerningEnabled are already cleared. It then estimates and
     * adjusts as fitLineCount does.
     */
    public int getLineCount(int firstLine, float height)
    {
        int lines = 0;
        float offset;

        if (Encoder.legacyLineBreaks)
        {
            if (!(height <= leading))
            {
                setLines(false);

                offset = getTextLine(firstLine).getYOffset();

                lines = (int)(height / leading + 0.01f) + firstLine - 1;

                int lastLine = getLineCount() - 1;

                if (lines >= getLineCount())
                {
                    lines = lastLine;
                }

                if (getParagraphSpacing() == 0)
                {
                    lines = lines - firstLine + 1;
                }
                else if (getParagraphSpacing() > 0)
                {
                    float availableHeight = height - leading;

                    lines--;

                    while (getTextLine(lines).getYOffset() - offset > availableHeight)
                    {
                        lines--;
                    }

                    lines = lines - firstLine + 1;
                }
                else
                {
                    float availableHeight = height - leading;

                    lines++;

                    while (lines < lastLine && getTextLine(lines + 1).getYOffset() - offset <= availableHeight)
                    {
                        lines++;
                    }

                    lines = lines - firstLine + 1;
                }
            }
            else
            {
                lines = 1;
            }
        }
        else
        {
            if (height <= leading)
            {
                lines = 1;
            }
            else
            {
                setLines(false);

                offset = getTextLine(firstLine).getYOffset();

                // The 0.01 allowance absorbs float error. Height 35.999 with leading 12 gives
                // 2.9999 + 0.01, which still truncates to 3 lines; plain truncation would give 2.
                lines = (int)(height / leading + 0.01f) + firstLine - 1;

                int lastLine = getLineCount() - 1;

                if (lines >= getLineCount())
                {
                    lines = lastLine;
                }

                if (getParagraphSpacing() == 0)
                {
                    lines = lines - firstLine + 1;
                }
                else if (getParagraphSpacing() > 0)
                {
                    float availableHeight = height - leading;

                    while (getTextLine(lines).getYOffset() - offset > availableHeight)
                    {
                        lines--;
                    }

                    lines = lines - firstLine + 1;
                }
                else
                {
                    float availableHeight = height - leading;

                    while (lines < lastLine && getTextLine(lines + 1).getYOffset() - offset <= availableHeight)
                    {
                        lines++;
                    }

                    lines = lines - firstLine + 1;
                }
            }
        }

        return lines;
    }

    /**
     * Widest visible line at the current font size, plus 0.001. With no visible lines the result
     * is 0.001.
     */
    public float getMaximumWidth()
    {
        int i = 0;
        setLines(false);

        float maxWidth = 0;

        if (Encoder.legacyLineBreaks || i < visibleLineCount)
        {
            float width;

            do
            {
                width = lines[i].getWidth(fontSize);

                if (width > maxWidth)
                {
                    maxWidth = width;
                }

                i++;
            }
            while (i < visibleLineCount);
        }

        return maxWidth + 0.001f;
    }

    public abstract TextLineList getOverflow(float width, float height);

    public abstract String getOverflowText();

    public float getParagraphIndent()
    {
        return paragraphIndent;
    }

    public float getParagraphSpacing()
    {
        return paragraphSpacing;
    }

    /**
     * Height from line lineOffset to the last calculated line: last yOffset minus lineOffset's
     * yOffset, plus one leading and 0.001. It lays out in paging mode first, so calculateLines
     * runs with TWO_MODE when needed. Example: yOffsets 0, 12 and 24 with leading 12 and
     * lineOffset 0 give 36.001.
     */
    public float getRequiredHeight(int lineOffset)
    {
        setLines(true);
        return lines[lineCount - 1].getYOffset() - lines[lineOffset].getYOffset() + leading + 0.001f;
    }

    protected int getStart()
    {
        return start;
    }

    /**
     * Builds a new String from the inclusive range start through end.
     */
    public String getText()
    {
        return new String(text, start, end - start + 1);
    }

    protected char[] getTextArray()
    {
        return text;
    }

    /**
     * Height of the visible lines, from the first line's yOffset to the last visible line's, plus
     * one leading and 0.001. visibleLineCount must be at least 1.
     */
    public float getTextHeight()
    {
        setLines(false);
        return lines[visibleLineCount - 1].getYOffset() - lines[0].getYOffset() + leading + 0.001f;
    }

    /**
     * Same measure for the first numberOfLines lines, which must be at least 1. Example: yOffsets
     * 0, 12 and 30 with leading 12 give 42.001 for 3 lines.
     */
    public float getTextHeight(int numberOfLines)
    {
        setLines(false);
        return lines[numberOfLines - 1].getYOffset() - lines[0].getYOffset() + leading + 0.001f;
    }

    protected TextLine getTextLine(int value)
    {
        return lines[value];
    }

    public int getVisibleLineCount()
    {
        setLines(false);
        return visibleLineCount;
    }

    public float getWidth()
    {
        return width;
    }

    public boolean getkerningEnabled()
    {
        return kerningEnabled;
    }

    /**
     * Offset of the first line that does not fit, or 0 when every line is visible. When more than
     * one line is visible and that first hidden line ends with a hard return, paragraphSpacing is
     * subtracted from its yOffset.
     */
    public float getOverflowOffset()
    {
        float overflowOffset = 0.0f;

        setLines(false);

        if (lineCount > visibleLineCount)
        {
            if (visibleLineCount > 1 && lines[visibleLineCount].getHardReturn())
            {
                overflowOffset = lines[visibleLineCount].getYOffset() - paragraphSpacing;
            }
            else
            {
                overflowOffset = lines[visibleLineCount].getYOffset();
            }
        }

        return overflowOffset;
    }

    public abstract boolean hasOverflow();

    /**
     * Rebuilds only if something marked the list dirty or kerning is on.
     */
    public void refresh()
    {
        setLines(false);
    }

    protected abstract void initializeLines(boolean pagingLines);

    public boolean isStructured()
    {
        return structured;
    }

    /**
     * Turning auto leading on marks the layout dirty and reloads the font's default leading.
     * Turning it off keeps the current leading and marks nothing dirty.
     */
    public void setAutoLeading(boolean value)
    {
        autoLeading = value;

        if (autoLeading)
        {
            linesDirty = true;
            leading = font.getDefaultLeading(fontSize);
        }
    }

    /**
     * Takes effect at the next trimLines, run from setLines or setHeight; it does not mark the
     * layout dirty.
     */
    public void setCleanParagraphBreaks(boolean value)
    {
        cleanParagraphBreaks = value;
    }

    protected void setEnd(int value)
    {
        end = value;
    }

    /**
     * Marks the layout dirty and, under auto leading, recomputes leading for the new font at the
     * current size.
     */
    public void setFont(Font value)
    {
        linesDirty = true;
        font = value;

        if (autoLeading)
        {
            leading = font.getDefaultLeading(fontSize);
        }
    }

    public void setFontSize(float value)
    {
        linesDirty = true;
        fontSize = value;

        if (autoLeading)
        {
            leading = font.getDefaultLeading(fontSize);
        }
    }

    /**
     * Changes height and recounts visible lines without always laying out again. With no lines
     * yet, only the field changes. A dirty layout is rebuilt by setLines against the new height. A
     * taller height recalculates first while linesCalculated is false. A smaller or equal height
     * only recounts. Each recount is followed by trimLines.
     */
    public void setHeight(float value)
    {
        float oldHeight = height;
        height = value;

        if (lineCount != 0)
        {
            // setLines already counts against the new height, so nothing more is needed after the
            // rebuild.
            if (linesDirty)
            {
                setLines(false);

                if (!Encoder.legacyLineBreaks)
                {
                    return;
                }
            }
    
            // While linesCalculated is false, calculateLines runs again in ONE_MODE before the
            // recount, since a taller box can show more lines.
            if (height > oldHeight)
            {
                if (!linesCalculated)
                {
                    linesCalculated = calculateLines(LineMode.ONE_MODE);
                }
    
                visibleLineCount = getLineCount(0, height);
    
                trimLines();

                if (!Encoder.legacyLineBreaks)
                {
                    return;
                }
            }
    
            visibleLineCount = getLineCount(0, height);
    
            trimLines();
        }
    }

    /**
     * Fixes leading and turns auto leading off, so later font or size changes keep this value.
     */
    public void setLeading(float value)
    {
        linesDirty = true;
        autoLeading = false;
        leading = value;
    }

    /**
     * Central layout step. When dirty or kerning is on, it has the subclass initialize and
     * calculate lines, recomputes baseLine from the font and the current leading, counts visible
     * lines and trims them; the kerning flag is saved and restored around this. When the layout is
     * clean but paging is requested and the last calculation returned false, calculation runs
     * again in TWO_MODE.
     */
    protected void setLines(boolean pagingLines)
    {
        boolean kerning = kerningEnabled;

        if (linesDirty || kerningEnabled)
        {
            initializeLines(wrapping);

            // The count is reset after initializeLines and before calculateLines, so only lines
            // added by calculateLines count.
            lineCount = 0;

            baseLine = font.getBaseLine(fontSize, leading);
            linesCalculated = calculateLines(pagingLines ? LineMode.TWO_MODE : LineMode.ONE_MODE);

            // linesDirty and kerningEnabled are cleared before getLineCount runs because
            // getLineCount calls setLines again. With both false, that inner call does no layout,
            // so the rebuild does not recurse.
            linesDirty = false;

            kerningEnabled = false;

            // An unbounded height shows every calculated line without counting by yOffset.
            if (height == Float.MAX_VALUE)
            {
                visibleLineCount = lineCount;

                if (Encoder.legacyLineBreaks)
                {
                    visibleLineCount = getLineCount(0, height);
                }
            }
            else
            {
                visibleLineCount = getLineCount(0, height);
            }

            trimLines();

            if (!Encoder.legacyLineBreaks)
            {
                // Restores the caller's kerning flag, so while kerning is on the next setLines
                // call rebuilds again.
                kerningEnabled = kerning;
                return;
            }
        }

        if (pagingLines && !linesCalculated)
        {
            linesCalculated = calculateLines(pagingLines ? LineMode.TWO_MODE : LineMode.ONE_MODE);

            linesDirty = false;
        }

        kerningEnabled = kerning;
    }

    public void setParagraphIndent(float value)
    {
        linesDirty = true;
        paragraphIndent = value;
    }

    /**
     * Only stores the value and does not set linesDirty. Line yOffsets from the current layout are
     * kept, while the draw methods read the new spacing at once.
     */
    public void setParagraphSpacing(float value)
    {
        paragraphSpacing = value;
    }

    protected void setStart(int value)
    {
        start = value;
    }

    /**
     * Replaces the text with the string's characters and resets the range to cover all of it. A
     * null value throws NullPointerException at toCharArray.
     */
    public void setText(String value)
    {
        linesDirty = true;
        text = value.toCharArray();
        start = 0;
        end = text.length - 1;
    }

    /**
     * Keeps a reference to the given array, not a copy, so later changes to it show up in later
     * layouts and draws. The range is reset to cover the whole array.
     */
    public void setText(char[] value)
    {
        linesDirty = true;
        text = value;
        start = 0;
        end = text.length - 1;
    }

    /**
     * Swaps the array but leaves start and end unchanged, so the new array must cover that range.
     */
    protected void setTextArray(char[] value)
    {
        linesDirty = true;
        text = value;
    }

    /**
     * Marks the layout dirty. The aligned and justified writers also read width directly when
     * placing lines.
     */
    public void setWidth(float value)
    {
        linesDirty = true;
        width = value;
    }

    /**
     * Returns the value it was given. While enabled, every setLines call rebuilds the layout.
     */
    public boolean setkerningEnabled(boolean value)
    {
        kerningEnabled = value;
        return value;
    }

    /**
     * Number of laid-out lines after a layout pass. It can exceed getVisibleLineCount when the
     * text overflows height.
     */
    public int size()
    {
        setLines(false);
        return lineCount;
    }
}
