package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;

import java.util.Hashtable;

/**
 * <p>Represents a map that associates form field object number in an imported document with
 * a <code>FormField</code> instance from the created document.</p>
 * 
 *
 */
public class FormFieldMap {
    /**
     * Keys are Integer object numbers; putting a value under an existing number replaces the
     * earlier field.
     */
    private Hashtable fieldsByIndex;

    FormFieldMap() {
        fieldsByIndex = new Hashtable();
    }

    /**
     * <p>Returns a <code>FormField</code> from the source document by the field's index.</p>
     * 
     * @param index the field index to look up the FormField by
     * @return the FormField
     */
    public FormField getFieldByIndex(int index) {
        // Returns null when no field was stored under the number.
        return (FormField) fieldsByIndex.get(new Integer(index));
    }

    /**
     * <p>Returns a <code>FormField</code> from the source document by the field's
     * <code>ReferenceObject</code>.</p>
     * 
     * @param refObj the <code>ReferenceObject</code> of the <code>FormField</code> to look up
     * @return the FormField
     */
    public FormField getFieldFor(ReferenceObject refObj) {
        // Looks up by the reference's object number, the same key putField uses.
        return (FormField) fieldsByIndex.get(new Integer(refObj.getObjectNumber()));
    }

    /**
     * <p>Adds a field to the map.</p>
     * 
     * @param index indexed field to add to the map
     * @param field the FormField to add
     */
    public void putField(int index, Resource field) {
        fieldsByIndex.put(new Integer(index), field);
    }
}
