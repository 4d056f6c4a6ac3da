package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * A collection of {@link IndexedXAxisLabel} objects.
 */
public class IndexedXAxisLabelList extends XAxisLabelList {

	IndexedXAxisLabelList() {

	}

	/**
	 * Adds a {@link IndexedXAxisLabel} to the list.
	 * 
	 * @param label
	 *            A {@link IndexedXAxisLabel}.
	 */
	public void add(IndexedXAxisLabel label) {
		super.addLabel(label);
	}

	/**
	 * Returns the label at the specified value.
	 * 
	 * @param value
	 *            An {@link Integer} representing the requested value of the
	 *            label.
	 * @return A {@link IndexedXAxisLabel} representing the label at the
	 *         specified value.
	 */
	public IndexedXAxisLabel getAxisLabel(int value) {
		for (int i = 0; i < this.size(); i++) {
			if (getLabel(i) instanceof IndexedXAxisLabel) {
				IndexedXAxisLabel label = (IndexedXAxisLabel) getLabel(i);
				if (label.getValue() == value) {
					label.setAutoLabel(false);
					return label;
				}
			}
		}
		return null;
	}
}
