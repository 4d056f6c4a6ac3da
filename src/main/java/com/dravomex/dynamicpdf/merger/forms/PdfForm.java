/*
 * Reads an interactive form dictionary from a source PDF and carries its settings into a Document
 * being built. The constructor walks the dictionary entries once, keyed by token hash, and keeps
 * the field references, the defaultAppearance string, the resources, the signature flags, the
 * needAppearances flag and a child field list. That list is built by PdfFormFieldList, which is
 * given this form so its fields can register fonts through putFont. Fonts from the form's
 * resources are loaded lazily on the first getFontByName call and cached by name. applyToDocument
 * then copies the flags, the calculation order and, optionally, one stored raw entry into the
 * target document's form.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.SignatureFlags;
import com.dravomex.dynamicpdf.merger.BooleanObject;
import com.dravomex.dynamicpdf.merger.ContentSource;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.FormFieldMap;
import com.dravomex.dynamicpdf.merger.NumberObject;
import com.dravomex.dynamicpdf.merger.ObjectNode;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDocument;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfString;
import com.dravomex.dynamicpdf.merger.ReferenceObject;
import com.dravomex.dynamicpdf.merger.TypedResource;

import java.util.Hashtable;

public class PdfForm {
    private Resource resource = null;
    private PdfString defaultAppearance = null;
    private NumberObject sigFlagsNumber = null;
    private PdfFormFieldList fields = null;
    private PdfArray fieldRefs = null;
    private boolean needAppearances = false;
    private SignatureFlags signatureFlags = SignatureFlags.NONE;
    /**
     * Set only for a stored value of 3. applyToDocument turns it into an extra APPEND_ONLY bit on
     * top of SIGNATURE_EXISTS.
     */
    private boolean alsoAppendOnly = false;
    private PdfObject formDictionary = null;
    private PdfArray orderArray = null;
    /**
     * Set once loadFieldsMap has run, even when there were no resources, so the resource fonts are
     * scanned at most once per form.
     */
    private boolean loaded = false;
    /**
     * Maps a font key to its Font. It is filled by putFont from child text fields and by the lazy
     * resource scan, which never replaces a key that is already present.
     */
    private Hashtable fontsByName = new Hashtable();
    private ContentSource source = null;
    private PdfDocument pdfDocument = null;

    public PdfForm(ContentSource contentSource, DictionaryObject dictionaryObject) {
        pdfDocument = dictionaryObject.getOwner().getDocument();
        ObjectNode curNode = dictionaryObject.getFirstEntry();

        // Each entry is matched by its token hash, and entries with unrecognised hashes are
        // ignored.
        while (curNode != null) {
            switch (curNode.getToken().getHash()) {
            case 207: // field references in calculation order
                fieldRefs = (PdfArray) curNode.getValue().resolve(contentSource);
                break;
            case 17:
                sigFlagsNumber = (NumberObject) curNode.getValue();
                break;
            case 98689:
                formDictionary = curNode.getValue();
                break;
            case 257:
                defaultAppearance = (PdfString) curNode.getValue().resolve(contentSource);
                break;
            case 274: // resources
                if (curNode.getValue().getType() == ObjectType.DICTIONARYOBJECT) {
                    resource = new TypedResource(curNode.getValue());
                } else if (curNode.getValue().getType() == ObjectType.REFERENCEOBJECT) {
                    ReferenceObject refObj = (ReferenceObject) curNode.getValue();
                    resource = refObj.getDocument().getObjectStore().getIndirectObject(refObj).getResource();
                }
                break;
            case 329541727: // signature flags
                // Only 0, 1, 2 and 3 are mapped; any other value leaves the flags at their previous
                // value, NONE by default.
                int flagsValue = ((NumberObject) curNode.getValue()).getInt();
                // Example: a value of 3 sets alsoAppendOnly and SIGNATURE_EXISTS, while 1 clears
                // alsoAppendOnly and sets SIGNATURE_EXISTS alone.
                if (flagsValue >= 0 && flagsValue <= 3)
                    alsoAppendOnly = (flagsValue == 3);
                if (flagsValue == 3)
                    signatureFlags = SignatureFlags.SIGNATURE_EXISTS;
                if (flagsValue == 0)
                    signatureFlags = SignatureFlags.NONE;
                if (flagsValue == 1)
                    signatureFlags = SignatureFlags.SIGNATURE_EXISTS;
                if (flagsValue == 2)
                    signatureFlags = SignatureFlags.APPEND_ONLY;
                break;
            case 535705600:
                needAppearances = ((BooleanObject) curNode.getValue()).getValue();
                break;
            case 111565591: // fields
                // Child fields are loaded here with this form as their owner, so they may call
                // putFont on it while this constructor is still running.
                fields = new PdfFormFieldList(contentSource, this, null, (PdfArray) curNode.getValue().resolve(contentSource));
            }
            curNode = curNode.getNext();
        }

        // Kept for the lazy font scan in getFontByName, which uses it to resolve references.
        source = contentSource;

    }

    /**
     * Scans the target document's form fields in order for one whose source field index equals the
     * given object number, and returns the first match or null. The document must already have a
     * form; applyToDocument ensures that before calling this.
     */
    private FormField findFormField(int index, Document document) {
        FormFieldList formFieldList = document.getForm().getFields();

        int curIndex = 0;

        while (curIndex < formFieldList.size()) {
            if (formFieldList.getFormField(curIndex).getPdfFormField().getFieldIndex() == index)
                return formFieldList.getFormField(curIndex);

            curIndex++;
        }

        return null;
    }

    /**
     * Searches only a TypedResource whose content is a dictionary. It looks for the entry hash
     * that PdfTextField.loadDefaultFont treats as fonts, resolves that entry if it is a reference,
     * and wraps each referenced font in a MergedFont.
     */
    private void loadFieldsMap(ContentSource contentSource) {
        if (resource != null) {
            if (resource instanceof TypedResource) {
                PdfObject typedResResult = ((TypedResource) resource).getContent();

                if (typedResResult instanceof DictionaryObject) {
                    DictionaryObject curDict = (DictionaryObject) typedResResult;
                    ObjectNode curNode = curDict.getFirstEntry();

                    while (curNode != null) {
                        if (curNode.getToken().getHash() == 1768372) {
                            PdfObject resolvedObj = curNode.getValue();

                            if (resolvedObj.getType() == ObjectType.REFERENCEOBJECT)
                                resolvedObj = resolvedObj.resolve(contentSource);

                            if (resolvedObj != null) {
                                if (resolvedObj.getType() == ObjectType.DICTIONARYOBJECT) {
                                    DictionaryObject fontsDict = (DictionaryObject) resolvedObj;
                                    ObjectNode curFontsNode = fontsDict.getFirstEntry();

                                    while (curFontsNode != null) {
                                        if (curFontsNode.getValue().getType() == ObjectType.REFERENCEOBJECT) {
                                            MergedFont curFont = new MergedFont(curFontsNode.getValue(), contentSource);
                                            String curTokenName = "";

                                            // entries with a '+' after the first character are keyed by the font's own name
                                            if (curFontsNode.getToken().getName().indexOf('+') <= 0)
                                                curTokenName = curFontsNode.getToken().getName();
                                            else if (curFont.getBaseFont() != null)
                                                curTokenName = curFont.getBaseFont().getName();

                                            // The first font stored under a name wins, including
                                            // fonts that text fields have already added through
                                            // putFont.
                                            if (!fontsByName.containsKey(curTokenName)) {
                                                fontsByName.put(curTokenName, curFont);
                                            }
                                        }

                                        curFontsNode = curFontsNode.getNext();
                                    }

                                    // Ends the outer scan after the first matching entry that
                                    // resolves to a dictionary, so later entries with the same
                                    // hash are not read.
                                    break;
                                }
                            }
                        }

                        curNode = curNode.getNext();
                    }
                }
            }
        }

        loaded = true;

    }

    /**
     * Runs the one-time resource scan on first use. It then returns the cached font for the exact
     * name, or null when none is known.
     */
    Font getFontByName(String name) {
        if (!loaded) {
            loadFieldsMap(source);
        }

        if (fontsByName != null) {
            if (fontsByName.containsKey(name)) {
                return (Font) fontsByName.get(name);
            }
        }

        return null;
    }

    public PdfArray getFieldRefs() {
        return fieldRefs;
    }

    /**
     * Merges this form's settings into the target document and creates its form if needed.
     * Signature flags are combined with a bitwise OR, so flags already present in the document are
     * kept.
     */
    public void applyToDocument(Document document, FormFieldMap formFieldMap, boolean combineFonts) {
        if (needAppearances)
            document.ensureForm().setNeedsAppearances(true);


        document.ensureForm().getSignatureFlags().or(this.signatureFlags.getValue());
        if (alsoAppendOnly)
            document.ensureForm().getSignatureFlags().or(SignatureFlags.APPEND_ONLY.getValue());

        if (formFieldMap != null) {
            if (fieldRefs != null) {
                // Each entry must be a ReferenceObject or the cast throws. Its object number is
                // looked up first in formFieldMap and then by scanning the document's fields.
                // References that match neither are skipped, so the matched fields are appended to
                // the calculation order in source order.
                for (int curArrayIndex = 0; curArrayIndex < fieldRefs.size(); curArrayIndex++) {
                    FormField field = formFieldMap.getFieldByIndex(((ReferenceObject) fieldRefs.getItem(curArrayIndex)).getObjectNumber());

                    if (field == null)
                        field = findFormField(((ReferenceObject) fieldRefs.getItem(curArrayIndex)).getObjectNumber(), document);

                    
                    if (field != null) {

                    	document.getForm().getCalculationOrder().add((field));

                    }
                }
            }
        }

        // The raw entry stored from hash 98689 is passed to setXfaData unresolved, and only when
        // combineFonts is true.
        if (combineFonts)
            document.getForm().setXfaData(formDictionary);
    }

    /**
     * Unlike the resource scan, this replaces any font already stored under the same name.
     */
    void putFont(String name, Font fontValue) {
        fontsByName.put(name, fontValue);
    }

    public Resource getResource(){
        return this.resource;
    }

    public PdfString getDefaultAppearance() {
        return defaultAppearance;
    }

    NumberObject getSigFlagsNumber(){
        return sigFlagsNumber;
    }

    public PdfFormFieldList getFields(){
        return fields;
    }
}
