/*
 * Turns the strips of a CCITT Group 3 TIFF image into one data stream and writes it as a PDF image
 * XObject with a CCITTFaxDecode filter. The superclass constructor reads the strip tags and calls
 * the overridden readImageData. That method reads the T4Options tag (292) and sets the flags that
 * draw reads later. It then either recodes one-dimensional strips through CcittFaxDecoder into one
 * continuous bit stream, or joins the raw strip bytes, stepping back a byte where end-of-line
 * codes meet at a strip boundary. readStrip supplies each strip's bytes, and draw must run after
 * construction because it writes getData and the flags.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TiffFaxImage extends TiffStripImage {
	
	/**
	 * Stays null while readImageData runs inside the superclass constructor; only draw reads it.
	 */
	private TiffImageData image;
	
	// Assigned by readImageData while the superclass constructor runs; an initializer here would reset them.
	private boolean encodedByteAlign;
	/**
	 * Set together with encodedByteAlign when T4Options bit 2 is on; it makes draw add one more
	 * true-valued DecodeParms entry, whose name is the emptyBytes sequence.
	 */
	private boolean emptyNameFlag;
	/**
	 * Set from T4Options bit 0; draw then writes K as 1 instead of 0.
	 */
	private boolean twoDimensional;
	
	/**
	 * Message of the exception raised when T4Options bit 1 is set.
	 */
	private static String errorMessage = decodeString(toDecodeChars(""));
	
	/**
	 * Raw bytes of the extra DecodeParms key name written when emptyNameFlag is set.
	 */
	private static byte[] emptyBytes = new byte[] {69, 110, 100, 79, 102, 76, 105, 110, 101};
	
	public TiffFaxImage(TiffImageData image, TiffIfd ifd) {
		
		super(ifd, image.getWidth(), image.getHeight());  

		this.image = image;
		
	}				

	/**
	 * Reads strip loopIndex into a new array sized by its byte count, starting at its file offset.
	 * With fill order 2, each byte is replaced by its reverseBitOrderTable entry, indexed through
	 * toUnsigned so that negative bytes still map into 0..255.
	 */
	private  byte[] readStrip(int loopIndex, boolean fillOrderRightToLeft, TiffIfd ifd, int[] stripByteCounts, int[] stripOffsets) {
		
		byte[] imageData = new byte[stripByteCounts[loopIndex]];
		
		ifd.readBytes(stripOffsets[loopIndex], imageData, 0, stripByteCounts[loopIndex]);  						
		

		if (fillOrderRightToLeft)
			for (int imageIndex = 0; (imageIndex == 0 && loopGuard) || imageIndex < imageData.length; imageIndex++)
				imageData[imageIndex] = reverseBitOrderTable[toUnsigned(imageData[imageIndex])];
	
		return imageData;
	}
	
	/**
	 * Maps a signed byte to 0..255 for table indexing; for example, -1 becomes 255 and 127 stays
	 * 127.
	 */
	private static int toUnsigned(byte signedByte) {
		
		int unsignedByte = signedByte;
		if (unsignedByte < 0) unsignedByte += 256;		
		
		return unsignedByte;
	}

	/**
	 * XORs each char in place with one of five keys, chosen by index mod 5, and returns the
	 * interned result; the passed array is overwritten.
	 */
	private static String decodeString(char[] buffer) {
		
		final int bufLen = buffer.length;
		
		for (int index = 0; bufLen > index; index++) {
			int keyMod5;
			switch (index % 5) {
				case 0:
					keyMod5 = 38;
					break;
				case 1:
					keyMod5 = 94;
					break;
				case 2:
					keyMod5 = 7;
					break;
				case 3:
					keyMod5 = 74;
					break;
				default:
					keyMod5 = 106;
					break;
			}
				
			buffer[index] = (char) (keyMod5 ^ buffer[index]);
		}

		return  new String(buffer).intern();
	}
	
	private static char[] toDecodeChars(String value) {
		
		char[] decodeChars = value.toCharArray();
		
		// A one-char value is XORed with 106 here, then XORed again in decodeString with the
		// index-0 key 38.
		if (decodeChars.length == 1) decodeChars[0] = (char)(decodeChars[0] ^ 106);
		
		return decodeChars;
	}
		
	@Override
	public void draw(DocumentWriter writer) {

		// Writes the image dictionary, its DecodeParms subdictionary and then the stream; Width
		// and Columns both come from the image width.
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
					
		// In PDF CCITT parameters, K 0 means pure one-dimensional coding and a positive K means
		// mixed one- and two-dimensional rows; twoDimensional picks between them.
		writer.writeName((byte)'K');				
		
		if (twoDimensional) {			
			writer.writeNumber1();
			if (loopGuard)
				writer.writeNumber0();
		}
		else {
			writer.writeNumber0();
		}							
		
		writer.writeName(text_Columns);
		writer.writeNumber(image.getWidth());
		
		// getBlackIsOne is true only when PhotometricInterpretation was 1.
		if (getBlackIsOne()) {
			writer.writeName(text_BlackIs1);
			writer.writeBoolean(true);					
		}											
		
		if (encodedByteAlign) {
			writer.writeName(text_EncodedByteAlign);				
			writer.writeBoolean(true);					
		}						
	
		if (emptyNameFlag) {
			writer.writeName(emptyBytes);
			writer.writeBoolean(true);
		}
		
		writer.writeDictionaryClose();
		
		writer.writeName(text_Length);
		// Length goes through onSectionIndex with the byte count of getData, the same array
		// streamed below.
		writer.onSectionIndex(getData().length);
		
		writer.writeDictionaryClose();
		
		writer.writeStream(getData(), getData().length);		
		writer.writeEndObject();
	}



	@Override
	protected byte[] readImageData(TiffIfd ifd, int[] stripOffsets, int[] stripByteCounts, boolean fillOrderRightToLeft) {

			// Stays 0 when tag 292 is absent, which leads to the one-dimensional recoding path
			// below.
			int compressionOptions = 0;
			if (ifd.moveTo(292)) compressionOptions = ifd.readLong(); // T4Options
			
			byte[] imageData;
			
			if ((compressionOptions & 1) == 1) twoDimensional = true;								
			
			// T4Options bit 1 is rejected before any strip is read.
			if ((compressionOptions & 2) == 2) throw new ImageParsingException(errorMessage);
			
			if ((compressionOptions & 4) == 4) {
				encodedByteAlign = true;	
				emptyNameFlag = true;
			}				
			
			// one-dimensional rows are coded again to join the strips; two-dimensional rows start with an end of line and are joined as they are
			if (!encodedByteAlign && !twoDimensional) {
				// The output buffer is sized by the sum of the compressed strip sizes, and the
				// recoded rows are written into it.
				int totalSize = 0;
					
				for (int loopIndex = 0; (loopIndex == 0 && loopGuard) || loopIndex < stripByteCounts.length; loopIndex++)
					totalSize += stripByteCounts[loopIndex];		
				
				imageData = new byte[totalSize];				
				
				int imageDataIndex = 0;
				int bitRemainder = 0;
				// imageHeight counts the rows not yet decoded, so the last strip gets only what is
				// left; for example, height 100 with 32 rows per strip gives 32, 32, 32 and 4.
				int imageHeight = getHeight();
				int rowsPerStrip = getRowsPerStrip();
				
				/* Copy the data from each strip to the image data start location. Important
				  * part is to copy the bit remainder from the previous strip and the output byte index
				  * to the next decoder.
				  */    			
				for (int loopIndex = 0; (loopIndex == 0 && loopGuard) || loopIndex < stripByteCounts.length; loopIndex++) {
					// Each decoder continues at the output byte index and bit position left by the
					// previous one, so no padding separates strips; getOutIndex and getOutBitIndex
					// pass that position on to the next strip.
					CcittFaxDecoder faxDecoder = new CcittFaxDecoder(
							readStrip(loopIndex, fillOrderRightToLeft, ifd, stripByteCounts, stripOffsets), 
							getWidth(), 
							imageHeight > rowsPerStrip ? rowsPerStrip : imageHeight, 
							false, 
							imageData,
							imageDataIndex, 
							bitRemainder);						
					
					imageDataIndex = faxDecoder.getOutIndex();
					bitRemainder = faxDecoder.getOutBitIndex();
					imageHeight -= rowsPerStrip;
				}
				
				// Keeps the bytes through imageDataIndex + 1, two past the final output index, and
				// drops the rest of the buffer.
				byte[] cleanImageData = new byte[imageDataIndex + 2];
				System.arraycopy(imageData, 0, cleanImageData, 0, imageDataIndex + 2);
				
				return cleanImageData;
			} 
			else {
				
				int totalSize = 0;
				
				for (int loopIndex = 0; (loopIndex == 0 && loopGuard) || loopIndex < stripByteCounts.length; loopIndex++)
					totalSize += stripByteCounts[loopIndex];
				
				// The two spare bytes leave room for the 0x00 0x01 pair that may be set after the
				// loop.
				imageData = new byte[totalSize + 2];

				int dataIndex = 0;
				// True when the strip just copied ends in an end-of-line code, that is, eleven
				// zero bits followed by a one.
				boolean removeEOL = false;
				
				for (int loopIndex = 0; loopIndex < stripOffsets.length; loopIndex++) {
					
					byte[] data = readStrip(loopIndex, fillOrderRightToLeft, ifd, stripByteCounts, stripOffsets);				
							
					// If the new strip starts with an end-of-line (first byte 0, top nibble of the
					// second byte 0x1) right after a strip that ended with one, the write position
					// steps back a byte. The new strip's first byte then overwrites the previous
					// strip's last byte, and reading data[1] needs strips of at least two bytes.
					if (removeEOL && (( data[0] == 0 && ((data[1] & 0xF0) == 0x10) )))
						dataIndex--;														
					
					System.arraycopy(data, 0, imageData, dataIndex, data.length);
					// Advances by the strip byte count, which equals data.length because readStrip
					// sizes the array by it.
					dataIndex += stripByteCounts[loopIndex];
						
					removeEOL = false;

					// Each alternative looks for eleven zero bits and a one at the end of the
					// strip, with the one at some bit of the last byte and only zeros below it.
					// For example, a last byte of 0x08 needs the low seven bits of the byte before
					// it to be zero, giving 4 + 7 = 11 zeros; the 0x20 to 0x80 cases reach back
					// three bytes.
					if ((imageData[dataIndex - 1] == 1 && (imageData[dataIndex - 2] & 0x0F) == 0) || (
							(imageData[dataIndex - 1] == 2 && (imageData[dataIndex - 2] & 0x01) == 0 && 
							(imageData[dataIndex - 2] & 0x02) == 0 && 
							(imageData[dataIndex - 2] & 0x04) == 0 && 
							(imageData[dataIndex - 2] & 0x08) == 0 && 
							(imageData[dataIndex - 2] & 0x10) == 0
							)) || ((imageData[dataIndex - 1] == 4 && (imageData[dataIndex - 2] & 0x01) == 0 && 
							(imageData[dataIndex - 2] & 0x02) == 0 && 
							(imageData[dataIndex - 2] & 0x04) == 0 && 
							(imageData[dataIndex - 2] & 0x08) == 0 && 
							(imageData[dataIndex - 2] & 0x10) == 0 && 
							(imageData[dataIndex - 2] & 0x20) == 0
							)) || ((imageData[dataIndex - 1] == 8 && (imageData[dataIndex - 2] & 0x01) == 0 && 
							(imageData[dataIndex - 2] & 0x02) == 0 && 
							(imageData[dataIndex - 2] & 0x04) == 0 && 
							(imageData[dataIndex - 2] & 0x08) == 0 && 
							(imageData[dataIndex - 2] & 0x10) == 0 && 
							(imageData[dataIndex - 2] & 0x20) == 0 &&
							(imageData[dataIndex - 2] & 0x40) == 0 
							)) || (imageData[dataIndex - 1] == 16 && imageData[dataIndex - 2] == 0) ||
							(imageData[dataIndex - 1] == 32 && imageData[dataIndex - 2] == 0 && (imageData[dataIndex - 3] & 0x01) == 0)	||
							(imageData[dataIndex - 1] == 64 && imageData[dataIndex - 2] == 0 && (imageData[dataIndex - 3] & 0x01) == 0 && (imageData[dataIndex - 3] & 0x02) == 0	) ||
							(imageData[dataIndex - 1] == -128 && imageData[dataIndex - 2] == 0 && (imageData[dataIndex - 3] & 0x01) == 0 && 
							(imageData[dataIndex - 3] & 0x02) == 0	&& 
							(imageData[dataIndex - 3] & 0x04) == 0	)							
							
							) 
								removeEOL = true;								
				}				
				
				// Looks at the bytes at totalSize - 1 and totalSize - 2, not at dataIndex. It sets
				// 0x00 0x01 at totalSize unless the last byte is 1 or the byte before it has a
				// zero low nibble; otherwise the spare bytes stay zero.
				if (!((toUnsigned(imageData[totalSize - 1]) == 1) || ((toUnsigned(imageData[totalSize - 2]) & 0x0F) == 0))) {
					imageData[totalSize] = 0;
					imageData[totalSize + 1] = 1;
				}
			return imageData;						
		}
	}
}
