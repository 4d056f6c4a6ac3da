/*
 * Builds the appearance stream of a combo box form field. drawContents fills the background,
 * strokes the border, and then, when the field has a default, calls drawValueText to write one
 * line of text clipped inside the border. drawValueText takes its font from resolveFonts, or from
 * the form's substitute font when the field has none. When the field's font size is zero or
 * negative, it sizes the text with fitFontSize so that the longest option fits. The text it writes
 * is the option indexed by the default when the default parses as an integer, the default itself
 * when it does not, or the value field when the default is empty.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.forms.ComboBoxField;
import com.dravomex.dynamicpdf.merger.forms.FontNotFoundException;
import com.dravomex.dynamicpdf.pageelements.forms.EmbeddedOpenTypeFont;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

public class ComboBoxAppearance extends FormFieldWriter
{
    /**
     * Written only when the combo box default is the empty string. It starts as "" and changes
     * through setValue.
     */
    private String value;
    private ComboBoxField comboBox;
    public ComboBoxAppearance(ComboBoxField field, float width, float height, DocumentWriter writer, DeflateBuffers deflateBuffers)
    {
        super(field, width, height, writer, deflateBuffers);
        this.value = "";
        this.comboBox = field;
    }
    /**
     * Wraps the text in BMC/EMC and q/Q, so the clip path and text state set here do not leak into
     * the rest of the stream. The text origin is x = 2, with the line centred vertically: for
     * example, height 20 and a leading of 12 give a Td y of 4.
     */
    private void drawValueText()
    {
        Font font = comboBox.getFont();
        float fontSize = comboBox.getFontSize();
        DeviceColor textColor = this.getField().getTextColor();
        // The clip inset defaults to 2, while textInset below defaults to 1; each is replaced by
        // the border style's width only when that width is nonzero.
        float borderWidth = 2;

        if (comboBox.getBorderStyle() != null)
        {
            if (comboBox.getBorderStyle().getBorderWidth() != 0)
            {
                borderWidth = comboBox.getBorderStyle().getBorderWidth();
            }
        }
        setHasFonts(true);
        if (font != null)
        {
            setFonts(resolveFonts(font));
        }
        else
        {
            // Throws when substitution is off, or when it is on but the form has no substitute
            // font, so the substitute is used only when it exists and is allowed.
            if (!super.getField().getUseSubstituteFont() || (super.getField().
                getUseSubstituteFont() && super.getDocument().getForm().getSubstituteFont() == null))
            {
                throw new FontNotFoundException(fontNotFoundMessage);
            }
            font = super.getDocument().getForm().getSubstituteFont();
            super.setCurrentFont(font);
        }

        // Prefers slot 1, which resolveFonts fills with the original OpenType font, over slot 0,
        // which holds the embedded form font or a non-OpenType font; it falls back to the field's
        // font when both slots are null.
        if (super.getFonts() != null)
        {
            if (super.getFonts()[1] != null)
                font = super.getFonts()[1];
            else if (super.getFonts()[0] != null)
                font = super.getFonts()[0];
            else
                font = comboBox.getFont();
        }
        float textInset = 1;

        if (comboBox.getBorderStyle() != null)
        {
            if (comboBox.getBorderStyle().getBorderWidth() != 0)
            {
                textInset = comboBox.getBorderStyle().getBorderWidth();
            }
        }
        String[] options = comboBox.getOptions();
        String longestString = longestString(options);
        // Automatic sizing fits the longest option into the box less textInset on each side: for
        // example, width 100 and a border width of 3 leave 94.
        if (fontSize <= 0)
        {
            fontSize = fitFontSize(longestString.toCharArray(), font, width - textInset * 2, height - textInset * 2);

        }
        // The leading is used only to centre the single text line vertically.
        float lineHeight = font.getDefaultLeading(fontSize);
        write_BMC();
        write_q_();
        write_re(borderWidth, borderWidth, width - borderWidth * 2, height - borderWidth * 2);
        write_W();
        write_n();
        write_BT();
        write_Tf(font, fontSize);
        textColor.drawFill(this);
        write_Td_(2, (height - lineHeight) / 2);

        // A numeric default is treated as an index into the options, and any other default is
        // written as literal text.
        if (comboBox.getDefault().compareTo("") != 0)
        {
            try
            {
                write_Tj_(options[Integer.parseInt(comboBox.getDefault())].toCharArray(), false);
            }
            catch (NumberFormatException ex)
            {
                write_Tj_(comboBox.getDefault().toCharArray(), false);
            }
        }
        else
        {
            write_Tj_(value.toCharArray(), false);
        }
        write_ET();
        write_Q();
        write_EMC();
    }
    /**
     * Searches for the largest size whose text width and leading both stay below the box. It
     * starts at 1 and grows in steps of 5; on an overshoot it steps back and halves the step. For
     * example, sizes 1, 6 and 11 fit, 16 overshoots, and the search resumes from 11 with a step of
     * 2.5. Once the step is 0.01 or less, an overshoot steps back and ends the search. Sizes are
     * capped near 1600 (4000 / 2.5), and anything below 4 is raised to 4.
     */
    private float fitFontSize(char[] text, Font font, float width, float height)
    {
        boolean fit = true;
        float fontSize = 1;
        float fontSizeDelta = 5;
        float textWidth;
        float textHeight;
        if (comboBox.getBorderStyle() != null)
        {
            // beveled or inset border
            if (comboBox.getBorderStyle().getType() == 66 || comboBox.getBorderStyle().getType() == 73)
            {
                float borderWidth = getBorderWidth2();
                if (borderWidth == 0)
                {
                    borderWidth = 1;
                }
                width = width - borderWidth * 2;
                height = height - borderWidth * 2;
            }
        }

        do
        {
            textWidth = font.getTextWidth(text, fontSize);
            textHeight = font.getDefaultLeading(fontSize);
            if (textWidth < width && textHeight < height)
            {
                fontSize += fontSizeDelta;
            }
            else if (fontSizeDelta <= .01f)
            {
                fontSize -= fontSizeDelta;
                fit = false;
            }
            else
            {
                fontSize -= fontSizeDelta;
                fontSizeDelta /= 2;
            }
        }
        while (fit && fontSize < 4000 / 2.5f);

        if (fontSize < 4f)
        {
            fontSize = 4;
        }
        return fontSize;
    }
    /**
     * Returns the first string of the greatest length, so earlier entries win ties. It returns ""
     * for an empty array or when every string is empty.
     */
    private String longestString(String[] strings)
    {
        int character = 0;
        String longest = "";
        for (int index = 0; index < strings.length; index++)
        {
            if (character < strings[index].length())
            {
                character = strings[index].length();
                longest = strings[index];
            }
        }
        return longest;
    }
    /**
     * Returns two slots. For an OpenType font whose OS/2 flag is not set, slot 0 gets an
     * EmbeddedOpenTypeFont registered in the form's font resources, reusing an equal entry when
     * findFont finds one, and slot 1 gets the original font. An OpenType font with the flag set
     * fills only slot 1, and any other font fills only slot 0.
     */
    private Font[] resolveFonts(Font font)
    {
        Font[] fonts1 = new Font[2];
        EmbeddedOpenTypeFont embeddedFont;
        Font formFont;
        if (font instanceof OpenTypeFont)
        {
            if (! ((OpenTypeFont) font).getFontProgram().getOs2Table().isFlagSet())
            {
                embeddedFont = new EmbeddedOpenTypeFont((OpenTypeFont) font, LineBreaker.getDefault());
                if (getDocument().getForm().getFontResources().findFont(embeddedFont) == null)
                {
                    getDocument().getForm().getFontResources().addFont(embeddedFont);
                    formFont = embeddedFont;
                }
                else
                {
                    formFont = getDocument().getForm().getFontResources().findFont(embeddedFont);
                }
                getDocument().getForm().getFontResources().addFont(formFont);
                fonts1[0] = formFont;
            }
            fonts1[1] = font;
        }
        else
        {
            fonts1[0] = font;
        }
        return fonts1;
    }

    /**
     * XORs each character in place with a key that cycles every five positions (14, 62, 28, 8,
     * 49), then returns the interned result, so the caller's array is modified.
     */
    private static String decodeString(char[] obfuscatedString)
    {
        char[] string = obfuscatedString;
        int strLength = string.length;
        int xorValue;
        for (int charIndex = 0; strLength > charIndex; charIndex++)
        {
            switch (charIndex % 5)
            {
                case 0:
                    xorValue = 14;
                    break;

                case 1:
                    xorValue = 62;
                    break;

                case 2:
                    xorValue = 28;
                    break;

                case 3:
                    xorValue = 8;
                    break;

                default:
                    xorValue = 49;
                    break;
            }
            string[charIndex] ^= xorValue;
        }
        return new String(string).intern();
    }
    /**
     * Converts the string to characters and, only when it has exactly one character, XORs that
     * character with 49 first.
     */
    private static char[] toCharBuffer(String value)
    {
        char[] x = value.toCharArray();

        if (x.length == 1)
            x[0] ^= 49;
        return x;
    }

    /**
     * Computed once, at class initialisation, and used as the message of the FontNotFoundException
     * thrown by drawValueText.
     */
    private static String fontNotFoundMessage = decodeString(toCharBuffer(""));
    public String getValue()
    {
        return this.value;
    }
    /**
     * Stores the new value and returns it.
     */
    public String setValue(String value)
    {
        this.value = value;
        return this.value;
    }

    /**
     * Runs in order: fill the whole box with the background colour, set the stroke colour, draw
     * the border style, then stroke. Underline borders (85) stroke the path drawBorderStyle built.
     * Other borders stroke a rectangle inset by half the border width so that the stroke stays
     * inside the box: width 2 on a 100 × 20 box gives a rectangle at (1, 1) of size 98 × 18. Text
     * is drawn last, so it sits on top of the fill.
     */
    public void drawContents()
    {
        if (getField().getBackgroundColor() != null)
        {
            getField().getBackgroundColor().drawFill(this);
            write_re(0, 0, width, height);
            write_f();
        }
        if (getField().getBorderColor() != null)
        {
            getField().getBorderColor().drawStroke(this);
        }
        if (getField().getBorderStyle() != null)
        {
            drawBorderStyle(getField().getBorderStyle());
            // underline border
            if (getField().getBorderStyle().getType() == 85)
                write_s_();
            else
            {
                float borderWidth;
                if (comboBox.getBorderStyle() != null)
                {
                    borderWidth = comboBox.getBorderStyle().getBorderWidth();
                }
                else
                {
                    borderWidth = 1;
                }
                write_re(borderWidth / 2, borderWidth - borderWidth / 2, width - borderWidth, height - borderWidth);
                write_s_();
            }
        }
        if (comboBox.getDefault() != null)
        {
            drawValueText();
        }
    }
}
