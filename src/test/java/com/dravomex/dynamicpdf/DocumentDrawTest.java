/*
 * Draws small documents to files and reads them back through the PdfTools helpers to check page
 * info, word positions, rendered pixels and raw bytes; three tests skip drawing and check the
 * signature codecs, PdfString ordering and SpotColor equality directly. Each drawing test follows
 * the same order: build a Document, add a Page holding the elements, call draw with a path from
 * out(), then inspect that file.
 */
package com.dravomex.dynamicpdf;

import static com.dravomex.dynamicpdf.PdfTools.*;
import static org.junit.Assert.*;

import com.dravomex.dynamicpdf.pageelements.AnchorGroup;
import com.dravomex.dynamicpdf.pageelements.Cell;
import com.dravomex.dynamicpdf.pageelements.CellAlign;
import com.dravomex.dynamicpdf.pageelements.CellVAlign;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.Line;
import com.dravomex.dynamicpdf.pageelements.Row;
import com.dravomex.dynamicpdf.pageelements.Table;
import com.dravomex.dynamicpdf.pageelements.TransformationGroup;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import org.junit.Test;

/** The app's invoice (GeneratePDFFragment): a Letter page with a two-column table, drawn to a file; the signature's codecs. */
public class DocumentDrawTest {

	/**
	 * Sets both the horizontal and vertical alignment and hands back the same cell, so it can wrap
	 * an add call inline.
	 */
	private static Cell centred(Cell cell) {
		cell.setAlign(CellAlign.CENTER);
		cell.setVAlign(CellVAlign.CENTER);
		return cell;
	}

	@Test
	public void invoiceTableDrawsWithItsCellsAndTheWatermark() throws Exception {
		Document document = new Document();
		// The third argument is the 54 pt margin that the word positions below are measured
		// against.
		Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 54.0f);
		// The two 250 pt columns, not this 600 pt box, decide the drawn width: the table spans 54
		// to 554 pt across the page.
		Table table = new Table(0f, 0f, 600f, 600f);
		table.getColumns().add(250f);
		table.getColumns().add(250f);
		Row row = table.getRows().add(30f);
		centred(row.getCellList().add("HIRE SERVICE"));
		centred(row.getCellList().add("INVOICE"));
		Row row1 = table.getRows().add(30f);
		row1.getCellList().add(" FROM, \n Driver Name: Anna\n Number: 5550100");
		centred(row1.getCellList().add("DATE: 14/12/2026\nInvoice Number: 42"));
		Row row2 = table.getRows().add(30f);
		row2.getCellList().add(" To, \n Customer Name: Boris\n Number: 5550199");
		// The empty cell still fills the second column of this row, so every row has two cells.
		row2.getCellList().add("");
		Row row4 = table.getRows().add(30f);
		row4.getCellList().add("DATE: 14/12/2026\nFrom Address: Quay Street\nTo Address: Mill Lane");
		centred(row4.getCellList().add("1250"));
		page.getElements().add(table);
		document.getPages().add(page);
		File pdf = out("invoice.pdf");
		document.draw(pdf.getPath());

		String info = info(pdf);
		// The assertion message is the whole info output, so a failure shows every property.
		assertTrue(info, info.contains("Pages:           1"));
		assertTrue("the page shows all of Letter: " + info, info.contains("Page size:       612 x 792 pts"));

		List<Word> words = words(pdf, 1);
		// the table's top left is the page's top left margin: 54 pt; the columns are 250 pt wide
		Word hire = word(words, "HIRE"), invoice = word(words, "INVOICE"), amount = word(words, "1250");
		// The first column runs from 54 to 304 pt, so its centre is 179; the two-word title is
		// measured from the left of HIRE to the right of SERVICE, within 3 pt.
		assertEquals("centred in the first column", 54 + 125, (hire.xMin + word(words, "SERVICE").xMax) / 2, 3);
		// The second column starts at 54 + 250 = 304 pt, so its centre is 429.
		assertEquals("centred in the second column", 304 + 125, invoice.centerX(), 3);
		// Word positions count down from the page top: the first row spans 54 to 84 pt, centre 69,
		// within 4 pt.
		assertEquals("first row is 30 pt high and centred", 54 + 15, invoice.centerY(), 4);
		assertEquals(hire.centerY(), invoice.centerY(), 0.5);
		// A fixed 30 pt row could not hold three lines, so the next row's text starting more than
		// 20 pt below the first line shows that the row grew.
		assertTrue("rows grow to hold their lines", word(words, "Customer").yMin > word(words, "Driver").yMax + 20);
		Word from = word(words, "From"), to = word(words, "Mill");
		assertTrue("lines of a cell follow each other", from.yMin > word(words, "Quay").yMin - 1 && to.yMin > from.yMax);
		// The amount, centred vertically in its row, lines up with the middle of the three address
		// lines.
		assertEquals("the amount is centred beside its three lines", word(words, "Quay").centerY(), amount.centerY(), 2);
		assertEquals(304 + 125, amount.centerX(), 3);
		assertTrue(words.size() > 25);

		// the unlicensed watermark: the band at the page's top left and a link on it, visible in the crop box
		BufferedImage img = render(pdf, 1, 72);
		assertEquals(612, img.getWidth());
		assertTrue("watermark band at the top left", tinted(img, 72, 12, 12, 20, 10) > 150);
		// Sampled region lies above the table's 54 pt top edge and to the right of the watermark
		// band, so any ink there would be misplaced.
		assertTrue("nothing above the table but the watermark", inked(img, 72, 100, 20, 400, 30) == 0);
		// ISO-8859-1 maps each byte to one char, so the raw file can be searched as text.
		String annots = new String(java.nio.file.Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
		assertTrue("the watermark's link", annots.contains("/Subtype/Link"));
	}

	@Test
	public void aGroupTurnedAndScaledAnchorsToItsOwnBottom() throws Exception {
		// The last argument turns the 200 by 100 group by 90 degrees; the scale below then
		// enlarges it by half.
		TransformationGroup group = new TransformationGroup(300, 200, 200, 100, 90);
		group.setScaleX(1.5f);
		group.setScaleY(1.5f);
		// The label sits at y 80 with height 20, so it fills the bottom row of the 100 pt high
		// group.
		group.add(new Label("Placed", 0, 80, 200, 20, Font.getHelvetica(), 12));
		// A bottom-left anchor 20 pt high should place its label on that same bottom row.
		AnchorGroup anchored = new AnchorGroup(200, 20, Align.LEFT, VAlign.BOTTOM);
		anchored.add(new Label("Anchored", 0, 0, 200, 20, Font.getHelvetica(), 12));
		group.add(anchored);
		Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 0f);
		page.getElements().add(group);
		Document document = new Document();
		document.getPages().add(page);
		File pdf = out("turned-group.pdf");
		document.draw(pdf.getPath());
		List<Word> words = words(pdf, 1);
		Word placed = word(words, "Placed"), anchor = word(words, "Anchored");
		// turned a quarter clockwise about its top left: the group's bottom row is its leftmost column on the page
		assertEquals("on the row at the group's bottom", placed.xMin, anchor.xMin, 1);
		assertEquals(placed.yMin, anchor.yMin, 1);
	}

	@Test
	public void signatureCodecsReadIdentifiersAndWriteIntegers() {
		ObjectIdentifierCodec oid = new ObjectIdentifierCodec();
		assertEquals("1.2.840.113549", oid.toOidString(new byte[] {0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D}));
		// A single byte still yields two arcs, so the decoder splits the first byte in two.
		assertEquals("1.2", oid.toOidString(new byte[] {0x2A}));
		// Expected bytes are an ASN.1 INTEGER: tag 2, length 2, then -200 in two's complement.
		assertArrayEquals(new byte[] {2, 2, (byte) 0xFF, 0x38}, new AsnIntegerCodec().encodeInteger(-200));
	}

	@Test
	public void aTaggedPageWithAnnotationsNamesItsTabOrderOnce() throws Exception {
		Document document = new Document();
		// Tagging is switched on and compression off, so the content operators and page keys stay
		// readable in the raw bytes.
		document.setTag(new TagOptions());
		document.setCompressionLevel(0);
		Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 54f); // the watermark's link is an annotation
		page.getElements().add(new Line(0, 0, 100, 0));
		document.getPages().add(page);
		File pdf = out("tagged.pdf");
		document.draw(pdf.getPath());
		String raw = new String(java.nio.file.Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
		// A limit of -1 keeps trailing empty pieces, so pieces minus one counts every match, even
		// one at the very end.
		assertEquals("one /Tabs in the page", 1, raw.split("/Tabs", -1).length - 1);
		// Both sides are piece counts, so their equal offsets cancel and the test holds when the
		// number of BDC plus BMC equals the number of EMC.
		assertEquals("each tagged element ends its marked content", raw.split("BDC|BMC", -1).length, raw.split("EMC", -1).length);
	}

	@Test
	public void aStringSortsAfterItsPrefix() {
		// The boolean result is false when the longer string is compared with its prefix and true
		// the other way round.
		assertFalse(new PdfString("ab").compareTo(new PdfString("a")));
		assertTrue(new PdfString("a").compareTo(new PdfString("ab")));
	}

	@Test
	public void spotColorsWithTheSameInkNameAreEqual() {
		CmykColor alternate = new CmykColor(0f, 0.5f, 1f, 0f);
		// StringBuilder.toString returns a new String object, so equality must compare the ink
		// names by content rather than by reference.
		String name = "Invoice", sameName = new StringBuilder("Invoice").toString();
		assertEquals(new SpotColor(0.5f, new SpotColorInk(name, alternate)), new SpotColor(0.5f, new SpotColorInk(sameName, alternate)));
	}
}
