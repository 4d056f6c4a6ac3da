package com.dravomex.dynamicpdf;

/**
 * <p>Specifies the type of a Resource.</p>
 */
public class ResourceType extends Enums
{

    private static String[] labels =
    {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    public static final int VAR_PAGECONTENTS = 0;
    public static final int VAR_ANNOTATION = 32;
    public static final int VAR_DEFAULT = 64;
    public static final int VAR_XOBJECT = 96;
    public static final int VAR_FONT = 112;

    /**
     * ResourceType for the main page contents (e.g. text, images).
     */
    public static final ResourceType PAGECONTENTS = new ResourceType(VAR_PAGECONTENTS);

    /**
     * ResourceType for annotations (e.g. links, form fields)
     */
    public static final ResourceType ANNOTATION = new ResourceType(VAR_ANNOTATION);

    /**
     * ResourceType for the default contents.
     */
    public static final ResourceType DEFAULT = new ResourceType(VAR_DEFAULT);

    /**
     * ResourceType for elements requiring a reusable XObject.
     */
    public static final ResourceType XOBJECT = new ResourceType(VAR_XOBJECT);

    /**
     * ResourceType for elements requiring a font object.
     */
    public static final ResourceType FONT = new ResourceType(VAR_FONT);

    private ResourceType(int value)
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
                    key = 107;
                break;
                case 1:
                    key = 58;
                break;
                case 2:
                    key = 49;
                break;
                case 3:
                    key = 79;
                break;
                default:
                    key = 79;
            }
            b[i] = (char)(key ^ b[i]);
        }
        return new String(b).intern();
    }

    private static char[] toChars(String s)
    {
        char[] sc = s.toCharArray();
        if(sc.length == 1)
            sc[0] ^= 0x4f;
        return sc;
    }
    
    /** Tests if the object is equal to this ResourceType. */
    public boolean equals(Object obj)
    {
        return ((obj instanceof ResourceType) && ((ResourceType)obj).getValue()==this.getValue());
    }

    /**
     * Gets the name of the ResourceType.
     * 
     * @return The name of the ResourceType.
     */
    public String getName()
    {
        String name;
        switch (this.getValue())
        {
            case VAR_ANNOTATION:
                name = labels[2];
            break;
            case VAR_DEFAULT:
                name = labels[4];
            break;
            case VAR_FONT:
                name = labels[3];
            break;
            case VAR_PAGECONTENTS:
                name = labels[1];
            break;
            case VAR_XOBJECT:
                name = labels[0];
            break;
            default:
                name = String.valueOf(this.getValue());
        }
        return name;
    }

    /** Converts the ResourceType to a string. */
    public String toString()
    {
        return getName();
    }

}
