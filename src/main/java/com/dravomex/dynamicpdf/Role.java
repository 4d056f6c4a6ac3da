package com.dravomex.dynamicpdf;

/**
 * <P>Role specifies the primary rendering behavior of the associated Element. This
 * determines default wrapping behavior, one of the several factors that determines
 * the available _reference ( parent ) rectangle.</P>
 */
public class Role extends Enums
{
    private static String[] labels =
    {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };
    public static final int VAR_RB = 0;
    public static final int VAR_CB = 1;
    public static final int VAR_PB = 2;
    public static final int VAR_TV = 3;

    /**
     *  RB (Reference Block): the Element is not aware of line boundaries and should be
     * decomposed into blocks based on the currently available width instead. For
     * example, Group Elements use this value to allow internal contents to wrap independently
     * of the parent.
     */
    public static final Role RB = new Role(VAR_RB);

    /**
     *  CB (Contained Block): the Element has no textual content and should be treated
     * as a single unit for line- breaking.
     */
    public static final Role CB = new Role(VAR_CB);

    /**
     *  PB ( Paragraph Block ): the Element is actually a paragraph of text and contains
     * internal line breaks.
     */
    public static final Role PB = new Role(VAR_PB);

    /**
     *  TV (Table View): the Element is a tablular view that spans multiple Flow Areas,
     * using the full Flow- Template as _reference.
     */
    public static final Role TV = new Role(VAR_TV);

    private Role(int value)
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
                    key = 94;
                break;
                case 1:
                    key = 84;
                break;
                case 2:
                    key = 42;
                break;
                case 3:
                    key = 84;
                break;
                default:
                    key = 90;
            }
            b[i] = (char)(key ^ b[i]);
        }
        return new String(b).intern();
    }

    private static char[] toChars(String s)
    {
        char[] sc = s.toCharArray();
        if(sc.length == 1)
            sc[0] ^= 0x5a;
        return sc;
    }
    
    /** Tests if the object is equal to this Role. */
    public boolean equals(Object obj)
    {
        return ((obj instanceof Role) && ((Role)obj).getValue()==this.getValue());
    }

    /**
     * Gets the name of the Role.
     * 
     * @return The name of the Role.
     */
    public String getName()
    {
        String name;
        switch (this.getValue())
        {
            case VAR_CB:
                name = labels[1];
            break;
            case VAR_PB:
                name = labels[3];
            break;
            case VAR_RB:
                name = labels[2];
            break;
            case VAR_TV:
                name = labels[0];
            break;
            default:
                name = String.valueOf(this.getValue());
        }
        return name;
    }

    /** Converts the Role to a string. */
    public String toString()
    {
        return this.getName();
    }

}
