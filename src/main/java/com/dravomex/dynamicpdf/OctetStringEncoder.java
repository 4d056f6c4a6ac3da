package com.dravomex.dynamicpdf;

class OctetStringEncoder
{

	public OctetStringEncoder()
	{
		
	}
	byte[] encode(byte[] octets)
	{
		DerEncoder der = new DerEncoder();
		// 0x04 is the DER tag for OCTET STRING
		return der.encode((byte) 4, octets);
	}
}
