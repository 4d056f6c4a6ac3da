/*
 * Loads the fields listed in a PDF field array, in array order, and indexes them by partial name.
 * Each reference that has a target becomes a PdfFormField through that target's loadFormField,
 * which is given the owning form and the parent so nesting can recurse. Lookup by full name splits
 * on the first dot and continues in the matching field's child list.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.merger.ContentSource;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.ReferenceObject;

import java.util.ArrayList;
import java.util.Hashtable;

public class PdfFormFieldList {
    private ArrayList fields = new ArrayList();
    private Hashtable fieldsByName = new Hashtable();

    /**
     * Every array item must be a ReferenceObject; any other item makes the cast throw.
     */
    PdfFormFieldList(ContentSource owner, PdfForm form, PdfFormField parent, PdfArray fieldKids) {
        for (int index = 0; index < fieldKids.size(); index++) {
            ReferenceObject fieldRef = (ReferenceObject) fieldKids.getItem(index);
            addField(owner, form, parent, fieldRef);
        }
    }

    private void addField(ContentSource owner, PdfForm form, PdfFormField parent, ReferenceObject fieldRef) {
        // References without a target are skipped, so size can be smaller than the array.
        if (fieldRef.getTarget() != null) {
            PdfFormField newField = fieldRef.getTarget().loadFormField(fieldRef, form, parent, owner);
            fields.add(newField);
            // Unnamed fields can be reached only by position. A duplicate name replaces the
            // earlier entry in the map.
            if (newField.getNameObject() != null)
                fieldsByName.put(newField.getNameObject().getText(), newField);
        }
    }

    public PdfFormField getPdfFormField(int index) {
        return ((PdfFormField) fields.get(index));
    }

    public PdfFormField getPdfFormField(String tmpFullName) {
        PdfFormField returnValue;

        // Example: for a.b.c, field a is found here, then b.c is looked up in a's children,
        // recursing until no dot remains. A missing segment yields null.
        int dotPos = tmpFullName.indexOf('.');

        if (dotPos < 0)
            returnValue = (PdfFormField) fieldsByName.get(tmpFullName);
        else {
            PdfFormField field = (PdfFormField) fieldsByName.get(tmpFullName.substring(0, dotPos));
            if (field == null)
                returnValue = null;
            else {
                PdfFormFieldList kids = field.getChildFields();
                returnValue = kids.getPdfFormField(tmpFullName.substring(dotPos + 1));
            }
        }

        return returnValue;
    }


    public int size() {
        return fields.size();
    }
}
