/*
 * Reads a trailer-style dictionary and records its values in a CrossReferenceTable. The
 * constructor moves the source past the opening bytes and copies a fixed 416-byte window.
 * parseXrefEntries then walks the key/value nodes in that window and keeps the subsection start
 * and count for the getters.
 */
package com.dravomex.dynamicpdf.merger;

class XrefTableParser
{
	private byte[] buffer;
	private int position = 0;
	private int subsectionStart = -1;
	private int subsectionCount = -1;

	XrefTableParser(RandomAccessSource source)
	{
		int data;
		// Stops at byte 60, ASCII '<', or at the end of input, and the skip then passes over the
		// byte that follows.
		while(true)
		{
			data = source.read();
			if(data == 60 || data <= 0) break;
		}
		source.skip(1);
		buffer = new byte[416];
		source.read(buffer, 0, buffer.length);
	}

	int parseXrefEntries(CrossReferenceTable table, PassthroughDecrypter decrypter)
	{
		int length = -1;

		skipWhitespaceAndComments();
		// Returns -1 for an empty dictionary, and also when no number is read for the key that
		// sets length.
		if(position >= buffer.length || buffer[position] == 62) return length;
		while(true)
		{
			ObjectNode node = new ObjectNode(decrypter, buffer, position);
			switch(node.getToken().getHash())
			{
				case 580:
					table.setTrailer(node.getValue());
					break;
				case 2550191:
					table.setPages(node.getValue());
					break;
				case 4401526:
					length = ((NumberObject)node.getValue()).getInt();
					break;
				case 4914164:
					table.setInfo((ReferenceObject)node.getValue());
					break;
				case 5152421:
					subsectionCount = ((NumberObject)node.getValue()).getInt();
					break;
				case 96088205:
					table.setCatalog(node.getValue());
					break;
				case 407524542:
					subsectionStart = ((NumberObject)node.getValue()).getInt();
					break;
			}
			position = node.getValue().getEnd();
			// Parsing ends at a closing byte 62, at the end of the window, or when a node reports
			// a negative end.
			if(position < 0 || position >= buffer.length || buffer[position] == 62) break;
		}
		return length;
	}

	protected void skipWhitespaceAndComments()
	{
		while(position < buffer.length && this.isWhitespace())
		{
			++position;
		}

		// Byte 37, ASCII '%', starts a comment that runs to LF or CR, and the recursion handles
		// comments on consecutive lines.
		if(position < buffer.length && buffer[position] == 37)
		{
			++position;
			while(position < buffer.length && buffer[position] != 10 && buffer[position] != 13)
			{
				++position;
			}
			this.skipWhitespaceAndComments();
		}
	}

	protected boolean isDelimiter()
	{
		boolean flag = true;

		switch(buffer[position])
		{
			case 37:
			case 40:
			case 41:
			case 47:
			case 60:
			case 62:
			case 91:
			case 93:
			case 123:
			case 125:
				break;
			default:
				flag = false;
		}

		return flag;
	}

	/**
	 * Matches the six PDF whitespace bytes: NUL, tab, line feed, form feed, carriage return and
	 * space.
	 */
	protected boolean isWhitespace()
	{
		boolean result = true;

		switch(buffer[position])
		{
			case 0:
			case 9:
			case 10:
			case 12:
			case 13:
			case 32:
				break;
			default:
				result = false;
		}

		return result;
	}

	int getSubsectionStart()
	{
		return subsectionStart;
	}

	int getSubsectionCount()
	{
		return subsectionCount;
	}
}
