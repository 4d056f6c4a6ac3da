package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.LineLeadingType;

/**
 * The line part of a {@link FormattedTextAreaStyle}: the leading and how it applies.
 */
public class FormattedTextAreaStyle$LineStyle {

    public float leading;
    /**
     * With AUTO, leading is ignored and the height comes from the fonts. EXACTLY and ATLEAST use
     * the leading.
     */
    public LineLeadingType leadingType = LineLeadingType.AUTO;

    FormattedTextAreaStyle$LineStyle() {
    }

    FormattedTextAreaStyle$LineStyle(FormattedTextAreaStyle$LineStyle style) {
        leading = style.leading;
        leadingType = style.leadingType;
    }

    boolean sameAs(FormattedTextAreaStyle$LineStyle other) {
        return leading == other.leading && leadingType == other.leadingType;
    }
}
