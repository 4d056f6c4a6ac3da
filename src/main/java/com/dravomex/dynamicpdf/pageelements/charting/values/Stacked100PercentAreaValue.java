package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentAreaSeriesElement;

/**
 * Represents a value of an element of a 100 percent stacked area series.
 */
public class Stacked100PercentAreaValue {

	private float value;
	private int index;
	private float pointX;
	private float pointY;
	private float baseY;
	private Stacked100PercentAreaSeriesElement series;
	private PercentageDataLabel dataLabel;

	Stacked100PercentAreaValue(float value) {
		this.value = value;
	}

	Stacked100PercentAreaValue(float value, PercentageDataLabel dataLabel) {
		this.value = value;
		this.dataLabel = dataLabel;
	}

	/**
	 * Computes where the value lies, at the top of its stack, as a percentage
	 * of the total of its position.
	 */
	private void locate(int position, float total, float stacked) {
		float top = total == 0 ? 0 : stacked * 100 / total;
		float base = total == 0 ? 0 : (stacked - value) * 100 / total;
		pointX = series.getXAxis().getSlotPosition(position);
		pointY = series.getYAxis().getPosition(top);
		baseY = series.getYAxis().getPosition(base);
	}

	/**
	 * Locates the value and fills the section of the area from the previous
	 * value to it.
	 */
	void draw(PageWriter writer, PlotArea area, int position, int count, Stacked100PercentAreaValue below,
			Stacked100PercentAreaSeriesElement belowSeries, float total, float stacked) {
		locate(position, total, stacked);
		if (position == 0)
			return;
		Stacked100PercentAreaValue previous = series.getValueList().getPlottedValue(position - 1);
		if (previous == null)
			return;
		StackedAreaValue.addSection(writer, area, false, previous.pointX, previous.pointY, previous.baseY, pointX,
				pointY, baseY);
		writer.write_f();
	}

	/**
	 * Locates the value and the next one and adds the section of the area
	 * between them, kept within the plot area, to the path.
	 */
	void drawClipped(PageWriter writer, int position, float total, float nextTotal, float stacked, float nextStacked,
			int count, Stacked100PercentAreaValue next, Stacked100PercentAreaValue below,
			Stacked100PercentAreaSeriesElement belowSeries, Stacked100PercentAreaValue first, float firstStacked,
			float firstTotal) {
		locate(position, total, stacked);
		next.series = series;
		next.locate(position + 1, nextTotal, nextStacked);
		StackedAreaValue.addSection(writer, series.getPlotArea(), true, pointX, pointY, baseY, next.pointX,
				next.pointY, next.baseY);
	}

	/**
	 * Gets the value.
	 * 
	 * @return The value.
	 */
	public float getValue() {
		return value;
	}

	/**
	 * Gets the data label of the value.
	 * 
	 * @return The {@link PercentageDataLabel}, or <code>null</code>.
	 */
	public PercentageDataLabel getDataLabel() {
		return dataLabel;
	}

	/**
	 * Sets the data label of the value.
	 * 
	 * @param dataLabel
	 *            The {@link PercentageDataLabel}.
	 */
	public void setDataLabel(PercentageDataLabel dataLabel) {
		this.dataLabel = dataLabel;
	}

	int getIndex() {
		return index;
	}

	void setIndex(int index) {
		this.index = index;
	}

	float getPointX() {
		return pointX;
	}

	float getPointY() {
		return pointY;
	}

	Stacked100PercentAreaSeriesElement getSeries() {
		return series;
	}

	void setSeries(Stacked100PercentAreaSeriesElement series) {
		this.series = series;
	}
}
