/*
 * Writes the paged-text description block, whose content comes entirely from the writer. It first
 * draws the largest page size through the object the writer returns, then writes the total page
 * count framed by two table entries. The schema holds no state of its own, so its output depends
 * only on the writer at draw time.
 */
package com.dravomex.dynamicpdf.xmp;

public class PagedTextSchema extends XmpSchema {
    private static String[] strings = new String[]{
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    // Reverses the XOR masking applied to the string table
    private static String decode(char[] cArr) {
        int length = cArr.length;
        int i = 0;
        while (length > i) {
            char c;
            char c2 = cArr[i];
            // The key is chosen by position modulo 5, as in the other schemas.
            switch (i % 5) {
                case 0:
                    c = 'b';
                    break;
                case 1:
                    c = 15;
                    break;
                case 2:
                    c = 'Y';
                    break;
                case 3:
                    c = 'U';
                    break;
                default:
                    c = 's';
                    break;
            }
            cArr[i] = (char) (c ^ c2);
            i++;
        }
        return new String(cArr).intern();
    }

    private static char[] toChars(String str) {
        char[] toCharArray = str.toCharArray();
        if (toCharArray.length == 1) {
            toCharArray[0] = (char) (toCharArray[0] ^ 's');
        }
        return toCharArray;
    }

    public PagedTextSchema() {
    }

    @Override
    protected void draw(XmpWriter xmpWriter) {
        xmpWriter.beginDescription(strings[3], strings[1], " ");
        xmpWriter.draw(strings[5]);
        xmpWriter.largestPageSize().draw(xmpWriter);
        xmpWriter.draw(strings[0]);
        StringBuffer stringBuffer = new StringBuffer();
        // The count is appended as text, so a total of 12 pages is written as "12" between the two
        // entries.
        stringBuffer.append(strings[4]).append(xmpWriter.getTotalPages()).append(strings[2]);
        xmpWriter.draw(stringBuffer.toString());
        xmpWriter.endDescription();
    }
}
