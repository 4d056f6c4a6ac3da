/*
 * Builds the XMP basic description block from a mix of schema fields and values taken from the
 * writer. draw opens the description and writes the optional advisory array. It then writes the
 * writer's creator tool and the writer's date, the same date three times under different wrappers,
 * followed by the optional nickname and optional thumbnails, and closes the description. Text
 * values pass through XmlEscaper and dates through DateUtils.w3cDate before two table entries
 * frame them. An optional part is written only when its field is non-null.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.DateUtils;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.XmlEscaper;

import java.util.Date;

public class BasicSchema extends XmpSchema {
    private static String[] strings = new String[]{
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };


    BasicSchema() {
    }

    // Reverses the XOR masking applied to the string table
    private static String decode(char[] cArr) {
        int length = cArr.length;
        int i = 0;
        while (length > i) {
            char c;
            char c2 = cArr[i];
            // Same five-position key cycle as the other schemas, with 'O' at positions 2 and 4.
            switch (i % 5) {
                case 0:
                    c = 'a';
                    break;
                case 1:
                    c = '`';
                    break;
                case 2:
                    c = 'O';
                    break;
                case 3:
                    c = '2';
                    break;
                default:
                    c = 'O';
                    break;
            }
            cArr[i] = (char) (c ^ c2);
            i++;
        }
        return new String(cArr).intern();
    }

    private static char[] toChars(String str) {
        char[] toCharArray = str.toCharArray();
        // A one-character input is XORed with 'O' here and then with 'a' in decode.
        if (toCharArray.length == 1) {
            toCharArray[0] = (char) (toCharArray[0] ^ 'O');
        }
        return toCharArray;
    }

    @Override
    protected void draw(XmpWriter xmpWriter) {
        boolean boolUp = XmpDataType.branchFlag;
        xmpWriter.beginDescription(strings[9], strings[13], " ");
        if (this.advisory != null) {
            xmpWriter.draw(strings[6]);
            this.advisory.draw(xmpWriter);
            xmpWriter.draw(strings[10]);
        }
        // creatorTool and date are overwritten from the writer on every draw, so any value they
        // held before draw is replaced.
        this.creatorTool = xmpWriter.getCreatorTool();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(strings[4]).append(XmlEscaper.escape(this.creatorTool)).append(strings[8]);
        xmpWriter.draw(stringBuffer.toString());
        this.date = xmpWriter.getDate();
        stringBuffer = new StringBuffer();
        // All three date entries use the same Date value, each formatted by its own w3cDate call.
        stringBuffer.append(strings[11]).append(DateUtils.w3cDate(this.date)).append(strings[1]);
        xmpWriter.draw(stringBuffer.toString());
        stringBuffer = new StringBuffer();
        stringBuffer.append(strings[15]).append(DateUtils.w3cDate(this.date)).append(strings[0]);
        xmpWriter.draw(stringBuffer.toString());
        stringBuffer = new StringBuffer();
        stringBuffer.append(strings[3]).append(DateUtils.w3cDate(this.date)).append(strings[14]);
        xmpWriter.draw(stringBuffer.toString());
        if (this.nickname != null) {
            stringBuffer = new StringBuffer();
            stringBuffer.append(strings[5]).append(XmlEscaper.escape(this.nickname)).append(strings[12]);
            xmpWriter.draw(stringBuffer.toString());
        }
        if (this.thumbnails != null) {
            xmpWriter.draw(strings[7]);
            this.thumbnails.draw(xmpWriter);
            xmpWriter.draw(strings[2]);
        }
        xmpWriter.endDescription();
        if (boolUp) {
            Resource.defaultCounter++;
        }
    }

    private XmpArray advisory;
    private String creatorTool;
    private Date date;
    private String nickname;
    private XmpThumbnail thumbnails;

    /**
     * Calling this getter creates an empty array, and from then on draw writes the advisory
     * wrappers and their content, even when empty.
     */
    public XmpArray getAdvisory() {
        if (this.advisory == null) {
            this.advisory = new XmpArray(XmpMode.SINGLE);
        }
        return this.advisory;
    }

    public String getNickname() {
        return this.nickname;
    }

    /**
     * As with getAdvisory, the first call makes the thumbnails part appear in the output.
     */
    public XmpThumbnail getThumbnails() {
        if (this.thumbnails == null) {
            this.thumbnails = new XmpThumbnail();
        }
        return this.thumbnails;
    }

    /**
     * A null nickname leaves the nickname entry out of the output.
     */
    public void setNickname(String str) {
        this.nickname = str;
    }
}
