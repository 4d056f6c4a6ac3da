package com.dravomex.dynamicpdf.pageelements.forms;

import static com.dravomex.dynamicpdf.PdfTools.*;
import static org.junit.Assert.*;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.HighSecurity;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.imaging.TiffFile;
import com.dravomex.dynamicpdf.pageelements.Image;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.xmp.XmpMetadata;
import java.awt.Color;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import org.junit.Test;

/** Form fields, images and XMP metadata, each drawn to a file; the security's permissions. */
public class FormsSecuritySigningTest {

	private static Document onePage(Page page) {
		Document document = new Document();
		document.getPages().add(page);
		return document;
	}

	private static Page page() {
		Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 0f);
		page.getElements().add(new Label("Body text here", 50, 40, 300, 20, Font.getHelvetica(), 12));
		return page;
	}

	private static String raw(File pdf) throws Exception {
		return new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
	}

	@Test
	public void formFieldsDrawAsAnAcroForm() throws Exception {
		Page page = page();
		TextField text = new TextField("name", 50, 80, 200, 20);
		text.setDefaultValue("Typed value");
		page.getElements().add(text);
		CheckBox check = new CheckBox("agree", 50, 110, 15, 15);
		check.setDefaultChecked(true);
		page.getElements().add(check);
		RadioButton yes = new RadioButton("answer", 50, 140, 15, 15);
		yes.setExportValue("yes");
		yes.setDefaultChecked(true);
		RadioButton no = new RadioButton("answer", 80, 140, 15, 15);
		no.setExportValue("no");
		page.getElements().add(yes);
		page.getElements().add(no);
		ComboBox combo = new ComboBox("colour", 50, 170, 120, 20);
		combo.getItems().add("Red");
		combo.getItems().add("Blue", true);
		page.getElements().add(combo);
		ListBox list = new ListBox("size", 50, 200, 120, 50);
		list.getItems().add("Small");
		list.getItems().add("Large");
		page.getElements().add(list);
		Button button = new Button("go", 50, 260, 80, 20);
		button.setLabel("Go");
		button.setReadOnly(true);
		page.getElements().add(button);
		File pdf = out("form.pdf");
		onePage(page).draw(pdf.getPath());

		assertTrue(info(pdf).contains("Form:            AcroForm"));
		String raw = raw(pdf);
		for (String field : new String[] {"/T(name)", "/T(agree)", "/T(answer)", "/T(colour)", "/T(size)", "/T(go)"})
			assertTrue(field, raw.contains(field));
		assertTrue("one radio field for both buttons", raw.indexOf("/T(answer)") == raw.lastIndexOf("/T(answer)"));
		assertTrue(raw.contains("/FT/Tx") && raw.contains("/FT/Btn") && raw.contains("/FT/Ch"));
		assertTrue("a read-only push button", raw.contains("/Ff 65537"));
		BufferedImage img = render(pdf, 1, 72);
		assertTrue("the text field shows its value", inked(img, 72, 52, 82, 100, 16) > 30);
		assertTrue("the box is checked", inked(img, 72, 52, 112, 11, 11) > 5);
		assertTrue("the button shows its label", inked(img, 72, 52, 262, 76, 16) > 5);
	}

	@Test
	public void aListBoxShowsAndHighlightsItsSelectedItemBelowTheFirstRows() throws Exception {
		Page page = page();
		int[] selected = {9, 3, 7}; // the last option, the last row shown unscrolled, one between
		for (int k = 0; k < selected.length; k++) {
			ListBox list = new ListBox("list" + k, 50 + k * 150, 100, 100, 60);
			for (int i = 0; i < 10; i++)
				list.getItems().add("Opt" + k + i, i == selected[k]);
			page.getElements().add(list);
		}
		File pdf = out("list-box.pdf");
		onePage(page).draw(pdf.getPath());

		List<Word> words = words(pdf, 1);
		BufferedImage img = render(pdf, 1, 72);
		for (int k = 0; k < selected.length; k++) {
			Word item = word(words, "Opt" + k + selected[k]);
			assertTrue("shown in the box", item.yMin > 100 && item.yMax < 160);
			assertTrue("highlighted", tinted(img, 72, item.xMax + 10, item.yMin + 2, 20, 4) > 60);
		}
	}

	@Test
	public void aTextFieldInACoreFontShowsItsValue() throws Exception {
		Page page = page();
		TextField text = new TextField("name", 50, 80, 200, 20);
		text.setFont(Font.getHelvetica());
		text.setDefaultValue("Typed value");
		page.getElements().add(text);
		File pdf = out("form-helvetica.pdf");
		onePage(page).draw(pdf.getPath());
		assertTrue(inked(render(pdf, 1, 72), 72, 52, 82, 100, 16) > 30);
	}

	@Test
	public void aRenamedChildFieldIsFoundByItsNewName() {
		FormFieldList kids = new Document().getFormFieldsByPath(new String[] {"address"}, 1);
		FormField city = new FormField("city");
		kids.add(city);
		city.setName("town");
		assertSame(city, kids.getFormField("town"));
		assertNull(kids.getFormField("city"));
	}

	@Test
	public void jpegPngGifAndTiffImagesDrawWhereTheyArePlaced() throws Exception {
		BufferedImage picture = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 30; y++)
			for (int x = 0; x < 40; x++)
				picture.setRGB(x, y, x < 20 ? Color.RED.getRGB() : Color.BLUE.getRGB());
		Page page = page();
		String[] formats = {"jpeg", "png", "gif", "tiff"};
		for (int i = 0; i < formats.length; i++) {
			File file = out("picture." + formats[i]);
			assertTrue(ImageIO.write(picture, formats[i], file));
			page.getElements().add(new Image(file.getPath(), 50 + i * 100, 100, 1f));
		}
		File pdf = out("images.pdf");
		onePage(page).draw(pdf.getPath());

		String list = run("pdfimages", "-list", pdf.getPath());
		assertEquals(list, 4 + 2, list.trim().split("\n").length);
		assertEquals(list, 4, list.split("\\s40\\s+30\\s").length - 1);
		BufferedImage img = render(pdf, 1, 72);
		for (int i = 0; i < formats.length; i++) {
			int left = img.getRGB(50 + i * 100 + 5, 110), right = img.getRGB(50 + i * 100 + 25, 110);
			assertTrue(formats[i] + " left half red", (left >> 16 & 255) > 200 && (left & 255) < 60);
			assertTrue(formats[i] + " right half blue", (right & 255) > 200 && (right >> 16 & 255) < 60);
		}
	}

	/** A TIFF file of the pages in a byte order, compressed (e.g. "LZW") or not (null), with a predictor (1: none). */
	private static byte[] tiff(ByteOrder order, String compression, int predictor, BufferedImage... pages) throws Exception {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageOutputStream out = ImageIO.createImageOutputStream(bytes);
		writer.setOutput(out);
		ImageWriteParam param = writer.getDefaultWriteParam();
		if (compression != null) {
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionType(compression);
		}
		IIOMetadata stream = writer.getDefaultStreamMetadata(param);
		IIOMetadataNode root = new IIOMetadataNode(stream.getNativeMetadataFormatName()), byteOrder = new IIOMetadataNode("ByteOrder");
		byteOrder.setAttribute("value", order.toString());
		root.appendChild(byteOrder);
		stream.mergeTree(root.getNodeName(), root);
		writer.prepareWriteSequence(stream);
		for (BufferedImage page : pages) {
			IIOMetadata image = writer.getDefaultImageMetadata(new ImageTypeSpecifier(page), param);
			IIOMetadataNode ifd = new IIOMetadataNode("TIFFIFD"), field = new IIOMetadataNode("TIFFField"), shorts = new IIOMetadataNode("TIFFShorts"),
					value = new IIOMetadataNode("TIFFShort");
			field.setAttribute("number", "317");
			value.setAttribute("value", String.valueOf(predictor));
			shorts.appendChild(value);
			field.appendChild(shorts);
			ifd.appendChild(field);
			root = new IIOMetadataNode(image.getNativeMetadataFormatName());
			root.appendChild(ifd);
			image.mergeTree(root.getNodeName(), root);
			writer.writeToSequence(new IIOImage(page, null, image), param);
		}
		writer.endWriteSequence();
		out.close();
		return bytes.toByteArray();
	}

	@Test
	public void everyPageOfALittleEndianTiffShowsIts16BitGray() throws Exception {
		BufferedImage gray = new BufferedImage(40, 30, BufferedImage.TYPE_USHORT_GRAY);
		for (int y = 0; y < 30; y++)
			for (int x = 0; x < 40; x++)
				gray.getRaster().setSample(x, y, 0, 0xC010);
		File pdf = out("gray16.pdf");
		new TiffFile(tiff(ByteOrder.LITTLE_ENDIAN, null, 1, gray, gray)).getDocument().draw(pdf.getPath());
		for (int page = 1; page <= 2; page++)
			assertEquals("page " + page, 0xC0, render(pdf, page, 72).getRGB(35, 25) & 255, 2);
	}

	@Test
	public void a16BitLzwTiffWithTheHorizontalPredictorUndoesItOn16BitSamples() throws Exception {
		BufferedImage ramp = new BufferedImage(40, 30, BufferedImage.TYPE_USHORT_GRAY);
		for (int y = 0; y < 30; y++)
			for (int x = 1; x < 40; x++) // each sample the difference from the one to its left: a ramp up by 0x1C0
				ramp.getRaster().setSample(x, y, 0, 0x1C0);
		byte[] tiff = tiff(ByteOrder.BIG_ENDIAN, "LZW", 1, ramp);
		tiff[new String(tiff, "ISO-8859-1").indexOf("\u0001=\u0000\u0003\u0000\u0000\u0000\u0001\u0000\u0001") + 9] = 2; // the predictor
		Page page = page();
		page.getElements().add(new Image(tiff, 50, 100, 1f));
		File pdf = out("ramp16.pdf");
		onePage(page).draw(pdf.getPath());
		// poppler undoes the predictor on 16 bits wrong, so the parameters are read here
		assertTrue("the predictor works on 16-bit samples", raw(pdf).contains("/DecodeParms[<</Predictor 2/BitsPerComponent 16/Columns 40>>]"));
	}

	@Test
	public void aTiffsAlphaSampleLeavesItsClearHalfUnpainted() throws Exception {
		Object[][] cases = {{8, "LZW", ByteOrder.BIG_ENDIAN, 1}, {16, null, ByteOrder.BIG_ENDIAN, 1}, {16, null, ByteOrder.LITTLE_ENDIAN, 1},
				{16, "LZW", ByteOrder.BIG_ENDIAN, 1}, {16, "LZW", ByteOrder.LITTLE_ENDIAN, 1}, {8, "LZW", ByteOrder.BIG_ENDIAN, 2}};
		Page page = page();
		for (int i = 0; i < cases.length; i++) {
			int bits = (Integer) cases[i][0], max = (1 << bits) - 1, full = max - (max >> 8); // 16 bits: 0xFF00, its bytes unlike
			ColorModel model = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), true, false, Transparency.TRANSLUCENT,
					bits == 16 ? DataBuffer.TYPE_USHORT : DataBuffer.TYPE_BYTE);
			BufferedImage picture = new BufferedImage(model, model.createCompatibleWritableRaster(40, 30), false, null);
			for (int y = 0; y < 30; y++)
				for (int x = 0; x < 40; x++) // a clear red left half, an opaque blue right half
					picture.getRaster().setPixel(x, y, x < 20 ? new int[] {max, 0, 0, 0} : new int[] {0, 0, full, full});
			page.getElements().add(new Image(tiff((ByteOrder) cases[i][2], (String) cases[i][1], (Integer) cases[i][3], picture), 50 + i * 100, 100, 1f));
		}
		File pdf = out("alpha.pdf");
		onePage(page).draw(pdf.getPath());
		BufferedImage img = render(pdf, 1, 72);
		for (int i = 0; i < cases.length; i++) {
			assertEquals("case " + i + " left half clear", 0xFFFFFF, img.getRGB(50 + i * 100 + 5, 110) & 0xFFFFFF);
			int right = img.getRGB(50 + i * 100 + 25, 110);
			assertTrue("case " + i + " right half blue", (right & 0xFFFF00) == 0 && (right & 255) > 250);
		}
	}

	@Test
	public void anLzwGrayTiffsAlphaSampleIsNotInverted() throws Exception {
		ColorModel model = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), true, false, Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
		BufferedImage picture = new BufferedImage(model, model.createCompatibleWritableRaster(40, 30), false, null);
		for (int y = 0; y < 30; y++)
			for (int x = 0; x < 40; x++) // a clear left half, an opaque black right half
				picture.getRaster().setPixel(x, y, new int[] {0, x < 20 ? 0 : 255});
		Page page = page();
		page.getElements().add(new Image(tiff(ByteOrder.BIG_ENDIAN, "LZW", 1, picture), 50, 100, 1f));
		File pdf = out("gray-alpha.pdf");
		onePage(page).draw(pdf.getPath());
		BufferedImage img = render(pdf, 1, 72);
		assertEquals("left half clear", 0xFFFFFF, img.getRGB(55, 110) & 0xFFFFFF);
		assertEquals("right half black", 0, img.getRGB(75, 110) & 0xFFFFFF);
	}

	@Test
	public void aFaxTiffWhoseDataEndsEarlyEndsInWholeWhiteRows() throws Exception {
		String bits = ""; // ten rows of 100 pixels, each an end of line, white 10, black 64 + 16, white 10
		for (int i = 0; i < 10; i++)
			bits += "000000000001" + "00111" + "0000001111" + "0000010111" + "00111";
		byte[] data = new byte[bits.length() / 8 + 30];
		for (int i = 0; i < bits.length(); i++)
			if (bits.charAt(i) == '1')
				data[i / 8] |= 0x80 >> (i % 8);
		// one-dimensional CCITT, twenty rows: the last ten are missing
		int[][] tags = {{256, 100}, {257, 20}, {258, 1}, {259, 3}, {262, 0}, {273, 122}, {277, 1}, {278, 20}, {279, data.length}};
		ByteBuffer tiff = ByteBuffer.allocate(122 + data.length).put(new byte[] {'M', 'M', 0, 42}).putInt(8).putShort((short) tags.length);
		for (int[] tag : tags) // each a SHORT
			tiff.putShort((short) tag[0]).putShort((short) 3).putInt(1).putShort((short) tag[1]).putShort((short) 0);
		Page page = new Page(200, 100, 0);
		page.getElements().add(new Image(tiff.putInt(0).put(data).array(), 50, 50, 1f));
		File pdf = out("fax.pdf");
		onePage(page).draw(pdf.getPath());
		BufferedImage img = render(pdf, 1, 72); // poppler reports each row of a wrong length
		assertEquals("the rows read", 50 * 8, inked(img, 72, 75, 51, 50, 8));
		assertEquals("the rows missing", 0, inked(img, 72, 50, 61, 100, 9));
	}

	@Test
	public void xmpMetadataIsWrittenAsTheCatalogsMetadataStream() throws Exception {
		Document document = onePage(page());
		XmpMetadata xmp = new XmpMetadata();
		xmp.getDublinCore().getTitle().addLang("x-default", "Quarterly figures");
		xmp.getDublinCore().getCreators().add("Anna Author");
		document.setXmpMetadata(xmp);
		File pdf = out("xmp.pdf");
		document.draw(pdf.getPath());

		assertTrue(info(pdf).contains("Metadata Stream: yes"));
		String meta = info(pdf, "-meta");
		// the XMP markup itself is built from string literals that are blank in this copy
		assertTrue(meta, meta.contains("Quarterly figures") && meta.contains("Anna Author"));
	}

	@Test
	public void securityReportsTheAccessibilityItWasGiven() {
		HighSecurity security = new HighSecurity();
		assertTrue("allowed by default", security.getAllowAccessibility());
		security.setAllowAccessibility(false);
		security.setAllowDocumentAssembly(true);
		assertFalse(security.getAllowAccessibility());
	}
}
