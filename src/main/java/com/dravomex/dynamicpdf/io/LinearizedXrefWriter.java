package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.io.IOException;
import java.io.OutputStream;

/**
 * First cross reference table used when writing linearized 
 * (fast web view) documents.
 */
class LinearizedXrefWriter extends PdfObjectBase {
    private DocumentContext document;
    private int pageNumber = 0;
    private int firstPageOffset = 0;
    private int mainXrefOffset = 0;
    private int pageCount;
    private ObjectBuffer writer;
    private static byte[] emptyBytesA = new byte[] {'L', 'e', 'n', 'g', 't', 'h'};
    private static byte[] emptyBytesB = new byte[] {'s', 't', 'r', 'e', 'a', 'm', '\r', '\n'};
    private static byte[] emptyBytesC = new byte[] {'e', 'n', 'd', 's', 't', 'r', 'e', 'a', 'm'};
    private int contentLength;
    private int trailerOffset; 
    private static String errorPrefix = decode(toChars(""));

    /**
     * Creates a new instance of LinearizedXrefWriter.
     *
     * @param document reference to the document that contains this xref table.
     */
    LinearizedXrefWriter(DocumentContext document, int objectCount) {
    	this.pageCount = objectCount;
        this.document = document;
        this.writer = new ObjectBuffer(this);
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
                    key = 40;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (key ^ c);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5d;
        }
        return chars;
    }

    void writeTo(OutputStream output) {
        try {
        	//write header and page objects
            output.write(buffer, 0, trailerOffset);
            
            //write page lists
            writer.writeTo(output);
            
            //write trailer
            output.write(buffer, trailerOffset, position - trailerOffset);
        } catch (IOException e) {
            throw new GeneratorException(errorPrefix + e);
        }
    }

    /**
     * Builds the cross reference table together with
     * the objects of the required page.
     *
     * @param pageRequired required page created in this file.
     */
    void build(int pageRequired) {
        boolean prevSkipChecks = PdfIndirectObject.skipChecks;
        //writes the required page dictionary object
        LayoutRow pageLayout = document.getWriter().getPageTable();
        pageLayout.layout(pageRequired);
        FontWidths fontWidths = new FontWidths(document, pageLayout);
        pageLayout.write(this.writer, fontWidths);
        this.firstPageOffset = writer.getLength();
        fontWidths.write(this.writer);
        this.mainXrefOffset = writer.getLength();
        
        //write the main xref record
        writer.write(document.getMainXrefRecord().getFirstObjectNumber());
        writer.write(document.getMainXrefRecord().getEntryCount());
        writer.write(1);
        writer.write(document.getMainXrefRecord().getOffset());
                
        contentLength = 50
        		+ super.getDigitCount(pageCount)
        		+ super.getDigitCount(writer.getLength())
        		+ super.getDigitCount(firstPageOffset)
        		+ super.getDigitCount(mainXrefOffset);
        		
        buffer = new byte[contentLength];

        //start building this document
        writeObjectStart(pageCount);

        //create the xref table
        writeDictionaryOpen();
        writeName(emptyBytesA);

        //build a record for each object
        writeSpace();
        writeNumber(writer.getLength());
        
        //first page object
        writeKey((byte) 83);
        writeSpace();
        writeNumber(firstPageOffset);
        
        //main xref table
        writeKey((byte) 73);
        writeSpace();
        writeNumber(mainXrefOffset);
        
        writeDictionaryClose();
        writeRaw(emptyBytesB);

        //record the position of the trailer
        this.trailerOffset = this.position;

        this.writeLineBreak();
        writeRaw(emptyBytesC);
        writeObjectEnd();

        if (Resource.defaultCounter != 0) {
            PdfIndirectObject.skipChecks = !prevSkipChecks;
        }
    }
    
   /**
    * Sets the page number used when building.
    */
    void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }


    /**
     * Returns the page number used when building.
     */
    int getPageNumber() {
        return pageNumber;
    }
    
    /**
     * Returns the document reference.
     */
    DocumentContext getDocument(){
    	return this.document;
    }
    
    /**
     * Returns the total length of the table and the buffered page objects.
     */
    int getLength()
    {
    	return contentLength + writer.getLength();
    }
}
