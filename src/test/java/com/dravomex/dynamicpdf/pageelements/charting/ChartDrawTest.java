/*
 * Draws charts with pie and XY scatter series onto letter pages and checks the extracted text,
 * word positions and rendered pixels. Other tests draw no page at all: they attach an axis to a
 * chart's primary plot area with setPlotArea, call buildLabels, then read the labels or bounds.
 * drawn wraps one chart in a one-page document and writes it to a file. between, xLabel and
 * axisLabel find axis-label words by position, to turn data values into page coordinates, and
 * assertRed looks for a red pixel near such a point.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import static com.dravomex.dynamicpdf.PdfTools.*;
import static org.junit.Assert.*;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.PieSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries;
import java.awt.image.BufferedImage;
import java.io.File;
import org.junit.Test;

/** Charts with pie and XY scatter series, axes, titles, legends and data labels, drawn to a file. */
public class ChartDrawTest {

	@Test
	public void chartsPlotTheirValuesWithTitlesLegendsAndLabels() throws Exception {
		Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 0f);
		// The chart spans x 50 to 550 and y 40 to 370 on the page.
		Chart pieChart = new Chart(50, 40, 500, 330);
		pieChart.getHeaderTitles().add(new Title("Fruit shares"));
		PieSeries pie = new PieSeries(pieChart.getLegends().add());
		// The text check below expects the values 25 and 75 to appear as labels.
		pie.setDataLabel(new ScalarDataLabel(true, false, false));
		pie.getElements().add(25, "Apples");
		pie.getElements().add(75, "Pears");
		pieChart.getPrimaryPlotArea().getSeries().add(pie);
		page.getElements().add(pieChart);

		Chart xyChart = new Chart(50, 400, 500, 330);
		xyChart.getHeaderTitles().add(new Title("Measured points"));
		NumericXAxis x = new NumericXAxis();
		NumericYAxis y = new NumericYAxis();
		XYScatterSeries xy = new XYScatterSeries("Samples", x, y, RgbColor.getRed(), 2, LineStyle.getSolid(),
				xyChart.getLegends().add());
		xy.getValues().add(1, 10);
		// This label belongs to the point (5, 50) alone. The check for "5th" shows that the suffix
		// is appended to the point's label.
		XYScatterDataLabel own = new XYScatterDataLabel(true, false, false);
		own.setSuffix("th");
		xy.getValues().add(5, 50).setDataLabel(own);
		xy.getValues().add(9, 20);
		// The series label is set after the point's own label. The point at 9 must not show "9th",
		// so only the point at 5 keeps its own label.
		xy.setDataLabel(new XYScatterDataLabel());
		xyChart.getPrimaryPlotArea().getSeries().add(xy);
		page.getElements().add(xyChart);

		Document document = new Document();
		document.getPages().add(page);
		File pdf = out("charts.pdf");
		document.draw(pdf.getPath());

		info(pdf);
		String text = text(pdf);
		for (String s : new String[] {"Fruit shares", "Apples", "Pears", "25", "75", "Measured points", "Samples", "5th"})
			assertTrue(s + " in " + text, text.contains(s));
		assertFalse("a point without a label of its own takes the series label: " + text, text.contains("9th"));

		// the pie: walk round its centre; three quarters of the ring is one slice's colour, a quarter the other's
		PlotArea area = pieChart.getPrimaryPlotArea();
		BufferedImage img = render(pdf, 1, 72);
		// The plot area's x and y are added to the chart's 50 and 40 to give the pie's centre on
		// the page.
		float cx = 50 + area.getX() + area.getWidth() / 2, cy = 40 + area.getY() + area.getHeight() / 2;
		// A quarter of the smaller side keeps the sampled ring inside the pie, away from its rim
		// and centre.
		float r = Math.min(area.getWidth(), area.getHeight()) / 4;
		java.util.Map<Integer, Integer> colours = new java.util.HashMap<>();
		for (int a = 0; a < 360; a++) {
			int c = img.getRGB(Math.round(cx + r * (float) Math.cos(Math.toRadians(a))),
					Math.round(cy + r * (float) Math.sin(Math.toRadians(a)))) & 0xFFFFFF;
			// Only saturated pixels are counted, those whose largest and smallest channels differ
			// by more than 100. This drops white background, black text and grey lines.
			if (Math.max(c >> 16 & 255, Math.max(c >> 8 & 255, c & 255)) - Math.min(c >> 16 & 255, Math.min(c >> 8 & 255, c & 255)) > 100)
				colours.merge(c, 1, Integer::sum);
		}
		java.util.List<Integer> counts = new java.util.ArrayList<>();
		for (int n : colours.values())
			if (n > 5) // the slices' edges are blended
				counts.add(n);
		counts.sort(null);
		assertEquals("two slices: " + colours, 2, counts.size());
		// 25 of 100 should cover a quarter of the sampled angles, within 0.03.
		assertEquals("the slices are a quarter and three quarters: " + colours, 0.25,
				counts.get(0) / (float) (counts.get(0) + counts.get(1)), 0.03);

		// the scatter points: each where its axes' labels put it
		java.util.List<Word> words = words(pdf, 1);
		// The point (5, 50) must lie midway between the x labels 4 and 6, at the height of the y
		// label 50.
		assertRed(img, between(words, "4", "6"), axisLabel(words, "50"));
		assertRed(img, between(words, "8", "10"), axisLabel(words, "20"));
		assertRed(img, between(words, "0", "2"), axisLabel(words, "10"));
	}

	@Test
	public void aVerticalLegendIsAsWideAsItsLabelsAndPaddings() throws Exception {
		Chart chart = new Chart(50, 40, 500, 330);
		PieSeries pie = new PieSeries(chart.getLegends().add());
		pie.getElements().add(25, "Apples");
		pie.getElements().add(75, "Pears");
		chart.getPrimaryPlotArea().getSeries().add(pie);
		File pdf = drawn(chart, "legend.pdf");

		Legend legend = chart.getLegends().getLegend(0);
		// The right edge of Apples, the wider of the two labels, must sit one right padding inside
		// the legend, within 1.5 points.
		assertEquals("the widest label ends a right padding inside the legend",
				legend.getX() + legend.getWidth() - legend.getRightPadding(), word(words(pdf, 1), "Apples").xMax, 1.5);
	}

	// the x of the middle between two labels of the x-axis (below the second chart)
	private static float between(java.util.List<Word> words, String a, String b) {
		return (xLabel(words, a).centerX() + xLabel(words, b).centerX()) / 2;
	}

	private static Word xLabel(java.util.List<Word> words, String text) {
		// Only words below y 700 count; these are the second chart's x-axis labels at its bottom.
		for (Word w : words)
			if (w.text.equals(text) && w.yMin > 700)
				return w;
		throw new AssertionError("no x-axis label " + text);
	}

	// the y of a label of the y-axis (left of the second chart)
	private static float axisLabel(java.util.List<Word> words, String text) {
		// Words left of x 75 and below y 400 are the second chart's y-axis labels.
		for (Word w : words)
			if (w.text.equals(text) && w.xMax < 75 && w.yMin > 400)
				return w.centerY();
		throw new AssertionError("no y-axis label " + text);
	}

	private static void assertRed(BufferedImage img, float x, float y) {
		// A 5x5 window around the rounded point allows for rounding and marker size.
		for (int dx = -2; dx <= 2; dx++)
			for (int dy = -2; dy <= 2; dy++) {
				int c = img.getRGB(Math.round(x) + dx, Math.round(y) + dy);
				if ((c >> 16 & 255) > 180 && (c >> 8 & 255) < 90 && (c & 255) < 90)
					return;
			}
		throw new AssertionError("no point plotted at " + x + ", " + y);
	}

	@Test
	public void aCustomIndexedLabelBelowTheGeneratedOnesIsKept() {
		IndexedXAxis x = new IndexedXAxis();
		x.setPlotArea(new Chart(0, 0, 400, 300).getPrimaryPlotArea());
		x.getLabels().add(new IndexedXAxisLabel("Start", 0));
		x.setMinimum(2);
		x.setMaximum(4);
		// The generated labels 2, 3 and 4 come first, and the custom label at index 0, below the
		// minimum, is kept after them.
		x.buildLabels();
		java.util.List<String> texts = new java.util.ArrayList<>();
		for (int i = 0; i < x.getLabels().size(); i++)
			texts.add(x.getLabels().getLabelText(i));
		assertEquals(java.util.Arrays.asList("2", "3", "4", "Start"), texts);
	}

	@Test
	public void rightCornerHorizontalLegendsSkipAHiddenLegend() throws Exception {
		for (LegendPlacement placement : new LegendPlacement[] {LegendPlacement.TOP_RIGHT, LegendPlacement.BOTTOM_RIGHT}) {
			Chart chart = new Chart(50, 40, 500, 330);
			chart.getLegends().setPlacement(placement);
			chart.getLegends().setLayout(LayOut.HORIZONTAL);
			NumericXAxis x = new NumericXAxis();
			NumericYAxis y = new NumericYAxis();
			for (String name : new String[] {"Hidden", "Second", "Third"}) {
				XYScatterSeries s = new XYScatterSeries(name, x, y, RgbColor.getRed(), 2, LineStyle.getSolid(), chart.getLegends().add());
				s.getValues().add(1, 10);
				chart.getPrimaryPlotArea().getSeries().add(s);
			}
			// Legend 0 is hidden, so the layout from the right must leave no space for it.
			chart.getLegends().getLegend(0).setVisible(false);
			drawn(chart, "legends-right.pdf");

			Legend second = chart.getLegends().getLegend(1), third = chart.getLegends().getLegend(2);
			// The chart's right edge is 50 + 500 = 550, less the chart's right padding.
			assertEquals("the last legend ends at the right padding", 550 - chart.getRightPadding(), third.getX() + third.getWidth(), 0.5);
			assertEquals("the second legend ends 10 left of the third", third.getX() - 10, second.getX() + second.getWidth(), 0.5);
		}
	}

	@Test
	public void anIndexedAxisWithOnlyAMaximumKeepsItsMinimum() {
		Chart chart = new Chart(0, 0, 400, 300);
		IndexedXAxis x = new IndexedXAxis();
		IndexedYAxis y = new IndexedYAxis();
		x.setPlotArea(chart.getPrimaryPlotArea());
		y.setPlotArea(chart.getPrimaryPlotArea());
		// Only the maximum is set, so the first label must still be the default minimum, 0.
		x.setMax(3);
		y.setMax(3);
		x.buildLabels();
		y.buildLabels();
		assertEquals("0", x.getLabels().getLabelText(0));
		assertEquals("0", y.getLabels().getLabelText(0));
	}

	@Test
	public void aNumericXAxisRangeWithFiveFractionalDigitsGetsLabels() {
		NumericXAxis x = new NumericXAxis();
		x.setPlotArea(new Chart(0, 0, 400, 300).getPrimaryPlotArea());
		x.setMin(0);
		// The check only asks that building labels for this range yields at least one label.
		x.setMax(0.12345f);
		x.buildLabels();
		assertTrue(x.getLabels().size() > 0);
	}

	@Test
	public void aPercentageAxisWithOnlyOneBoundKeepsTheOther() {
		Chart chart = new Chart(0, 0, 400, 300);
		PercentageYAxis minOnly = new PercentageYAxis();
		PercentageYAxis maxOnly = new PercentageYAxis();
		PercentageXAxis xMinOnly = new PercentageXAxis();
		minOnly.setPlotArea(chart.getPrimaryPlotArea());
		maxOnly.setPlotArea(chart.getPrimaryPlotArea());
		xMinOnly.setPlotArea(chart.getPrimaryPlotArea());
		minOnly.setMin(20);
		maxOnly.setMax(80);
		xMinOnly.setMin(20);
		minOnly.buildLabels();
		maxOnly.buildLabels();
		xMinOnly.buildLabels();
		// With only a minimum of 20, the maximum stays 100. With only a maximum of 80, the minimum
		// stays 0.
		assertEquals(100, minOnly.getMaximum(), 0);
		assertEquals(0, maxOnly.getMinimum(), 0);
		assertEquals(100, xMinOnly.getMaximum(), 0);
	}

	@Test
	public void theLabelsOfTheLastTwoOfThreeSlicesAreMovedApart() throws Exception {
		Chart chart = new Chart(50, 40, 500, 330);
		PieSeries pie = new PieSeries();
		pie.setDataLabel(new ScalarDataLabel(false, false, true));
		// Outside labels with connectors for two adjacent 1% slices start next to each other, so
		// their vertical spans must be kept apart.
		pie.setDataLabelPosition(ScalarDataLabelPosition.OutsideWithConnectors);
		pie.getElements().add(98, "Big");
		pie.getElements().add(1, "Small");
		pie.getElements().add(1, "Tiny");
		chart.getPrimaryPlotArea().getSeries().add(pie);
		java.util.List<Word> words = words(drawn(chart, "pielabels.pdf"), 1);
		Word small = word(words, "Small"), tiny = word(words, "Tiny"); // the labels come before the legend
		assertTrue("labels apart: " + small.yMin + ".." + small.yMax + " and " + tiny.yMin + ".." + tiny.yMax,
				small.yMax <= tiny.yMin || tiny.yMax <= small.yMin);
	}

	@Test
	public void aPieWithoutSlicesDrawsNothing() throws Exception {
		Chart chart = new Chart(50, 40, 500, 330);
		PieSeries pie = new PieSeries();
		pie.setDataLabelPosition(ScalarDataLabelPosition.OutsideWithConnectors);
		chart.getPrimaryPlotArea().getSeries().add(pie);
		// No assertion: drawing an empty pie with outside labels must simply not throw.
		drawn(chart, "emptypie.pdf");
	}

	@Test
	public void aScatterSeriesWithoutValuesBesideAnotherDrawsNothing() throws Exception {
		Chart chart = new Chart(50, 40, 500, 330);
		XYScatterSeries filled = new XYScatterSeries("Filled"), empty = new XYScatterSeries("Empty", Marker.getCircle(4));
		filled.getValues().add(1, 10);
		filled.getValues().add(5, 50);
		empty.setDataLabel(new XYScatterDataLabel());
		chart.getPrimaryPlotArea().getSeries().add(filled);
		chart.getPrimaryPlotArea().getSeries().add(empty);
		// The series without values still has its name in the page text, alongside the filled
		// series.
		assertTrue(text(drawn(chart, "emptyscatter.pdf")).contains("Empty"));
	}

	/**
	 * Each chart goes alone onto a new letter page, which is drawn to the named output file.
	 */
	private static File drawn(Chart chart, String name) throws Exception {
		Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 0f);
		page.getElements().add(chart);
		Document document = new Document();
		document.getPages().add(page);
		File pdf = out(name);
		document.draw(pdf.getPath());
		return pdf;
	}
}
