/*
 * Represents a signature field read from a source dictionary. All parsing is inherited from
 * PdfFormField; the one change is that createWidget produces a SignatureFieldWidget for the given
 * index.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.merger.ContentSource;
import com.dravomex.dynamicpdf.merger.DictionaryObject;

public class PdfSignatureField extends PdfFormField {
	PdfSignatureField(ContentSource contentSource, PdfForm form, int index, PdfFormField parent, DictionaryObject objectDict) {
		super(contentSource, form, index, parent, objectDict);
	}

	@Override
	public FormField createWidget(int index) {
		return new SignatureFieldWidget(this, index);
	}
}
