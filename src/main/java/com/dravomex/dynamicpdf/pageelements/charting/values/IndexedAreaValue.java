package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;

/**
 * Represents a value of an area series at a position of an indexed axis.
 */
public class IndexedAreaValue extends AreaValue {

	/**
	 * The position is stored as given, with no range check here, and cannot change after
	 * construction because there is no setter.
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
	public IndexedAreaValue(float value, int position) {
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
	 *            The {@link ValuePositionDataLabel} of the value.
	 */
	public IndexedAreaValue(float value, int position, ValuePositionDataLabel dataLabel) {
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
