package com.dravomex.dynamicpdf;

/**
 * This class provides the base class for all Enums.
 */
public abstract class Enums {
    /**
     * Enabled Flag
     */
	public static boolean enabled=false;

	public static boolean enablePatch;
	public static boolean alternateFlow;
	
    /**
     * Enum Value
     */
    private int value;

    /**
     * Instantiates a new Enum object
     * @param value value
     */
    protected Enums(int value) {
        this.value = value;
    }

    /**
     * 
     * @return name
     */
    public abstract String getName();

    /**
     * @return Value
     */
    public int getValue() {
        return value;
    }

    /**
     * Or Operator
     * 
     * @param other value
     */
    public void or(int other) {
        value |= other;
    }

    /**
     * And operator
     * 
     * @param other value
     */
    public void and(int other) {
        value &= other;
    }

    /**
     * Xor operator
     * 
     * @param other value
     */
    public void xor(int other) {
        value ^= other;
    }
}
