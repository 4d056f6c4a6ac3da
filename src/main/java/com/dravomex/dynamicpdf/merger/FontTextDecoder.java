/*
 * Decodes text runs drawn with a font by first reading that font's dictionary through
 * readFontDictionary, which sets encoding flags, a base encoding name, a CharMap built from a
 * differences array, or an EncodingStream for a referenced encoding. Callers must run
 * readFontDictionary before decodeString or decodeByte, since those methods only branch on the
 * state it leaves behind. Decoding tries the CharMap first, then the referenced encoding stream,
 * and otherwise falls back to the inherited ByteUtil text and byte decoders chosen by the base
 * encoding name.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;

import java.util.Hashtable;

/**
 * Helps make sense of encoded data contained within a stream
 *
 */
class FontTextDecoder extends ByteUtil {

	/**
	 * Set when the font names a recognised base encoding or when a differences array has been read
	 * fully; decodeString uses a CharMap only while this is true and no referenced encoding is
	 * set.
	 */
	private boolean hasEncoding = false; 
	/**
	 * Set when the encoding entry is an indirect reference; it clears hasEncoding and makes
	 * decodeString delegate to the differences stream.
	 */
	private boolean hasReferenceEncoding = false; 
	private Font font = null; 

	private String baseEncodingName = null; 
	private CharMap charMap = null; 
	/**
	 * Filled only by the referenced-encoding case of readFontDictionary; the local Hashtable of
	 * the same name in readDifferences shadows this field.
	 */
	private EncodingStream differences = null; 
	/**
	 * True once a differences array has been seen; decodeByte then maps every byte through
	 * charMap.
	 */
	private boolean hasCharMap = false; 
	
	/**
	 * Walks an encoding dictionary for a base encoding name and a differences array, then builds
	 * one CharMap from every collected code and glyph-name pair.
	 */
	private void readDifferences(DictionaryObject dictionaryObject, ContentSource contentSource)
	{
		int parseFlag = PdfDocument.parseFlag; 
        ObjectNode currentChild = dictionaryObject.getFirstEntry(); 
		Hashtable differences = null; 
		for (; currentChild != null; currentChild = currentChild.getNext())
		{
			switch (currentChild.getToken().getHash())
			{
				case 738839499: 
					if (currentChild.getValue().getType() == ObjectType.NAMEOBJECT)
					{				
						baseEncodingName = ((NameToken)currentChild.getValue()).getName(); 
						// A base name other than the standard or special one is kept in
						// baseEncodingName but does not count as an encoding.
						if (!baseEncodingName.equals(getStandardEncodingName()) && !baseEncodingName.equals(getSpecialEncodingName())) 
						{
							continue; 
						}
						
						hasEncoding = true; 
						if (parseFlag == 0)
						{
							continue; 
						}
					}
					
					if (currentChild.getValue().getType() == ObjectType.DICTIONARYOBJECT)
					{          
						DictionaryObject dict = (DictionaryObject)currentChild.getValue(); 
	
						if (parseFlag != 0)
						{
					        break; 
						} 
					}
					
					continue; 
					
				// Only this key and a dictionary value under the previous key (when parseFlag is
				// nonzero) reach the array-reading code below; every other entry is skipped.
				case 909148531: 
					break; 
						        		
				default: 
					continue; 
			}

			/* collect the codes and glyph names of the differences array */
			if (differences == null)
			{
				differences = new Hashtable(); 
			}
			
			PdfArray differencesArray = (PdfArray)currentChild.getValue().resolve(contentSource); 
			hasCharMap = true; 
	        int index = 0; 
	        int offset = 0; 
	        boolean checkEnd = parseFlag == 0; 
	        
			// With parseFlag zero the loop alternates a bounds check with reading one item, so it
			// ends only after the check finds no items left and sets hasEncoding.
			while (true)
			{		                                       
				if (checkEnd)
				{
					if (index >= differencesArray.size())
					{
						hasEncoding = true; 
						break; 
					}
					
					checkEnd = false; 
				}
				else
				{
                	// A number starts a new run: it is stored with the name that follows it and
                	// becomes the current code, so [32 /space /exclam] first maps 32 to space and
                	// leaves the index at 2.
                	if (differencesArray.getItem(index).getType() == ObjectType.NUMBEROBJECT)
                	{
                		 differences.put(new Integer(((NumberObject)differencesArray.getItem(index)).getInt()), ((NameToken)differencesArray.getItem(index + 1)).getName());
                		 offset = ((NumberObject)differencesArray.getItem(index)).getInt();                                                     
                		 index+=2;                     
		                        
                		 if (parseFlag == 0)
                		 { 
                			 checkEnd = true; 
		                     continue;
                		 } 
                	}
                                                            
                    // A bare name takes the code after the current one, so in the example above
                    // /exclam becomes 33 and the current code moves to 33.
                    differences.put((new Integer(offset + 1)), ((NameToken)differencesArray.getItem(index)).getName());
                    offset++; 
                    index++; 
                    checkEnd = true; 
				}
			}   
		}
		
		if (differences != null)
		{
			charMap = new CharMap(differences, baseEncodingName); 
		}
	}

    /* Helpers to decrypt the String dictionary */
    private static String decrypt(char[] array)
    {
        for (int i = 0, j = array.length; j > i; i++)
        {
            /*
             * Get a character; xor it with the header constant; save result in
             * array
             */
            switch (i % 5)
            {
                case 0:
                    array[i] ^= 56;
                    break;

                case 1:
                    array[i] ^= 80; // P
                    break;

                case 2:
                    array[i] ^= 57;
                    break;

                case 3:
                    array[i] ^= 'l';
                    break;

                default:
                    array[i] ^= 'z';
                    break;
            }
        }
        /* return the String */
        return new String(array).intern();
    }

    /* Builds a char array from a String */
    private static char[] toChars(String encString)
    {
        char[] array;
        /* first get the encrypted string as a char array */
        array = encString.toCharArray();
        // A one-character string gets an extra XOR here before decrypt applies its position 0 key.
        if (array.length == 1)
        {
            array[0] ^= 'z';
        }

        return array;
    }
 
    /**
     * Built once when the class loads; the entries hold the charset names, subtype names, base
     * encoding names and error message used below.
     */
    private static String[] strings = { decrypt(toChars("")),
            decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")) };

	FontTextDecoder() {

		super();
	}
	
	@Override
	char decodeByte(byte b)
	{
		if (hasCharMap)
		{
			return charMap.mapByte(b); 
		}
		
		if (hasEncoding)
		{
			return (char) b; 
		}
		
		return ' '; 
	}

	@Override
	String decodeString(TextRunInfo textRunInfo)
	{		
		byte[] byteArray = toByteArray(textRunInfo.getData()); 
		boolean encrypted = true; 

		// Visible runs are decoded from their converted bytes, while other runs are decoded from
		// their text.
		if (textRunInfo.isVisible())
		{			
			encrypted = false; 
			byteArray = convertBytes(byteArray); 
		}

		// With an encoding but no CharMap, control drops through to the base-encoding fallback at
		// the end.
		if (hasEncoding && !hasReferenceEncoding) 			
		{
			if (hasCharMap)
			{
				if (encrypted)
				{
					return charMap.mapText(textRunInfo.getText()); 
				}
				
				return charMap.mapBytes(byteArray); 
			}
		}
		else if (hasReferenceEncoding)
		{
			textRunInfo.setData(byteArray); 
			return differences.decodeRun(textRunInfo, this); 
		}
		
		if (encrypted)
		{ 				
			if (baseEncodingName != null && baseEncodingName.equals(getSpecialEncodingName()))
			{
				return decodeSpecialText(textRunInfo.getText()); 
			}
			else
			{
				return decodeText(textRunInfo.getText()); 
			}
		}
		else
		{ 				
			if (baseEncodingName != null && baseEncodingName.equals(getSpecialEncodingName()))
			{
				return decodeSpecialBytes(byteArray); 
			}
	        else 
	        {
	        	try
	        	{ 
	        		// An empty charset entry means the platform default charset; any decoding
	        		// failure is rethrown as a MergerException.
	        		return (strings[4].length() == 0 ? new String(byteArray) : new String(byteArray, strings[4]));
	        	}
	        	catch (Exception e)
	        	{ 
	        		throw new MergerException(strings[5]);
	        	}
	        }
		}
	}

	@Override
	boolean isEncoded()
	{		
		return hasEncoding; 
	}

	@Override
	boolean isReferenced()
	{		
		return hasReferenceEncoding; 
	}
	
	void readFontDictionary(ContentSource contentSource, ObjectNode currentChild)
	{
		int parseFlag = PdfDocument.parseFlag; 
        String subType = null; 
        boolean isDone = false; 
        
		// Only an indirect reference is resolved to the font dictionary; any other value leaves it
		// null.
		DictionaryObject dictionaryObject = (currentChild.getValue().getType() == ObjectType.REFERENCEOBJECT ? (DictionaryObject)currentChild.getValue().resolve(contentSource) : null);

		currentChild = dictionaryObject.getFirstEntry(); 
		
		while (currentChild != null)
		{        					
			// When parseFlag is nonzero the cases fall through into one another, so one entry can
			// be handled by several of them; when it is zero each case stops after its own work.
			switch (currentChild.getToken().getHash())
			{
				case 42320626: 
					if (currentChild.getValue().getType() != ObjectType.NAMEOBJECT)
					{
						break; 
					}
					
					subType = ((NameToken)currentChild.getValue()).getName(); 
					font = super.getFont(); 
					
					if (parseFlag == 0)
					{
						break; 
					}

				case 95985731: 
					if (currentChild.getValue().getType() == ObjectType.NAMEOBJECT)
					{
						baseEncodingName = ((NameToken)currentChild.getValue()).getName(); 
						if (!baseEncodingName.equals(getStandardEncodingName()) && !baseEncodingName.equals(getSpecialEncodingName()))
						{
							break; 
						}
						
						hasEncoding = true; 
						// A recognised base encoding name ends the walk, so entries after it are
						// not read.
						isDone = true; 
						if (parseFlag == 0)
						{
							break; 
						}
					}
					
					dictionaryObject = (DictionaryObject)currentChild.getValue().resolve(contentSource); 
					if (dictionaryObject == null)
					{
						break; 
					}
					
					readDifferences(dictionaryObject, contentSource); 
					
					if (parseFlag == 0)
					{
						break; 						
					}
					
				case 598973023: 
					dictionaryObject = (DictionaryObject)currentChild.getValue().resolve(contentSource); 
					if (dictionaryObject == null)
					{
						break; 
					}
					
					readDifferences(dictionaryObject, contentSource); 
					
					if (parseFlag == 0)
					{
						break; 
					}
					
				case 338928268: 
					if (currentChild.getValue().getType() == ObjectType.REFERENCEOBJECT)
					{
						// The resolved encoding is cast to DecodedStream, and its decoded bytes
						// become the EncodingStream used by decodeString.
						DictionaryObject encoding = (DictionaryObject)currentChild.getValue().resolve(contentSource); 

						hasReferenceEncoding = true; 
						hasEncoding = false; 
						differences = new EncodingStream(((DecodedStream)encoding).decodeData()); 
					}

					break; 
						        		
				default: 
					break; 
			}
			
			if (isDone)
			{
				break; 
			}
			
			currentChild = currentChild.getNext(); 
		}
		
		// Without any encoding, the font subtype picks one of two base encoding names from the
		// string table, and baseEncodingName stays unchanged for other subtypes.
		if (!hasEncoding && !hasReferenceEncoding)
		{
			if (subType.equals(strings[2]))
			{
				baseEncodingName = strings[0]; 
			}
			
			if (subType.equals(strings[3]))
			{
				baseEncodingName = strings[1]; 
			}

		}
	}
	
	@Override
	Font getFont()
	{
		// Returns the font cached when the subtype entry was read, or the inherited font if none
		// was cached.
		return font != null ? font : super.getFont(); 
	}
}
