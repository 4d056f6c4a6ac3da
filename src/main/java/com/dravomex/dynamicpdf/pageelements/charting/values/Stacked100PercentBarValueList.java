package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentBarSeriesElement;

import java.util.ArrayList;

/**
 * Represents the values of an element of a 100 percent stacked bar series.
 */
public class Stacked100PercentBarValueList {

	private Stacked100PercentBarSeriesElement series;
	/**
	 * Only addValue fills this list, so every element is a Stacked100PercentBarValue and the casts
	 * below hold.
	 */
	private ArrayList values = new ArrayList();
	/**
	 * A snapshot taken by computeValues. Until it runs again, values added later are missing from
	 * getValues and getBarCount.
	 */
	private float[] valueArray = new float[0];

	Stacked100PercentBarValueList(Stacked100PercentBarSeriesElement series) {
		this.series = series;
	}

	/**
	 * Adds a value to the list.
	 */
	void addValue(Stacked100PercentBarValue value) {
		value.setSeries(series);
		values.add(value);
	}

	/**
	 * Gets the value at a position.
	 */
	Stacked100PercentBarValue getBarValue(int position) {
		// A position past the end gives null, which drawBar passes as the value below; a negative
		// position throws.
		return position < values.size() ? (Stacked100PercentBarValue) values.get(position) : null;
	}

	/**
	 * Numbers the values by their positions and collects them in the value
	 * array.
	 */
	public void computeValues() {
		valueArray = new float[values.size()];
		for (int i = 0; i < values.size(); i++) {
			Stacked100PercentBarValue value = (Stacked100PercentBarValue) values.get(i);
			value.setIndex(i);
			valueArray[i] = value.getValue();
		}
	}

	/**
	 * Gets the values by their positions.
	 * 
	 * @return The values.
	 */
	public float[] getValues() {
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
	 * Draws the bars of the element as parts of the totals of their positions,
	 * each on top of the bar of the element before it in the stack.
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
	 * @param totals
	 *            The totals of the positions.
	 */
	public void drawBar(PageWriter writer, Stacked100PercentBarSeriesElement[] elements, int elementIndex,
			int seriesIndex, int groupCount, float[] totals) {
		writer.setGraphicsMode();
		for (int i = 0; i < values.size(); i++) {
			// The value below is this position in the element before in the stack. The first
			// element, or a shorter element below, gives null.
			Stacked100PercentBarValue previous = elementIndex > 0
					? elements[elementIndex - 1].getValueList().getBarValue(i)
					: null;
			((Stacked100PercentBarValue) values.get(i)).render(writer, previous, i, seriesIndex,
					Math.max(groupCount, 1), elementIndex, i < totals.length ? totals[i] : 0);
		}
		// Outlines are stroked in a second pass after every fill of this element, so none of its
		// fills covers its own outlines. Both a positive width and a color are needed.
		if (series.getBorderWidth() > 0 && series.getBorderColor() != null) {
			writer.setStrokeColor(series.getBorderColor());
			writer.setLineWidth(series.getBorderWidth());
			for (int i = 0; i < values.size(); i++)
				((Stacked100PercentBarValue) values.get(i)).drawOutline(writer);
		}
	}

	/**
	 * Draws the data labels of the bars.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 */
	public void draw(PageWriter writer) {
		for (int i = 0; i < values.size(); i++)
			((Stacked100PercentBarValue) values.get(i)).drawDataLabel(writer, i);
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
