package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * Represents the enumerated values for the kind of grid lines of an axis.
 */
public final class GridLineType extends Enums {
    /**
     * Major
     */
    public static final int VAR_MAJOR = 0;
    /**
     * Minor
     */
    public static final int VAR_MINOR = 1;
    /**
     * Major grid lines
     */
    public static final GridLineType MAJOR = new GridLineType(VAR_MAJOR);
    /**
     * Minor grid lines
     */
    public static final GridLineType MINOR = new GridLineType(VAR_MINOR);
    /**
     * Private, so MAJOR and MINOR are the only instances. equals still compares by value.
     */
    private GridLineType(final int value) {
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
        // instanceof is false for null, so null never equals a type.
        if (!(that instanceof GridLineType)) {
            return false;
        }
        return ((GridLineType) that).getValue() == getValue();
    }

    /**
     * Gets the name of the value.
     *
     * @return the name of the value
     */
    @Override
    public String getName() {
        // The name is the number, "0" or "1", not the constant's name.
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
