package com.dravomex.dynamicpdf;

/**
 * <P>The RubyAlign class specifies how the Ruby text should be aligned within
 * its Guide box. For the full profile of CSS 3.1 TTO, all inline text is treated as a Ruby
 * Guide box, so when the RubyPosition of an inline text run is Inline, an
 * anonymous guide box is generated, and the RubyAlign specifies how to align the
 * anonymous guide box.</P>
 */
public class RubyAlign extends Enums
{

    private static String[] labels =
    {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    public static final int VAR_START = 0;
    public static final int VAR_CENTER = 1;
    public static final int VAR_END = 2;
    public static final int VAR_JUSTIFY = 3;
    public static final int VAR_DISTRIBUTE = 4;

    /**
     * If the aggregate length of the Ruby text is less than the length of the
     * guide box, the remaining space should be allocated to the start of the
     * guide box. If the Ruby text is longer than the guide box, it should be
     * aligned in an implementation defined (though suggested centered) way to
     * show the start and end of the text.
     */
    public static final RubyAlign START = new RubyAlign(VAR_START);

    /**
     * the Ruby text should be centered.
     */
    public static final RubyAlign CENTER = new RubyAlign(VAR_CENTER);

    /**
     * If the aggregate length of the Ruby text is less than the length of the
     * guide box, the remaining space should be allocated to the end of the
     * guide box. If the Ruby text is longer than the guide box, it should be
     * aligned in an implementation defined (though suggested centered) way to
     * show the start and end of the text.
     */
    public static final RubyAlign END = new RubyAlign(VAR_END);

    /**
     * The contents should be expanded to fill the inline progression
     * dimension of the guide box, by distributing the extra space at
     * each stretch point in the text (for normal spaces, this is where the
     * space character(s) are. For CJK ideographs, this could be all stretch
     * points and two half points per character). If no stretch points are available (or
     * if justification is not suggested), the ruby text should be centered.
     */
    public static final RubyAlign JUSTIFY = new RubyAlign(VAR_JUSTIFY);

    /**
     * The contents should be expanded to fill the inline progression
     * dimension of the guide box, by distributing the extra space at
     * each stretch point in the text (for normal spaces, this is where the
     * space character(s) are. For CJK ideographs, this could be all stretch
     * points and two half points per character). The extra space should be put
     * only on the half points, not at the full stretch points.
     */
    public static final RubyAlign DISTRIBUTE = new RubyAlign(VAR_DISTRIBUTE);

    private RubyAlign(int value)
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
                    key = 54;
                break;
                case 1:
                    key = 71;
                break;
                case 2:
                    key = 99;
                break;
                case 3:
                    key = 116;
                break;
                default:
                    key = 40;
            }
            b[i] = (char)(key ^ b[i]);
        }
        return new String(b).intern();
    }

    private static char[] toChars(String s)
    {
        char[] sc = s.toCharArray();
        if(sc.length == 1)
            sc[0] ^= 0x28;
        return sc;
    }
    
    /** Tests if the object is equal to the RubyAlign instance. */
    public boolean equals(Object obj)
    {
        return ((obj instanceof RubyAlign) && ((RubyAlign)obj).getValue()==this.getValue());
    }

    /**
     * Gets the name of the RubyAlign instance.
     * 
     * @return The name of the RubyAlign instance.
     */
    public String getName()
    {
        String name;
        switch (this.getValue())
        {
            case VAR_CENTER:
                name = labels[2];
            break;
            case VAR_DISTRIBUTE:
                name = labels[4];
            break;
            case VAR_END:
                name = labels[0];
            break;
            case VAR_JUSTIFY:
                name = labels[1];
            break;
            case VAR_START:
                name = labels[3];
            break;
            default:
                name = String.valueOf(this.getValue());
        }
        return name;
    }

    /**
     * Converts the RubyAlign instance to a string.
     * 
     * @return The name of the RubyAlign instance.
     */
    public String toString()
    {
        return this.getName();
    }

}
