package com.dravomex.dynamicpdf.imaging;

/**
 * What identifies the data of an image already written to a document: its size in
 * pixels, the length and digest of its data and the id of its resource.
 */
public class ImageInformation
{
	private int width;
	private int height;
	private byte[] digest;
	private int length;
	private long uid;

	public ImageInformation(int width, int height, byte[] digest, int length, long uid)
	{
		this.width = width;
		this.height = height;
		// The digest array is stored as given, not copied, so later changes by the caller show
		// through getDigest.
		this.digest = digest;
		this.length = length;
		this.uid = uid;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public byte[] getDigest()
	{
		return digest;
	}

	public int getLength()
	{
		return length;
	}

	public long getUid()
	{
		return uid;
	}
}
