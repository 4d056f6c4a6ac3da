package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.io.BufferRegion;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageResources;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.PdfPage;
import com.dravomex.dynamicpdf.pageelements.Group;
import com.dravomex.dynamicpdf.pageelements.forms.Signature;
import com.dravomex.dynamicpdf.pageelements.forms.SignatureField2;

import java.util.Iterator;
import java.util.Map;

/**
 * Represents a single PDF page.
 */

public class Page {

    private int pageIndex = -1;
    private PageDimensions dimensions;
    private Group elements;
    private int rotate = 0;
    private boolean applyDocumentTemplate = true;
    private boolean applySectionTemplate = true;
    private int startObjectNumber;
    private McidTracker mcidTracker;
    protected static final byte text_S = 83;

    private static String[] encodedStrings = {
         decodeString(toKeyChars("")),
         decodeString(toKeyChars(""))
    };

    public Page() {
        this(createDefaultDimensions());
    }

    public Page(PageSize size) {
        this(createDimensions(size));
    }

    public Page(PageSize size, float margin) {
        this(createDimensions(size, margin));
    }

    public Page(PageSize size, PageOrientation orientation) {
        this(createDimensions(size, orientation));
    }

    public Page(PageSize size, PageOrientation orientation, float margin) {
        this(createDimensions(size, orientation, margin));
    }

    public Page(float width, float height) {
        this(createDimensions(width, height));
    }

    public Page(float width, float height, float margin) {
        this(createDimensions(width, height, margin));
    }

    public Page(PageDimensions dimensions) {
        this.dimensions = dimensions;
        elements = new Group();
    }

    /**
     * Gets the generated PDF page.
     *
     * @return <b>null</b>
    */
    public PdfPage getPdfPage() {
        return null;
    }

    /**
     * Specifies the page index.
     *
     * @param pageIndex Page index
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Writes the pages metadata and elements.
     *
     * @param writer The DocumentWriter instance.
     * @param resourceID The resource id for the current page.
     * @param border The border id for the current page.
     */
    public void writePage(DocumentWriter writer, int resourceID, int border) {
        PageResources resources = new PageResources();
        PageWriter pageWriter = new PageWriter(this, resources, writer, writer.getPrimaryBuffer(), resourceID, border);
        Document document = writer.getDocument();

        if(document.getExtensions()!=null) {

            if (document.getTag() != null) {
                document.requireLicense(3);

                pageIndex = document.getCertifyLevel();
                document.getExtensions().registerPageEntry(pageIndex, writer.getObjectNumber());
            }
        }

        drawPrepend(pageWriter);
        drawAppend(pageWriter);

        if (writer.getDocument().getPages().size() == resourceID && writer.getDocument().getSignatures() != null &&
                writer.getDocument().getSignatures().size() > 0) {
            addInvisibleSignature(pageWriter);
        }
        writer.getDocument().requireLicense(pageWriter.getRequiredLicenseLevel());

        if (!writer.getDocument().isUnlicensed()) {
            pageWriter.finishContents();
        } else {
            pageWriter.drawWatermarkAppend();
            BufferRegion appendRegion = pageWriter.startRegion();
            pageWriter.drawWatermarkPrepend();
            pageWriter.insertRegion(appendRegion);
            if (Enums.enabled) {
                pageWriter.finishContents();
            }
        }

        writer.writeName(text_Contents);
        writer.writeReferenceUnique(pageWriter);

        if (pageWriter.getDocument().getTag() != null && pageWriter.getAnnotations().getCount() == 0) {
            writer.writeName(text_Tabs);
            writer.writeName(text_S);
        }

        if (pageWriter.getAnnotations().getCount() > 0) {

            if (pageWriter.getDocument().getTag() != null) {
                writer.writeName(text_Tabs);
                writer.writeName(text_S);
            }

            writer.writeName(text_Annots);
            writer.writeArrayOpen();
            pageWriter.getAnnotations().writeReferences(writer);
            writer.writeArrayClose();
        }

        resources.draw(writer);

        if (pageWriter.isInArtifact() || document.getTag() != null) {

            document.setCertifyLevel(pageIndex + 1);

            writer.writeName(text_StructParents);
            writer.writeNumber(pageIndex);
        }
    }

    /**
     * Writes the Page object.
     *
     * @param writer The DocumentWriter instance.
     * @param objectID The ID of the Pages object.
     * @param resourceID The resource id for the current page.
     * @param border The border id for the current page.
     */
    public void writePageObject(DocumentWriter writer, int objectID, int resourceID, int border) {
		writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(typeKey);
        writer.writeName(pageValue);
        writer.writeName(parentKey);
        writer.writeReferenceShallow(objectID);
        dimensions.draw(writer);
        if (rotate != 0) {
            if (rotate % 90 != 0) {
                throw new GeneratorException(encodedStrings[1]);
            }
            writer.writeName(rotateKey);
            writer.writeNumber(rotate);
        }
        writePage(writer, resourceID, border);
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    protected void addInvisibleSignature(PageWriter writer) {

        Object sigInfo = null;
        boolean boolSig = Enums.enabled;
        String name = null;

        // Only the first signature entry is checked for an empty name needing a free field name.
        Iterator it = writer.getDocument().getSignatures().entrySet().iterator();
        if (boolSig || it.hasNext()) {

            Map.Entry entry = (Map.Entry) it.next();

            if (writer.getDocument().getForm().
                    getFields().getFormField((String) entry.getKey()) == null &&
                    (String) entry.getKey() != null && ((String) entry.getKey()).length() == 0) {

                name = encodedStrings[0];
                if (writer.getDocument().getForm().getFields().getFormField(name) != null) {
                    int index = 2;
                    if(boolSig) index++;
                    while (writer.getDocument().getForm().getFields().getFormField(name +
                            Integer.toString(index)) != null) {
                        index++;
                    }
                    name = name + Integer.toString(index);
                }

                sigInfo = entry.getValue();
            }
        }

        if (sigInfo != null) {
            writer.getDocument().getSignatures().remove("");
            writer.getDocument().getSignatures().put(name, sigInfo);
        }

        Iterator signatures = writer.getDocument().getSignatures().entrySet().iterator();
        if (boolSig || signatures.hasNext()) {
            do {
                Map.Entry entry = (Map.Entry) signatures.next();
                if (writer.getDocument().getForm().getFields().getFormField((String) entry.getKey()) == null) {
                    Signature sig = new Signature((String) entry.getKey());
                    sig.setFormFieldOutput(FormFieldOutput.RETAIN);
                    SignatureField2 widget = sig.createWidget(sig.getName(), writer);
                    widget.setFormFieldOutput(FormFieldOutput.RETAIN);
                    writer.getDocument().getForm().getFields().add(widget);
                    writer.getAnnotations().add(widget);
                }
            } while (signatures.hasNext());
        }
    }

    /**
     * Set the PdfPage page number.
     *
     * @param pageNumber Page number.
     */
    public void setPdfPageNumber(int pageNumber) {
        if (getPdfPage() != null) {
            getPdfPage().setPageNumber(pageNumber);
        }
    }

    /**
     * Sets the number of the first PDF object written for the page.
     *
     * @param objectNumber The object number.
     */
    public void setStartObjectNumber(int objectNumber) {
        this.startObjectNumber = objectNumber;
    }

    /**
     * Gets the number of the first PDF object written for the page.
     *
     * @return The object number.
     */
    public int getStartObjectNumber() {
        return startObjectNumber;
    }

    /**
     * Gets the tracker of the marked-content ids used on the page, or null when the page
     * writer counts them itself.
     *
     * @return The tracker.
     */
    public McidTracker getMcidTracker() {
        return mcidTracker;
    }

    /**
     * Gets the index of the page in the structure parent tree, set when a tagged page is written.
     *
     * @return The index.
     */
    public int getStructParentIndex() {
        return pageIndex;
    }

    /**
     * Gets the key of the page in the structure parent tree.
     *
     * @return The key.
     */
    public int getStructParentKey() {
        return pageIndex;
    }

    /**
     * Sets the key of the page in the structure parent tree.
     *
     * @param key The key.
     */
    public void setStructParentKey(int key) {
        this.pageIndex = key;
    }

    /**
     * Gets the index of the page.
     *
     * @return The index.
     */
    public int getIndex() {
        return pageIndex;
    }

    /**
     * Tests if the content of the page is tagged when the document is tagged.
     *
     * @return true for a page whose content this library writes.
     */
    public boolean isTagged() {
        return true;
    }

    /**
     * Tests if default layout attributes are written for the tagged elements of the page.
     *
     * @return true.
     */
    public boolean getIncludeDefaultAttributes() {
        return true;
    }

    /**
     * Gets the PageIndex of the page.
     *
     * @return Page index.
     */
    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isDrawable() {
        return true;
    }

    protected void drawAppend(PageWriter writer) {
        elements.draw(writer);

        if (applyDocumentTemplate && writer.getDocument().getStampTemplate() != null) {
            writer.getDocument().getStampTemplate().draw(writer);
        }

        if (applySectionTemplate && writer.getDocumentWriter().getCurrentSection() != null &&
                writer.getDocumentWriter().getCurrentSection().getStampTemplate() != null) {
            writer.getDocumentWriter().getCurrentSection().getStampTemplate().draw(writer);
        }
    }

    protected void drawPrepend(PageWriter writer) {
        if (applyDocumentTemplate && writer.getDocument().getTemplate() != null) {
            writer.getDocument().getTemplate().draw(writer);
        }

        if (applySectionTemplate && writer.getDocumentWriter().getCurrentSection() != null &&
                writer.getDocumentWriter().getCurrentSection().getTemplate() != null) {
            writer.getDocumentWriter().getCurrentSection().getTemplate().draw(writer);
        }
    }

    /**
     * Determines if page template will be applied to the page.
     *
     * @return Whether the document template is applied.
     */
    public boolean getApplyDocumentTemplate() {
        return applyDocumentTemplate;
    }


    /**
     * Determines if SectionTemplate will be applied.
     *
     * @return Whether the section template is applied.
     *
     */
    public boolean getApplySectionTemplate() {
        return applySectionTemplate;
    }

    /**
     * Gets the PageDimensions.
     *
     * @return The dimensions.
     */
    public PageDimensions getDimensions() {
        return dimensions;
    }


    /**
     * Gets the group of page elements.
     *
     * @return The contents.
     */
    public Group getElements() {
        return elements;
    }

    /**
     * Gets the rotation of the page.
     *
     * @return The rotation.
     */
    public int getRotate() {
        return rotate;
    }

    protected boolean hasPageElements(DocumentWriter writer, int resourceID) {
        return this.elements.size() > 0 ||
                (applyDocumentTemplate && (writer.getDocument().getTemplate() != null && writer.getDocument().getTemplate().hasPageElements(resourceID) ||
                writer.getDocument().getStampTemplate() != null && writer.getDocument().getStampTemplate().hasPageElements(resourceID))) ||
                (applySectionTemplate && ((writer.getCurrentSection() != null && writer.getCurrentSection().getTemplate() != null && writer.getCurrentSection().getTemplate().hasPageElements(resourceID)) ||
                (writer.getCurrentSection() != null && writer.getCurrentSection().getStampTemplate() != null && writer.getCurrentSection().getStampTemplate().hasPageElements(resourceID))));
    }

    /**
     * Specifies if the document template will be applied to the current page.
     *
     * @param value True if set, otherwise False,
     */
    public void setApplyDocumentTemplate(boolean value) {
        applyDocumentTemplate = value;
    }


    /**
     * Specifies if the Section Template will be applied to the current page.
     *
     * @param value True if set, otherwise False,
     */
    public void setApplySectionTemplate(boolean value)  {
        applySectionTemplate = value;
    }

    /**
     * Sets the PageDimensions.
     *
     * @param dimensions PageDimensions.
     */
    public void setDimensions(PageDimensions dimensions) {
        this.dimensions = dimensions;
    }

    /**
     * Sets the rotation of the page.
     *
     * @param rotate The rotation of the page. Must be divisible by 90.
     */
    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    /**
     * Decodes encoded strings
     */
    private static String decodeString(char[] buf) {
        for (int i = 0, n = buf.length; i < n; i++) {
            char c = buf[i];
            char d;
            switch (i % 5) {
                case 0: d = 55; break;
                case 1: d = 68; break;
                case 2: d = 119; break;
                case 3: d = 35; break;
                default: d = 63; break;
            }
            buf[i] = (char)(c ^ d);
        }
        return (new String(buf)).intern();
    }

    /**
     * Returns the characters of the string, flipping the character of a one-character string.
     */
    private static char[] toKeyChars(String s) {
        char[] keyChars = s.toCharArray();

        if (keyChars.length == 1) {
            keyChars[0] = (char) (keyChars[0] ^ 63);
        }
        return keyChars;
    }

    protected static final byte[] text_Tabs = { 84, 97, 98, 115 };
    protected static final byte[] text_StructParents = { 83, 116, 114, 117, 99, 116, 80, 97, 114, 101, 110, 116, 115 };
    protected static final byte[] text_Contents = { 67, 111, 110, 116, 101, 110, 116, 115 };
    protected static final byte[] text_Annots = { 65, 110, 110, 111, 116, 115 };

    private static byte[] typeKey = { 84, 121, 112, 101 };
    private static byte[] pageValue = { 80, 97, 103, 101 };
    private static byte[] parentKey = { 80, 97, 114, 101, 110, 116 };
    private static byte[] rotateKey = { 82, 111, 116, 97, 116, 101 };

    private static PageDimensions createDefaultDimensions() {
        return new PageDimensions(PageSize.LETTER);
    }

    private static PageDimensions createDimensions(float width, float height) {
        return new PageDimensions(width, height);
    }

    private static PageDimensions createDimensions(float width, float height, float margin) {
        return new PageDimensions(width, height, margin);
    }

    private static PageDimensions createDimensions(PageSize size) {
        return new PageDimensions(size);
    }

    private static PageDimensions createDimensions(PageSize size, float margin) {
        return new PageDimensions(size, margin);
    }

    private static PageDimensions createDimensions(PageSize size, PageOrientation orientation) {
        return new PageDimensions(size, orientation);
    }

    private static PageDimensions createDimensions(PageSize size, PageOrientation orientation, float margin) {
        return new PageDimensions(size, orientation, margin);
    }
}
