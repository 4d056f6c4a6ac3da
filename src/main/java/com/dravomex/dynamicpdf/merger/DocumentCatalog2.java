package com.dravomex.dynamicpdf.merger;

/**
 * <p>Holds entries read from a dictionary, inheriting their values from a
 * parent when one is given.</p>
 * 
 *
 */
public class DocumentCatalog2 {
    private PdfDocument document;
    private ContentStreamRef fieldTree;
    private FloatHolder fieldList;
    private DictionaryObject dictionary;
    private DocumentCatalog2 parent;
    private boolean loaded = false;
    private int formFlags = 0;

    /**
     * <p>Creates a new document catalog.</p>
     * @param document the containing document
     * @param dictionary the dictionary to read entries from
     * @param parent the catalog to inherit values from, or <code>null</code>
     */
    DocumentCatalog2(PdfDocument document, DictionaryObject dictionary, DocumentCatalog2 parent) {
        this.document = document;
        this.dictionary = dictionary;
        this.parent = parent;
    }
    
    /**
     * Loads at most once. Inherited values come from the parent first, so entries in this
     * dictionary override them.
     */
    private void load(ContentSource source) {
        int flag = PdfDocument.controlFlag;
        ObjectNode m = null;

        if (!loaded) {
            if (parent != null) {
                fieldTree = parent.getFieldTree(source);
                formFlags = parent.getFormFlags(source);
                // The inherited list is a copy, so adding to it does not change the parent's list.
                fieldList = parent.getAnnotations(source);
            } else {
                fieldList = new FloatHolder();
                if (flag != 0) {
                    fieldTree = parent.getFieldTree(source);
                    formFlags = parent.getFormFlags(source);
                    fieldList = parent.getAnnotations(source);
                }
            }

            m = dictionary.getFirstEntry();

            if (flag != 0 || m != null) {
                do {
                    // a nonzero control flag makes each case fall through into the next
                    switch (m.getToken().getHash()) {
                        case 308085382:
                            fieldTree =
                                new ContentStreamRef(((DictionaryObject) m.getValue().resolve(source)), source);
                            if (flag == 0) {
                                break;
                            }
                        case 314525777:
                            formFlags = ((NumberObject) m.getValue()).getInt();
                            if (flag == 0) {
                                break;
                            }
                        case 227959193:
                            PdfArray rect = (PdfArray) m.getValue().resolve(source);

                            // A missing array ends processing of this entry without adding
                            // anything.
                            if (rect == null) 
                                break;
                            fieldList.setMediaBox(new RectangleArray(rect));
                            if (flag == 0) {
                                break;
                            }
                        case 63633402:
                            rect = (PdfArray) m.getValue().resolve(source);
                            // Alternate arrays are added only when present.
                            if (rect != null) {
                                fieldList.setCropBox(new RectangleArray(rect));                            
                            }
                            break;
                        default:
                            break;
                    }

                    m = m.getNext();
                } while (m != null);
            }

            loaded = true;
        }
    }

    /**
     * <p>Returns the <code>PdfDocument</code> that contains this catalog.</p>
     * @return the containing document
     */
    PdfDocument getDocument() {
        return document;
    }

    /**
     * <p>Returns the <code>ContentStreamRef</code> read from this catalog or
     * inherited from its parent.</p>
     * @param source the input source to read from
     * @return the field tree
     */
    ContentStreamRef getFieldTree(ContentSource source) {
        load(source);
        return
            fieldTree == null
            ? null
            : fieldTree;
    }
    
    /**
     * Returns a copy on every call, so callers cannot modify this catalog's list.
     */
    FloatHolder getAnnotations(ContentSource source) {
        load(source);
        return
            fieldList == null
            ? null
            : fieldList.copy();
    }

    int getFormFlags(ContentSource source) {
        load(source);
        return formFlags;
    }
}
