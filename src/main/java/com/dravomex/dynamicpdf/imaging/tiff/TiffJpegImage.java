/*
 * Reads the JPEG bytes of a TIFF image from the JPEGInterchangeFormat offset and writes them as a
 * PDF image XObject whose Filter array holds one name. The constructor does all the file reading
 * and throws at once when there is no positive offset. draw maps the TIFF photometric
 * interpretation to a PDF color space and streams the bytes that were read.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TiffJpegImage extends ImageDecoder {
		
	/**
	 * Filled only by the constructor; getData returns this array and draw streams it.
	 */
	private byte[] imageData = null;
	
	private TiffImageData image;
	
	private static String[] errorMessages = new String[]{
															decodeString(toDecodeChars("")),
															decodeString(toDecodeChars("")),
															decodeString(toDecodeChars(""))
	};

	/**
	 * Raw bytes of the single filter name written into the Filter array.
	 */
	private static byte[] emptyBytes = new byte[] {68, 67, 84, 68, 101, 99, 111, 100, 101};
	
	public TiffJpegImage(TiffImageData image, TiffIfd ifd) {	

		this.image = image;
		
		int[] stripByteCounts = null;
		int offset = 0;
		int byteCount = 0;
		
		// Strip byte counts must be present whenever the offset is positive, because their sum is
		// added to the read length.
		if (ifd.moveTo(279)) // StripByteCounts
			stripByteCounts = ifd.readValueArray();
		
		// The JPEGProc value is read and then discarded.
		if (ifd.moveTo(512)) // JPEGProc
			ifd.readShort();
		
		if (ifd.moveTo(513)) // JPEGInterchangeFormat
			offset = ifd.readLong();  
		
		if (ifd.moveTo(514)) // JPEGInterchangeFormatLength
			byteCount = ifd.readLong();
			
		// The read length is the interchange length plus every strip byte count, read in one run
		// from offset; for example, 600 + 1000 + 400 gives 2000 bytes.
		if (offset > 0) {
			
			for  (int loopIndex = 0; (loopIndex == 0 && loopGuard) || loopIndex < stripByteCounts.length; loopIndex++)
				byteCount += stripByteCounts[loopIndex];
			
			imageData = new byte[byteCount];
			ifd.readBytes(offset, imageData, 0, imageData.length);							
		} 
		else 
			throw new ImageParsingException(errorMessages[0]);									
			
	}
		
	/**
	 * XORs each char in place with one of five keys, chosen by index mod 5, and returns the
	 * interned result.
	 */
	private static String decodeString(char[] buffer) {
		final int bufLen = buffer.length;
		for (int index = 0; bufLen > index; index++) {
			int keyMod5;
			switch (index % 5) {
				case 0:
					keyMod5 = 'M';
					break;
				case 1:
					keyMod5 = ',';
					break;
				case 2:
					keyMod5 = 'd';
					break;
				case 3:
					keyMod5 = 'L';
					break;
				default:
					keyMod5 = 'U';
					break;
			}
				
			buffer[index] = (char) (keyMod5 ^ buffer[index]);
		}
		return new String(buffer).intern();
	}
	private static char[] toDecodeChars(String value) {
		char[] decodeChars = value.toCharArray();
		// A one-char value is XORed with 85 here, then XORed again in decodeString with the
		// index-0 key 'M'.
		if (decodeChars.length == 1) decodeChars[0] = (char) (decodeChars[0] ^ 85);
		return decodeChars;
	}
	
	@Override
	public byte[] getData() {
		return imageData;
	}

	@Override
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();		
		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(text_XObject);
		writer.writeName(text_Subtype);
		writer.writeName(text_Image);
		
		if (image.getInterpolate()) {
			writer.writeName(text_Interpolate);
			writer.writeBoolean(true);													
		}
		
		writer.writeName(text_Width);			
		writer.writeNumber(image.getWidth());
		writer.writeName(text_Height);
		writer.writeNumber(image.getHeight());
		writer.writeName(text_BitsPerComponent);
		// Only the first BitsPerSample entry is written, so every component gets that one depth.
		writer.writeNumber(image.getBitsPerSample()[0]);
	
		// Maps TIFF photometric values to PDF color spaces: 5 (separated) gives DeviceCMYK, while
		// 6 (YCbCr) and 2 (RGB) give DeviceRGB. 1 (BlackIsZero) gives DeviceGray, and 0
		// (WhiteIsZero) gives DeviceGray with Decode [1 0] to invert the samples. 4 and unknown
		// values throw after the object and dictionary are already open.
		switch (image.getPhotometric()) {
			case 5:
				writer.writeName(text_ColorSpace);				
				writer.writeName(text_DeviceCMYK);
				break;
			case 6:
				writer.writeName(text_ColorSpace);
				writer.writeName(text_DeviceRGB);
				break;			
			case 4:
				throw new ImageParsingException(errorMessages[2]);
			case 2:
				writer.writeName(text_ColorSpace);
				writer.writeName(text_DeviceRGB);
				break;			
			case 1:
				writer.writeName(text_ColorSpace);
				writer.writeName(text_DeviceGray);
				break;			
			case 0:
				writer.writeName(text_Decode);
				writer.writeArrayOpen();
				writer.writeNumber1();
				writer.writeNumber0();						
				writer.writeArrayClose();
				writer.writeName(text_ColorSpace);
				writer.writeName(text_DeviceGray);
				break;					
			default:
				throw new ImageParsingException(errorMessages[1]);				
		}		
		
		writer.writeName(text_Filter);				
		writer.writeArrayOpen();
		writer.writeName(emptyBytes);
		writer.writeArrayClose();
		
		writer.writeName(text_Length);
		writer.onSectionIndex(imageData.length);	

		writer.writeDictionaryClose();		
		
		writer.writeStream(imageData, imageData.length);		
		writer.writeEndObject();		
	}

	
	
}
