/*
 * Builds source PDFs either by drawing them with the library or by writing raw objects through
 * handPdf, opens them as PdfDocument, then merges, appends, edits or flattens them through
 * MergeDocument and checks the drawn file. Checks read page text, form entries in the raw bytes,
 * ink in a rendered region, or values reported by the reader. oneFieldForm wraps handPdf to build
 * a one-page form whose single widget is both field and annotation, and takes the entries under
 * test as a string.
 */
package com.dravomex.dynamicpdf.merger;

import static com.dravomex.dynamicpdf.PdfTools.*;
import static org.junit.Assert.*;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.ListBoxField;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.forms.TextField;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/** PDFs that the library drew, read back, merged and appended into a new document. */
public class MergeDocumentTest {

	/**
	 * The label sits at the 50 pt margin, the x position checked after the merge.
	 */
	private static Page page(String text) {
		Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 50f);
		page.getElements().add(new Label(text, 0, 0, 400, 20, Font.getHelvetica(), 14));
		return page;
	}

	/**
	 * Each call redraws the same two-page file, so every test starts from fresh bytes.
	 */
	private static File textPdf() {
		Document document = new Document();
		document.getPages().add(page("Alpha first page"));
		document.getPages().add(page("Alpha second page"));
		File pdf = out("merge-text.pdf");
		document.draw(pdf.getPath());
		return pdf;
	}

	private static File formPdf() {
		Document document = new Document();
		Page page = page("Beta form page");
		TextField field = new TextField("customer", 0, 40, 200, 20);
		// The default value is written into the field, which the merge must keep in the output.
		field.setDefaultValue("Filled value");
		page.getElements().add(field);
		document.getPages().add(page);
		File pdf = out("merge-form.pdf");
		document.draw(pdf.getPath());
		return pdf;
	}

	private static String raw(File pdf) throws Exception {
		// ISO-8859-1 maps each byte to one char and back, so an edited string can be written out
		// byte for byte.
		return new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
	}

	// a PDF of the given objects (the first is the catalog) with its cross-reference table
	private static byte[] handPdf(String... objects) throws Exception {
		// The 9-byte header comes first, and object 0 is the usual free entry with generation
		// 65535.
		StringBuilder b = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("0000000000 65535 f \n");
		for (int i = 0; i < objects.length; i++) {
			// The offset is taken before the object is appended; it is a byte offset because all
			// content is single-byte.
			xref.append(String.format("%010d 00000 n \n", b.length()));
			// Objects are numbered from 1 in argument order, so the first argument is object 1,
			// the catalog named by /Root.
			b.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		// The table starts where the last object ends, and /Size counts object 0 as well.
		return (b + "xref\n0 " + (objects.length + 1) + "\n" + xref + "trailer\n<</Size " + (objects.length + 1)
				+ "/Root 1 0 R>>\nstartxref\n" + b.length() + "\n%%EOF\n").getBytes("ISO-8859-1");
	}

	// a one-page form of one widget with the given entries, whose appearance is a black box
	private static PdfDocument oneFieldForm(String entries) throws Exception {
		// Objects are 1 catalog, 2 page tree, 3 page, 4 widget and 5 its appearance; the 120 by
		// 100 box matches the rect, and /Length 16 is the length of the drawing line.
		return new PdfDocument(handPdf("<</Type/Catalog/Pages 2 0 R/AcroForm<</Fields[4 0 R]>>>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
				"<</Type/Page/Parent 2 0 R/MediaBox[0 0 300 300]/Annots[4 0 R]>>",
				"<</Type/Annot/Subtype/Widget/P 3 0 R/Rect[50 150 170 250]/DA(0 0 0 rg /Helv 12 Tf)/AP<</N 5 0 R>>" + entries + ">>",
				"<</Type/XObject/Subtype/Form/BBox[0 0 120 100]/Length 16>>\nstream\n0 0 120 100 re f\nendstream"));
	}

	private static String page(File pdf, int n) throws Exception {
		return text(pdf, "-f", String.valueOf(n), "-l", String.valueOf(n)).trim();
	}

	@Test
	public void documentsAreMergedAndAppendedInOrderKeepingTheirFormFields() throws Exception {
		// The first document is the base; appended pages and new pages follow its two in that
		// order.
		MergeDocument merged = new MergeDocument(new PdfDocument(textPdf().getPath()));
		merged.append(new PdfDocument(formPdf().getPath()));
		merged.getPages().add(page("Delta new page"));
		File pdf = out("merged.pdf");
		merged.draw(pdf.getPath());

		String info = info(pdf);
		assertTrue(info, info.contains("Pages:           4"));
		assertTrue(info, info.contains("Form:            AcroForm"));
		String[] expected = {"Alpha first page", "Alpha second page", "Beta form page", "Delta new page"};
		// For each page and each text, the text must appear exactly when it belongs to that page,
		// so nothing is missing, duplicated or out of order.
		for (int i = 0; i < expected.length; i++)
			for (int j = 0; j < expected.length; j++)
				assertEquals(expected[j] + " on page " + (i + 1), i == j, page(pdf, i + 1).contains(expected[j]));
		assertTrue("the field is kept with its value", raw(pdf).contains("/T(customer)") && raw(pdf).contains("(Filled value)"));
		Word label = word(words(pdf, 3), "Beta");
		// The label stays at the 50 pt margin it was drawn with, within 1.5 pt.
		assertEquals("imported content keeps its place", 50, label.xMin, 1.5);
	}

	@Test
	public void aFieldWithoutADefaultAppearanceIsAppendedAfterOneWithIt() throws Exception {
		File form = formPdf(), bare = out("merge-form-no-da.pdf");
		// the same form with its /DA entries renamed: neither the field nor the form has a default appearance
		Files.write(bare.toPath(), raw(form).replace("/DA(", "/XX(").getBytes("ISO-8859-1"));
		MergeDocument merged = new MergeDocument(new PdfDocument(form.getPath()));
		// The field with a default appearance comes first and the one without is appended to it.
		merged.append(new PdfDocument(bare.getPath()));
		File pdf = out("merged-no-da.pdf");
		merged.draw(pdf.getPath());
		assertTrue(info(pdf).contains("Pages:           2"));
	}

	@Test
	public void anEmptiedCombFieldOfAutomaticSizeGetsItsAppearance() throws Exception {
		Document document = new Document();
		Page page = page("Comb form page");
		TextField field = new TextField("code", 0, 40, 100, 20);
		// Together these flags produce the /Ff 2 entry that the edit below replaces.
		field.setMaxLength(5);
		field.setRequired(true);
		page.getElements().add(field);
		document.getPages().add(page);
		File form = out("merge-comb-source.pdf"), comb = out("merge-comb.pdf");
		document.draw(form.getPath());
		// an edit of the same length: the field becomes a comb field and loses its empty /MK and its /DA,
		// which can't be read here (its operator names are hidden in this copy)
		Files.write(comb.toPath(), raw(form).replace("/Ff 2/", "/Ff 16777216/").replace("/MK<<>>", "")
				.replace("/DA(", "/XX(").getBytes("ISO-8859-1"));
		MergeDocument merged = new MergeDocument(new PdfDocument(comb.getPath()));
		FormField code = merged.getForm().getFields().getFormField("code");
		code.setFont(Font.getHelvetica());
		// A size of 0 asks for automatic sizing, the case this test covers.
		code.setFontSize(0);
		code.setValue("");
		File pdf = out("merged-comb.pdf");
		merged.draw(pdf.getPath());
		assertTrue(info(pdf).contains("Form:            AcroForm"));
		// The comb flag must reach the output.
		assertTrue(raw(pdf).contains("/Ff 16777216"));
	}

	@Test
	public void formFieldsAreFlattenedOrLeftOutAsTheOptionsSay() throws Exception {
		File form = formPdf();
		MergeDocument flattened = new MergeDocument(new PdfDocument(form.getPath()));
		// Default flattening options remove the field and draw its value onto the page.
		flattened.setFormFlattening(new FormFlatteningOptions());
		File pdf = out("merged-flat.pdf");
		flattened.draw(pdf.getPath());
		assertFalse("no field is left", raw(pdf).contains("/T(customer)"));
		assertTrue("the value is drawn on the page", page(pdf, 1).contains("Filled value"));

		MergeOptions options = new MergeOptions();
		// With form fields turned off, neither the field nor its value reaches the page, but the
		// label does.
		options.setFormFields(false);
		MergeDocument without = new MergeDocument(new PdfDocument(form.getPath()), options);
		File pdf2 = out("merged-nofields.pdf");
		without.draw(pdf2.getPath());
		assertFalse("the field isn't on the page", page(pdf2, 1).contains("Filled value"));
		assertTrue(page(pdf2, 1).contains("Beta form page"));
	}

	@Test
	public void anAscii85PageWithZeroGroupsIsImported() throws Exception {
		// sixteen NUL bytes, written as four 'z' groups, then a filled square
		byte[] src = handPdf("<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
				"<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]/Contents 4 0 R>>",
				"<</Length 25/Filter/ASCII85Decode>>\nstream\nzzzz3?U=)2)$.10HbCI+D(r~>\nendstream");
		Document document = new Document();
		// A 200 pt square page with no margin, matching the source page's media box.
		Page page = new Page(200, 200, 0);
		page.getElements().add(new ImportedPageArea(new PdfDocument(src).getPage(1), 0, 0));
		document.getPages().add(page);
		File pdf = out("imported-a85.pdf");
		document.draw(pdf.getPath());
		// Ink in the sampled area shows that the decoded content, not only the page, was imported.
		assertTrue("the square is drawn", inked(render(pdf, 1, 72), 72, 20, 150, 30, 30) > 800);
	}

	@Test
	public void bookmarksReportTheirTargetPages() throws Exception {
		// a bookmark to the second page, then one that opens a web link and has no page
		PdfDocument doc = new PdfDocument(handPdf("<</Type/Catalog/Pages 2 0 R/Outlines 5 0 R>>",
				"<</Type/Pages/Kids[3 0 R 4 0 R]/Count 2>>", "<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>",
				"<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>", "<</Type/Outlines/First 6 0 R/Last 7 0 R/Count 2>>",
				"<</Title(Second)/Parent 5 0 R/Next 7 0 R/Dest[4 0 R/Fit]>>",
				"<</Title(Link)/Parent 5 0 R/Prev 6 0 R/A<</S/URI/URI(http://example.com/)>>>>"));
		// The first bookmark points at the second page.
		assertEquals(2, doc.getOutlines().getPdfOutline(0).getTargetPageNumber());
		// A bookmark whose action opens a web address has no page and reports -1.
		assertEquals(-1, doc.getOutlines().getPdfOutline(1).getTargetPageNumber());
	}

	@Test
	public void aPageTreeWithAnIndirectKidsArrayIsRead() throws Exception {
		// The middle page-tree node holds its kids through a reference to the bare array in object
		// 4, which the reader must follow to find two pages.
		PdfDocument doc = new PdfDocument(handPdf("<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 2>>",
				"<</Type/Pages/Parent 2 0 R/Kids 4 0 R/Count 2>>", "[5 0 R 6 0 R]",
				"<</Type/Page/Parent 3 0 R/MediaBox[0 0 200 200]>>", "<</Type/Page/Parent 3 0 R/MediaBox[0 0 300 300]>>"));
		assertEquals(2, doc.getPages().size());
	}

	@Test
	public void aTaggedPdfWithDirectStructureChildrenIsMerged() throws Exception {
		// the document element's children are a direct array holding a direct paragraph element
		byte[] src = handPdf("<</Type/Catalog/Pages 2 0 R/StructTreeRoot 5 0 R/MarkInfo<</Marked true>>>>",
				"<</Type/Pages/Kids[3 0 R]/Count 1>>",
				"<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]/Contents 4 0 R/StructParents 0>>",
				"<</Length 50>>\nstream\n/P <</MCID 0>> BDC 0 0 1 rg 20 20 100 100 re f EMC\nendstream",
				"<</Type/StructTreeRoot/K[6 0 R]/ParentTree<</Nums[0[6 0 R]]>>>>",
				"<</Type/StructElem/S/Document/P 5 0 R/K[<</Type/StructElem/S/P/P 6 0 R/Pg 3 0 R/K 0>>]>>");
		MergeDocument merged = new MergeDocument(new PdfDocument(src));
		File pdf = out("merged-tagged.pdf");
		merged.draw(pdf.getPath());
		assertTrue(info(pdf).contains("Tagged:          yes"));
		// /S/P followed by the /P parent key shows the paragraph element was written as its own
		// element.
		assertTrue("the paragraph element is kept", raw(pdf).contains("/S/P/P "));
	}

	/**
	 * The X1 entry is an empty direct dictionary, not a stream reference; the timeout fails the
	 * test if reading it hangs.
	 */
	@Test(timeout = 20000)
	public void theTextOfAPageWithADirectXObjectEntryIsRead() throws Exception {
		PdfDocument doc = new PdfDocument(handPdf("<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
				"<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]/Contents 4 0 R/Resources<</XObject<</X1<<>>>>>>>>",
				"<</Length 7>>\nstream\n/X1 Do\nendstream"));
		assertNotNull(doc.getText());
	}

	@Test
	public void aListBoxWithSeveralDefaultValuesJoinsThemAsItsValueDoes() throws Exception {
		byte[] src = handPdf("<</Type/Catalog/Pages 2 0 R/AcroForm<</Fields[4 0 R]>>>>",
				"<</Type/Pages/Kids[3 0 R]/Count 1>>",
				"<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]/Annots[4 0 R]>>",
				"<</Type/Annot/Subtype/Widget/FT/Ch/Ff 2097152/T(list)/Rect[10 10 100 80]/P 3 0 R"
						+ "/Opt[(a)(b)(c)]/V[(a)(c)]/DV[(a)(b)]>>");
		PdfFormField list = new PdfDocument(src).getForm().getFields().getPdfFormField("list");
		// The two selected values are joined with a comma.
		assertEquals("a,c", list.getValue());
		assertEquals("a,b", list.getDefaultValue());
	}

	@Test
	public void aHiddenFieldIsLeftOffTheFlattenedPage() throws Exception {
		// 36 is no view (32) plus print (4); only the last case, print alone, should leave the
		// field on the page.
		String[] flags = {"2", "32", "36", "4"}; // hidden, no view, no view and print, print
		for (int i = 0; i < flags.length; i++) {
			MergeDocument merged = new MergeDocument(oneFieldForm("/FT/Tx/T(name)/V(Typed)/F " + flags[i]));
			merged.setFormFlattening(new FormFlatteningOptions());
			File pdf = out("merged-flags-" + flags[i] + ".pdf");
			merged.draw(pdf.getPath());
			// The widget spans x 50 to 170 and, counted from the top of the 300 pt page, y 50 to
			// 150, so the sampled area lies inside its black appearance.
			assertEquals("/F " + flags[i], i == flags.length - 1, inked(render(pdf, 1, 72), 72, 60, 60, 100, 80) > 4000);
		}
	}

	@Test
	public void aListBoxGivenAValueIsDrawnWithItOnTheFlattenedPageUnlessHidden() throws Exception {
		for (String flags : new String[] {"4", "2"}) {
			MergeDocument merged = new MergeDocument(oneFieldForm("/FT/Ch/T(size)/Opt[(Small)(Large)]/F " + flags));
			// Setting a value makes the flattened page draw the option texts instead of the stored
			// black box.
			merged.getForm().getFields().getFormField("size").setValue("Large");
			merged.setFormFlattening(new FormFlatteningOptions());
			File pdf = out("merged-list-" + flags + ".pdf");
			merged.draw(pdf.getPath());
			// Both option texts on the page mean the list was drawn; under the hidden flag neither
			// should be.
			assertEquals("/F " + flags, flags.equals("4"), page(pdf, 1).contains("Small") && page(pdf, 1).contains("Large"));
		}
	}

	@Test
	public void anUntouchedListOrComboBoxKeepsItsAppearanceOnTheFlattenedPage() throws Exception {
		for (String flags : new String[] {"0", "131072"}) { // a list box, a combo box
			// With no value set, the stored black appearance should be flattened onto the page as
			// it is.
			MergeDocument merged = new MergeDocument(oneFieldForm("/FT/Ch/Ff " + flags + "/T(size)/Opt[(Small)(Large)]/F 4"));
			merged.setFormFlattening(new FormFlatteningOptions());
			File pdf = out("merged-choice-" + flags + ".pdf");
			merged.draw(pdf.getPath());
			assertTrue("/Ff " + flags, inked(render(pdf, 1, 72), 72, 60, 60, 100, 80) > 4000);
		}
	}

	@Test
	public void aSignatureOrListBoxWidgetKeepsItsAppearanceState() throws Exception {
		for (String field : new String[] {"/FT/Sig/T(sign)", "/FT/Ch/T(size)/Opt[(Small)(Large)]"}) {
			// Drawn without flattening, the widget must keep its appearance state entry.
			MergeDocument merged = new MergeDocument(oneFieldForm(field + "/AS/Off"));
			File pdf = out("merged-state.pdf");
			merged.draw(pdf.getPath());
			assertTrue(field, raw(pdf).contains("/AS/Off"));
		}
	}

	@Test
	public void aRequiredMultiSelectListBoxTakesSeveralValues() throws Exception {
		// 2097154 is the multi-select flag 2097152 plus the required flag 2.
		MergeDocument merged = new MergeDocument(oneFieldForm("/FT/Ch/Ff 2097154/T(size)/Opt[(Small)(Medium)(Large)]"));
		((ListBoxField) merged.getForm().getFields().getFormField("size")).setValues(new String[] {"Small", "Large"});
		File pdf = out("merged-multi.pdf");
		merged.draw(pdf.getPath());
		// /I gives the chosen options' indices in /Opt order: Small is 0 and Large is 2.
		assertTrue(raw(pdf).contains("/V[(Small)(Large)]/I[0 2]"));
	}

	@Test
	public void aListBoxReportsItsDefaultValueOrNoneWithout() throws Exception {
		// With /DV the default is its value; without it the default is an empty string.
		String[][] cases = {{"/DV(Large)", "Large"}, {"", ""}};
		for (String[] c : cases) {
			MergeDocument merged = new MergeDocument(oneFieldForm("/FT/Ch/T(size)/Opt[(Small)(Large)]" + c[0]));
			assertEquals(c[0], c[1], ((ListBoxField) merged.getForm().getFields().getFormField("size")).getDefault());
		}
	}
}
