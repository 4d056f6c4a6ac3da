/*
 * Reads a TIFF image's strips into one buffer and, when each pixel carries exactly one sample
 * beyond its color components, splits that sample into a separate alpha array, then writes the
 * result as PDF image objects. The constructor does all the parsing: it checks sample depths,
 * reads the FillOrder, StripOffsets, StripByteCounts and ColorMap tags through the ifd, joins the
 * strips, and fills imageData, alphaData and colorTable. draw reads those fields, so it depends on
 * the constructor having finished. It writes the color image object, then an alpha mask object
 * when alphaData is set, then a color-table stream when colorTable is set. getData returns the
 * color bytes.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Relies on ImageDecoder for reverseBitOrder and for the inherited name constants that draw
 * writes.
 */
public class TiffAlphaImage extends ImageDecoder {

	/**
	 * Exception texts, each built when the class loads by passing a literal through prepareKey and
	 * then decodeString; each failure below picks one by index.
	 */
	private static String[] messages = new String[] {
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
	};

	/**
	 * Name bytes added to the mask dictionary for associated alpha when the photometric value is 0
	 * or 1.
	 */
	private static byte[] grayAssociatedName = new byte[] {77, 97, 116, 116, 101, 91, 48, 93};

	/**
	 * Name bytes added to the mask dictionary for associated alpha when the photometric value is
	 * 2, 3 or 8.
	 */
	private static byte[] rgbAssociatedName = new byte[] {77, 97, 116, 116, 101, 91, 48, 32, 48, 32, 48, 93};

	/**
	 * Name bytes added to the mask dictionary for associated alpha when the photometric value is
	 * 5.
	 */
	private static byte[] cmykAssociatedName = new byte[] {77, 97, 116, 116, 101, 91, 48, 32, 48, 32, 48, 32, 48, 93};

	/**
	 * Dictionary key under which the color image refers to the alpha mask object.
	 */
	private static byte[] alphaMaskName = new byte[] {83, 77, 97, 115, 107};

	/**
	 * Stays null unless an extra sample was split off; draw writes the mask object only when it is
	 * non-null.
	 */
	private byte[] alphaData;

	/**
	 * Set when the second ExtraSamples read returns 1; draw then adds one of the associated names
	 * to the mask dictionary.
	 */
	private boolean alphaAssociated;

	/**
	 * Holds only color samples when alpha was split off; otherwise it holds the joined strips,
	 * byte-swapped for little-endian 16-bit data.
	 */
	private byte[] imageData;

	/**
	 * ColorMap bytes; draw divides their length by 3 to get the Indexed high value.
	 */
	private byte[] colorTable;

	private TiffImageData imageInfo;

	/**
	 * Color components implied by the photometric value; a larger samples-per-pixel count signals
	 * the extra alpha sample.
	 */
	private int componentCount;

	public TiffAlphaImage(TiffImageData imageInfo, TiffIfd ifd) {
		super();
		boolean firstFlag = alternateFlow;
		int[] stripByteCounts = null;
		int alphaIndex = 0;
		this.alphaData = null;
		this.alphaAssociated = false;
		this.imageData = null;
		this.colorTable = null;
		this.imageInfo = imageInfo;
		// 32-bit samples are rejected before any tag is read.
		if (imageInfo.getBitsPerSample()[0] == 32) {
			throw new ImageParsingException(messages[3]);
		}

		// every sample must have the same bit depth
		int bitsPerSample = imageInfo.getBitsPerSample()[0];
		// Starts at 1 because sample 0 sets the reference depth.
		int sampleIndex = 1;
		if (firstFlag || sampleIndex < imageInfo.getBitsPerSample().length) {
			do {
				if (imageInfo.getBitsPerSample()[sampleIndex] != bitsPerSample) {
					throw new ImageParsingException(messages[5]);
				}
				sampleIndex++;
			} while (sampleIndex < imageInfo.getBitsPerSample().length);
		}

		// A count of 2 matches the color-table object that draw writes after the image.
		if (imageInfo.getPhotometric() == 3) {
			imageInfo.setRequiredPdfObjects(2);
		}
		// FillOrder tag
		int reverseBits;
		// Bits are reversed only when FillOrder is present and reads 2; a missing tag keeps the
		// stored bit order.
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
		// Photometric value fixes componentCount: 1 for 0, 1 and 3; 3 for 2 and 8; 4 for 5. Values
		// 4, 6 and anything else throw.
		switch (imageInfo.getPhotometric()) {
		case 0:
			componentCount = 1;
			if (!firstFlag) {
				break;
			}
		case 1:
			componentCount = 1;
			if (!firstFlag) {
				break;
			}
		case 2:
			componentCount = 3;
			if (!firstFlag) {
				break;
			}
		case 3:
			imageInfo.setRequiredPdfObjects(2);
			componentCount = 1;
			if (!firstFlag) {
				break;
			}
		case 4:
			throw new ImageParsingException(messages[2]);
		case 5:
			componentCount = 4;
			if (!firstFlag) {
				break;
			}
		case 6:
			throw new ImageParsingException(messages[0]);
		case 8:
			componentCount = 3;
			if (!firstFlag) {
				break;
			}
		default:
			throw new ImageParsingException(messages[7]);
		}

		// Sums the strip lengths into one buffer size and rejects a negative count or a sum that
		// would pass Integer.MAX_VALUE; for example, counts 100 and 200 give a total of 300.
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

		// Every offset needs a matching count. Counts beyond the last offset still add to total,
		// so the tail of stripData stays zero.
		if (stripOffsets.length > stripByteCounts.length) {
			throw new ImageParsingException("Invalid strip byte count.");
		}
		// Strips are copied back to back in offset order, so offset advances by each strip's byte
		// count.
		byte[] stripData = new byte[total];
		int stripIndex = 0;
		int offset = 0;
		if (firstFlag || stripIndex < stripOffsets.length) {
			do {
				ifd.readBytes(stripOffsets[stripIndex], stripData, offset, stripByteCounts[stripIndex]);
				offset += stripByteCounts[stripIndex];
				stripIndex++;
			} while (stripIndex < stripOffsets.length);
		}

		// Reversal runs on the whole joined buffer before the split, so alpha bytes are reversed
		// as well.
		if (reverseBits != 0) {
			super.reverseBitOrder(stripData);
		}
		// One sample more than componentCount means alpha. This is accepted only for photometric 2
		// and 5, with exactly one extra sample and a nonzero first ExtraSamples read.
		if (this.componentCount < imageInfo.getSamplesPerPixel()) {
			if (imageInfo.getPhotometric() != 2 && imageInfo.getPhotometric() != 5) {
				throw new ImageParsingException(messages[4]);
			}
			if (imageInfo.getSamplesPerPixel() - this.componentCount != 1) {
				throw new ImageParsingException(messages[1]);
			}
			// ExtraSamples tag
			if (!ifd.moveTo(338) || ifd.readShort() == 0) {
				throw new ImageParsingException(messages[6]);
			}
			if (ifd.readShort() == 1) {
				this.alphaAssociated = true;
			}
			// Two objects here: the color image and its alpha mask.
			imageInfo.setRequiredPdfObjects(2);
			// Swapping in place before the split leaves both the color and the alpha samples in
			// swapped order; a trailing odd byte is left alone.
			if (imageInfo.isLittleEndian() && bitsPerSample == 16) {
				// swap the bytes of each 16-bit sample before the samples are split
				for (int index = 0; index + 1 < stripData.length; index += 2) {
					byte low = stripData[index];
					stripData[index] = stripData[index + 1];
					stripData[index + 1] = low;
				}
			}
			// Photometric 5 continues here with four components; photometric 2, with three, goes
			// further down.
			if (imageInfo.getPhotometric() != 2) {
				if (bitsPerSample == 16) {
					// eight color bytes and two alpha bytes per pixel
					this.alphaData = new byte[alphaLength(imageInfo, 2, 4)];
					this.imageData = new byte[this.alphaData.length * 4];
					int colorIndex = 0;
					int sourceIndex = 0;
					if (firstFlag || (sourceIndex + 10 <= stripData.length && alphaIndex + 2 <= this.alphaData.length)) {
						do {
							this.imageData[colorIndex++] = stripData[sourceIndex++];
							this.imageData[colorIndex++] = stripData[sourceIndex++];
							this.imageData[colorIndex++] = stripData[sourceIndex++];
							this.imageData[colorIndex++] = stripData[sourceIndex++];
							this.imageData[colorIndex++] = stripData[sourceIndex++];
							this.imageData[colorIndex++] = stripData[sourceIndex++];
							this.imageData[colorIndex++] = stripData[sourceIndex++];
							this.imageData[colorIndex++] = stripData[sourceIndex++];
							this.alphaData[alphaIndex++] = stripData[sourceIndex++];
							this.alphaData[alphaIndex++] = stripData[sourceIndex++];
						} while (sourceIndex + 10 <= stripData.length && alphaIndex + 2 <= this.alphaData.length);
					}
					return;
				}
				// four color bytes and one alpha byte per pixel
				this.alphaData = new byte[alphaLength(imageInfo, 1, 4)];
				this.imageData = new byte[this.alphaData.length * 4];
				int colorIndex = 0;
				int sourceIndex = 0;
				if (firstFlag || (sourceIndex + 5 <= stripData.length && alphaIndex < this.alphaData.length)) {
					do {
						this.imageData[colorIndex++] = stripData[sourceIndex++];
						this.imageData[colorIndex++] = stripData[sourceIndex++];
						this.imageData[colorIndex++] = stripData[sourceIndex++];
						this.imageData[colorIndex++] = stripData[sourceIndex++];
						this.alphaData[alphaIndex++] = stripData[sourceIndex++];
					} while (sourceIndex + 5 <= stripData.length && alphaIndex < this.alphaData.length);
				}
				return;
			}
			if (bitsPerSample == 16) {
				// six color bytes and two alpha bytes per pixel
				this.alphaData = new byte[alphaLength(imageInfo, 2, 3)];
				this.imageData = new byte[this.alphaData.length * 3];
				int colorIndex = 0;
				int sourceIndex = 0;
				if (firstFlag || (sourceIndex + 8 <= stripData.length && alphaIndex + 2 <= this.alphaData.length)) {
					do {
						System.arraycopy(stripData, sourceIndex, this.imageData, colorIndex, 6);
						colorIndex += 6;
						sourceIndex += 6;
						this.alphaData[alphaIndex++] = stripData[sourceIndex++];
						this.alphaData[alphaIndex++] = stripData[sourceIndex++];
					} while (sourceIndex + 8 <= stripData.length && alphaIndex + 2 <= this.alphaData.length);
				}
				return;
			}
			// three color bytes and one alpha byte per pixel
			this.alphaData = new byte[alphaLength(imageInfo, 1, 3)];
			this.imageData = new byte[this.alphaData.length * 3];
			int colorIndex = 0;
			int sourceIndex = 0;
			if (firstFlag || (sourceIndex + 4 <= stripData.length && alphaIndex < this.alphaData.length)) {
				do {
					this.imageData[colorIndex++] = stripData[sourceIndex++];
					this.imageData[colorIndex++] = stripData[sourceIndex++];
					this.imageData[colorIndex++] = stripData[sourceIndex++];
					this.alphaData[alphaIndex++] = stripData[sourceIndex++];
				} while (sourceIndex + 4 <= stripData.length && alphaIndex < this.alphaData.length);
			}
		} else if (imageInfo.isLittleEndian() && bitsPerSample == 16) {
			// swap the bytes of each 16-bit sample
			this.imageData = new byte[stripData.length];
			int index = 0;
			if (firstFlag || index + 1 < stripData.length) {
				do {
					this.imageData[index] = stripData[index + 1];
					this.imageData[index + 1] = stripData[index];
					index += 2;
				} while (index + 1 < stripData.length);
			}
		} else {
			// All other cases reuse the joined strip buffer directly.
			this.imageData = stripData;
		}

	}

	/**
	 * XORs each char in place with a key chosen by position modulo 5, cycling through five values,
	 * and returns the interned string.
	 */
	private static String decodeString(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char ch = chars[i];
			int key;
			switch (i % 5) {
			case 0:
				key = 35;
				break;
			case 1:
				key = 102;
				break;
			case 2:
				key = 29;
				break;
			case 3:
				key = 104;
				break;
			default:
				key = 76;
				break;
			}
			chars[i] = (char) (key ^ ch);
		}

		return new String(chars).intern();
	}

	/**
	 * Turns the text into chars; only a one-char text is XORed here with 76 before decodeString
	 * runs, and longer text passes through unchanged.
	 */
	private static char[] prepareKey(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (76 ^ chars[0]);
		}

		return chars;
	}

	/**
	 * Computes width times height in long to avoid overflow, and throws when a dimension is
	 * negative or when pixels times bytesPerPixel times colorFactor would pass Integer.MAX_VALUE.
	 * For example, 100 by 50 with 2 bytes returns 10000, and the caller then sizes the color array
	 * at 40000 when colorFactor is 4.
	 */
	private static int alphaLength(TiffImageData info, int bytesPerPixel, int colorFactor) {
		long pixels = (long) info.getWidth() * info.getHeight();
		if (info.getWidth() < 0 || info.getHeight() < 0
				|| pixels > Integer.MAX_VALUE / ((long) bytesPerPixel * colorFactor)) {
			throw new ImageParsingException("Invalid image dimensions.");
		}
		return (int) (pixels * bytesPerPixel);
	}

	@Override
	public byte[] getData() {
		return this.imageData;
	}

	/**
	 * Writes objects in a fixed order: the color image, then the mask when alphaData exists, then
	 * the color table when colorTable exists. Both the Indexed array and the mask entry refer to
	 * writer.getObjectNumber(1).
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
		// Photometric 0 adds Decode [1 0], which inverts gray values, then falls through to write
		// DeviceGray.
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
			// The Indexed high value is the entry count minus one; for example, a 768-byte table
			// gives 255.
			writer.writeNumber(this.colorTable.length / 3 - 1);
			writer.writeReference(writer.getObjectNumber(1));
			writer.writeArrayClose();
			if (!firstFlag) {
				break;
			}
		case 4:
			throw new ImageParsingException(messages[2]);
		case 5:
			writer.writeName(text_ColorSpace);
			writer.writeName(text_DeviceCMYK);
			if (!firstFlag) {
				break;
			}
		case 6:
			throw new ImageParsingException(messages[0]);
		case 8:
			writer.writeName(text_ColorSpace);
			writer.writeName(text_Lab);
			if (!firstFlag) {
				break;
			}
		default:
			throw new ImageParsingException(messages[7]);
		}

		// Length counts only the color bytes; the alpha bytes go in their own stream.
		writer.writeName(text_Length);
		writer.writeNumber(this.imageData.length);
		if (this.alphaData != null) {
			writer.writeName(alphaMaskName);
			writer.writeReference(writer.getObjectNumber(1));
		}
		writer.writeDictionaryClose();
		writer.writeStream(this.imageData, this.imageData.length);
		writer.writeEndObject();
		if (this.alphaData != null) {
			writer.writeBeginObject();
			writer.writeDictionaryOpen();
			writer.writeName(text_Type);
			writer.writeName(text_XObject);
			writer.writeName(text_Subtype);
			writer.writeName(text_Image);
			writer.writeName(text_Width);
			writer.writeNumber(this.imageInfo.getWidth());
			writer.writeName(text_Height);
			writer.writeNumber(this.imageInfo.getHeight());
			writer.writeName(text_BitsPerComponent);

			writer.writeNumber(this.imageInfo.getBitsPerSample()[0]);
			// For associated alpha, photometric 0 and 1 write the gray name, 2, 3 and 8 write the
			// rgb name, 5 writes the cmyk name, and any other value writes nothing.
			if (this.alphaAssociated) {
				switch (this.imageInfo.getPhotometric()) {
				case 0:
					writer.writeName(grayAssociatedName);
					if (!firstFlag) {
						break;
					}
				case 1:
					writer.writeName(grayAssociatedName);
					if (!firstFlag) {
						break;
					}
				case 2:
					writer.writeName(rgbAssociatedName);
					if (!firstFlag) {
						break;
					}
				case 3:
					writer.writeName(rgbAssociatedName);
					if (!firstFlag) {
						break;
					}
				case 5:
					writer.writeName(cmykAssociatedName);
					if (!firstFlag) {
						break;
					}
				case 8:
					writer.writeName(rgbAssociatedName);
					break;
				default:
					break;
				}
			}
			// The mask uses DeviceGray at the image's bit depth, and its Length is the alpha byte
			// count.
			writer.writeName(text_ColorSpace);
			writer.writeName(text_DeviceGray);
			writer.writeName(text_Length);
			writer.writeNumber(this.alphaData.length);
			writer.writeDictionaryClose();
			writer.writeStream(this.alphaData, this.alphaData.length);
			writer.writeEndObject();
		}
		// The color-table stream's dictionary holds only a Length entry, followed by the raw
		// ColorMap bytes.
		if (this.colorTable != null) {
			writer.writeBeginObject();
			writer.writeDictionaryOpen();
			writer.writeName(text_Length);
			writer.writeNumber(this.colorTable.length);
			writer.writeDictionaryClose();
			writer.writeStream(this.colorTable, this.colorTable.length);
			writer.writeEndObject();
		}
	}
}
