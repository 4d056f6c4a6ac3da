package com.dravomex.dynamicpdf.imaging.tiff;

/**
 * Joins the strips of a CCITT Group 4 TIFF image that is stored in more than one
 * strip into the data of one stream. The strips are joined as they are; their rows
 * are not coded again.
 */
class TiffMultiStripDecoder {

	private byte[] data;
	private int length;

	TiffMultiStripDecoder(TiffIfd ifd, int[] stripOffsets, int[] stripByteCounts, boolean fillOrderRightToLeft,
			int width, int height, int rowsPerStrip) {
		int total = 0;
		for (int i = 0; i < stripByteCounts.length; i++) {
			total += stripByteCounts[i];
		}
		data = new byte[total];
		for (int i = 0; i < stripOffsets.length && i < stripByteCounts.length; i++) {
			ifd.readBytes(stripOffsets[i], data, length, stripByteCounts[i]);
			length += stripByteCounts[i];
		}
		if (fillOrderRightToLeft) {
			for (int i = 0; i < length; i++) {
				data[i] = ImageDecoder.reverseBitOrderTable[data[i] & 0xFF];
			}
		}
	}

	byte[] getData() {
		return data;
	}

	int getLength() {
		return length;
	}
}
