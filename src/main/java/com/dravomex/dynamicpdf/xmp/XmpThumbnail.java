package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Base64Codec;
import com.dravomex.dynamicpdf.XmlEscaper;

/**
 * Represents a collection of XMP thumbnail images.
 */
public class XmpThumbnail extends XmpDataType
{

    private int[] widths;
    private int[] heights;
    private String[] names;
    private String[] data;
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
                    key = ' ';
                    break;
                case 1:
                    key = '\u0012';
                    break;
                case 2:
                    key = 'g';
                    break;
                case 3:
                    key = '\u000e';
                    break;
                case 4:
                    key = 'F';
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
            arr[0] ^= 'F';
        return arr;
    }

    /**
     * Creates a new <code>XmpThumbnail</code> object.
     */
    XmpThumbnail()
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
        if (widths.length - count < length)
        {
            int[] w = new int[widths.length * 2];
            int[] h = new int[heights.length * 2];
            String[] n = new String[names.length * 2];
            String[] d = new String[data.length * 2];
            System.arraycopy(widths, 0, w, 0, widths.length);
            System.arraycopy(heights, 0, h, 0, heights.length);
            System.arraycopy(names, 0, n, 0, names.length);
            System.arraycopy(data, 0, d, 0, data.length);
            widths = w;
            heights = h;
            names = n;
            data = d;
        }
    }

    /**
     * Adds a thumbnail image.
     * @param rWidth the real width of the image.
     * @param rHeight the real height of the image.
     * @param thumbnailName the desired name (identifier) of the thumbnail image.
     * @param thumbnailData the thumbnail image data.
     */
    public void add(int rWidth, int rHeight, String thumbnailName, byte[] thumbnailData)
    {
        if (data == null)
        {
            widths = new int[1];
            heights = new int[1];
            names = new String[1];
            data = new String[1];
        }

        if (rWidth > 0 && rHeight > 0 && thumbnailName != null && thumbnailData != null)
        {
            /*
             * Ensure capacity for another member and then
             * add the thumbnail.
             */

            ensureCapacity(1);
            widths[count] = rWidth;
            heights[count] = rHeight;
            names[count] = thumbnailName;
            data[count] = Base64Codec.encode(thumbnailData);
            count++;
        }
    }

    /**
     * Draws this object in XML to the given <code>XmpWriter</code>.
     * @param writer the <code>XmpWriter</code> to use for drawing.
     */
    public void draw(XmpWriter writer)
    {
        if (data != null && names != null)
        {
            writer.draw(strings[3]);
            int i = 0;
            if (XmpDataType.controlFlag || i < count)
            {
                do
                {
                    writer.draw(strings[14]);
                    writer.beginDescription(strings[6], strings[12]);

                    /*
                     * Write the height, width, name and image
                     * data.
                     */

                    writer.draw(strings[1] + heights[i] + strings[11]);
                    writer.draw(strings[8] + widths[i] + strings[4]);
                    writer.draw(strings[7] + XmlEscaper.escape(names[i]) + strings[0]);
                    writer.draw(strings[9] + data[i] + strings[13]);

                    /* Close this description block. */

                    writer.draw(strings[2]);
                    writer.draw(strings[10]);
                    i++;
                } while (i < count);
            }
            writer.draw(strings[5]);
        }
    }
}
