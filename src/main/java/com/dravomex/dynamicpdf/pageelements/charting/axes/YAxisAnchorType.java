package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * Represents the enumerated values for the location of the y-axis on charts.
 */
public final class YAxisAnchorType extends Enums {
    /**
     * Left
     */
    public static final int VAR_LEFT = 0;
    /**
     * Right
     */
    public static final int VAR_RIGHT = 1;
    /**
     * Floating
     */
    public static final int VAR_FLOATING = 2;

    /**
     * Left YAxis enum value
     */
    public static final YAxisAnchorType LEFT = new YAxisAnchorType(VAR_LEFT);
    /**
     * Right YAxis enum value
     */
    public static final YAxisAnchorType RIGHT = new YAxisAnchorType(VAR_RIGHT);
    /**
     * Floating YAxis enum value
     */
    public static final YAxisAnchorType FLOATING = new YAxisAnchorType(VAR_FLOATING);

    /**
     * Private, so LEFT, RIGHT and FLOATING are the only instances this class creates; YAxisList
     * compares anchor types with == and relies on that.
     */
    private YAxisAnchorType(final int value) {
        super(value);
    }

    /**
     * Determines if the two instances are equal by comparing their values.
     *
     * @param that another instance
     * @return true if they are equal, false otherwise
     */
    @Override
    public boolean equals(final Object that) {
        // Also rejects null, since instanceof is false for null.
        if (!(that instanceof YAxisAnchorType)) {
            return false;
        }
        // Equality rests on the numeric value alone, so two instances holding the same value
        // compare equal.
        return ((YAxisAnchorType) that).getValue() == getValue();
    }

    /**
     * Gets the name of the value.
     *
     * @return the name of the value
     */
    @Override
    public String getName() {
        // The name is the numeric value as text; RIGHT gives "1", not "Right".
        return String.valueOf(getValue());
    }

    /**
     * Returns a string representation of the object.
     *
     * @return a string representation of the object.
     */
    @Override
    public String toString() {
        return getName();
    }
}
