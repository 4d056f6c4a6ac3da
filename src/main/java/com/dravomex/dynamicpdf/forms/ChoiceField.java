/*
 * Adds a field-type entry to the dictionary that FormField writes, but only for choice fields that
 * are not children of another choice field.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Specifies the base class for list and combo box fields.
 */
public abstract class ChoiceField extends FormField {

	protected static final byte[] text_Opt = new byte[] {79, 112, 116};
	private static byte[] choiceTypeKey = new byte[]{67, 104};

	protected ChoiceField(String name, int flags) {
		super(name, new FormFieldFlags(flags));
	}

	public abstract String getDefault();
	protected void drawDictionary(DocumentWriter docWriter) {
		// A kid of a ChoiceField skips the type entry since its parent already writes one.
		if (getParent() == null || !(getParent() instanceof ChoiceField)) {
			docWriter.writeName(fieldTypeKey);
			docWriter.writeName(choiceTypeKey);
		}
		// Parent, kids, name and flags entries follow the type entry.
		super.drawDictionary(docWriter);
	}
}
