package com.dravomex.dynamicpdf.io;

/**
 * Builds the 8 bit soft mask of a palette PNG image from its palette indices and
 * the alpha values of its palette entries (the tRNS chunk).
 */
public class TransparencyBuilder {

	private int width;
	private int height;
	private int bitDepth;
	private byte[] imageData;
	private byte[] alphaValues;

	/**
	 * @param width the width of the image in pixels.
	 * @param height the height of the image in pixels.
	 * @param bitDepth the number of bits of a palette index (1, 2, 4 or 8).
	 */
	public TransparencyBuilder(int width, int height, int bitDepth) {
		this.width = width;
		this.height = height;
		this.bitDepth = bitDepth;
	}

	/**
	 * Sets the zlib compressed, row filtered palette indices of the image.
	 * @param imageData the image data.
	 */
	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	/**
	 * Sets the alpha values of the palette entries; entries past its end are opaque.
	 * @param alphaValues the alpha values.
	 */
	public void setRowData(byte[] alphaValues) {
		this.alphaValues = alphaValues;
	}

	/**
	 * Builds the soft mask: one alpha byte a pixel.
	 * @return the soft mask.
	 */
	public byte[] build() {
		// Rows are padded to whole bytes: a width of 5 at 2 bits is 10 bits, so 2 bytes a row.
		int rowBytes = (width * bitDepth + 7) / 8;
		byte[] indices = ImageDecoder.unfilterRows(ImageDecoder.inflate(imageData), rowBytes, height, 1);
		byte[] mask = new byte[width * height];
		int mask1 = (1 << bitDepth) - 1;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int bit = x * bitDepth;
				int value = indices[y * rowBytes + bit / 8] & 0xFF;
				// PNG packs the leftmost pixel into the high bits. At 2 bits, x = 1 starts at bit
				// 2, so the shift is 8 - 2 - 2 = 4.
				int index = (value >> (8 - bitDepth - bit % 8)) & mask1;
				// A tRNS chunk may be shorter than the palette; every index past its end is fully
				// opaque.
				mask[y * width + x] = index < alphaValues.length ? alphaValues[index] : (byte) 0xFF;
			}
		}
		return mask;
	}
}
