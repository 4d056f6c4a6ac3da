package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.DateUtils;
import com.dravomex.dynamicpdf.XmlEscaper;

import java.util.Date;

/**
 * Represents an XMP array object.
 */
public class XmpArray extends XmpCollection
{

    private String[] values;
    private int count = 0;
    private XmpMode type;

    private static String[] strings = new String[]
                {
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
                    key = 30;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 'z';
                    break;
                case 3:
                    key = '1';
                    break;
                case 4:
                    key = 7;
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
            arr[0] ^= 7;
        return arr;
    }

    /**
     * Creates a new <code>XmpArray</code> object.
     * @param type the type of array to create.
     */
    XmpArray(XmpMode type)
    {
        this.type = type;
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
     * Draws the items of the array to the given <code>XmpWriter</code>.
     * @param writer the <code>XmpWriter</code> to use for drawing.
     */
    private void drawValues(XmpWriter writer)
    {
        int i = 0;
        if (XmpDataType.controlFlag || i < count)
        {
            do
            {
                /* Draw each list item. */

                writer.draw(strings[6]);
                writer.draw(XmlEscaper.escape(values[i]));
                writer.draw(strings[7]);
                i++;
            } while (i < count);
        }

    }

    /**
     * Adds a string object to the array.
     * @param value the string object to add.
     */
    public void add(String value)
    {
        /* When this is the first add, we will create a
         * small array.  Else, maybe we will expand it.
         */

        if (values == null)
            values = new String[1];

        ensureCapacity(1);

        values[count++] = value;
    }

    /**
     * Adds a date object to the array.
     * @param date the date object to add.
     */
    public void add(Date date)
    {
        /* When this is the first add, we will create a
         * small array.  Else, maybe we will expand it.
         */

        if (values == null)
            values = new String[1];

        ensureCapacity(1);

        /* Convert the date to W3C format and add it. */

        values[count++] = DateUtils.w3cDate(date);
    }

    /**
     * Draws this object to the given <code>XmpWriter</code>.
     * @param writer the <code>XmpWriter</code> to use for drawing.
     */
    public void draw(XmpWriter writer)
    {
        /* Prepare to draw an array. */

        if (values != null)
        {
            switch (type.getValue())
            {
                case 0:
                    writer.draw(strings[0]);
                    drawValues(writer);
                    writer.draw(strings[1]);
                    if (!XmpDataType.controlFlag)
                        break;
                case 1:
                    writer.draw(strings[2]);
                    drawValues(writer);
                    writer.draw(strings[5]);
                    if (!XmpDataType.controlFlag)
                        break;
                case 2:
                    writer.draw(strings[3]);
                    drawValues(writer);
                    writer.draw(strings[4]);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Gets the number of elements in the collection.
     * @return the number of elements in the collection.
     */
    public int size()
    {
        return count;
    }

}
