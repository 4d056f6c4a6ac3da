package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * A collection of {@link IndexedYAxisLabel} objects.
 */
public class IndexedYAxisLabelList extends YAxisLabelList {

	IndexedYAxisLabelList() {

	}

	/**
	 * Adds a {@link IndexedYAxisLabel} to the list.
	 * 
	 * @param label
	 *            A {@link IndexedYAxisLabel}.
	 */
	public void add(IndexedYAxisLabel label) {
		super.addLabel(label);
	}

	/**
	 * Returns the label at the specified value.
	 * 
	 * @param value
	 *            An {@link Integer} representing the requested value of the
	 *            label.
	 * @return A {@link IndexedYAxisLabel} representing the label at the
	 *         specified value.
	 */
	public IndexedYAxisLabel getAxisLabel(int value) {
		for (int i = 0; i < this.size(); i++) {
			if (getLabel(i) instanceof IndexedYAxisLabel) {
				IndexedYAxisLabel label = (IndexedYAxisLabel) getLabel(i);
				if (label.getValue() == value) {
					label.setAutoLabel(false);
					return label;
				}
			}
		}
		return null;
	}
}
