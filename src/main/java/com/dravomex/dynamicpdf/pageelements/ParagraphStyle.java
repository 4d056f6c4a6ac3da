/*
 * Holds a text style's paragraph settings as public fields. A field-by-field copy lets a changed
 * copy leave the original alone, and sameAs compares by value.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.TextAlign;

/**
 * The paragraph part of a {@link FormattedTextAreaStyle}: alignment, indents and spacing.
 */
public class ParagraphStyle {

    public TextAlign align = TextAlign.LEFT;
    /**
     * Subtracted only on a paragraph's first line: a width of 300 with side indents of 10 each and
     * an indent of 20 leaves 260 for the first line and 280 for the lines after it.
     */
    public float indent;
    public float leftIndent;
    public float rightIndent;
    public float spacingBefore;
    public float spacingAfter;
    public boolean allowOrphanLines = true;
    public boolean preserveWhiteSpace;

    ParagraphStyle() {
    }

    /**
     * Copies every field, so a new field must be added here and to sameAs as well.
     */
    ParagraphStyle(ParagraphStyle style) {
        align = style.align;
        indent = style.indent;
        leftIndent = style.leftIndent;
        rightIndent = style.rightIndent;
        spacingBefore = style.spacingBefore;
        spacingAfter = style.spacingAfter;
        allowOrphanLines = style.allowOrphanLines;
        preserveWhiteSpace = style.preserveWhiteSpace;
    }

    boolean sameAs(ParagraphStyle other) {
        return align == other.align && indent == other.indent && leftIndent == other.leftIndent
                && rightIndent == other.rightIndent && spacingBefore == other.spacingBefore
                && spacingAfter == other.spacingAfter && allowOrphanLines == other.allowOrphanLines
                && preserveWhiteSpace == other.preserveWhiteSpace;
    }
}
