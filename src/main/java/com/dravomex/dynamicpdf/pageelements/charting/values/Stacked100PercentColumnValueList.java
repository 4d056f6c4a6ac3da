package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnPercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentColumnSeriesElement;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Represents the values of an element of a 100 percent stacked column series.
 */
public class Stacked100PercentColumnValueList {

	private Stacked100PercentColumnSeriesElement series;
	/**
	 * Holds Float boxes only, added by addValue.
	 */
	private ArrayList values = new ArrayList();
	private float[] valueArray = new float[0];
	/**
	 * Kept from the last drawColumns for drawLabels.
	 */
	private float[] totals = new float[0];
	// the drawn columns: left, top, width and height of each position
	private float[][] columns = new float[0][];

	Stacked100PercentColumnValueList(Stacked100PercentColumnSeriesElement series) {
		this.series = series;
	}

	/**
	 * Adds a value to the list.
	 */
	void addValue(float value) {
		values.add(new Float(value));
	}

	/**
	 * Collects the values in the value array.
	 */
	public void updateMaxCount() {
		// drawColumns and drawLabels read this snapshot, not the list, so values added after this
		// call are not drawn until it runs again.
		valueArray = new float[values.size()];
		for (int i = 0; i < values.size(); i++)
			valueArray[i] = ((Float) values.get(i)).floatValue();
	}

	/**
	 * Gets the values by their positions.
	 * 
	 * @return The values.
	 */
	public float[] getValueArray() {
		return valueArray;
	}

	/**
	 * Gets the number of positions that hold a value.
	 * 
	 * @return The number of columns.
	 */
	public int getColumnCount() {
		return valueArray.length;
	}

	/**
	 * Draws the columns of the element as parts of the totals of their
	 * positions, each on top of the columns of the elements before it in the
	 * stack.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 * @param elements
	 *            The elements of the series.
	 * @param elementIndex
	 *            The index of this element in the stack.
	 * @param seriesIndex
	 *            The index of the series among the stacked column series.
	 * @param groupCount
	 *            The number of stacked column series.
	 * @param stackTotals
	 *            The totals of the positions.
	 */
	public void drawColumns(PageWriter writer, Stacked100PercentColumnSeriesElement[] elements, int elementIndex,
			int seriesIndex, int groupCount, float[] stackTotals) {
		writer.setGraphicsMode();
		// drawLabels reuses these totals and columns, so it must run after drawColumns; before
		// that, columns is empty and no label is drawn.
		totals = stackTotals;
		columns = new float[valueArray.length][];
		for (int i = 0; i < valueArray.length; i++) {
			float total = i < stackTotals.length ? stackTotals[i] : 0;
			float base = 0;
			// The base is the summed size of this position in the elements below; shorter elements
			// add nothing. Example: below 10 and -5, own 5, total 20: the column runs from 75 to
			// 100.
			for (int j = 0; j < elementIndex; j++) {
				float[] below = elements[j].getValues().getValueArray();
				if (i < below.length)
					base += Math.abs(below[i]);
			}
			// A zero total gives an empty column at 0 rather than dividing by zero.
			float from = total == 0 ? 0 : base * 100 / total;
			float to = total == 0 ? 0 : (base + Math.abs(valueArray[i])) * 100 / total;
			columns[i] = StackedColumnValueList.getColumn(series.getXAxis(), series.getYAxis(), series.getPlotArea(),
					i, seriesIndex, Math.max(groupCount, 1), from, to);
			StackedColumnValueList.fillColumn(writer, columns[i], series.getColor(), series.getBorderWidth(),
					series.getBorderColor());
		}
	}

	/**
	 * Draws the data labels of the columns.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 */
	public void drawLabels(PageWriter writer) {
		BarColumnPercentageDataLabel label = series.getDataLabel();
		if (label == null)
			return;
		label.prepare(series.getPlotArea().getChart());
		// Stops at the shorter array, so a later updateMaxCount with more values cannot read past
		// the drawn columns.
		for (int i = 0; i < columns.length && i < valueArray.length; i++) {
			float total = i < totals.length ? totals[i] : 0;
			StringBuffer text = new StringBuffer();
			text.append(label.getPrefix());
			if (label.getShowValue())
				text.append(new DecimalFormat(series.getValueFormat()).format(valueArray[i]));
			if (label.getShowPercentage()) {
				if (label.getShowValue())
					text.append(label.getSeperator());
				float share = total == 0 ? 0 : Math.abs(valueArray[i]) / total;
				String format = series.getPercentageFormat();
				// A format holding '%' makes DecimalFormat multiply by 100 itself, so the fraction
				// is passed; otherwise it is scaled here. Example: 5 of 20 gives 0.25, shown as
				// 25% or 25.
				text.append(new DecimalFormat(format).format(format.indexOf('%') != -1 ? share : share * 100));
			}
			if (label.getShowPosition()) {
				// A separator goes in only when an earlier part was written.
				if (label.getShowValue() || label.getShowPercentage())
					text.append(label.getSeperator());
				text.append(" " + series.getXAxis().getLabels().getLabelText(i));
			}
			if (label.getShowSeries()) {
				if (label.getShowPosition() || label.getShowValue() || label.getShowPercentage())
					text.append(label.getSeperator());
				text.append(" " + series.getName());
			}
			text.append(label.getSuffix());
			float[] point = StackedColumnValueList.getLabelPoint(columns[i], valueArray[i], label.getLocation());
			label.draw(writer, point[0], point[1], text.toString(), true, true);
		}
	}

	/**
	 * Gets the number of values.
	 * 
	 * @return The number of values.
	 */
	public int size() {
		return values.size();
	}
}
