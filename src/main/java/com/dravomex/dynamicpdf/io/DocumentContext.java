/*
 * Computes where every part of a linearized file goes and then writes it. The constructor finds
 * the group boundaries from the offset markers the objects carry, numbers and sizes the objects,
 * then runs layout twice. The first pass uses an empty hint stream so the hint stream can be
 * built; the second pass uses the rendered hint length. The hint and cross-reference writers read
 * the results back through the getters. writeTo must emit the parts in the same order layout
 * placed them.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Lays out the objects of a linearized document, sorted by page group, and writes the file
 * after the header: the linearization dictionary, the first-page cross-reference table and
 * trailer, the catalog and encryption objects, the hint stream, the objects of the first page,
 * the objects of the other pages, the shared objects, the other objects and the main
 * cross-reference table and trailer. The objects are numbered in that order, the objects of the
 * first-page part after the others.
 */
class DocumentContext {
    /**
     * Marker compared against object offsets. Items carrying exactly this value are counted as the
     * second group, and pageGroupsEnd stops at the first item at or above it.
     */
    private static final int SHARED = 0x7fffff98;

    private PdfDocumentWriter writer;
    private PdfIndirectObject[] items;
    /**
     * Index bounds into items: [startIndex, firstStart) is written before the hint stream and
     * [firstStart, length) after it. Each bound stays at items.length when no item matches its
     * test.
     */
    private int startIndex;
    private int firstStart;
    private int secondStart;
    private int secondCount;
    private Entry linearization;
    private Entry firstPageXref;
    private Entry hintStream;
    private Entry mainXref;
    private Entry mainXrefRecord;
    private int firstPageEnd;
    private int fileLength;
    private LinearizationDictionary linearizationDictionary;
    private ObjectWriter firstPageTrailer;
    private byte[] hintBytes;
    private byte[] mainXrefBytes;

    /**
     * An object or a part of the file: its number, offset and length.
     */
    static class Entry {
        private int number;
        private int offset;
        private int length;

        Entry(int number, int offset, int length) {
            this.number = number;
            this.offset = offset;
            this.length = length;
        }

        int getOffset() {
            return offset;
        }

        int getEntryOffset() {
            return offset;
        }

        int getFirstEntryOffset() {
            return offset;
        }

        int getEndOffset() {
            return offset;
        }

        int getLength() {
            return length;
        }

        int getWidth() {
            return length;
        }

        /**
         * Returns the object number, not an offset.
         */
        int getStartOffset() {
            return number;
        }

        int getFirstObjectNumber() {
            return number;
        }

        /**
         * Each entry stands for a single object or part.
         */
        int getEntryCount() {
            return 1;
        }
    }

    DocumentContext(PdfDocumentWriter writer, PdfIndirectObject[] items) {
        this.writer = writer;
        this.items = items;
        int count = items.length;
        startIndex = count;
        firstStart = count;
        secondStart = count;
        // Walking downward leaves each bound at the lowest index that meets its test, so the
        // marked objects must already sit at the tail. For example, count 5 with offsets x, y,
        // MAX_VALUE - 1, MAX_VALUE, MAX_VALUE gives startIndex 2 and firstStart 3.
        for (int i = count - 1; i >= 0; i--) {
            int offset = items[i].getOffset();
            if (offset >= Integer.MAX_VALUE - 1) {
                startIndex = i;
            }
            if (offset == Integer.MAX_VALUE) {
                firstStart = i;
            }
            if (offset == SHARED) {
                secondStart = i;
                secondCount++;
            }
        }
        for (int i = 0; i < count; i++) {
            // Numbering skips startIndex + 1, which layout gives the linearization dictionary, and
            // the hint stream takes items.length + 2. With 10 items and startIndex 7, the other
            // objects are 1 to 7, the dictionary 8, the first-page objects 9 to 11 and the hint
            // stream 12.
            items[i].readFrom(writer, i < startIndex ? i + 1 : i + 2);
            if (writer.getEncrypter() != null) {
                items[i].registerInTable(writer);
            }
        }
        for (int i = 0; i < count; i++) {
            // Every size is set before layout, whose place sums getLength.
            items[i].computeSize();
        }
        // Offsets from this zero-length pass feed the hint builder. The hint is then rendered, and
        // the second pass places everything after it by its real length.
        layout(0);
        LinearizedXrefWriter hint = new LinearizedXrefWriter(this, count + 2);
        hint.build(pageGroupsEnd());
        hintBytes = render(hint);
        layout(hintBytes.length);
    }

    // Gets the offset where the objects of the pages after the first end.
    private int pageGroupsEnd() {
        // place stores each object's file position through setGeneration, so getGeneration reads
        // back a position here. Without such an item, the main table's offset ends the page
        // groups.
        for (int i = 0; i < startIndex; i++) {
            if (items[i].getOffset() >= SHARED) {
                return items[i].getGeneration();
            }
        }
        return mainXref.getOffset();
    }

    private byte[] render(LinearizedXrefWriter hint) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        hint.writeTo(bytes);
        return bytes.toByteArray();
    }

    // Sets the offsets of all parts, the hint stream taking hintLength bytes.
    private void layout(int hintLength) {
        // Parts start right after the header.
        int position = DocumentWriter.text_pdf_1_4_header.length;
        // Placeholder entries are assigned first, so the dictionary and trailer, which are built
        // from this context, find non-null entries. They are replaced as real positions become
        // known.
        linearization = new Entry(startIndex + 1, position, 0);
        firstPageXref = new Entry(0, 0, 0);
        hintStream = new Entry(items.length + 2, 0, hintLength);
        mainXref = new Entry(0, 0, 0);
        mainXrefRecord = new Entry(writer.getFirstObject().getIndex(), 0, 0);
        linearizationDictionary = new LinearizationDictionary(this, startIndex + 1);
        position += linearizationDictionary.getLength();
        firstPageXref = new Entry(0, position, 0);
        firstPageTrailer = new ObjectWriter(this);
        position += firstPageTrailer.getLength();
        // These calls fix the file order: the objects before the hint, the hint, the rest of the
        // first-page part, the other objects, then the main table.
        position = place(startIndex, firstStart, position);
        hintStream = new Entry(items.length + 2, position, hintLength);
        position = place(firstStart, items.length, position + hintLength);
        // Position just past the last first-page object, where the other objects begin.
        firstPageEnd = position;
        position = place(0, startIndex, position);
        mainXref = new Entry(0, position, 0);
        // Its offset slot takes the position place gave the first object.
        mainXrefRecord = new Entry(writer.getFirstObject().getIndex(), writer.getFirstObject().getGeneration(), 0);
        // The trailer receives its table offset only once all objects are placed.
        firstPageTrailer.setOffset(firstPageXref.getOffset());
        // The main table is rendered here because it needs every final position; its length then
        // fixes fileLength.
        mainXrefBytes = render(new XrefTableWriter(this));
        fileLength = position + mainXrefBytes.length;
        mainXref = new Entry(0, position, mainXrefBytes.length);
    }

    private int place(int from, int to, int position) {
        // Each item's position goes into its generation field. Returns the position after the last
        // item.
        for (int i = from; i < to; i++) {
            items[i].setGeneration(position);
            position += items[i].getLength();
        }
        return position;
    }

    private byte[] render(XrefTableWriter table) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        table.write(bytes);
        return bytes.toByteArray();
    }

    /**
     * Must follow layout's placement order exactly, or each recorded offset points at the wrong
     * bytes.
     */
    void writeTo(OutputStream output) {
        linearizationDictionary.writeTo(output);
        firstPageTrailer.writeTo(output);
        for (int i = startIndex; i < firstStart; i++) {
            items[i].writeTo(output);
        }
        try {
            output.write(hintBytes);
            for (int i = firstStart; i < items.length; i++) {
                items[i].writeTo(output);
            }
            for (int i = 0; i < startIndex; i++) {
                items[i].writeTo(output);
            }
            output.write(mainXrefBytes);
        } catch (IOException e) {
            throw new GeneratorException(e.getMessage());
        }
    }

    PdfDocumentWriter getWriter() {
        return writer;
    }

    /**
     * Gets the index of the first object of the first-page part.
     */
    int getStartIndex() {
        return startIndex;
    }

    int getEndIndex() {
        return items.length;
    }

    /**
     * Gets the number of objects in the main cross-reference table.
     */
    int getObjectCount() {
        return startIndex;
    }

    Entry getEntry(int index) {
        // The offset slot holds the position that place assigned.
        return new Entry(items[index].getIndex(), items[index].getGeneration(), items[index].getLength());
    }

    Entry getPage(int index) {
        return getEntry(index);
    }

    int getFirstStart() {
        return firstStart;
    }

    int getFirstEnd() {
        return items.length;
    }

    int getFirstCount() {
        return items.length - firstStart;
    }

    int getSecondStart() {
        // Falls back to firstStart when no item carries SHARED.
        return secondStart < items.length ? secondStart : firstStart;
    }

    int getSecondCount() {
        return secondCount;
    }

    int getFileLength() {
        return fileLength;
    }

    int getFirstPageEnd() {
        return firstPageEnd;
    }

    Entry getFirstSection() {
        return linearization;
    }

    Entry getLastSection() {
        return hintStream;
    }

    Entry getHintStream() {
        return hintStream;
    }

    /**
     * Gets the position of the line end before the first entry of the main table.
     */
    Entry getMainXref() {
        // Skips the table keyword and the digits of the subsection count startIndex + 1. With
        // startIndex 99, the count "100" adds 3.
        return new Entry(0, mainXref.getOffset() + PdfObjectBase.XREF.length
            + Integer.toString(startIndex + 1).length(), 0);
    }

    Entry getXrefSection() {
        return mainXref;
    }

    Entry getXrefTable() {
        return firstPageXref;
    }

    /**
     * Gets the information dictionary, the object group of the /I hint table.
     */
    Entry getMainXrefRecord() {
        return mainXrefRecord;
    }

    DocumentContext getTrailer() {
        return this;
    }

    DocumentContext getTrailerData() {
        return this;
    }

    byte[] getFileId() {
        return writer.getId();
    }

    byte[] getXrefEntry() {
        return writer.getId();
    }

    PdfIndirectObject getContentsSection() {
        return writer.getCurrentObject();
    }

    PdfIndirectObject getResourcesSection() {
        return writer.getFirstObject();
    }

    PdfIndirectObject getOptionalSection() {
        return writer.getLastObject();
    }

    int getInfoNumber() {
        return writer.getFirstObject().getIndex();
    }
}
