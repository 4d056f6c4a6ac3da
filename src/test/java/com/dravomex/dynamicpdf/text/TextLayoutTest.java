/*
 * Tests text layout by drawing pages to PDF files and reading them back with the PdfTools helpers:
 * words with their bounding boxes, extracted text and document info. Each test places a text area
 * or labels on letter-size pages, draws them through draw, and checks the placed words: lines stay
 * inside the area's width, hard returns start new lines, the leading is even, overflow carries the
 * rest onto a second page, and escaped and accented characters come back unchanged in the text and
 * the metadata.
 */
package com.dravomex.dynamicpdf.text;

import static com.dravomex.dynamicpdf.PdfTools.*;
import static org.junit.Assert.*;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.TextArea;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** Line breaking, overflow and text encoding, as a text area and a label draw them. */
public class TextLayoutTest {

	/**
	 * Pages are added in argument order, so the overflow test can expect the rest of its text on
	 * page 2.
	 */
	private static File draw(String name, Page... pages) {
		Document document = new Document();
		for (Page page : pages)
			document.getPages().add(page);
		File pdf = out(name);
		document.draw(pdf.getPath());
		return pdf;
	}

	private static Page page() {
		return new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 0f);
	}

	@Test
	public void textAreaBreaksLinesWithinItsWidthAndAtHardReturns() throws Exception {
		// In 12-point Helvetica the first paragraph is far wider than the area's 150 points, so it
		// must wrap; each "\n" should put the next paragraph on a line of its own.
		String text = "The quick brown fox jumps over the lazy dog while five boxing wizards jump quickly.\n"
				+ "Second paragraph\nThird";
		Page page = page();
		page.getElements().add(new TextArea(text, 100, 100, 150, 300, Font.getHelvetica(), 12));
		List<Word> words = words(draw("textarea.pdf", page), 1);
		List<Float> lineTops = new ArrayList<>();
		StringBuilder joined = new StringBuilder();
		for (Word w : words) {
			if (w.yMin < 90)
				continue; // the watermark
			// The area spans x 100 to 250 (100 + 150), with half a point of slack on each side.
			assertTrue(w.text + " ends inside the area: " + w.xMax, w.xMax <= 250.5f);
			assertTrue(w.xMin >= 99.5f);
			// A new line top is recorded only when a word's top differs from the last recorded top
			// by more than one point, so all words on one line add a single entry.
			if (lineTops.isEmpty() || Math.abs(lineTops.get(lineTops.size() - 1) - w.yMin) > 1)
				lineTops.add(w.yMin);
			joined.append(w.text).append(' ');
		}
		// Joining the words with single spaces must give back the text with returns turned into
		// spaces, plus the trailing space the loop adds; a dropped or split word breaks the
		// equality.
		assertEquals("no word is lost or split", text.replace('\n', ' ') + " ", joined.toString());
		assertTrue("the first paragraph takes several lines: " + lineTops, lineTops.size() >= 6);
		assertEquals("the paragraphs start lines of their own", "Second", firstOnLine(words, word(words, "Second").yMin));
		assertEquals("Third", firstOnLine(words, word(words, "Third").yMin));
		for (int i = 1; i < lineTops.size(); i++)
			assertEquals("equal leading", lineTops.get(1) - lineTops.get(0), lineTops.get(i) - lineTops.get(i - 1), 0.5);
		assertEquals("the first line's top is the area's top", 100, lineTops.get(0), 3);
	}

	/**
	 * Returns the first word in list order whose top is within one point of the given top, or null
	 * if none is.
	 */
	private static String firstOnLine(List<Word> words, float top) {
		for (Word w : words)
			if (Math.abs(w.yMin - top) < 1)
				return w.text;
		return null;
	}

	@Test
	public void textThatDoesNotFitOverflowsToTheNextArea() throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= 40; i++)
			text.append("Word").append(i).append(' ');
		// Forty words of about six characters in a 120 by 50 area at 12 points leave most of the
		// text unplaced, so the area must report overflow.
		TextArea first = new TextArea(text.toString().trim(), 100, 100, 120, 50, Font.getHelvetica(), 12);
		assertTrue(first.hasOverflowText());
		// The rest gets a 600-point-tall area so all remaining words fit on page 2.
		TextArea rest = first.getOverflowTextArea(100, 100, 120, 600);
		Page one = page(), two = page();
		one.getElements().add(first);
		two.getElements().add(rest);
		File pdf = draw("overflow.pdf", one, two);
		String a = text(pdf, "-f", "1", "-l", "1"), b = text(pdf, "-f", "2", "-l", "2");
		String all = (a + " " + b).replaceAll("\\s+", " ");
		for (int i = 1; i <= 40; i++)
			assertEquals("Word" + i + " once", 1, all.split("\\bWord" + i + "\\b", -1).length - 1);
		assertTrue(a.contains("Word1 ") && !a.contains("Word40"));
		assertTrue(b.contains("Word40"));
		for (Word w : words(pdf, 1))
			assertTrue("the first area keeps its height: " + w.text, w.yMin < 90 || w.yMax <= 151);
	}

	@Test
	public void winAnsiTextAndStringEscapesSurviveDrawing() throws Exception {
		// Parentheses and a backslash must be escaped inside PDF strings; the other characters are
		// outside ASCII.
		String text = "Caf\u00e9 (net) \\ 5 \u20ac \u201cquoted\u201d \u00fcber \u00c5ngstr\u00f6m";
		Page page = page();
		page.getElements().add(new Label(text, 50, 100, 500, 20, Font.getHelvetica(), 12));
		page.getElements().add(new Label("Courier (mono)", 50, 130, 500, 20, Font.getCourier(), 12));
		page.getElements().add(new Label("Times \u00e6sthetic", 50, 160, 500, 20, Font.getTimesRoman(), 12));
		Document document = new Document();
		document.setTitle("Title (with) \\ and \u00e9");
		document.setAuthor("\u00c5sa");
		document.getPages().add(page);
		File pdf = out("encoding.pdf");
		document.draw(pdf.getPath());

		String shown = text(pdf);
		assertTrue(shown, shown.contains(text));
		assertTrue(shown, shown.contains("Courier (mono)") && shown.contains("Times \u00e6sthetic"));
		String info = info(pdf);
		assertTrue(info, info.contains("Title:           Title (with) \\ and \u00e9"));
		assertTrue(info, info.contains("Author:          \u00c5sa"));
		Word cafe = word(words(pdf, 1), "Caf\u00e9");
		Word net = word(words(pdf, 1), "(net)");
		// The gap between the left edges of "Café" and "(net)" must equal the font's measured
		// width of "Café " within 0.6 points.
		assertEquals("widths from the font's metrics: Caf\u00e9 and a space", Font.getHelvetica().getTextWidth("Caf\u00e9 ", 12),
				net.xMin - cafe.xMin, 0.6);
	}
}
