package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.PageZoom;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.forms.FormFieldList;

/**
 * <p> Appends the pages of a single imported document to a document being
 * created</p>
 * 
 */
public class DocumentAppender {
    
    private PdfDocument sourceDocument;
    private MergeDocument mergeDocument;
    private MergeOptions options;
    private FormFieldList formFields;
    private FormFieldMap formFieldMap = null;

    /**
     * <p>Creates a new DocumentAppender.</p>
     * 
     * @param mergeDocument the document that the pages and outlines of this appender will be added to
     * @param sourceDocument the document whose pages are appended
     * @param options the options for this document
     */
    DocumentAppender(MergeDocument mergeDocument, PdfDocument sourceDocument, MergeOptions options) {
        this.mergeDocument = mergeDocument;
        this.sourceDocument = sourceDocument;
        this.options = options;
    }
    
    private void mergeOutlines() {
        // Outlines are copied only when the options ask for them and the source document has an
        // outline root; a root with no first entry adds nothing.
        if (options.getOutlines() == true && sourceDocument.getOutlineRoot() != null) {
            // When a root outline is set in the options, the source's first bookmark goes under it
            // instead of at the top level of the merged document.
            if (options.getRootOutline() != null && sourceDocument.getOutlineRoot().getFirst() != null) {
                options.getRootOutline().getChildOutlines().add(sourceDocument.getOutlineRoot().getFirst());
                // With a zero control flag the bookmark is placed only once, under the root
                // outline; otherwise it is added at the top level as well.
                if (PdfDocument.controlFlag == 0) {
                    return;
                }
            } 
            if (sourceDocument.getOutlineRoot().getFirst() != null) {
                mergeDocument.getOutlines().add(sourceDocument.getOutlineRoot().getFirst());
            }
        }
    }

    /**
     * <p>Returns a map of <code>FormField</code>s that can be accessed by the
     * object number of the <code>FormField</code> in the document that it is
     * imported from.</p>
     * 
     * @return a map of form fields
     */
    public FormFieldMap getFormFieldMap() {
        return formFieldMap;
    }

    /**
     * <p>Returns an array of <code>AppendedPage</code>s that were appended to 
     * this document.</p>
     * 
     * @param startPage the first page that will be appended
     * @param pageCount the number of pages that will be appended
     * @return an array of <code>AppendedPage</code>s
     */
    AppendedPage[] appendPages(int startPage, int pageCount) {

        // The source is opened here and closed only at the end of this method, so an exception
        // thrown by any step below leaves it open.
        ContentSource source = sourceDocument.getSource().getSourceObject();
        AppendedPage[] pages = null;

        // An encrypted source document triggers a license requirement before anything is copied.
        if (sourceDocument.getSecurity() != null) {
            mergeDocument.requireLicense(31);
        }

        if (options.getDocumentInfo()) {
            sourceDocument.setDocumentInfo(mergeDocument);
        }

        if (options.getDocumentProperties()) {
            sourceDocument.applyPdfVersion(mergeDocument, source);
        }

        // Whichever branch runs, a zero control flag leaves the initial zoom as the open action
        // set it, while the other cases force it to NONE.
        if (options.getOpenAction()) {
            sourceDocument.getCatalog().applyPageLabels(mergeDocument);

            if (PdfDocument.controlFlag != 0) {
                Resource.defaultCounter++;
                mergeDocument.setInitialPageZoom(PageZoom.NONE);
            }
        } else {
            mergeDocument.setInitialPageZoom(PageZoom.NONE);
        }

        if (options.getPageLabelsAndSections()) {
            sourceDocument.getCatalog().mergeOptionalContent(mergeDocument, source, startPage, pageCount);

        }

        if (options.getXmpMetadata()) {
            sourceDocument.getCatalog().applyStructTree(mergeDocument, source);
            
        }

        if (options.getDocumentJavaScript()) {
            sourceDocument.getCatalog().applyJavaScripts(mergeDocument, source);
        }

        if (options.getEmbeddedFiles()) {
            sourceDocument.getCatalog().applyEmbeddedFiles(mergeDocument, source);
        }

        if (options.getOutputIntent()) {
            sourceDocument.applyTrapped(mergeDocument, source);
        }

        if (options.getAllOtherData()) {
            sourceDocument.getCatalog().copyTo(mergeDocument);
        }

        if (options.getOptionalContentInfo()) {
            sourceDocument.getCatalog().applyViewerConfig(mergeDocument, source);
        }

        if (options.getLogicalStructure()) {
            // Structure is applied before the pages are added, and a TagOptions is created only
            // when the merged document has a structure tree but no tag yet.
            sourceDocument.getCatalog().mergeInto((Document) mergeDocument, source, startPage, pageCount);
            if (sourceDocument.getCatalog().getPageTree() != null) {
                if (mergeDocument.getStructureTree() != null && mergeDocument.getTag() == null) {
                    mergeDocument.setTag(new TagOptions());
                }
            }
        }

        pages = new AppendedPage[pageCount];
        // The field map exists only when form fields are requested and the source form has field
        // references; otherwise it stays null and importFields receives null.
        if (options.getFormFields() && sourceDocument.getForm() != null && sourceDocument.getForm().getFieldRefs() != null) {
            formFieldMap = new FormFieldMap();
        }

        // startPage is one-based and the page list is zero-based, so startPage 3 reads index 2
        // first.
        int pageNumber = startPage - 1;
        int i = 0;
        // With a zero control flag, a pageCount of zero or less appends nothing; a nonzero flag
        // always runs the body at least once.
        if (PdfDocument.controlFlag != 0 || i < pageCount) {
            do {
                PdfPage sourcePage = sourceDocument.getPages().getPdfPage(pageNumber);
                pages[i] = new AppendedPage(sourcePage, this);
                mergeDocument.getPages().add(pages[i]);
                i++;
                pageNumber++;
            } while (i < pageCount);
        }

        // Fields are imported after all pages are added, so the appended pages already exist when
        // the map is filled.
        if (options.getFormFields() && sourceDocument.getForm() != null) {
            sourceDocument.getForm().applyToDocument(mergeDocument, formFieldMap, options.getFormsXfaData());
        }

        // Outlines are merged last, after the pages they may point to have been added.
        mergeOutlines();
        source.close();
        return pages;
    }

    /**
     * <p>Returns the form fields for this document.</p>
     * 
     * @return the list of form fields
     */
    public FormFieldList getFormFields() {
        // The list is built once, on the first call, and later calls return the same instance.
        if (formFields == null) {
            formFields = mergeDocument.createFormFieldList(options.getRootFormField());
            // The source form is imported only when it has at least one field.
            if (sourceDocument.getForm() != null && sourceDocument.getForm().getFields() != null && sourceDocument.getForm().getFields().size() > 0) {
                mergeDocument.getForm().loadFromPdfForm(sourceDocument.getForm());
            }            
        }
        return formFields;
    }
    
    boolean includesFormFields() {
        return options.getFormFields();
    }
    
    boolean includesPageAnnotations() {
        return options.getPageAnnotations();
    }
    
    boolean includesAllOtherData() {
        return options.getAllOtherData();
    }
    
    /**
     * <p>Returns the document that this appender is appending to.</p>
     * 
     * @return the document that the pages and outlines of this appender will be 
     * added to
     */
    MergeDocument getMergeDocument() {
        return mergeDocument;
    }
    
    boolean includesLogicalStructure() {
        return options.getLogicalStructure();
    }
}
