package com.dravomex.dynamicpdf.pageelements.barcoding;

import static com.dravomex.dynamicpdf.PdfTools.*;
import static org.junit.Assert.*;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.GrowableByteBuffer;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The bars of the linear symbologies, read back from the drawn page and decoded by their rules. */
public class BarcodeSymbolTest {

	private static final int DPI = 288; // four pixels to a module of one point

	// the widths, in modules, of the dark and light runs across the page at a height; the first run is dark
	private static List<Integer> modules(BufferedImage img, float y) {
		List<Integer> runs = new ArrayList<>();
		int row = Math.round(y * DPI / 72), run = 0;
		Boolean dark = null;
		for (int x = 0; x < img.getWidth(); x++) {
			int c = img.getRGB(x, row);
			boolean d = ((c >> 16 & 255) + (c >> 8 & 255) + (c & 255)) < 384;
			if (dark == null && !d)
				continue;
			if (dark != null && d != dark) {
				runs.add(Math.round(run / 4f));
				run = 0;
			}
			dark = d;
			run++;
		}
		return runs;
	}

	private static String bits(List<Integer> runs, int from, int count) {
		StringBuilder b = new StringBuilder();
		for (int i = from; i < from + count; i++)
			for (int m = 0; m < runs.get(i); m++)
				b.append(i % 2 == 0 ? '1' : '0');
		return b.toString();
	}

	private static final String[] L = {"0001101", "0011001", "0010011", "0111101", "0100011", "0110001", "0101111",
			"0111011", "0110111", "0001011"};
	private static final String[] PARITY = {"LLLLLL", "LLGLGG", "LLGGLG", "LLGGGL", "LGLLGG", "LGGLLG", "LGGGLL",
			"LGLGLG", "LGLGGL", "LGGLGL"};

	private static String ean13(List<Integer> runs) {
		String b = bits(runs, 0, 59); // guard, 6 digits of 4 runs, centre guard, 6 digits, guard
		assertEquals("95 modules: " + runs, 95, b.length());
		assertEquals("start guard", "101", b.substring(0, 3));
		assertEquals("centre guard", "01010", b.substring(45, 50));
		StringBuilder digits = new StringBuilder(), parity = new StringBuilder();
		for (int i = 0; i < 12; i++) {
			String p = b.substring(i < 6 ? 3 + 7 * i : 50 + 7 * (i - 6), (i < 6 ? 3 + 7 * i : 50 + 7 * (i - 6)) + 7);
			int d = -1;
			for (int k = 0; k < 10; k++) {
				String r = L[k].replace('0', 'x').replace('1', '0').replace('x', '1');
				if (i < 6 && p.equals(L[k])) {
					d = k;
					parity.append('L');
				} else if (i < 6 && p.equals(new StringBuilder(r).reverse().toString())) {
					d = k;
					parity.append('G');
				} else if (i >= 6 && p.equals(r))
					d = k;
			}
			assertTrue("digit " + i + " pattern " + p, d >= 0);
			digits.append(d);
		}
		return parityDigit(parity.toString()) + digits.toString();
	}

	// the six digits of a UPC-E symbol, each followed by its parity: L odd, G even
	private static String upcE(List<Integer> runs) {
		String b = bits(runs, 0, 33); // guard, 6 digits of 4 runs, end guard
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 6; i++)
			for (int k = 0; k < 10; k++) {
				String p = b.substring(3 + 7 * i, 10 + 7 * i), r = L[k].replace('0', 'x').replace('1', '0').replace('x', '1');
				if (p.equals(L[k]) || p.equals(new StringBuilder(r).reverse().toString()))
					s.append(k).append(p.equals(L[k]) ? 'L' : 'G');
			}
		return s.toString();
	}

	private static int parityDigit(String parity) {
		for (int k = 0; k < 10; k++)
			if (PARITY[k].equals(parity))
				return k;
		throw new AssertionError("parity " + parity);
	}

	private static final String CODE39 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. *";
	private static final int[] CODE39_PATTERNS = {0x034, 0x121, 0x061, 0x160, 0x031, 0x130, 0x070, 0x025, 0x124, 0x064,
			0x109, 0x049, 0x148, 0x019, 0x118, 0x058, 0x00D, 0x10C, 0x04C, 0x01C, 0x103, 0x043, 0x142, 0x013, 0x112,
			0x052, 0x007, 0x106, 0x046, 0x016, 0x181, 0x0C1, 0x1C0, 0x091, 0x190, 0x0D0, 0x085, 0x184, 0x0C4, 0x094};

	private static String code39(List<Integer> runs) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i + 9 <= runs.size(); i += 10) {
			int pattern = 0;
			for (int k = 0; k < 9; k++)
				pattern = pattern << 1 | (runs.get(i + k) > 1 ? 1 : 0);
			int c = -1;
			for (int k = 0; k < CODE39_PATTERNS.length; k++)
				if (CODE39_PATTERNS[k] == pattern)
					c = k;
			assertTrue("a Code 39 character: " + Integer.toHexString(pattern), c >= 0);
			s.append(CODE39.charAt(c));
		}
		return s.toString();
	}

	private static final String[] TWO_OF_FIVE = {"00110", "10001", "01001", "11000", "00101", "10100", "01100", "00011",
			"10010", "01010"};

	private static String interleaved(List<Integer> runs) {
		assertEquals("start: four narrow elements", "[1, 1, 1, 1]", runs.subList(0, 4).toString());
		StringBuilder s = new StringBuilder();
		for (int i = 4; i + 10 <= runs.size() - 3; i += 10) {
			StringBuilder bars = new StringBuilder(), spaces = new StringBuilder();
			for (int k = 0; k < 10; k += 2) {
				bars.append(runs.get(i + k) > 1 ? '1' : '0');
				spaces.append(runs.get(i + k + 1) > 1 ? '1' : '0');
			}
			s.append(java.util.Arrays.asList(TWO_OF_FIVE).indexOf(bars.toString()));
			s.append(java.util.Arrays.asList(TWO_OF_FIVE).indexOf(spaces.toString()));
		}
		return s.toString();
	}

	@Test
	public void linearCodesCarryTheirValueAndCheckDigit() throws Exception {
		Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 0f);
		page.getElements().add(new Ean13("400638133393", 20, 30, 1));
		page.getElements().add(new UpcVersionA("03600029145", 20, 120, 1));
		page.getElements().add(new UpcVersionE("0123459", 20, 210, 1));
		Code39 code39 = new Code39("AB-12", 20, 600, 40, 1);
		page.getElements().add(code39);
		page.getElements().add(new Interleaved25("123456", 20, 680, 40, 1));
		Document document = new Document();
		document.getPages().add(page);
		File pdf = out("barcodes.pdf");
		document.draw(pdf.getPath());
		BufferedImage img = render(pdf, 1, DPI); // the codes keep clear of the watermark's logo in the middle

		assertEquals("EAN-13 with its check digit", "4006381333931", ean13(modules(img, 40)));
		assertEquals("UPC-A is EAN-13 with a leading 0", "0036000291452", ean13(modules(img, 130)));
		// number system 0 and check digit 6 (UPC-A 01234500009) give the parities EOOOEE
		assertEquals("UPC-E ending in 9", "1G2L3L4L5G9G", upcE(modules(img, 220)));
		assertEquals("Code 39 between its start and stop", "*AB-12*", code39(modules(img, 610)));
		assertEquals("Interleaved 2 of 5 in pairs", "123456", interleaved(modules(img, 690)));
	}

	@Test
	public void anEmptyPdf417DrawsItsRows() throws Exception {
		Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 0f);
		page.getElements().add(new Pdf417("", 20, 30, 3, 1));
		Document document = new Document();
		document.getPages().add(page);
		File pdf = out("pdf417-empty.pdf");
		document.draw(pdf.getPath());
		assertTrue("the symbol is drawn", inked(render(pdf, 1, 72), 72, 20, 30, 150, 60) > 100);
	}

	@Test
	public void aBarcodeDrawnTwiceIsTheSameBothTimes() throws Exception {
		// on two pages, each code with a row through its bars that crosses no other code nor the watermark's logo
		Object[][] codes = {
				{new Code39("AB-12", 20, 30, 30, 1), 1, 40},
				{new Codabar("A1234B", 20, 150, 30, 1), 1, 160},
				{new Code25("1234", 20, 210, 30, 1), 1, 220},
				{new Interleaved25("123456", 20, 90, 30, 1), 1, 100},
				{new MsiBarcode("1234", 20, 600, 30), 1, 610},
				{new Postnet("12345", 20, 660), 1, 667},
				{new Pdf417("PDF417", 20, 700, 2, 1), 1, 705},
				{new Ean13Sup5("400638133393", "12345", 20, 30, 1), 2, 40},
				{new UpcVersionASup5("03600029145", "12345", 20, 120, 1), 2, 130},
				{new Ean8Sup2("1234567", "12", 20, 590, 1), 2, 600},
				{new UpcVersionESup2("0123456", "12", 20, 680, 1), 2, 690}};
		Document document = new Document();
		for (int p = 0; p < 4; p++) {
			Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 0f);
			for (Object[] code : codes)
				if ((Integer) code[1] == p % 2 + 1)
					page.getElements().add((PageElement) code[0]);
			document.getPages().add(page);
		}
		File pdf = out("barcodes-twice.pdf");
		document.draw(pdf.getPath()); // pages 3 and 4 draw the codes of pages 1 and 2 again
		BufferedImage[] img = {null, render(pdf, 1, DPI), render(pdf, 2, DPI), render(pdf, 3, DPI), render(pdf, 4, DPI)};

		assertEquals("Code 39 drawn again", "*AB-12*", code39(modules(img[3], 40)));
		assertEquals("EAN-13 beside its add-on drawn again", "4006381333931", ean13(modules(img[4], 40)));
		for (Object[] code : codes) {
			int p = (Integer) code[1], row = (Integer) code[2];
			assertEquals(code[0].getClass().getSimpleName() + " drawn again", modules(img[p], row), modules(img[p + 2], row));
		}
	}

	@Test
	public void dataMatrixAsciiEncodationTakesEveryByte() {
		// a letter is its value + 1, a digit pair 130 + its number, an extended byte 235 then its value - 127
		GrowableByteBuffer out = new AsciiEncoder2(100, false, false, true).encode(new byte[] {'a', '1', (byte) 0xC4, '1', '2', '~'},
				false, new GrowableByteBuffer());
		byte[] codewords = java.util.Arrays.copyOf(out.getBuffer(), out.getSize());
		assertArrayEquals(new byte[] {98, 50, (byte) 235, 69, (byte) 142, 127}, codewords);
		// ECI 200 takes two codewords after the ECI character: (200 - 127) / 254 + 128 and (200 - 127) % 254 + 1
		assertArrayEquals(new byte[] {(byte) 241, (byte) 128, 74},
				codewords(new AsciiEncoder2(100, false, false, true).encode("~2000200".getBytes(), true, new GrowableByteBuffer())));
	}

	private static byte[] codewords(GrowableByteBuffer out) {
		return java.util.Arrays.copyOf(out.getBuffer(), out.getSize());
	}

	@Test
	public void dataMatrixEscapesCutShortAtTheEndAreEncoded() {
		// a tilde closing the text starts no escape: the line feed before it is still written in Text mode
		assertArrayEquals(new byte[] {(byte) 239, 1, (byte) 145, (byte) 254}, codewords(new DataMatrixTextEncoder(100, false, false,
				DataMatrixEncodingType.AUTOASCII, false).encodeText("\n~".getBytes(), true, new GrowableByteBuffer())));
		new C40Encoder(100, false, false, DataMatrixEncodingType.AUTOASCII, false).encode("AB~".getBytes(), true, new GrowableByteBuffer());
		// an FNC1 closing the last group of four ends EDIFACT encodation with nothing left after it
		assertArrayEquals(new byte[] {66, 67, 68, (byte) 232}, codewords(new EdifactEncoder(100, false, false,
				DataMatrixEncodingType.AUTOASCII, false).encode("ABC~1".getBytes(), true, new GrowableByteBuffer())));
		// Base 256 data too long for 20 codewords goes in chunks of nine; the last ends in an ECI with five digits
		byte[] chunked = codewords(new ModeSwitchEncoder(20, true, false, DataMatrixEncodingType.AUTOASCII, true).encodeSegments(
				"ABCDEFGHI~200042".getBytes(), true, false, true, new GrowableByteBuffer(), DataMatrixFunctionCharacter.NONE));
		assertArrayEquals(new byte[] {(byte) 241, 43}, java.util.Arrays.copyOfRange(chunked, 11, chunked.length));
		// elsewhere an ECI escape needs all six digits: with five it is plain text
		byte[] eci = "~212345".getBytes();
		assertArrayEquals(new byte[] {127, (byte) 151, (byte) 153, (byte) 175},
				codewords(new AsciiEncoder2(100, false, false, true).encode(eci, true, new GrowableByteBuffer())));
		new AsciiEncoder(100, false, false, false).encodeAscii(eci, true, new GrowableByteBuffer());
		new C40Encoder(100, false, false, DataMatrixEncodingType.AUTOASCII, false).encode(eci, true, new GrowableByteBuffer());
		new DataMatrixTextEncoder(100, false, false, DataMatrixEncodingType.AUTOASCII, false).encodeText(eci, true, new GrowableByteBuffer());
		new ModeSwitchEncoder(100, false, false, DataMatrixEncodingType.AUTOASCII, false).encodeSegments(eci, true, false, true,
				new GrowableByteBuffer(), DataMatrixFunctionCharacter.NONE);
	}

	@Test
	public void edifactReturnsToAsciiWithItsSixBitUnlatch() {
		// latch 240, ABCD packed into three codewords, Unlatch 011111 padded to 01111100, then E in ASCII
		assertArrayEquals(new byte[] {(byte) 240, 4, 32, (byte) 196, 124, 70}, codewords(new EdifactEncoder(100, false, false,
				DataMatrixEncodingType.AUTOASCII, false).encode("ABCDE".getBytes(), false, new GrowableByteBuffer())));
	}

	@Test(timeout = 10000)
	public void dataTooLongForItsOneSegmentIsRefused() {
		// in 10 codewords kept to one segment neither a third group of four nor a second ASCII character fits
		for (String text : new String[] {"ABCDABCDABCD", "ABCDAB"})
			try {
				new EdifactEncoder(10, true, false, DataMatrixEncodingType.AUTOASCII, true).encode(text.getBytes(), false, new GrowableByteBuffer());
				fail(text);
			} catch (BarCodeException expected) {
			}
		// nor a seventh character in ASCII
		byte[] seven = "ABCDEFG".getBytes();
		for (Runnable ascii : new Runnable[] {() -> new AsciiEncoder(10, true, false, true).encodeAscii(seven, false, new GrowableByteBuffer()),
				() -> new AsciiEncoder2(10, true, false, true).encode(seven, false, new GrowableByteBuffer())})
			try {
				ascii.run();
				fail("ASCII");
			} catch (BarCodeException expected) {
			}
	}

	@Test
	public void dataMatrixEciThatOverflowsASegmentOpensTheNext() {
		// two line feeds fill the first segment of 12 codewords; the ECI 3 after them goes to the second
		DataMatrixTextEncoder text = new DataMatrixTextEncoder(12, true, true, DataMatrixEncodingType.AUTOASCII, false);
		text.encodeText("\n\n~2000003".getBytes(), true, new GrowableByteBuffer());
		assertArrayEquals(new byte[] {(byte) 241, 4}, (byte[]) text.getSegments().get(1));
	}
}
