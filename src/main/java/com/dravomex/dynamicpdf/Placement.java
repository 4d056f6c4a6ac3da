package com.dravomex.dynamicpdf;

/**
 * <P>The Placement class specifies how the box enclosing an Element is placed within its parent.</P>
 */
public class Placement extends Enums
{

      private static String[] labels =
    {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };
    
    public static final int VAR_BLOCK = 0;
    public static final int VAR_INLINE = 1;
    public static final int VAR_BEFORE = 2;
    public static final int VAR_START = 3;
    public static final int VAR_END = 4;

    /**
     *  The contents are an intact block. 
     */
    public static final Placement BLOCK = new Placement(VAR_BLOCK);

    /**
     *  The contents should be broken into lines, which are then stacked in the block-progression- direction (vertically in 
     * horizontal text). This property value not valid for an Image,
     * as images are displayed as an intact block.
     */
    public static final Placement INLINE = new Placement(VAR_INLINE);

    /**
     *  The contents should be placed before the text.
     * This property value valid only for a Reference Area or 
     * Inline Area containing a TextReplacer and only if the SourceRef
     * refers to an Element with Placement=Start or Placement=End.
     */
    public static final Placement BEFORE = new Placement(VAR_BEFORE);

    /**
     *  The contents should be placed at the start
     * edge of the line box in the inline-progression-direction.
     * This property value is valid only for a Reference Area or 
     * Inline Area containing a TextReplacer and only if the SourceRef
     * refers to an Element with Placement=Before.
     */
    public static final Placement START = new Placement(VAR_START);

    /**
     *  If the contents fit in the line, it should be placed at the end
     * edge of the line box in the inline-progression-direction.
     * Otherwise, the contents should be placed below the text.
     * This property value is valid only for a Reference Area or 
     * Inline Area containing a TextReplacer and only if the SourceRef
     * refers to an Element with Placement=Before or Placement=Block.
     */
    public static final Placement END = new Placement(VAR_END);

    private Placement(int value)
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
                    key = 74;
                break;
                case 1:
                    key = 72;
                break;
                case 2:
                    key = 82;
                break;
                case 3:
                    key = 29;
                break;
                default:
                    key = 52;
            }
            b[i] = (char)(key ^ b[i]);
        }
        return new String(b).intern();
    }

    private static char[] toChars(String s)
    {
        char[] sc = s.toCharArray();
        if(sc.length == 1)
            sc[0] ^= 0x34;
        return sc;
    }
    
    /** Tests if the object is equal to this Placement. */
    public boolean equals(Object obj)
    {
        return ((obj instanceof Placement) && ((Placement)obj).getValue()==this.getValue());
    }

    /**
     * Gets the name of the Placement.
     * 
     * @return The name of the Placement.
     */
    public String getName()
    {
        String name;
        switch (this.getValue())
        {
            case VAR_BEFORE:
                name = labels[0];
            break;
            case VAR_BLOCK:
                name = labels[4];
            break;
            case VAR_END:
                name = labels[1];
            break;
            case VAR_INLINE:
                name = labels[2];
            break;
            case VAR_START:
                name = labels[3];
            break;
            default:
                name = String.valueOf(this.getValue());
        }
        return name;
    }

    /** Converts the Placement to a string. */
    public String toString()
    {
        return this.getName();
    }

}
