/*
 * Builds an array of bead objects from an array of page items and writes them back as a named
 * array of references. The constructor resolves each reference item through its target against the
 * content source. writeBeads then emits each slot's owner-object reference in array order.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class BeadList {

    private FormFieldResource[] beads;

    BeadList(PdfArray items, ContentSource source, PdfPage page) {
        super();
        int index;
        this.beads = new FormFieldResource[items.size()];
        index = 0;
        while(index < items.size()) {
            if(items.getItem(index).getType() == ObjectType.REFERENCEOBJECT) {
                this.beads[index] = ((ReferenceObject)items.getItem(index)).getTarget().getPdfBead(((ReferenceObject)items.getItem(index)), source);
            }

            ++index;
        }
    }

    void writeBeads(DocumentWriter writer) {
        // The name goes out before the array opens, so the output is a key followed by its array
        // value.
        writer.writeName(((byte)0x42));
        writer.writeArrayOpen();
        int index;
        for(index = 0; index < this.beads.length; ++index) {
            this.beads[index].getOwnerObject().drawReference(writer);
        }

        writer.writeArrayClose();
    }
}
