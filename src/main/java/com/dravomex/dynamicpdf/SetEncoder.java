package com.dravomex.dynamicpdf;

/**
 * Class that handles set encoding ASN.1/DER.
 *
 */
class SetEncoder {
	/**
	 * Constructor.
	 */
	public SetEncoder() {
	 
	}
	/**
	 * Encode method
	 * @param contents The original data to encode as a set.
	 * @return The new set data. The original data is encapsulated 
	 * within the type/length/value frame. For example:
	 * 
	 * data: { 0x30 0x00 }
	 * type: 0x31
	 *  		 |-------------------|
	 * return: { 0x31 0x02 0x30 0x00 }
	 */
	static byte[] encode(byte[] contents)
	{
		DerEncoder der = new DerEncoder();
		return der.encode((byte) 49, contents);
	}
}
