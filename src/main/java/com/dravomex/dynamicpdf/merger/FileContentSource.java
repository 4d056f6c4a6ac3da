package com.dravomex.dynamicpdf.merger;

import java.io.FileInputStream;

/**
 * Reads a PDF document from a file stream that the caller opened; the stream stays open, as it
 * belongs to the caller.
 */
class FileContentSource extends ContentSource
{
	private FileInputStream input;

	FileContentSource(FileInputStream input)
	{
		this.input = input;
	}

	@Override
	public RandomAccessSource getStream()
	{
		// Each call gives a new Config over the same caller-owned stream.
		return new Config(input);
	}

	@Override
	public void close()
	{
	}
}
