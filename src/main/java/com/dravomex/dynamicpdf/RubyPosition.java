package com.dravomex.dynamicpdf;

/**
 * <P>The RubyPosition class specifies how to place the Ruby text within a Guided
 * Text structure such as a {@link com.dravomex.dynamicpdf.pageelements.Ruby Ruby} page element. This enumeration is valid only if an
 * application supports the full TTO (Ruby Text Layout) profile.</P>
 */
public class RubyPosition extends Enums
{
    private static String[] labels =
    {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    public static final int VAR_BEFORE = 0;
    public static final int VAR_AFTER = 1;
    public static final int VAR_WARICHU = 2;
    public static final int VAR_INLINE = 3;

    /** The Ruby text should be placed before the Base text. */
    public static final RubyPosition BEFORE = new RubyPosition(VAR_BEFORE);

    /** The Ruby text should be placed after the Base text. */
    public static final RubyPosition AFTER = new RubyPosition(VAR_AFTER);

    /**
     * The Ruby text should be placed within the Base Text, by first
     * splitting the Base text onto two lines.
     */
    public static final RubyPosition WARICHU = new RubyPosition(VAR_WARICHU);

    /** In a bidirectional context, the ruby immediately follows the base text
     * so that the reading order of the ruby alternates or skips to a different part of the line as defined by
     * bidirectional text processing.
     */
    public static final RubyPosition INLINE = new RubyPosition(VAR_INLINE);

    private RubyPosition(int value)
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
                    key = 120;
                break;
                case 1:
                    key = 16;
                break;
                case 2:
                    key = 97;
                break;
                case 3:
                    key = 1;
                break;
                default:
                    key = 39;
            }
            b[i] = (char)(key ^ b[i]);
        }
        return new String(b).intern();
    }

    private static char[] toChars(String s)
    {
        char[] sc = s.toCharArray();
        if(sc.length == 1)
            sc[0] ^= 0x27;
        return sc;
    }
    
    /** Tests if the object is equal to this instance of RubyPosition. */
    public boolean equals(Object obj)
    {
        return ((obj instanceof RubyPosition) && ((RubyPosition)obj).getValue()==this.getValue());
    }

    /**
     * Gets the name of the RubyPosition instance.
     * 
     * @return The name of the RubyPosition instance.
     */
    public String getName()
    {
        String name;
        switch (this.getValue())
        {
            case VAR_AFTER:
                name = labels[0];
            break;
            case VAR_BEFORE:
                name = labels[2];
            break;
            case VAR_INLINE:
                name = labels[1];
            break;
            case VAR_WARICHU:
                name = labels[3];
            break;
            default:
                name = String.valueOf(this.getValue());
        }
        return name;
    }

    /** Converts the RubyPosition instance to a string. */
    public String toString()
    {
        return this.getName();
    }

}
