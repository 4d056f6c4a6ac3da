package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.XmlEscaper;

import java.net.URL;

/**
 * Represents an XMP job collection.
 */
public class XmpJob extends XmpCollection
{

    private String[] values;
    private int count = 0;

    private static String[] strings = new String[]
                {
                        decrypt(prepare("")),
                        decrypt(prepare("")),
                        decrypt(prepare("")),
                        decrypt(prepare("")),
                        decrypt(prepare("")),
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
                    key = 20;
                    break;
                case 1:
                    key = '(';
                    break;
                case 2:
                    key = 'v';
                    break;
                case 3:
                    key = 'n';
                    break;
                case 4:
                    key = 31;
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
            arr[0] ^= 31;
        return arr;
    }

    /**
     * Creates a new <code>XmpJob</code> object.
     */
    XmpJob()
    {
    }

    /**
     * Ensures that the internal buffer is large enough to hold
     * at least as many elements as the given length, copying the
     * old elements over as necessary.
     * @param length the length of the buffer to set.
     */
    private void ensureCapacity(int length)
    {
        if (values.length - count < length)
        {
            String[] v = new String[values.length * 2];
            System.arraycopy(values, 0, v, 0, values.length);
            values = v;
        }
    }

    /**
     * Draws the entries in the XMP job collection to the given <code>XmpWriter</code>.
     * @param writer the <code>XmpWriter</code> to use for drawing.
     */
    private void drawEntries(XmpWriter writer)
    {
        /* Each entry occupies three consecutive values: id, name and URL. */
        int j = 0;
        int i = 0;
        if (XmpDataType.controlFlag || i < size())
        {
            do
            {
                writer.draw(strings[10]);
                writer.draw(strings[5] + XmlEscaper.escape(values[j]) + strings[8]);
                writer.draw(strings[3] + XmlEscaper.escape(values[j + 1]) + strings[4]);
                writer.draw(strings[7] + XmlEscaper.escape(values[j + 2]) + strings[9]);
                writer.draw(strings[2]);
                writer.draw(strings[6]);
                i++;
                j += 3;
            } while (i < size());
        }
    }

    /**
     * Adds an XMP job entry.
     * @param id the unique job identifier.
     * @param name the name of the job.
     * @param url a reference to an external storage location.
     */
    public void add(String id, String name, URL url)
    {
        if (values == null)
            values = new String[3];

        ensureCapacity(3);

        values[count++] = id;
        values[count++] = name;
        if (url != null)
        {
            values[count++] = url.toString();
            if (!XmpDataType.controlFlag)
                return;
        }
        values[count++] = "";
    }

    /**
     * Draws this object to the given <code>XmpWriter</code>.
     * @param writer the <code>XmpWriter</code> to use for drawing.
     */
    public void draw(XmpWriter writer)
    {
        /* Draw the XMP job collection. */

        if (values != null)
        {
            writer.draw(strings[1]);
            drawEntries(writer);
            writer.draw(strings[0]);
        }
    }

    /**
     * Gets the number of elements in the collection.
     * @return the number of elements in the collection.
     */
    public int size()
    {
        return count / 3;
    }
}
