/*
 * Checks that a negative value in a 100% stacked series pulls the series minimum below zero, first
 * for line elements and then for area elements. Each series holds two elements at index 0, with
 * values -5 and 10. The expected minimum is -5 / (5 + 10) × 100 ≈ -33.33. Each value list is made
 * through its declared constructor, and each element is bound to the list made for it before the
 * percent range is computed.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import static org.junit.Assert.*;

import com.dravomex.dynamicpdf.pageelements.charting.values.Indexed100PercentStackedAreaValue;
import com.dravomex.dynamicpdf.pageelements.charting.values.Indexed100PercentStackedLineValue;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentAreaValueList;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentLineValue;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentLineValueList;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import org.junit.Test;

/** 100% stacked line and area series, filled through their package-private value lists. */
public class Stacked100PercentLineSeriesTest {

	@Test
	public void aNegativeValueTakesThePercentRangeBelowZero() throws Exception {
		// The list constructor takes the element that will own it, so each list must be made after
		// its element exists.
		Constructor<Stacked100PercentLineValueList> list = Stacked100PercentLineValueList.class
				.getDeclaredConstructor(Stacked100PercentLineSeriesElement.class);
		// Line values go in through addValue, which is reached by reflection like the constructor.
		Method add = Stacked100PercentLineValueList.class.getDeclaredMethod("addValue", Stacked100PercentLineValue.class);
		list.setAccessible(true);
		// Without these setAccessible calls, newInstance and invoke would throw
		// IllegalAccessException.
		add.setAccessible(true);
		DateTime100PercentStackedLineSeries series = new DateTime100PercentStackedLineSeries();
		for (float value : new float[] {-5, 10}) {
			// Both values are given index 0 in separate elements, so they stack at a single
			// position.
			Stacked100PercentLineSeriesElement element = new Stacked100PercentLineSeriesElement("e", null, null, 1, null, null);
			element.setValues(list.newInstance(element));
			add.invoke(element.getValues(), new Indexed100PercentStackedLineValue(value, 0));
			series.getElements().add(element);
		}
		// This must run after both elements are added, because the minimum is read from the range
		// it computes.
		series.calculatePercentRange();
		// the first line is drawn at -5 of a stack of 15
		assertEquals(-100f / 3, series.getMinValue(), 0.01);

		Constructor<Stacked100PercentAreaValueList> areaList = Stacked100PercentAreaValueList.class
				.getDeclaredConstructor(Stacked100PercentAreaSeriesElement.class);
		// Only the area list's constructor needs reflection; values go in through its add method.
		areaList.setAccessible(true);
		DateTime100PercentStackedAreaSeries areas = new DateTime100PercentStackedAreaSeries();
		for (float value : new float[] {-5, 10}) {
			Stacked100PercentAreaSeriesElement element = new Stacked100PercentAreaSeriesElement("e", null, null, null);
			element.setValueList(areaList.newInstance(element));
			element.getValueList().add(new Indexed100PercentStackedAreaValue(value, 0));
			areas.getElements().add(element);
		}
		// The area series computes its range from the area elements in the same way.
		areas.calculatePercentRange();
		// the first area, too, reaches -5 of a stack of 15
		assertEquals(-100f / 3, areas.getMinValue(), 0.01);
	}
}
