/*
 * Collects one level of outline entries by following a Bookmark and its getNextSibling chain. Each
 * bookmark is wrapped in a PdfOutline and stored in order in an array that grows as needed.
 */
package com.dravomex.dynamicpdf.merger;

public class PdfOutlineList {
	
	private PdfOutline[] outlines = null;
	private int count = 0;
	
	PdfOutlineList(PdfDocument document, Bookmark outline) {
		boolean varif = PdfDocument.controlFlag != 0;
		if(varif || outline != null) {
		
			do {	
				addOutline(document, outline);				
				outline = outline.getNextSibling();
			} while(outline != null);
			
		}
	}
	
	private void addOutline(PdfDocument document, Bookmark item) {
		if(outlines == null) {
			outlines = new PdfOutline[4];
		} 
		
		// Capacity starts at 4 and doubles when the array is full, giving 4, 8 and then 16.
		if(count == outlines.length) {
			PdfOutline[] temp = outlines;
			outlines = new PdfOutline[count * 2];
			System.arraycopy(temp, 0, outlines, 0, temp.length); 
		}
		
		outlines[count++] = new PdfOutline(document, item);
	}
	
	public PdfOutline getPdfOutline(int index) {
		return outlines[index];
	}
	
	public int size() {
		return count;
	}
}
