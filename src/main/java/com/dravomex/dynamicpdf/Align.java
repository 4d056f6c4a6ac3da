package com.dravomex.dynamicpdf;

/**
 * Enumeration for horizontal text alignment.
 */
public final class  Align extends Enums
{
	
public static final int VAR_LEFT = 0; 
public static final int VAR_CENTER = 1; 
public static final int VAR_RIGHT = 2; 

private static String[] names = new String[] { 
				decode(prepare("")), 
				decode(prepare("")), 
				decode(prepare("")) }; 

/**
 * Left aligned text.
 */
public static final Align LEFT = new Align(VAR_LEFT);
/**
 * Center aligned text.
 */
public static final Align CENTER = new Align(VAR_CENTER); 
/**
 * Right aligned text.
 */
public static final Align RIGHT = new Align(VAR_RIGHT); 

private Align(int val)
	{
	super(val);
	}

private static String decode(char[] c) {
	for (int p = 0, l = c.length; l > p; p++) {
		c[p] = (char) (c[p] ^ ((p % 5) == 0 ? ((int) 124) : ((p % 5) == 1 ? ((int) 21): ((p % 5) == 2 ? ((int) 93) :((p % 5) == 3 ? ((int) 31): ((int) 23))))));
	}
	return new String(c).intern();
}

private static char[] prepare(String s) {
	char[] ret = s.toCharArray();
	if (ret.length == 1) {
		ret[0] ^= 0x17;
	}
	return ret;
}

/**
 * Compares this <code>Align</code> to another (Overridden).
 * @param o the other <code>Align</code> to compare to.
 * @return true if other <code>Align</code> instance equals this 
 * one; otherwise, false.
 */
 @Override
 public boolean equals(Object o) 
	{
	return o instanceof Align && ((Align) o).getValue() == getValue();
	}

/**
 * Gets the name of the enumerated value (Overridden).
 * 
 * @return the name of the enumerated value.
 */
@Override
public String getName() 
	{
	String ret;
	switch (getValue())
		{
		case 0 : ret = names[1]; break;
		case 1 : ret = names[0]; break;
		case 2 : ret = names[2]; break;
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
