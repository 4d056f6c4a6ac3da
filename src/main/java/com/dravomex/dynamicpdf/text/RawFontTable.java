package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * Represents a FontTable whose data and structure is mapped 
 * directly to PDF.
 */
abstract class RawFontTable 
{
	private byte[] data;

	private byte[] rawData; // The unparsed table directory

	/**
	 * RawFontTable constructor comment.
	 * @param fontData A the source font file.
	 * @param tableDirectory The font TableDirectory.
	 * @param directoryOffset The offset of the font TableDirectory.
	 */
	RawFontTable(RandomAccessSource fontData, byte[] tableDirectory, int directoryOffset) 
	{
		super();

		this.rawData = tableDirectory;

		// The first 8 bytes of the directory are the tag
		// and checksum

		// The next 4 bytes are the offset of the table data
		// in the font file
		int tableOffset = this.readIntFrom(tableDirectory, directoryOffset + 8);

		// The next 4 bytes are the length of the table
		int tableLength = this.readIntFrom(tableDirectory, directoryOffset + 12);

		// The table data is an opaque block that will be written
		// as-is to the resulting PDF
		this.data = new byte[tableLength];

		fontData.seek(tableOffset);
		fontData.read(this.data, 0, tableLength);
	}

	/**
	 * Reads an integer value from the byte[] stored in this instance.
	 * @param offset The offset of the data to read.
	 * @return The integer value at offset.
	 */
	int readInt(int offset) 
	{
		return this.readIntFrom(this.data, offset);
	}

	/**
	 * Reads an integer value from the specified byte[].
	 * @param tableData A byte[] containing the font data.
	 * @param offset The offset of the data to read.
	 * @return The integer value at offset.
	 */
	int readIntFrom(byte[] tableData, int offset) 
	{
		int value = (tableData[offset] < 0 ? tableData[offset] + 256 : tableData[offset]);

		value = value * 256 + (tableData[offset + 1] < 0 ? tableData[offset + 1] + 256 : tableData[offset + 1]);
		value = value * 256 + (tableData[offset + 2] < 0 ? tableData[offset + 2] + 256 : tableData[offset + 2]);
		value = value * 256 + (tableData[offset + 3] < 0 ? tableData[offset + 3] + 256 : tableData[offset + 3]);

		return value;
	}

	/**
	 * Releases the memory held by this instance. 
	 */
	protected void releaseData() 
	{
		this.data = null;
	}

	/**
	 * Reads an unsigned short value from the table data.
	 * @param offset The offset of the data to read.
	 * @return The unsigned short value at offset.
	 */
	int readUShort(int offset) 
	{
		int value = (this.data[offset] < 0 ? this.data[offset] + 256 : this.data[offset]) * 256;
		value += (this.data[offset + 1] < 0 ? this.data[offset + 1] + 256 : this.data[offset + 1]);

		return value;
	}

	/**
	 * Reads a signed short value from the table data.
	 * @param offset The offset of the data to read.
	 * @return The signed short value at offset.
	 */
	short readShort(int offset) 
	{
		int value = (short)((short)this.data[offset] * 256) + (short)this.data[offset + 1];

		if(this.data[offset + 1] < 0) 
		{
			value += 256;
		}

		return (short)value;
	}

	/**
	 * Gets the table data of this instance. It is specific to each table.
	 * @return The byte array data for this table.
	 */
	protected byte[] getData() 
	{
		return this.data;
	}

	/**
	 * Reads a fixed value from the data 
	 * @param offset The offset of the data to read.
	 * @return The integer part of the Fixed value at offset.
	 */
	float readFixed(int offset)
	{
		int value = (this.data[offset] < 0 ? this.data[offset] + 256 : this.data[offset]) * 256;
		value += (this.data[offset + 1] < 0 ? this.data[offset + 1] + 256 : this.data[offset + 1]);
		value *= 256;
		value += (this.data[offset + 2] < 0 ? this.data[offset + 2] + 256 : this.data[offset + 2]);
		value *= 256;
		value += (this.data[offset + 3] < 0 ? this.data[offset + 3] + 256 : this.data[offset + 3]);

		return value / (1 << 16);
	}
}
