/*
 * Wraps one Bookmark and keeps its PdfDocument so a destination can be resolved to a page number.
 * Action, colour, child list and target page are computed on first request and cached. Expanded
 * state, style and text are read from the bookmark on every call.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TextStyle;

public class PdfOutline {

	private Bookmark item;
	private PdfDocument document;
	private boolean childrenLoaded = false;
	private PdfOutlineList childOutlines = null;
	/**
	 * Integer.MIN_VALUE means not yet resolved, because resolveTargetPage can itself return -1.
	 */
	private int targetPageNumber = Integer.MIN_VALUE;
	private RgbColor color = null;
	private Action action = null;
	
	PdfOutline(PdfDocument document, Bookmark item) {
		this.document = document;
		this.item = item;
	}
	
	/**
	 * Only an array destination whose first item is a reference is resolved. It returns the
	 * referenced indirect object's page object number plus one, so 4 gives page 5; any other
	 * destination gives -1.
	 */
	private int resolveTargetPage() {
		
		PdfObject dest = this.item.getDestination();
		if(dest != null && dest.getType() == ObjectType.ARRAYOBJECT) {
			PdfArray dest2 = (PdfArray)dest;
			PdfObject destItem = dest2.getItem(0);
			if(destItem.getType() == ObjectType.REFERENCEOBJECT) {
				
				ReferenceObject ref = (ReferenceObject)destItem;
				ContentSource source = document.getSource().getSourceObject();
				int pageNum = this.document.getObjectStore().getIndirectObject(ref).getPage().getObjectNumber();
				source.close();
				return pageNum + 1;
				
			}
		} 
		return -1;
	}
	
	public Bookmark getOutlineItem() {
		return this.item;
	}
	
	public Action getAction() {
		// The value is cached only when it is non-null, so a bookmark without an action is asked
		// again on each call.
		if(this.action == null) {
			this.action = this.item.getAction();
		}
		return this.action;
	}
	
	public PdfOutlineList getChildOutlines() {
		if(!this.childrenLoaded) {
			this.childOutlines = new PdfOutlineList(this.document, this.item.getFirstChild());
			this.childrenLoaded = true;
		}
		return this.childOutlines;
	}
	
	public RgbColor getColor() {
		if(this.color == null) {
			this.color = this.item.toRgbColor();
		}
		return this.color;
	}
	
	public boolean getExpanded() {
		return this.item.isOpen();
	}
	
	public TextStyle getStyle() {
		return this.item.getTextStyle();
	}
	
	public int getTargetPageNumber() {
		if(this.targetPageNumber == Integer.MIN_VALUE) {
			this.targetPageNumber = resolveTargetPage();
		}
		return this.targetPageNumber;
	}
	
	public String getText() {
		return this.item.getTitle().getText();
	}
	
}
