/*
 * A text style whose values can stay unset so they can come from a parent. Float values use
 * Float.MIN_VALUE as the unset marker, the bold, italic and visible flags use
 * InheritableBoolean.INHERIT, and object values use null. The two-argument constructor and
 * inheritFrom merge a style with a parent, and copy(true) fills whatever is still unset with fixed
 * defaults, so a value resolves as child over parent over default. Because Float.MIN_VALUE is the
 * marker, a float deliberately set to it reads as unset, while 0 counts as a real value.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

public class TextStyle2 {
    private float fontSize;
    private InheritableBoolean bold;
    private InheritableBoolean italic;
    private InheritableBoolean visible;
    private float leading;
    private float indent;
    private float spaceAfter;
    private Font font;
    private TextAlign textAlign;
    private VAlign verticalAlign;
    private Color backgroundColor;
    private Color textColor;

    /**
     * Every value starts unset; the object fields are null by default.
     */
    TextStyle2() {
        this.fontSize = Float.MIN_VALUE;
        this.bold = InheritableBoolean.INHERIT;
        this.italic = InheritableBoolean.INHERIT;
        this.visible = InheritableBoolean.INHERIT;
        this.leading = Float.MIN_VALUE;
        this.indent = Float.MIN_VALUE;
        this.spaceAfter = Float.MIN_VALUE;
    }

    /**
     * Takes each value from {@code style}, falling back to {@code parent} where it is unset.
     */
    TextStyle2(TextStyle2 style, TextStyle2 parent) {
        // Every field is first reset to unset, then chosen field by field below. Both style and
        // parent are read through their fields directly, so neither may be null.
        this.fontSize = Float.MIN_VALUE;
        this.bold = InheritableBoolean.INHERIT;
        this.italic = InheritableBoolean.INHERIT;
        this.visible = InheritableBoolean.INHERIT;
        this.leading = Float.MIN_VALUE;
        this.indent = Float.MIN_VALUE;
        this.spaceAfter = Float.MIN_VALUE;
        // Each block below follows one rule: keep style's value if it is set, else take parent's,
        // even when parent's is unset too.
        if (style.font == null) {
            this.font = parent.font;
            if (TaggablePageElement.renderFlag != 0) {
                this.font = style.font;
            }
        } else {
            this.font = style.font;
        }

        // Example: style fontSize unset with parent 10 gives 10; style 14 gives 14 whatever the
        // parent holds.
        if (style.fontSize == Float.MIN_VALUE) {
            this.fontSize = parent.fontSize;
            if (TaggablePageElement.renderFlag != 0) {
                this.fontSize = style.fontSize;
            }
        } else {
            this.fontSize = style.fontSize;
        }

        if (style.textAlign == null) {
            this.textAlign = parent.textAlign;
            if (TaggablePageElement.renderFlag != 0) {
                this.textAlign = style.textAlign;
            }
        } else {
            this.textAlign = style.textAlign;
        }

        if (style.verticalAlign == null) {
            this.verticalAlign = parent.verticalAlign;
            if (TaggablePageElement.renderFlag != 0) {
                this.verticalAlign = style.verticalAlign;
            }
        } else {
            this.verticalAlign = style.verticalAlign;
        }

        if (style.backgroundColor == null) {
            this.backgroundColor = parent.backgroundColor;
            if (TaggablePageElement.renderFlag != 0) {
                this.backgroundColor = style.backgroundColor;
            }
        } else {
            this.backgroundColor = style.backgroundColor;
        }

        if (style.textColor == null) {
            this.textColor = parent.textColor;
            if (TaggablePageElement.renderFlag != 0) {
                this.textColor = style.textColor;
            }
        } else {
            this.textColor = style.textColor;
        }

        if (style.bold == InheritableBoolean.INHERIT) {
            this.bold = parent.bold;
            if (TaggablePageElement.renderFlag != 0) {
                this.bold = style.bold;
            }
        } else {
            this.bold = style.bold;
        }

        if (style.italic == InheritableBoolean.INHERIT) {
            this.italic = parent.italic;
            if (TaggablePageElement.renderFlag != 0) {
                this.italic = style.italic;
            }
        } else {
            this.italic = style.italic;
        }

        if (style.visible == InheritableBoolean.INHERIT) {
            this.visible = parent.visible;
            if (TaggablePageElement.renderFlag != 0) {
                this.visible = style.visible;
            }
        } else {
            this.visible = style.visible;
        }

        if (style.leading == Float.MIN_VALUE) {
            this.leading = parent.leading;
            if (TaggablePageElement.renderFlag != 0) {
                this.leading = style.leading;
            }
        } else {
            this.leading = style.leading;
        }

        if (style.indent == Float.MIN_VALUE) {
            this.indent = parent.indent;
            if (TaggablePageElement.renderFlag != 0) {
                this.indent = style.indent;
            }
        } else {
            this.indent = style.indent;
        }

        if (style.spaceAfter == Float.MIN_VALUE) {
            this.spaceAfter = parent.spaceAfter;
            if (TaggablePageElement.renderFlag != 0) {
                this.spaceAfter = style.spaceAfter;
            }
        } else {
            this.spaceAfter = style.spaceAfter;
        }

    }

    InheritableBoolean getVisible() {
        return this.visible;
    }

    /**
     * Builds a new style from this one. With applyDefaults true, each unset value except textColor
     * and leading gets a default: Helvetica, size 12, LEFT, TOP, a black background, bold and
     * italic FALSE, visible TRUE, and indent and spaceAfter 0. With false, the copy keeps the
     * unset markers, so it can still inherit later. Font and color objects are shared, not
     * duplicated.
     */
    TextStyle2 copy(boolean applyDefaults) {
        TextStyle2 resolved = new TextStyle2();
        // textColor and leading have no default, so even a resolved copy can hold null or
        // Float.MIN_VALUE for them.
        resolved.setTextColor(this.textColor);
        resolved.setLeading(this.leading);
        if (this.font == null && applyDefaults) {
            resolved.setFont(Font.getHelvetica());
            if (TaggablePageElement.renderFlag != 0) {
                resolved.setFont(this.font);
            }
        } else {
            resolved.setFont(this.font);
        }

        // Example: unset fontSize with applyDefaults gives 12.0, while a set 9.0 stays 9.0 either
        // way.
        if (this.fontSize == Float.MIN_VALUE && applyDefaults) {
            resolved.setFontSize(12.0F);
            if (TaggablePageElement.renderFlag != 0) {
                resolved.setFontSize(this.fontSize);
            }
        } else {
            resolved.setFontSize(this.fontSize);
        }

        if (this.textAlign == null && applyDefaults) {
            resolved.setTextAlign(TextAlign.LEFT);
            if (TaggablePageElement.renderFlag != 0) {
                resolved.setTextAlign(this.textAlign);
            }
        } else {
            resolved.setTextAlign(this.textAlign);
        }

        if (this.verticalAlign == null && applyDefaults) {
            resolved.setVerticalAlign(VAlign.TOP);
            if (TaggablePageElement.renderFlag != 0) {
                resolved.setVerticalAlign(this.verticalAlign);
            }
        } else {
            resolved.setVerticalAlign(this.verticalAlign);
        }

        if (this.backgroundColor == null && applyDefaults) {
            resolved.setBackgroundColor(Grayscale.getBlack());
            if (TaggablePageElement.renderFlag != 0) {
                resolved.setBackgroundColor(this.backgroundColor);
            }
        } else {
            resolved.setBackgroundColor(this.backgroundColor);
        }

        if (this.bold == InheritableBoolean.INHERIT && applyDefaults) {
            resolved.setBold(InheritableBoolean.FALSE);
            if (TaggablePageElement.renderFlag != 0) {
                resolved.setBold(this.bold);
            }
        } else {
            resolved.setBold(this.bold);
        }

        if (this.italic == InheritableBoolean.INHERIT && applyDefaults) {
            resolved.setItalic(InheritableBoolean.FALSE);
            if (TaggablePageElement.renderFlag != 0) {
                resolved.setItalic(this.italic);
            }
        } else {
            resolved.setItalic(this.italic);
        }

        // Unlike bold and italic, an unset visible flag resolves to TRUE.
        if (this.visible == InheritableBoolean.INHERIT && applyDefaults) {
            resolved.setVisible(InheritableBoolean.TRUE);
            if (TaggablePageElement.renderFlag != 0) {
                resolved.setVisible(this.visible);
            }
        } else {
            resolved.setVisible(this.visible);
        }

        if (this.indent == Float.MIN_VALUE && applyDefaults) {
            resolved.setIndent(0.0F);
            if (TaggablePageElement.renderFlag != 0) {
                resolved.setIndent(this.indent);
            }
        } else {
            resolved.setIndent(this.indent);
        }

        if (this.spaceAfter == Float.MIN_VALUE && applyDefaults) {
            resolved.setSpaceAfter(0.0F);
            if (TaggablePageElement.renderFlag != 0) {
                resolved.setSpaceAfter(this.spaceAfter);
            }
        } else {
            resolved.setSpaceAfter(this.spaceAfter);
        }

        return resolved;
    }

    void setLeading(float leading) {
        this.leading = leading;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    void setFont(Font font) {
        this.font = font;
    }

    public void setTextAlign(TextAlign textAlign) {
        this.textAlign = textAlign;
    }

    void setVerticalAlign(VAlign verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    void setVisible(InheritableBoolean visible) {
        this.visible = visible;
    }

    /**
     * Fills every unset value from {@code parent}.
     */
    void inheritFrom(TextStyle2 parent) {
        // Changes this style in place, unlike the two-argument constructor, which builds a new
        // one. Values already set here are never overwritten. parent is read through its getters,
        // so it must not be null. Example: indent unset here and 5 in parent gives 5; if parent's
        // indent is unset too, the marker stays.
        if (this.textColor == null) {
            this.textColor = parent.getTextColor();
        }

        if (this.font == null) {
            this.font = parent.getFont();
        }

        if (this.fontSize == Float.MIN_VALUE) {
            this.fontSize = parent.getFontSize();
        }

        if (this.textAlign == null) {
            this.textAlign = parent.getTextAlign();
        }

        if (this.verticalAlign == null) {
            this.verticalAlign = parent.getVerticalAlign();
        }

        if (this.backgroundColor == null) {
            this.backgroundColor = parent.getBackgroundColor();
        }

        if (this.bold == InheritableBoolean.INHERIT) {
            this.bold = parent.getBold();
        }

        if (this.italic == InheritableBoolean.INHERIT) {
            this.italic = parent.getItalic();
        }

        if (this.visible == InheritableBoolean.INHERIT) {
            this.visible = parent.getVisible();
        }

        if (this.leading == Float.MIN_VALUE) {
            this.leading = parent.getLeading();
        }

        if (this.indent == Float.MIN_VALUE) {
            this.indent = parent.getIndent();
        }

        if (this.spaceAfter == Float.MIN_VALUE) {
            this.spaceAfter = parent.getSpaceAfter();
        }

    }

    float getLeading() {
        return this.leading;
    }

    void setIndent(float indent) {
        this.indent = indent;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    /**
     * Passing INHERIT marks bold as unset again, so a later merge takes the parent's value.
     */
    public void setBold(InheritableBoolean bold) {
        this.bold = bold;
    }

    float getIndent() {
        return this.indent;
    }

    public void setItalic(InheritableBoolean italic) {
        this.italic = italic;
    }

    void setSpaceAfter(float spaceAfter) {
        this.spaceAfter = spaceAfter;
    }

    float getSpaceAfter() {
        return this.spaceAfter;
    }

    /**
     * Passing Float.MIN_VALUE marks the size as unset again; 12 is only applied by copy(true).
     */
    void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public InheritableBoolean getBold() {
        return this.bold;
    }

    public InheritableBoolean getItalic() {
        return this.italic;
    }

    Font getFont() {
        return this.font;
    }

    float getFontSize() {
        return this.fontSize;
    }

    public Color getBackgroundColor() {
        return this.backgroundColor;
    }

    public TextAlign getTextAlign() {
        return this.textAlign;
    }

    VAlign getVerticalAlign() {
        return this.verticalAlign;
    }

    public Color getTextColor() {
        return this.textColor;
    }
}
