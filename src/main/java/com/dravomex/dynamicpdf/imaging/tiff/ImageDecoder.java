package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Base class of the TIFF image decoders: each one reads the strips or tiles of one
 * image file directory and writes them as a PDF image XObject.
 */
public abstract class ImageDecoder {

	public static boolean enabled;
	public static boolean flowFlag;
	public static boolean alternateFlow;
	public static boolean loopGuard;
	public static boolean skipCheck;

	protected static final byte[] text_Type = new byte[] {84, 121, 112, 101};
	protected static final byte[] text_XObject = new byte[] {88, 79, 98, 106, 101, 99, 116};
	protected static final byte[] text_Subtype = new byte[] {83, 117, 98, 116, 121, 112, 101};
	protected static final byte[] text_Image = new byte[] {73, 109, 97, 103, 101};
	protected static final byte[] text_Interpolate = new byte[] {73, 110, 116, 101, 114, 112, 111, 108, 97, 116, 101};
	protected static final byte[] text_Width = new byte[] {87, 105, 100, 116, 104};
	protected static final byte[] text_Height = new byte[] {72, 101, 105, 103, 104, 116};
	protected static final byte[] text_BitsPerComponent = new byte[] {66, 105, 116, 115, 80, 101, 114, 67, 111, 109, 112, 111, 110, 101, 110, 116};
	protected static final byte[] text_ColorSpace = new byte[] {67, 111, 108, 111, 114, 83, 112, 97, 99, 101};
	protected static final byte[] text_DeviceGray = new byte[] {68, 101, 118, 105, 99, 101, 71, 114, 97, 121};
	protected static final byte[] text_DeviceRGB = new byte[] {68, 101, 118, 105, 99, 101, 82, 71, 66};
	protected static final byte[] text_DeviceCMYK = new byte[] {68, 101, 118, 105, 99, 101, 67, 77, 89, 75};
	protected static final byte[] text_Indexed = new byte[] {73, 110, 100, 101, 120, 101, 100};
	protected static final byte[] text_Lab = new byte[] {76, 97, 98};
	protected static final byte[] text_Decode = new byte[] {68, 101, 99, 111, 100, 101};
	protected static final byte[] text_DecodeParms = new byte[] {68, 101, 99, 111, 100, 101, 80, 97, 114, 109, 115};
	protected static final byte[] text_Filter = new byte[] {70, 105, 108, 116, 101, 114};
	protected static final byte[] text_Length = new byte[] {76, 101, 110, 103, 116, 104};
	protected static final byte[] text_Columns = new byte[] {67, 111, 108, 117, 109, 110, 115};
	protected static final byte[] text_Colors = new byte[] {67, 111, 108, 111, 114, 115};
	protected static final byte[] text_BlackIs1 = new byte[] {66, 108, 97, 99, 107, 73, 115, 49};
	protected static final byte[] text_CCITTFaxDecode = new byte[] {67, 67, 73, 84, 84, 70, 97, 120, 68, 101, 99, 111, 100, 101};
	protected static final byte[] text_EncodedByteAlign = new byte[] {69, 110, 99, 111, 100, 101, 100, 66, 121, 116, 101, 65, 108, 105, 103, 110};

	/** Maps each byte to the byte with its bits in reverse order (FillOrder 2). */
	protected static final byte[] reverseBitOrderTable = new byte[256];

	static {
		// The table is built once when the class loads. For example, 0x01 becomes 0x80, and 0x1E
		// (00011110) becomes 0x78 (01111000).
		for (int i = 0; i < 256; i++) {
			int reversed = 0;
			for (int bit = 0; bit < 8; bit++) {
				if ((i & (1 << bit)) != 0) {
					// Bit n of the input becomes bit 7 - n of the output.
					reversed |= 0x80 >> bit;
				}
			}
			reverseBitOrderTable[i] = (byte) reversed;
		}
	}

	protected ImageDecoder() {
	}

	/**
	 * Reverses the bit order of each byte of the data in place.
	 * @param data the data to reverse.
	 */
	protected void reverseBitOrder(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			// The mask turns the signed byte into an index from 0 to 255. Without it, bytes above
			// 0x7F would give a negative index.
			data[i] = reverseBitOrderTable[data[i] & 0xFF];
		}
	}

	/**
	 * Gets the image data as it is written to the PDF stream.
	 * @return the image data.
	 */
	public byte[] getData() {
		// In this class this is the same as getImageData, which returns null here.
		return getImageData();
	}

	/**
	 * Gets the decoded image data.
	 * @return the image data, or null when the decoder keeps none apart from its stream data.
	 */
	public byte[] getImageData() {
		return null;
	}

	/**
	 * Draws the image XObject (and the objects it refers to) to the document writer.
	 * @param writer the document writer.
	 */
	public abstract void draw(DocumentWriter writer);
}
