/*
 * Serializes a Document into PDF bytes. draw writes the version header, then has the document
 * info, page tree, pages, trailer, resources and optional encryption dictionary emit indirect
 * objects through this writer's write methods. Between writeBeginObject and writeEndObject, the
 * bytes an object produces build up in a chunked buffer and are attached to that object as slices,
 * interleaved with stream data and references to other objects. After every object is registered,
 * objects.sortedCopy yields a context that writes to the output stream once signature offsets are
 * fixed. The needsSpace flag is shared by every token writer and decides whether a separating
 * space comes before the next token.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.EmptyDocumentException;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PageList;
import com.dravomex.dynamicpdf.Security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

/**
 * Low-level PDF writer that renders an entire Document to an output stream.
 */
public class PdfDocumentWriter extends DocumentWriter {

    /**
     * Starting value of streamOffset.
     */
    private static final int SEGMENT_SIZE = 0x1000;
    /**
     * Length of the first buffer, and the step by which bufferCapacity grows after each buffer
     * rollover.
     */
    private static final int BUFFER_SIZE = 0x1000;

    /**
     * Returns the characters of s, XOR-ing the single character only when s has length one.
     */
    private static char[] decodeString(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0xB;

        return chars;
    }

    /**
     * Changes every character in place with an XOR key chosen by its position modulo 5, then
     * returns the interned string.
     */
    private static String decodeChars(char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++) {
            char c = chars[i];
            chars[i] = switch (i % 5) {
                case 0 -> (char) (c ^ 'o');
                case 1 -> (char) (c ^ 13);
                case 2 -> (char) (c ^ 'b');
                case 3 -> (char) (c ^ 22);
                default -> (char) (c ^ 11);
            };
        }
        return new String(chars).intern();
    }

    /**
     * Indexes used elsewhere: 0 for writeNumber(float) overflow, 1 and 2 for getPageObject range
     * errors, 3 for writeName numbers that are too large, 4 as the prefix of header write
     * failures, 5 as the prefix of the ID seed.
     */
    private static String[] errorMessages = new String[] {
            decodeChars(decodeString("")),
            decodeChars(decodeString("")),
            decodeChars(decodeString("")),
            decodeChars(decodeString("")),
            decodeChars(decodeString("")),
            decodeChars(decodeString("")) };

    /**
     * Number the next begun object receives; only writeEndObject advances it.
     */
    private int objectNumber = 0;
    /**
     * Set by value tokens and cleared by delimiters, so writeSeparator puts a space only between
     * two adjacent values.
     */
    boolean needsSpace = false;

    /**
     * Object currently being written, or null between objects; addRawSegment, the stream writers
     * and the reference writers dereference it, so they need an open object.
     */
    PdfIndirectObject currentObject = null;
    /**
     * Last object closed by writeEndObject; writePages adds it to the page table after each page.
     */
    private PdfIndirectObject previousObject = null;
    /**
     * Passed to setOffset on every object begun; draw changes it before each stage of output.
     */
    private int phase = Integer.MIN_VALUE;
    /**
     * Initial mode of every new object; stream writers then OR in bit 0x80.
     */
    private byte objectFlags = 0;

    /**
     * The millisecond time makes the seed vary between writers; getBytes uses the platform default
     * charset.
     */
    private String idSeed = errorMessages[5] + System.currentTimeMillis();
    private byte[] idBytes = idSeed.getBytes();

    /**
     * Full buffers retired by ensureCapacity, with their filled lengths in the parallel array;
     * both arrays grow threefold (3, 9, 27 ...) when full.
     */
    private byte[][] segments = new byte[3][];
    private int[] segmentLengths = new int[3];
    private int segmentCount = 0;
    /**
     * bufferPos is the next free index in buffer; segmentStart marks the first byte not yet
     * attached to currentObject.
     */
    byte[] buffer = new byte[BUFFER_SIZE];
    /**
     * Size of the next buffer ensureCapacity allocates; it starts at 8192 and grows by 4096 per
     * rollover.
     */
    private int bufferCapacity = BUFFER_SIZE * 2;
    int bufferPos;
    int segmentStart;
    /**
     * Total of the stream data sizes counted by the stream and appendBytes methods;
     * getStreamOffset adds it to streamOffset.
     */
    int streamBytes = 0;
    /**
     * Grows by the length of each new buffer that ensureCapacity allocates.
     */
    private int streamOffset = SEGMENT_SIZE;

    /**
     * Object number of page 1; page objects take consecutive numbers from here.
     */
    private int firstPageObject;
    private ObjectRegistry resources;
    private LayoutRow pageTable = null;
    private Encrypter encrypter;
    private OutputStream output;
    Security security;
    /**
     * Indirect objects by number, created on first use by writeBeginObject or a reference.
     */
    private IndexedItemTable objects;

    /**
     * Only stores state; nothing is written until draw.
     */
    public PdfDocumentWriter(OutputStream outputStream, Document document) {
        super(document);
        this.output = outputStream;
        this.security = document.getSecurity();
        objects = new IndexedItemTable(getDocument().getPages().size());
    }

    /**
     * Escapes special characters for PDF literal string encoding.
     */
    private void escapeString(String s) {
        // Writes the low byte of each character, putting a backslash before '(', ')' and '\'. A
        // carriage return becomes the two bytes "\r". At most two bytes come from one character,
        // which is why s.length() * 2 is reserved. Example: "a(b" becomes a\(b.
        boolean skipChecks = PdfIndirectObject.skipChecks;
        ensureCapacity(s.length() * 2);
        for (int i = 0; ; i++) {
            byte c;
            // With skipChecks false, the loop stops once i reaches the length, so an empty string
            // writes nothing.
            if (i >= s.length() && (i > 0 || !skipChecks))
                return;
            c = (byte) s.charAt(i);
            switch (c) {
                case 40, 41, 92 -> {
                    buffer[bufferPos++] = 92;
                    buffer[bufferPos++] = c;
                    if (!skipChecks)
                        continue;
                }
                // The CR itself is not copied; with skipChecks false, continue skips the final
                // copy below.
                case 13 -> {
                    buffer[bufferPos++] = 92;
                    buffer[bufferPos++] = 114;
                    if (!skipChecks)
                        continue;
                    buffer[bufferPos++] = 92;
                    buffer[bufferPos++] = c;
                }
            }
            buffer[bufferPos++] = c;
        }
    }

    /**
     * Writes a string as ASCII bytes into the buffer.
     */
    private void writeAscii(String s) {
        // Copies the low byte of each character with no escaping, so delimiters in s reach the
        // output unchanged.
        ensureCapacity(s.length());
        for (int i = 0; ; i++) {
            if (i < s.length() || i == 0 && PdfIndirectObject.skipChecks) {
                buffer[bufferPos++] = (byte) s.charAt(i);
            } else {
                return;
            }
        }
    }

    /**
     * Converts a string to bytes by keeping the low byte of each character.
     */
    private byte[] stringToBytes(String s) {
        // Any high byte is dropped: the character U+0141 becomes the byte 0x41.
        byte[] b = new byte[s.length()];
        for (int i = 0; ; i++) {
            if (i < b.length || i == 0 && PdfIndirectObject.skipChecks) {
                b[i] = (byte) s.charAt(i);
            } else {
                return b;
            }
        }
    }

    /**
     * Writes the page objects, restarting page numbering at each section.
     */
    private void writePages(int firstRegularObjectRef) {
        // Writes every page in order. Before each page writes, the current objectNumber is stored
        // as that page's start number. The page receives its parent tree node, its 1-based index
        // and its displayed page number. The object it closed last is recorded in pageTable, and
        // its slot in the object table gets an offset.
        boolean skipChecks = PdfIndirectObject.skipChecks;
        int pageCount = getDocument().getPages().size();
        pageTable = new LayoutRow(pageCount);

        boolean hasSections = (getDocument().getSections().getSectionCount() != 0);
        int objRef = firstPageObject;
        int pageIdx = 0;
        int pageNumber = 1;
        int offset = Integer.MIN_VALUE;
        // page tree node holding the page; with more than 16 pages a new node starts every 16 pages
        int parentNode = getDocument().getPages().size() > 16 ? 2 : 1;

        // With no pages, pageTable stays empty and nothing is written.
        if (pageIdx >= getDocument().getPages().size()) {
            return;
        }

        do {
            // If advanceSection reports a section for this index, displayed numbering restarts at
            // that section's starting page number; otherwise it keeps counting up.
            if (hasSections && advanceSection(pageIdx)) {
                pageNumber = getCurrentSection().getStartingPageNumber();
            }

            pageIdx++;
            // writeBeginObject numbers objects from objectNumber, so this is the number of the
            // page's first object.
            getDocument().getPages().getPage(pageIdx - 1).setStartObjectNumber(objectNumber);
            getDocument().getPages().getPage(pageIdx - 1).writePageObject(
                    this,
                    parentNode,
                    pageIdx,
                    pageNumber);
            pageTable.addSegment(previousObject);

            // Page 1's slot gets Integer.MAX_VALUE. Each later page gets the next value counting
            // up from Integer.MIN_VALUE: page 2 gets MIN_VALUE, page 3 gets MIN_VALUE + 1.
            if (pageIdx == 1) {
                objects.get(objRef++).setOffset(Integer.MAX_VALUE);
                if (skipChecks) {
                    objects.get(objRef++).setOffset(offset);
                    offset++;
                }
            } else {
                objects.get(objRef++).setOffset(offset);
                offset++;
            }
            // Lets the registry close the resources gathered for this page before the next page
            // starts.
            resources.finalizePage();
            pageNumber++;
            // With more than 16 pages, pages 1–16 get node 2, pages 17–32 get node 3, and so on;
            // with 16 or fewer, every page gets node 1.
            if (pageIdx % 16 == 0) {
                parentNode++;
            }
        } while (pageIdx < getDocument().getPages().size());
    }

    /**
     * Sets each signature entry's offset and length from the position of its object.
     */
    private void fixObjectOffsets() {

        // draw runs this after objects.sortedCopy and before the context writes the output, so the
        // offsets and lengths set here are in place when the signature entries are output.
        int objectNumber;
        int offset;
        int length;

        SignatureOptions[] signatures = getObjectTable();
        for (int i = 0;; i++) {
            if (i < signatures.length || i == 0 && PdfIndirectObject.skipChecks) {

                // getSize here holds the number of the object that carries the signature.
                objectNumber = signatures[i].getSize();

                PdfIndirectObject object = objects.get(objectNumber);
                offset = object.getGeneration();
                length = Integer.toString(object.getIndex()).length();
                // Example: generation 5000 and index 42 (two digits) give 5000 + 2 + 18 = 5020.
                offset = offset + length + 18;

                signatures[i].setOffset(offset);

                // Continuing the example, a signature size of 4096 gives a length of 5020 + 4096 +
                // 10 = 9126.
                length = offset + (signatures[i].getSignatureSize() + 10);

                signatures[i].setLength(length);
            } else {
                return;
            }
        }
    }

    private void writeSpace() {
        ensureCapacity(1);
        buffer[bufferPos++] = 32;
    }

    private void writeNewline() {
        ensureCapacity(1);
        buffer[bufferPos++] = 10;
    }

    /**
     * Example: writeArrayOpen, writeNumber(1), writeNumber(2) and writeArrayClose produce "[1 2]",
     * because the bracket clears needsSpace and each number sets it.
     */
    private void writeSeparator() {
        if (needsSpace) {
            writeSpace();
        }
    }

    /**
     * Runs only when the document has security. The page object base is set to this object's
     * number first, so getLastObject returns the encryption dictionary afterwards.
     */
    private void writeEncryptionDictionary() {
        if (security != null) {
            setPageObjectBase(objectNumber);
            writeBeginObject();
            security.draw(this, encrypter);
            writeEndObject();
        }
    }

    PdfIndirectObject getFirstObject() {
        return objects.get(0);
    }

    /**
     * Returns null while the page object base is negative.
     */
    PdfIndirectObject getLastObject() {
        return (getPageObjectBase() < 0) ? null : objects.get(getPageObjectBase());
    }

    byte[] getId() {
        return idBytes;
    }

    LayoutRow getPageTable() {
        return pageTable;
    }

    public IndexedItemTable getObjects() {
        return objects;
    }

    @Override
    public void writeByte(byte b) {
        ensureCapacity(1);
        buffer[bufferPos++] = b;
    }

    /**
     * Writes a length. Under AES without high-quality print permission, it writes the padded size
     * index + 32 - index % 16: an index of 20 gives 48, and 32 gives 64. Otherwise it writes the
     * index unchanged.
     */
    @Override
    public void onSectionIndex(int index) {
        boolean skipChecks = PdfIndirectObject.skipChecks;

        if (security != null && security.getEncryptionMethod() == EncryptionAlgorithm.AES) {
            if (security.getAllowHighQualityPrint()) {
                writeNumber(index);
                if (!skipChecks)
                    return;
            }
            // AES output length: padded to the next 16-byte block plus 16 extra bytes
            writeNumber((16 + index) + 16 - index % 16);
            if (!skipChecks)
                return;
        }
        writeNumber(index);
    }

    @Override
    public void appendString(String text) {
        // Reserves room for the parentheses; escapeString reserves room for the body itself.
        // Unlike writeText, this leaves needsSpace set.
        ensureCapacity(text.length() + 2);
        buffer[bufferPos++] = 40;
        escapeString(text);
        buffer[bufferPos++] = 41;
        needsSpace = true;
    }

    @Override
    public void appendBytes(byte[] val) {
        // The bytes are copied between parentheses without any escaping.
        ensureCapacity(val.length + 2);
        buffer[bufferPos++] = 40;
        System.arraycopy(val, 0, buffer, bufferPos, val.length);
        bufferPos += val.length;
        buffer[bufferPos++] = 41;
        needsSpace = true;
    }

    @Override
    public void appendBytesAt(byte[] viewImage, int n) {
        appendBytesRange(viewImage, 0, n);
    }

    @Override
    public void appendBytesRange(byte[] viewImage, int segmentStart, int segmentEnd) {
        // Sets the stream bit and flushes pending buffer bytes, so the object's parts stay in
        // write order. streamBytes is increased by segmentEnd, which is the length when
        // segmentStart is 0, as it is from appendBytesAt.
        currentObject.setMode((byte) (currentObject.getMode() | 0x80));
        streamBytes += segmentEnd;
        addRawSegment();

        currentObject.getContents().append(new ByteSegment2(viewImage, segmentStart, segmentEnd));
    }

    @Override
    public void writeBytesFlagged(byte[] bytes, boolean skip) {
        boolean skipChecks = PdfIndirectObject.skipChecks;
        // Writes "(", the bytes FE FF, and then two escaped bytes for each input byte: b >> 8
        // sign-extends, so 0x41 becomes 00 41 and 0x80 becomes FF 80. An empty array yields "(" FE
        // FF ")". At most four bytes per input byte plus four delimiters are reserved.
        ensureCapacity(bytes.length * 4 + 4);
        buffer[bufferPos++] = 40;
        buffer[bufferPos++] = -2;
        buffer[bufferPos++] = -1;

        int i = 0;
        if (!skipChecks) {
            if (i >= bytes.length) {

                buffer[bufferPos++] = 41;
                needsSpace = false;
                return;
            }
        }
        for (;;) {
            byte b = bytes[i];
            writeEscapedByte((byte) (b >> 8));
            writeEscapedByte(b);
            i++;
            if (i >= bytes.length) {

                buffer[bufferPos++] = 41;
                needsSpace = false;
                return;
            }
        }
    }

    /**
     * Attaches the buffer bytes written since segmentStart to currentObject, then moves
     * segmentStart past them; nothing happens when none are pending. It must run before non-buffer
     * content is appended, or that content would come before bytes written earlier.
     */
    public void addRawSegment() {
        if (segmentStart != bufferPos) {
            currentObject.getContents().append(new ByteSliceData(buffer, segmentStart, bufferPos - segmentStart));
            segmentStart = bufferPos;
        }
    }

    /**
     * Reserves nothing itself; callers reserve two bytes per call. Parentheses and backslash get a
     * backslash prefix; LF, CR, TAB, BS and FF become \n, \r, \t, \b and \f. With skip false, each
     * case returns after its escape.
     */
    void writeEscapedByte(byte b) {
        boolean skip = PdfIndirectObject.skipChecks;

        switch (b) {
            case 40:
            case 41:
                buffer[bufferPos++] = 92;
                buffer[bufferPos++] = b;
                if (!skip)
                    return;
            case 10:
                buffer[bufferPos++] = 92;
                buffer[bufferPos++] = 110;
                if (!skip)
                    return;
            case 13:
                buffer[bufferPos++] = 92;
                buffer[bufferPos++] = 114;
                if (!skip)
                    return;
            case 9:
                buffer[bufferPos++] = 92;
                buffer[bufferPos++] = 116;
                if (!skip)
                    return;
            case 8:
                buffer[bufferPos++] = 92;
                buffer[bufferPos++] = 98;
                if (!skip)
                    return;
            case 12:
                buffer[bufferPos++] = 92;
                buffer[bufferPos++] = 102;
                if (!skip)
                    return;
            case 92:
                buffer[bufferPos++] = 92;
                buffer[bufferPos++] = 92;
                if (!skip)
                    return;
            default:
                buffer[bufferPos++] = b;
        }
    }

    @Override
    public void appendBytesOffset(byte[] viewImage, int n) {
        appendBytesWindow(viewImage, 0, n);
    }

    @Override
    public void appendBytesWindow(byte[] viewImage, int segmentStart, int segmentEnd) {
        // Counts the padded size, length + 16 + (16 - length % 16): a length of 20 adds 48 and 32
        // adds 64, the same figures onSectionIndex writes under AES.
        currentObject.setMode((byte) (currentObject.getMode() | 0x80));
        streamBytes += segmentEnd + 16 + (16 - segmentEnd % 16);
        addRawSegment();

        currentObject.getContents().append(new EncryptedSegment(viewImage, segmentStart, segmentEnd));
    }

    /**
     * Does no capacity check; the caller must have reserved the byte.
     */
    void writeRawByte(byte b) {
        buffer[bufferPos++] = b;
    }

    public void setObjectFlags(byte value) {
        objectFlags = value;
    }

    /**
     * Must run once per writer: the object numbering, the registries and the final output all
     * depend on the order of the stages below.
     */
    @Override
    public void draw() {
        boolean skipChecks = PdfIndirectObject.skipChecks;

        // The encrypter is built from idBytes before any object is written, so every stage that
        // writes strings or streams can use it.
        if (security != null) {
            getDocument().requireLicense(3);
            encrypter = security.getEncrypter(idBytes);
        }

        PageList pageList = getDocument().getPages();
        // The page tree nodes take the numbers below firstPageObject.
        firstPageObject = pageList.countTreeNodes() + 1;

        // Each page that has a PdfPage is registered under its future object number,
        // firstPageObject + i.
        for (int i = 0; i < pageList.size() || i == 0 && skipChecks; i++) {
            if (pageList.getPage(i).getPdfPage() != null) {
                registerPageIndex(pageList.getPage(i), firstPageObject + i);
            }
        }

        try {
            // Versions 13 to 17 pick their own header and any other value gets the 1.4 header;
            // with skipChecks false, each case stops after one write. An IOException becomes a
            // GeneratorException.
            switch (getDocument().getPdfVersion().getValue()) {
                case 14:
                    output.write(text_pdf_1_4_header, 0, text_pdf_1_4_header.length);
                    if (!skipChecks)
                        break;
                case 13:
                    output.write(text_pdf_1_3_header, 0, text_pdf_1_3_header.length);
                    if (!skipChecks)
                        break;
                case 15:
                    output.write(text_pdf_1_5_header, 0, text_pdf_1_5_header.length);
                    if (!skipChecks)
                        break;
                case 16:
                    output.write(text_pdf_1_6_header, 0, text_pdf_1_6_header.length);
                    if (!skipChecks)
                        break;
                case 17:
                    output.write(text_pdf_1_7_header, 0, text_pdf_1_7_header.length);
                    if (!skipChecks)
                        break;
                default:
                    output.write(text_pdf_1_4_header, 0, text_pdf_1_4_header.length);
            }
        } catch (IOException e) {
            throw new GeneratorException(errorMessages[4] + e);
        }

        // Example: 3 tree nodes and 10 pages give firstPageObject 4, page objects 4–13 and a value
        // of 15; drawPageTree then receives 13, the last page object.
        int firstRegularObjectInStream = firstPageObject + getDocument().getPages().size() + 1;

        // Both registries number their objects from firstRegularObjectInStream; the
        // image-deduplicating one needs license level 3.
        if (getDocument().getOptimization() != null) {
            getDocument().requireLicense(3);
            resources = new ImageDedupRegistry(firstRegularObjectInStream, getDocument().getPages().size());
            if (skipChecks) {
                resources = new ObjectRegistry(firstRegularObjectInStream, getDocument().getPages().size());
            }
        } else {
            resources = new ObjectRegistry(firstRegularObjectInStream, getDocument().getPages().size());
        }

        // Each stage sets phase before it writes, so every object records the value that was
        // current when it began.
        phase = Integer.MAX_VALUE - 2;
        getDocument().drawInfo(this);

        pageList.drawPageTree(this, firstPageObject, firstRegularObjectInStream - 2);

        phase = Integer.MAX_VALUE - 2;
        writePages(firstRegularObjectInStream);

        // The trailer's first object number is saved here; getCurrentObject returns that object
        // later.
        phase = Integer.MAX_VALUE - 1;
        setSectionStartNumber(objectNumber);
        getDocument().drawTrailer(this);

        drawResourceList(resources);

        phase = Integer.MAX_VALUE - 2;
        resources.draw(this);
        // Runs after the resources are written, when the page table is complete.
        pageTable.assignIndices();

        phase = Integer.MAX_VALUE - 1;
        writeEncryptionDictionary();

        // Every object has been written by this point, so the sorted copy covers all of them;
        // signature offsets are set on the entries before anything reaches the output.
        DocumentContext context = objects.sortedCopy(this);
        if (getObjectTable() != null && getObjectTable().length > 0) {
            fixObjectOffsets();
        }
        context.writeTo(output);
    }

    @Override
    public int getObjectNumber() {
        return objectNumber;
    }

    @Override
    public int getObjectNumber(int externalNumber) {
        // Example: with objectNumber 40, an external number of 2 gives 42.
        return objectNumber + externalNumber;
    }

    @Override
    public int getPageObject(int pageNumber) {

        // Page numbers are 1-based, so page 1 maps to firstPageObject. Out-of-range numbers throw
        // EmptyDocumentException when the document has no pages, and GeneratorException otherwise.
        if (pageNumber > getDocument().getPages().size() || pageNumber < 1) {
            if (getDocument().getPages().size() > 0) {
                throw new GeneratorException(errorMessages[1]);
            }
            throw new EmptyDocumentException(errorMessages[2]);
        }

        return firstPageObject + (pageNumber - 1);
    }

    @Override
    public DocumentResourceList getResources() {
        return resources;
    }

    @Override
    public int getXrefCount() {
        return 1;
    }

    @Override
    public int getTrailerId() {
        // Counts bytes already sent to output plus those in the current buffer. output must be a
        // ByteArrayOutputStream here, or the cast throws ClassCastException.
        int size = bufferPos;
        if (output != null) {
            ByteArrayOutputStream bs = (ByteArrayOutputStream) output;
            size += bs.size();
        }
        return size;
    }

    /**
     * When the request does not fit, the current buffer is retired instead of being reused, so
     * bytes already attached to objects are not overwritten. The new buffer has bufferCapacity
     * bytes, or exactly additional bytes if more are needed. Example: the first rollover allocates
     * 8192 bytes and the next 12288; a request for 20000 when capacity is 8192 allocates 20000.
     */
    void ensureCapacity(int additional) {
        if (bufferPos + additional > buffer.length) {

            // Pending bytes of an open object must be attached before the buffer they sit in is
            // replaced.
            if (currentObject != null) {
                addRawSegment();
            }

            if (segmentCount == segments.length) {
                byte[][] newSegs = new byte[segments.length * 3][];
                int[] newLens = new int[segments.length * 3];
                System.arraycopy(segments, 0, newSegs, 0, segments.length);
                System.arraycopy(segmentLengths, 0, newLens, 0, segmentLengths.length);
                segments = newSegs;
                segmentLengths = newLens;
            }

            segments[segmentCount] = buffer;
            segmentLengths[segmentCount++] = bufferPos;

            if (bufferCapacity < additional) {
                buffer = new byte[additional];
                if (PdfIndirectObject.skipChecks) {
                    buffer = new byte[bufferCapacity];
                }
            } else {
                buffer = new byte[bufferCapacity];
            }

            segmentStart = 0;
            bufferPos = 0;
            // streamOffset grows by the new buffer's length, not by the bytes used in the old one.
            streamOffset += buffer.length;

            bufferCapacity += BUFFER_SIZE;
        }
    }

    /**
     * Writes the decimal digits of a non-negative value, suppressing leading
     * zeros via the {@code written} flag. Nothing is written for zero.
     */
    void writeIntegerDigits(int value) {
        boolean skip = PdfIndirectObject.skipChecks;
        int divisor = 10;
        boolean written = false;
        byte digit;

        // Picks the divisor from the magnitude: 1 below 10, 10 below 100, 100 below 1000, 1000
        // below 10000, 100000 below 1000000, else 1000000000. Leading zeros are skipped, so a
        // large divisor is harmless: 25000 with divisor 100000 writes 25000, and 4567 with divisor
        // 1000 writes 4567.
        ensureCapacity(10);
        if (value < 10 && !skip) {
            divisor = 1;
        } else if (value >= 100 || skip) {
            if (value < 1000 && !skip) {
                divisor = 100;
            } else if (value < 10000 && !skip) {
                divisor = 1000;
            } else if (value < 1000000) {
                divisor = 100000;
                if (skip) divisor = 1000000000;
            } else {
                divisor = 1000000000;
            }
        }

        if (!skip && divisor < 1)
            return;
        for (;;) {

            digit = (byte) (value / divisor);

            if (written || digit > 0) {
                buffer[bufferPos++] = (byte) (digit + 48);
                written = true;
            }
            value -= digit * divisor;
            divisor /= 10;
            if (divisor < 1)
                break;
        }
    }

    public void setPhase(int value) {
        phase = value;
    }

    @Override
    public void flushPending() {
        // Appends the ASCII bytes "true" with no separator and leaves needsSpace unchanged.
        ensureCapacity(4);
        buffer[bufferPos++] = 116;
        buffer[bufferPos++] = 114;
        buffer[bufferPos++] = 117;
        buffer[bufferPos++] = 101;
    }

    int getBufferPosition() {
        return bufferPos;
    }

    byte[] getBuffer() {
        return buffer;
    }

    @Override
    public void write(byte[] s) {
        ensureCapacity(s.length);
        System.arraycopy(s, 0, buffer, bufferPos, s.length);
        bufferPos += s.length;
    }

    @Override
    public void write(byte[] s, int stringLength) {
        // Copies only the first stringLength bytes of s.
        ensureCapacity(stringLength);
        System.arraycopy(s, 0, buffer, bufferPos, stringLength);
        bufferPos += stringLength;
    }

    @Override
    public void write(byte[] bytes, int offset, int length) {
        ensureCapacity(length);
        System.arraycopy(bytes, offset, buffer, bufferPos, length);
        bufferPos += length;
    }

    @Override
    public void writeArrayClose() {
        ensureCapacity(1);
        buffer[bufferPos++] = 93;
        needsSpace = false;
    }

    @Override
    public void writeArrayOpen() {
        ensureCapacity(1);
        buffer[bufferPos++] = 91;
        needsSpace = false;
    }

    @Override
    public int writeBeginObject() {
        // getOrCreate reuses an object that a reference has already created under this number.
        // objectNumber is not advanced until writeEndObject, so a second begin before the end
        // would reuse the same number.
        currentObject = objects.getOrCreate(objectNumber);
        currentObject.setOffset(phase);
        currentObject.setMode(objectFlags);
        needsSpace = false;
        return objectNumber;
    }

    @Override
    public void writeBoolean(boolean b) {
        boolean skipChecks = PdfIndirectObject.skipChecks;

        writeSeparator();

        // With skipChecks false, only the literal that matches b is written.
        if (b) {
            ensureCapacity(4);
            System.arraycopy(text_true, 0, buffer, bufferPos, text_true.length);
            bufferPos += 4;
            if (skipChecks) {
                ensureCapacity(5);
                System.arraycopy(text_false, 0, buffer, bufferPos, text_false.length);
                bufferPos += 5;
            }
        } else {
            ensureCapacity(5);
            System.arraycopy(text_false, 0, buffer, bufferPos, text_false.length);
            bufferPos += 5;
        }
        needsSpace = true;
    }

    @Override
    public void writeDictionaryClose() {
        ensureCapacity(2);
        buffer[bufferPos++] = 62;
        buffer[bufferPos++] = 62;
        needsSpace = false;
    }

    @Override
    public void writeDictionaryOpen() {
        ensureCapacity(2);
        buffer[bufferPos++] = 60;
        buffer[bufferPos++] = 60;
        needsSpace = false;
    }

    @Override
    public void writeEndObject() {
        // Attaches pending bytes before closing; after this, getObjectNumber returns the next free
        // number.
        addRawSegment();
        previousObject = currentObject;
        currentObject = null;
        objectNumber++;
    }

    @Override
    public void writeName(byte prefix) {
        ensureCapacity(2);
        buffer[bufferPos++] = 47;
        buffer[bufferPos++] = prefix;
        needsSpace = true;
    }

    @Override
    public void writeName(byte prefix, int value) {
        // Writes '/', the prefix byte, and the value in decimal without leading zeros, or "0" for
        // zero: prefix 'F' and 12 give /F12. Twelve bytes cover the slash, the prefix and up to
        // eight digits. Values of 100000000 or more throw GeneratorException.
        boolean written = false;
        byte digit;

        ensureCapacity(12);
        buffer[bufferPos++] = 47;
        buffer[bufferPos++] = prefix;

        if (value < 100000000) {
            int divisor = 10000000;

            for (;;) {

                digit = (byte) (value / divisor);

                if (written || digit > 0) {
                    buffer[bufferPos++] = (byte) (digit + 48);
                    written = true;
                }
                value -= digit * divisor;
                divisor /= 10;
                if (divisor < 1)
                    break;
            }
            if (!written) {
                buffer[bufferPos++] = 48;
            }
            needsSpace = true;
        } else {
            throw new GeneratorException(
                    errorMessages[3]);
        }
    }

    @Override
    public void writeName(String name) {
        // The name goes through writeAscii, so it is not escaped.
        ensureCapacity(name.length() + 1);
        buffer[bufferPos++] = 47;
        writeAscii(name);
        needsSpace = true;
    }

    @Override
    public void writeName(byte[] prefix) {
        ensureCapacity(prefix.length + 1);
        buffer[bufferPos++] = 47;
        write(prefix);
        needsSpace = true;
    }

    @Override
    public void writeName(byte[] name, int offset, int length) {
        // No '/' is written here; the bytes are copied exactly as given.
        ensureCapacity(length);
        write(name, offset, length);
        needsSpace = true;
    }

    @Override
    public void writeName(byte[] prefix, String name) {
        ensureCapacity(prefix.length + 1);
        buffer[bufferPos++] = 47;
        write(prefix);
        writeAscii(name);
        needsSpace = true;
    }

    @Override
    public void writeNull() {
        // Writes the null literal after a separator, if one is needed.
        writeSeparator();
        ensureCapacity(4);
        System.arraycopy(text_null, 0, buffer, bufferPos, text_null.length);
        bufferPos += 4;
        needsSpace = true;
    }

    /**
     * Writes the value truncated toward zero to two decimals, with no trailing zeros and no
     * leading zero before the point. 12.5 scales to 1250: the integer loop writes 1 and 2, then
     * the fraction loop writes .5, giving 12.5. 0.05 scales to 5 and gives .05; -1.5 gives -1.5;
     * 0.0 gives 0. Values whose scaled magnitude reaches 1000000000, that is 10000000 or more,
     * throw GeneratorException.
     */
    @Override
    public void writeNumber(float value) {
        boolean skip = PdfIndirectObject.skipChecks;
        boolean written = false;
        int divisor = 10;

        writeSeparator();

        ensureCapacity(10);
        // the value is written with two decimal places
        int intVal = (int) (100.0f * value);
        if (intVal < 0) {
            intVal = -intVal;
            buffer[bufferPos++] = 45;
        }

        if (intVal >= 100 || skip) {
            if (intVal < 1000 && !skip) {
                divisor = 100;
            } else if (intVal < 10000 && !skip) {
                divisor = 1000;
            } else if (intVal < 100000 && !skip) {
                divisor = 10000;
            } else if (intVal < 1000000 && !skip) {
                divisor = 100000;
            } else if (intVal < 10000000 && !skip) {
                divisor = 1000000;
            } else if (intVal < 100000000 && !skip) {
                divisor = 10000000;
            } else if (intVal < 1000000000 && !skip) {
                divisor = 100000000;
            } else {
                throw new GeneratorException(errorMessages[0]);
            }
        }

        int digit;

        // integer part
        for (; divisor >= 100; divisor /= 10) {

            // After this loop the divisor is 10, so the fraction digits below are tenths and then
            // hundredths.
            digit = intVal / divisor;

            if (written || digit > 0) {
                buffer[bufferPos++] = (byte) (digit + 48);
                written = true;
            }
            intVal -= digit * divisor;
        }

        // fractional part, without trailing zeros
        if (intVal > 0) {
            buffer[bufferPos++] = 46;

            do {

                digit = intVal / divisor;

                buffer[bufferPos++] = (byte) (digit + 48);
                intVal -= digit * divisor;
                divisor /= 10;
                written = true;
            } while (intVal > 0);
        }

        if (!written) {
            buffer[bufferPos++] = 48;
        }
        needsSpace = true;
    }

    /**
     * Same divisor table as writeIntegerDigits, with a minus sign for negatives and "0" for zero:
     * 250 uses divisor 100 and writes 250. Eleven bytes cover a sign and ten digits.
     */
    @Override
    public void writeNumber(int value) {
        boolean skip = PdfIndirectObject.skipChecks;
        int remaining = value;
        int divisor = 10;
        boolean written = false;

        writeSeparator();

        ensureCapacity(11);
        if (remaining < 0) {
            remaining = -remaining;
            buffer[bufferPos++] = 45;
        }

        if (remaining < 10 && !skip) {
            divisor = 1;
        } else if (remaining >= 100 || skip) {
            if (remaining < 1000 && !skip) {
                divisor = 100;
            } else if (remaining < 10000 && !skip) {
                divisor = 1000;
            } else if (remaining < 1000000) {
                divisor = 100000;
                if (skip) divisor = 1000000000;
            } else {
                divisor = 1000000000;
            }
        }

        if (skip || divisor >= 1) {
            for (;;) {
                byte digit = (byte) (remaining / divisor);
                if (written || digit > 0) {
                    buffer[bufferPos++] = (byte) (digit + 48);
                    written = true;
                }
                remaining -= digit * divisor;
                divisor /= 10;
                if (divisor < 1)
                    break;
            }
        }

        if (!written) {
            buffer[bufferPos++] = 48;
        }
        needsSpace = true;
    }

    /**
     * The divisor never exceeds 10000, which covers the five digits of any short.
     */
    @Override
    public void writeNumber(short value) {
        int absValue;
        boolean skip = PdfIndirectObject.skipChecks;
        int divisor = 10;

        writeSeparator();

        ensureCapacity(11);
        if (value < 0) {
            absValue = -value;
            buffer[bufferPos++] = 45;
        } else {
            absValue = value;
        }

        if (absValue < 10 && !skip) {
            divisor = 1;
        } else if (absValue >= 100 || skip) {
            if (absValue < 1000 && !skip) {
                divisor = 100;
            } else if (absValue < 10000 && !skip) {
                divisor = 1000;
            } else {
                divisor = 10000;
            }
        }

        boolean written = false;
        if (skip || divisor >= 1) {
            for (;;) {

                byte b = (byte) (absValue / divisor);
                if (written || b > 0) {
                    buffer[bufferPos++] = (byte) (b + 48);
                    written = true;
                }
                absValue -= b * divisor;
                divisor /= 10;
                if (divisor < 1)
                    break;
            }
        }

        if (!written) {
            buffer[bufferPos++] = 48;
        }
        needsSpace = true;
    }

    @Override
    public void writeNumber(byte[] value, int offset, int length) {
        writeSeparator();
        write(value, offset, length);
        needsSpace = true;
    }

    @Override
    public void writeNumber0() {
        writeSeparator();
        ensureCapacity(1);
        buffer[bufferPos++] = 48;
        needsSpace = true;
    }

    @Override
    public void writeNumber1() {
        writeSeparator();
        ensureCapacity(1);
        buffer[bufferPos++] = 49;
        needsSpace = true;
    }

    /**
     * Writes a value in the range 0 to 1 with up to four decimals, truncated: 0 or less gives 0, 1
     * or more gives 1. 0.5 scales to 5000 and gives .5, 0.25 gives .25, and 0.0005 scales to 5 and
     * gives .0005.
     */
    @Override
    public void writeNumberColor(float value) {
        int intVal;
        boolean skip = PdfIndirectObject.skipChecks;

        writeSeparator();

        intVal = (int) (value * 10000.0f);

        ensureCapacity(5);
        if (intVal <= 0) {

            buffer[bufferPos++] = 48;
            if (!skip) {
                needsSpace = true;
                return;
            }
        }

        if (intVal >= 10000) {

            buffer[bufferPos++] = 49;
            if (!skip) {
                needsSpace = true;
                return;
            }
        }

        boolean written = false;
        byte b;
        int divisor = 1000;
        buffer[bufferPos++] = 46;
        if (skip || intVal > 0) {
            for (;;) {

                b = (byte) (intVal / divisor);
                buffer[bufferPos++] = (byte) (b + 48);
                intVal -= b * divisor;
                divisor /= 10;
                written = true;
                if (intVal <= 0)
                    break;
            }
        }

        // If no digit followed the point, the '.' is overwritten with '0'.
        if (!written) {
            bufferPos--;
            buffer[bufferPos++] = 48;
        }
        needsSpace = true;
    }

    @Override
    public void writeNumberNeg1() {
        writeSeparator();
        ensureCapacity(2);
        buffer[bufferPos++] = 45;
        buffer[bufferPos++] = 49;
        needsSpace = true;
    }

    @Override
    public void writeReference(int targetObjectNumber) {
        // The referenced object is created if it does not exist yet and filled in when
        // writeBeginObject reaches its number. The reference goes into the object's contents after
        // the pending bytes are flushed; it is not written into the buffer.
        writeSeparator();
        addRawSegment();
        currentObject.getContents().append(new TrailingBufferData(objects.getOrCreate(targetObjectNumber)));
        needsSpace = true;
    }

    /**
     * Differs from writeReference only in using appendShallow.
     */
    @Override
    public void writeReferenceShallow(int targetObjectNumber) {
        writeSeparator();
        addRawSegment();
        currentObject.getContents().appendShallow(new TrailingBufferData(objects.getOrCreate(targetObjectNumber)));
        needsSpace = true;
    }

    @Override
    public void writeStream(BufferedData streamContent) {
        // Counts the data's size in streamBytes and flushes pending bytes before the chunk, so the
        // order is kept.
        currentObject.setMode((byte) (currentObject.getMode() | 0x80));
        streamBytes += streamContent.size();
        addRawSegment();
        currentObject.getContents().append(new BufferedDataChunk(streamContent));
    }

    @Override
    public void writeStream(byte[] streamContent, int length) {
        writeStream(streamContent, 0, length);
    }

    @Override
    public void writeStream(byte[] streamContent, int segmentStart, int segmentEnd) {
        currentObject.setMode((byte) (currentObject.getMode() | 0x80));
        streamBytes += segmentEnd;
        addRawSegment();

        currentObject.getContents().append(new ByteSegment2(streamContent, segmentStart, segmentEnd));
    }

    @Override
    public int writeStreamWithCompression(byte[] streamContent, int length) {
        // Compresses directly into the buffer after reserving length * 1.002 + 12 bytes (1000
        // input bytes reserve 1014). A single deflate call is made, and its result is attached and
        // counted in streamBytes; the return value is the compressed size.
        currentObject.setMode((byte) (currentObject.getMode() | 0x80));
        addRawSegment();

        int inputLen = length;
        float maxSize = inputLen;
        maxSize = maxSize * 1.002f + 12.0f;
        int bufferSize = (int) maxSize;
        ensureCapacity(bufferSize);

        Deflater deflater = new Deflater();
        deflater.setInput(streamContent, 0, length);
        deflater.finish();

        int bytesWritten = deflater.deflate(buffer, bufferPos, bufferSize);

        currentObject.getContents().append(new ByteSegment2(buffer, bufferPos, bytesWritten));

        bufferPos += bytesWritten;
        // Moving segmentStart past the compressed bytes stops addRawSegment from attaching them a
        // second time.
        segmentStart = bufferPos;
        streamBytes += bytesWritten;

        return bytesWritten;
    }

    @Override
    public void writeText(String text) {
        // First tries one byte per character through encodeChar, where a result of 0 means the
        // character has no single-byte code. Four bytes per character plus four are reserved,
        // enough for the UTF-16 rewrite with two escaped bytes per character, the mark and the
        // parentheses.
        boolean containsSpecial = false;
        boolean skip = PdfIndirectObject.skipChecks;

        ensureCapacity(text.length() * 4 + 4);
        buffer[bufferPos++] = 40;

        int startPos = bufferPos;
        byte b;

        for (int i = 0; i < text.length() || i == 0 && skip; i++) {
            b = encodeChar(text.charAt(i));
            // With skipChecks false, the first character without a code stops the loop, and the
            // escaped bytes already written are discarded below.
            if (b == 0) {
                containsSpecial = true;
                if (!skip) {
                    break;
                }
            }
            writeEscapedByte(b);
        }

        if (containsSpecial) {
            // a character has no single-byte code: rewrite as UTF-16BE with a byte order mark
            bufferPos = startPos;
            buffer[bufferPos++] = -2;
            buffer[bufferPos++] = -1;
            // Example: U+0141 is written as the bytes 01 41, each passed through writeEscapedByte.
            for (int i = 0; i < text.length() || i == 0 && skip; i++) {
                writeEscapedByte((byte) (text.charAt(i) >> 8));
                writeEscapedByte((byte) text.charAt(i));
            }
        }

        buffer[bufferPos++] = 41;
        needsSpace = false;
    }

    @Override
    public void writeText(byte[] val) {
        // Escapes every byte between parentheses; an empty array gives "()". needsSpace is cleared
        // afterwards.
        boolean skipChecks = PdfIndirectObject.skipChecks;

        ensureCapacity(val.length * 2 + 2);
        buffer[bufferPos++] = 40;
        for (int i = 0; ; i++) {
            if (i >= val.length && (i > 0 || !skipChecks)) {
                buffer[bufferPos++] = 41;
                needsSpace = false;
                return;
            }
            writeEscapedByte(val[i]);
        }
    }

    @Override
    public void writeTextRawWithoutEncryption(byte[] value, int offset, int length) {
        // Copies the range unescaped and without parentheses, reserving space from the full array
        // length rather than from length.
        ensureCapacity(value.length * 2 + 2);
        write(value, offset, length);
        needsSpace = false;
    }

    @Override
    public void writeTextWithoutEncryption(byte[] val) {
        // Writes the same bytes as writeText(byte[]): the escaped bytes inside parentheses.
        boolean skipChecks = PdfIndirectObject.skipChecks;
        ensureCapacity(val.length * 2 + 2);
        buffer[bufferPos++] = 40;
        for (int i = 0; ; i++) {
            if (i >= val.length && (i > 0 || !skipChecks)) {
                buffer[bufferPos++] = 41;
                needsSpace = false;
                return;
            }
            writeEscapedByte(val[i]);
        }
    }

    int getStreamOffset() {
        // streamOffset grows with each buffer allocation and streamBytes with each stream part;
        // this is their sum.
        return streamOffset + streamBytes;
    }

    Encrypter getEncrypter() {
        return encrypter;
    }

    PdfIndirectObject getCurrentObject() {
        // Returns the object numbered at the section start that draw saved before the trailer.
        return objects.get(getSectionStartNumber());
    }
}
