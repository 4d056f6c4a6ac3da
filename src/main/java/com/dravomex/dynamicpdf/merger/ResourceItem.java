/*
 * Wraps a parsed dictionary from an imported document and writes it back as a resource dictionary.
 * The constructor scans the entries once, setting flags by key hash and hiding the entries that
 * draw writes itself. createResource with create true must run before draw or
 * writeResourceReference, since both use the stored TaggedResource without a null check. draw
 * binds that resource to a structure element from the document's structure tree, then writes the
 * visible entries, a page reference and a structure reference.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTreeRoot;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class ResourceItem implements ResourceFactory {
    private boolean hasPageRef;
    private boolean tagged;
    /**
     * Stays -1 unless a tagged entry supplies the index used to find this item's structure element
     * on its page.
     */
    private int structIndex;
    private PdfPage page;
    TaggedResource resource;
    private boolean structured;
    private boolean deferred;
    private DictionaryObject entries;
    private FormFieldCollection formFields;
    private int objectNumber;

    public ResourceItem(FormFieldCollection formFields, int objectNumber, DictionaryObject entries, PdfPage page) {
        super();
        this.hasPageRef = false;
        this.tagged = false;
        this.structIndex = -1;
        this.page = null;
        this.resource = null;
        this.structured = false;
        this.deferred = false;
        this.entries = entries;
        this.formFields = formFields;
        this.objectNumber = objectNumber;
        this.page = page;
        ObjectNode node = entries.getFirstEntry();
        while(node != null) {
            // Keys are matched by token hash, and entries that draw replaces are hidden so that
            // drawEntries skips them.
            switch(node.getToken().getHash()) {
                case 16: {
                    this.hasPageRef = true;
                    node.setVisible(false);
                    break;
                }
                case 404: {
                    this.deferred = true;
                    break;
                }
                case 277293402: {
                    this.structured = true;
                    break;
                }
                case 663829106: {
                    this.tagged = true;
                    // The value is cast straight to a number object, so this entry must hold a
                    // number.
                    this.structIndex = ((NumberObject)node.getValue()).getInt();
                    node.setVisible(false);
                    break;
                }
                default: {
                    break;
                }
            }

            node = node.getNext();
        }
    }

    public void writeReference(DocumentWriter writer) {
        // The stored object number is made relative to the writer's last object number before the
        // writer maps it to an output number.
        writer.writeReferenceShallow(writer.getObjectNumber(this.objectNumber - writer.getLastObjectNumber()));
    }

    public boolean isDeferred() {
        return this.deferred;
    }

    public DictionaryObject getEntries() {
        return this.entries;
    }

    public void writeResourceReference(DocumentWriter writer) {
        Long uid = new Long(this.resource.getUid());
        // If no output number was assigned to the resource's uid, a null is written in place of
        // the reference.
        if(writer.getResources().getObjectNumberMap().containsKey(uid)) {
            writer.writeReferenceShallow(((Integer)writer.getResources().getObjectNumberMap().get(uid)).intValue());
        }
        else {
            writer.writeNull();
        }
    }

    public boolean isStructured() {
        return this.structured;
    }

    @Override
    public Resource createResource(Document document, FormFieldList list, boolean z, boolean create, int index, boolean enable) {
        Resource created;
        if(create) {
            // Each call with create true replaces the earlier resource. It is enabled only when
            // the item is tagged and enable is set.
            this.resource = new TaggedResource(this, index);
            if(this.tagged && enable) {
                this.resource.setEnabled(true);
            }

            created = this.resource;
        }
        else {
            created = null;
        }

        return created;
    }

    public void draw(DocumentWriter writer) {
        StructureElement element;
        StructureTreeRoot root = writer.getDocument().getExtensions();
        if((this.tagged) && root != null) {
            element = root.findElementForPage(this.page, this.structIndex);
        }
        else {
            element = null;
        }

        if(element != null) {
            this.resource.setStructureElement(element);
            element.bindResource(this.resource, this.page.getObjectNumber());
            root.addElement(element);
        }

        writer.writeDictionaryOpen();
        // The writer holds this item's form fields and object number only while its entries are
        // drawn, and the form fields are cleared right after.
        writer.setCurrentFormFields(this.formFields);
        writer.setLastObjectNumber(this.objectNumber);
        this.entries.drawEntries(writer);
        writer.setCurrentFormFields((FormFieldCollection)null);
        // The hidden page entry is replaced by a reference to the page's number in the output.
        if(this.hasPageRef) {
            writer.writeName(((byte)0x50));
            writer.writeReferenceShallow(this.page.getPageNumber());
        }

        // A structure reference is added only when the resource has a default index other than -1
        // and also holds a structure element.
        if(this.resource.getDefaultIndex() != -1 && (
                ((this.resource.getStructureElement()) != null))) {
            this.resource.getStructureElement().writeObjectReference(writer, this.resource.getDefaultIndex());
        }

        writer.writeDictionaryClose();
    }

    @Override
    public int getOriginalObjectNumber() {
        return -1;
    }
}
