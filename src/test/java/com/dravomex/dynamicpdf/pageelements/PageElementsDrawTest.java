/*
 * Builds PDF pages holding labels, formatted text, lists, shapes, a table, barcodes,
 * page-numbering labels, a gradient fill, images and paths, and draws each document to a file.
 * Each drawing test then checks the output through the extracted words and their boxes, the font
 * list, the raw file bytes or the rendered pixels. Every check runs only after document.draw,
 * because only then does the file exist. The helpers x and y lay the barcodes on a grid, and red,
 * blue and green classify one rendered pixel by channel thresholds. One test draws nothing and
 * checks how a line is split between two layout areas.
 */
package com.dravomex.dynamicpdf.pageelements;

import static com.dravomex.dynamicpdf.PdfTools.*;
import static org.junit.Assert.*;

import com.dravomex.dynamicpdf.AutoGradient;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.pageelements.barcoding.*;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Test;

/** A page with the library's page elements and barcodes, each drawn where it was placed. */
public class PageElementsDrawTest {

	@Test
	public void elementsAndBarcodesDrawWhereTheyArePlaced() throws Exception {
		Document document = new Document();
		Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 0f);
		// The box runs from y 40 to 60, and the check below lets the word reach 62, two points
		// past the box bottom.
		page.getElements().add(new Label("Labelled", 20, 40, 200, 20, Font.getHelvetica(), 12));
		// Bold, italic and underlined runs share one line before the br, so the later checks can
		// compare their line heights and look for the bold and oblique Helvetica faces in the font
		// list.
		page.getElements().add(new FormattedTextArea("<p>Plain <b>Bolder</b> <i>Slanted</i> <u>Lined</u><br/>Broken</p>",
				300, 40, 280, 60, FontFamily.getHelvetica(), 12, false));

		OrderedList ordered = new OrderedList(20, 100, 250, 100);
		ordered.getListItems().add("Alpha");
		// add returns the new item, which is how its sublist is reached; that sublist item is the
		// one checked for indentation.
		ListItem beta = ordered.getListItems().add("Beta");
		beta.getSubLists().addOrderedSubList().getListItems().add("Betasub");
		page.getElements().add(ordered);
		UnorderedList unordered = new UnorderedList(300, 100, 250, 100);
		unordered.getListItems().add("Gamma").getSubLists().addUnorderedSubList().getListItems().add("Gammasub");
		page.getElements().add(unordered);

		page.getElements().add(new Line(20, 230, 200, 230, 4, Grayscale.getBlack()));
		// The fill spans x 220 to 280 and y 210 to 240, so the pixel check at (250, 225) falls
		// inside it and the one at (290, 225) falls outside.
		page.getElements().add(new Rectangle(220, 210, 60, 30, Grayscale.getBlack(), RgbColor.getRed(), 1));
		// The radius is 15 around (330, 225); the outside probe at (315, 212) lies about 19.8 from
		// the centre.
		page.getElements().add(new Circle(330, 225, 15, 15, Grayscale.getBlack(), RgbColor.getBlue(), 1));
		// The start point and the two subpath points form the triangle (380,210), (440,210),
		// (410,240). At y 237 it spans only about x 407 to 413, so the probe at x 385 must not be
		// green.
		Path path = new Path(380, 210, Grayscale.getBlack(), RgbColor.getGreen(), 1, LineStyle.getSolid(), true);
		path.getSubPaths().add(new SubPath(440, 210));
		path.getSubPaths().add(new SubPath(410, 240));
		page.getElements().add(path);

		// The two 150-wide columns put the second column's text near x 170, which is what the
		// Tcellb check expects.
		Table2 table = new Table2(20, 260, 300, 60);
		table.getColumns().add(150);
		table.getColumns().add(150);
		Row2 row = table.getRows().add(20);
		row.getCells().add("Tcella");
		row.getCells().add("Tcellb");
		table.getRows().add(20).getCells().add("Tcellc");
		page.getElements().add(table);

		// x(i) and y(i) place code i on the grid; for example, index 5 lands at x 165 and y 425.
		// The loop at the end measures ink in a 40 by 15 region at each of these points.
		PageElement[] codes = {new Codabar("A12345B", x(0), y(0), 30), new Code25("123456", x(1), y(1), 30),
				new Code39("CODE39", x(2), y(2), 30), new Ean13("012345678901", x(3), y(3)), new Ean13Sup2("01234567890112", x(4), y(4)),
				new Ean13Sup5("01234567890112345", x(5), y(5)), new Ean8("1234567", x(6), y(6)), new Ean8Sup2("123456712", x(7), y(7)),
				new Ean8Sup5("123456712345", x(8), y(8)), new UpcVersionA("01234567890", x(9), y(9)),
				new UpcVersionASup2("0123456789012", x(10), y(10)), new UpcVersionASup5("0123456789012345", x(11), y(11)),
				new UpcVersionE("0123456", x(12), y(12)), new UpcVersionESup2("012345612", x(13), y(13)),
				new UpcVersionESup5("012345612345", x(14), y(14)), new Interleaved25("123456", x(15), y(15), 30),
				new MsiBarcode("12345", x(16), y(16), 30), new Postnet("12345", x(17), y(17)),
				new Pdf417("PDF417 data", x(18), y(18), 3, 1)};
		// IntelligentMailBarCode is left out: the digit literals of its base conversion are blank in this copy
		for (PageElement code : codes)
			page.getElements().add(code);
		document.getPages().add(page);
		File pdf = out("elements.pdf");
		document.draw(pdf.getPath());

		info(pdf);
		// The word boxes are in page units measured from the top, which is how they are compared
		// with the placement coordinates above.
		List<Word> words = words(pdf, 1);
		Word label = word(words, "Labelled");
		assertEquals(20, label.xMin, 1.5);
		assertTrue(label.yMin >= 40 && label.yMax <= 62);
		Word plain = word(words, "Plain"), broken = word(words, "Broken");
		assertEquals(300, plain.xMin, 1.5);
		// Plain and Lined must share a centre line within half a point, which shows that the b, i
		// and u runs did not wrap.
		assertEquals("the formatted text keeps one line until <br>", plain.centerY(), word(words, "Lined").centerY(), 0.5);
		// One point of slack below Plain's bottom allows for the line spacing. Broken must also
		// restart near the area's left edge at 300.
		assertTrue("<br> breaks the line", broken.yMin >= plain.yMax - 1 && broken.xMin < 302);
		String fonts = run("pdffonts", pdf.getPath());
		assertTrue(fonts, fonts.contains("Helvetica-Bold") && fonts.contains("Helvetica-Oblique"));
		Word alpha = word(words, "Alpha"), betaWord = word(words, "Beta"), sub = word(words, "Betasub");
		assertTrue("the list's items follow each other", betaWord.yMin >= alpha.yMax - 1 && sub.yMin >= betaWord.yMax - 1);
		assertTrue("a sublist is indented", sub.xMin > betaWord.xMin + 5);
		// Both spellings are accepted, so the check does not depend on how the number and its item
		// are joined in the extracted text.
		assertTrue("items are numbered", texts(words).contains("1. Alpha") || texts(words).contains("1 Alpha"));
		assertTrue(word(words, "Gammasub").xMin > word(words, "Gamma").xMin + 5);
		assertEquals(20, word(words, "Tcella").xMin, 4);
		assertEquals(170, word(words, "Tcellb").xMin, 4);
		assertTrue(word(words, "Tcellc").yMin >= word(words, "Tcella").yMax);

		// At 72 per inch, a pixel coordinate equals the point coordinate used to place each
		// element.
		BufferedImage img = render(pdf, 1, 72);
		assertTrue("line", inked(img, 72, 30, 229, 150, 2) > 250);
		assertTrue("red rectangle", red(img, 250, 225) && !red(img, 290, 225));
		assertTrue("blue circle", blue(img, 330, 225) && !blue(img, 315, 212));
		assertTrue("green path", green(img, 410, 215) && !green(img, 385, 237));
		for (int i = 0; i < codes.length; i++) {
			int ink = inked(img, 72, x(i), y(i), 40, 15);
			// The bounds reject a blank region and a solid block, so each region must hold both
			// bars and gaps.
			assertTrue(codes[i].getClass().getSimpleName() + " has bars and spaces: " + ink, ink > 60 && ink < 500);
		}
		// This strip at y 335 lies below the table's bottom at 320 and above the first row of
		// codes at 340.
		assertEquals("nothing drawn between the rows of codes", 0, inked(img, 72, 20, 335, 570, 4));
	}

	@Test
	public void pageNumbersLongerThanTheirPatternKeepTheTextAfterThem() throws Exception {
		Document document = new Document();
		// The section's pages are numbered with upper-case letters, so page 157 gets a
		// seven-letter number.
		document.getSections().begin(NumberingStyle.ALPHABETIC_UPPERCASE);
		for (int i = 0; i < 157; i++)
			document.getPages().add(new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 0f));
		// page 157 in repeated letters is seven As, one more than the six characters of its pattern
		Page last = document.getPages().getPage(156);
		// The page is 157 of 157, so both tokens must expand to the same seven letters. The text
		// after each token (". " or " pages") must survive the expansion.
		last.getElements().add(new PageNumberingLabel("Page %%SP%% of %%ST%%.", 20, 20, 500, 20, Font.getHelvetica(), 12));
		last.getElements().add(new PageNumberingLabel("%%SP%% of %%ST%% pages", 20, 60, 500, 20, Font.getHelvetica(), 12));
		File pdf = out("page-numbers.pdf");
		document.draw(pdf.getPath());

		// Text is read from page 157 alone.
		String text = text(pdf, "-f", "157", "-l", "157");
		assertTrue(text, text.contains("Page AAAAAAA of AAAAAAA.") && text.contains("AAAAAAA of AAAAAAA pages"));
	}

	@Test
	public void aGradientAtAngleZeroRunsFromItsFirstColourOnTheLeft() throws Exception {
		Document document = new Document();
		Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 0f);
		// At angle 0 the fill runs from black to white, and the two checks expect black on the
		// left edge.
		AutoGradient gradient = new AutoGradient(0, RgbColor.getBlack(), RgbColor.getWhite());
		// the second rectangle, over the first, paints the vector worked out from the first one's bounds
		for (int i = 0; i < 2; i++)
			page.getElements().add(new Rectangle(100, 100, 200, 50, null, gradient, 0));
		document.getPages().add(page);
		File pdf = out("gradient.pdf");
		document.draw(pdf.getPath());

		BufferedImage img = render(pdf, 1, 72);
		assertTrue("dark on the left", inked(img, 72, 105, 110, 20, 30) > 500);
		// The right region, 275 to 295 across, must be free of ink, so the white end lies on the
		// right.
		assertEquals("light on the right", 0, inked(img, 72, 275, 110, 20, 30));
	}

	@Test
	public void aFormattedTextAreaDrawsTheTextSetAfterItWasMade() throws Exception {
		Document document = new Document();
		Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 0f);
		FormattedTextArea area = new FormattedTextArea("<b>Oldtext</b>", 100, 100, 300, 60, FontFamily.getHelvetica(), 12, false);
		// The text set after construction replaces the constructor's text, so Oldtext and its bold
		// run must be gone.
		area.setText("<i>Newtext</i> here");
		page.getElements().add(area);
		document.getPages().add(page);
		File pdf = out("formatted-set-text.pdf");
		document.draw(pdf.getPath());

		String text = text(pdf);
		assertTrue(text, text.contains("Newtext here") && !text.contains("Oldtext"));
		assertTrue(run("pdffonts", pdf.getPath()).contains("Helvetica-Oblique"));
		// The char[] overload must read back as the same String.
		area.setText("<b>Chartext</b>".toCharArray());
		assertEquals("the text read back is the text set as characters", "<b>Chartext</b>", area.getText());
	}

	@Test
	public void anUntaggedImageThatOpensNoMarkedContentClosesNone() throws Exception {
		BufferedImage picture = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The 4x4 picture is encoded as PNG in memory, and both Image elements use the same bytes.
		ImageIO.write(picture, "png", png);
		Image blank = new Image(png.toByteArray(), 50, 50, 1f), own = new Image(png.toByteArray(), 50, 50, 1f);
		// blank has empty alternate text and no tag, while own has text and the Figure tag;
		// neither may leave unmatched BDC or EMC operators.
		blank.setAlternateText("");
		own.setAlternateText("Picture");
		own.setTag(Tag.getFigure());
		for (Image image : new Image[] {blank, own}) {
			Document document = new Document();
			// Level 0 keeps the content streams readable, so the operators can be found by
			// searching the raw file text.
			document.setCompressionLevel(0);
			Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 0f);
			page.getElements().add(image);
			document.getPages().add(page);
			// Both passes write the same file; each pass reads it right after drawing it, before
			// the next pass overwrites it.
			File pdf = out("image-untagged.pdf");
			document.draw(pdf.getPath());
			// ISO-8859-1 maps every byte to exactly one char, so binary image data cannot break
			// the search.
			String raw = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
			assertFalse("marked content in an untagged page", raw.contains("BDC") || raw.contains("EMC"));
		}
	}

	@Test
	public void aLineAcrossTheBottomOfAnAreaKeepsItsPartInsideAndCarriesTheRest() throws Exception {
		LayoutContentArea area = new LayoutContentArea(0, 0, 200, 100), overflow = new LayoutContentArea(0, 0, 200, 100);
		// The line from y 150 to y 40 crosses the area bottom at 100. The part from 100 to 40
		// stays in the area, and the part from 150 to 100 moves up by 100 into the overflow area
		// as 50 to 0.
		new Line(10, 150, 10, 40).addToArea(100, area, overflow); // starts below the bottom, ends inside
		Line kept = (Line) area.getPageElement(0), carried = (Line) overflow.getPageElement(0);
		assertEquals(100, kept.getY1(), 0);
		assertEquals(40, kept.getY2(), 0);
		assertEquals(50, carried.getY1(), 0);
		assertEquals(0, carried.getY2(), 0);
		// In the reverse direction the kept part runs from 40 to 100 and the carried part from 0
		// to 50.
		new Line(10, 40, 10, 150).addToArea(100, area, overflow); // starts inside, ends below the bottom
		// Index 1, because each area already holds the pieces of the first line.
		kept = (Line) area.getPageElement(1);
		carried = (Line) overflow.getPageElement(1);
		assertEquals(40, kept.getY1(), 0);
		assertEquals(100, kept.getY2(), 0);
		assertEquals(0, carried.getY1(), 0);
		assertEquals(50, carried.getY2(), 0);
	}

	@Test
	public void aSubPathSetAtAnIndexReplacesTheOneThere() throws Exception {
		Document document = new Document();
		Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 0f);
		// The three points (100,100), (200,100) and (150,150) start as a triangle below the base.
		Path path = new Path(100, 100, null, RgbColor.getGreen(), 0, LineStyle.getSolid(), true);
		path.getSubPaths().add(new SubPath(200, 100));
		path.getSubPaths().add(new SubPath(150, 150));
		// the triangle's tip moves from below its base to above it
		path.getSubPaths().setSubPath(1, new SubPath(150, 50));
		page.getElements().add(path);
		document.getPages().add(page);
		File pdf = out("subpath-set.pdf");
		document.draw(pdf.getPath());

		BufferedImage img = render(pdf, 1, 72);
		// With the tip at (150,50), the triangle spans x 115 to 185 at y 85. The old triangle
		// covered x 120 to 180 at y 120.
		assertTrue("the new tip is filled", green(img, 140, 85));
		assertFalse("the old tip is gone", green(img, 140, 120));
	}

	/**
	 * The codes form four columns, 145 apart from x 20; for example, i = 6 gives 310.
	 */
	private static float x(int i) {
		return 20 + i % 4 * 145;
	}

	/**
	 * A new row starts every four codes, 85 apart from y 340; for example, i = 6 gives 425.
	 */
	private static float y(int i) {
		return 340 + i / 4 * 85;
	}

	/**
	 * The red, green and blue channels are read from the packed RGB value. The loose thresholds
	 * accept anti-aliased pixels.
	 */
	private static boolean red(BufferedImage img, int x, int y) {
		int c = img.getRGB(x, y);
		return (c >> 16 & 255) > 200 && (c >> 8 & 255) < 60 && (c & 255) < 60;
	}

	private static boolean blue(BufferedImage img, int x, int y) {
		int c = img.getRGB(x, y);
		return (c >> 16 & 255) < 60 && (c >> 8 & 255) < 60 && (c & 255) > 200;
	}

	private static boolean green(BufferedImage img, int x, int y) {
		int c = img.getRGB(x, y);
		// The green bound is 100 rather than 200, so a darker green still passes.
		return (c >> 16 & 255) < 60 && (c >> 8 & 255) > 100 && (c & 255) < 60;
	}
}
