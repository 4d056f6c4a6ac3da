/*
 * Wraps a PdfIndirectObject and keeps a few counters about it. The write methods forward to the
 * object's contents. savedOffset is shared by saveState, saveOffset, setOffset and setSavedOffset,
 * so whichever of these ran last decides what computeSize and getSavedOffset return.
 */
package com.dravomex.dynamicpdf.io;

class WriterState {
    private int savedOffset = 0;
    private int savedLength = 0;
    private PdfIndirectObject writer;
    private int pendingDelta = 0;

    WriterState(PdfIndirectObject writer) {
        this.writer = writer;
    }

    void endStream() {
        writer.getContents().endStream();
    }

    void writeInt(int value) {
        writer.getContents().writeInt(value);
    }

    void writeObject(ObjectBuffer buffer) {
        writer.getContents().append(buffer);
    }

    void writeObjectRef(ObjectBuffer buffer, int objectNumber, FontWidths widths) {
        writer.getContents().append(buffer, objectNumber, widths);
    }

    PdfIndirectObject getWriter() {
        return writer;
    }

    void setPendingDelta(int pendingDelta) {
        this.pendingDelta = pendingDelta;
    }

    int getPendingDelta() {
        return pendingDelta;
    }

    public void setSavedOffset(int savedOffset) {
        this.savedOffset = savedOffset;
    }

    public int getSavedOffset() {
        return savedOffset;
    }

    // The number of objects of the page.
    int computeSize() {
        return savedOffset;
    }

    void setOffset(int objectCount) {
        savedOffset = objectCount;
    }

    void computePendingDelta(int i) {
        // Difference from the object's generation, e.g. i = 7 with generation 2 gives 5.
        pendingDelta = i - writer.getGeneration();
    }

    public int getSavedLength() {
        return savedLength;
    }

    void saveState() {
        // Reference count and content length are taken together, so a later comparison can tell
        // what was added since this point.
        savedOffset = writer.countReferences();
        savedLength = writer.getContents().getLength();
    }

    void saveOffset() {
        // Uses the entry count rather than the reference count and overwrites what saveState
        // stored.
        savedOffset = writer.countEntries();
    }
}
