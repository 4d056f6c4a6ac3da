/*
 * Draws tables into PDF files with the library, reads the words back through PdfTools.words, and
 * checks their boxes in points from the page's top left. Each expected position adds the page
 * margin of 50 to the table's own offsets, row heights, column widths and padding.
 */
package com.dravomex.dynamicpdf.pageelements;

import static com.dravomex.dynamicpdf.PdfTools.*;
import static org.junit.Assert.*;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import java.io.File;
import java.util.List;
import org.junit.Test;

/** The table's cell layout: alignment, padding, spans, growing rows and rows carried to the next page. */
public class TableLayoutTest {

	@Test
	public void cellsAlignTheirTextInsideTheirPadding() throws Exception {
		Table table = new Table(0, 0, 400, 300);
		table.setPadding(5);
		table.getColumns().add(200);
		table.getColumns().add(200);
		Row row = table.getRows().add(60);
		Cell right = row.getCellList().add("Righted");
		right.setAlign(CellAlign.RIGHT);
		right.setVAlign(CellVAlign.BOTTOM);
		Cell left = row.getCellList().add("Lefted");
		left.setAlign(CellAlign.LEFT);
		left.setVAlign(CellVAlign.TOP);
		Row spanned = table.getRows().add(30);
		Cell wide = spanned.getCellList().add("Spanning");
		wide.setColumnSpan(2);
		wide.setAlign(CellAlign.CENTER);
		Row grown = table.getRows().add(20);
		grown.getCellList().add("one\ntwo\nthree\nfour");
		grown.getCellList().add("Beside");
		Row after = table.getRows().add(20);
		after.getCellList().add("After");

		Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 50f);
		page.getElements().add(table);
		Document document = new Document();
		document.getPages().add(page);
		File pdf = out("table-layout.pdf");
		document.draw(pdf.getPath());

		List<Word> words = words(pdf, 1);
		Word r = word(words, "Righted"), l = word(words, "Lefted");
		// The first column ends at 50 + 200 = 250, so a right-aligned word ends at 245 once the
		// padding of 5 is taken off.
		assertEquals("right aligned inside the padding", 50 + 200 - 5, r.xMax, 1.5);
		// The row spans 50 to 110, so the bottom inside the padding is 105. The word's box may end
		// up to 4 points higher, to allow for descent, and at most 1 point lower.
		assertTrue("bottom aligned: " + r.yMax, r.yMax > 50 + 60 - 5 - 4 && r.yMax <= 50 + 60 - 5 + 1);
		// The second column starts at 250, so its text starts at 255 once the padding is added.
		assertEquals("left aligned inside the padding", 50 + 200 + 5, l.xMin, 1.5);
		assertTrue("top aligned: " + l.yMin, l.yMin >= 50 + 5 - 1 && l.yMin < 50 + 5 + 4);
		// Across both columns, 50 to 450, the centre is 250.
		assertEquals("a cell spanning both columns centres in both", 50 + 200, word(words, "Spanning").centerX(), 2);
		Word one = word(words, "one"), four = word(words, "four"), beside = word(words, "Beside");
		// Four lines cannot fit in 20 points, so the last line starting more than 25 points below
		// the end of the first shows the row grew.
		assertTrue("a row grows to hold its lines", four.yMin > one.yMax + 25);
		float gap = word(words, "After").yMin - four.yMax;
		// The gap holds the grown row's bottom padding and the next row's top padding, 5 + 5 = 10,
		// plus some leading.
		assertTrue("the next row starts below the grown one, past both paddings: " + gap, gap > 10 && gap < 16);
		// The neighbour cell in the grown row keeps the same top as the first line.
		assertEquals(one.yMin, beside.yMin, 1);
	}

	@Test
	public void rowsThatDoNotFitGoToTheOverflowTable() throws Exception {
		Table table = new Table(0, 0, 300, 200);
		table.getColumns().add(300);
		// Thirty rows of 20 points against a table height of 200.
		for (int i = 1; i <= 30; i++)
			table.getRows().add(20).getCellList().add("Row" + i);
		Document document = new Document();
		Page first = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 50f);
		first.getElements().add(table);
		document.getPages().add(first);
		Table rest = table.getOverflowRows();
		int pages = 1;
		// Each overflow table goes on a new page until getOverflowRows returns null; the page
		// limit stops an overflow that never ends.
		while (rest != null) {
			Page next = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 50f);
			next.getElements().add(rest);
			document.getPages().add(next);
			rest = rest.getOverflowRows();
			assertTrue("the overflow ends", ++pages < 10);
		}
		File pdf = out("table-overflow.pdf");
		document.draw(pdf.getPath());

		// 200 / 20 = 10 rows per page, so 30 rows need 3 pages.
		assertEquals("ten rows of 20 fit in 200", 3, pages);
		int row = 1;
		for (int p = 1; p <= pages; p++) {
			List<Word> words = words(pdf, p);
			// Row i on a page is centred at 50 + 20i + 10; for example, Row12 is i = 1 on page 2,
			// at 80.
			for (int i = 0; i < 10; i++, row++)
				assertEquals("Row" + row + " on page " + p, 50 + 20 * i + 10, word(words, "Row" + row).centerY(), 3);
		}
	}
}
