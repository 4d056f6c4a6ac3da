package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.FontFamily;

/**
 * The font part of a {@link FormattedTextAreaStyle}: the font family, the size and the color.
 */
public class FontStyle {

    public FontFamily face;
    public float size;
    public Color color;

    FontStyle(FontFamily face, float size, Color color) {
        this.face = face;
        this.size = size;
        this.color = color;
    }

    /**
     * Copies the fields only, so the family and color objects are shared with the source.
     */
    FontStyle(FontStyle style) {
        this(style.face, style.size, style.color);
    }

    boolean sameAs(FontStyle other) {
        // Families are compared by identity and colors by equals, where two null colors match.
        return face == other.face && size == other.size
                && (color == null ? other.color == null : color.equals(other.color));
    }
}
