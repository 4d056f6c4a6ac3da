/*
 * Lays out marked-up text as a list of measured lines, handling inline tags and character
 * entities. The constructor runs parse() straight away, so every line exists once construction
 * returns. parseData sends each run of characters to setWord or setSpace, and setWord passes '&'
 * to setEntity and '<' to setTag. Characters collect into a segment, segments into the word buffer
 * (a TextLine), and words into FormattedTextArea$Line objects, which wrap against each line's
 * maximum width. Tags replace the shared style, and the stacks hold earlier paragraph, font, line
 * and rise values so closing tags can restore them. After parsing, yOffset and the lines answer
 * the height, line-count and vertical-alignment queries.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.LineLeadingType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

/**
 * Splits the text of a formatted text area into lines, applying its inline tags and entities.
 */
public class FormattedTextArea$LineList {

    /**
     * Returns the characters of s, XORing the only character with 60 when s has length one;
     * decodeLiteral overwrites the result.
     */
    private static char[] prepareLiteral(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 60;
        }
        return cs;
    }

    /**
     * XORs each character in place with a key picked by its index modulo 5, then returns the
     * interned string built from the changed array.
     */
    private static String decodeLiteral(char[] cs) {
        int length = cs.length;
        for (int i = 0; length > i; i++) {
            char c = cs[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 60;
            }
            cs[i] = (char) (key ^ c);
        }
        return new String(cs).intern();
    }

    /**
     * Attribute-value table: parseLeadingType reads entries 0 to 2, readFontFace entries 3 to 7,
     * and parseAlignment entries 8 to 11.
     */
    private static String[] attributeKeywords = new String[]{
        decodeLiteral(prepareLiteral("")),
        decodeLiteral(prepareLiteral("")),
        decodeLiteral(prepareLiteral("")),
        decodeLiteral(prepareLiteral("")),
        decodeLiteral(prepareLiteral("")),
        decodeLiteral(prepareLiteral("")),
        decodeLiteral(prepareLiteral("")),
        decodeLiteral(prepareLiteral("")),
        decodeLiteral(prepareLiteral("")),
        decodeLiteral(prepareLiteral("")),
        decodeLiteral(prepareLiteral("")),
        decodeLiteral(prepareLiteral(""))
    };
    /**
     * Area passed to the constructor; it is handed to every TextLine, TextFragment and line this
     * list creates.
     */
    private final FormattedTextArea owner;
    /**
     * Set when an entity resolves to a space (the branch that writes 32); it makes
     * commitSegmentToWord keep a segment it would otherwise drop as leading whitespace, and
     * commitWordToLine clears it.
     */
    private boolean afterEntitySpace;
    /**
     * True until the first word is committed; while it is true, a word of one character or fewer
     * is placed without the width check in commitWordToLine.
     */
    private boolean atLineStart;
    /**
     * Tells getCharWidth to fetch the font again from style; bold, italic, underline, font face
     * and closing font tags set it.
     */
    private boolean fontChanged;
    /**
     * Passed to the next line that addLine builds, then cleared; it starts true so the first line
     * begins a paragraph.
     */
    private boolean pendingNewParagraph;
    /**
     * Font cached from style.getFont(); it is valid only while fontChanged is false.
     */
    private Font font;
    /**
     * Line receiving words now; it is always the last element of lines.
     */
    private FormattedTextArea$Line currentLine;
    /**
     * Set to currentLine right after a line-break tag, so handleParagraphTag can tell that the
     * current line was opened by that break.
     */
    private FormattedTextArea$Line lastLine;
    /**
     * Supplies the starting style and the lookup for font faces that are not built in.
     */
    private FormattedTextArea source;
    /**
     * Style in effect at pos; the tag handlers replace it with a new FormattedTextAreaStyle before
     * changing it, and new fragments and word buffers take whatever is current.
     */
    private FormattedTextAreaStyle style;
    float pendingHeight;
    /**
     * Width of the pending run of characters at segmentStart that has not yet gone into
     * wordBuffer.
     */
    private float segmentWidth;
    /**
     * Width of the whitespace after the pending segment; it travels with that segment into the
     * same TextFragment.
     */
    private float spaceWidth;
    /**
     * Total width added to wordBuffer so far; a nonzero wordLength marks a word that has not yet
     * been placed.
     */
    private float wordWidth;
    /**
     * Running vertical position: each finalizeLine call returns the new value, paragraph spacing
     * is added around it, and after parse it serves as the text's total height.
     */
    private float yOffset;
    /**
     * Read cursor into chars; most helpers advance it as a side effect.
     */
    private int pos;
    private ArrayList lines;
    /**
     * Fragments of the word being built; commitWordToLine moves it onto currentLine and starts a
     * new buffer.
     */
    private TextLine wordBuffer;
    /**
     * Text being parsed, changed in place: setEntity writes resolved characters over the ';' and
     * setSpace turns collapsed whitespace into ' '.
     */
    private char[] chars;
    /**
     * Each of these stacks keeps at the bottom the value in effect before the first matching tag;
     * closing tags pop only while more than one entry remains, so that base value is never
     * removed.
     */
    private Stack fontStack;
    private Stack lineStyleStack;
    private Stack paragraphStack;
    /**
     * Created on first use; it holds each superscript's rise as a Float so a closing tag undoes
     * that exact amount.
     */
    private Stack superscriptStack;
    private Stack subscriptStack;
    /**
     * Index and length of the pending segment in chars.
     */
    private int segmentLength;
    private int segmentStart;
    private int spaceLength;
    private int wordLength;
    
    /**
     * The fields are first reset to defaults and then overwritten from the arguments, so pos is
     * where parsing starts in chars.
     */
    public FormattedTextArea$LineList(FormattedTextArea area, FormattedTextArea source, char[] chars, int pos) {
        owner = area;
        atLineStart = true;
        fontStack = new Stack();
        paragraphStack = new Stack();
        lineStyleStack = new Stack();
        superscriptStack = null;
        subscriptStack = null;
        this.pos = 0;
        this.source = null;
        style = null;
        this.chars = null;
        lines = new ArrayList();
        font = null;
        currentLine = null;
        wordBuffer = null;
        pendingNewParagraph = true;
        fontChanged = true;
        afterEntitySpace = false;
        segmentStart = 0;
        segmentLength = 0;
        segmentWidth = 0.0F;
        wordLength = 0;
        wordWidth = 0.0F;
        spaceLength = 0;
        spaceWidth = 0.0F;
        yOffset = 0.0F;
        pendingHeight = 0.0F;
        lastLine = null;
        this.source = source;
        this.chars = chars;
        this.pos = pos;
        style = new FormattedTextAreaStyle(source.getStyle());
        wordBuffer = new TextLine(area, style);
        // currentLine is still null, so addLine only creates the first line without finalizing
        // anything.
        addLine(false, true);
        parse();
    }

    /**
     * Measures the character at pos in the current style, refreshing the cached font only after a
     * style change.
     */
    private float getCharWidth() {
        if (fontChanged) {
            font = style.getFont();
            fontChanged = false;
        }
        // Glyph widths are in thousandths of the font size: a glyph width of 500 at size 12 gives
        // 500 * 12 / 1000 = 6.0. The size comes from style.font.size, so size changes apply here
        // without fontChanged being set.
        return font.getGlyphWidth(chars[pos]) * style.font.size / 1000.0F;
    }

    // Folds the low five bits of each character into a hash used to match tag, attribute and entity names.
    private int hashChars(int offset, int length) {
        int hash = 0;
        int word = 0;
        int i = 0;
        if (TaggablePageElement.renderFlag != 0 || i < length) {
            do {
                // Each character adds five bits; for example "ab" gives word = (1 << 5) | 2 = 34,
                // and because only two characters were read the block at the end folds in 34 as
                // the hash.
                word = word << 5 | chars[offset + i] % 32;
                if (i % 6 == 5) {
                    hash ^= word;
                    word = 0;
                }
            } while (++i < length);
        }
        // Folds in a last group of fewer than six characters; a name of exactly six characters was
        // already folded inside the loop.
        if (i % 6 != 0) {
            hash ^= word;
        }
        return hash;
    }

    /**
     * Flushes the pending segment and word first so they land on the line being closed, then opens
     * a line that ends with a hard return.
     */
    private void startNewLine(boolean newParagraph) {
        commitSegmentToWord();
        commitWordToLine();
        addLine(true, newParagraph);
        // The character at pos, a newline or the end of a tag, belongs to neither line, so the
        // next segment begins after it.
        segmentStart = pos + 1;
    }

    /**
     * True for '>', ' ' and '='.
     */
    private boolean isDelimiter(byte ch) {
        return ch == 62 || ch == 32 || ch == 61;
    }

    /**
     * Handles both opening and closing tags: closing is true when setTag found a '/' first. The
     * element name is hashed from pos and unknown names are ignored. When renderFlag is zero, each
     * recognised case runs its handler and returns.
     */
    private void handleCloseTag(boolean closing) {
        int start = TaggablePageElement.renderFlag;
        // There must be at least one character after pos, or the tag is ignored.
        if (pos + 1 < chars.length) {
            switch (readElementName()) {
                default:
                    return;
                case 9:
                    setItalic(!closing);
                    if (start == 0) {
                        return;
                    }
                case 2:
                    setBold(!closing);
                    if (start == 0) {
                        return;
                    }
                case 21:
                    setUnderline(!closing);
                    if (start == 0) {
                        return;
                    }
                case 16:
                    handleParagraphTag(closing);
                    if (start == 0) {
                        return;
                    }
                case 82:
                    if (closing) {
                        return;
                    }
                    // A break on an empty line with no pending word clears the line's
                    // new-paragraph flag, so the break does not add paragraph spacing.
                    if (currentLine.getWords().getCount() == 0 && wordLength == 0) {
                        currentLine.setNewParagraph(false);
                    }
                    // Closing forms are ignored above; the break ends the line without ending the
                    // paragraph.
                    startNewLine(false);
                    lastLine = currentLine;
                    if (start == 0) {
                        return;
                    }
                case 402885:
                    handleLineTag(closing);
                    if (start == 0) {
                        return;
                    }
                case 212436:
                    handleFontTag(closing);
                    if (start == 0) {
                        return;
                    }
                case 173:
                    setItalic(!closing);
                    if (start == 0) {
                        return;
                    }
                case 659111367:
                    setBold(!closing);
                    if (start == 0) {
                        return;
                    }
                case 20144:
                    handleSuperscript(closing);
                    if (start == 0) {
                        return;
                    }
                case 20130:
                    handleSubscript(closing);
            }
        }
    }

    /**
     * Scans from pos past the next '>' and reports whether only whitespace up to a '\n' follows.
     * With preserveWhiteSpace that newline will start a line in setSpace, so callers skip their
     * own startNewLine to avoid an extra blank line.
     */
    private boolean isAtLineEnd() {
        int start = TaggablePageElement.renderFlag;
        int index = pos;
        if (start != 0) {
            ++index;
        }
        // For example "<p>  \nText" reaches '>', passes two spaces and returns true at '\n', while
        // "<p>Text" stops at 'T' and returns false.
        while (index < chars.length && chars[index] != 62) {
            ++index;
        }
        ++index;
        if (start != 0) {
            if (chars[index++] == 10) {
                return true;
            }
        }
        while (index < chars.length && chars[index] <= 32) {
            if (chars[index++] == 10) {
                return true;
            }
        }
        return false;
    }

    /**
     * Skips the value of an attribute nobody reads. It acts only when pos sits on '=' with at
     * least two characters after it.
     */
    private void skipAttributeValue() {
        boolean quote = false;
        boolean apos = false;
        if (pos + 2 < chars.length && chars[pos] == 61) {
            ++pos;
            if (chars[pos] == 34) {
                ++pos;
                quote = true;
            }
            if ((!quote || TaggablePageElement.renderFlag != 0) && chars[pos] == 39) {
                ++pos;
                apos = true;
            }
            // A quoted value stops on its closing quote without consuming it; isTagEnd skips
            // quotes, so the next attribute name is still found.
            if (quote) {
                while (pos < chars.length && chars[pos] != 34) {
                    ++pos;
                }
            } else if (apos) {
                while (pos < chars.length && chars[pos] != 39) {
                    ++pos;
                }
            } else {
                while (pos < chars.length && chars[pos] != 32 && chars[pos] != 47 && chars[pos] != 62) {
                    ++pos;
                }
            }
        }
    }

    /**
     * Opening form: adjusts paragraph flags on a line just opened by a break, reads the
     * attributes, pushes the paragraph style and usually starts a new paragraph line. Closing
     * form: restores the previous paragraph style and ends the paragraph.
     */
    private void handleParagraphTag(boolean closing) {
        boolean orphanPrevented = false;
        int start = TaggablePageElement.renderFlag;
        if (closing) {
            style = new FormattedTextAreaStyle(style);
            // Pops only while more than the base entry remains, then restores style.paragraph from
            // the top.
            if (paragraphStack.size() > 1) {
                paragraphStack.pop();
            }
            if (paragraphStack.size() > 0) {
                style.paragraph = (ParagraphStyle) paragraphStack.peek();
            }
            commitWordToLine();
            // The condition amounts to preserveWhiteSpace && isAtLineEnd(): in that case the
            // newline after the tag will end the line, so returning here avoids a blank line.
            if (style.paragraph.preserveWhiteSpace && (!style.paragraph.preserveWhiteSpace || isAtLineEnd())) {
                return;
            }
            wordBuffer.setStyle(style);
            startNewLine(true);
            if (start == 0) {
                return;
            }
        }
        previousLine:
        {
            // These three checks run only when the previous tag was a line break, since lastLine
            // is set only there.
            if (lastLine == currentLine) {
                if (lines.size() > 1 && ((FormattedTextArea$Line) lines.get(lines.size() - 2)).getWords().getCount() == 0 && currentLine.getWords().getCount() == 0 && wordLength == 0) {
                    currentLine.setNewParagraph(true);
                    if (start == 0) {
                        break previousLine;
                    }
                }
                // The line before has words and the new one is empty, so that earlier line becomes
                // the paragraph end and its spacingAfter goes into yOffset now.
                if (lines.size() > 1 && ((FormattedTextArea$Line) lines.get(lines.size() - 2)).getWords().getCount() > 0 && currentLine.getWords().getCount() == 0 && wordLength == 0) {
                    ((FormattedTextArea$Line) lines.get(lines.size() - 2)).setEndParagraph(true);
                    yOffset += ((FormattedTextArea$Line) lines.get(lines.size() - 2)).getStyle().paragraph.spacingAfter;
                    currentLine.setNewParagraph(true);
                    if (start == 0) {
                        break previousLine;
                    }
                }
                if (lines.size() > 1 && ((FormattedTextArea$Line) lines.get(lines.size() - 2)).getWords().getCount() == 0 && (currentLine.getWords().getCount() > 0 || wordLength > 0)) {
                    currentLine.setNewParagraph(true);
                }
                orphanPrevented = true;
            }
        }
        // On the first paragraph tag, the style before any tag becomes the stack's base entry.
        if (paragraphStack.size() == 0) {
            paragraphStack.push(style.paragraph);
        }
        style = new FormattedTextAreaStyle(style);
        // isTagEnd also moves pos past whitespace, so when renderFlag is zero the attribute loop
        // runs only if an attribute name follows the tag name.
        if (start != 0 || !isTagEnd()) {
            do {
                switch (readTagName()) {
                    case 690099417:
                        parseSpacingBefore();
                        if (start == 0) {
                            continue;
                        }
                    case 689167772:
                        parseSpacingAfter();
                        if (start == 0) {
                            continue;
                        }
                    case 316806612:
                        parseIndent();
                        if (start == 0) {
                            continue;
                        }
                    case 407979258:
                        parseLeftIndent();
                        if (start == 0) {
                            continue;
                        }
                    case 611432285:
                        parseRightIndent();
                        if (start == 0) {
                            continue;
                        }
                    case 1451246:
                        parseAlignment();
                        if (start == 0) {
                            continue;
                        }
                    case 667321232:
                        parseAllowOrphanLines();
                        if (start == 0) {
                            continue;
                        }
                    case 104950243:
                        parsePreserveWhiteSpace();
                        if (start == 0) {
                            continue;
                        }
                    default:
                        skipAttributeValue();
                }
            } while (!isTagEnd());
        }
        // isTagEnd skips '/', so a '/' right before the '>' at pos marks a self-closing tag.
        if (chars[pos - 1] != 47) {
            paragraphStack.push(style.paragraph);
            // The new paragraph style goes onto the current line only while that line has nothing
            // on it yet.
            if (currentLine.getWords().getCount() < 1 && segmentLength == 0 && wordLength <= 0) {
                currentLine.setStyle(style, size() == 1);
            }
            // Nothing is pending and no break preceded the tag, so the empty current line simply
            // becomes the paragraph's first line.
            if (wordLength <= 0 && currentLine.getWords().getCount() <= 0 && !orphanPrevented
                    || style.paragraph.preserveWhiteSpace && (!style.paragraph.preserveWhiteSpace || isAtLineEnd())) {
                return;
            }
            // With no pending word, the fresh word buffer must carry the new style, because
            // addLine gives the new line the buffer's style.
            if (wordLength == 0 && currentLine.getWords().getCount() > 0) {
                wordBuffer.setStyle(style);
            }
            startNewLine(true);
            if (start == 0) {
                return;
            }
        }
        // Self-closing form: the style falls back to the stack top, and a paragraph break is still
        // made unless a preserved newline follows.
        style.paragraph = (ParagraphStyle) paragraphStack.peek();
        if (!style.paragraph.preserveWhiteSpace || style.paragraph.preserveWhiteSpace && !isAtLineEnd()) {
            startNewLine(true);
        }
    }

    /**
     * Reads face, size preset, size and color attributes into a new font style and pushes it; the
     * closing form restores the font below it. Only the face and closing paths set fontChanged,
     * because widths read the size straight from style.font.
     */
    private void handleFontTag(boolean closing) {
        int start = TaggablePageElement.renderFlag;
        if (closing) {
            style = new FormattedTextAreaStyle(style);
            // The popped value is replaced by the peek that follows, so the font in effect becomes
            // the one now on top.
            if (fontStack.size() > 1) {
                style.font = (FontStyle) fontStack.pop();
            }
            if (fontStack.size() <= 0) {
                return;
            }
            style.font = (FontStyle) fontStack.peek();
            fontChanged = true;
            if (start == 0) {
                return;
            }
        }
        if (fontStack.size() == 0) {
            fontStack.push(style.font);
        }
        style = new FormattedTextAreaStyle(style);
        if (start != 0 || !isTagEnd()) {
            do {
                switch (readTagName()) {
                    case 197733:
                        readFontFace();
                        if (start == 0) {
                            continue;
                        }
                    case 632645:
                        parseFontSizePreset();
                        if (start == 0) {
                            continue;
                        }
                    case 552902102:
                        parseFontSize();
                        if (start == 0) {
                            continue;
                        }
                    case 3650034:
                        parseFontColor();
                        if (start == 0) {
                            continue;
                        }
                    default:
                        skipAttributeValue();
                }
            } while (!isTagEnd());
        }
        // A self-closing tag pushes nothing and sets style.font back to the stack top.
        if (chars[pos - 1] != 47) {
            fontStack.push(style.font);
            if (start == 0) {
                return;
            }
        }
        style.font = (FontStyle) fontStack.peek();
    }

    /**
     * Advances pos past whitespace, control characters, '/', '\'' and '"', then reports whether
     * pos is at '>' or past the end.
     */
    private boolean isTagEnd() {
        boolean b = false;
        while (pos < chars.length && (chars[pos] < 33 || chars[pos] == 47 || chars[pos] == 39 || chars[pos] == 34)) {
            ++pos;
        }
        if (pos >= chars.length || chars[pos] == 62) {
            b = true;
        }
        return b;
    }

    /**
     * Skips whitespace, then hashes an attribute name that ends at whitespace or '=', leaving pos
     * on that character for readAttributeValue or skipAttributeValue.
     */
    private int readTagName() {
        int start = TaggablePageElement.renderFlag;
        int length = 0;
        if (start != 0) {
            ++pos;
        }
        while (pos < chars.length && chars[pos] < 33) {
            ++pos;
        }
        int idx = pos;
        if (start != 0) {
            ++pos;
            ++length;
        }
        while (pos < chars.length && chars[pos] > 32 && chars[pos] != 61) {
            ++pos;
            ++length;
        }
        return hashChars(idx, length);
    }

    /**
     * Works like handleFontTag but for leading settings, which go to the current line while that
     * line is still empty.
     */
    private void handleLineTag(boolean closing) {
        int start = TaggablePageElement.renderFlag;
        if (closing) {
            style = new FormattedTextAreaStyle(style);
            if (lineStyleStack.size() > 1) {
                lineStyleStack.pop();
            }
            if (lineStyleStack.size() <= 0) {
                return;
            }
            style.line = (FormattedTextAreaStyle$LineStyle) lineStyleStack.peek();
            if (start == 0) {
                return;
            }
        }
        if (lineStyleStack.size() == 0) {
            lineStyleStack.push(style.line);
        }
        style = new FormattedTextAreaStyle(style);
        if (start != 0 || !isTagEnd()) {
            do {
                switch (readTagName()) {
                    case 407933225:
                        parseLeading();
                        if (start == 0) {
                            continue;
                        }
                    case 405468971:
                        parseLeadingType();
                        if (start == 0) {
                            continue;
                        }
                    default:
                        skipAttributeValue();
                }
            } while (!isTagEnd());
        }
        if (chars[pos - 1] != 47) {
            lineStyleStack.push(style.line);
            // The line already has content, so its leading is left alone and the new line style
            // applies from the next line on.
            if (currentLine.getWords().getCount() >= 1 || segmentLength != 0) {
                return;
            }
            currentLine.setStyle(style, size() == 1);
            if (start == 0) {
                return;
            }
        }
        style.line = (FormattedTextAreaStyle$LineStyle) lineStyleStack.peek();
    }

    /**
     * Hashes the element name from pos up to whitespace, '/' or '>', leaving pos on that
     * character.
     */
    private int readElementName() {
        int idx = pos;
        int length = 0;
        if (TaggablePageElement.renderFlag != 0) {
            ++pos;
            ++length;
        }
        while (pos < chars.length && chars[pos] > 32 && chars[pos] != 47 && chars[pos] != 62) {
            ++pos;
            ++length;
        }
        return hashChars(idx, length);
    }

    /**
     * Replaces style instead of changing it in place, then marks the font for another fetch so
     * widths use the bold variant.
     */
    private void setBold(boolean bold) {
        style = new FormattedTextAreaStyle(style);
        style.bold = bold;
        fontChanged = true;
    }

    /**
     * readFloat throws NumberFormatException on a value that is not numeric, and that exception
     * reaches whoever constructed the list.
     */
    private void parseSpacingBefore() {
        style.paragraph.spacingBefore = readFloat();
    }

    private void setItalic(boolean italic) {
        style = new FormattedTextAreaStyle(style);
        style.italic = italic;
        fontChanged = true;
    }

    private void parseSpacingAfter() {
        style.paragraph.spacingAfter = readFloat();
    }

    private void setUnderline(boolean underline) {
        style = new FormattedTextAreaStyle(style);
        style.underline = underline;
        fontChanged = true;
    }

    private void parseIndent() {
        style.paragraph.indent = readFloat();
    }

    /**
     * Raises the text by the rise attribute, or by a third of the font size when there is none or
     * it is zero: at size 12 the rise is 4. Each rise is pushed so the matching closing tag lowers
     * the text by the same amount.
     */
    private void handleSuperscript(boolean closing) {
        float rise = 0.0F;
        int start = TaggablePageElement.renderFlag;
        if (superscriptStack == null) {
            superscriptStack = new Stack();
        }
        if (closing) {
            style = new FormattedTextAreaStyle(style);
            // A closing tag with nothing pushed changes nothing but the style object.
            if (superscriptStack.size() <= 0) {
                return;
            }
            style.textRise -= ((Float) superscriptStack.pop()).floatValue();
            if (start == 0) {
                return;
            }
        }
        style = new FormattedTextAreaStyle(style);
        if (start != 0 || !isTagEnd()) {
            do {
                switch (readTagName()) {
                    case 248468565:
                    case 509824180:
                        rise = readFloat();
                        if (start == 0) {
                            continue;
                        }
                    default:
                        skipAttributeValue();
                }
            } while (!isTagEnd());
        }
        if (rise == 0.0F) {
            rise = style.font.size / 3.0F;
        }
        style.textRise += rise;
        superscriptStack.push(new Float(rise));
    }

    private void parseLeftIndent() {
        style.paragraph.leftIndent = readFloat();
    }

    /**
     * Mirrors handleSuperscript: it lowers textRise by the pushed amount, and the closing tag adds
     * that amount back.
     */
    private void handleSubscript(boolean closing) {
        float rise = 0.0F;
        int start = TaggablePageElement.renderFlag;
        if (subscriptStack == null) {
            subscriptStack = new Stack();
        }
        if (closing) {
            style = new FormattedTextAreaStyle(style);
            if (subscriptStack.size() <= 0) {
                return;
            }
            style.textRise += ((Float) subscriptStack.pop()).floatValue();
            if (start == 0) {
                return;
            }
        }
        style = new FormattedTextAreaStyle(style);
        if (start != 0 || !isTagEnd()) {
            do {
                switch (readTagName()) {
                    case 248468565:
                    case 509824180:
                        rise = readFloat();
                        if (start == 0) {
                            continue;
                        }
                    default:
                        skipAttributeValue();
                }
            } while (!isTagEnd());
        }
        if (rise == 0.0F) {
            rise = style.font.size / 3.0F;
        }
        style.textRise -= rise;
        subscriptStack.push(new Float(rise));
    }

    private void parseRightIndent() {
        style.paragraph.rightIndent = readFloat();
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case; any other value,
     * including an empty one, gives false.
     */
    private void parseAllowOrphanLines() {
        style.paragraph.allowOrphanLines = Boolean.parseBoolean(readAttributeValue());
    }

    private void parsePreserveWhiteSpace() {
        style.paragraph.preserveWhiteSpace = Boolean.parseBoolean(readAttributeValue());
    }

    /**
     * Each later match overwrites an earlier one; a value that matches no entry leaves the
     * alignment as it was.
     */
    private void parseAlignment() {
        String align = readAttributeValue().toLowerCase();

        if (align.equals(attributeKeywords[9])) {
            style.paragraph.align = TextAlign.LEFT;
        }
        if (align.equals(attributeKeywords[11])) {
            style.paragraph.align = TextAlign.RIGHT;
        }
        if (align.equals(attributeKeywords[8])) {
            style.paragraph.align = TextAlign.CENTER;
        }
        if (align.equals(attributeKeywords[10])) {
            style.paragraph.align = TextAlign.JUSTIFY;
        }
    }

    private void parseLeading() {
        style.line.leading = readFloat();
    }

    /**
     * Entries 1 and 2 both choose AUTO and entry 0 chooses EXACTLY; any other value leaves the
     * leading type unchanged.
     */
    private void parseLeadingType() {
        String leadingType = readAttributeValue().toLowerCase();

        if (leadingType.equals(attributeKeywords[1])) {
            style.line.leadingType = LineLeadingType.AUTO;
        }
        if (leadingType.equals(attributeKeywords[2])) {
            style.line.leadingType = LineLeadingType.AUTO;

        }
        if (leadingType.equals(attributeKeywords[0])) {
            style.line.leadingType = LineLeadingType.EXACTLY;
        }
    }

    /**
     * Maps presets 0 to 7 onto sizes 6, 8, 10, 12, 14, 18, 24 and 36; other integers leave the
     * size alone, and text that is not an integer makes readInt throw NumberFormatException.
     */
    private void parseFontSizePreset() {
        int start = TaggablePageElement.renderFlag;
        switch (readInt()) {
            case 0:
                style.font.size = 6.0F;
                if (start == 0) {
                    return;
                }
            case 1:
                style.font.size = 8.0F;
                if (start == 0) {
                    return;
                }
            case 2:
                style.font.size = 10.0F;
                if (start == 0) {
                    return;
                }
            case 3:
                style.font.size = 12.0F;
                if (start == 0) {
                    return;
                }
            case 4:
                style.font.size = 14.0F;
                if (start == 0) {
                    return;
                }
            case 5:
                style.font.size = 18.0F;
                if (start == 0) {
                    return;
                }
            case 6:
                style.font.size = 24.0F;
                if (start == 0) {
                    return;
                }
            case 7:
                style.font.size = 36.0F;
        }
    }

    private void parseFontSize() {
        style.font.size = readFloat();
    }

    /**
     * Tries the built-in families first and otherwise looks the lowercased name up in the source's
     * font faces. A null lookup result leaves the face unchanged.
     */
    private void readFontFace() {
        int start = TaggablePageElement.renderFlag;
        String face = readAttributeValue().toLowerCase();
        FontFamily family = null;
        faceResolved:
        {
            if (face.equals(attributeKeywords[7])) {
                style.font.face = FontFamily.getHelvetica();
                if (start == 0) {
                    break faceResolved;
                }
            }
            if (face.equals(attributeKeywords[6])) {
                style.font.face = FontFamily.getTimes();
                if (start == 0) {
                    break faceResolved;
                }
            }
            if (face.equals(attributeKeywords[5])) {
                style.font.face = FontFamily.getCourier();
                if (start == 0) {
                    break faceResolved;
                }
            }
            if (face.equals(attributeKeywords[4])) {
                style.font.face = FontFamily.getSymbol();
                if (start == 0) {
                    break faceResolved;
                }
            }
            if (face.equals(attributeKeywords[3])) {
                style.font.face = FontFamily.getZapfDingbats();
                if (start != 0) {
                    family = source.getFontFaces().getFontFamily(face);
                }
            } else {
                family = source.getFontFaces().getFontFamily(face);
            }
        }
        if (family != null) {
            style.font.face = family;
        }
        // Set even when nothing matched, so the next width measurement always fetches the font
        // again.
        fontChanged = true;
    }

    private void parseFontColor() {
        style.font.color = Color.parse(readAttributeValue());
    }

    /**
     * Float.valueOf throws NumberFormatException on an empty or non-numeric value.
     */
    private float readFloat() {
        return Float.valueOf(readAttributeValue()).floatValue();
    }

    private int readInt() {
        return Integer.valueOf(readAttributeValue()).intValue();
    }

    /**
     * Moves pos to the next '=' and returns the value after it, which may be double-quoted,
     * single-quoted or bare. If no '=' has at least two characters after it, it returns "" after
     * stepping over any '='.
     */
    private String readAttributeValue() {
        int start = TaggablePageElement.renderFlag;
        boolean quote = false;
        boolean apos = false;
        int length = 0;
        while (pos < chars.length && chars[pos] != 61) {
            ++pos;
        }
        if (pos + 2 < chars.length && chars[pos] == 61) {
            ++pos;
            if (start != 0) {
                ++pos;
            }
            // Whitespace after '=' is allowed, as in size = "12".
            while (pos < chars.length && chars[pos] <= 32) {
                ++pos;
            }
            // For size="12">, pos moves past the opening quote, the loop gathers "12" and stops on
            // the closing quote, which isTagEnd then skips.
            if (chars[pos] == 34) {
                ++pos;
                quote = true;
            }
            if ((!quote || start != 0) && chars[pos] == 39) {
                ++pos;
                apos = true;
            }
            int idx = pos;
            if (quote) {
                while (pos < chars.length && chars[pos] != 34) {
                    ++pos;
                    ++length;
                }
            } else if (apos) {
                while (pos < chars.length && chars[pos] != 39) {
                    ++pos;
                    ++length;
                }
            } else {
                // A bare value ends at a space, '/' or '>', so a '/' of a self-closing tag is not
                // taken into the value.
                while (pos < chars.length && chars[pos] != 32 && chars[pos] != 47 && chars[pos] != 62) {
                    ++pos;
                    ++length;
                }
            }
            return new String(chars, idx, length);
        } else {
            if (pos < chars.length && chars[pos] == 61) {
                ++pos;
            }
            return "";
        }
    }

    /**
     * Finalizes the current line and appends a new one. hardReturn marks an explicit break, and
     * newParagraph additionally ends the paragraph and flags the next line as its start.
     */
    public void addLine(boolean hardReturn, boolean newParagraph) {
        if (currentLine != null) {
            // spacingBefore goes in before finalizeLine so the gap comes above the line, while
            // spacingAfter goes in after it and comes below.
            if (currentLine.getNewParagraph() && lines.size() > 0) {
                yOffset += currentLine.getStyle().paragraph.spacingBefore;
            }
            if (hardReturn) {
                currentLine.setHardReturn(true);
                currentLine.setEndParagraph(newParagraph);
                if (newParagraph) {
                    pendingNewParagraph = true;
                }
            }

            yOffset = currentLine.finalizeLine(yOffset);
            if (hardReturn && newParagraph) {
                yOffset += currentLine.getStyle().paragraph.spacingAfter;
            }
        }
        // The new line takes the style of the pending word buffer, so a word that wraps keeps the
        // style it was built with.
        currentLine = new FormattedTextArea$Line(owner, source, wordBuffer.getStyle(), pendingNewParagraph);
        lines.add(currentLine);
        pendingNewParagraph = false;
    }

    public int size() {
        return lines.size();
    }

    public FormattedTextArea$Line getLine(int i) {
        return (FormattedTextArea$Line) lines.get(i);
    }

    public Iterator getInumerator() {
        return lines.iterator();
    }

    /**
     * Moves the pending segment and its trailing spaces into wordBuffer as one TextFragment. The
     * counters are reset even when the fragment is dropped.
     */
    public void commitSegmentToWord() {
        if (segmentLength != 0 || spaceLength != 0) {
            // A segment holding only whitespace at the start of an empty line is dropped unless it
            // follows a space entity or whitespace is preserved, which strips leading spaces.
            if (segmentLength > 0 || wordLength > 0 || currentLine.getLength() > 0 || afterEntitySpace || style.paragraph.preserveWhiteSpace) {
                wordBuffer.addFragment(new TextFragment(owner, style, segmentStart, segmentLength, segmentWidth, spaceLength, spaceWidth));
                wordWidth += segmentWidth + spaceWidth;
                wordLength += segmentLength + spaceLength;
            }
            segmentWidth = 0.0F;
            segmentLength = 0;
            spaceWidth = 0.0F;
            spaceLength = 0;
        }
    }

    /**
     * Places the pending word on the current line, first opening a soft-wrapped line when the word
     * is wider than the space left.
     */
    public void commitWordToLine() {
        if (wordLength != 0) {
            // For example, with a line maximum of 100, a current width of 80 and a word 30 wide,
            // 30 > 20, so the word goes to a new line; a one-character word at the very start of
            // the text is never wrapped.
            if ((!atLineStart || wordBuffer.getCharCount() > 1) && wordBuffer.getWidth() > currentLine.getMaximumWidth() - currentLine.getWidth()) {
                addLine(false, false);
            }
            currentLine.addWord(wordBuffer);
            // The new buffer takes the current style, so a style change made inside the word
            // applies from the next word on.
            wordBuffer = new TextLine(owner, style);
            wordWidth = 0.0F;
            wordLength = 0;
            atLineStart = false;
            afterEntitySpace = false;
        }
    }

    /**
     * Counts how many lines from firstLine fit in height, always keeping at least one. It then
     * trims lines to keep paragraph starts and ends from being left alone when allowOrphanLines is
     * off.
     */
    public int getLineCount(float height, int firstLine) {
        int ret = 0;
        int renderupdate = TaggablePageElement.renderFlag;
        if (firstLine != 0) {
            // Line offsets are measured from the top of the whole text, so the height is shifted
            // by the top of firstLine (its yOffset minus its ascender).
            height += getLine(firstLine).getYOffset() - getLine(firstLine).getAscender();
        }
        if (firstLine < size()) {
            int i = firstLine;
            // A line fits only while height is strictly greater than its bottom: with bottoms at
            // 20, 40, 60, 80 and 100 and a height of 100, four lines fit.
            while (i < size() && (ret == 0 || height > getLine(i).getYOffset() + getLine(i).getDescender())) {
                ++i;
                ++ret;
            }
            // With more than two lines fitted, the last of them is at index i - 1. When renderFlag
            // is zero, at most one of the three trims below applies, tried in order.
            if (ret > 2 && !getLine(i - 1).getStyle().paragraph.allowOrphanLines) {
                // The last fitted line opens a paragraph that continues, so it is held back for
                // the next area.
                if (getLine(i - 1).getNewParagraph() && !getLine(i - 1).getEndParagraph()) {
                    --ret;
                    if (renderupdate == 0) {
                        return ret;
                    }
                }
                // The last two fitted lines begin a paragraph whose next line ends it, so all of
                // those lines move on together.
                if (getLine(i - 2).getNewParagraph() && i + 1 < size() && !getLine(i - 1).getEndParagraph() && getLine(i).getEndParagraph()) {
                    ret -= 2;
                    if (renderupdate == 0) {
                        return ret;
                    }
                }
                // The next line would end its paragraph alone, so one more line is held back to go
                // with it.
                if (i > 2 && size() > i && getLine(i).getEndParagraph()) {
                    --ret;
                }
            }
        }
        return ret;
    }

    /**
     * Same as getLineCount but with no minimum of one line, so it returns 0 when even the first
     * line does not fit.
     */
    public int getLineCountNoMin(float height, int firstLine) {
        int ret = 0;
        int renderupdate = TaggablePageElement.renderFlag;
        if (firstLine != 0) {
            height += getLine(firstLine).getYOffset() - getLine(firstLine).getAscender();
        }
        if (firstLine < size()) {
            ret = 0;
            int i = firstLine;
            while (i < size() && height > getLine(i).getYOffset() + getLine(i).getDescender()) {
                ++i;
                ++ret;
            }
            if (ret > 2 && !getLine(i - 1).getStyle().paragraph.allowOrphanLines) {
                if (getLine(i - 1).getNewParagraph() && !getLine(i - 1).getEndParagraph()) {
                    --ret;
                    if (renderupdate == 0) {
                        return ret;
                    }
                }
                if (getLine(i - 2).getNewParagraph() && i + 1 < size() && !getLine(i - 1).getEndParagraph() && getLine(i).getEndParagraph()) {
                    ret -= 2;
                    if (renderupdate == 0) {
                        return ret;
                    }
                }
                if (i > 2 && size() > i && getLine(i).getEndParagraph()) {
                    --ret;
                }
            }
        }
        return ret;
    }

    /**
     * Height from the top of firstLine to the end of the text, which undoes the shift getLineCount
     * adds. The extra 0.001 lifts the result above an exact boundary, because getLineCount keeps a
     * line only when the height is strictly greater than its bottom.
     */
    public float getRequiredHeight(int firstLine) {
        return firstLine == 0 ? yOffset + 0.001F : yOffset - getLine(firstLine).getYOffset() + getLine(firstLine).getAscender() + 0.001F;
    }

    /**
     * Distance from the top of the first line (yOffset minus ascender) to the bottom of the last
     * (yOffset plus descender); lineCount must be at least 1.
     */
    public float getTextHeight(int firstLine, int lineCount) {
        return getLine(firstLine + lineCount - 1).getYOffset() - getLine(firstLine).getYOffset() + getLine(firstLine + lineCount - 1).getDescender() + getLine(firstLine).getAscender();
    }

    /**
     * Value 2 splits the free space evenly and value 3 puts all of it above the text; any other
     * value gives 0. The result is negative when the text is taller than maxHeight.
     */
    public float getVAlignOffset(VAlign valign, float maxHeight, int firstLine, int linesDrawn) {
        float ret = 0.0F;
        switch (valign.getValue()) {
            case 2:
                // For example, with maxHeight 100 and a text height of 40, the offset is 60 / 2 =
                // 30.
                ret = (maxHeight - getTextHeight(firstLine, linesDrawn)) / 2.0F;
                break;
            case 3:
                ret = maxHeight - getTextHeight(firstLine, linesDrawn);
                break;
            default:
                ret = 0.0F;
        }
        return ret;
    }

    /**
     * Consumes all characters, then flushes the last segment and word.
     */
    public void parse() {
        while (pos < chars.length) {
            parseData();
        }
        commitSegmentToWord();
        commitWordToLine();
        // A last line with content ends the paragraph and is finalized here, since no later
        // addLine will do it.
        if (currentLine.getWidth() > 0.0F) {
            currentLine.setHardReturn(true);
            currentLine.setEndParagraph(true);
            if (currentLine.getNewParagraph() && lines.size() > 0) {
                yOffset += currentLine.getStyle().paragraph.spacingBefore;
            }
            yOffset = currentLine.finalizeLine(yOffset);
            if (TaggablePageElement.renderFlag == 0) {
                return;
            }
        }
        // Otherwise the last line is the empty one that addLine always opens after a break; it is
        // removed and yOffset is set to the bottom of the line before it.
        if (lines.size() > 1) {
            yOffset = getLine(lines.size() - 2).getYOffset() + getLine(lines.size() - 2).getDescender();
            lines.remove(lines.size() - 1);
        }
    }

    /**
     * A visible character starts a word and anything at or below 32 starts whitespace; when
     * renderFlag is zero, only one of the two runs per call.
     */
    public void parseData() {
        if (chars[pos] > 32) {
            setWord();
            if (TaggablePageElement.renderFlag == 0) {
                return;
            }
        }
        setSpace();
    }

    /**
     * Resolves an entity that starts at the '&' under pos. It writes the result over the ';' in
     * chars so it can be measured like any other character; unknown names fall back to a literal
     * '&'.
     */
    public void setEntity() {
        boolean found = false;
        int start = TaggablePageElement.renderFlag;
        ++pos;
        // The entity starts a segment of its own, so the text before it is flushed first.
        commitSegmentToWord();
        int idx = pos;
        int length = 0;
        // The name is read up to ';' or at most six characters; if the text ends first, the method
        // returns with pos at the end.
        if (pos < chars.length) {
            while (chars[pos] != 59 && length < 6) {
                ++pos;
                ++length;
                if (pos >= chars.length) {
                    return;
                }
            }
        }
        unknownEntity:
        {
            knownEntity:
            {
                // For the numeric form, "&#65;" gives idx at '#', length 3 and digits 6 and 5, so
                // code is 65 and 'A' is written over the ';'. Characters that are not digits are
                // skipped.
                if (chars[idx] == 35) {
                    int digit = idx + 1;
                    int end = digit + length - 1;
                    int code = 0;
                    if (start != 0 || digit < end) {
                        do {
                            if (chars[digit] >= 48 && chars[digit] <= 57) {
                                code = code * 10 + chars[digit] - 48;
                            }
                        } while (++digit < end);
                    }
                    // A code below 32 is not written, so the ';' stays at pos.
                    if (code < 32) {
                        break knownEntity;
                    }
                    chars[pos] = (char) code;
                    if (start == 0) {
                        break knownEntity;
                    }
                }
                // Names are matched by hash; a hash not listed counts as unknown.
                switch (hashChars(idx, length)) {
                    default:
                        break unknownEntity;
                    case 404:
                        chars[pos] = 60;
                        if (start == 0) {
                            break knownEntity;
                        }
                    case 244:
                        chars[pos] = 62;
                        if (start == 0) {
                            break knownEntity;
                        }
                    case 1456:
                        chars[pos] = 38;
                        if (start == 0) {
                            break knownEntity;
                        }
                    case 579060:
                        chars[pos] = 34;
                        if (start == 0) {
                            break knownEntity;
                        }
                    case 49651:
                        chars[pos] = 39;
                        if (start == 0) {
                            break knownEntity;
                        }
                    case 461424:
                        chars[pos] = 32;
                        afterEntitySpace = true;
                        if (start == 0) {
                            break knownEntity;
                        }
                    case 114201:
                        chars[pos] = '\u00a9';
                        if (start == 0) {
                            break knownEntity;
                        }
                    case 653:
                        chars[pos] = '\u2122';
                        if (start == 0) {
                            break knownEntity;
                        }
                    case 21562501:
                        chars[pos] = '\u2122';
                        if (start == 0) {
                            break knownEntity;
                        }
                    case 18599:
                        chars[pos] = '\u00ae';
                        if (start == 0) {
                            break knownEntity;
                        }
                    case 185935:
                        chars[pos] = '\u20ac';
                        if (start == 0) {
                            break knownEntity;
                        }
                    case 103892:
                        chars[pos] = '\u00a2';
                        if (start == 0) {
                            break knownEntity;
                        }
                    case 17290692:
                        chars[pos] = '\u00a3';
                        if (start == 0) {
                            break knownEntity;
                        }
                    case 25774:
                        chars[pos] = '\u00a5';
                        if (start == 0) {
                            break knownEntity;
                        }
                    case 4263:
                        chars[pos] = '\u00b0';
                        if (start != 0) {
                            break unknownEntity;
                        }
                }
            }
            found = true;
        }
        // The resolved character is the segment's only character so far, and pos moves past it.
        if (found) {
            segmentStart = pos;
            segmentWidth += getCharWidth();
            ++segmentLength;
            ++pos;
            // A further entity right after this one is handled by recursion rather than by going
            // back to setWord.
            if (pos + 1 >= chars.length || chars[pos] != 38 || chars[pos + 1] <= 32 || chars[pos + 1] == 38 || chars[pos + 1] == 60) {
                return;
            }
            setEntity();
            if (start == 0) {
                return;
            }
        }
        // Not a known entity: treat the '&' as an ordinary character.
        pos -= length + 1;
        // Rewound to the '&', which becomes an ordinary one-character segment; the name after it
        // is then read as normal text.
        segmentStart = pos;
        segmentWidth += getCharWidth();
        ++segmentLength;
        ++pos;
    }

    /**
     * Handles a run of whitespace and then commits the pending segment and word, so whitespace
     * always ends a word and gives a place to wrap.
     */
    public void setSpace() {
        int start = TaggablePageElement.renderFlag;
        if (style.paragraph.preserveWhiteSpace) {
            boolean carriageReturn = false;
            if (start != 0 || pos < chars.length && chars[pos] < 33) {
                do {
                    // With preserveWhiteSpace, each '\r' or lone '\n' starts a new paragraph line.
                    // A '\n' right after '\r' only moves segmentStart, so "\r\n" counts as one
                    // break.
                    switch (chars[pos]) {
                        case 10:
                            if (!carriageReturn) {
                                startNewLine(true);
                                carriageReturn = false;
                                if (start == 0) {
                                    break;
                                }
                            }
                            ++segmentStart;
                            if (start == 0) {
                                break;
                            }
                        case 13:
                            startNewLine(true);
                            carriageReturn = true;
                            if (start == 0) {
                                break;
                            }
                        // Other whitespace, such as spaces and tabs, is kept and measured one
                        // character at a time.
                        default:
                            ++spaceLength;
                            spaceWidth += getCharWidth();
                            carriageReturn = false;
                    }
                    ++pos;
                } while (pos < chars.length && chars[pos] < 33);
            }
        } else {
            // Without preserveWhiteSpace, the whole run collapses to one space: its first
            // character is overwritten with ' ' and measured, and the rest are skipped.
            chars[pos] = 32;
            ++spaceLength;
            spaceWidth += getCharWidth();
            ++pos;
            if (start != 0) {
                ++pos;
            }
            while (pos < chars.length && chars[pos] < 33) {
                ++pos;
            }
        }
        commitSegmentToWord();
        commitWordToLine();
    }

    /**
     * Processes a tag starting at the '<' under pos, then moves past the next '>'. Tags that
     * follow right away are handled by recursion.
     */
    public void setTag() {
        int start = TaggablePageElement.renderFlag;
        ++pos;
        commitSegmentToWord();
        if (pos < chars.length && chars[pos] != 60 || chars[pos] != 62) {
            tagHandled:
            {
                // A '/' after '<' marks the closing form; when renderFlag is zero, the opening
                // handler is not called as well.
                if (chars[pos] == 47) {
                    ++pos;
                    handleCloseTag(true);
                    if (start == 0) {
                        break tagHandled;
                    }
                }
                handleCloseTag(false);
                if (start != 0) {
                    ++pos;
                }
            }
            // Handlers can stop anywhere inside the tag, so the rest of it is skipped up to and
            // past '>'.
            while (pos < chars.length && chars[pos] != 62) {
                ++pos;
            }
            ++pos;
        }
        if (pos + 1 < chars.length && chars[pos] == 60 && (chars[pos + 1] == 47 || chars[pos + 1] > 32 && chars[pos + 1] != 62 && chars[pos + 1] != 60)) {
            setTag();
        }
        // Text after the tag starts a new segment, so the tag's characters are never measured.
        segmentStart = pos;
    }

    /**
     * Scans a run of visible characters into the segment, sending entities and tags to their
     * handlers and breaking words that are too long for a line.
     */
    public void setWord() {
        int start = TaggablePageElement.renderFlag;
        segmentStart = pos;
        if (start != 0 || pos < chars.length && chars[pos] > 32) {
            do {
                // '&' counts as an entity only when a visible character other than '&' or '<'
                // follows it; otherwise it is measured as itself.
                if (chars[pos] == 38 && pos + 1 < chars.length && chars[pos + 1] > 32 && chars[pos + 1] != 38 && chars[pos + 1] != 60) {
                    setEntity();
                    if (pos >= chars.length || chars[pos] <= 32) {
                        return;
                    }
                }
                // '<' opens a tag only before '/' or a visible character other than '>' and '<',
                // so text such as "a < b" stays literal.
                if (chars[pos] == 60 && pos + 1 < chars.length && (chars[pos + 1] == 47 || chars[pos + 1] > 32 && chars[pos + 1] != 62 && chars[pos + 1] != 60)) {
                    setTag();
                    if (start == 0) {
                        return;
                    }
                }
                float charWidth = getCharWidth();
                // For example, with a line maximum of 100, an empty word buffer, a segment 98 wide
                // and a character 6 wide, 104 > 100, so the word is broken before this character.
                // A single character is never broken away from its segment, so a glyph wider than
                // the line still gets placed.
                if (segmentLength > 0 && segmentWidth + charWidth + wordBuffer.getWidth() > currentLine.getMaximumWidth()) {
                    commitSegmentToWord();
                    commitWordToLine();
                    addLine(false, false);
                    segmentStart = pos;
                }
                segmentWidth += charWidth;
                ++segmentLength;
                ++pos;
            } while (pos < chars.length && chars[pos] > 32);
        }
    }
}
