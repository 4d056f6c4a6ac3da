/*
 * Reads a TIFF image's strips into one buffer without decoding them and writes that buffer as a
 * PDF image stream whose Filter array holds the name in filterName. The constructor reads the
 * FillOrder, StripOffsets, StripByteCounts and ColorMap tags, joins the strips in offset order and
 * applies bit reversal when FillOrder reads 2. draw writes the image dictionary and stream and,
 * when a ColorMap was read, a second stream with the color table. getData returns the joined strip
 * bytes.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TiffRawImage extends ImageDecoder {

	/**
	 * Exception texts built when the class loads through prepareKey and decodeString; draw picks
	 * one by index for each rejected photometric value.
	 */
	private static String[] messages = { decodeString(prepareKey("")),
			decodeString(prepareKey("")),
			decodeString(prepareKey("")) };

	/**
	 * The single entry written in the Filter array; the stream carries the stored strip bytes for
	 * that filter to decode.
	 */
	private static byte[] filterName = new byte[] {82, 117, 110, 76, 101, 110, 103, 116, 104, 68, 101, 99, 111, 100, 101};

	private byte[] data;
	private byte[] colorTable;
	private TiffImageData imageInfo;

	public TiffRawImage(TiffImageData imageInfo, TiffIfd ifd) {
		super();
		boolean firstFlag = alternateFlow;
		int[] stripByteCounts = null;
		int stripIndex = 0;
		this.data = null;
		this.colorTable = null;
		this.imageInfo = imageInfo;
		// A count of 2 matches the color-table object written after the image.
		if (imageInfo.getPhotometric() == 3) {
			imageInfo.setRequiredPdfObjects(2);
		}
		// FillOrder tag
		int reverseBits;
		if (!ifd.moveTo(266) || ifd.readShort() != 2) {
			reverseBits = 0;
		} else
			reverseBits = 1;
		int[] stripOffsets;
		// StripOffsets tag
		if (ifd.moveTo(273)) {
			stripOffsets = ifd.readValueArray();
		} else {
			stripOffsets = null;
		}
		// StripByteCounts tag
		if (ifd.moveTo(279)) {
			stripByteCounts = ifd.readValueArray();
		}
		// ColorMap tag
		if (ifd.moveTo(320)) {
			this.colorTable = ifd.readInterleavedBytes();
		}
		// Rejects a negative strip count or a sum that would pass Integer.MAX_VALUE; for example,
		// counts 100 and 200 give a total of 300.
		int total = 0;
		int countIndex = 0;
		if (firstFlag || countIndex < stripByteCounts.length) {
			do {
				if (stripByteCounts[countIndex] < 0 || total > Integer.MAX_VALUE - stripByteCounts[countIndex]) {
					throw new ImageParsingException("Invalid strip byte count.");
				}
				total += stripByteCounts[countIndex];
				countIndex++;
			} while (countIndex < stripByteCounts.length);
		}

		// Every offset needs a count; extra counts still add to total and leave zeroed tail bytes.
		if (stripOffsets.length > stripByteCounts.length) {
			throw new ImageParsingException("Invalid strip byte count.");
		}
		this.data = new byte[total];
		int offset = 0;
		// Strips land back to back, so offset advances by each strip's byte count.
		if (firstFlag || stripIndex < stripOffsets.length) {
			do {
				ifd.readBytes(stripOffsets[stripIndex], this.data, offset, stripByteCounts[stripIndex]);
				offset += stripByteCounts[stripIndex];
				stripIndex++;
			} while (stripIndex < stripOffsets.length);
		}

		// Reversal applies to the still-encoded strip bytes.
		if (reverseBits != 0) {
			super.reverseBitOrder(this.data);
		}
	}

	/**
	 * Same position-keyed XOR as the other decoder, with its own cycle of five keys.
	 */
	private static String decodeString(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char ch = chars[i];
			int key;
			switch (i % 5) {
			case 0:
				key = 83;
				break;
			case 1:
				key = 113;
				break;
			case 2:
				key = 5;
				break;
			case 3:
				key = 19;
				break;
			default:
				key = 24;
				break;
			}
			chars[i] = (char) (key ^ ch);
		}

		return new String(chars).intern();
	}

	/**
	 * Only a one-char text is XORed here, with the last key of the cycle.
	 */
	private static char[] prepareKey(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (24 ^ chars[0]);
		}

		return chars;
	}

	@Override
	public byte[] getData() {
		return this.data;
	}

	/**
	 * This class checks no photometric value in its constructor except 3, so the switch below is
	 * where unsupported values throw.
	 */
	@Override
	public void draw(DocumentWriter writer) {
		boolean firstFlag = alternateFlow;
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(text_XObject);
		writer.writeName(text_Subtype);
		writer.writeName(text_Image);
		if (this.imageInfo.getInterpolate()) {
			writer.writeName(text_Interpolate);
			writer.writeBoolean(true);
		}
		writer.writeName(text_Width);
		writer.writeNumber(this.imageInfo.getWidth());
		writer.writeName(text_Height);
		writer.writeNumber(this.imageInfo.getHeight());
		writer.writeName(text_BitsPerComponent);
		writer.writeNumber(this.imageInfo.getBitsPerSample()[0]);
		int photometric;
		photometric = this.imageInfo.getPhotometric();

		switch (photometric) {
		case 0:
			writer.writeName(text_Decode);
			writer.writeArrayOpen();
			writer.writeNumber1();
			writer.writeNumber0();
			writer.writeArrayClose();
			// fall through
		case 1:
			writer.writeName(text_ColorSpace);
			writer.writeName(text_DeviceGray);
			if (!firstFlag) {
				break;
			}
		case 2:
			writer.writeName(text_ColorSpace);
			writer.writeName(text_DeviceRGB);
			if (!firstFlag) {
				break;
			}
		case 3:
			writer.writeName(text_ColorSpace);
			writer.writeArrayOpen();
			writer.writeName(text_Indexed);
			writer.writeName(text_DeviceRGB);
			// The Indexed high value is the table length over 3, minus one; for example, 768 bytes
			// gives 255.
			writer.writeNumber(this.colorTable.length / 3 - 1);
			writer.writeReference(writer.getObjectNumber(1));
			writer.writeArrayClose();
			if (!firstFlag) {
				break;
			}
		case 4:
			throw new ImageParsingException(messages[0]);
		case 5:
			writer.writeName(text_ColorSpace);
			writer.writeName(text_DeviceCMYK);
			if (!firstFlag) {
				break;
			}
		case 6:
			throw new ImageParsingException(messages[2]);
		case 8:
			writer.writeName(text_ColorSpace);
			writer.writeName(text_Lab);
			if (!firstFlag) {
				break;
			}
		default:
			throw new ImageParsingException(messages[1]);
		}

		writer.writeName(text_Filter);
		writer.writeArrayOpen();
		writer.writeName(filterName);
		writer.writeArrayClose();
		writer.writeName(text_Length);
		// Length is the joined strip byte count, passed through onSectionIndex rather than
		// writeNumber.
		writer.onSectionIndex(this.data.length);
		writer.writeDictionaryClose();
		writer.writeStream(this.data, this.data.length);
		writer.writeEndObject();
		// The color-table stream holds only a Length entry followed by the raw ColorMap bytes.
		if (this.colorTable != null) {
			writer.writeBeginObject();
			writer.writeDictionaryOpen();
			writer.writeName(text_Length);
			writer.onSectionIndex(this.colorTable.length);
			writer.writeDictionaryClose();
			writer.writeStream(this.colorTable, this.colorTable.length);
			writer.writeEndObject();
		}

	}
}
