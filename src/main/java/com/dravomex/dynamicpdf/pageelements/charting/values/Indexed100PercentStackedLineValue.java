package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;

/**
 * Represents a value of a 100 percent stacked line series at a position of an indexed axis.
 */
public class Indexed100PercentStackedLineValue extends Stacked100PercentLineValue {

	/**
	 * The position is stored without a range check and cannot change after construction. It is
	 * separate from the base class slot, which stays 0 until setSlot.
	 */
	private int position;

	/**
	 * Creates a value at a position.
	 * 
	 * @param value
	 *            The value.
	 * @param position
	 *            The position on the axis.
	 */
	public Indexed100PercentStackedLineValue(float value, int position) {
		// Outside the package the base class cannot be built directly, since its constructors are
		// package-private, so values are made through subclasses like this one.
		super(value);
		this.position = position;
	}

	/**
	 * Creates a value at a position, with its own data label.
	 * 
	 * @param value
	 *            The value.
	 * @param position
	 *            The position on the axis.
	 * @param dataLabel
	 *            The {@link PercentageDataLabel} of the value.
	 */
	public Indexed100PercentStackedLineValue(float value, int position, PercentageDataLabel dataLabel) {
		super(value, dataLabel);
		this.position = position;
	}

	/**
	 * Gets the position of the value on the axis.
	 * 
	 * @return The position.
	 */
	public int getPosition() {
		return position;
	}
}
