package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Decodes the zlib compressed, row filtered image data of a PNG image: it splits
 * images with an alpha channel into their colour samples and an 8 bit soft mask,
 * and unfilters 16 bit images.
 */
public class ImageDecoder {

	private byte[] data;
	private byte[] softMask;

	public ImageDecoder() {
	}

	/**
	 * Decodes an image with an alpha channel (colour type 4 or 6).
	 * @param compressed the zlib compressed image data.
	 * @param width the width of the image in pixels.
	 * @param height the height of the image in pixels.
	 * @param grayscale true for grey and alpha samples, false for RGB and alpha samples.
	 * @param bytesPerSample the number of bytes of each sample (1 or 2).
	 */
	public ImageDecoder(byte[] compressed, int width, int height, boolean grayscale, int bytesPerSample) {
		int colors = grayscale ? 1 : 3;
		// For example, 16 bit RGB with alpha takes (3 + 1) * 2 = 8 bytes, and 8 bit grey with
		// alpha takes (1 + 1) * 1 = 2.
		int pixelBytes = (colors + 1) * bytesPerSample;
		byte[] raw = unfilter(inflate(compressed), width, height, pixelBytes);
		int colorBytes = colors * bytesPerSample;
		// Only colour samples go in data; alpha goes to the soft mask, one byte a pixel.
		data = new byte[width * height * colorBytes];
		softMask = new byte[width * height];
		int in = 0;
		int out = 0;
		for (int pixel = 0; pixel < width * height; pixel++) {
			// Each pixel is its colour bytes then its alpha bytes. in moves past both, out past
			// the colour only.
			System.arraycopy(raw, in, data, out, colorBytes);
			out += colorBytes;
			in += colorBytes;
			// the soft mask has 8 bits a sample: the high byte of a 16 bit alpha
			softMask[pixel] = raw[in];
			in += bytesPerSample;
		}
	}

	/**
	 * Decodes a 16 bit image without alpha channel into its unfiltered samples.
	 * @param compressed the zlib compressed image data.
	 * @param width the width of the image in pixels.
	 * @param height the height of the image in pixels.
	 * @return the samples, two bytes each, without the filter bytes of the rows.
	 */
	public byte[] decodeRgb16(byte[] compressed, int width, int height) {
		byte[] inflated = inflate(compressed);
		// A row is 1 filter byte plus width * pixelBytes, so 10 pixels in 61-byte rows give (61 -
		// 1) / 10 = 6. With no rows or columns, 6 is assumed.
		int pixelBytes = height > 0 && width > 0 ? (inflated.length / height - 1) / width : 6;
		return unfilter(inflated, width, height, pixelBytes);
	}

	public byte[] getData() {
		return data;
	}

	public byte[] getSoftMask() {
		return softMask;
	}

	static byte[] inflate(byte[] compressed) {
		Inflater inflater = new Inflater();
		inflater.setInput(compressed);
		// Starts with room for four times the input; the stream grows if needed.
		ByteArrayOutputStream out = new ByteArrayOutputStream(compressed.length * 4);
		byte[] buffer = new byte[8192];
		try {
			while (!inflater.finished()) {
				int count = inflater.inflate(buffer);
				// Stops on truncated input or a preset dictionary and returns what was inflated.
				// Without this, inflate keeps returning 0 and the loop never ends.
				if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(buffer, 0, count);
			}
		} catch (DataFormatException e) {
			throw new ImageParsingException(e.getMessage());
		} finally {
			// end frees the native zlib memory, also when decoding fails.
			inflater.end();
		}
		return out.toByteArray();
	}

	/**
	 * Reverses the PNG row filters (none, sub, up, average, Paeth).
	 * @param filtered the rows, each led by its filter type byte.
	 * @param rowBytes the number of bytes of a row without its filter byte.
	 * @param height the number of rows.
	 * @param pixelBytes the number of bytes of a pixel (at least 1).
	 * @return the rows without their filter bytes.
	 */
	static byte[] unfilterRows(byte[] filtered, int rowBytes, int height, int pixelBytes) {
		byte[] out = new byte[rowBytes * height];
		int in = 0;
		for (int row = 0; row < height; row++) {
			// Rows missing from the input stay zero, as do bytes read past its end.
			if (in >= filtered.length) {
				break;
			}
			// A filter byte above 127 is negative here. Like 0 and any unknown type, it leaves the
			// row as it is.
			int filter = filtered[in++];
			int start = row * rowBytes;
			for (int i = 0; i < rowBytes; i++) {
				int x = in + i < filtered.length ? filtered[in + i] & 0xFF : 0;
				// a is the byte one pixel to the left, b the byte above, and c the one above and
				// to the left. Outside the image they are 0.
				int a = i >= pixelBytes ? out[start + i - pixelBytes] & 0xFF : 0;
				int b = row > 0 ? out[start - rowBytes + i] & 0xFF : 0;
				int c = row > 0 && i >= pixelBytes ? out[start - rowBytes + i - pixelBytes] & 0xFF : 0;
				switch (filter) {
					case 1:
						x += a;
						break;
					case 2:
						x += b;
						break;
					case 3:
						// Rounds down: a of 200 and b of 101 give 150.
						x += (a + b) >> 1;
						break;
					case 4:
						int p = a + b - c;
						int pa = Math.abs(p - a);
						int pb = Math.abs(p - b);
						int pc = Math.abs(p - c);
						// Ties go to a, then b, then c, as the PNG Paeth predictor requires.
						x += pa <= pb && pa <= pc ? a : pb <= pc ? b : c;
						break;
					default:
						break;
				}
				// The cast keeps the sum modulo 256, so 200 + 100 = 300 is stored as 44.
				out[start + i] = (byte) x;
			}
			in += rowBytes;
		}
		return out;
	}

	private static byte[] unfilter(byte[] filtered, int width, int height, int pixelBytes) {
		// For example, 10 pixels of 4 bytes give 40-byte rows.
		return unfilterRows(filtered, width * pixelBytes, height, pixelBytes);
	}
}
