package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.TiffImageData;

/**
 * A TIFF image compressed with CCITT modified Huffman run-length encoding (compression 2):
 * one-dimensional rows, each starting on a byte boundary, written as a CCITTFaxDecode stream
 * with K 0 and EncodedByteAlign, as for Group 3.
 */
public class TiffHuffmanImage extends TiffGroup3Image {

	public TiffHuffmanImage(TiffImageData image, TiffIfd ifd) {
		super(image, ifd);
	}
}
