package com.dravomex.dynamicpdf;

/**
 * <P>Defines the PDF/X version to be set in the XMP metadata of a {@link com.dravomex.dynamicpdf.Document Document}.</P>
 * 
 */
public class PdfXVersion extends Enums
{

    private static String[] labels =
    {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };
    public static final int VAR_PDF_X_1_1999 = 0;
    public static final int VAR_PDF_X_1_2001 = 1;
    public static final int VAR_PDF_X_1a_2001 = 2;
    public static final int VAR_PDF_X_1a_2003 = 3;
    public static final int VAR_PDF_X_2_2003 = 4;
    public static final int VAR_PDF_X_3_2002 = 5;
    public static final int VAR_PDF_X_3_2003 = 6;
    public static final int VAR_NONE = 7;

    /** Sets the version to none.  Values in the metadata will be left untouched. */
    public static final PdfXVersion NONE = new PdfXVersion(VAR_NONE);

    /** Specifies PDF/X-1:1999 only. */
    public static final PdfXVersion PDF_X_1_1999 = new PdfXVersion(VAR_PDF_X_1_1999);

    /** Specifies PDF/X-1:2001 only. */
    public static final PdfXVersion PDF_X_1_2001 = new PdfXVersion(VAR_PDF_X_1_2001);

    /** Specifies PDF/X-1a:2001 only. */
    public static final PdfXVersion PDF_X_1a_2001 = new PdfXVersion(VAR_PDF_X_1a_2001);

    /** Specifies PDF/X-1a:2003 only. */
    public static final PdfXVersion PDF_X_1a_2003 = new PdfXVersion(VAR_PDF_X_1a_2003);

    /** Specifies PDF/X-2:2003 only. */
    public static final PdfXVersion PDF_X_2_2003 = new PdfXVersion(VAR_PDF_X_2_2003);

    /** Specifies PDF/X-3:2003 only. */
    public static final PdfXVersion PDF_X_3_2003 = new PdfXVersion(VAR_PDF_X_3_2003);

    /** Specifies PDF/X-3:2002 only. */
    public static final PdfXVersion PDF_X_3_2002 = new PdfXVersion(VAR_PDF_X_3_2002);

    private PdfXVersion(int value)
    {
        super(value);
    }
    
    private static String decode(char[] s)
    {
        char[] b = s;
        for(int i=0,l=b.length; l>i; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 47;
                break;
                case 1:
                    key = 79;
                break;
                case 2:
                    key = 73;
                break;
                case 3:
                    key = 127;
                break;
                default:
                    key = 67;
            }
            b[i] = (char)(key ^ b[i]);
        }
        return new String(b).intern();
    }

    private static char[] toChars(String s)
    {
        char[] sc = s.toCharArray();
        if(sc.length == 1)
            sc[0] ^= 0x43;
        return sc;
    }
    
    /** Tests if the object is equal to the PdfXVersion. */
    public boolean equals(Object obj)
    {
        return ((obj instanceof PdfXVersion) && ((PdfXVersion)obj).getValue()==this.getValue());
    }

    /**
     * Gets the name of the PdfXVersion.
     * 
     * @return The name of the PdfXVersion.
     */
    public String getName()
    {
        String name;
        switch (this.getValue())
        {
            case VAR_NONE:
                name = labels[6];
            break;
            case VAR_PDF_X_1_1999:
                name = labels[2];
            break;
            case VAR_PDF_X_1_2001:
                name = labels[0];
            break;
            case VAR_PDF_X_1a_2001:
                name = labels[5];
            break;
            case VAR_PDF_X_1a_2003:
                name = labels[3];
            break;
            case VAR_PDF_X_2_2003:
                name = labels[7];
            break;
            case VAR_PDF_X_3_2002:
                name = labels[1];
            break;
            case VAR_PDF_X_3_2003:
                name = labels[4];
            break;
            default:
                name = String.valueOf(this.getValue());
        }
        return name;
    }

    /**
     * Converts the PdfXVersion to a string.
     * 
     * @return The name of the PdfXVersion.
     */
    public String toString()
    {
        return this.getName();
    }

}
