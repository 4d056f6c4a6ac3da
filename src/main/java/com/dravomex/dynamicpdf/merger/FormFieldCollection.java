/*
 * Wraps the annotation array of one imported page and turns its entries into output resources
 * under the active form's settings. The constructor builds one ResourceFactory per array entry and
 * counts them into two groups. Entries that are inline dictionaries or ResourceItems count as form
 * fields, and the other loaded entries count as references. Deferred items also load their root
 * form field into fieldList. writeFormFields emits references for the document-level annotation
 * list, while writePageFields draws flattened fields onto the page. createResources and
 * hasAnyOutput use the two counts to size and gate output when a page is appended.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.forms.SignatureField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;
import com.dravomex.dynamicpdf.merger.forms.PdfSignatureField;

import java.util.ArrayList;

public class FormFieldCollection {

    /**
     * One slot per entry of the source array, in the same order; the constructor fills it and
     * every later method walks it by index.
     */
    private ResourceFactory[] objects;
    /**
     * formFieldCount counts ResourceItem entries and referenceCount counts the other loaded
     * entries; createResources sums them to size its result.
     */
    private int referenceCount, formFieldCount;
    /**
     * Root form fields loaded for deferred ResourceItems; writePageFields casts each entry to
     * PdfFormField.
     */
    private ArrayList fieldList;

    FormFieldCollection(CrossReferenceTable crossReference,
                        PdfArray source,
                        ContentSource contentSource,
                        PdfPage page
                       ) {
        referenceCount =
        formFieldCount =
                0;
        fieldList = new ArrayList<>();
        objects = new ResourceFactory[source.size()];

        for (int i = 0; i < objects.length; i++) {
            // An indirect entry is resolved through the cross-reference table, and the target
            // object builds its own wrapper, so its group is known only after loading.
            if (source.getItem(i).getType() == ObjectType.REFERENCEOBJECT) {
                objects[i] = crossReference.getIndirectObject((ReferenceObject)
                        source.getItem(i)).loadAnnotation(this, i, contentSource, page);
                if (objects[i] instanceof ResourceItem) {
                    formFieldCount++;
                } else {
                    referenceCount++;
                }
            } else if (source.getItem(i).getType() == ObjectType.DICTIONARYOBJECT) {
                // An inline dictionary is always wrapped as a ResourceItem and counted as a form
                // field.
                objects[i] = new ResourceItem(this, i, (DictionaryObject)
                        source.getItem(i),
                                              page);
                formFieldCount++;
            }
            if (objects[i] instanceof ResourceItem) {
                // A deferred item also has its root form field loaded through the same reference,
                // against the document's form, so writePageFields can draw widgets for it when
                // flattening.
                if (((ResourceItem) objects[i]).isDeferred()) {
                    fieldList.add(crossReference.getIndirectObject((ReferenceObject)
                            source.
                                    getItem(i)).loadRootFormField((ReferenceObject)
                            source.getItem(i), crossReference.getDocument().getForm(),
                                                  contentSource));
                }
            }
        }
    }

    public ArrayList getFieldList() {
        return this.fieldList;
    }


    /**
     * Creates each entry's resource and writes a reference to it, choosing by resource kind and
     * the active form's output settings; a null resource writes nothing.
     */
    void writeFormFields(DocumentWriter writer,
                         FormFieldList formFieldList,
                         boolean generateAppearances,
                         boolean importHiddenFields,
                         int pageNumber,
                         boolean supportLogicalStructure) {
        for (int i = 0; i < objects.length; i++) {
            Resource resource = objects[i].createResource(writer.getDocument(),
                    formFieldList, generateAppearances, importHiddenFields,
                    pageNumber, supportLogicalStructure);
            if (resource != null) {
                if (resource instanceof FormField) {
                    // A signature field is written when its own output is RETAIN, or when it is
                    // INHERIT and the form output is RETAIN. For example, INHERIT with a FLATTEN
                    // form writes nothing. The continue keeps it out of the general field rule
                    // below.
                    if (resource instanceof SignatureField) {
                        if (writer.getDocument().getActiveForm().
                                getSignatureFieldsOutput()
                                == FormFieldOutput.RETAIN ||
                            (writer.getDocument().getActiveForm().
                                     getSignatureFieldsOutput()
                             == FormFieldOutput.INHERIT
                             && writer.getDocument().getActiveForm().
                                        getOutput() == FormOutput.RETAIN)) {
                            writer.writeReference(resource);
                        }
                        continue;
                    }
                    // Other form fields are referenced only while the form is retained; otherwise
                    // they are skipped here.
                    if (writer.getDocument().getActiveForm().getOutput() ==
                        FormOutput.RETAIN) {
                        writer.writeReference(resource);
                    }
                    continue;
                }
                // Non-field resources are always written, except that a flattened form drops
                // transparent ones.
                if (writer.getDocument().getActiveForm().getOutput() == FormOutput.FLATTEN) {
                    if (resource.isTransparent() == false) {
                        writer.writeReference(resource);
                    }
                } else {
                    writer.writeReference(resource);
                }
            }

        }
    }

    /**
     * Draws flattened form content on the page writer instead of referencing it. Only
     * FormFieldReference entries are considered, and their resources are created and prepared for
     * the page.
     */
    void writePageFields(PageWriter pageWriter,
                         FormFieldList formFieldList,
                         boolean generateAppearances,
                         boolean importHiddenFields,
                         int pageNumber,
                         boolean supportLogicalStructure) {
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] instanceof FormFieldReference) {
                Resource resource;
                if (((FormFieldReference) objects[i]).getPdfFormField() instanceof
                    PdfSignatureField) {
                    // A signature field flattens when its own output is FLATTEN, or when it is
                    // INHERIT and the whole form flattens; the continue keeps it from also
                    // matching the general rule.
                    if ((pageWriter.getDocument().getActiveForm().
                                 getSignatureFieldsOutput() ==
                         FormFieldOutput.FLATTEN
                         || (pageWriter.getDocument().getActiveForm().getOutput() ==
                                     FormOutput.FLATTEN
                             &&
                                     pageWriter.getDocument().getActiveForm().
                                     getSignatureFieldsOutput() ==
                                     FormFieldOutput.INHERIT))) {


                        resource = objects[i].createResource(pageWriter.
                                getDocument(),
                                formFieldList, generateAppearances,
                                importHiddenFields,
                                pageNumber, supportLogicalStructure);

                        if (resource instanceof FormField) {
                            ((FormField) resource).
                                    prepareWritePage(pageWriter);
                        }
                    }
                    continue;
                }
                // Non-signature fields are flattened only when the whole form output is FLATTEN.
                if (pageWriter.getDocument().getActiveForm().getOutput() ==
                    FormOutput.FLATTEN) {
                    resource = objects[i].createResource(pageWriter.
                            getDocument(),
                            formFieldList, generateAppearances,
                            importHiddenFields,
                            pageNumber, supportLogicalStructure);

                    if (resource instanceof FormField) {
                        ((FormField) resource).prepareWritePage(pageWriter);
                    }
                }
            }
        }
        // When the form flattens, each root field gathered from deferred items gets a widget
        // created for this page number and drawn; null entries are skipped.
        if (pageWriter.getDocument().getActiveForm().getOutput() ==
            FormOutput.FLATTEN) {
            for (int j = 0; j < this.fieldList.size(); j++) {

                PdfFormField formField = (PdfFormField) this.fieldList.get(j);

                if (formField != null) {
                    formField.createWidget(pageNumber).prepareWritePage(pageWriter);
                }

            }
        }


    }

    /**
     * Compares by identity against each FormFieldReference's field, and returns false at once when
     * referenceCount is zero.
     */
    public boolean containsField(PdfFormField pdfFormField) {
        if (referenceCount == 0) {
            return false;
        }
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] instanceof FormFieldReference &&
                pdfFormField == ((FormFieldReference) objects[i]).
                        getPdfFormField()) {
                return true;
            }
        }
        return false;
    }

    boolean hasAnyOutput(boolean includeReferences,
                         boolean includeFormFields
                        ) {
        // The non-short-circuit & binds tighter than |, so this reads (references exist and are
        // wanted) or (fields exist and are wanted). For example, referenceCount 2, formFieldCount
        // 0, includeReferences false and includeFormFields true gives false.
        return referenceCount > 0 & includeReferences |
               formFieldCount > 0 & includeFormFields;
    }

    /**
     * Returns an array sized from the counts chosen by the two flags and fills it in entry order
     * with the non-null resources. For example, with 3 references, 2 fields and only
     * includeReferences set, the array has 3 slots, and slots stay null at the end when entries
     * yield fewer resources. The page number passed is one past the merge document's current page
     * count, which is the page about to be appended.
     */
    Resource[] createResources(DocumentAppender source,
                               boolean includeReferences,
                               boolean includeFormFields,
                               FormFieldMap fieldMap) {
        Resource[] resources;
        int resourceCount =
                0;

        if (includeReferences) {
            resourceCount += referenceCount;
        }
        if (includeFormFields) {
            resourceCount += formFieldCount;
        }

        resources = new Resource[resourceCount];

        int index =
                0;

        for (int i = 0; i < objects.length; i++) {
            Resource resource = objects[i].createResource(source.
                    getMergeDocument(),
                    source.getFormFields(),
                    includeReferences,
                    includeFormFields,
                    source.getMergeDocument().
                            getPages().size() +
                    1,
                    source.includesLogicalStructure());
            // An entry with a positive original object number is mapped even when its resource is
            // null, so a lookup by that number records the result either way.
            if (fieldMap != null &&
                objects[i].getOriginalObjectNumber() > 0) {
                fieldMap.putField(objects[i].getOriginalObjectNumber(), resource);
            }
            if (resource != null) {
                resources[index++] = resource;
            }
        }
        return resources;
    }
}
