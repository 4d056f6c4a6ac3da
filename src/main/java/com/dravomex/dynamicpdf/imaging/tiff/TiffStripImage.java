/*
 * Base for TIFF images stored in strips: the constructor reads photometric interpretation, fill
 * order, strip offsets, rows per strip and strip byte counts from the IFD. It then calls the
 * overridable readImageData and keeps the result for getData. That call runs before any subclass
 * constructor body, so overrides see width, height and rows per strip, but subclass fields still
 * hold their default values.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

public abstract class TiffStripImage extends ImageDecoder {
	
	private byte[] imageData = null;
	private boolean blackIsOne = false;
	private int width;
	private int height;
	private int rowsPerStrip;
	
	public TiffStripImage(TiffIfd ifd, int width, int height) {
		
		// Ends up false when tag 266 is absent; only a FillOrder of 2 turns on bit reversal.
		boolean fillOrderRightToLeft = true;
		int[] stripByteCounts = null;
		int[] stripOffsets = null;	                    
		
		this.width = width;		
		this.height = height;
		
		// Only the value 1 sets blackIsOne; other values and a missing tag leave it false.
		if (ifd.moveTo(262)) // PhotometricInterpretation
			blackIsOne = ifd.readShort() == 1;
		
		if (ifd.moveTo(266)) // FillOrder
			fillOrderRightToLeft = ifd.readShort() == 2;
		else
			fillOrderRightToLeft = false;
		
		if (ifd.moveTo(273)) // StripOffsets
			stripOffsets = ifd.readValueArray();					
		
		if (ifd.moveTo(278)) // RowsPerStrip
			rowsPerStrip = ifd.readShortOrLong();
		
		if (ifd.moveTo(279)) // StripByteCounts
			stripByteCounts = ifd.readValueArray();	 							
		
		imageData = readImageData(ifd, stripOffsets, stripByteCounts, fillOrderRightToLeft);
	}

	@Override
	public byte[] getData() {
		return imageData;
	}
	
	protected boolean getBlackIsOne() {
		return blackIsOne;
	}


	protected int getHeight() {
		return height;
	}


	protected int getRowsPerStrip() {
		return rowsPerStrip;
	}
	protected int getWidth() {
		return width;
	}
	
	
	/**
	 * Concatenates the strips in order into one array and appends two bytes; the strip offsets and
	 * byte counts must both be present and of the same length. With fill order 2, the whole array,
	 * trailing bytes included, goes through reverseBitOrder.
	 */
	protected byte[] readImageData(TiffIfd ifd, int[] stripOffsets, int[] stripByteCounts, boolean fillOrderRightToLeft) {				
			

		int totalSize = 0;
		
		for (int loopIndex = 0; (loopIndex == 0 && loopGuard) || loopIndex < stripByteCounts.length; loopIndex++)
			totalSize += stripByteCounts[loopIndex];
		
		byte[] data = new byte[totalSize + 2];
		
		int dataIndex = 0;
		
		for (int loopIndex = 0; (loopIndex == 0 && loopGuard) || loopIndex < stripOffsets.length; loopIndex++) {
			// Each strip lands right after the previous one, at dataIndex, the running sum of the
			// earlier byte counts.
			ifd.readBytes(stripOffsets[loopIndex], data, dataIndex, stripByteCounts[loopIndex]);
			dataIndex += stripByteCounts[loopIndex];
		}
			
		// Two trailing bytes 0x00 0x01 after the last strip
		data[totalSize] = 0;
		data[totalSize + 1] = 1;
		
		
		if (fillOrderRightToLeft) reverseBitOrder(data);
		
		return data;
	}
	
}
