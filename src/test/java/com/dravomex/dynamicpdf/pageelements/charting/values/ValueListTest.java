/*
 * Fills each line and area value list by hand and runs its position and label passes. The first
 * test uses labels that record text instead of painting. Every list draws three values, and the
 * recorded texts show which label each value used. The second test checks that skipped indexes
 * read back as empty. The third draws a negative 100% area value and reads its private base
 * position.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import static com.dravomex.dynamicpdf.pageelements.charting.series.ValueListSeries.*;
import static org.junit.Assert.*;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.AreaSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentAreaSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentLineSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedAreaSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedLineSeriesElement;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** The value lists of line and area series, which nothing in the library fills yet. */
public class ValueListTest {

	/**
	 * Holds the recorded label texts in drawing order; it is cleared after each list is checked,
	 * so the lists are checked one at a time.
	 */
	private final List<String> drawn = new ArrayList<>();

	// three values, the second with a label of its own: the others take the series label
	@Test
	public void aValueWithItsOwnLabelLeavesTheNextValuesToTheSeriesLabel() {
		// A 400 × 300 chart supplies a plot area for every series below.
		PlotArea area = new Chart(0, 0, 400, 300).getPrimaryPlotArea();
		area.setClipToPlotArea(false);

		AreaSeries areaSeries = area(area);
		areaSeries.setDataLabel(label("S"));
		AreaValueList areas = new AreaValueList(areaSeries) {
		};
		for (int i = 1; i <= 3; i++)
			areas.addAreaValue(new AreaValue(i, i == 2 ? label("V") : null));
		// The value array is built before plot values and plot values before labels; each list
		// below keeps the same order under its own method names.
		areas.buildValueArray();
		areas.buildPlotValues();
		// A null writer works because the recording labels never use it.
		areas.writeDataLabels(null);
		assertSeriesLabelAroundOwn();

		Stacked100PercentAreaSeriesElement percentArea = percentArea(area);
		// The percentage labels must yield the same three texts as the value labels.
		percentArea.setDataLabel(percent("S"));
		Stacked100PercentAreaValueList percentAreas = new Stacked100PercentAreaValueList(percentArea);
		for (int i = 1; i <= 3; i++)
			percentAreas.add(new Stacked100PercentAreaValue(i, i == 2 ? percent("V") : null));
		percentAreas.computePositions();
		percentAreas.buildPlottedValues();
		percentAreas.drawDataLabels(null, null);
		assertSeriesLabelAroundOwn();

		StackedAreaSeriesElement stackedArea = stackedArea(area);
		stackedArea.setDataLabel(label("S"));
		StackedAreaValueList stackedAreas = new StackedAreaValueList(stackedArea);
		for (int i = 1; i <= 3; i++)
			stackedAreas.addValue(new StackedAreaValue(i, i == 2 ? label("V") : null));
		stackedAreas.updateValueArray();
		stackedAreas.computePoints();
		stackedAreas.drawLabels(null, null);
		assertSeriesLabelAroundOwn();

		LineSeries lineSeries = line(area);
		lineSeries.setDataLabel(label("S"));
		LineValueList lines = new LineValueList(lineSeries);
		for (int i = 1; i <= 3; i++) {
			LineValue value = new LineValue(i, i == 2 ? label("V") : null);
			value.setX(i); // a place of its own, so no axis is asked for one
			lines.addValue(value);
		}
		// Only one pass precedes labels here, since the values already carry their x positions.
		lines.buildPositionedValues();
		lines.writeDataLabels(null);
		assertSeriesLabelAroundOwn();

		StackedLineSeriesElement stackedLine = stackedLine(area);
		stackedLine.setDataLabel(label("S"));
		StackedLineValueList stackedLines = new StackedLineValueList(stackedLine);
		for (int i = 1; i <= 3; i++)
			stackedLines.add(new StackedLineValue(i, i == 2 ? label("V") : null));
		// The stacked line list needs just this rebuild before its labels.
		stackedLines.rebuildPositions();
		stackedLines.drawLabels(null, null);
		assertSeriesLabelAroundOwn();

		Stacked100PercentLineSeriesElement percentLine = percentLine(area);
		percentLine.setDataLabel(percent("S"));
		Stacked100PercentLineValueList percentLines = new Stacked100PercentLineValueList(percentLine);
		for (int i = 1; i <= 3; i++)
			percentLines.addValue(new Stacked100PercentLineValue(i, i == 2 ? percent("V") : null));
		// The 100% line list likewise needs only its y values before labels.
		percentLines.buildYValues();
		percentLines.drawDataLabels(null, null);
		assertSeriesLabelAroundOwn();
	}

	// values at positions 0, 3 and 6: the positions between them have no value
	@Test
	public void positionsPassedOverByLaterValuesStayEmpty() {
		// A null series suffices because only the position arrays are checked.
		StackedLineValueList stackedLines = new StackedLineValueList(null);
		Stacked100PercentLineValueList percentLines = new Stacked100PercentLineValueList(null);
		for (int i = 0; i <= 6; i += 3) {
			// The values 1, 4 and 7 sit at indexes 0, 3 and 6.
			stackedLines.add(new IndexedStackedLineValue(i + 1, i));
			percentLines.addValue(new Indexed100PercentStackedLineValue(i + 1, i));
		}
		stackedLines.rebuildPositions();
		percentLines.buildYValues();
		for (int i : new int[] {1, 2, 4, 5}) {
			// Float.MAX_VALUE marks a position that no value filled.
			assertEquals("stacked, position " + i, Float.MAX_VALUE, stackedLines.getValueAt(i), 0);
			assertEquals("100%, position " + i, Float.MAX_VALUE, percentLines.valueAt(i), 0);
		}
	}

	// values 10 and -5: the second area reaches down from 10 to 5 of the stack of 15
	@Test
	public void aNegativeValueOfA100PercentAreaReachesDownFromTheStackBelow() throws Exception {
		PlotArea area = new Chart(0, 0, 400, 300).getPrimaryPlotArea();
		IndexedXAxis x = new IndexedXAxis();
		PercentageYAxis y = new PercentageYAxis();
		x.setPlotArea(area);
		y.setPlotArea(area);
		// A minimum of -100 gives the axis room below zero for the negative value.
		y.setMin(-100);
		// The labels are built before draw and getPosition are called.
		y.buildLabels();
		Stacked100PercentAreaValue value = new Stacked100PercentAreaValue(-5);
		value.setSeries(percentArea(area, x, y));
		// With the existing stack at 10 of 15, the base should fall at 100 × 10 / 15 ≈ 66.67
		// percent.
		value.draw(null, area, 0, 1, null, null, 15, 5);
		// baseY is private, so it is read by reflection.
		Field base = Stacked100PercentAreaValue.class.getDeclaredField("baseY");
		base.setAccessible(true);
		assertEquals(y.getPosition(100f * 10 / 15), base.getFloat(value), 0.01);
	}

	private void assertSeriesLabelAroundOwn() {
		// Value 1 and value 3 take the series prefix S, and value 2 takes its own prefix V.
		assertEquals(Arrays.asList("S1", "V2", "S3"), drawn);
		drawn.clear();
	}

	private ValuePositionDataLabel label(String prefix) {
		// Records the text instead of drawing it, so the test can see which label a value used.
		ValuePositionDataLabel label = new ValuePositionDataLabel() {
			@Override
			public void drawLabel(PageWriter writer, float x, float y, String text) {
				drawn.add(text);
			}
		};
		label.setPrefix(prefix);
		return label;
	}

	private PercentageDataLabel percent(String prefix) {
		// This is a percentage label with the same recording override, for the 100% lists.
		PercentageDataLabel label = new PercentageDataLabel(true, false, false, false) {
			@Override
			public void drawLabel(PageWriter writer, float x, float y, String text) {
				drawn.add(text);
			}
		};
		label.setPrefix(prefix);
		return label;
	}
}
