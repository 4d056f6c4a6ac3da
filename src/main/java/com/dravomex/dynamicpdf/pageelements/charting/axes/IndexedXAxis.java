package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

/**
 * Represents a x axis that contains data points that use an index as a value
 * and must have discrete integer values.
 */
public class IndexedXAxis extends XAxis {

	private int minValue = -1, maxValue = -1;

	/**
	 * Creates an instance of a {@link IndexedXAxis} object.
	 */
	public IndexedXAxis() {
		this(0F);
	}

	/**
	 * Creates an instance of a {@link IndexedXAxis} object.
	 * 
	 * @param interval
	 *            A {@link Float} representing the interval of this
	 *            {@link IndexedXAxis} object.
	 */
	public IndexedXAxis(float interval) {
		super(interval);
		labels = new IndexedXAxisLabelList();
	}

	private void applyRange() {
		if (maximum == -Float.MAX_VALUE && minimum == Float.MAX_VALUE) {
			maximum = 5;
			minimum = 0;
		}
		if (maxValue != minValue) {
			maximum = maxValue;
			if (minValue != -1)
				minimum = minValue;
			if (!changeInterval) {
				interval = 1;
			}
		} else {
			extendMaximumToLabels();
			if (!changeInterval) {
				interval = 1;
			}
		}
	}

	private void extendMaximumToLabels() {
		for (int i = 0; i < labels.size(); i++) {
			IndexedXAxisLabel label = (IndexedXAxisLabel) labels.getLabel(i);
			if (label.getValue() > maximum) {
				maximum = label.getValue();
			}
		}
	}

	private static String[] errorMessages = new String[] {
			decodeChars(toCharKey("")),
			decodeChars(toCharKey("")) };

	private static char[] toCharKey(String key) {
		char[] keyChars = key.toCharArray();
		if (keyChars.length == 1) {
			keyChars[0] = (char) (keyChars[0] ^ 0x21);
		}
		return keyChars;
	}

	private static String decodeChars(char[] chars) {
		int n = chars.length;
		for (int i = 0; n > i; i++) {
			int n2 = 0 ;
			switch (i % 5) {
			case 0:
				n2 = 45;
				break;
			case 1:
				n2 = 124;
				break;
			case 2:
				n2 = 50;
				break;
			case 3:
				n2 = 1;
				break;
			default:
				n2 = 33;
				break;
			}
			char[] array = chars;
			int n3 = i;
			array[n3] = (char) (n2 ^ chars[i]);
		}
		return new String(chars).intern();
	}

	@Override
	public void layout(float value) {
		super.layout(value);
	}

	/**
	 * @internal
	 */
	@Override
	public void updateRange(XYSeries series) {
		if (series instanceof StackedSeries) {
			((StackedSeries) series).calculateMinPosition();
			((StackedSeries) series).calculateMaxPosition();
		}
		if (minimum > series.getMinBound()) {
			minimum = (int) series.getMinBound();
		}
		if (maximum < series.getMaxBound()) {
			maximum = (int) series.getMaxBound();
		}
	}

	@Override
	public float measure() {
		return super.measure();
	}

	/**
	 * Returns the maximum value contained within the axis.
	 * 
	 * @return An {@link Integer} representing the maximum value contained
	 *         within the axis.
	 */
	public int calculateMaxValue() {
		if (this.getPlotArea() != null)
			return this.getPlotArea().getSeries().getMaxPosition(this);
		else
			return 0;
	}

	/**
	 * Returns the earliest value contained within the axis.
	 * 
	 * @return An {@link Integer} representing the earliest value contained
	 *         within the axis.
	 */
	public int calculateMinValue() {
		if (this.getPlotArea() != null)
			return this.getPlotArea().getSeries().getMinPosition(this);
		else
			return 0;
	}

	@Override
	public void calculateRange() {
		applyRange();
		if (labels.isVisible()) {
			if (labels.getAutoLabels()) {
				IndexedXAxisLabelList labelList = new IndexedXAxisLabelList();
				if (interval <= 0) {
					throw new GeneratorException(errorMessages[1]);
				}

				if (interval > 0 && interval < 1) {
					interval = 1;
				} else if (interval > 1) {
					interval = Math.round(interval);
				}
				if (maximum < minimum) {
					throw new GeneratorException(errorMessages[0]);
				}
				for (int value = (int) minimum; value <= (int) maximum; value += interval) {
					labelList.add(new IndexedXAxisLabel(String.valueOf(value),
							value));
				}
				replaceLabels(labelList);
			} else {
				prepareLabels();
			}
		}
	}

	/**
	 * Returns the list of labels for this axis.
	 * 
	 * @return A {@link IndexedXAxisLabelList} representing the list of labels
	 *         for this axis.
	 */
	public IndexedXAxisLabelList getLabels() {
		return (IndexedXAxisLabelList) this.labels;
	}

	/**
	 * Returns the maximum value on the axis.
	 * 
	 * @return An {@link Integer} representing the maximum value on the axis.
	 */
	public int getMax() {
		return maxValue;
	}

	/**
	 * Returns the minimum value on the axis.
	 * 
	 * @return An {@link Integer} representing the minimum value on the axis.
	 */
	public int getMin() {
		return minValue;
	}

	/**
	 * Sets the maximum value of the axis. NOTE: The maximum overrides the
	 * calculated value from series and other axes.
	 * 
	 * @param max
	 *            An {@link Integer} representing the maximum value for this
	 *            axis.
	 */
	public void setMax(int max) {
		this.maxValue = max;
	}
}
