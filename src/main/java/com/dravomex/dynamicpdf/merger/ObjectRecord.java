/*
 * Holds what one cross-reference section yields. load runs a CrossReferenceReader over the source
 * to read subsections, then an XrefTableParser to parse entries, and returns the parser's number.
 * All three fields stay -1 until load runs, and endOffset holds the parser's subsection count.
 */
package com.dravomex.dynamicpdf.merger;

class ObjectRecord {
    private CrossReferenceTable source;

    private int startOffset = -1;
    private int endOffset = -1;
    private int objectCount = -1;

    ObjectRecord(CrossReferenceTable source) {
        this.source = source;
    }

    int getStartOffset() {
        return startOffset;
    }

    int load(RandomAccessSource s, PassthroughDecrypter passthroughDecrypter) {
        CrossReferenceReader reader = new CrossReferenceReader(s);
        reader.readSubsections(source);
        objectCount = reader.getFirstObjectNumber();
        XrefTableParser parser = new XrefTableParser(s);
        int rootObjectNumber = parser.parseXrefEntries(source, passthroughDecrypter);
        startOffset = parser.getSubsectionStart();
        endOffset = parser.getSubsectionCount();
        return rootObjectNumber;
    }

    int getEndOffset() {
        return endOffset;
    }

    int getObjectCount() {
        return objectCount;
    }
}
