package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineLeadingType;
import com.dravomex.dynamicpdf.TextAlign;

import java.util.Iterator;

/**
 * One line of a {@link FormattedTextArea}: the words on it, its style, its position and the
 * spacing that justifies it.
 */
public class FormattedTextArea$Line {

    private final FormattedTextArea owner;
    private final FormattedTextArea source;
    private FormattedTextAreaStyle style;
    private LineList words;
    private boolean newParagraph;
    private boolean endParagraph;
    private boolean hardReturn;
    private float width;
    private int length;
    // Distances from the baseline up to the top and down to the bottom of the line.
    private float ascender;
    private float descender;
    // Position of the baseline from the top of the text.
    private float yOffset;
    private float wordSpacing;
    private float characterSpacing;

    /**
     * The word list starts empty, and width and length grow as words are added.
     */
    FormattedTextArea$Line(FormattedTextArea owner, FormattedTextArea source, FormattedTextAreaStyle style,
            boolean newParagraph) {
        this.owner = owner;
        this.source = source;
        this.style = style;
        this.newParagraph = newParagraph;
        this.words = new LineList(owner, null);
    }

    /**
     * Only valid after finalizeLine has set ascender and descender.
     */
    static float getLineHeight(FormattedTextArea$Line line) {
        return line.ascender + line.descender;
    }

    void addWord(TextLine word) {
        words.addLine(word);
        // Includes the spacing after each word, so this is the advance width. calculatePlacement
        // later replaces it with the visible width.
        width += word.getWidth() + word.getSpacing();
        length += word.getCharCount();
    }

    /**
     * Places the line below the given position and returns the position of its bottom.
     */
    float finalizeLine(float top) {
        float ascent = 0.0F;
        float descent = 0.0F;
        float leading = 0.0F;
        // A line with no words takes its height from the style's font, so blank lines still take
        // up space.
        if (words.getCount() > 0) {
            Iterator iterator = words.fragmentIterator();
            while (iterator.hasNext()) {
                TextLine word = (TextLine) iterator.next();
                ascent = Math.max(ascent, word.getAscent());
                descent = Math.max(descent, word.getDescender());
                leading = Math.max(leading, word.getLeading());
            }
        } else {
            Font font = style.getFont();
            float size = style.font.size;
            ascent = font.getAscender(size);
            // Negated so descent is a distance below the baseline, like the words' values.
            descent = -font.getDescender(size);
            leading = font.getDefaultLeading(size);
        }
        // Auto height is the larger of the leading and ascent plus descent. For example, ascent 9,
        // descent 3 and leading 14.4 give 14.4. EXACTLY replaces it and ATLEAST only raises it.
        float height = Math.max(leading, ascent + descent);
        LineLeadingType type = style.line.leadingType;
        if (type == LineLeadingType.EXACTLY) {
            height = style.line.leading;
        } else if (type == LineLeadingType.ATLEAST) {
            height = Math.max(height, style.line.leading);
        }
        ascender = ascent;
        // The descender takes all the extra height, so extra leading goes below the text. For
        // example, height 14.4 and ascent 9 give a descender of 5.4, and the line ends at top +
        // 14.4.
        descender = height - ascent;
        yOffset = top + ascender;
        return yOffset + descender;
    }

    /**
     * Drops the trailing spaces of the line and works out the spacing of a justified line.
     */
    void calculatePlacement() {
        // Trailing spaces are removed before measuring, so they neither widen the line nor count
        // as gaps to stretch.
        words.collapseTrailingLines();
        float visibleWidth = 0.0F;
        int spaces = 0;
        Iterator iterator = words.fragmentIterator();
        while (iterator.hasNext()) {
            Iterator fragments = ((TextLine) iterator.next()).getFragments().fragmentIterator();
            while (fragments.hasNext()) {
                TextFragment fragment = (TextFragment) fragments.next();
                visibleWidth += fragment.getVisibleWidth();
                spaces += fragment.getVisibleSpaces();
            }
        }
        width = visibleWidth;
        wordSpacing = 0.0F;
        characterSpacing = 0.0F;
        // A line ending in a hard return keeps normal spacing, and a line without visible spaces
        // has nowhere to spread extra width.
        if (style.paragraph.align == TextAlign.JUSTIFY && !hardReturn && spaces > 0) {
            // For example, a maximum of 200, a text width of 180 and 4 spaces give 5 extra per
            // space.
            wordSpacing = (getMaximumWidth() - width) / spaces;
        }
    }

    /**
     * The width that the text of the line may take.
     */
    float getMaximumWidth() {
        // The first line of a paragraph also loses the first-line indent. For example, width 300,
        // indents 10 and 20 and indent 15 leave 255 on a first line and 270 otherwise.
        float maximum = source.getWidth() - style.paragraph.leftIndent - style.paragraph.rightIndent;
        if (newParagraph) {
            maximum -= style.paragraph.indent;
        }
        return maximum;
    }

    float getWidth() {
        return width;
    }

    int getLength() {
        return length;
    }

    LineList getWords() {
        return words;
    }

    float getAscender() {
        return ascender;
    }

    float getDescender() {
        return descender;
    }

    float getYOffset() {
        return yOffset;
    }

    float getWordSpacing() {
        return wordSpacing;
    }

    float getCharacterSpacing() {
        return characterSpacing;
    }

    FormattedTextAreaStyle getStyle() {
        return style;
    }

    /**
     * Sets the style of the line, when a tag that starts a paragraph or changes the line
     * style comes before its first word.
     */
    void setStyle(FormattedTextAreaStyle style, boolean firstLine) {
        this.style = style;
    }

    boolean getNewParagraph() {
        return newParagraph;
    }

    void setNewParagraph(boolean newParagraph) {
        this.newParagraph = newParagraph;
    }

    boolean getEndParagraph() {
        return endParagraph;
    }

    void setEndParagraph(boolean endParagraph) {
        this.endParagraph = endParagraph;
    }

    boolean getHardReturn() {
        return hardReturn;
    }

    void setHardReturn(boolean hardReturn) {
        this.hardReturn = hardReturn;
    }
}
