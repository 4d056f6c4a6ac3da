/*
 * Accumulates an XMP packet in a growable byte buffer, then writes it as a PDF stream object
 * through a DocumentWriter. Schema classes append UTF-8 fragments with draw(String) and the
 * beginDescription and endDescription helpers. They read document properties through getters that
 * delegate to the wrapped writer's document. draw(DocumentWriter) emits only the bytes buffered so
 * far and uses position as the stream length, so every append must come before it.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.DateUtils;
import com.dravomex.dynamicpdf.PageDimensions;
import com.dravomex.dynamicpdf.PageList;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public class XmpWriter {
   
	/**
	 * capacity tracks buffer.length. position counts the bytes written and is also the index of
	 * the next free byte.
	 */
	private int capacity;
	private byte[] buffer;
	private DocumentWriter writer;
	private int position;

	private static String[] strings;
	static {
		strings = new String[] {
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")) };
	}

	/**
	 * Name tokens are kept as raw byte arrays and passed unchanged to DocumentWriter.writeName.
	 */
	private static byte[] typeKey = {84, 121, 112, 101};
	private static byte[] subtypeKey = {23, 56, 24, 73, 74, 30, 20, 69};
	private static byte[] formKey = {83, 117, 98, 116, 121, 112, 101};
	private static byte[] metadataKey = {88, 77, 76};

	private static byte[] lengthKey = {76, 101, 110, 103, 116, 104};
	private static byte[] filterValue = {67, 114, 121, 112, 116};
	private static byte[] filterKey = {70, 105, 108, 116, 101, 114};
	
	
	/**
	 * XORs each char in place with one of five keys picked by index modulo 5, then interns the
	 * resulting string.
	 */
	private static String decode(char[] mixedCase) 
	{
	    int size = mixedCase.length;
	    
		for (int i = 0; size > i;i++) 
		{
			int k;
			
	        char c = mixedCase[i];
	        switch (i % 5)
	        {
                case 0:
                    k = 0x40;
                    break;
                case 1:
                    k = 0x24;
                    break;
                case 2:
                    k = 0x16;
                    break;
                case 3:      	
                    k = 0x65;
                    break;
                default:
                    k = 0x17;
                    break;
	        }
			
	        
	        mixedCase[i] = (char) (c ^ k);
			
		}
		
		String value = new String (mixedCase);
		
		return value.intern();
	}

	private static char[] toChars(String toConvert) 
	{
		
	    char[] chars = toConvert.toCharArray();
	    
	    if (chars.length == 1)
	    {
		    chars[0] ^= 0x17;
	    }
	    
	    return chars;
	}

	
	public XmpWriter(DocumentWriter writer) {
		this.writer = writer;
		position = 0;
		buffer = new byte[1024];
		capacity = 1024;
	}
	
	
	/**
	 * Loops because one doubling may not be enough: with capacity 1024, position 1000 and a
	 * 3000-byte string, it doubles to 2048 and then to 4096.
	 */
	private void ensureCapacity(int requiredLength) {
		
		while ((capacity - position) < requiredLength)
		{		
			grow();
		}
	}

	// Writes 2048 padding bytes: a line break every 101 bytes, spaces elsewhere
	private void writePadding() 
	{
	    
		final int TOTAL_PADDING = 2048;
		final int COLUMNS = 101;
		
		// Reserves all 2048 bytes up front so the space writes can index buffer directly; newLine
		// still checks capacity on its own.
		ensureCapacity(TOTAL_PADDING);
		
		for (int i = 0; TOTAL_PADDING > i; i++) {
			
			// Index 0 is a multiple of 101, so the padding opens with a line break; breaks fall at
			// 0, 101, …, 2020, which makes 21 in all.
			if ((i % COLUMNS) == 0) {
				newLine();
			} else {
				buffer[position++] = ' ';
			}
			
		}
		
	}
	
	private void grow() {
		capacity *= 2;
		byte[] newBuffer = new byte[capacity];
		// Copies the old array's full length into an array that is twice as large, because
		// capacity was doubled first.
		System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
		buffer = newBuffer;
	}

	private void newLine() {
		ensureCapacity(1);
		buffer[position++] = '\n';
	}

	public String getCreatorTool() {
		return writer.getDocument().getCreator();
	}

	/**
	 * Keeps the dimensions with the strictly greatest area, so on a tie the earlier page wins.
	 * With no pages, width and height stay 0. The unit is always table entry 0.
	 */
	XmpPageSize largestPageSize() {

		float largestArea = 0;
		float width = 0;
		float height = 0;

		PageList pages = writer.getDocument().getPages();

		int pageCount = pages.size();

		for (int i = 0; i < pageCount; i++) {

			PageDimensions dimensions = pages.getPage(i).getDimensions();

			if (largestArea < dimensions.getWidth() * dimensions.getHeight()) {
				width = dimensions.getWidth();
				height = dimensions.getHeight();
				largestArea = width * height;
			}
		}

		return new XmpPageSize(width, height, strings[0]);

	}

	public void beginDescription() {

		draw(strings[12]);
	}

	public void beginDescription(String about, String xmlns) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(strings[2]).append(xmlns).append(strings[1]).append(
				about).append(strings[3]);

		draw(buffer.toString());
	}

	public void beginDescription(String about, String about2, String about3) {

		StringBuffer buffer = new StringBuffer();

		// The three-argument form reverses argument order in the output: about3 comes first, then
		// about2, then about.
		buffer.append(strings[10]).append(about3).append(strings[11]).append(about2)
				.append(strings[1]).append(about).append(strings[3]);

		draw(buffer.toString());
	}

	void drawHeader() {

		draw(strings[4]);
		draw(strings[5]);
		draw(strings[6]);
	}

	void drawBody() {
		
		draw(strings[14]);
		draw(strings[16]);
		writePadding();
		draw(strings[15]);
		
	}
	public void draw(DocumentWriter pdfWriter) {
		
		pdfWriter.writeBeginObject();
		pdfWriter.writeDictionaryOpen();
		pdfWriter.writeName(typeKey);
		pdfWriter.writeName(subtypeKey);
		pdfWriter.writeName(formKey);
		pdfWriter.writeName(metadataKey);
		
		// A filter array holding one name is added only when security exists and metadata is left
		// unencrypted.
		if (pdfWriter.getDocument().getSecurity() != null && !pdfWriter.getDocument().getSecurity().encryptsMetadata())
		{
			pdfWriter.writeName(filterKey);		
			pdfWriter.writeArrayOpen();
			pdfWriter.writeName(filterValue);
			pdfWriter.writeArrayClose();
		}

		// This test is the exact complement of the one above. With no security, or with encrypted
		// metadata, the length goes through onSectionIndex and the bytes through writeStream.
		// Otherwise the length is written as a literal number and the bytes are added with
		// appendBytesAt. Either way only the first position bytes are emitted.
		if ((pdfWriter.getDocument().getSecurity()== null) || pdfWriter.getDocument().getSecurity().encryptsMetadata())
		{
			pdfWriter.writeName(lengthKey);
			pdfWriter.onSectionIndex(position);
			pdfWriter.writeDictionaryClose();
			pdfWriter.writeStream(buffer,position);
			pdfWriter.writeEndObject();
		}
		else
		{
			pdfWriter.writeName(lengthKey);
			pdfWriter.writeNumber(position);
			pdfWriter.writeDictionaryClose();
			pdfWriter.appendBytesAt(buffer,position);
			pdfWriter.writeEndObject();
		}

	}

	/**
	 * Encodes the string through getUtf8, grows the buffer to fit, and copies the bytes at
	 * position.
	 */
	public void draw(String value) {
	
		byte[] stringBytes = getUtf8(value);
		int stringLength = stringBytes.length;
		
		ensureCapacity(stringLength);
		System.arraycopy(stringBytes, 0, buffer, position, stringLength);
		position += stringLength;
		
	}

	public void draw(Date date) {
		draw(DateUtils.w3cDate(date));
	}

	public void draw(boolean trapped) {
		if (trapped) {
			// The flag selects one of two fixed fragments, entry 9 for true and entry 8 for false.
			draw(strings[9]);
		} else {
			draw(strings[8]);
		}
	}

	public void endDescription() {
		draw(strings[13]);
		// Each description closed here ends with a line break.
		newLine();
	}

	public String getAuthor() {
		return writer.getDocument().getAuthor();
	}

	public Date getDate() {
		return writer.getDocument().getDate();
	}

	public String getKeywords() {
		return writer.getDocument().getKeywords();
	}

	public float getPdfVersion() {
		// The version value is stored in tenths, so 17 yields 1.7f.
		return writer.getDocument().getPdfVersion().getValue() / 10F;
	}

	public String getProducer() {
		return writer.getDocument().getProducer();
	}

	public String getTitle() {
		return writer.getDocument().getTitle();
	}

	public int getTotalPages() {
		return writer.getDocument().getPages().size();
	}
	
	public byte[] getUtf8(String input) {
		byte[] result = null;
		
		try {
			
			// Entry 7 names the charset; when it is empty, the platform default is used. If the
			// charset is unsupported, the stack trace goes to stderr and null is returned.
			result = strings[7].length() == 0 ? input.getBytes() : input.getBytes(strings[7]);
			
		} catch (UnsupportedEncodingException e) {
			

			e.printStackTrace(System.err);
			
		}
		
		return result;
	}
}
