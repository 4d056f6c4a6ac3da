package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.XmlEscaper;

import java.util.ArrayList;

/**
 * Represents a list of prose text entries, indexed by
 * language codes.
 */
public class XmpLangAltList extends XmpCollection
{

    private ArrayList entries;
    private String defaultValue = "";

    private static String[] strings = new String[]
                {
                        decrypt(prepare("")),
                        decrypt(prepare("")),
                        decrypt(prepare("")),
                        decrypt(prepare("")),
                        decrypt(prepare("")),
                        decrypt(prepare(""))
                };

    private static String decrypt(char[] arr)
    {
        int len = arr.length;
        for (int i = 0; i < len; i++)
        {
            char key = 0;
            switch (i % 5)
            {
                case 0:
                    key = 'y';
                    break;
                case 1:
                    key = 'B';
                    break;
                case 2:
                    key = '-';
                    break;
                case 3:
                    key = 'l';
                    break;
                case 4:
                    key = 'J';
                    break;
            }
            arr[i] = (char) (arr[i] ^ key);
        }
        return new String(arr).intern();
    }

    private static char[] prepare(String enc)
    {
        char[] arr = enc.toCharArray();
        if (arr.length == 1)
            arr[0] ^= 'J';
        return arr;
    }

    /**
     * Creates a new <code>XmpLangAltList</code> object.
     */
    XmpLangAltList()
    {
    }

    /**
     * Adds a prose text entry in the specified language.
     * @param lang the language code for the text.
     * @param text the prose text.
     */
    public void addLang(String lang, String text)
    {
        if (entries == null)
            entries = new ArrayList();

        entries.add(new LangAltEntry(lang, text));
    }

    /**
     * Draws this list to the given XMP writer.
     * @param writer the <code>XmpWriter</code> object to use for drawing.
     */
    public void draw(XmpWriter writer)
    {
        /*
         * We always add a default entry.  If the user has not
         * specified a default and a title is provided for a
         * description, then we will use the title as the default
         * text.
         */

        writer.draw(strings[0]);

        if (defaultValue.equals("") &&
                writer.getTitle() != null)
            defaultValue = writer.getTitle();

        writer.draw(strings[4] +
                XmlEscaper.escape(defaultValue) +
                strings[5]);

        int i = 0;
        if (entries != null && (XmpDataType.controlFlag || i < entries.size()))
        {
            /* Draw each language-specific list item. */

            do
            {
                LangAltEntry entry = (LangAltEntry) entries.get(i);

                writer.draw(strings[1] + XmlEscaper.escape(entry.getLang()) +
                        strings[3] + XmlEscaper.escape(entry.getText()) +
                        strings[5]);
                i++;
            } while (i < entries.size());
        }

        writer.draw(strings[2]);
    }

    /**
     * Sets the default text for this list in x-default.
     * @param newDefault the string to be used as the default value.
     */
    public void setDefault(String newDefault)
    {
        defaultValue = newDefault;
    }

    /**
     * Gets the number of elements in the list.
     * @return the number of elements in the list.
     */
    public int size()
    {
        return entries == null ? 0 : entries.size();
    }

}
