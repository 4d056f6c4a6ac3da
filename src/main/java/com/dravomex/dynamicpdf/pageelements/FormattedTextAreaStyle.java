package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.Grayscale;

/**
 * The style of the text of a {@link FormattedTextArea}. The inline tags of the text change
 * a copy of it while the text is laid out.
 */
public class FormattedTextAreaStyle {

    public FontStyle font;
    public ParagraphStyle paragraph;
    public FormattedTextAreaStyle$LineStyle line;
    public boolean bold;
    public boolean italic;
    public boolean underline;
    public float textRise;

    /**
     * Text starts black and not italic, underlined or raised, with default paragraph and AUTO line
     * settings.
     */
    public FormattedTextAreaStyle(FontFamily family, float size, boolean bold) {
        this.font = new FontStyle(family, size, Grayscale.getBlack());
        this.paragraph = new ParagraphStyle();
        this.line = new FormattedTextAreaStyle$LineStyle();
        this.bold = bold;
    }

    /**
     * Creates a copy of the style; its font, paragraph and line parts are copied too.
     */
    public FormattedTextAreaStyle(FormattedTextAreaStyle style) {
        this.font = new FontStyle(style.font);
        this.paragraph = new ParagraphStyle(style.paragraph);
        this.line = new FormattedTextAreaStyle$LineStyle(style.line);
        this.bold = style.bold;
        this.italic = style.italic;
        this.underline = style.underline;
        this.textRise = style.textRise;
    }

    /**
     * Gets the font of the family that matches the bold and italic settings.
     */
    public Font getFont() {
        Font result;
        if (bold && italic) {
            result = font.face.getBoldItalic();
        } else if (bold) {
            result = font.face.getBold();
        } else if (italic) {
            result = font.face.getItalic();
        } else {
            result = font.face.getRegular();
        }
        // A missing face falls back to regular, not to the nearer bold or italic face.
        return result != null ? result : font.face.getRegular();
    }

    /**
     * Tells whether the other style has the same values as this one.
     */
    public boolean equals(FormattedTextAreaStyle other) {
        // This overloads rather than overrides Object.equals, so equals(Object) and hash-based
        // collections still compare by identity.
        return other != null && bold == other.bold && italic == other.italic && underline == other.underline
                && textRise == other.textRise && font.sameAs(other.font)
                && paragraph.sameAs(other.paragraph) && line.sameAs(other.line);
    }
}
