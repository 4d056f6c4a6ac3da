/*
 * A three-valued setting of true, false or inherit, backed by the numeric value held in Enums. The
 * constructor is private, so TRUE, FALSE and INHERIT are the only instances. Equality compares
 * numeric values, and the display name comes from the labels table.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

public class InheritableBoolean extends Enums {
	
	/**
     * <p>Represents the value of true.</p>
     * 
     */
	public static final int VAR_TRUE = 1;

	/**
     * <p>Represents the value of false.</p>
     * 
     */
	public static final int VAR_FALSE = 2;
	
	/**
     * <p>Represents an inherited value.</p>
     * 
     */
	public static final int VAR_INHERIT = 3;

	/**
	 * Indexed in a different order from the constants: VAR_INHERIT reads index 0, VAR_FALSE 1 and
	 * VAR_TRUE 2.
	 */
	private static String[] labels = {decodeChars(toCharArray("")),
		decodeChars(toCharArray("")),
		decodeChars(toCharArray(""))};
		
	
	/**
     * <p>Represents a true value.</p>
     * 
     */
	public static final InheritableBoolean TRUE = new InheritableBoolean(VAR_TRUE);

	/**
     * <p>Represents a false value.</p>
     * 
     */
	public static final InheritableBoolean FALSE = new InheritableBoolean(VAR_FALSE);

	/**
     * <p>Represents an inherited value.</p>
     * 
     */
	public static final InheritableBoolean INHERIT = new InheritableBoolean(VAR_INHERIT);
	
	private InheritableBoolean(int value){
        super(value);
    }
	
	/**
	 * Applies a repeating five-position XOR key to each character in place and returns the
	 * interned string.
	 */
	private static String decodeChars(char a[]) 
	{ 
		final int length = a.length; 
		for (int i = 0; length > i; i++) 
		{ 
			char c = a[i]; 
			switch (i % 5) 
			{ 
				case 0: 
					c = (char)(c ^ 81); 
					break; 
				case 1: 
					c = (char)(c ^ 87); 
					break; 
				case 2: 
					c = (char)(c ^ 121); 
					break; 
				case 3: 
					c = (char)(c ^ 107); 
					break; 
				default: 
					c = (char)(c ^ 60); 
					break; 
			} 
			a[i] = c; 
		} 
		return (new String(a)).intern(); 
    }
	
	private static char[] toCharArray(String s) 
	{ 
		char a[] = s.toCharArray(); 
		if (a.length == 1) 
		{ 
			a[0] = (char)(a[0] ^ 60); 
		} 
		return a; 
    }

	
	/**
	 * Equal only when the other object is an InheritableBoolean with the same numeric value; null
	 * and other types compare unequal.
	 */
	@Override
	public boolean equals(Object o) {
        
		if (o instanceof InheritableBoolean && ((InheritableBoolean)o).getValue() == this.getValue()){
            return true;
        }
		
        return false;
    }

    /**
     * Maps each of the three values to its label. Any other value falls back to its number as
     * text.
     */
    @Override
    public String getName() {
		
		switch (getValue()) {
		
			case InheritableBoolean.VAR_FALSE:
				return labels[1];		
			case InheritableBoolean.VAR_INHERIT:
				return labels[0];
			case InheritableBoolean.VAR_TRUE:
				return labels[2];
			default:
				return String.valueOf(getValue());
        
		}
    
    }
    
    @Override
    public String toString(){
        return getName();
    }

}
