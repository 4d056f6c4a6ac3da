/*
 * Writes the PDF/A identification block, a part entry and a conformance entry chosen by the stored
 * standard. isPdfA reports true for every instance, whatever the standard. Part entries are
 * grouped by version: entry 4 for the 1a and 1b standards, entry 3 for 2A, 2B and 2U, and entry 0
 * for 3A, 3B and any other value. Conformance entries are grouped by letter: entry 2 for A, entry
 * 1 for B and entry 6 for U.
 */
package com.dravomex.dynamicpdf.xmp;

public class PdfASchema extends XmpSchema {

    private static String[] strings = new String[]{
            decode(toChars("")),
            decode(toChars("")),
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
            switch (i % 5) {
                case 0:
                    c = 'U';
                    break;
                case 1:
                    c = 127;
                    break;
                case 2:
                    c = '-';
                    break;
                case 3:
                    c = 18;
                    break;
                default:
                    c = 'L';
                    break;
            }
            cArr[i] = (char) (c ^ c2);
            i++;
        }
        return new String(cArr).intern();
    }

    private static char[] toChars(String str) {
        char[] toCharArray = str.toCharArray();
        // A one-character input is XORed with 'L' here and then with 'U' in decode.
        if (toCharArray.length == 1) {
            toCharArray[0] = (char) (toCharArray[0] ^ 'L');
        }
        return toCharArray;
    }

    private PdfAStandard standard;


    /**
     * The argument replaces the default set on the previous line and is stored as given.
     */
    public PdfASchema(PdfAStandard pdfAStandard) {
        this.standard = PdfAStandard.PDF_A_1b_2005;
        this.standard = pdfAStandard;
    }

    @Override
    public boolean isPdfA() {
        return true;
    }

    public PdfAStandard getStandard() {
        return this.standard;
    }

    @Override
    protected void draw(XmpWriter xmpWriter) {
        boolean boolUp = XmpDataType.branchFlag;
        xmpWriter.beginDescription(strings[5], strings[7], " ");
        // Writes the part and conformance entries for the selected standard
        conformance:
        {
            // Each check compares by reference against a PdfAStandard constant; when the flag read
            // at the start is false, the first match writes its two entries and leaves the block.
            if (this.standard == PdfAStandard.PDF_A_1a_2005) {
                xmpWriter.draw(strings[4]);
                xmpWriter.draw(strings[2]);
                if (!boolUp) {
                    break conformance;
                }
            }
            if (this.standard == PdfAStandard.PDF_A_1b_2005) {
                xmpWriter.draw(strings[4]);
                xmpWriter.draw(strings[1]);
                if (!boolUp) {
                    break conformance;
                }
            }
            if (this.standard == PdfAStandard.PDFA2A) {
                xmpWriter.draw(strings[3]);
                xmpWriter.draw(strings[2]);
                if (!boolUp) {
                    break conformance;
                }
            }
            if (this.standard == PdfAStandard.PDFA2B) {
                xmpWriter.draw(strings[3]);
                xmpWriter.draw(strings[1]);
                if (!boolUp) {
                    break conformance;
                }
            }
            if (this.standard == PdfAStandard.PDFA2U) {
                xmpWriter.draw(strings[3]);
                xmpWriter.draw(strings[6]);
                if (!boolUp) {
                    break conformance;
                }
            }
            if (this.standard == PdfAStandard.PDFA3A) {
                xmpWriter.draw(strings[0]);
                xmpWriter.draw(strings[2]);
                if (!boolUp) {
                    break conformance;
                }
            }
            // PDFA3B writes part entry 0 with B conformance. A standard that matches none of the
            // checks, null included, reaches the else branch and writes entry 0 with entry 6.
            if (this.standard == PdfAStandard.PDFA3B) {
                xmpWriter.draw(strings[0]);
                xmpWriter.draw(strings[1]);
                if (boolUp) {
                    xmpWriter.draw(strings[0]);
                    xmpWriter.draw(strings[6]);
                }
            } else {
                xmpWriter.draw(strings[0]);
                xmpWriter.draw(strings[6]);
            }
        }
        xmpWriter.endDescription();
    }
}
