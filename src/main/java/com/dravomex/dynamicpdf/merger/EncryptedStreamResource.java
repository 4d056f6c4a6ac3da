/*
 * Wraps a parsed dictionary or stream from a source PDF as a resource written out as one indirect
 * object. The constructor walks the dictionary's entries once and keys on each entry name's hash.
 * Depending on the hash, it disables array items or values matching a fixed name, or hides the
 * entry when the output document's security uses AES with the extra filter. Under that same
 * security condition, draw() writes the copied entries plus a new filter array and parameter
 * array; otherwise it writes the source object unchanged.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionAlgorithm;

public class EncryptedStreamResource extends Resource
{
	/**
	 * Both names are built once at class load by toChars and then decodeChars, and the constructor
	 * compares name tokens against them.
	 */
	private static String[] names = new String[]
	{
			decodeChars(toChars("")),
			decodeChars(toChars(""))
	};
	private static byte[] extraFilterName = new byte[]
	{67, 114, 121, 112, 116}; // "Crypt"
	private static byte[] extraKeyName = new byte[]
	{68, 101, 99, 111, 100, 101, 80, 97, 114, 109, 115}; // "DecodeParms"
	private static byte[] innerKeyName = new byte[]
	{78, 97, 109, 101}; // "Name"
	private static byte[] innerValueName = new byte[]
	{73, 100, 101, 110, 116, 105, 116, 121}; // "Identity"
	/**
	 * The parsed object that the constructor edits in place and that draw() later re-emits.
	 */
	private DictionaryObject source;

	public EncryptedStreamResource(DictionaryObject s, DocumentWriter w)
	{
		super();
		source = s;
		
		// Entries are visited in dictionary order. Only keys whose token hash matches one of the
		// three cases are touched; every other entry is left as it is.
		ObjectNode n = s.getFirstEntry();
		while (n != null)
		{
			switch (n.getToken().getHash())
			{
				case 111594775:
					// Each array item is cast to NameToken, so this path expects an array made
					// only of names. Items equal to names[1] are disabled individually.
					if (n.getValue().getType() == ObjectType.ARRAYOBJECT)
					{
						PdfArray a = (PdfArray) n.getValue();
						for (int i = 0; a.size() > i; i++)
						{
							NameToken t = (NameToken) a.getItem(i);
							if (t.getName().equals(names[1]))
							{
								a.getItem(i).setEnabled(false);
							}
						}
						break;
					}
					// A single value is disabled only when it is a name equal to names[1]. Any
					// other type or name leaves the entry untouched.
					if (n.getValue().getType() != ObjectType.NAMEOBJECT
							|| !((NameToken) n.getValue()).getName().equals(names[1]))
					{
						break;
					}
					n.getValue().setEnabled(false);
					if (PdfDocument.flag == 0)
					{
						break;
					}
					// With the flag set, the entry is also handled as in the next case.
				case 567551866:
					// For an array value, a dictionary item is disabled as a whole if any of its
					// keys equals names[0], not just that key.
					if (n.getValue().getType() == ObjectType.ARRAYOBJECT)
					{
						PdfArray a = (PdfArray) n.getValue();
	
						for (int i = 0; a.size() > i; i++)
						{
							if (a.getItem(i).getType() == ObjectType.DICTIONARYOBJECT)
							{
								DictionaryObject o = (DictionaryObject) a.getItem(i);
								for (ObjectNode c = o.getFirstEntry(); c != null; c = c
										.getNext())
								{
									if (c.getToken().getName().equals(names[0]))
									{
										a.getItem(i).setEnabled(false);
									}
								}
							}
						}
					}
					break;
				case 211216860:
					// The entry is hidden only when the document has security, uses AES and asks
					// for the extra filter. This is the same condition under which draw() writes
					// its own filter entries.
					if (w.getDocument().getSecurity() != null)
					{
						if (w.getDocument().getSecurity().getEncryptionMethod() == EncryptionAlgorithm.AES)
						{
							if (w.getDocument().getSecurity().useExtraFilter() == true)
							{
								if (w.getDocument().getSecurity().useExtraFilter() == true)
								{
									n.setVisible(false);
								}
							}
						}
					}
					break;
			}
			n = n.getNext();
		}
	}

	/**
	 * Rewrites each char in place by XOR with a key that cycles every five positions, then returns
	 * the interned string.
	 */
	private static String decodeChars(char[] src)
	{
		int length = src.length;
		for (int i = 0; i < length; i++)
		{
			final char c = src[i];
			int xorIndex;
			switch (i % 5)
			{
			case 0:
				xorIndex = 85;
				break;
			case 1:
				xorIndex = 54;
				break;
			case 2:
				xorIndex = 108;
				break;
			case 3:
				xorIndex = 81;
				break;
			default:
				xorIndex = 43;
				break;
			}
			src[i] = (char) (c ^ xorIndex);
		}
		return new String(src).intern();
	}

	/**
	 * Copies the string into a new char array; a one-character string also has that char XORed
	 * with 0x2b.
	 */
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x2b;
		}
		return chars;
	}

	public void draw(DocumentWriter w)
	{
		// The dictionary is rewritten only under the AES-with-extra-filter condition that the
		// constructor also checks when hiding an entry.
		if (w.getDocument().getSecurity() != null && w.getDocument().getSecurity().getEncryptionMethod() == EncryptionAlgorithm.AES && w.getDocument().getSecurity().useExtraFilter() == true)
		{
			w.writeBeginObject();
			w.writeDictionaryOpen();
	
			ObjectNode c = source.getFirstEntry();
			if (PdfDocument.flag != 0 || c != null)
			{
				do
				{
					c.draw(w);
					c = c.getNext();
				}
				while (c != null);
			}
		
			// After the copied entries, draw() appends a Filter array holding extraFilterName then
			// FlateDecode. It then writes a parameter array whose first element is a one-entry
			// dictionary and whose second is null, giving one parameter slot per filter, as PDF
			// pairs DecodeParms with Filter by position.
			w.writeName(Resource.text_Filter);
			w.writeArrayOpen();
			w.writeName(extraFilterName);
			w.writeName(Resource.text_FlateDecode);
			w.writeArrayClose();
			w.writeName(extraKeyName);
			w.writeArrayOpen();
			w.writeDictionaryOpen();
			w.writeName(innerKeyName);
			w.writeName(innerValueName);
	
			w.writeDictionaryClose();
			w.writeNull();
	
			w.writeArrayClose();
	
			// A stream source continues with writeStream after the parameters, whereas a plain
			// dictionary is closed here.
			if (source.isStream())
			{
				((DecodedStream) source).writeStream(w);
	
				if (PdfDocument.flag != 0)
				{
					w.writeDictionaryClose();
				}
			}
			else
			{
				w.writeDictionaryClose();
			}
			w.writeEndObject();
			// With flag 0 the method ends here, so the plain write below runs only when the
			// security condition fails.
			if (PdfDocument.flag == 0)
			{
				return;
			}
		}
		w.writeBeginObject();
		source.draw(w);
		w.writeEndObject();
	}

	/**
	 * draw() opens and closes exactly one indirect object on the normal path, matching the count
	 * reported here.
	 */
	public int getRequiredPdfObjects()
	{
		return 1;
	}
}
