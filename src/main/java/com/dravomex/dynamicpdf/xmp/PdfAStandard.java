/*
 * Defines the fixed set of PDF/A conformance levels as singleton instances, each carrying an
 * integer value, with matching int constants so getName can switch on getValue(). The display
 * names come from a static string table that is built once at class load by running each entry
 * through prepare and then decrypt. getName picks a slot from that table for each value, and
 * toString delegates to getName.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Enums;

/**
 * The standard used for PDF/A documents.
 */
public final class PdfAStandard extends Enums
{

    /**
     * PDF/A-1 Level A (2005).
     */
    public static final PdfAStandard PDF_A_1a_2005 = new PdfAStandard(0);
    /**
     * PDF/A-1 Level B (2005).
     */
    public static final PdfAStandard PDF_A_1b_2005 = new PdfAStandard(1);
    /**
     * PDF/A-2 Level A.
     */
    public static final PdfAStandard PDFA2A = new PdfAStandard(2);
    /**
     * PDF/A-2 Level B.
     */
    public static final PdfAStandard PDFA2B = new PdfAStandard(3);
    /**
     * PDF/A-2 Level U.
     */
    public static final PdfAStandard PDFA2U = new PdfAStandard(4);
    /**
     * PDF/A-3 Level A.
     */
    public static final PdfAStandard PDFA3A = new PdfAStandard(5);
    /**
     * PDF/A-3 Level B.
     */
    public static final PdfAStandard PDFA3B = new PdfAStandard(6);
    /**
     * PDF/A-3 Level U.
     */
    public static final PdfAStandard PDFA3U = new PdfAStandard(7);
    /**
     * These ints mirror the values passed to the constructors above and must stay in step with
     * them, because getName switches on them.
     */
    public static final int VAR_PDF_A_1a_2005 = 0;
    public static final int VAR_PDF_A_1b_2005 = 1;
    public static final int VAR_PDFA2A = 2;
    public static final int VAR_PDFA2B = 3;
    public static final int VAR_PDFA2U = 4;
    public static final int VAR_PDFA3A = 5;
    public static final int VAR_PDFA3B = 6;
    public static final int VAR_PDFA3U = 7;
    /**
     * Built during static initialization, so prepare and decrypt run once per entry before any
     * getName call can read the table.
     */
    private static String[] strings = new String[]
                {
                        decrypt(prepare("")),
                        decrypt(prepare("")),
                        decrypt(prepare("")),
                        decrypt(prepare("")),
                        decrypt(prepare("")),
                        decrypt(prepare("")),
                        decrypt(prepare(""))
                };

    /**
     * XORs each char in place with a key that cycles every five positions, so index 0 uses 41 and
     * index 6 uses 33, then interns the result so equal names share one instance.
     */
    private static String decrypt(char[] arr)
    {
        int len = arr.length;
        for (int i = 0; i < len; i++)
        {
            char key = 0;
            switch (i % 5)
            {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 45;
                    break;
                case 4:
                    key = 58;
                    break;
            }
            arr[i] = (char) (arr[i] ^ key);
        }
        return new String(arr).intern();
    }

    /**
     * A one-char input gets an extra XOR with 58 here, before decrypt applies its own position-0
     * key; longer inputs pass through unchanged.
     */
    private static char[] prepare(String enc)
    {
        char[] arr = enc.toCharArray();
        if (arr.length == 1)
            arr[0] ^= 58;
        return arr;
    }

    /**
     * Private, so the eight constants above are the only instances.
     */
    private PdfAStandard(int val)
    {
        super(val);
    }

    /**
     * Compares another standard with this one for equality.
     * @return <code>true</code> if the standards are equal, otherwise <code>false</code>.
     */
    public boolean equals(Object obj)
    {
        // Equality is by integer value alone, not by identity.
        return obj instanceof PdfAStandard && ((PdfAStandard) obj).getValue() == getValue();
    }

    /**
     * Returns the name of the standard.
     * @return the name of the standard.
     */
    public String getName()
    {
        // The table slots are not in value order, so each case names its slot explicitly; any
        // value without a case falls back to its decimal text.
        switch (getValue())
        {
            case VAR_PDF_A_1a_2005:
                return strings[2];
            case VAR_PDF_A_1b_2005:
                return strings[2];
            case VAR_PDFA2A:
                return strings[1];
            case VAR_PDFA2B:
                return strings[3];
            case VAR_PDFA2U:
                return strings[4];
            case VAR_PDFA3A:
                return strings[6];
            case VAR_PDFA3B:
                return strings[0];
            case VAR_PDFA3U:
                return strings[5];
            default:
                return String.valueOf(getValue());
        }
    }

    /**
     * Returns the name of the standard.
     * @return the name of the standard.
     */
    public String toString()
    {
        return getName();
    }
}
