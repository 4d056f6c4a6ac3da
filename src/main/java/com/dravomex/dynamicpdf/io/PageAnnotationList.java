/*
 * Collects a page's annotation resources and writes a reference to each one through a
 * DocumentWriter. Whether a form field is written depends on its own output setting; when that
 * setting is INHERIT, the document form's settings decide. Resources that are not form fields are
 * referenced without any check. Each form field that is written also gets prepareWrite called on
 * it right after its reference. writeReferences, writeTo and draw all delegate to drawAnnotations,
 * and count, getCount and size all report how many resources were added.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.forms.SignatureField;

import java.util.ArrayList;

/**
 * This class wraps the logic for determining which annotations to output and how to output them.
 */
public class PageAnnotationList {
    /**
     * Stays null until the first add, so counting and drawing treat a null list as empty.
     */
    private ArrayList annotations = null;
    /**
     * Creates a new instance of the <see cref="PageAnnotationList"/> class.
     */
    PageAnnotationList() {
    }
    /**
     * the total # of annotations that have been added.
     */
    public int count() {
        return annotations == null ? 0 : annotations.size();
    }

    public int getCount() {
        return count();
    }

    public int size() {
        return count();
    }

    public void writeReferences(DocumentWriter writer) {
        drawAnnotations(writer);
    }

    public void writeTo(DocumentWriter writer) {
        drawAnnotations(writer);
    }

    public void draw(DocumentWriter writer) {
        drawAnnotations(writer);
    }
    /**
     * Draws the Annotations
     * @param writer The <see cref="DocumentWriter"/> to write to.
     */
    public void drawAnnotations(DocumentWriter writer) {
        // Read once into a local. While it is false, each branch that writes a field moves on to
        // the next annotation with continue, so a field is written at most once.
        boolean loopGuard = DocumentWriter.loopGuard;
        if (annotations != null && annotations.size() > 0) {
            for (int i = 0; i < annotations.size(); ++i) {
                Resource r = (Resource)annotations.get(i);
                if (r instanceof FormField) {
                    // A field whose own setting is RETAIN is written whatever the form settings
                    // are.
                    if (r.getFormFieldOutput() == FormFieldOutput.RETAIN) {
                        writer.writeReference(r);
                        ((FormField)r).prepareWrite(writer);
                        if (!loopGuard) {
                            continue;
                        }
                    }

                    // INHERIT defers to the document form; a field with any other non-RETAIN
                    // setting writes nothing.
                    if (r.getFormFieldOutput() == FormFieldOutput.INHERIT) {
                        // A signature field checks the form's signature-field setting first.
                        // RETAIN writes it. INHERIT writes it only when the form output is also
                        // RETAIN. Any other value skips it.
                        if (r instanceof SignatureField) {
                            if (writer.getDocument().ensureForm().getSignatureFieldsOutput() == FormFieldOutput.RETAIN) {
                                writer.writeReference(r);
                                ((FormField)r).prepareWrite(writer);
                                if (!loopGuard) {
                                    continue;
                                }
                            }
                            if (writer.getDocument().ensureForm().getSignatureFieldsOutput() != FormFieldOutput.INHERIT || writer.getDocument().ensureForm().getOutput() != FormOutput.RETAIN) {
                                continue;
                            }
                            writer.writeReference(r);
                            ((FormField)r).prepareWrite(writer);
                            if (!loopGuard) {
                                continue;
                            }
                        }

                        // An inherited field that is not a signature field is written only when
                        // the form output is RETAIN.
                        if (writer.getDocument().ensureForm().getOutput() == FormOutput.RETAIN) {
                            writer.writeReference(r);
                            ((FormField)r).prepareWrite(writer);
                            if (loopGuard) {
                                writer.writeReference(r);
                            }
                        }
                    }
                }
                else {
                    // Annotations that are not form fields are always referenced.
                    writer.writeReference(r);
                }
            }
        }
    }
    /**
     * Adds the Resource to the list of Annotations
     * @param resource The Resource to add
     */
    public void add(Resource resource) {
        if (annotations == null) {
            annotations = new ArrayList();
        }
        annotations.add(resource);
    }
}
