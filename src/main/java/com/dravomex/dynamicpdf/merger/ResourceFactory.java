/*
 * Declares a factory that creates a Resource for a document and form field list and reports an
 * object number.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormFieldList;

public interface ResourceFactory {
	Resource createResource(Document paramDocument,
			FormFieldList paramFormFields, boolean paramBoolean1,
			boolean paramBoolean2, int paramInt, boolean paramBoolean3);

	int getOriginalObjectNumber();
}
