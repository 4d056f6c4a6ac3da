package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.DataLabelLocation;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedColumnSeriesElement;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Represents the values of an element of a stacked column series.
 */
public class StackedColumnValueList {

	private StackedColumnSeriesElement series;
	private ArrayList values = new ArrayList();
	private float[] valueArray = new float[0];
	// the drawn columns: left, top, width and height of each position
	private float[][] columns = new float[0][];

	StackedColumnValueList(StackedColumnSeriesElement series) {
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
	public void prepareValues() {
		// drawColumns and drawValues read this array, not the list, so this must run after the
		// last addValue and before drawing.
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
	 * Computes the rectangle of a column of a stack: the column of the series
	 * at the given index among the groups, from one value to another.
	 * 
	 * @return The left, top, width and height, kept within the plot area if
	 *         it clips.
	 */
	static float[] getColumn(XAxis xAxis, YAxis yAxis, PlotArea area, int position, int seriesIndex,
			int groupCount, float from, float to) {
		float step = xAxis.getStepLength();
		// Each column comes out exactly as wide as the gap, and the columns of all groups plus
		// 0.75 gap on each side fill the step. With step 60 and 2 groups, gap = width = 60 / 3.5 ≈
		// 17.14, and the first column starts 30 - 12.86 left of the slot centre. A group count of
		// 0 would divide by zero.
		float gap = step / (groupCount + 1.5f);
		float width = (step - 1.5f * gap) / groupCount;
		float left = xAxis.getSlotPosition(position) - step / 2 + 0.75f * gap + seriesIndex * width;
		float y1 = yAxis.getPosition(from);
		float y2 = yAxis.getPosition(to);
		// Both ends are clamped, so a column wholly outside the plot area collapses to zero height
		// and is not filled.
		if (area.getClipToPlotArea()) {
			float top = area.getY();
			float bottom = top + area.getHeight();
			y1 = Math.max(top, Math.min(bottom, y1));
			y2 = Math.max(top, Math.min(bottom, y2));
		}
		// The smaller y is the top and the height is kept positive, so a column from a negative
		// value is a valid rectangle too.
		return new float[] { left, Math.min(y1, y2), width, Math.abs(y2 - y1) };
	}

	/**
	 * Draws a column with the given colors.
	 */
	static void fillColumn(PageWriter writer, float[] column, Color color, float borderWidth, Color borderColor) {
		// A zero height, from a value of 0 or full clipping, draws nothing, not even the border.
		if (column[3] <= 0)
			return;
		writer.setFillColor(color);
		writer.write_re(column[0], column[1], column[2], column[3]);
		writer.write_f();
		if (borderWidth > 0 && borderColor != null) {
			writer.setStrokeColor(borderColor);
			writer.setLineWidth(borderWidth);
			writer.write_re(column[0], column[1], column[2], column[3]);
			writer.write_S();
		}
	}

	/**
	 * Gets the point of a column a data label is placed at.
	 */
	static float[] getLabelPoint(float[] column, float value, DataLabelLocation location) {
		float x = column[0] + column[2] / 2;
		// END takes the edge at the value's end: the top edge for a value of 0 or more, the bottom
		// edge for a negative one. BASE takes the opposite edge, and any other location the
		// middle.
		float top = value >= 0 ? column[1] : column[1] + column[3];
		float base = value >= 0 ? column[1] + column[3] : column[1];
		float y;
		if (location == DataLabelLocation.END)
			y = top;
		else if (location == DataLabelLocation.BASE)
			y = base;
		else
			y = column[1] + column[3] / 2;
		return new float[] { x, y };
	}

	/**
	 * Draws the columns of the element, each on top of the columns of the
	 * elements before it in the stack.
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
	 */
	public void drawColumns(PageWriter writer, StackedColumnSeriesElement[] elements, int elementIndex,
			int seriesIndex, int groupCount) {
		writer.setGraphicsMode();
		// Rebuilt on every draw; drawValues places labels on these rectangles, so labels need the
		// columns drawn first.
		columns = new float[valueArray.length][];
		for (int i = 0; i < valueArray.length; i++) {
			float value = valueArray[i];
			float base = 0;
			// positive values stack upwards and negative ones downwards
			for (int j = 0; j < elementIndex; j++) {
				float[] below = elements[j].getValues().getValueArray();
				// Only lower elements of the same sign add to the base, and 0 counts as positive.
				// With 3, -2 and 4 below, a positive value starts at 7 and a negative one at -2;
				// shorter elements add nothing.
				if (i < below.length && (below[i] >= 0) == (value >= 0))
					base += below[i];
			}
			columns[i] = getColumn(series.getXAxis(), series.getYAxis(), series.getPlotArea(), i, seriesIndex,
					Math.max(groupCount, 1), base, base + value);
			fillColumn(writer, columns[i], series.getColor(), series.getBorderWidth(), series.getBorderColor());
		}
	}

	/**
	 * Draws the data labels of the columns.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 */
	public void drawValues(PageWriter writer) {
		BarColumnValuePositionDataLabel label = series.getDataLabel();
		// Without a data label no text is drawn.
		if (label == null)
			return;
		label.setChart(series.getPlotArea().getChart());
		// Bounded by both arrays, since the values may have been prepared again after the last
		// draw.
		for (int i = 0; i < columns.length && i < valueArray.length; i++) {
			StringBuffer text = new StringBuffer();
			text.append(label.getPrefix());
			if (label.getShowValue())
				text.append(new DecimalFormat(series.getValueFormat()).format(valueArray[i]));
			if (label.getShowPosition()) {
				// The separator goes only between parts. The position and series name get a
				// leading space even when they come first.
				if (label.getShowValue())
					text.append(label.getSeperator());
				text.append(" " + series.getXAxis().getLabels().getLabelText(i));
			}
			if (label.getShowSeries()) {
				if (label.getShowPosition() || label.getShowValue())
					text.append(label.getSeperator());
				text.append(" " + series.getName());
			}
			text.append(label.getSuffix());
			float[] point = getLabelPoint(columns[i], valueArray[i], label.getLocation());
			label.drawAligned(writer, point[0], point[1], text.toString(), valueArray[i] >= 0, true);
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
