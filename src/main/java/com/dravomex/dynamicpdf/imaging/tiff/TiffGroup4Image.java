/*
 * Prepares a CCITT Group 4 TIFF image and writes it as a PDF image XObject. The superclass
 * constructor calls readImageData, which uses the base-class concatenation for a single strip and
 * hands several strips to TiffMultiStripDecoder. The T6Options tag (293) is checked only
 * afterwards, in this constructor. draw writes the dictionary with K -1 and streams either getData
 * or the strip decoder's data, depending on whether stripDecoder is null.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TiffGroup4Image extends TiffStripImage {

	
	/**
	 * Message of the exception thrown when T6Options bit 1 is set.
	 */
	private static String errorMessage = decodeString(toDecodeChars(""));
	
	private TiffImageData image;	
	private TiffMultiStripDecoder stripDecoder = null;
	
	public TiffGroup4Image(TiffImageData image, TiffIfd ifd) {
	
		super(ifd, image.getWidth(), image.getHeight());
	
		this.image = image;
	
		int compressionOptions = 0;
		
		// This runs after readImageData has already read every strip, so an image rejected here
		// has been fully read first.
		if (ifd.moveTo(293)) compressionOptions = ifd.readLong(); // T6Options
		
		if ((compressionOptions & 2) == 2) throw new ImageParsingException(errorMessage);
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
					keyMod5 = 't';
					break;
				case 1:
					keyMod5 = 'Y';
					break;
				case 2:
					keyMod5 = '7';
					break;
				case 3:
					keyMod5 = '|';
					break;
				default:
					keyMod5 = '~';
					break;
			}
				
			buffer[index] = (char) (keyMod5 ^ buffer[index]);
		}

		return  new String(buffer).intern();
	}
	
	private static char[] toDecodeChars(String value) {
		
		char[] decodeChars = value.toCharArray();
		
		// A one-char value is XORed with 126 here, then XORed again in decodeString with the
		// index-0 key 't'.
		if (decodeChars.length == 1) decodeChars[0] = (char)(decodeChars[0] ^ 126);
		
		return decodeChars;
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
		writer.writeNumber1(); // Always a value of one for a monochrome image
		
		writer.writeName(text_ColorSpace);
		writer.writeName(text_DeviceGray);
			
		writer.writeName(text_Filter);				
		writer.writeName(text_CCITTFaxDecode);
			
		writer.writeName(text_DecodeParms);
		writer.writeDictionaryOpen();
					
		// K -1 marks pure two-dimensional Group 4 coding in the CCITTFaxDecode parameters.
		writer.writeName((byte)'K');
		writer.writeNumberNeg1();
		
		writer.writeName(text_Columns);
		writer.writeNumber(image.getWidth());
		
		if (getBlackIsOne()) {
			writer.writeName(text_BlackIs1);
			writer.writeBoolean(true);					
		}
		
		writer.writeDictionaryClose();
		
		// When stripDecoder is null, Length and the stream come from the whole getData array;
		// otherwise they use the first getLength bytes of the decoder's data.
		if (stripDecoder == null) {
			writer.writeName(text_Length);
			writer.onSectionIndex(getData().length);
			writer.writeDictionaryClose();
			writer.writeStream(getData(), getData().length);
			if (!loopGuard) {
				writer.writeEndObject();
				return;
			}
		}				
					
		writer.writeName(text_Length);
		writer.onSectionIndex(stripDecoder.getLength());
		writer.writeDictionaryClose();
		writer.writeStream(stripDecoder.getData(), stripDecoder.getLength());
		writer.writeEndObject();
	}


	@Override
	protected byte[] readImageData(TiffIfd ifd, int[] stripOffsets, int[] stripByteCounts, boolean fillOrderRightToLeft) {

		byte[] imageData = null;
		
		// A single strip is copied as is, with 0x00 0x01 appended by the superclass. Several
		// strips go to TiffMultiStripDecoder, which also gets the width, height and rows per
		// strip.
		if (stripOffsets.length == 1) 
			imageData = super.readImageData(ifd, stripOffsets, stripByteCounts, fillOrderRightToLeft);		
		else {
			stripDecoder = new TiffMultiStripDecoder(ifd, stripOffsets, stripByteCounts, fillOrderRightToLeft, getWidth(), getHeight(), getRowsPerStrip());
			imageData = stripDecoder.getData();				
		}			
		
		return imageData;
	}
	
}
