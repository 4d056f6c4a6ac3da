package com.dravomex.dynamicpdf.pageelements.charting.axes;

import java.util.Calendar;

/**
 * A collection of {@link DateTimeYAxisLabel} objects.
 */
public class DateTimeYAxisLabelList extends YAxisLabelList {

	DateTimeYAxisLabelList() {

	}

	/**
	 * Adds a {@link DateTimeYAxisLabel} to the list.
	 * 
	 * @param label
	 *            A {@link DateTimeYAxisLabel}.
	 */
	public void add(DateTimeYAxisLabel label) {

		super.addLabel(label);
	}

	/**
	 * Returns the label at the specified date.
	 * 
	 * @param value
	 *            A {@link Calendar} representing the value of the requested
	 *            label.
	 * @return A {@link DateTimeYAxisLabel} representing the label at the
	 *         specified date.
	 */
	public DateTimeYAxisLabel getAxisLabel(Calendar value) {
		for (int i = 0; i < this.size(); i++) {
			if (getLabel(i) instanceof DateTimeYAxisLabel) {
				DateTimeYAxisLabel label = (DateTimeYAxisLabel) getLabel(i);
				if (label.getValue().equals(value)) {
					label.setAutoLabel(false);
					return label;
				} else if (Math.abs(label.getValue().getTimeInMillis()
						- value.getTimeInMillis()) < 1000) { // Margin of second
																// precision is
																// taken
					label.setAutoLabel(false);
					return label;
				}
			}
		}
		return null;
	}
}
