package com.dravomex.dynamicpdf.merger;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Holds information about the cross reference table in a PDF document
 *
 */
public class CrossReferenceTable {

	private PdfObjectHolder[] objects = null; 	
	private SortedEntryList xrefTable = new SortedEntryList(); 
	private int currentByte = 0; 
	private int xrefOffset = 0; 
	private PdfObject catalog = null; 
	private ReferenceObject info = null; 
	private PdfObject pages = null; 
	private PdfObject trailer = null; 
	private PdfDocument document; 
	private int maxGeneration = 0; 
	private int readCount = 0; 
	private int minOffset = Integer.MAX_VALUE; 
	
	private ArrayList offsets = new ArrayList(); 	
    private int unsignedByte(byte b)
    {
    	return (int)(b < 0 ? b + 256 : b); 
    }

	private int readStartXref(RandomAccessSource randomAccessSource)
	{
		int length = 0; 
		byte[] byteBuffer = null; 		
		
		/* seek to the eof marker and read in a chunk of its contents */
		length = 1024; 
		if (length > randomAccessSource.length())
		{
			length = randomAccessSource.length(); 
		}

		randomAccessSource.seek(randomAccessSource.length() - length); 
		byteBuffer = new byte[length]; 
		randomAccessSource.read(byteBuffer, 0, length); 
		
		/* Read until %%EOF */
		length -= 1 ; 
		if (PdfObject.parseFlag != 0 )
		{
			length -= 1;
		}
			
		while ((unsignedByte(byteBuffer[length - 4]) != '%' ||
			unsignedByte(byteBuffer[length - 3]) != '%' ||
			unsignedByte(byteBuffer[length - 2]) != 'E' ||
			unsignedByte(byteBuffer[length - 1]) != 'O' ||
			unsignedByte(byteBuffer[length ]) != 'F') &&
			length > 10)
		{
			length--; 
		}

		if (length == 10)
		{
			throw new MergerException(strings[1]); 
		}
		
		/* Back it up from %%EOF to startxref */
		length -= 4; 
		if (PdfObject.parseFlag != 0)
		{
			length--; 
		}

		while ((unsignedByte(byteBuffer[length - 8]) != (byte)'s' ||
			unsignedByte(byteBuffer[length - 7]) != (byte)'t' ||
			unsignedByte(byteBuffer[length - 6]) != (byte)'a' ||
			unsignedByte(byteBuffer[length - 5]) != (byte)'r' ||
			unsignedByte(byteBuffer[length - 4]) != (byte)'t' ||
			unsignedByte(byteBuffer[length - 3]) != (byte)'x' ||
			unsignedByte(byteBuffer[length - 2]) != (byte)'r' ||
			unsignedByte(byteBuffer[length - 1]) != (byte)'e' ||
			unsignedByte(byteBuffer[length ]) != (byte)'f' ) && 
			length > 10)
		{
			length--; 
		}

		if (length == 10)
		{
			throw new MergerException(strings[1]); 
		}

		/* advance to the xref table pointer */
		length++;
		if (PdfObject.parseFlag != 0)
		{
			length++; 
		}

		while (unsignedByte(byteBuffer[length]) <= 32)
		{
			length++; 
		}
		
        xrefOffset = randomAccessSource.getFilePointer() + length - 64;
        
        /* read the xref table pointer */        
        int l = length; 
        if (PdfObject.parseFlag != 0)
		{
        	l++; 
		}
        while (unsignedByte(byteBuffer[l]) >= 48 && unsignedByte(byteBuffer[l]) <= 57)
        {
        	l++; 
        }
         
        int tOffset; 
        String sOffset = null; 
        try { 
        	sOffset = (strings[0].length() == 0 ? new String(byteBuffer, length, ((l) - (length))) : new String(byteBuffer, length, ((l) - (length)), strings[0])); 
        	tOffset = Integer.parseInt(sOffset); 
        }
        catch (Exception e)
        { 
        	e.printStackTrace(System.err); 
        	tOffset = 0; 
        }

        offsets.add((new Integer(tOffset))); 

        return tOffset; 
	}

	/**
	 * Reads the cross reference data found at the given offset
	 */
	private void readAt(PassthroughDecrypter passthroughDecrypter, RandomAccessSource randomAccessSource, int offset)
	{
		randomAccessSource.seek(offset); 
		currentByte = randomAccessSource.read(); 
		skipWhitespace(randomAccessSource); 

		/* a leading digit (0 - 9) starts an indirect object */
		if (currentByte >= 48 && currentByte < 58)
		{
			readObjectStream(randomAccessSource, passthroughDecrypter); 
			if (PdfObject.parseFlag == 0)
			{
				return; 
			}
		}
			
		readObject(randomAccessSource, passthroughDecrypter); 
	}

	/**
	 * Consumes a series of whitespace characters 
	 */
	private void skipWhitespace(RandomAccessSource randomAccessSource)
	{
		while (currentByte > 0 && currentByte <= 32)
		{
			currentByte = randomAccessSource.read();						 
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
                    array[i] ^= 75; // K
                    break;

                case 1:
                    array[i] ^= 64; // @
                    break;

                case 2:
                    array[i] ^= 29;
                    break;

                case 3:
                    array[i] ^= 111; // o
                    break;

                default:
                    array[i] ^= 'e';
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
        if (array.length == 1)
        {
            array[0] ^= 'e';
        }

        return array;
    }
 
    private static String[] strings = { decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")) };

	public CrossReferenceTable(PdfDocument pdfDocument) { 
		super();
		this.document = pdfDocument; 
	}
	
	/**
	 * Returns the number of objects in the cross reference table
	 */
	public int getObjectCount()
	{
		return objects.length; 		
	}
	
	/**
	 * @param numberOfObjectsInTable
	 */
	void ensureCapacity(int numberOfObjectsInTable)
	{
		if (objects == null)
		{
			objects = new PdfObjectHolder[numberOfObjectsInTable + 1]; 	
			xrefTable.setCapacity(objects.length); 
			if (PdfObject.parseFlag == 0)
			{
				return; 
			}
		}

		if (numberOfObjectsInTable >= objects.length)
		{
			PdfObjectHolder[] newObjectArray = new PdfObjectHolder[numberOfObjectsInTable + 1]; 
			System.arraycopy(objects, 0, newObjectArray, 0, objects.length); 
			objects = newObjectArray; 
			xrefTable.setCapacity(newObjectArray.length); 
		}
	}


	/**
	 * Sets a reference to the value of an indirect object when it
	 * is read from the PDF document. 
	 * @param pdfObject
	 */
	public void setObject(int objectID, PdfObjectHolder pdfObject)
	{
		objects[objectID] = pdfObject; 		
	}

	/**
	 * @param compressedXRefEntry
	 * @param index
	 */
	void setCompressedEntry(CompressedXRefEntry compressedXRefEntry, int index)
	{
		if (objects[index] == null)
		{ 
			objects[index] = compressedXRefEntry; 	
		}
	}
	
	/**
	 * @param inUseXRefEntry
	 * @param index
	 */
	void setInUseEntry(InUseXRefEntry inUseXRefEntry, int index)
	{
		if (objects[index] == null)
		{ 
			objects[index] = inUseXRefEntry; 			
			xrefTable.add(inUseXRefEntry); 
		}
	}
	
	/**
	 * Reads one record and follows the offsets it yields
	 */
	void readObject(RandomAccessSource randomAccessSource, PassthroughDecrypter passthroughDecrypter)
	{		
		int offset; 
		readCount++; 
        int count = 0; 
        
		ObjectRecord objectRecord = new ObjectRecord(this); 

		offset = objectRecord.load(randomAccessSource, passthroughDecrypter); 
		
		if (objectRecord.getEndOffset() > maxGeneration)
		{
			maxGeneration = objectRecord.getEndOffset(); 
		}
		
		if (minOffset > objectRecord.getObjectCount())
		{
			minOffset = objectRecord.getObjectCount(); 
		}
		
		if (objectRecord.getStartOffset() > 0)
		{
			readAt(passthroughDecrypter, randomAccessSource, objectRecord.getStartOffset()); 
		}
				
        if (offset > 0)
        {
            /* 
             * every fifth offset, fail if this offset has already been read more than twice 
             */ 
            if (offsets.size() % 5 == 0)
            {                  
            	short found = 0; 
            	if (PdfObject.parseFlag != 0 || count < offsets.size())
            	{
            		do
            		{
            			if (offsets.get(count).hashCode() == offset)
            			{
            				found++; 
            			}

            			count++; 
            		}
            		while (count < offsets.size()); 
            	}

    	        if (found > 2)
    	        {
    	        	throw new MergerException(strings[2]); 
    	        }
            }
            
            offsets.add(new Integer(offset)); 
            readAt(passthroughDecrypter, randomAccessSource, offset); 
        }
	}

	/**
	 * @param catalog
	 */
	void setCatalog(PdfObject catalog)
	{		
		if (this.catalog == null)
		{
			this.catalog = catalog; 
		}
	}

	public void readXref(ContentSource contentSource)
	{
		/* get your random access source or die tryin' */
		RandomAccessSource randomAccessSource = contentSource.getStream(); 
		
        /* handle the pointer to the xref table */
        int startXref = this.readStartXref(randomAccessSource);
        this.readAt(new PassthroughDecrypter(this.document), randomAccessSource, startXref);
                    		            
        /* sort the offsets into numerical order */
		if (offsets.size() > 1)
		{
			Collections.sort(offsets); 
		}
        
		Object[] list = offsets.toArray(); 
		int[] arr = new int[offsets.size()]; 
		
		int i = 0; 
		if (PdfObject.parseFlag != 0 || i < offsets.size())
		{
			do
			{			
				arr[i] = ((Integer)list[i]).intValue(); 
				i++; 
			}
			while (i < offsets.size()); 
		}
		
		xrefTable.applyOffsets(arr, xrefOffset); 
    		
		/* set up encryption details */
		if (this.catalog != null && this.catalog.getType() != ObjectType.NULLOBJECT)
		{
			 PdfArray trailerArray = (PdfArray)this.trailer.resolve(contentSource); 
			 DictionaryObject catalogObject = (DictionaryObject)this.catalog.resolve(contentSource); 			 
			 document.setSecurity(EncryptionHandler.createHandler(catalogObject, document.getSourceName(), (PdfString)trailerArray.getItem(0), contentSource)); 
		}		
	}
	
	/**
	 * @param info
	 */
	void setInfo(ReferenceObject info)
	{
		if (this.info == null)
		{
			this.info = info; 
		}
	}
	
	public ReferenceObject getInfo()
	{
		return this.info; 
	}

	/**
	 * @param maxGeneration
	 */
	void setMaxGeneration(int maxGeneration)
	{
		this.maxGeneration = maxGeneration; 
	}

	/**
	 * @param randomAccessSource
	 */
	void readObjectStream(RandomAccessSource randomAccessSource, PassthroughDecrypter passthroughDecrypter)
	{
		PdfObjectParser pdfObjectParser = new PdfObjectParser(this); 
		int offset = pdfObjectParser.parse(randomAccessSource, passthroughDecrypter); 

		if (pdfObjectParser.getObjectCount() > 0)
		{
			readAt(passthroughDecrypter, randomAccessSource, pdfObjectParser.getObjectCount());
		}

		if (offset > 0)
		{
			readAt(passthroughDecrypter, randomAccessSource, offset); 
		}		
	}

	/**
	 * @param pages
	 */
	void setPages(PdfObject pages)
	{		
		if (this.pages == null)
		{
			this.pages = pages; 
		}
	}
	
	public PdfObject getPages()
	{
		return this.pages; 
	}

	/**
	 * @param trailer
	 */
	void setTrailer(PdfObject trailer)
	{	
		if (this.trailer == null)
		{
			this.trailer = trailer; 
		}
	}
	
	public PdfDocument getDocument()
	{
		return document; 
	}
	
	public int getMaxGeneration()
	{
		return maxGeneration; 
	}
	
	public int getReadCount()
	{
		return readCount; 
	}
	
	public int getMinOffset()
	{
		return minOffset; 	
	}
	
	/**
	 * Returns the indirect object with the given id, or null if the id is out of range
	 * @param objectID
	 */
	public PdfObjectHolder getIndirectObject(int objectID)
	{
		if (objectID < 0 || objectID >= this.objects.length)
		{
			return null; 
		}
		
		return this.objects[objectID]; 
	}
	
	/**
	 * method gets an indirect object
	 * @param reference
	 */
	public PdfObjectHolder getIndirectObject(ReferenceObject reference)
	{
		return getIndirectObject(reference.getObjectNumber()); 
	}
}
