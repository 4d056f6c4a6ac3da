package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

/**
 * The time stamp information (TSTInfo) carried as the content of a time
 * stamp token's signed data.
 */
class SigningInfo
{
	private HeaderReader header = null;

	SigningInfo()
	{
	}

	/**
	 * Reads the encapsulated content: an OCTET STRING that holds the TSTInfo sequence.
	 * @param in The stream, at the OCTET STRING.
	 */
	void readFrom(InputStream in)
	{
		try
		{
			// OCTET STRING
			if (in.read() <= 0)
				return;
			DerEncoder.readLength(in);
			// TSTInfo SEQUENCE
			if (in.read() <= 0)
				return;
			DerEncoder.readLength(in);
			this.header = new HeaderReader();
			this.header.parse(in);
		}
		catch (IOException exception)
		{
			// Read errors are printed and not passed on, so the caller has to test getHeader for
			// null.
			exception.printStackTrace();
		}
	}

	/**
	 * Gets the fields of the TSTInfo.
	 * @return The fields, null before they are read.
	 */
	HeaderReader getHeader()
	{
		return this.header;
	}
}
