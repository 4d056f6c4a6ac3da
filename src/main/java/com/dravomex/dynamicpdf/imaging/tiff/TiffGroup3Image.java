/*
 * Writes a CCITT Group 3 TIFF image as a PDF image XObject, using the strip data that
 * TiffStripImage concatenates with 0x00 0x01 appended. draw must run after construction; it fixes
 * K at 0 and always declares the data EncodedByteAlign.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TiffGroup3Image extends TiffStripImage {
	
	/**
	 * Assigned only after the superclass constructor has read the strips; draw uses it for
	 * interpolation and dimensions.
	 */
	private TiffImageData image;	
	
	
	public TiffGroup3Image(TiffImageData image, TiffIfd ifd) {		
		super(ifd, image.getWidth(), image.getHeight());		
		this.image = image;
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
					
		// K 0 marks pure one-dimensional coding in the CCITTFaxDecode parameters.
		writer.writeName((byte)'K');
		writer.writeNumber0();
		
		writer.writeName(text_Columns);
		writer.writeNumber(image.getWidth());
		
		if (getBlackIsOne()) {
			writer.writeName(text_BlackIs1);
			writer.writeBoolean(true);					
		}											
		
		// Written for every image of this type, without reading the T4Options tag.
		writer.writeName(text_EncodedByteAlign);
		writer.writeBoolean(true);
		
		writer.writeDictionaryClose();
		
		writer.writeName(text_Length);
		writer.onSectionIndex(getData().length);
		
		writer.writeDictionaryClose();
		writer.writeStream(getData(), getData().length);		
		writer.writeEndObject();
	}

	
	
}
