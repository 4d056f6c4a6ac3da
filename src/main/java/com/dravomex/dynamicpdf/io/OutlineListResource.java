/*
 * Writes the document outline root: an indirect object holding a /Type /Outlines dictionary with
 * /First and /Last references to the first and last top-level outline and a /Count. The outline
 * entries follow through OutlineList.writeTo. When the writer is a PdfDocumentWriter, draw also
 * sets the phase and object flags around the write and adjusts the list's entries afterwards.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.IntWrapper;
import com.dravomex.dynamicpdf.OutlineList;
import com.dravomex.dynamicpdf.PageMode;
import com.dravomex.dynamicpdf.Resource;

public class OutlineListResource extends Resource {

    private OutlineList outlines;
    private int objectCount;
    private static byte[] firstName = {'F', 'i', 'r', 's', 't'};
    private static byte[] lastName = {'L', 'a', 's', 't'};
    private static byte[] countName = {'C', 'o', 'u', 'n', 't'};
    private static byte[] typeName = {'O', 'u', 't', 'l', 'i', 'n', 'e', 's'};

    public OutlineListResource(OutlineList list, int level) {
        this.outlines = list;
        // Value written to /Count and used for the object total. Example: 3 outlines with
        // countOutlines() of 5 give 8.
        this.objectCount = list.countOutlines() + list.size();
        list.setLevel(new IntWrapper(level));
    }

    @Override
    public void draw(DocumentWriter documentwriter) {
        // Stays null for other writers, which skips the phase setting and the entry adjustments.
        PdfDocumentWriter pdfdocumentwriter = null;
        if (documentwriter instanceof PdfDocumentWriter) {
            pdfdocumentwriter = (PdfDocumentWriter) documentwriter;
            if (documentwriter.getDocument().getInitialPageMode() == PageMode.SHOW_OUTLINES || documentwriter.getDocument().getInitialPageMode() == PageMode.AUTO) {
                pdfdocumentwriter.setPhase(0x7fffffff);
            }
            pdfdocumentwriter.setObjectFlags((byte) 17);
        }
        documentwriter.writeBeginObject();
        documentwriter.writeDictionaryOpen();
        documentwriter.writeName(Resource.text_Type);
        documentwriter.writeName(typeName);
        documentwriter.writeName(firstName);
        // getOutline(0) and getOutline(size - 1) need at least one outline in the list.
        documentwriter.writeReference(this.outlines.getOutline(0).getNumber());
        documentwriter.writeName(lastName);
        documentwriter.writeReference(this.outlines.getOutline(this.outlines.size() - 1).getNumber());
        documentwriter.writeName(countName);
        documentwriter.writeNumber(this.objectCount);
        documentwriter.writeDictionaryClose();
        documentwriter.writeEndObject();
        this.outlines.writeTo(documentwriter);
        if (pdfdocumentwriter != null) {
            // Lowers by one the mode byte of the object at the list's level number.
            pdfdocumentwriter.getObjects().getObject(this.outlines.getLevel()).setMode((byte) (pdfdocumentwriter.getObjects().getObject(this.outlines.getLevel()).getMode() - 1));
            this.outlines.adjustEntries(pdfdocumentwriter);
            pdfdocumentwriter.setPhase(0x7ffffffd);
        }
    }

    @Override
    public int getRequiredPdfObjects() {
        // One more than objectCount, for the outline-root dictionary that draw writes itself.
        return this.objectCount + 1;
    }

}
