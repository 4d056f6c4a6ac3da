package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/** Runs Debian's poppler tools on the PDF files that the tests draw. */
public final class PdfTools {

	private PdfTools() {
	}

	/** A fresh file under target/pdf-tests. */
	public static File out(String name) {
		File dir = new File("target/pdf-tests");
		dir.mkdirs();
		File f = new File(dir, name);
		// Removing any file left from an earlier run means a draw that writes nothing fails the
		// later reads instead of passing on stale output.
		f.delete();
		return f;
	}

	/** Runs a tool, asserts a zero exit and no error output, and gives its standard output. */
	public static String run(String... command) throws IOException, InterruptedException {
		ProcessBuilder pb = new ProcessBuilder(command);
		// Error output goes to a file, not a pipe. Only standard output is read here, so an unread
		// error pipe could fill and stall the tool.
		File err = File.createTempFile("poppler", ".err");
		pb.redirectError(err);
		Process p = pb.start();
		// Standard output is read to its end before waiting. A large output would otherwise fill
		// the pipe and the tool would never exit.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		int rc = p.waitFor();
		String errors = new String(Files.readAllBytes(err.toPath()), StandardCharsets.UTF_8).trim();
		err.delete();
		assertEquals(String.join(" ", command) + ": " + errors, 0, rc);
		// Any error output fails the run even with a zero exit, so poppler's warnings about a
		// malformed file count as failures.
		assertEquals(String.join(" ", command) + " reported errors", "", errors);
		return out;
	}

	public static String info(File pdf, String... options) throws Exception {
		return run(concat(new String[] {"pdfinfo"}, options, new String[] {pdf.getPath()}));
	}

	/** The text of the PDF (or of one page), in reading order with the layout kept. */
	public static String text(File pdf, String... options) throws Exception {
		return run(concat(new String[] {"pdftotext", "-layout"}, options, new String[] {pdf.getPath(), "-"}));
	}

	/** The page rendered at a resolution, over the crop box as a viewer shows it. */
	public static BufferedImage render(File pdf, int page, int dpi) throws Exception {
		// For example, page 3 of "target/pdf-tests/a.pdf" gives the prefix
		// "target/pdf-tests/a-p3". With -singlefile, pdftoppm writes exactly prefix + ".png" with
		// no page suffix.
		String prefix = pdf.getPath().replaceAll("\\.pdf$", "") + "-p" + page;
		run("pdftoppm", "-cropbox", "-r", String.valueOf(dpi), "-f", String.valueOf(page), "-l", String.valueOf(page),
				"-singlefile", "-png", pdf.getPath(), prefix);
		return ImageIO.read(new File(prefix + ".png"));
	}

	/** Counts the pixels in a region (in points from the top left, at the given dpi) that are far from white. */
	public static int inked(BufferedImage img, int dpi, float x, float y, float w, float h) {
		return count(img, dpi, x, y, w, h, 450);
	}

	/** Counts the pixels in a region that aren't white. */
	public static int tinted(BufferedImage img, int dpi, float x, float y, float w, float h) {
		return count(img, dpi, x, y, w, h, 750);
	}

	/**
	 * The limit is on R+G+B, out of 765. With 450 a pixel counts when its channels average below
	 * 150; with 750 nearly anything but white counts.
	 */
	private static int count(BufferedImage img, int dpi, float x, float y, float w, float h, int limit) {
		int n = 0;
		// Points to pixels: at 288 dpi, s is 4, so a region 10 points wide spans 40 pixels. The
		// region is cut off at the image's right and bottom edges.
		float s = dpi / 72f;
		for (int py = (int) (y * s); py < Math.min(img.getHeight(), (int) ((y + h) * s)); py++)
			for (int px = (int) (x * s); px < Math.min(img.getWidth(), (int) ((x + w) * s)); px++) {
				int rgb = img.getRGB(px, py);
				if (((rgb >> 16) & 255) + ((rgb >> 8) & 255) + (rgb & 255) < limit)
					n++;
			}
		return n;
	}

	/** A word on a page with its box in points from the top left. */
	public static final class Word {
		public final String text;
		public final float xMin, yMin, xMax, yMax;

		Word(String text, float xMin, float yMin, float xMax, float yMax) {
			this.text = text;
			this.xMin = xMin;
			this.yMin = yMin;
			this.xMax = xMax;
			this.yMax = yMax;
		}

		public float centerX() {
			return (xMin + xMax) / 2;
		}

		public float centerY() {
			return (yMin + yMax) / 2;
		}
	}

	/** The words of a page, as pdftotext -bbox finds them. */
	public static List<Word> words(File pdf, int page) throws Exception {
		String html = run("pdftotext", "-bbox", "-f", String.valueOf(page), "-l", String.valueOf(page), pdf.getPath(), "-");
		List<Word> list = new ArrayList<>();
		// The attributes must come in the order pdftotext -bbox writes them. Only the five
		// predefined XML entities are turned back into characters.
		Matcher m = Pattern.compile("<word xMin=\"([-\\d.]+)\" yMin=\"([-\\d.]+)\" xMax=\"([-\\d.]+)\" yMax=\"([-\\d.]+)\">([^<]*)</word>").matcher(html);
		while (m.find())
			list.add(new Word(m.group(5).replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'"),
					Float.parseFloat(m.group(1)), Float.parseFloat(m.group(2)), Float.parseFloat(m.group(3)), Float.parseFloat(m.group(4))));
		return list;
	}

	/** The first word with a text, or a failure. */
	public static Word word(List<Word> words, String text) {
		for (Word w : words)
			if (w.text.equals(text))
				return w;
		// The message lists every word found, to show what was there instead.
		throw new AssertionError("no word " + text + " in " + texts(words));
	}

	public static String texts(List<Word> words) {
		StringBuilder b = new StringBuilder();
		for (Word w : words)
			b.append(w.text).append(' ');
		return b.toString().trim();
	}

	/**
	 * Joins the arrays in order into one argument list.
	 */
	private static String[] concat(String[]... parts) {
		int n = 0;
		for (String[] p : parts)
			n += p.length;
		String[] all = new String[n];
		int i = 0;
		for (String[] p : parts)
			for (String s : p)
				all[i++] = s;
		return all;
	}
}
