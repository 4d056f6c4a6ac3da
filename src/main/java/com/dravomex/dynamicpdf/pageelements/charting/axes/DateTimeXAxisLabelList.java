package com.dravomex.dynamicpdf.pageelements.charting.axes;

import java.util.Calendar;

/**
 * A collection of {@link DateTimeXAxisLabel} objects.
 */
public class DateTimeXAxisLabelList extends XAxisLabelList {

	DateTimeXAxisLabelList() {

	}

	/**
	 * Adds a {@link DateTimeXAxisLabel} to the list.
	 * 
	 * @param label
	 *            A {@link DateTimeXAxisLabel}.
	 */
	public void add(DateTimeXAxisLabel label) {
		super.addLabel(label);
	}

	/**
	 * Returns the label at the specified date.
	 * 
	 * @param value
	 *            A {@link Calendar} representing the value of the
	 *            requested label.
	 * @return A {@link DateTimeXAxisLabel} representing the label at the
	 *         specified date.
	 */
	public DateTimeXAxisLabel getAxisLabel(Calendar value) {
		for (int i = 0; i < this.size(); i++) {
			if (getLabel(i) instanceof DateTimeXAxisLabel) {
				DateTimeXAxisLabel label = (DateTimeXAxisLabel) getLabel(i);
				if (label.getValue().equals(value)) {
					label.setAutoLabel(false);
					return label;
				} else if (Math.abs(label.getValue().getTimeInMillis()
						- value.getTimeInMillis()) < 1000) {// Second precision
					label.setAutoLabel(false);
					return label;
				}
			}
		}
		return null;
	}
}
