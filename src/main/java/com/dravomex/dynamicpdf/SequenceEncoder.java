package com.dravomex.dynamicpdf;

class SequenceEncoder
{
	public SequenceEncoder()
	{
	}

	static byte[] encode(byte[] contents)
	{
		DerEncoder der = new DerEncoder();
		// 0x30 is the DER tag for SEQUENCE
		return der.encode((byte) 48, contents);
	}

}
