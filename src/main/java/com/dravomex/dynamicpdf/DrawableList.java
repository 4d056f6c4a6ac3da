/*
 * Holds reference objects taken from a PDF array and writes each one to a document writer in the
 * order it was added: addItems fills the list and draw emits it.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.ContentSource;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.ReferenceObject;

import java.util.ArrayList;

public class DrawableList {
	/**
	 * addItems casts each array item to ReferenceObject as it adds it, which matches the cast draw
	 * applies when writing.
	 */
	ArrayList items = new ArrayList();

	DrawableList() {
		super();
	}

	void draw(DocumentWriter writer) {
		int size = this.items.size();
		int i = 0;

		if (Enums.enabled || (i < size)) {
			do {
				 ((ReferenceObject)this.items.get(i)).draw(writer);
				
				i++;
			} while (i < size);
		}
	}

	public void addItems(PdfArray array, ContentSource source) {
		int i = 0;

		if (Enums.enabled || (i < array.size())) {
			do {
				if (this.items == null) {
					this.items = new ArrayList();
				}

				this.items.add((ReferenceObject)array.getItem(i));
				
				i++;
			} while (i < array.size());
		}
	}
}
