/*
 * Writes the Dublin Core description block of the XMP packet. Each property is held in a field,
 * and getters create array and language-list fields on first use. draw emits the properties in a
 * fixed order, each framed by a pair of table entries, and skips any field still null. Two values
 * come from the writer rather than the schema: a non-empty author is added to creators and, unless
 * importKeywords is false, the document keywords are added to subject.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.XmlEscaper;

public class DublinCoreSchema extends XmpSchema {
    private static String[] strings = new String[]{
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    // Reverses the XOR masking applied to the string table
    private static String decode(char[] cArr) {
        int length = cArr.length;
        int i = 0;
        while (length > i) {
            char c;
            char c2 = cArr[i];
            // Five-position key cycle as in the other schemas, with 'T' at position 4.
            switch (i % 5) {
                case 0:
                    c = 'Q';
                    break;
                case 1:
                    c = 'l';
                    break;
                case 2:
                    c = '^';
                    break;
                case 3:
                    c = 'D';
                    break;
                default:
                    c = 'T';
                    break;
            }
            cArr[i] = (char) (c ^ c2);
            i++;
        }
        return new String(cArr).intern();
    }

    private static char[] toChars(String str) {
        char[] toCharArray = str.toCharArray();
        // A one-character input is XORed with 'T' here and then with 'Q' in decode.
        if (toCharArray.length == 1) {
            toCharArray[0] = (char) (toCharArray[0] ^ 'T');
        }
        return toCharArray;
    }

    private final String prefix = strings[0];
    private XmpArray contributors;
    private String coverage;
    private XmpArray creators;
    private XmpArray date;
    private XmpLangAltList description;
    private String identifier;
    /**
     * Defaults to true, so keywords are merged into subject unless a caller turns this off.
     */
    private boolean importKeywords = true;
    private XmpArray publisher;
    private XmpLangAltList rights;
    private String source;
    private XmpArray subject;
    private XmpLangAltList title;
    private XmpArray type;

    DublinCoreSchema() {
    }

    @Override
    protected void draw(XmpWriter xmpWriter) {
        boolean boolUp = XmpDataType.branchFlag;
        // Output order follows the checks below: contributors, coverage, creators, date,
        // description, a fixed entry, identifier, publisher, relation, rights, source, subject,
        // title, type.
        xmpWriter.beginDescription(strings[6], strings[14], " ");
        if (this.contributors != null) {
            xmpWriter.draw(strings[20]);
            this.contributors.draw(xmpWriter);
            xmpWriter.draw(strings[23]);
        }
        if (this.coverage != null) {
            StringBuffer stringBuffer = new StringBuffer();
            // Plain string properties are escaped with XmlEscaper before being framed, while array
            // and language-list properties draw their own content.
            stringBuffer.append(strings[22]).append(XmlEscaper.escape(this.coverage)).append(strings[4]);
            xmpWriter.draw(stringBuffer.toString());
        }
        // The author is added on every draw, so a second draw on the same schema adds it again; a
        // null or empty author is skipped. Because getCreators creates the array, a non-empty
        // author makes the creators part appear even when no creator was set.
        if (xmpWriter.getAuthor() != null && xmpWriter.getAuthor().length() != 0) {
            getCreators().add(xmpWriter.getAuthor());
        }
        if (this.creators != null) {
            xmpWriter.draw(strings[11]);
            this.creators.draw(xmpWriter);
            xmpWriter.draw(strings[2]);
        }
        if (this.date != null) {
            xmpWriter.draw(strings[17]);
            this.date.draw(xmpWriter);
            xmpWriter.draw(strings[26]);
        }
        if (this.description != null) {
            xmpWriter.draw(strings[3]);
            this.description.draw(xmpWriter);
            xmpWriter.draw(strings[28]);
        }
        // Written whether or not any property is set.
        xmpWriter.draw(strings[1]);
        if (this.identifier != null) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(strings[27]).append(XmlEscaper.escape(this.identifier)).append(strings[21]);
            xmpWriter.draw(stringBuffer.toString());
        }
        if (this.publisher != null) {
            xmpWriter.draw(strings[7]);
            this.publisher.draw(xmpWriter);
            xmpWriter.draw(strings[15]);
        }
        if (this.relation != null) {
            xmpWriter.draw(strings[24]);
            this.relation.draw(xmpWriter);
            xmpWriter.draw(strings[13]);
        }
        if (this.rights != null) {
            xmpWriter.draw(strings[9]);
            this.rights.draw(xmpWriter);
            xmpWriter.draw(strings[8]);
        }
        if (this.source != null) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(strings[16]).append(XmlEscaper.escape(this.source)).append(strings[19]);
            xmpWriter.draw(stringBuffer.toString());
        }
        // Document keywords are merged into the subject list
        if (this.importKeywords && xmpWriter.getKeywords() != null) {
            // The keywords string is not split: the array holds it as one element, so the whole
            // trimmed string becomes a single subject entry, for example " a, b " adds "a, b".
            String[] split = new String[] {xmpWriter.getKeywords()};
            // Both branches add the same entries; the else branch first creates the subject array
            // with the same mode getSubject uses. As with the author, each draw adds the keywords
            // again.
            if (this.subject != null) {
                for (int length = 0; length < split.length; length++) {
                    this.subject.add(split[length].trim());
                }
            } else {
                this.subject = new XmpArray(XmpMode.SINGLE);
                for (int length = 0; length < split.length; length++) {
                    this.subject.add(split[length].trim());
                }
            }
        }
        if (this.subject != null) {
            xmpWriter.draw(strings[5]);
            this.subject.draw(xmpWriter);
            xmpWriter.draw(strings[18]);
        }
        if (this.title != null) {
            xmpWriter.draw(strings[29]);
            this.title.draw(xmpWriter);
            xmpWriter.draw(strings[25]);
        }
        if (this.type != null) {
            xmpWriter.draw(strings[12]);
            this.type.draw(xmpWriter);
            xmpWriter.draw(strings[10]);
        }
        xmpWriter.endDescription();
        if (Resource.defaultCounter != 0) {
            XmpDataType.branchFlag = !boolUp;
        }
    }

    private XmpArray relation;

    /**
     * Reading any array or language-list property through its getter creates it, so draw then
     * emits that property, possibly with no items.
     */
    public XmpArray getContributors() {
        if (this.contributors == null) {
            this.contributors = new XmpArray(XmpMode.SINGLE);
        }
        return this.contributors;
    }

    public String getCoverage() {
        return this.coverage;
    }

    public XmpArray getCreators() {
        if (this.creators == null) {
            // Creators and date use XmpMode.NONE, while the other arrays in this class use
            // XmpMode.SINGLE.
            this.creators = new XmpArray(XmpMode.NONE);
        }
        return this.creators;
    }

    public XmpArray getDate() {
        if (this.date == null) {
            this.date = new XmpArray(XmpMode.NONE);
        }
        return this.date;
    }

    public XmpLangAltList getDescription() {
        if (this.description == null) {
            this.description = new XmpLangAltList();
        }
        return this.description;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public boolean getImportKeywords() {
        return this.importKeywords;
    }

    public XmpArray getPublisher() {
        if (this.publisher == null) {
            this.publisher = new XmpArray(XmpMode.SINGLE);
        }
        return this.publisher;
    }

    public XmpArray getRelation() {
        if (this.relation == null) {
            this.relation = new XmpArray(XmpMode.SINGLE);
        }
        return this.relation;
    }

    public XmpLangAltList getRights() {
        if (this.rights == null) {
            this.rights = new XmpLangAltList();
        }
        return this.rights;
    }

    public String getSource() {
        return this.source;
    }

    public XmpArray getSubject() {
        if (this.subject == null) {
            this.subject = new XmpArray(XmpMode.SINGLE);
        }
        return this.subject;
    }

    public XmpLangAltList getTitle() {
        if (this.title == null) {
            this.title = new XmpLangAltList();
        }
        return this.title;
    }

    public XmpArray getType() {
        if (this.type == null) {
            this.type = new XmpArray(XmpMode.SINGLE);
        }
        return this.type;
    }

    /**
     * Setting null removes the coverage entry from the output; identifier and source behave the
     * same way.
     */
    public void setCoverage(String str) {
        this.coverage = str;
    }

    public void setIdentifier(String str) {
        this.identifier = str;
    }

    /**
     * draw reads this flag while it runs, so it must be set before draw to keep keywords out of
     * subject.
     */
    public void setImportKeywords(boolean importKeywords) {
        this.importKeywords = importKeywords;
    }

    public void setSource(String str) {
        this.source = str;
    }
}
