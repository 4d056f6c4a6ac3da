package com.dravomex.dynamicpdf;

/**
 * <P>The Scope class defines the scope of the related table cells or
 * column with header headers.</P>
 */
public class Scope extends Enums
{

    private static String[] labels =
    {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };
    public static final int VAR_ROW = 0;
    public static final int VAR_COLUMN = 1;
    public static final int VAR_BOTH = 2;

    /** The Role of "Table Header Cell (TH)" covers the current row. */
    public static final Scope ROW = new Scope(VAR_ROW);

    /** The Role of "Table Header Cell (TH)" covers the current column. */
    public static final Scope COLUMN = new Scope(VAR_COLUMN);

    /** The Role of "Table Header Cell (TH)" covers the current row and column. */
    public static final Scope BOTH = new Scope(VAR_BOTH);

    private Scope(int value)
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
                    key = 31;
                break;
                case 2:
                    key = 96;
                break;
                case 3:
                    key = 94;
                break;
                default:
                    key = 126;
            }
            b[i] = (char)(key ^ b[i]);
        }
        return new String(b).intern();
    }

    private static char[] toChars(String s)
    {
        char[] sc = s.toCharArray();
        if(sc.length == 1)
            sc[0] ^= 0x7e;
        return sc;
    }
    
    /** Tests if the object is equal to the enum value. */
    public boolean equals(Object obj)
    {
        return ((obj instanceof Scope) && ((Scope)obj).getValue()==this.getValue());
    }

    /**
     * Gets the name of the Scope instance.
     * 
     * @return The name of the Scope instance.
     */
    public String getName()
    {
        String name;
        switch (this.getValue())
        {
            case VAR_BOTH:
                name = labels[0];
            break;
            case VAR_COLUMN:
                name = labels[2];
            break;
            case VAR_ROW:
                name = labels[1];
            break;
            default:
                name = String.valueOf(this.getValue());
        }
        return name;
    }

    /**
     * Converts the Scope instance to a string.
     * 
     * @return The name of the Scope instance.
     */
    public String toString()
    {
        return this.getName();
    }

}
