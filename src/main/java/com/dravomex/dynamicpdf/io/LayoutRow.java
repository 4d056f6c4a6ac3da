/*
 * Gathers a fixed number of WriterState segments, one per PdfIndirectObject, and serialises them
 * as one row into an ObjectBuffer. The caller fills every slot with addSegment and then calls
 * layout. layout records each segment's offset and length while tracking the smallest and largest
 * start and the largest extent. It then walks the segments backwards to compute pending deltas,
 * passing generations from one to the next. write emits a header, then per-segment columns packed
 * to byte widths derived from those bounds, each column closed by endRow. Segment 0 is special: it
 * only saves its offset, ends the stream in assignIndices, and is left out of the reference and
 * object columns.
 */
package com.dravomex.dynamicpdf.io;

class LayoutRow {
    /**
     * Minimums start at Integer.MAX_VALUE and maximums at 0, so the first value seen replaces a
     * minimum, while no maximum can end below 0.
     */
    private int minStart;
    private int maxStart;
    private int maxExtent;
    private int minEnd;
    private int maxEnd;
    /**
     * The number of segments added so far, separate from the array capacity passed to the
     * constructor.
     */
    private int count;
    private WriterState[] segments;

    /**
     * The argument is the capacity. Every slot must be filled before layout, write or
     * assignIndices, which read all slots.
     */
    LayoutRow(int count) {
        this.minStart = Integer.MAX_VALUE;
        this.maxStart = 0;
        this.maxExtent = 0;
        this.minEnd = Integer.MAX_VALUE;
        this.maxEnd = 0;
        this.count = 0;
        this.segments = new WriterState[count];
    }

    /**
     * Runs from the last segment to the first. Each segment computes its pending delta from the
     * generation of the segment after it, or from the argument for the last one. The loop also
     * tracks minEnd and maxEnd.
     */
    private void alignBackward(int generation) {
        int i = this.segments.length - 1;
        if (PdfIndirectObject.skipChecks || i >= 0) {
            do {
                WriterState segment = this.segments[i];
                segment.computePendingDelta(generation);
                generation = segment.getWriter().getGeneration();
                if (segment.getPendingDelta() < this.minEnd) {
                    this.minEnd = segment.getPendingDelta();
                }
                if (segment.getPendingDelta() > this.maxEnd) {
                    this.maxEnd = segment.getPendingDelta();
                }
            } while (--i >= 0);
        }
    }

    /**
     * Segment 0 only saves its offset, so it counts toward minStart and maxStart but not toward
     * maxExtent. Every later segment saves its full state, length included.
     */
    private void alignForward() {
        this.segments[0].saveOffset();
        if (this.segments[0].getSavedOffset() < this.minStart) {
            this.minStart = this.segments[0].getSavedOffset();
        }
        if (this.segments[0].getSavedOffset() > this.maxStart) {
            this.maxStart = this.segments[0].getSavedOffset();
        }
        int i = 1;
        if (PdfIndirectObject.skipChecks || i < this.segments.length) {
            do {
                WriterState writerState = this.segments[i];
                writerState.saveState();
                if (writerState.getSavedOffset() < this.minStart) {
                    this.minStart = writerState.getSavedOffset();
                }
                if (writerState.getSavedOffset() > this.maxStart) {
                    this.maxStart = writerState.getSavedOffset();
                }
                if (writerState.getSavedLength() > this.maxExtent) {
                    this.maxExtent = writerState.getSavedLength();
                }
                ++i;
            } while (i < this.segments.length);
        }
    }

    WriterState getFirst() {
        return this.segments[0];
    }

    public void setMinStart(final int minStart) {
        this.minStart = minStart;
    }

    // Writes the row header, then one table per segment property, each closed by endRow().
    void write(final ObjectBuffer objectBuffer, final FontWidths fontWidths) {
        boolean skipChecks = PdfIndirectObject.skipChecks;
        // Byte widths come from the recorded bounds, so every later column value must fit in the
        // width chosen here.
        final int startBytes = objectBuffer.rangeBytes(this.minStart, this.maxStart);
        final int endBytes = objectBuffer.rangeBytes(this.minEnd, this.maxEnd);
        final int sizeOf = objectBuffer.sizeOf(this.maxExtent);
        final int refBytes = objectBuffer.sizeOf(fontWidths.getSize());
        objectBuffer.writeInt(this.minStart);
        objectBuffer.writeInt(this.segments[0].getWriter().getGeneration());
        objectBuffer.writeValue(startBytes);
        objectBuffer.writeInt(this.minEnd);
        objectBuffer.writeValue(endBytes);
        objectBuffer.writeSeparator((byte) 10);
        objectBuffer.writeValue(endBytes);
        objectBuffer.writeValue(sizeOf);
        objectBuffer.writeValue(refBytes);
        objectBuffer.writeValue(2);
        objectBuffer.writeValue(1);
        if (skipChecks || 0 < this.segments.length) {
            int j = 0;
            do {
                // Offsets are written relative to minStart so they are never negative: offsets
                // 100, 140 and 130 become 0, 40 and 30.
                objectBuffer.writeValueSized(this.segments[j].getSavedOffset() - this.minStart, startBytes);
                ++j;
            } while (j < this.segments.length);
        }
        objectBuffer.endRow();
        if (skipChecks || 0 < this.segments.length) {
            int k = 0;
            do {
                objectBuffer.writeValueSized(this.segments[k].getPendingDelta() - this.minEnd, endBytes);
                ++k;
            } while (k < this.segments.length);
        }
        objectBuffer.endRow();
        if (skipChecks || 0 < this.segments.length) {
            int l = 0;
            do {
                objectBuffer.writeValueSized(this.segments[l].getSavedLength(), sizeOf);
                ++l;
            } while (l < this.segments.length);
        }
        objectBuffer.endRow();
        // These two columns start at index 1 because segment 0 has no reference or object entry.
        if (skipChecks || 1 < this.segments.length) {
            int j = 1;
            do {
                this.segments[j].writeObjectRef(objectBuffer, refBytes, fontWidths);
                ++j;
            } while (j < this.segments.length);
        }
        objectBuffer.endRow();
        if (skipChecks || 1 < this.segments.length) {
            int j = 1;
            do {
                this.segments[j].writeObject(objectBuffer);
                ++j;
            } while (j < this.segments.length);
        }
        objectBuffer.endRow();
        if (skipChecks || 0 < this.segments.length) {
            int j = 0;
            do {
                objectBuffer.writeValueSized(this.segments[j].getPendingDelta() - this.minEnd, endBytes);
                ++j;
            } while (j < this.segments.length);
        }
        objectBuffer.endRow();
    }

    void addSegment(final PdfIndirectObject pdfIndirectObject) {
        // Throws ArrayIndexOutOfBoundsException once more segments are added than the
        // constructor's capacity.
        this.segments[this.count++] = new WriterState(pdfIndirectObject);
    }

    public int getMinStart() {
        return this.minStart;
    }

    public void setMaxStart(final int maxStart) {
        this.maxStart = maxStart;
    }

    public int getMaxStart() {
        return this.maxStart;
    }

    /**
     * The forward pass must run first so the start bounds exist before the backward pass fills the
     * end bounds.
     */
    void layout(final int generation) {
        this.alignForward();
        this.alignBackward(generation);
    }

    /**
     * Ends segment 0's stream, then gives the other segments consecutive values from
     * Integer.MIN_VALUE: segment 1 gets MIN_VALUE and segment 2 gets MIN_VALUE + 1.
     */
    void assignIndices() {
        this.segments[0].endStream();
        int value = Integer.MIN_VALUE;
        int i = 1;
        if (PdfIndirectObject.skipChecks || i < this.segments.length) {
            do {
                this.segments[i].writeInt(value);
                ++i;
                ++value;
            } while (i < this.segments.length);
        }
    }
}
