/*
 * Builds the PDF appearance content for a form text field. drawContents paints the background, the
 * border and, for comb fields, the cell separators, then calls drawTextValue to lay out and emit
 * the field's value. drawTextValue resolves a font through resolveFonts, with the form's
 * substitute font as a fallback, and clips to the inner rectangle. It then draws the text as a
 * password, comb, single-line or multiline layout, chosen by the field flags in that order. When
 * the field's font size is zero or negative, a size is searched for: computeAutoFontSize and
 * findFittingFontSize handle one-line text, and fitFontSize handles wrapped text. Many branches
 * read the static FormFieldWriter.controlMode and take extra paths when it is non-zero.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.FloatWrapper;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.forms.TextField;
import com.dravomex.dynamicpdf.merger.forms.FontNotFoundException;
import com.dravomex.dynamicpdf.merger.forms.FormFont;
import com.dravomex.dynamicpdf.pageelements.forms.EmbeddedOpenTypeFont;
import com.dravomex.dynamicpdf.text.PostScriptOutlineFont;
import com.dravomex.dynamicpdf.text.CoreLatinFont;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;
import com.dravomex.dynamicpdf.text.TextLineList;
import com.dravomex.dynamicpdf.text.TrueTypeOutlineFont;

/**
 * Appearance writer for one text field. Every drawing step goes through the inherited write_*
 * helpers, so the output order is the order of the calls below, and the field box runs from 0,0 to
 * width,height.
 */
public class TextFieldAppearance
extends FormFieldWriter {

    /**
     * Same object the superclass receives as its field, kept with its concrete type so flags,
     * maximum length, alignment and font are read without casts.
     */
    private TextField textField;
    /**
     * Message given to FontNotFoundException in drawTextValue when neither the field nor the form
     * supplies a font; it is computed once at class initialisation by toCharBuffer followed by
     * decodeString.
     */
    private static String fontNotFoundMessage = decodeString(toCharBuffer(""));

    /**
     * Hands all geometry and writer state to FormFieldWriter; nothing is written until
     * drawContents runs.
     */
    public TextFieldAppearance(TextField textField, float width, float height, DocumentWriter documentWriter, DeflateBuffers deflateBuffers) {
        super(textField, width, height, documentWriter, deflateBuffers);
        this.textField = textField;
    }

    /*
     * Draws the vertical separators between the cells of a comb field.
     */
    private void drawCombLines() {
        // A field with maximum length n has n cells and n - 1 inner separators; width 100 with
        // maximum length 5 gives cells 20 wide and lines at x = 20, 40, 60 and 80.
        float combWidth = this.getCombWidth();
        int lineCount = this.textField.getMaximumLength() - 1;
        // Lines run from y = 1 up to half a border width below the top edge, so they end at the
        // inner side of the stroked outline instead of crossing it.
        float top = this.height - super.getBorderWidth2() / 2.0f;
        int index = 0;
        float x;
        if (FormFieldWriter.controlMode != 0) {
            x = combWidth;
        } else {
            x = combWidth;
            // With a maximum length of 1 or less there is no separator, so with controlMode zero
            // only the pending path is stroked.
            if (index >= lineCount) {
                this.write_s_();
                return;
            }
        }
        // Each pass adds a separate moveto/lineto segment, and the single write_s_ after the loop
        // strokes them all together.
        do {
            this.write_m_(x, 1.0f);
            this.write_l_(x, top);
            x += combWidth;
        } while (++index < lineCount);
        this.write_s_();
    }

    /**
     * Width of one comb cell, using float division: width 100 over 3 cells gives about 33.33.
     */
    private float getCombWidth() {
        return this.width / this.textField.getMaximumLength();
    }

    /**
     * Emits the value inside a marked-content block and a saved state, clipped to the inner
     * rectangle. With controlMode zero exactly one layout runs. Password is tested before comb,
     * and comb before single-line, so a field flagged as both password and comb is drawn as a
     * password field.
     */
    private void drawTextValue() {
        // controlMode is a static shared by all FormFieldWriter instances. In most branches below,
        // zero makes a branch leave after its own case, while a non-zero value lets later
        // statements run as well.
        int mode = FormFieldWriter.controlMode;
        Font font = this.textField.getFont();
        float fontSize = this.textField.getFontSize();
        DeviceColor textColor;
        // Without an explicit text colour the value is drawn in black.
        if (super.getField().getTextColor() != null) {
            textColor = super.getField().getTextColor();
        } else {
            textColor = Grayscale.getBlack();
        }
        // Both dimensions subtract the border twice. The multiline branch later replaces
        // availableWidth with its own inset.
        float availableWidth = this.width - super.getBorderWidth2() * 2;
        float availableHeight = this.height - super.getBorderWidth2() * 2;
        // border treats a zero border width as 1, so borderless fields still keep a one-unit inset
        // for clipping and padding.
        int border = super.getBorderWidth2() == 0 ? 1 : super.getBorderWidth2();
        float textX;
        alignment: {
            // Sets the initial horizontal padding. Alignment values 0 and 1 start at two border
            // units. Value 2 starts at 0 and gets padding only from the check below, and other
            // values stay at 0. The final multiline draw shows 0 as left, 1 as centred and 2 as
            // right.
            switch (this.textField.getFieldAlign().getValue()) {
                case 0:
                case 1:
                    textX = border * 2;
                    if (mode != 0) {
                        break;
                    }
                    break alignment;
                case 2:
                    textX = 0.0f;
                    break;
                default:
                    textX = 0.0f;
                    break alignment;
            }
            // right-aligned text that is not multiline keeps the border padding
            if (super.getBorderWidth2() != 0 && (this.textField.getFlags().getValue() & 0x1000) != 4096) {
                textX = border * 2;
            }
        }
        // border style 66 is beveled, 73 is inset
        if (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle().getType() == 73)) {
            // Border types 66 and 73 double the padding, so border width 2 gives textX = 8 instead
            // of 4.
            textX *= 2.0f;
        }
        // textY starts as the full height. The password, comb and single-line paths turn it into a
        // centred baseline with getCenteredBaseline; the multiline path replaces it.
        float textY = this.height;
        this.setHasFonts(true);
        // The substitute font is used only when the field allows substitution and the form has
        // one. Otherwise FontNotFoundException stops drawing before the marked-content block is
        // opened.
        if (font == null) {
            if (!super.getField().getUseSubstituteFont() || super.getField().getUseSubstituteFont() && super.getDocument().getForm().getSubstituteFont() == null) throw new FontNotFoundException(fontNotFoundMessage);
            font = super.getDocument().getForm().getSubstituteFont();
            super.setCurrentFont(font);
            // With controlMode zero the substitute font is not passed through resolveFonts, so
            // getFonts keeps whatever it held before.
            if (mode != 0) {
                this.setFonts(this.resolveFonts(font));
            }
        } else {
            this.setFonts(this.resolveFonts(font));
        }
        // Slot 1 of the resolved fonts takes precedence over slot 0, and if both are empty the
        // field's own font is read again.
        if (super.getFonts() != null) {
            if (super.getFonts()[1] != null) {
                font = super.getFonts()[1];
            } else if (super.getFonts()[0] != null) {
                font = super.getFonts()[0];
            } else {
                font = this.textField.getFont();
            }
        }
        // Opens the marked-content sequence and saves the graphics state; write_Q and write_EMC
        // close both after whichever layout runs.
        this.write_BMC();
        this.write_q_();
        // Clips to a rectangle inset by border on each side so text stays inside the border; a 100
        // by 20 field with border 1 clips to x 1..99 and y 1..19.
        this.write_re(border, border, this.width - border * 2, this.height - border * 2);
        this.write_W();
        this.write_n();
        // toCharArray returns a fresh array, so replacing characters for password fields leaves
        // the field's stored text unchanged. drawContents calls this method only when the text is
        // non-null.
        char[] chars = this.textField.getText().toCharArray();
        int flags = this.textField.getFlags().getValue();
        content: {
            // password field: every character is shown as '*'
            if ((flags & 0x2000) == 8192) {
                // Every character becomes '*', so width measurement and auto sizing below work on
                // asterisks, not on the real value.
                int index = 0;
                if (mode != 0 || index < chars.length) {
                    do {
                        chars[index] = '*';
                        ++index;
                    } while (index < chars.length);
                }
                // Auto sizing uses the whole field box minus one border width on each side, with a
                // zero border counted as 1.
                float borderWidth = super.getBorderWidth2() == 0 ? 1.0f : super.getBorderWidth2();
                // A size of zero or less means automatic; computeAutoFontSize returns the largest
                // fitting size, never below 4.
                if (fontSize <= 0.0f) {
                    fontSize = this.computeAutoFontSize(chars, font, this.width - 2.0f * borderWidth, this.height - borderWidth * 2.0f, false);
                }
                textY = this.getCenteredBaseline(textY, font, fontSize);
                // Slack is availableWidth minus the text width minus two border units. Centring
                // adds half of the slack and right alignment adds all of it. Example:
                // availableWidth 98, text width 40 and border 1 give slack 56, so centring adds
                // 28.
                switch (this.textField.getFieldAlign().getValue()) {
                    case 1: {
                        textX += (availableWidth - font.getTextWidth(chars, fontSize) - border * 2) / 2.0f;
                        break;
                    }
                    case 2: {
                        textX += availableWidth - font.getTextWidth(chars, fontSize) - border * 2;
                        if (mode != 0) {
                            textX += (availableWidth - font.getTextWidth(chars, fontSize) - border * 2) / 2.0f;
                        }
                        break;
                    }
                    default:
                        break;
                }
                this.write_BT();
                this.setFont(font, fontSize);
                this.setFillColor(textColor);
                this.write_Td_(textX, textY);
                this.write_Tj_(chars, false);
                this.write_ET();
                // With controlMode zero the password layout is final; otherwise control falls into
                // the comb and later checks.
                if (mode == 0) {
                    break content;
                }
            }
            // comb field: one character per cell
            if ((flags & 0x1000000) == 16777216) {
                // Each character gets its own cell of getCombWidth(). previousHalfWidth starts at
                // minus half a cell so that the first move lands at the cell centre minus the
                // glyph's half width.
                int length = chars.length;
                float combWidth = this.getCombWidth();
                float previousHalfWidth = -combWidth / 2.0f;
                // The automatic size is measured on the first character only, against one cell's
                // width minus two border widths. Form fonts and fonts passing isFlagSet() on the
                // OS/2 table also subtract the border from the height; others use the full height.
                // An empty value is measured as the empty array.
                if (fontSize <= 0.0f) {
                    if (font instanceof OpenTypeFont && ((OpenTypeFont) font).getFontProgram().getOs2Table().isFlagSet() || font.isFormFont()) {
                        fontSize = this.computeAutoFontSize(length == 0 ? chars : new char[]{chars[0]}, font, combWidth - super.getBorderWidth2() * 2, this.height - super.getBorderWidth2() * 2, true);
                        if (mode != 0) {
                            fontSize = this.computeAutoFontSize(length == 0 ? chars : new char[]{chars[0]}, font, combWidth - super.getBorderWidth2() * 2, this.height, true);
                        }
                    } else {
                        fontSize = this.computeAutoFontSize(length == 0 ? chars : new char[]{chars[0]}, font, combWidth - super.getBorderWidth2() * 2, this.height, true);
                    }
                }
                textY = this.getCenteredBaseline(textY, font, fontSize);
                float cellOffset = 0.0f;
                int skippedCells = 0;
                offsets: {
                    shift: {
                        positioned: {
                            leftAligned: {
                                // skippedCells counts the empty leading cells. Right alignment
                                // skips the maximum length minus the value length, centring places
                                // the value around the middle cell, and the default skips none and
                                // resets textX to 0.
                                switch (this.textField.getFieldAlign().getValue()) {
                                    case 1:
                                        break;
                                    case 2:
                                        textX = availableWidth - font.getTextWidth(chars, fontSize) - border * 2 + textX;
                                        skippedCells = this.textField.getMaximumLength() - length;
                                        if (mode != 0) {
                                            break;
                                        }
                                        break positioned;
                                    default:
                                        break leftAligned;
                                }
                                textX = (availableWidth - font.getTextWidth(chars, fontSize) - border * 2) / 2.0f + textX;
                                // Centring example: maximum length 10 and 4 characters give
                                // middleCell 4 and halfLength 2. Both counts are even, so 1 is
                                // used and 3 cells are skipped, putting the value in cells 3 to 6.
                                // With 3 characters, 3 cells are also skipped, giving cells 3 to
                                // 5.
                                int middleCell = (this.textField.getMaximumLength() - 1) / 2;
                                int halfLength = length / 2;
                                skippedCells = middleCell - (this.textField.getMaximumLength() % 2 == 0 && length % 2 == 0 ? halfLength - 1 : halfLength);
                                if (mode == 0) {
                                    break positioned;
                                }
                            }
                            textX = 0.0f;
                            if (mode != 0) {
                                break shift;
                            }
                        }
                        if (skippedCells <= 0) {
                            break offsets;
                        }
                    }
                    // Turns the skipped cells into a horizontal offset of one cell width each. The
                    // offset is applied only to the first character's move.
                    do {
                        cellOffset += combWidth;
                    } while (--skippedCells > 0);
                }
                this.write_BT();
                this.setFont(font, fontSize);
                this.setFillColor(textColor);
                int index = 0;
                if (mode != 0 || index < length) {
                    do {
                        char[] single = new char[]{chars[index]};
                        // Each move is relative to the previous glyph's start. It goes to the next
                        // cell's centre minus this glyph's half width, which is why the previous
                        // half width is added back and textY and cellOffset drop to 0 after the
                        // first move. Example: cell width 20, size 10 and glyph widths 600 then
                        // 500 give half widths 3 and 2.5. The first move is 7 and the second 20 -
                        // 2.5 + 3 = 20.5, reaching 27.5 = 30 - 2.5.
                        textX = cellOffset + combWidth - font.getGlyphWidth(chars[index]) * fontSize / 1000.0f / 2.0f + previousHalfWidth;
                        this.write_Td_(textX, textY);
                        this.write_Tj_(single, false);
                        previousHalfWidth = font.getGlyphWidth(chars[index]) * fontSize / 1000.0f / 2.0f;
                        textY = 0.0f;
                        cellOffset = 0.0f;
                        ++index;
                    } while (index < length);
                }
                this.write_ET();
                if (mode == 0) {
                    break content;
                }
            }
            // single-line field
            if ((flags & 0x1000) != 4096) {
                // Only the single-line path falls back to Helvetica when no font was resolved.
                if (font == null) {
                    font = Font.getHelvetica();
                }
                float borderWidth = super.getBorderWidth2() == 0 ? 1.0f : super.getBorderWidth2();
                if (fontSize <= 0.0f) {
                    fontSize = this.computeAutoFontSize(chars, font, this.width - 2.0f * borderWidth, this.height - borderWidth * 2.0f, false);
                }
                textY = this.getCenteredBaseline(textY, font, fontSize);
                float alignedX;
                // Centring here averages the padding with the slack instead of adding half of the
                // slack: textX 2 and slack 46 give (2 + 46) / 2 = 24. Right alignment adds the
                // full slack to textX, or to 0 for border types 66 and 73, whose padding was
                // doubled earlier.
                switch (this.textField.getFieldAlign().getValue()) {
                    case 1:
                        alignedX = (textX + (availableWidth - font.getTextWidth(chars, fontSize) - border * 2)) / 2.0f;
                        break;
                    case 2:
                        alignedX = (this.textField.getBorderStyle() != null
                                && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle().getType() == 73) ? 0.0f
                                : textX) + (availableWidth - font.getTextWidth(chars, fontSize) - border * 2);
                        if (mode != 0) {
                            alignedX = (alignedX + (availableWidth - font.getTextWidth(chars, fontSize) - border * 2)) / 2.0f;
                        }
                        break;
                    default:
                        alignedX = textX;
                        break;
                }
                // The start never moves left of the padding. Text wider than the box therefore
                // starts at the left padding, and the clip cuts off what overflows on the right.
                if (!(alignedX < textX)) {
                    textX = alignedX;
                }
                this.write_BT();
                this.setFont(font, fontSize);
                this.setFillColor(textColor);
                this.write_Td_(textX, textY);
                this.write_Tj_(chars, false);
                this.write_ET();
                if (mode == 0) {
                    break content;
                }
            }
            // multiline field
            float borderWidth = super.getBorderWidth2() == 0 ? 1.0f : super.getBorderWidth2();
            if (fontSize <= 0.0f) {
                fontSize = this.fitFontSize(chars, font, this.width, this.height, borderWidth);
            }
            FloatWrapper ascender = new FloatWrapper(0.0f);
            FloatWrapper descender = new FloatWrapper(0.0f);
            this.loadFontMetrics(ascender, descender, font);
            float lineLeading = (ascender.value - descender.value) * fontSize / 1000.0f;
            float horizontalInset = 2.0f * borderWidth;
            TextLineList textLineList;
            // For CoreLatinFont under border types 66 or 73, integer border width 1 gives a
            // horizontal inset of 4 widths, 2 gives 8, 3 gives 6, and any other width keeps 2.
            // Other border types use 4 widths. Example: border 2 on width 100 under type 66 leaves
            // 84 units for wrapping.
            if (font instanceof CoreLatinFont) {
                float inset;
                if (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle().getType() == 73)) {
                    resolved: {
                        caseThree: {
                            switch ((int) borderWidth) {
                                case 1:
                                    horizontalInset = 4.0f * borderWidth;
                                    if (mode != 0) {
                                        break;
                                    }
                                    break resolved;
                                case 2:
                                    break;
                                case 3:
                                    break caseThree;
                                default:
                                    break resolved;
                            }
                            horizontalInset = 8.0f * borderWidth;
                            if (mode == 0) {
                                break resolved;
                            }
                        }
                        horizontalInset = 6.0f * borderWidth;
                    }
                    availableWidth = this.width - horizontalInset;
                    // The start is raised above the bottom by four border widths (two for other
                    // border types) plus the descender depth at this size; the descender is
                    // negative, so subtracting it adds height.
                    textY = 4.0f * borderWidth - descender.value * fontSize / 1000.0f;
                    if (mode != 0) {
                        inset = 4.0f * borderWidth;
                        availableWidth = this.width - inset;
                        textY = 2.0f * borderWidth - descender.value * fontSize / 1000.0f;
                    }
                } else {
                    inset = 4.0f * borderWidth;
                    availableWidth = this.width - inset;
                    textY = 2.0f * borderWidth - descender.value * fontSize / 1000.0f;
                }
                textLineList = font.getTextLinesWithLeading(chars, availableWidth, availableHeight, fontSize, lineLeading);
            } else if (font instanceof OpenTypeFont && ((OpenTypeFont) font).getFontProgram() instanceof PostScriptOutlineFont) {
                placed: {
                    if (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle().getType() == 73)) {
                        resolved: {
                            caseThree: {
                                switch ((int) borderWidth) {
                                    case 1:
                                        availableWidth = this.width - 5.0f * borderWidth;
                                        textY = 2.0f * borderWidth + font.getDefaultLeading(fontSize) / 2.0f;
                                        if (mode != 0) {
                                            break;
                                        }
                                        break resolved;
                                    case 2:
                                        break;
                                    case 3:
                                        break caseThree;
                                    default:
                                        break resolved;
                                }
                                availableWidth = this.width - 6.0f * borderWidth;
                                textY = 2.0f * borderWidth + borderWidth + font.getDefaultLeading(fontSize) / 2.0f;
                                if (mode == 0) {
                                    break resolved;
                                }
                            }
                            availableWidth = this.width - 6.0f * borderWidth - borderWidth / 2.0f;
                            textY = 2.0f * borderWidth + borderWidth + font.getDefaultLeading(fontSize) / 2.0f;
                        }
                        if (mode == 0) {
                            break placed;
                        }
                    }
                    if (fontSize >= 6.0f) {
                        availableWidth = this.width - 2.75f * borderWidth;
                        if (mode != 0) {
                            availableWidth = this.width - 2.0f * borderWidth;
                        }
                    } else {
                        availableWidth = this.width - 2.0f * borderWidth;
                    }
                    textY = 2.0f * borderWidth + font.getDefaultLeading(fontSize) / 2.0f;
                }
                textLineList = font.getTextLinesWithLeading(chars, availableWidth, availableHeight, fontSize, lineLeading);
                // When the start leaves less than one leading below availableHeight, it is lowered
                // to availableHeight minus the leading.
                if (textLineList.getLeading() + textY > availableHeight - 2.0f * borderWidth && textY > availableHeight - textLineList.getLeading()) {
                    textY = availableHeight - textLineList.getLeading();
                }
            } else {
                // Other fonts use the same 5, 8 or 6.5 border-width table under types 66/73 and 2
                // widths otherwise. The start is a small multiple of the border width: border 2
                // without those types gives 2 / 2 * 2 = 2.
                if (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle().getType() == 73)) {
                    resolved: {
                        caseThree: {
                            switch ((int) borderWidth) {
                                case 1:
                                    availableWidth = this.width - 5.0f * borderWidth;
                                    if (mode != 0) {
                                        break;
                                    }
                                    break resolved;
                                case 2:
                                    break;
                                case 3:
                                    break caseThree;
                                default:
                                    break resolved;
                            }
                            availableWidth = this.width - 8.0f * borderWidth;
                            if (mode == 0) {
                                break resolved;
                            }
                        }
                        availableWidth = this.width - 6.0f * borderWidth - borderWidth / 2.0f;
                    }
                    textY = borderWidth == 1.0f ? 2.0f * borderWidth : 3.0f * borderWidth;
                    if (mode != 0) {
                        availableWidth = this.width - 2.0f * borderWidth;
                        textY = borderWidth / 2.0f * borderWidth;
                    }
                } else {
                    availableWidth = this.width - 2.0f * borderWidth;
                    textY = borderWidth / 2.0f * borderWidth;
                }
                // Leading here is the default leading plus half the difference between it and the
                // ascender-to-descender height. Font height 9.25 with default leading 12 gives 12
                // + 1.375 = 13.375.
                float fontHeight = (ascender.value - descender.value) * fontSize / 1000.0f;
                float defaultLeading = font.getDefaultLeading(fontSize);
                float leadingGap = fontHeight > defaultLeading ? (fontHeight - defaultLeading) / 2.0f : (defaultLeading - fontHeight) / 2.0f;
                textLineList = font.getTextLinesWithLeading(chars, availableWidth, availableHeight, fontSize, defaultLeading + leadingGap);
                // If the start falls within one leading of availableHeight, it restarts at one
                // border width.
                if (textY > availableHeight - textLineList.getLeading()) {
                    textY = borderWidth;
                }
            }
            // Alignment 2 draws right-aligned, starting at half the unused inset. Alignment 1
            // centres from the padding computed at the top, and any other value draws left-aligned
            // from that padding.
            leftAligned: {
                switch (this.textField.getFieldAlign().getValue()) {
                    case 1:
                        break;
                    case 2:
                        textX = (this.width - availableWidth) / 2.0f;
                        textLineList.draw(this, textX, textY, TextAlign.RIGHT, textColor, null, 0.0f, false, false, false);
                        if (mode != 0) {
                            break;
                        }
                        break content;
                    default:
                        break leftAligned;
                }
                textLineList.draw(this, textX, textY, TextAlign.CENTER, textColor, null, 0.0f, false, false, false);
                if (mode == 0) {
                    break content;
                }
            }
            textLineList.draw(this, textX, textY, TextAlign.LEFT, textColor, null, 0.0f, false, false, false);
        }
        // Closes the saved state and the marked-content sequence opened before the clip.
        this.write_Q();
        this.write_EMC();
    }

    /**
     * Full glyph height, ascender minus descender, in user units. Metrics are in thousandths of
     * the size, so 925 units at size 12 gives 11.1.
     */
    private float getScaledFontHeight(float fontSize, Font font) {
        FloatWrapper ascender = new FloatWrapper(0.0f);
        FloatWrapper descender = new FloatWrapper(0.0f);
        this.loadFontMetrics(ascender, descender, font);
        return (ascender.value - descender.value) * (fontSize / 1000.0f);
    }

    /**
     * Puts the midpoint between ascender and descender at height / 2. Ascender 700 and descender
     * -200 at size 10 in height 20 give a baseline of 10 - 2.5 = 7.5.
     */
    private float getCenteredBaseline(float height, Font font, float fontSize) {
        FloatWrapper ascender = new FloatWrapper(0.0f);
        FloatWrapper descender = new FloatWrapper(0.0f);
        this.loadFontMetrics(ascender, descender, font);
        return height / 2.0f - (ascender.value + descender.value) / 2.0f * (fontSize / 1000.0f);
    }

    /*
     * Finds the largest font size (between 4 and 12) at which the text wraps into the field without overflow.
     */
    private float fitFontSize(char[] chars, Font font, float width, float height, float borderWidth) {
        int mode = FormFieldWriter.controlMode;
        sized: {
            // CoreLatinFont under types 66/73 loses, by border width, 4 and 2 widths (width 1), 6
            // and 4 (width 2) or 6 and 5 (width 3) from width and height. Both then lose 2 more
            // widths and the height is scaled by 0.92. Without those types the width loses 4
            // widths and the height 2 before scaling by 0.9.
            if (font instanceof CoreLatinFont) {
                if (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle().getType() == 73)) {
                    resolved: {
                        caseThree: {
                            switch ((int) borderWidth) {
                                case 1:
                                    height -= 2.0f * borderWidth;
                                    width -= 4.0f * borderWidth;
                                    if (mode != 0) {
                                        break;
                                    }
                                    break resolved;
                                case 2:
                                    break;
                                case 3:
                                    break caseThree;
                                default:
                                    break resolved;
                            }
                            height -= 4.0f * borderWidth;
                            width -= 6.0f * borderWidth;
                            if (mode == 0) {
                                break resolved;
                            }
                        }
                        height -= 5.0f * borderWidth;
                        width = width - 5.0f * borderWidth - borderWidth;
                    }
                    width -= 2.0f * borderWidth;
                    height = (height - 2.0f * borderWidth) * 0.92f;
                    if (mode == 0) {
                        break sized;
                    }
                }
                width -= 4.0f * borderWidth;
                height = (height - 2.0f * borderWidth) * 0.9f;
                if (mode == 0) {
                    break sized;
                }
            }
            // OpenType fonts with TrueType outlines take the table 1: height 1 and width 4, 2: 2
            // and 6, 3: 3 and 7 only under types 66/73. Both dimensions then lose 2 widths, and
            // the height is scaled by 0.85 when the box is taller than wide, else by 0.92.
            if (font instanceof OpenTypeFont && ((OpenTypeFont) font).getFontProgram() instanceof TrueTypeOutlineFont) {
                if (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle().getType() == 73)) {
                    resolved: {
                        caseThree: {
                            switch ((int) borderWidth) {
                                case 1:
                                    height -= borderWidth;
                                    width -= 4.0f * borderWidth;
                                    if (mode != 0) {
                                        break;
                                    }
                                    break resolved;
                                case 2:
                                    break;
                                case 3:
                                    break caseThree;
                                default:
                                    break resolved;
                            }
                            height -= 2.0f * borderWidth;
                            width -= 6.0f * borderWidth;
                            if (mode == 0) {
                                break resolved;
                            }
                        }
                        height -= 3.0f * borderWidth;
                        width = width - 6.0f * borderWidth - borderWidth;
                    }
                }
                width -= 2.0f * borderWidth;
                height -= 2.0f * borderWidth;
                if (height > width) {
                    height *= 0.85f;
                    if (mode == 0) {
                        break sized;
                    }
                }
                height *= 0.92f;
                if (mode == 0) {
                    break sized;
                }
            }
            // Other fonts under types 66/73 use their own table (1: height 2 and width 6, 2: 6 and
            // 6, 3: 5 and 7) and scale the height by 0.85. They skip the aspect-ratio step and the
            // final width reduction.
            if (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle().getType() == 73)) {
                resolved: {
                    caseThree: {
                        switch ((int) borderWidth) {
                            case 1:
                                height -= 2.0f * borderWidth;
                                width -= 6.0f * borderWidth;
                                if (mode != 0) {
                                    break;
                                }
                                break resolved;
                            case 2:
                                break;
                            case 3:
                                break caseThree;
                            default:
                                break resolved;
                        }
                        height -= 6.0f * borderWidth;
                        width -= 6.0f * borderWidth;
                        if (mode == 0) {
                            break resolved;
                        }
                    }
                    height -= 5.0f * borderWidth;
                    width -= 7.0f * borderWidth;
                }
                height *= 0.85f;
                if (mode == 0) {
                    break sized;
                }
            }
            // scale the usable height by the field's aspect ratio
            ratio: {
                // With controlMode zero only the first matching test applies. Width 200 and height
                // 30: 300 and 270 are not below 200, but 180 is, so height becomes 30 * 0.83 =
                // 24.9. At the end, a height of exactly half the width uses 0.71, otherwise 0.82.
                if (height > width) {
                    height -= 0.175f * height;
                    if (mode == 0) {
                        break ratio;
                    }
                }
                if (height == width) {
                    height *= 0.9f;
                    if (mode == 0) {
                        break ratio;
                    }
                }
                if (10.0f * height < width) {
                    height *= 0.5f;
                    if (mode == 0) {
                        break ratio;
                    }
                }
                if (9.0f * height < width) {
                    height *= 0.55f;
                    if (mode == 0) {
                        break ratio;
                    }
                }
                if (6.0f * height < width) {
                    height *= 0.83f;
                    if (mode == 0) {
                        break ratio;
                    }
                }
                if (4.0f * height < width) {
                    height *= 0.78f;
                    if (mode == 0) {
                        break ratio;
                    }
                }
                if (3.0f * height < width) {
                    height *= 0.8f;
                    if (mode == 0) {
                        break ratio;
                    }
                }
                if (2.0f * height < width) {
                    height *= 0.81f;
                    if (mode == 0) {
                        break ratio;
                    }
                }
                if (height <= width / 2.0f) {
                    height *= 0.71f;
                    if (mode != 0) {
                        height *= 0.82f;
                    }
                } else {
                    height *= 0.82f;
                }
            }
            // Only fonts that reached the ratio step keep 2.5 border widths off the wrapping
            // width.
            width -= 2.5f * borderWidth;
        }
        // The search starts at size 1 and grows by step while the wrapped text fits. On overflow
        // the size goes back by step and step halves. It stops after an overflow with step at or
        // below 0.01, after one more step back, or at size 1600. Sizes 1, 6, 11, 16 (overflow) go
        // back to 11, then try 13.5 with step 2.5.
        float size = 1.0f;
        float step = 5.0f;
        FloatWrapper ascender = new FloatWrapper(0.0f);
        FloatWrapper descender = new FloatWrapper(0.0f);
        this.loadFontMetrics(ascender, descender, font);
        float unitHeight = (ascender.value - descender.value) * 1.0f / 1000.0f;
        int searching = 1;
        while (searching != 0 && size < 1600.0f) {
            float leading = (ascender.value - descender.value) * size / 1000.0f;
            TextLineList textLines;
            // TrueType-outline fonts wrap without an explicit leading. Other fonts use ascender
            // minus descender at the trial size, the same leading the CoreLatin and
            // PostScript-outline layouts in drawTextValue use.
            if (font instanceof OpenTypeFont && ((OpenTypeFont) font).getFontProgram() instanceof TrueTypeOutlineFont) {
                textLines = font.getTextLines(chars, width, height, size);
                if (mode != 0) {
                    textLines = font.getTextLinesWithLeading(chars, width, height, size, leading);
                }
            } else {
                textLines = font.getTextLinesWithLeading(chars, width, height, size, leading);
            }
            if (textLines.hasOverflow()) {
                if (step <= 0.01f) {
                    size -= step;
                    searching = 0;
                    if (mode == 0) {
                        continue;
                    }
                }
                size -= step;
                step /= 2.0f;
                if (mode == 0) {
                    continue;
                }
            }
            size += step;
        }
        // The result is clamped to 4..12. Boxes that could hold larger text still get 12, and tiny
        // boxes get 4 even if the text then overflows.
        if (size < 4.0f) {
            size = 4.0f;
            if (mode == 0) {
                return size;
            }
        }
        if (size > 12.0f) {
            size = 12.0f;
        }
        return size;
    }

    /**
     * Automatic size for a single line. Types 66/73 take one border width off each side, with zero
     * counted as 1. Non-comb text keeps a width margin of 1, 2 or 3 percent for border widths 1, 2
     * and 3, and 1 percent for any other width.
     */
    private float computeAutoFontSize(char[] chars, Font font, float width, float height, boolean comb) {
        int mode = FormFieldWriter.controlMode;
        if (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle().getType() == 73)) {
            float borderWidth = super.getBorderWidth2() == 0 ? 1.0f : super.getBorderWidth2();
            height -= borderWidth * 2.0f;
            width -= 2.0f * borderWidth;
        }
        if (!comb) {
            if (super.getBorderWidth2() == 1) {
                width = 0.99f * width;
            } else if (super.getBorderWidth2() == 2) {
                width = 0.98f * width;
            } else if (super.getBorderWidth2() == 3) {
                width = 0.97f * width;
            } else {
                width = 0.99f * width;
            }
        }
        float size;
        // Non-form fonts that are not OpenType, or that fail the OS/2 flag test, measure against
        // 85 percent of the height. With controlMode zero they search here, using the default
        // leading as line height. Everything else goes to findFittingFontSize. Neither path has
        // fitFontSize's upper limit of 12.
        if ((!(font instanceof OpenTypeFont) || !((OpenTypeFont) font).getFontProgram().getOs2Table().isFlagSet()) && !font.isFormFont()) {
            height *= 0.85f;
            if (mode == 0) {
                float step = 5.0f;
                size = 1.0f;
                int searching = 1;
                // Same stepped search as fitFontSize. A trial size fits only when both the text
                // width and the default leading are strictly below the limits, and a result below
                // 4 becomes 4.
                while (searching != 0 && size < 1600.0f) {
                    float textWidth = font.getTextWidth(chars, size);
                    float defaultLeading = font.getDefaultLeading(size);
                    if (!(textWidth < width) || !(defaultLeading < height)) {
                        if (step <= 0.01f) {
                            size -= step;
                            searching = 0;
                            if (mode == 0) {
                                continue;
                            }
                        }
                        size -= step;
                        step /= 2.0f;
                        if (mode == 0) {
                            continue;
                        }
                    }
                    size += step;
                }
                if (size < 4.0f) {
                    size = 4.0f;
                }
                return size;
            }
        }
        size = this.findFittingFontSize(chars, font, width, height, false);
        return size;
    }

    /**
     * Fills the two holders with the font's ascender and descender, in the thousandth-of-size
     * units that callers scale by fontSize / 1000.
     */
    private void loadFontMetrics(FloatWrapper ascender, FloatWrapper descender, Font font) {
        ascender.value = font.getAscender();
        descender.value = font.getDescender();
    }

    /**
     * Stepped search from size 1 with step 5, halving on each miss and stopping on a miss at step
     * 0.01 or less, or at size 1600. A size fits when the text width and the scaled
     * ascender-to-descender height are both strictly below width and height. The result is at
     * least 4.
     */
    private float findFittingFontSize(char[] chars, Font font, float width, float height, boolean comb) {
        int mode = FormFieldWriter.controlMode;
        int searching = 1;
        float size = 1.0f;
        float step = 5.0f;
        if (mode != 0 || searching != 0 && size < 1600.0f) {
            do {
                float textWidth = font.getTextWidth(chars, size);
                float fontHeight = this.getScaledFontHeight(size, font);
                if (!(textWidth < width) || !(fontHeight < height)) {
                    if (step <= 0.01f) {
                        size -= step;
                        searching = 0;
                        if (mode == 0) {
                            continue;
                        }
                    }
                    size -= step;
                    step /= 2.0f;
                    if (mode == 0) {
                        continue;
                    }
                }
                size += step;
            } while (searching != 0 && size < 1600.0f);
        }
        return size < 4.0f ? 4.0f : size;
    }

    /**
     * Returns a two-slot array: slot 1, when set, is the font drawTextValue draws with, and slot 0
     * is its fallback. A font is added to the form's font resources only when findFont returns
     * null; otherwise the instance findFont returns is used. A null font gives two empty slots.
     */
    private Font[] resolveFonts(Font font) {
        int mode = FormFieldWriter.controlMode;
        Font[] fontArray = new Font[2];
        if (font != null) {
            // An OpenType font keeps itself in slot 1. When isFlagSet() on its OS/2 table is
            // false, slot 0 gets an EmbeddedOpenTypeFont wrapper with the default line breaker.
            if (font instanceof OpenTypeFont) {
                if (!((OpenTypeFont) font).getFontProgram().getOs2Table().isFlagSet()) {
                    EmbeddedOpenTypeFont fieldFont = new EmbeddedOpenTypeFont((OpenTypeFont) font, LineBreaker.getDefault());
                    Font registered;
                    if (this.getDocument().getForm().getFontResources().findFont(fieldFont) == null) {
                        this.getDocument().getForm().getFontResources().addFont(fieldFont);
                        if (mode == 0) {
                            registered = fieldFont;
                        } else {
                            registered = this.getDocument().getForm().getFontResources().findFont(fieldFont);
                        }
                    } else {
                        registered = this.getDocument().getForm().getFontResources().findFont(fieldFont);
                    }
                    fontArray[0] = registered;
                }
                fontArray[1] = font;
            } else {
                // A FormFont with a replacement puts the registered replacement in slot 1, and
                // keeps itself in slot 0 only if isOriginalUsable. Without a replacement the
                // FormFont goes to slot 0, as does any other non-OpenType font.
                if (font instanceof FormFont) {
                    FormFont formFont = (FormFont) font;
                    if (formFont.getReplacementFont() != null) {
                        Font replacement = formFont.getReplacementFont();
                        if (formFont.isOriginalUsable()) {
                            fontArray[0] = font;
                        }
                        if (this.getDocument().getForm().getFontResources().findFont(replacement) == null) {
                            this.getDocument().getForm().getFontResources().addFont(replacement);
                            if (mode != 0) {
                                replacement = this.getDocument().getForm().getFontResources().findFont(replacement);
                            }
                        } else {
                            replacement = this.getDocument().getForm().getFontResources().findFont(replacement);
                        }
                        fontArray[1] = replacement;
                        return fontArray;
                    }
                    fontArray[0] = font;
                    if (mode == 0) {
                        return fontArray;
                    }
                }
                fontArray[0] = font;
            }
        }
        return fontArray;
    }

    /**
     * Rewrites the array in place, XOR-ing each character with one of five fixed keys chosen by
     * its index modulo 5. It returns the interned result, so equal results share one String
     * instance.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
        int index = 0;
        do {
            if (length <= index) return new String(chars).intern();
            char c = chars[index];
            switch (index % 5) {
                case 0: {
                    c = (char)(c ^ 93);
                    break;
                }
                case 1: {
                    c = (char)(c ^ 127);
                    break;
                }
                case 2: {
                    c = (char)(c ^ 81);
                    break;
                }
                case 3: {
                    c = (char)(c ^ 115);
                    break;
                }
                default: {
                    c = (char)(c ^ 120);
                }
            }
            chars[index] = c;
            ++index;
        } while (true);
    }

    /**
     * Copies the string into a new array. A one-character string also has its character XOR-ed
     * with 0x78; other lengths pass through unchanged.
     */
    private static char[] toCharBuffer(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x78;
        }
        return chars;
    }

    @Override
    public void drawContents() {
        // The background fill covers the whole box from 0,0 to width,height.
        if (super.getField().getBackgroundColor() != null) {
            super.getField().getBackgroundColor().drawFill(this);
            this.write_re(0.0f, 0.0f, this.width, this.height);
            this.write_f();
        }
        // Sets only the stroke colour, which the border and separator strokes below use.
        if (super.getField().getBorderColor() != null) {
            super.getField().getBorderColor().drawStroke(this);
        }
        // A border is drawn only when both a style and a colour exist; drawBorderStyle runs before
        // any path is stroked.
        if (super.getField().getBorderStyle() != null && super.getField().getBorderColor() != null) {
            this.drawBorderStyle(super.getField().getBorderStyle());
            outline: {
                // border style 85 is underline
                if (super.getField().getBorderStyle().getType() == 85) {
                    // For type 85 no rectangle is added; write_s_ closes and strokes the current
                    // path as it stands.
                    this.write_s_();
                    if (FormFieldWriter.controlMode == 0) {
                        break outline;
                    }
                }
                // Insets the outline by half the border width on each side so the stroke, centred
                // on the path, stays inside the box. Border 2 on a 100 by 20 field strokes a
                // rectangle from (1, 1) measuring 98 by 18.
                this.write_re(this.getBorderWidth2() / 2.0f, this.getBorderWidth2() - this.getBorderWidth2() / 2.0f, this.width - this.getBorderWidth2(), this.height - this.getBorderWidth2());
                this.write_s_();
            }
            // comb fields with a solid (83) or dashed (68) border get cell separators
            if ((this.textField.getFlags().getValue() & 0x1000000) == 16777216
                    && (super.getField().getBorderStyle().getType() == 83 || super.getField().getBorderStyle().getType() == 68)) {
                if (super.getField().getBorderStyle().getType() == 68) {
                    // Dashed borders give the separators a 3-unit dash with zero phase, set before
                    // drawCombLines strokes them.
                    this.write_d(3, 0);
                }
                this.drawCombLines();
            }
        }
        // drawTextValue calls getText().toCharArray() without a null check, so it runs only when
        // the text is non-null.
        if (this.textField.getText() != null) {
            this.drawTextValue();
        }
    }
}
