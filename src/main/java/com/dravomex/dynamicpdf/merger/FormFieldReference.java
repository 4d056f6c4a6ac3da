/*
 * Wraps a PdfFormField that was read from a source document so it can be written out, or turned
 * into an output form field, as a document element. Both write and createResource add the field to
 * a form field list through addToList.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;

public class FormFieldReference extends DocumentElement implements ResourceFactory
{
    private PdfFormField formField;
    
    FormFieldReference(PdfFormField field)
    {
        super(field.getFieldDictionary());
        formField = field;
    }

    @Override
    public void write(DocumentWriter writer)
    {
        // Adds the field to the writing document's own form field list with source index 0, then
        // writes a reference to the field that comes back.
        FormField ref = formField.addToList(writer.getDocument().getForm().getFields(), writer.getDocument(), 0);
        writer.writeReference(ref);
    }
    
    
    @Override
    ResourceFactory getBody()
    {
        return this;
    }

    @Override
    public Resource createResource(Document outputDocument,
            FormFieldList fieldList, boolean isExport, boolean isImport,
            int sourceIndex, boolean addFlag)
    {
        // The field joins the given list even when isExport is false and null is returned. It is
        // hidden unless addFlag is set and its field flag is set.
        FormField field = formField.addToList(fieldList, outputDocument, sourceIndex);
        formField.setExportable(isExport);
        if(!addFlag || !field.getPdfFormField().isFieldFlagSet())
        {
            field.setVisible(false);
        }
        return !isExport ? null : field;
    }
    
    public PdfFormField getPdfFormField()
    {
        return formField;
    }
    
    @Override
    public int getOriginalObjectNumber()
    {
        return formField.getFieldIndex();
    }
}
