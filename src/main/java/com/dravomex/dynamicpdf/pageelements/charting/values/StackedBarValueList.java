package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedBarSeriesElement;

import java.util.ArrayList;

/**
 * Represents the values of an element of a stacked bar series.
 */
public class StackedBarValueList {

	/**
	 * Each value added is given this series, so it draws with this element's settings.
	 */
	private StackedBarSeriesElement series;
	private ArrayList values = new ArrayList();
	private float[] valueArray = new float[0];

	StackedBarValueList(StackedBarSeriesElement series) {
		this.series = series;
	}

	/**
	 * Adds a value to the list.
	 */
	void addValue(StackedBarValue value) {
		value.setSeries(series);
		values.add(value);
	}

	/**
	 * Gets the value at a position.
	 */
	StackedBarValue getBarValue(int position) {
		// A position past the end gives null, so a shorter element below in the stack counts as
		// having no bar there.
		return position < values.size() ? (StackedBarValue) values.get(position) : null;
	}

	/**
	 * Numbers the values by their positions and collects them in the value
	 * array.
	 */
	public void prepareValues() {
		// Must run before getValueArray or getBarCount are read; until then both see an empty
		// array, and values added later are left out until it runs again.
		valueArray = new float[values.size()];
		for (int i = 0; i < values.size(); i++) {
			StackedBarValue value = (StackedBarValue) values.get(i);
			value.setIndex(i);
			valueArray[i] = value.getValue();
		}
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
	 * @return The number of bars.
	 */
	public int getBarCount() {
		return valueArray.length;
	}

	/**
	 * Draws the bars of the element, each on top of the bar of the element
	 * before it in the stack.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 * @param elements
	 *            The elements of the series.
	 * @param elementIndex
	 *            The index of this element in the stack.
	 * @param seriesIndex
	 *            The index of the series among the stacked bar series.
	 * @param groupCount
	 *            The number of stacked bar series.
	 */
	public void drawBars(PageWriter writer, StackedBarSeriesElement[] elements, int elementIndex, int seriesIndex,
			int groupCount) {
		writer.setGraphicsMode();
		for (int i = 0; i < values.size(); i++) {
			// The first element of a stack has no bar below it. A group count of 0 is raised to 1.
			StackedBarValue previous = elementIndex > 0 ? elements[elementIndex - 1].getValues().getBarValue(i) : null;
			((StackedBarValue) values.get(i)).draw(writer, previous, i, seriesIndex, Math.max(groupCount, 1),
					elementIndex);
		}
		// Borders are stroked in a second pass, so stroke color and width are set once for all
		// bars; both a positive width and a color are needed.
		if (series.getBorderWidth() > 0 && series.getBorderColor() != null) {
			writer.setStrokeColor(series.getBorderColor());
			writer.setLineWidth(series.getBorderWidth());
			for (int i = 0; i < values.size(); i++)
				((StackedBarValue) values.get(i)).strokeBar(writer);
		}
	}

	/**
	 * Draws the data labels of the bars.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 */
	public void drawValues(PageWriter writer) {
		for (int i = 0; i < values.size(); i++)
			((StackedBarValue) values.get(i)).drawLabel(writer, i);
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
