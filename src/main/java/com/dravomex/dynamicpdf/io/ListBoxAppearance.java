/*
 * Builds the appearance stream of a list box form field. drawContents fills the background,
 * strokes the border, calls drawItems when there are options, and then strokes once more.
 * drawItems resolves the font as the combo box appearance does, sizes it with fitFontSize (clamped
 * to 4–12) when the field's size is not positive, and works out how many rows fit. It scrolls so
 * that a selected value is visible, highlights it with a grey rectangle, and writes the visible
 * items top down, one row height apart, inside a clip rectangle.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.ListBoxField;
import com.dravomex.dynamicpdf.merger.forms.FontNotFoundException;
import com.dravomex.dynamicpdf.pageelements.forms.EmbeddedOpenTypeFont;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

public class ListBoxAppearance extends FormFieldWriter
{
    private ListBoxField listBox;
    public ListBoxAppearance(ListBoxField field, float width, float height, DocumentWriter writer, DeflateBuffers deflateBuffers)
    {
        super(field, width, height, writer, deflateBuffers);
        listBox = field;
    }
    /**
     * textInset is twice the border width, or 2 without a border style. It is used both for the
     * clip rectangle and for the width available to text.
     */
    private void drawItems()
    {
        Font font = listBox.getFont();
        float fontSize = listBox.getFontSize();
        DeviceColor textColor = this.getField().getTextColor();
        float itemWidth = width;
        float itemHeight = height;
        float textInset;
        float itemLeft;
        float itemBottom;
        String[] items;
        String longestString;
        float lineHeight;
        int sot;
        int numItems;
        float selectionY, fontY;
        if (listBox.getBorderStyle() != null)
            textInset = listBox.getBorderStyle().getBorderWidth() * 2;
        else
            textInset = 2;
        items = listBox.getValues();
        longestString = longestString(items);
        if (font != null)
        {
            setFonts(resolveFonts(font));
        }
        else
        {
            if (!super.getField().getUseSubstituteFont() || (super.getField().
                getUseSubstituteFont() && super.getDocument().getForm().getSubstituteFont() == null))
            {
                throw new FontNotFoundException(errorMessages[0]);
            }
            font = super.getDocument().getForm().getSubstituteFont();
            super.setCurrentFont(font);
        }

        if (super.getFonts() != null)
        {
            if (super.getFonts()[1] != null)
                font = super.getFonts()[1];
            else if (super.getFonts()[0] != null)
                font = super.getFonts()[0];
            else
                font = listBox.getFont();
        }
        // Automatic sizing uses the width less two insets: for example, width 120 and inset 2
        // leave 116 before fitFontSize's own border adjustment.
        if (fontSize <= 0)
            fontSize = fitFontSize(longestString.toCharArray(), font, itemWidth - 2 * textInset);
        // The row height comes from the full ascent-to-descent span: ascent 718, descent -207 and
        // size 12 give 925 × 12 / 1000 = 11.1.
        lineHeight = (font.getAscent() - font.getDescent()) * fontSize / 1000;
        // number of rows that fit in the box
        sot = Math.round((itemHeight - textInset) / lineHeight);
        if (sot > 0)
        {
            setHasFonts(true);
            setCurrentFont(font);
            write_BMC();
            write_q_();
            write_re(textInset / 2, textInset - textInset / 2, itemWidth - textInset, itemHeight - textInset);
            write_W();
            write_n();
            itemLeft = textInset;
            itemBottom = itemHeight - lineHeight;
            numItems = items.length;
            // At most sot items are drawn, even when the list is longer.
            if (numItems > sot)
                numItems = sot;
            int start = 0;
            if (listBox.getValue() != null)
            {
                String[] selectedItems = new String[] {listBox.getValue()};
                // 2097152 is the multi-select flag
                if (selectedItems.length > 1 && listBox.getFlags().getValue() != 2097152)
                {
                    throw new GeneratorException(errorMessages[1]);
                }
                for (int selectedItem = 0; selectedItem < selectedItems.length; selectedItem++)
                {
                    int selectedIndex = listBox.indexOfOption(selectedItems[selectedItem]);
                    if (selectedIndex != -1)
                    {
                        // scroll so that the selected item is the last visible row
                        if (selectedItem <= 0 && (selectedIndex + 1) >= sot)
                        {
                            if (items.length == (selectedIndex + 1))
                            {
                                start = items.length - sot;
                            }
                            else
                            {
                                if ((selectedIndex + 1) == sot)
                                {
                                    start = 0;
                                }
                                else
                                {
                                    start = selectedIndex + 1 - sot;
                                }
                            }
                            selectedIndex = selectedIndex - start;
                        }
                        else
                        {
                            selectedIndex = selectedIndex - start;
                        }
                        if (selectedIndex <= sot)
                        {
                            // Places the highlight rectangle selectedIndex row heights plus
                            // getBorderWidth2() above the bottom of the box.
                            selectionY = selectedIndex * lineHeight + getBorderWidth2();
                            write_rg_(new RgbColor(0.698044f, 0.705887f, 0.749023f));
                            // The first else binds to the beveled/inset test and the second to the
                            // null check. Only beveled (66) and inset (73) borders inset the
                            // highlight by a full textInset on each side; every other case uses
                            // half the inset.
                            if (listBox.getBorderStyle() != null)
                                // beveled or inset border
                                if (listBox.getBorderStyle().getType() == 66 || listBox.getBorderStyle().getType() == 73)
                                {
                                    write_re(textInset, textInset / 2 + selectionY, itemWidth - textInset * 2, lineHeight);
                                }
                            else
                                write_re(textInset / 2, selectionY, itemWidth - textInset, lineHeight);
                            else
                                write_re(textInset / 2, selectionY, itemWidth - textInset, lineHeight);
                            write_f();
                        }
                    }
                }
            }
            // Places the baseline of the top row: subtracting the negative descent raises it from
            // the row bottom, and getBorderWidth2() lowers it. Beveled and inset borders shift it
            // right by textInset and down by half of it.
            fontY = itemBottom - font.getDescent() * fontSize / 1000 - getBorderWidth2();
            if (listBox.getBorderStyle() != null)
                if (listBox.getBorderStyle().getType() == 66 || listBox.getBorderStyle().getType() == 73)
                {
                    itemLeft = itemLeft + textInset;
                    fontY -= textInset / 2;
                }
            write_BT();
            write_Tf(font, fontSize);
            textColor.drawFill(this);
            write_Td_(itemLeft, fontY);
            // Only this first block sets the font and fill colour. The later BT blocks reuse them,
            // because both belong to the graphics state until the Q below.
            write_Tj_(items[start].toCharArray(), false);
            write_ET();
            start++;
            // Continues from the scrolled start and stops at the visible row count or at the end
            // of the list, whichever comes first.
            for (int item = 1; item < numItems && start < items.length; item++, start++)
            {
                fontY = fontY - lineHeight;
                write_BT();
                write_Td_(itemLeft, fontY);
                write_Tj_(items[start].toCharArray(), false);
                write_ET();
            }
            write_Q();
            write_EMC();
        }
    }
    /**
     * Uses the same grow-and-halve search as the combo box, but checks only width. Beveled or
     * inset borders subtract four border widths, with 0 treated as 1: for example, a width of 116
     * with border 2 becomes 108. The result is clamped to the range 4 to 12.
     */
    private float fitFontSize(char[] longestString, Font font, float width)
    {
        boolean flag = true;
        float fontSize = 1;
        float fontSizeDelta = 5;
        if (listBox.getBorderStyle() != null)
            // beveled or inset border
            if (listBox.getBorderStyle().getType() == 66 || listBox.getBorderStyle().getType() == 73)
            {
                float borderWidth;
                if (listBox.getBorderStyle().getBorderWidth() == 0)
                    borderWidth = 1;
                else
                {
                    borderWidth = listBox.getBorderStyle().getBorderWidth();
                }

                width = width - 2 * borderWidth * 2;
            }
        do
        {
            float actualWidth = font.getTextWidth(longestString, fontSize);
            if (actualWidth < width)
            {
                fontSize = fontSize + fontSizeDelta;
            }
            else if (fontSizeDelta <= .01f)
            {
                fontSize = fontSize - fontSizeDelta;
                flag = false;
            }
            else
            {
                fontSize = fontSize - fontSizeDelta;
                fontSizeDelta = fontSizeDelta / 2;
            }
        }
        while (flag && fontSize < 4000 / 2.5f);
        if (fontSize < 4f)//size 4 is the minimum allowed fontSize for a list item
        {
            fontSize = 4;
        }
        if (fontSize > 12)//size 12 is the maximum allowed fontSize for a list item
        {
            fontSize = 12;
        }
        return fontSize;
    }
    /**
     * Returns the first item of the greatest length, or "" when the list is empty or every item is
     * empty.
     */
    private String longestString(String[] items)
    {
        int item, length = 0;
        String longestString = "";
        for (item = 0; item < items.length; item++)
        {
            if (length < items[item].length())
            {
                length = items[item].length();
                longestString = items[item];
            }
        }
        return longestString;
    }
    /**
     * Slot 0 holds the registered EmbeddedOpenTypeFont, or a non-OpenType font. Slot 1 holds the
     * original OpenType font, and drawItems prefers it.
     */
    private Font[] resolveFonts(Font font1)
    {
        Font[] fonts = new Font[2];
        EmbeddedOpenTypeFont embeddedFont;
        Font formFont;
        if (font1 instanceof OpenTypeFont)
        {
            if (! ((OpenTypeFont) font1).getFontProgram().getOs2Table().isFlagSet())
            {
                embeddedFont = new EmbeddedOpenTypeFont((OpenTypeFont) font1, LineBreaker.getDefault());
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
                fonts[0] = formFont;
            }
            fonts[1] = font1;
        }
        else
        {
            fonts[0] = font1;
        }
        return fonts;
    }

    /**
     * XORs each character in place with a key cycling every five positions (27, 13, 36, 3, 115)
     * and returns the interned string.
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
                    xorValue = 27;
                    break;

                case 1:
                    xorValue = 13;
                    break;

                case 2:
                    xorValue = 36;
                    break;

                case 3:
                    xorValue = 3;
                    break;

                default:
                    xorValue = 115;
                    break;
            }
            string[charIndex] ^= xorValue;
        }
        return new String(string).intern();
    }
    /**
     * XORs a lone character with 115 first; strings of any other length pass through unchanged.
     */
    private static char[] toCharBuffer(String value)
    {
        char[] x = value.toCharArray();

        if (x.length == 1)
            x[0] ^= 115;
        return x;
    }

    /**
     * Entry 0 is the missing-font message and entry 1 the multiple-selection message used in
     * drawItems; both are built once, at class initialisation.
     */
    private static String[] errorMessages =
        {decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))};
    /**
     * The border width defaults to 1 and comes from the list box style when one is set. For
     * non-underline borders, the inset rectangle is stroked before the items and appended again
     * after them. The final write_s_ runs whatever the border style.
     */
    public void drawContents()
    {
        if (getField().getBackgroundColor() != null)
        {
            getField().getBackgroundColor().drawFill(this);
            write_re(0, 0, width, height);
            write_f();
        }
        boolean needsBorderPath = false;
        if (getField().getBorderColor() != null)
            getField().getBorderColor().drawStroke(this);
        float borderWidth = 1;
        if (listBox.getBorderStyle() != null)
            borderWidth = listBox.getBorderStyle().getBorderWidth();
        if (getField().getBorderStyle() != null)
        {
            drawBorderStyle(getField().getBorderStyle());
            // underline border
            if (getField().getBorderStyle().getType() == 85)
            {
                write_s_();
                needsBorderPath = true;
            }
            else
            {
                write_re(borderWidth / 2, borderWidth - borderWidth / 2, width - borderWidth, height - borderWidth);
                write_s_();
            }
        }
        if (listBox.getOptionCount() > 0)
        {
            drawItems();
        }
        if (getField().getBorderStyle() != null)
        {
            if (!needsBorderPath)
                write_re(borderWidth / 2, borderWidth - borderWidth / 2, width - borderWidth, height - borderWidth);
        }
        write_s_();
    }
}
