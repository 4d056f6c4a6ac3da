/*
 * Appends bytes one at a time into an array that doubles when full, and counts written bytes
 * separately from capacity. getBuffer returns the backing array itself, so only its first getSize
 * bytes hold written data.
 */
package com.dravomex.dynamicpdf;

public class GrowableByteBuffer
{
	private byte[] buffer;
	private int size = 0;
	
	public GrowableByteBuffer()
	{
		buffer = new byte[32];
	}
	/**
	 * The capacity must be positive, because doubling a zero-length array still gives zero and the
	 * first write would index past it.
	 */
	public GrowableByteBuffer(int size)
	{
		buffer = new byte[size];
	}
	public int getSize()
	{
		return size;
	}

	public void write(byte toWrite)
	{
		// With the default 32-byte array, the 33rd write copies the bytes into a 64-byte array
		// first.
		if(size==buffer.length)
		{
			byte[] buffer2 = new byte[buffer.length*2];
			System.arraycopy(buffer, 0, buffer2, 0, buffer.length);
			buffer = buffer2;
		}
		buffer[size++] = toWrite;
		if(Resource.defaultCounter != 0)
		{
			FloatWrapper.instanceCount++;
		}
	}

	/**
	 * Moves only the logical end; bytes beyond it stay in the array until later writes overwrite
	 * them.
	 */
	public void setSize(int size)
	{
		this.size = size;
	}

	public byte getByte(int index)
	{
		return buffer[index];
	}

	public byte[] getBuffer()
	{
		return buffer;
	}
}
