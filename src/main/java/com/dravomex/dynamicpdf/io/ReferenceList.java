package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The pieces that make up the body of an indirect object of a linearized document, and the
 * objects that it refers to. References written as shallow ones (page tree links) are not
 * followed when objects are grouped by page.
 */
class ReferenceList {
    /**
     * countReferences follows only targets whose offset is below this. Integer.MAX_VALUE, the
     * first-page mark, lies above it too.
     */
    private static final int SHARED = 0x7fffff98;
    private ArrayList items = new ArrayList();
    private ArrayList targets = new ArrayList();

    ReferenceList() {
    }

    /**
     * Only TrailingBufferData pieces add a target; other pieces are written but never followed.
     */
    void append(ContentSource item) {
        items.add(item);
        if (item instanceof TrailingBufferData) {
            targets.add(((TrailingBufferData) item).getTarget());
        }
    }

    /**
     * The piece is written but its target is not recorded, so propagation, invalidation and
     * counting all skip it.
     */
    void appendShallow(TrailingBufferData item) {
        items.add(item);
    }

    private PdfIndirectObject target(int i) {
        return (PdfIndirectObject) targets.get(i);
    }

    /**
     * Gets the number of bytes the pieces write.
     */
    int computeSize() {
        // Must match what writeTo writes, since both walk the same items in the same order.
        int size = 0;
        for (int i = 0; i < items.size(); i++) {
            size += ((ContentSource) items.get(i)).getLength();
        }
        return size;
    }

    void writeTo(OutputStream stream) {
        for (int i = 0; i < items.size(); i++) {
            ((ContentSource) items.get(i)).writeTo(stream);
        }
    }

    /**
     * Binds the encrypted pieces to the encrypter of the writer.
     */
    void register(PdfDocumentWriter writer, int objectNumber) {
        // Only Encryptable pieces are bound, and all get the same object number.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof Encryptable) {
                ((Encryptable) items.get(i)).setEncrypter(writer, objectNumber);
            }
        }
    }

    /**
     * Passes the page group to the objects referred to.
     */
    void propagateOffset(int offset) {
        for (int i = 0; i < targets.size(); i++) {
            target(i).propagateOffset(offset);
        }
    }

    /**
     * Puts the objects referred to from the first page in its group.
     */
    void endStream() {
        // Integer.MAX_VALUE marks the first page; countEntries follows only targets with that
        // offset.
        propagateOffset(Integer.MAX_VALUE);
    }

    /**
     * Puts the objects referred to from a page in the page's group.
     */
    void writeInt(int pageGroup) {
        propagateOffset(pageGroup);
    }

    void invalidate() {
        for (int i = 0; i < targets.size(); i++) {
            target(i).invalidate();
        }
    }

    /**
     * Counts the object and the objects of the same page group that it refers to.
     */
    int countReferences() {
        // Starts at 1 for this object itself, whereas countLengths starts at 0.
        int count = 1;
        for (int i = 0; i < targets.size(); i++) {
            if (target(i).getOffset() < SHARED) {
                count += target(i).countReferences();
            }
        }
        return count;
    }

    /**
     * Counts the object and the objects of the first page that it refers to.
     */
    int countEntries() {
        int count = 1;
        for (int i = 0; i < targets.size(); i++) {
            if (target(i).getOffset() == Integer.MAX_VALUE) {
                count += target(i).countEntries();
            }
        }
        return count;
    }

    /**
     * Counts the shared objects referred to.
     */
    int countLengths() {
        int count = 0;
        for (int i = 0; i < targets.size(); i++) {
            count += target(i).countLengths();
        }
        return count;
    }

    int getLength() {
        return countLengths();
    }

    /**
     * Writes the numerators of the shared objects referred to.
     */
    void writeBody(ObjectBuffer buffer) {
        for (int i = 0; i < targets.size(); i++) {
            target(i).writeBody(buffer);
        }
    }

    void append(ObjectBuffer buffer) {
        writeBody(buffer);
    }

    /**
     * Writes the identifiers of the shared objects referred to.
     */
    void writeReference(ObjectBuffer buffer, int bits, FontWidths widths) {
        for (int i = 0; i < targets.size(); i++) {
            target(i).writeReference(buffer, bits, widths);
        }
    }

    void append(ObjectBuffer buffer, int bits, FontWidths widths) {
        writeReference(buffer, bits, widths);
    }
}
