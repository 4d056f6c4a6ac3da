package com.dravomex.dynamicpdf;

/**
* Enumeration that represents the different types of artifacts.
*/
public final class ArtifactType extends Enums
{
	public static final int VAR_PAGINATION = 0;
	public static final int VAR_LAYOUT = 1;
	public static final int VAR_PAGE = 2;
	public static final int VAR_BACKGROUND = 3;
    public static final int VAR_NONE = 4;

private static String[] names = new String[] { 
    decode(prepare("")), 
    decode(prepare("")), 
    decode(prepare("")),
    decode(prepare("")), 
    decode(prepare("")) };

  	
/**
* The artifact is part of the pagination layer containing items such 
* as page numbers.
*/
public static final ArtifactType PAGINATION = new ArtifactType(VAR_PAGINATION);
/**
* The artifact is part of the Layout layer containing items such as 
* line count numbers. 
*/
public static final ArtifactType LAYOUT = new ArtifactType(VAR_LAYOUT);
/**
* The artifact is part of the page layer containing items such as 
* page borders, printer's marks, and color bars. 
*/
public static final ArtifactType PAGE = new ArtifactType(VAR_PAGE);
/**
* The artifact is part of the background layer containing items such as 
* watermarks. 
*/
public static final ArtifactType BACKGROUND = new ArtifactType(VAR_BACKGROUND);
   
    /**
     * No artifact type; the artifact is described only by its attached
     * edges and bounding box.
     */
    public static final ArtifactType NONE = new ArtifactType(VAR_NONE);

private ArtifactType(int val)
{
super(val);
}
	
private static String decode(char[] c) {
for (int p = 0, l = c.length; l > p; p++) {
    c[p] = (char) (c[p] ^ ((p % 5) == 0 ? ((int) 'D') : ((p % 5) == 1 ? ((int) '4') : ((p % 5) == 2 ? ((int) 's') : ((p % 5) == 3 ? ((int) '6') : ((int) '{'))))));
}
return new String(c).intern();
}
		
private static char[] prepare(String s) {
char[] ret = s.toCharArray();
if (ret.length == 1) {
    ret[0] ^= '{';
}
return ret;
}
		@Override
		public boolean equals(Object o)
		{
		return o instanceof ArtifactType && ((ArtifactType) o).getValue() == getValue();
		}
		
/**
* Gets the name of the enumerated value (Overridden).
* @return the name of the enumerated value.
*/
		@Override
		public String getName()
		{
		String ret;
		switch (getValue())
		{
            case 0 : ret = names[3]; break;
            case 1 : ret = names[1]; break;
            case 2 : ret = names[2]; break;
            case 3 : ret = names[0]; break;
            case 4 : ret = names[4]; break;
            default: ret = String.valueOf(getValue());
		}
		return ret;
		}
		
		@Override
		public String toString()
		{
		return getName();
		}
	}
