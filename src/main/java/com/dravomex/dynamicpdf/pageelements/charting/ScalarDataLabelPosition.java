package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

/**
 * Represents the enumerated values for the placement of the data labels of a
 * pie series.
 */
public final class ScalarDataLabelPosition extends Enums {

	/**
	 * These ints are the values behind the three instances; code compares getValue() against them.
	 */
	public static final int VAR_INSIDE = 0;
	public static final int VAR_OUTSIDE = 1;
	public static final int VAR_OUTSIDE_WITH_CONNECTORS = 2;

	/**
	 * The labels lie inside the slices.
	 */
	public static final ScalarDataLabelPosition INSIDE = new ScalarDataLabelPosition(VAR_INSIDE);
	/**
	 * The labels lie outside the slices.
	 */
	public static final ScalarDataLabelPosition OUTSIDE = new ScalarDataLabelPosition(VAR_OUTSIDE);
	/**
	 * The labels lie in columns beside the pie, with lines to their slices.
	 */
	public static final ScalarDataLabelPosition OutsideWithConnectors = new ScalarDataLabelPosition(
			VAR_OUTSIDE_WITH_CONNECTORS);

	private ScalarDataLabelPosition(int value) {
		super(value);
	}

	@Override
	public boolean equals(Object obj) {
		// The constructor is private, so only the three constants exist and equality by value
		// matches them one to one.
		return obj instanceof ScalarDataLabelPosition && ((ScalarDataLabelPosition) obj).getValue() == getValue();
	}

	@Override
	public String getName() {
		// The name is the number as text, e.g. "2" for OutsideWithConnectors.
		return String.valueOf(getValue());
	}

	@Override
	public String toString() {
		return getName();
	}
}
