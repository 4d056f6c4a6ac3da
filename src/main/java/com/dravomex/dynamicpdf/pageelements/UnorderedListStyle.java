/*
 * Bullet styles for unordered lists, plus the code that draws one bullet. The static block builds
 * six shared styles, each from a single char code and, except for NONE, a font. Public callers can
 * build a style from their own bullet text and font. drawBullet sets the text rendering mode and
 * colors from the list item, picks the font size, shifts x for the bullet alignment and
 * right-to-left flow, and places the text matrix. It then writes either the single character or
 * the custom text, wrapped in a tag when the document has one.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.io.PageWriter;

public class UnorderedListStyle {
    public static final UnorderedListStyle NONE;
    public static final UnorderedListStyle ASTERISK;
    public static final UnorderedListStyle CIRCLE;
    public static final UnorderedListStyle DASH;
    public static final UnorderedListStyle DISC;
    public static final UnorderedListStyle SQUARE;
    /**
     * Overwritten by every drawBullet call, so the shared static styles hold the size from their
     * latest draw.
     */
    private float fontSize;

    /**
     * Each constructor sets exactly one of bulletCharacter and bulletText, and drawBullet branches
     * on whether bulletText is null.
     */
    private String bulletCharacter;
    private Font font;
    private String bulletText;

    static {
        NONE = new UnorderedListStyle(0);
        ASTERISK = new UnorderedListStyle(42, Font.getHelvetica());
        CIRCLE = new UnorderedListStyle(97, Font.getCeTeBullets());
        DASH = new UnorderedListStyle(45, Font.getHelvetica());
        DISC = new UnorderedListStyle(98, Font.getCeTeBullets());
        SQUARE = new UnorderedListStyle(100, Font.getCeTeBullets());
    }

    /**
     * Leaves font null; only NONE uses this constructor, and the list drawing code skips
     * drawBullet for NONE.
     */
    private UnorderedListStyle(int character) {
        this.bulletCharacter = "" + (char) character;
    }

    private UnorderedListStyle(int character, Font font) {
        this.bulletCharacter = "" + (char) character;
        this.font = font;
    }

    /**
     * A custom bullet: bulletCharacter stays null, so drawing uses bulletText and this font
     * throughout.
     */
    public UnorderedListStyle(String bulletText, Font font) {
        this.bulletText = bulletText;
        this.font = font;
    }

    String getBulletCharacter() {
        return this.bulletCharacter;
    }

    /**
     * The bullet character comes from nListStyle rather than this; the list caller passes the same
     * style for both.
     */
    void drawBullet(PageWriter writer, float x, float y, ListItem listItem, UnorderedListStyle nListStyle) {
        writer.setTextMode();
        // When tagged, the writer's pending count rises by one before the item's bullet tag is
        // applied. The Tag.end at the end of the method closes it, so the two must stay paired.
        if (writer.getDocument().getTag() != null) {
            writer.setTextMode();
            writer.getDocumentWriter().setPendingCount(writer.getDocumentWriter().getPendingCount() + 1);
            listItem.getBulletTag().applyToListItem(writer, listItem, x, y);
        }

        Color outlineColor = listItem.getTextOutlineColor();
        float outlineWidth = listItem.getTextOutlineWidth();
        Color textColor = listItem.getTextColor();
        colors:
        {
            // With an outline wider than 0, the bullet is filled and stroked if a text color
            // exists, or only stroked otherwise, and the line width is set. Without an outline it
            // is filled with the text color, or made invisible when there is no color, so a bullet
            // with neither shows no glyph.
            if (outlineColor != null && outlineWidth > 0.0F) {
                if (textColor != null) {
                    writer.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE);
                    writer.setStrokeColor(outlineColor);
                    writer.setFillColor(textColor);
                    if (TaggablePageElement.renderFlag != 0) {
                        writer.setTextRenderingMode(TextRenderingMode.STROKE);
                        writer.setStrokeColor(outlineColor);
                    }
                } else {
                    writer.setTextRenderingMode(TextRenderingMode.STROKE);
                    writer.setStrokeColor(outlineColor);
                }

                writer.setLineWidth(outlineWidth);
                if (TaggablePageElement.renderFlag == 0) {
                    break colors;
                }
            }
            if (textColor != null) {
                writer.setTextRenderingMode(TextRenderingMode.FILL);
                writer.setFillColor(textColor);
                if (TaggablePageElement.renderFlag != 0) {
                    writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
                }
            } else {
                writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
            }
        }

        // A bullet size of 0 means use the item's font size: bullet size 0 with font size 10 gives
        // 10, while bullet size 8 gives 8.
        if (listItem.getBulletSize() == 0.0F) {
            this.fontSize = listItem.getFontSize();
            if (TaggablePageElement.renderFlag != 0) {
                this.fontSize = listItem.getBulletSize();
            }
        } else {
            this.fontSize = listItem.getBulletSize();
        }

        writer.setFont(this.font, this.fontSize);
        // Align value 1 centres the bullet in the bullet area, 2 aligns it to the far side, others leave it.
        alignment:
        {
            switch (listItem.getBulletAlign().getValue()) {
                case 1:
                    break;
                case 2:
                    // Far-side alignment: left-to-right moves x to the area's far edge minus the
                    // text width, and right-to-left mirrors this. Example: with area 20, text
                    // width 6 and x 100, left-to-right gives 114 and right-to-left gives 86.
                    if (this.bulletText == null) {
                        if (!listItem.getRightToLeft()) {
                            x = listItem.getBulletAreaWidth() + x - this.font.getTextWidth(nListStyle.getBulletCharacter(), this.fontSize);
                            if (TaggablePageElement.renderFlag == 0) {
                                break alignment;
                            }
                        }
                        x = x - listItem.getBulletAreaWidth() + this.font.getTextWidth(nListStyle.getBulletCharacter(), this.fontSize);
                        if (TaggablePageElement.renderFlag == 0) {
                            break alignment;
                        }
                    }
                    if (!listItem.getRightToLeft()) {
                        x = listItem.getBulletAreaWidth() + x - this.font.getTextWidth(this.bulletText, this.fontSize);
                        if (TaggablePageElement.renderFlag == 0) {
                            break alignment;
                        }
                    }
                    x = x - listItem.getBulletAreaWidth() + this.font.getTextWidth(this.bulletText, this.fontSize);
                    if (TaggablePageElement.renderFlag != 0) {
                        break;
                    }
                    break alignment;
                default:
                    break alignment;
            }
            // Centring uses half the area width minus half the text width. With area 20, text
            // width 6 and x 100, left-to-right gives 107 and right-to-left gives 93.
            if (this.bulletText == null) {
                if (!listItem.getRightToLeft()) {
                    x = listItem.getBulletAreaWidth() / 2.0F + x - this.font.getTextWidth(nListStyle.getBulletCharacter(), this.fontSize) / 2.0F;
                    if (TaggablePageElement.renderFlag == 0) {
                        break alignment;
                    }
                }
                x = x - listItem.getBulletAreaWidth() / 2.0F + this.font.getTextWidth(nListStyle.getBulletCharacter(), this.fontSize) / 2.0F;
                if (TaggablePageElement.renderFlag == 0) {
                    break alignment;
                }
            }
            if (!listItem.getRightToLeft()) {
                x = listItem.getBulletAreaWidth() / 2.0F + x - this.font.getTextWidth(this.bulletText, this.fontSize) / 2.0F;
                if (TaggablePageElement.renderFlag != 0) {
                    x = x - listItem.getBulletAreaWidth() / 2.0F + this.font.getTextWidth(this.bulletText, this.fontSize) / 2.0F;
                }
            } else {
                x = x - listItem.getBulletAreaWidth() / 2.0F + this.font.getTextWidth(this.bulletText, this.fontSize) / 2.0F;
            }
        }

        // The bullet is aligned with the item's first line. Example: baseline offset 9, item
        // ascender 7 and bullet ascender 6 give y + 9 - (7 - 5.9) * 0.43, which is y + 8.527.
        y = y + listItem.getFont().getBaseLine(listItem.getFontSize(), listItem.getLeading()) - (listItem.getFont().getAscender(listItem.getFontSize()) - this.font.getAscender(this.fontSize) * 2.95F / 3.0F) * 0.43F;
        // For right-to-left, x moves past both indents and the item width, and the text starts one
        // bullet width before that point so it ends there.
        if (listItem.getRightToLeft()) {
            x = x + listItem.getLeftIndent() + listItem.getRightIndent() + listItem.getWidth();
            if (this.bulletText != null) {
                writer.write_Tm(x - this.font.getTextWidth(this.bulletText, this.fontSize), y);
            }
            if (TaggablePageElement.renderFlag != 0 || this.bulletText == null) {
                writer.write_Tm(x - this.font.getTextWidth(nListStyle.getBulletCharacter(), this.fontSize), y);
                if (TaggablePageElement.renderFlag != 0) {
                    writer.write_Tm(x, y);
                }
            }
        } else {
            writer.write_Tm(x, y);
        }

        // Without custom text, nListStyle's single character is written; otherwise the custom text
        // is. The right-to-left flag is passed on to the write.
        if (this.bulletText == null) {
            writer.write_Tj_(nListStyle.getBulletCharacter().toCharArray(), 0, nListStyle.getBulletCharacter().length(), listItem.getRightToLeft());
            if (TaggablePageElement.renderFlag != 0) {
                writer.write_Tj_(this.bulletText.toCharArray(), 0, this.bulletText.length(), listItem.getRightToLeft());
            }
        } else {
            writer.write_Tj_(this.bulletText.toCharArray(), 0, this.bulletText.length(), listItem.getRightToLeft());
        }

        if (writer.getDocument().getTag() != null) {
            Tag.end(writer);
        }

    }
}
