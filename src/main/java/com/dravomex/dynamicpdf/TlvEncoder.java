/*
 * Wraps data in a tag, a length and the data itself, storing the result in the reused field
 * encoded and returning it. Lengths 1 to 127 take a single length byte. Lengths 128 to 255 take
 * 0x81 and one byte. Lengths 256 to 65535 take 0x82 and two big-endian bytes.
 */
package com.dravomex.dynamicpdf;

class TlvEncoder
{
	byte[] encoded;
	byte[] scratch;
	byte lengthBytes;
	int length;
	
	public TlvEncoder()
	{
		
	}
	/**
	 * Gives 1 below 256, 2 from 256 to 65535, and 0 otherwise.
	 */
	private byte lengthByteCount(int length)
	{
		byte lengthBytes = 0;
		if(length < 256)
		{
			lengthBytes = (byte) 1;
		}
		if(length >=256 && length < 65536)
		{
			lengthBytes = (byte) (lengthBytes+2);
		}
		return lengthBytes;
	}
	
	byte[] encode(byte tag, byte[] dataToAdd)
	{
		length = dataToAdd.length;
		if(length > 0 && length < 128)
		{
			encoded = new byte[length+2];
			encoded[0] = tag;
			encoded[1] = (byte) length;
			System.arraycopy(dataToAdd,0,encoded,2,length);
		}
		
		if(length >= 128 && length < 256)
		{
			lengthBytes = lengthByteCount(length);
			encoded = new byte[length+2+lengthBytes];
			encoded[0] = tag;
			encoded[1] = (byte) (lengthBytes+128);
			encoded[2] = (byte) length;
			System.arraycopy(dataToAdd,0,encoded,3,length);
		}
		
		// For 300 bytes the header is 0x30-free: tag, 0x82, 0x01, 0x2C, so the output is 304
		// bytes.
		if(length >= 256)
		{
			lengthBytes = lengthByteCount(length);
			encoded = new byte[length+2+lengthBytes];
			encoded[0] = tag;
			encoded[1] = (byte) (lengthBytes+128);
			byte[] scratch = new byte[]
			{
			   (byte) ((length & 65280) >> 8),
			   (byte) (length & 255)	
			};
			System.arraycopy(scratch,0,encoded,2,scratch.length);
			int n = 2+scratch.length;
			System.arraycopy(dataToAdd,0,encoded,n,length);
			
		}
		return encoded;
	}
	
}
