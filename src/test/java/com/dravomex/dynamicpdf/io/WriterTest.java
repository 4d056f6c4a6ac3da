/*
 * Draws two-page documents under several settings and checks the written bytes against the PDF
 * layout: assertConsistent follows startxref to the cross-reference table, checks each in-use
 * entry's offset and each stream's length. Further tests check that document scripts and
 * linearized outlines are written whole and once, that a file writer's trailer id equals the bytes
 * written, that PrependedContentBufferedData passes its head and a segment-spanning tail through
 * an encrypter, and that the GIF LZW decoder handles a code stream without a leading clear code.
 */
package com.dravomex.dynamicpdf.io;

import static com.dravomex.dynamicpdf.PdfTools.*;
import static org.junit.Assert.*;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.DocumentJavaScript;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.PdfFormat;
import com.dravomex.dynamicpdf.pageelements.Label;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

/** The document writers: cross-reference offsets and stream lengths, plain and uncompressed; the GIF code reader. */
public class WriterTest {

	/**
	 * Gives both pages a numbered label and the document a title, so page-two text and the Title
	 * property can be checked.
	 */
	private static Document document(String text) {
		Document document = new Document();
		for (int i = 1; i <= 2; i++) {
			Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 50f);
			page.getElements().add(new Label(text + " " + i, 0, 0, 400, 20, Font.getHelvetica(), 12));
			document.getPages().add(page);
		}
		document.setTitle("Writer check");
		return document;
	}

	// every in-use entry of the cross-reference table points at its object, startxref at the table
	// and every stream's /Length reaches its endstream
	private static void assertConsistent(File pdf) throws Exception {
		String raw = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
		// Anchored at the end of the file, so only the final startxref is read.
		Matcher start = Pattern.compile("startxref\\s+(\\d+)\\s+%%EOF\\s*$").matcher(raw);
		assertTrue("startxref at the end", start.find());
		int xref = Integer.parseInt(start.group(1));
		// startsWith with an offset compares at a byte position, which holds because ISO-8859-1
		// keeps one char per byte.
		assertTrue("startxref points at the table", raw.startsWith("xref", xref));
		// Matches a subsection header of first object number and entry count.
		Matcher section = Pattern.compile("(\\d+) (\\d+)\\r?\\n").matcher(raw);
		int pos = raw.indexOf('\n', xref) + 1, checked = 0;
		// find(pos) searches from pos, and requiring the match to start exactly there stops the
		// loop at the first line that is not a header, such as trailer.
		while (section.find(pos) && section.start() == pos) {
			int first = Integer.parseInt(section.group(1)), count = Integer.parseInt(section.group(2));
			pos = section.end();
			// Each entry is exactly 20 bytes: a 10-digit offset, a space, a 5-digit generation, a
			// space, the type letter at index 17 and a two-byte end of line.
			for (int i = 0; i < count; i++, pos += 20) {
				String entry = raw.substring(pos, pos + 20);
				assertTrue("20-byte entry: " + entry, entry.endsWith("\r\n") || entry.endsWith(" \n"));
				// Free entries, marked f, carry no object offset and are skipped.
				if (entry.charAt(17) == 'n') {
					int offset = Integer.parseInt(entry.substring(0, 10));
					assertTrue("object " + (first + i) + " at " + offset, raw.startsWith((first + i) + " 0 obj", offset));
					checked++;
				}
			}
		}
		// More than five checked objects shows the walk went past a trivial table.
		assertTrue(checked > 5);
		Matcher stream = Pattern.compile("/Length (\\d+)[^>]*>>\\s*stream\\r?\\n").matcher(raw);
		while (stream.find()) {
			// Stream data starts right after the end of line following stream, so start plus
			// /Length should land just before endstream.
			int end = stream.end() + Integer.parseInt(stream.group(1));
			// Trimming 12 chars allows an end of line between the data and endstream.
			assertTrue("the stream's length reaches endstream", raw.substring(end, end + 12).trim().startsWith("endstream"));
		}
	}

	@Test
	public void crossReferenceAndStreamLengthsMatchTheFile() throws Exception {
		File plain = out("writer-plain.pdf");
		document("Plain page").draw(plain.getPath());
		assertConsistent(plain);
		Document raw = document("Raw page");
		// A compression level of 0 writes streams as is, giving a second layout for the same
		// checks.
		raw.setCompressionLevel(0);
		File uncompressed = out("writer-raw.pdf");
		raw.draw(uncompressed.getPath());
		assertConsistent(uncompressed);
		// The -f and -l options limit extraction to page 2, so the label of the last page is
		// checked.
		assertTrue(text(uncompressed, "-f", "2", "-l", "2").contains("Raw page 2"));
		assertTrue(info(plain).contains("Title:           Writer check"));
	}

	@Test
	public void longDocumentScriptsAreEachWrittenWhole() throws Exception {
		Document document = document("Scripts");
		// 20 lines of 15 chars make a 300-char script.
		String script = "var total = 0;\n".repeat(20);
		document.getJavaScripts().add(new DocumentJavaScript("first", script));
		// The second script differs only in its variable name, so each can be found on its own.
		document.getJavaScripts().add(new DocumentJavaScript("second", script.replace("total", "sum")));
		File pdf = out("writer-scripts.pdf");
		document.draw(pdf.getPath());
		// The -js option prints the document's JavaScript, in which both complete scripts must
		// appear.
		String js = info(pdf, "-js");
		assertTrue(js, js.contains(script) && js.contains(script.replace("total", "sum")));
	}

	@Test
	public void aLinearizedDocumentWritesEachOutlineOnce() throws Exception {
		Document document = document("Outlined page");
		document.getOutlines().add("First").getChildOutlines().add("Child");
		document.getOutlines().add("Second");
		document.setPdfFormat(PdfFormat.LINEARIZED);
		File pdf = out("writer-outlines.pdf");
		document.draw(pdf.getPath());
		String raw = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
		// Equal first and last positions mean the title occurs at most once.
		for (String title : new String[] {"/Title(First)", "/Title(Child)", "/Title(Second)"})
			assertEquals(title, raw.indexOf(title), raw.lastIndexOf(title));
		assertTrue(text(pdf, "-f", "2", "-l", "2").contains("Outlined page 2"));
	}

	@Test
	public void theTrailerIdOfAWriterToAFileIsTheBytesWrittenSoFar() throws Exception {
		File pdf = out("writer-file.pdf");
		try (FileOutputStream stream = new FileOutputStream(pdf)) {
			// SINGLEPASS picks the writer; draw writes the whole document into the stream.
			DocumentWriter writer = DocumentWriter.createWriter(stream, document("File page"), PdfFormat.SINGLEPASS);
			writer.draw();
			// The file's length is read while the stream is still open, so it counts only the
			// bytes already handed to the FileOutputStream.
			assertEquals(pdf.length(), writer.getTrailerId());
		}
		// Checked only after try-with-resources has closed the stream.
		assertConsistent(pdf);
	}

	private static ByteSegment segment(String text) {
		// writeBytes advances the segment's position, which BufferRegion.writeTo treats as the end
		// of the filled bytes.
		ByteSegment segment = new ByteSegment(8);
		segment.writeBytes(text.getBytes());
		return segment;
	}

	@Test
	public void prependedContentHandsItsHeadAndWholeTailToTheEncrypter() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// the ciphers' names are blank in this copy: encrypters that write the bytes as they come stand in
		Encrypter[] encrypters = {new AesEncrypter(new byte[0], new byte[0], new byte[16], 0, null) {
			@Override
			public void encrypt(OutputStream stream, byte[] data, int offset, int length) {
				// Copying the bytes unchanged into out shows exactly which bytes reach the
				// encrypter and in what order.
				out.write(data, offset, length);
			}
		}, new Encrypter(new byte[0], new byte[0], new byte[16], 0) {
			@Override
			public void encrypt(OutputStream stream, byte[] data, int offset, int length) {
				out.write(data, offset, length);
			}
		}};
		// Covers an AesEncrypter subclass and a direct Encrypter subclass, so both kinds go
		// through the same path.
		for (Encrypter encrypter : encrypters) {
			ByteSegment tail = segment("BT");
			// Two chained segments of 2 and 3 bytes; a region of length 5 from offset 0 must cross
			// into the second, where writeTo resets the offset to 0.
			tail.setNext(segment(" ET"));
			out.reset();
			// The head takes 2 bytes from offset 0 of its own segment and must come out before the
			// tail.
			new PrependedContentBufferedData(segment("q\n"), 0, 2, new BufferRegion(tail, 0, 5)).writeTo(out, encrypter);
			// The superclass name in the message tells which encrypter failed.
			assertEquals(encrypter.getClass().getSuperclass().getSimpleName(), "q\nBT ET", out.toString());
		}
	}

	@Test
	public void gifCodesThatDoNotBeginWithAClearCodeDecode() {
		// code size 2, one sub-block of codes 1 6 1 2 9 2 0 0 and the end code; codes grow to 4 bits at the fourth
		byte[] pixels = new byte[10];
		// The second argument is the start index in the pixel array.
		new LzwDecoder2(new byte[] {2, 5, 113, 36, 5, (byte) 160, 0, 0}).decode(pixels, 0);
		assertArrayEquals(new byte[] {1, 1, 1, 1, 2, 2, 2, 2, 0, 0}, pixels);
	}
}
