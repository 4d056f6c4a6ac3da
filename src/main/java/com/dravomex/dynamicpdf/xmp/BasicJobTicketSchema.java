/*
 * Emits one XMP description block whose only content is a job reference, framed by two entries
 * from the string table. The table is built once at class load by passing each entry through
 * toChars and then decode. draw reads entries by index, so reordering the table changes the
 * output.
 */
package com.dravomex.dynamicpdf.xmp;

public class BasicJobTicketSchema extends XmpSchema {
    private static String[] strings = new String[]{
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };


    public BasicJobTicketSchema() {
    }

    // Reverses the XOR masking applied to the string table
    private static String decode(char[] cArr) {
        int length = cArr.length;
        int i = 0;
        while (length > i) {
            char c;
            char c2 = cArr[i];
            // The key character is picked by position modulo 5, so position 5 reuses the key of
            // position 0.
            switch (i % 5) {
                case 0:
                    c = '{';
                    break;
                case 1:
                    c = '`';
                    break;
                case 2:
                    c = 'u';
                    break;
                case 3:
                    c = '=';
                    break;
                default:
                    c = 3;
                    break;
            }
            cArr[i] = (char) (c ^ c2);
            i++;
        }
        return new String(cArr).intern();
    }

    private static char[] toChars(String str) {
        char[] toCharArray = str.toCharArray();
        // A one-character input is XORed with 3 here and then again with '{' in decode.
        if (toCharArray.length == 1) {
            toCharArray[0] = (char) (toCharArray[0] ^ 3);
        }
        return toCharArray;
    }

    @Override
    protected void draw(XmpWriter xmpWriter) {
        xmpWriter.beginDescription(strings[1], strings[2], " ");
        xmpWriter.draw(strings[3]);
        // getJobRef creates the job on first use, so the job entry is written even when nothing
        // was set on it.
        this.getJobRef().draw(xmpWriter);
        xmpWriter.draw(strings[0]);
        xmpWriter.endDescription();
    }

    private XmpJob jobRef;

    public XmpJob getJobRef() {
        if (this.jobRef == null) {
            this.jobRef = new XmpJob();
        }
        return this.jobRef;
    }
}
