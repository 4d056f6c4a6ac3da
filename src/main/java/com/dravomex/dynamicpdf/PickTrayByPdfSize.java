package com.dravomex.dynamicpdf;

/**
 * The PickTrayByPdfSize class contains possible arguments for the pick tray by PDF size print preference.
 */
public class PickTrayByPdfSize extends Enums
{
    private static String[] labels = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    public static final int VAR_VIEWERDEFAULT = 1;

    public static final int VAR_YES = 2;

    public static final int VAR_NO = 3;

    /** Use the setting in the viewer. */
    public static final PickTrayByPdfSize VIEWERDEFAULT = new PickTrayByPdfSize(VAR_VIEWERDEFAULT);

    /** Select the tray by page size. */
    public static final PickTrayByPdfSize YES = new PickTrayByPdfSize(VAR_YES);

    /** Do not select the tray by page size. */
    public static final PickTrayByPdfSize NO = new PickTrayByPdfSize(VAR_NO);

    private PickTrayByPdfSize(int value)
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
                    key = 70;
                break;
                case 1:
                    key = 127;
                break;
                case 2:
                    key = 28;
                break;
                case 3:
                    key = 111;
                break;
                default:
                    key = 108;
            }
            b[i] = (char)(key ^ b[i]);
        }
        return new String(b).intern();
    }

    private static char[] toChars(String s)
    {
        char[] sc = s.toCharArray();
        if(sc.length == 1)
            sc[0] ^= 0x6c;
        return sc;
    }
    
    /** Tests if the object is equal to this PickTrayByPdfSize. */
    public boolean equals(Object obj)
    {
        return ((obj instanceof PickTrayByPdfSize) && ((PickTrayByPdfSize)obj).getValue()==this.getValue());
    }

    /**
     * Gets the name of the PickTrayByPdfSize.
     * 
     * @return The name of the PickTrayByPdfSize.
     */
    public String getName()
    {
        String name;
        switch (this.getValue())
        {
            case VAR_NO:
                name = labels[0];
            break;
            case VAR_VIEWERDEFAULT:
                name = labels[2];
            break;
            case VAR_YES:
                name = labels[1];
            break;
            default:
                name = String.valueOf(this.getValue());
        }
        return name;
    }

    /**
     * Converts the PickTrayByPdfSize to a string.
     * 
     * @return The name of the PickTrayByPdfSize.
     */
    public String toString()
    {
        return getName();
    }

}
