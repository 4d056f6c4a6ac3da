package com.dravomex.dynamicpdf.pageelements.charting;

import java.util.ArrayList;

/**
 * Represents the labels of a legend.
 */
public class LegendLabelList {

	/**
	 * Keeps labels in the order they were added. Duplicates and nulls are stored as given.
	 */
	private ArrayList labels = new ArrayList();

	/**
	 * Creates an empty list of legend labels.
	 */
	public LegendLabelList() {
	}

	/**
	 * Adds a label to the legend.
	 * 
	 * @param label
	 *            The {@link LegendLabel}.
	 */
	public void addLabel(LegendLabel label) {
		labels.add(label);
	}

	/**
	 * Gets the label at the given index.
	 * 
	 * @param index
	 *            The index.
	 * @return The {@link LegendLabel}.
	 */
	public LegendLabel getLegendLabel(int index) {
		// An index outside 0..size()-1 makes ArrayList throw IndexOutOfBoundsException.
		return (LegendLabel) labels.get(index);
	}

	/**
	 * Gets the number of labels.
	 * 
	 * @return The number of labels.
	 */
	public int size() {
		return labels.size();
	}
}
