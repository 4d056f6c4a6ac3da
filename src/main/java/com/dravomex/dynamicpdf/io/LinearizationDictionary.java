/*
 * Builds one dictionary object in a byte buffer of fixed, precomputed size and writes it to a
 * stream. The constructor estimates that size from the page index, the page count, the digit count
 * of the writer's stream offset and the byte length of the first page table entry. writeTo then
 * emits the file length, the first page end, the page count, the main cross-reference first entry
 * offset and the hint stream offset and length, and pads with spaces before a line break.
 * getLength can report the size before writeTo runs.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the linearization dictionary object
 * which is accessed first by a viewer.
 */
class LinearizationDictionary extends PdfObjectBase {
    private DocumentContext document;
    private PdfIndirectObject objectWriter;
    private int pageIndex;
    private int pageCount;
    private int rootObjectNo;
    private int totalLength;
	private static String errorPrefix = decode(toChars(""));
    
    LinearizationDictionary(DocumentContext document, int pageIndex)	
    {
        this.document = document;
        // Bytes of the first page table entry, which writeTo copies verbatim into the dictionary.
        this.objectWriter = document.getWriter().getPageTable().getFirst().getWriter();
        this.pageIndex = pageIndex;
        this.pageCount = this.document.getWriter().getDocument().getPages().size();
        
        // digits of the object count, plus one
        this.rootObjectNo = getDigitCount(this.document.getWriter().getStreamOffset())+1;
        
        // The total is used as the buffer size: page index 10, a stream offset of 12345 (so
        // rootObjectNo 6), an entry length of 20 and 3 pages give 2 + 30 + 20 + 1 + 53 = 106
        // bytes.
        this.totalLength = getDigitCount(pageIndex)		//digits in the page index
        	+ rootObjectNo	* 5
        	+ objectWriter.getDataLength()
        	+ getDigitCount(pageCount)					//digits in pageCount
        	+ 53;

    }

    /**
     * Restores an obfuscated string.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (key ^ c);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x63;
        }
        return chars;
    }

    void writeTo(OutputStream output) {
        buffer = new byte[totalLength];
        writeObjectStart(pageIndex);
        
        writeSpace();
        writeDictionaryOpen();
        writeName(PdfObjectBase.firstKeyName);
        writeSpace();
        buffer[position++] = 49;
        writeKey((byte) 76);
        
        writeSpace();
        writeNumber(document.getFileLength());
		writeKey((byte) 79);
		writeSpace();
		
        objectWriter.copyTo(buffer, position);
        
        // copyTo takes the position as an argument and does not move it, so the cursor is advanced
        // past the copied bytes here.
        position += objectWriter.getDataLength();
        writeKey((byte) 69);
        writeSpace();
        
        writeNumber(document.getFirstPageEnd());
        writeKey((byte) 78);
        writeSpace();
        writeNumber(pageCount);
        writeKey((byte) 84);
        writeSpace();
        writeNumber(document.getMainXref().getFirstEntryOffset());
        writeKey((byte) 72);
        writeSpace();
        writeArrayOpen();
        writeSpace();
        writeNumber(document.getHintStream().getOffset());
        writeSpace();
        writeNumber(document.getHintStream().getLength());
        writeArrayClose();

		writeDictionaryClose();
        writeObjectEnd();
        
        //spaces
        if (PdfIndirectObject.skipChecks)
            writeSpace(); //white space
        // Spaces are padded up to totalLength - 1, so the emitted size stays fixed however many
        // digits the numbers took.
        while (position < totalLength - 1) 
        {
            writeSpace(); //white space
        }

        writeLineBreak();

        try {
            output.write(buffer, 0, position);
        } catch (IOException e) {
            // I/O failures are rethrown as the unchecked GeneratorException.
            throw new GeneratorException(errorPrefix + e);
        }
        
    }
    
    int getObjectCount(){
    	return 15;
    }
    
    int getLength(){
    	return this.totalLength;
    }
}
