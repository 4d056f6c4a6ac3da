package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.HighSecurity;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PdfFormat;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.Section;
import com.dravomex.dynamicpdf.StandardSecurity;
import com.dravomex.dynamicpdf.cryptography.Aes128Security;
import com.dravomex.dynamicpdf.cryptography.Aes256Security;
import com.dravomex.dynamicpdf.cryptography.RC4128Security;
import com.dravomex.dynamicpdf.cryptography.RC440Security;
import com.dravomex.dynamicpdf.merger.PdfPage;
import com.dravomex.dynamicpdf.merger.FormFieldCollection;
import com.dravomex.dynamicpdf.text.IFontSubsettable;
import com.dravomex.dynamicpdf.xmp.PdfASchema;
import com.dravomex.dynamicpdf.xmp.PdfAStandard;
import com.dravomex.dynamicpdf.xmp.XmpSchema;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This abstract class serves as the basis for writing a document in different
 * forms.  Classes that derive from this class are responsible for implementing
 * writing primitives to serialize in various ways.
 */
public abstract class DocumentWriter {

    protected static byte[] text_pdf_1_3_header = {'%', 'P', 'D', 'F', '-', '1', '.', '3', '\n', '%', (byte) 0xE2, (byte) 0xE3, (byte) 0xCF, (byte) 0xD3, '\n'};
    protected static byte[] text_pdf_1_4_header = {'%', 'P', 'D', 'F', '-', '1', '.', '4', '\n', '%', (byte) 0xE2, (byte) 0xE3, (byte) 0xCF, (byte) 0xD3, '\n'};
    protected static byte[] text_pdf_1_5_header = {'%', 'P', 'D', 'F', '-', '1', '.', '5', '\n', '%', (byte) 0xE2, (byte) 0xE3, (byte) 0xCF, (byte) 0xD3, '\n'};
    protected static byte[] text_pdf_1_6_header = {'%', 'P', 'D', 'F', '-', '1', '.', '6', '\n', '%', (byte) 0xE2, (byte) 0xE3, (byte) 0xCF, (byte) 0xD3, '\n'};
    protected static byte[] text_pdf_1_7_header = {'%', 'P', 'D', 'F', '-', '1', '.', '7', '\n', '%', (byte) 0xE2, (byte) 0xE3, (byte) 0xCF, (byte) 0xD3, '\n'};
    protected static byte[] text_true = {'t', 'r', 'u', 'e'};
    protected static byte[] text_false = {'f', 'a', 'l', 's', 'e'};
    protected static byte[] text_null = {'n', 'u', 'l', 'l'};
    protected static byte[] text__00000_n_ = {' ', '0', '0', '0', '0', '0', ' ', 'n', ' '};
    static byte[] textStreamStart = {' ', '0', ' ', 'o', 'b', 'j', '\n'};
    static byte[] textStreamEnd = {' ', '0', ' ', 'R'};
    static byte[] textXrefStart = {'\n', 'e', 'n', 'd', 'o', 'b', 'j', '\n'};
    static byte[] textTrailer = {'s', 't', 'r', 'e', 'a', 'm', '\n'};
    static byte[] textObjStart = {'\n', 'e', 'n', 'd', 's', 't', 'r', 'e', 'a', 'm'};
    static byte[] textObjEnd = {'e', 'n', 'd', 'o', 'b', 'j'};
    static byte[] textSpace = {' '};
    static byte[] textNewline = {'\n'};
    static byte[] textDictOpen = {'<', '<'};
    static byte[] textIdKey = { 'I', 'D' };
    static byte[] textRef = {'R'};
    static byte[] textStartXref = {'\n', 's', 't', 'a', 'r', 't', 'x', 'r', 'e', 'f', '\n'};
    static byte[] textEof = {'\n', '%', '%', 'E', 'O', 'F', '\n'};
    static byte[] textPageTree = {'P', 'a', 'g', 'e', 's'};
    static byte[] textCatalog = {'C', 'a', 't', 'a', 'l', 'o', 'g'};

    public static boolean loopGuard = false;
    public static boolean skipChecks = false;
    public static boolean flowFlag = false;
    private Document document;
    private int bytesWritten;
    private OutputStream outputStream;
    private DeflateBuffers primaryBuffer;
    private DeflateBuffers auxBuffer;
    private int pageObjectBase = -1;
    private int lastObjectNumber = -1;
    private SignatureOptions[] objectTable;
    private Hashtable pageIndexMap;
    private int pendingCount;
    private int drawnElementCount;
    private int currentPageIndex = -1;
    private int sectionStartNumber = -1;
    private Section currentSection;
    private int nextSectionIndex = 1;
    private DeflateBuffers contentBuffer;
    private DeflaterBuffer resourceCache;
    private FormFieldCollection currentVc;
    private Hashtable fontSubsetterCache;
    private FontSubsetter currentFontSubsetter;
    private int structureElementCount;

    public DocumentWriter(Document document) {
        this.document = document;
        this.primaryBuffer = new DeflateBuffers(document.getCompressionLevel());
    }

    private byte mapCharToByte(char c) {
        byte b = 0;
        switch (c) {
            case 402:
                b = (byte)-122;
                break;
            case 8226:
                b = (byte)-128;
                break;
            case 8230:
                b = (byte)-125;
                break;
            case 8224:
                b = (byte)-127;
                break;

            case 8225:
                b = (byte)-126;
                break;
            case 710:
                b = (byte)26;
                break;
            case 8240:
                b = (byte)-117;
                break;
            case 352:
                b = (byte)-105;
                break;
            case 8249:
                b = (byte)-120;
                break;
            case 338:
                b = (byte)-106;
                break;
            case 381:
                b = (byte)-103;
                break;
            case 8216:
                b = (byte)-113;
                break;
            case 8217:
                b = (byte)-112;
                break;
            case 8220:
                b = (byte)-115;
                break;
            case 8221:
                b = (byte)-114;
                break;
            case 8260:
                b = (byte)-121;
                break;

            case 8211:
                b = (byte)-123;
                break;
            case 8212:
                b = (byte)-124;
                break;
            case 732:
                b = (byte)31;
                break;
            case 8482:
                b = (byte)-110;
                break;
            case 353:
                b = (byte)-99;
                break;
            case 8250:
                b = (byte)-119;
                break;
            case 339:
                b = (byte)-100;
                break;
            case 8364:
                b = (byte)-96;
                break;
            case 382:
                b = (byte)-98;
                break;
            case 376:
                b = (byte)-104;
                break;
            case 305:
                b = (byte)-102;
                break;
            case 64257:
                b = (byte)-109;
                break;
            case 64258:
                b = (byte)-108;
                break;
            case 321:
                b = (byte)-107;
                break;
            case 322:
                b = (byte)-101;
                break;
            case 8222:
                b = (byte)-116;
                break;
            case 8218:
                b = (byte)-111;
                break;
            case 733:
                b = (byte)28;
                break;
            case 731:
                b = (byte)29;
                break;
            case 711:
                b = (byte)25;
                break;
            case 728:
                b = (byte)24;
                break;
            case 8722:
                b = (byte)-118;
                break;
            case 729:
                b = (byte)27;
                break;
            case 730:
                b = (byte)30;
                break;
        }
        return b;
    }

    /**
     * Creates the writer that fits the format and the security settings of the document.
     * @param stream The stream to write to.
     * @param document The document to write.
     * @param format The output format.
     * @return A new <c>DocumentWriter</c>.
     */
    public static DocumentWriter createWriter(OutputStream stream, Document document, PdfFormat format) {
        if (format == PdfFormat.LINEARIZED) {
            if (document.getSecurity() != null && document.getSecurity().getEncryptionMethod() == EncryptionAlgorithm.RC4) {
                return new BufferDocumentWriter(stream, document);
            }
            if (document.getSecurity() != null && document.getSecurity().getEncryptionMethod() == EncryptionAlgorithm.AES) {
                if (document.getSecurity().isSelfEncrypting()) {
                    return new PdfDocumentWriter(stream, document);
                }
                return new BufferDocumentWriter(stream, document);
            }
            return new PdfDocumentWriter(stream, document);
        }
        if (document.getSecurity() instanceof HighSecurity
                || document.getSecurity() instanceof StandardSecurity
                || document.getSecurity() instanceof RC4128Security
                || document.getSecurity() instanceof RC440Security) {
            return new EncryptingDocumentWriter(stream, document, EncryptionAlgorithm.RC4);
        }
        if (document.getSecurity() instanceof Aes128Security
                || document.getSecurity() instanceof Aes256Security) {
            if (document.getSecurity().isSelfEncrypting()) {
                return new PdfObjectWriter(stream, document);
            }
            return new EncryptingDocumentWriter(stream, document, EncryptionAlgorithm.AES);
        }
        return new PdfObjectWriter(stream, document);
    }

    /**
     * Encodes the character <paramref name="c" /> according to the encoding
     * supported by this <c>DocumentWriter</c>.
     * @param c The <c>char</c> to encode.
     * @return The encoded byte, or 0 if the character has no encoding.
     */
    public byte encodeChar(char c) {
        byte newC = 0;
        if (c < 24) {
            newC = (byte)c;
        }
        else if (c >= 32) {
            if (c < 160) {
                newC = (byte)c;
            }
            else if (c >= 161) {
                if (c < 173) {
                    newC = (byte)c;
                }
                else if (c >= 174) {
                    if (c < 256) {
                        newC = (byte)c;
                    }
                    else {
                        newC = mapCharToByte(c);
                    }
                }
            }
        }
        return newC;
    }
    /**
     * Gets the buffers created with the compression level of the document.
     * @return DeflateBuffers object created by the constructor
     */
    public DeflateBuffers getPrimaryBuffer() {
        return primaryBuffer;
    }

    /**
     * Writes a byte to the output stream.
     * @param b A byte to write.
     */
    public abstract void writeByte(byte b);

    /**
     * Does nothing in this class; subclasses may override it.
     * @param index The index of a <see cref="Section" />.
     */
    public void onSectionIndex(int index) {
    }

    /**
     * Registers the index of the <see cref="PdfPage"/> of the given <see cref="Page"/>,
     * unless that page is already registered.
     * @param page The <see cref="Page"/> to add.
     * @param index The index value to register
     */
    protected void registerPageIndex(Page page, int index) {
        if (pageIndexMap == null) {
            pageIndexMap = new Hashtable();
            pageIndexMap.put(page.getPdfPage(), new Integer(index));
            if (!loopGuard) {
                return;
            }
        }
        if (!pageIndexMap.containsKey(page.getPdfPage())) {
            pageIndexMap.put(page.getPdfPage(), new Integer(index));
        }
    }
    /**
     * Draws the master list of resources to the output stream.
     * @param resources The <see cref="DocumentResourceList"/> to write.
     */
    public void drawResourceList(DocumentResourceList resources) {
        if (document.getTag() != null || document.getExtensions() != null) {
            document.getExtensions().finish();
            if (document.getXmpMetadata() != null) {
                java.util.ArrayList schemas = document.getXmpMetadata().getSchemas();
                if (schemas != null) {
                    int i = 0;
                    if (loopGuard || i < schemas.size()) {
                        do {
                            if (((XmpSchema)schemas.get(i)).isPdfA() && ((PdfASchema)schemas.get(i)).getStandard() == PdfAStandard.PDF_A_1a_2005) {
                                document.getExtensions().enablePdfA(true);
                            }
                            ++i;
                        } while (i < schemas.size());
                    }
                }
            }
            if (document.getTag() != null || document.getExtensions() != null) {

                resources.assignObjectNumbers(this);
            }
        }
    }
    /**
     * Writes a reference to the registered page, or {@code null} if the page is not registered.
     * @param page The <see cref="PdfPage"/>
     */
    public void writePageReference(PdfPage page) {
        if (pageIndexMap == null) {
            writeNull();
        }
        else {
            Integer val = (Integer)pageIndexMap.get(page);
            if (val != null) {
                writeReferenceShallow(val.intValue());
                if (!loopGuard) {
                    return;
                }
            }
            writeNull();
        }
    }

    /**
     * Sets the current <see cref="FormFieldCollection"/>.
     * @param value The collection to set.
     */
    public void setCurrentVc(FormFieldCollection value) {
        currentVc = value;
    }

    public void setCurrentFormFields(FormFieldCollection value) {
        setCurrentVc(value);
    }
    /**
     * Does nothing in this class; subclasses may override it.
     * @param str The <c>string</c> to append.
     */
    public void appendString(String str) {
    }
    /**
     * Does nothing in this class; subclasses may override it.
     * @param data_buffer The data buffer to append.
     */
    public void appendBytes(byte[] data_buffer) {
    }
    /**
     * Does nothing in this class; subclasses may override it.
     * @param data_buffer The data buffer to append.
     * @param position The position in the buffer.
     */
    public void appendBytesAt(byte[] data_buffer, int position) {
    }
    /**
     * Does nothing in this class; subclasses may override it.
     * @param buffer The buffer to append.
     * @param index The index in the data buffer.
     * @param length The number of bytes.
     */
    public void appendBytesRange(byte[] buffer, int index, int length) {
    }
    /**
     * Appends the data buffer to the output stream.
     * @param data_buffer The data buffer to append.
     * @param suppress_encryption Whether or not to suppress the <see cref="Encrypter"/> bound to
     *  this <c>DocumentWriter</c> object.
     */
    public abstract void writeBytesFlagged(byte[] data_buffer, boolean suppress_encryption);
    /**
     * Returns the registered index for the <see cref="PdfPage"/>, or -1 if it has none.
     * @param key The PdfPage key to get the page index from
     */
    public int pageIndexOf(PdfPage key) {
        Object value = pageIndexMap.get(key);
        return  value != null ? Integer.parseInt(value.toString()) : -1;
    }

    /**
     * Gets a second DeflateBuffers object, creating it on first use.
     */
    public DeflateBuffers getAuxBuffer() {
        if (auxBuffer == null) {
            auxBuffer = new DeflateBuffers(document.getCompressionLevel());
        }
        return auxBuffer;
    }
    /**
     * Sets the last object number written
     * @param value The last object number written
     */
    public void setLastObjectNumber(int value) {
        lastObjectNumber = value;
    }
    /**
     * Does nothing in this class; subclasses may override it.
     * @param data_buffer The data buffer to append.
     * @param suppress_encryption An integer argument.
     */
    public void appendBytesOffset(byte[] data_buffer, int suppress_encryption) {
    }
    /**
     * Does nothing in this class; subclasses may override it.
     * @param buffer The buffer to copy data from.
     * @param index The index to start copying data from.
     * @param suppress_encryption An integer argument.
     */
    public void appendBytesWindow(byte[] buffer, int index, int suppress_encryption) {
    }
    /**
     * Gets a third DeflateBuffers object, creating it on first use.
     */
    public DeflateBuffers getMainBuffer() {
        if (contentBuffer == null) {
            contentBuffer = new DeflateBuffers(document.getCompressionLevel());
        }
        return contentBuffer;
    }

    /**
     * Moves to the next <see cref="Section"/> once the given page index reaches its start.
     * @param processedPageIndex The index of the page being processed.
     * @return Whether the current section changed.
     */
    protected boolean advanceSection(int processedPageIndex) {
        boolean nextSection = true;
        if (currentSection == null) {
            currentSection = document.getSections().getSection(0);
        }
        else if (currentSection.getTotalPages() == -1) {
            nextSection = false;
        }
        else if (document.getSections().getSection(nextSectionIndex).getPageIndex() <= processedPageIndex) {
            currentSection = document.getSections().getSection(nextSectionIndex++);
        }
        else {
            nextSection = false;
        }
        return nextSection;
    }
    /**
     * Clears the current <see cref="FontSubsetter"/>, so that
     * <see cref="DocumentWriter.getFontSubsetter"/> returns {@code null} until a new one is set.
     */
    public void clearFontSubsetter() {
        currentFontSubsetter = null;
    }
    /**
     * Gets the <see cref="DeflaterBuffer"/> of this writer, creating it on first use.
     */
    public DeflaterBuffer getResourceCache() {
        if (resourceCache == null) {
            resourceCache = new DeflaterBuffer();
        }
        return resourceCache;
    }
    /**
     * Sets the current <see cref="Page"/> index.
     * @param value The current <see cref="Page"/> index.
     */
    public void setCurrentPageIndex(int value) {
        currentPageIndex = value;
    }

    /**
     * Draws the document into the <see cref="DocumentWriter"/>.
     */
    public abstract void draw();
    /**
     * Gets the current <see cref="FormFieldCollection"/>.
     */
    public FormFieldCollection getCurrentVc() {
        return currentVc;
    }
    /**
     * Sets the starting number for the section
     * @param number The starting number of the current <see cref="Section"/>
     */
    protected void setSectionStartNumber(int number) {
        sectionStartNumber = number;
    }
    /**
     * Gets the last object number written
     */
    public int getLastObjectNumber() {
        return lastObjectNumber;
    }
    /**
     * Sets the starting object number for pages
     * @param value Object number associated with the first <see cref="Page"/> object.
     */
    protected void setPageObjectBase(int value) {
        pageObjectBase = value;
    }
    /**
     * Gets the last page number of the current section, or the page count when there is no
     * current section.
     */
    public int getCurrentPageNumber() {
        return  currentSection == null ? document.getPages().size() : currentSection.getTotalPages() == -1 ? document.getPages().size() - currentSection.getPageIndex() + currentSection.getStartingPageNumber() - 1 : currentSection.getTotalPages() + currentSection.getStartingPageNumber() - 1;
    }
    /**
     * Creates the object table with a new <see cref="SignatureOptions"/> in each slot.
     * @param initialCapacity The size of the table.
     */
    public void allocateObjectTable(int initialCapacity) {
        objectTable = new SignatureOptions[initialCapacity];
        int cnt = 0;
        if (loopGuard || cnt < initialCapacity) {
            do {
                objectTable[cnt] = new SignatureOptions();
            } while (++cnt < initialCapacity);
        }
    }
    /**
     * Gets the current <see cref="Section"/> being processed.
     */
    public Section getCurrentSection() {
        return currentSection;
    }
    /**
     * Gets the Document associated with the writer.
     */
    public Document getDocument() {
        return document;
    }
    /**
     * Gets the current <see cref="FontSubsetter"/>.
     */
    public FontSubsetter getFontSubsetter() {
        return currentFontSubsetter;
    }
    /**
     * Gets the master list of <see cref="Resource"/>'s for the document.
     */
    public abstract DocumentResourceList getResources();
    /**
     * Does nothing in this class; subclasses may override it.
     */
    public void flush() {
    }

    /**
     * Sets the pending number
     * @param value The new pending number
     */
    public void setPendingCount(int value) {
        pendingCount = value;
    }

    public void setTagCount(int value) {
        setPendingCount(value);
    }

    public int getTagCount() {
        return getPendingCount();
    }

    public void setMarkedContentId(int value) {
        setPendingCount(value);
    }

    public int getMarkedContentId() {
        return getPendingCount();
    }

    /**
     * Sets the number of page elements drawn so far.
     * @param value The number of elements drawn.
     */
    public void setDrawnElementCount(int value) {
        drawnElementCount = value;
    }

    public int getDrawnElementCount() {
        return drawnElementCount;
    }

    public int getObjectIndex() {
        return drawnElementCount;
    }

    public int getSectionPageCount() {
        return getCurrentPageNumber();
    }
    /**
     * Gets the last object number assigned.
     */
    public abstract int getObjectNumber();
    /**
     * Returns the object number for the given index.
     * @param signatureIndex The index of the object.
     */
    public abstract int getObjectNumber(int signatureIndex);
    /**
     * Returns the object number of the page with the given number.
     * @param page_number The page number.
     */
    public abstract int getPageObject(int page_number);
    /**
     * Gets the cross-reference count.
     */
    public abstract int getXrefCount();


    /**
     * Gets the trailer id.
     */
    public abstract int getTrailerId();

    /**
     * Gets the current <see cref="Page"/> index.
     */
    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    /**
     * Gets the starting number for the section
     */
    public int getSectionStartNumber() {
        return sectionStartNumber;
    }
    /**
     * Gets the starting object number for pages
     */
    protected int getPageObjectBase() {
        return pageObjectBase;
    }
    /**
     * Gets the array of <see cref="SignatureOptions"/>
     */
    public SignatureOptions[] getObjectTable() {
        return objectTable;
    }
    /**
     * Does nothing in this class; subclasses may override it.
     */
    public void flushPending() {
    }
    /**
     * Returns the pending number
     */
    public int getPendingCount() {
        return pendingCount;
    }

    /**
     * Gets the number of structure elements that the tagged text has opened so far.
     */
    public int getStructureElementCount() {
        return structureElementCount;
    }

    public void setStructureElementCount(int structureElementCount) {
        this.structureElementCount = structureElementCount;
    }

    /**
     * Makes the <see cref="FontSubsetter"/> of the caller current, caching one per caller.
     * @param caller The font whose subsetter is used
     * @return The current Font Subsetter
     */
    public FontSubsetter setFontSubsetter(IFontSubsettable caller) {
        if (fontSubsetterCache == null) {
            fontSubsetterCache = new Hashtable();
        }
        currentFontSubsetter = (FontSubsetter)fontSubsetterCache.get(caller);
        if (currentFontSubsetter == null) {
            currentFontSubsetter = caller.getFontSubsetter();
            fontSubsetterCache.put(caller, currentFontSubsetter);
        }
        return currentFontSubsetter;
    }

    /**
     * Writes the incoming bytes to the underlying data stream.
     * @param buffer The byte buffer to write.
     */
    public abstract void write(byte[] buffer);
    /**
     * Writes the incoming bytes to the underlying data stream.
     * @param buffer The byte buffer to write.
     * @param n An integer argument.
     */
    public abstract void write(byte[] buffer, int n);
    /**
     * Writes the incoming bytes to the underlying data stream.
     * @param buffer The byte buffer to write.
     * @param n An integer argument.
     * @param index An integer argument.
     */
    public abstract void write(byte[] buffer, int n, int index);
    /**
     * Writes an array opening clause; i.e.  '['
     */
    public abstract void writeArrayOpen();
    /**
     * Writes an array closing clause; i.e.  ']'
     */
    public abstract void writeArrayClose();
    /**
     * Begins the definition for a new object.
     * @return The object number of the new object.
     */
    public abstract int writeBeginObject();
    /**
     * Ends the definition of the current object.
     */
    public abstract void writeEndObject();
    /**
     * Writes text to the underlying data stream without escaping characters and without
     * encryption.
     * @param b Byte array to write
     */
    public abstract void writeTextRawWithoutEncryption(byte[] b, int off, int len);
    /**
     * Writes text to the underlying data stream.
     * @param txt Byte array to write
     */
    public abstract void writeText(byte[] txt);
    /**
     * Writes text to the underlying data stream.
     * @param txt The text to write
     */
    public abstract void writeText(String txt);

    /**
     * Writes text to the underlying data stream without encryption.
     * @param txt Byte array to write
     */
    public abstract void writeTextWithoutEncryption(byte[] txt);
    /**
     * Writes a dictionary opening clause.
     */
    public abstract void writeDictionaryOpen();
    /**
     * Writes a dictionary closing clause.
     */
    public abstract void writeDictionaryClose();
    /**
     * Writes a name token using the referenced character byte value.
     * @param name Name to write
     */
    public abstract void writeName(byte name);
    /**
     * Writes a name token made of <paramref name="b1" /> followed by the number
     * <paramref name="b2" />.
     * @param b1 Byte to write
     * @param b2 Number to append
     */
    public abstract void writeName(byte b1, int b2);
    /**
     * Writes the specified <paramref name="name" /> as a name token.
     * @param name Name to write
     */
    public abstract void writeName(String name);
    /**
     * Writes the specified <paramref name="name" /> as a name token.
     * @param name Name to write
     */
    public abstract void writeName(byte[] name);
    /**
     * Writes a range of the specified <paramref name="name" /> as a name token.
     * @param name Name to write
     */
    public abstract void writeName(byte[] name, int off, int len);

    /**
     * Writes the specified <paramref name="name" /> as a name token together with
     * <paramref name="uid" />.
     * @param name Name to write
     * @param uid The UID
     */
    public abstract void writeName(byte[] name, String uid);
    /**
     * Writes a {@code null} token to the output stream.
     */
    public abstract void writeNull();
    /**
     * Writes the specified float value into the stream as a number
     * @param val Numeric value to write
     */
    public abstract void writeNumber(float val);

    /**
     * Writes the specified integer value into the stream as a number
     * @param val Numeric value to write
     */
    public abstract void writeNumber(int val);
    /**
     * Writes the specified short value into the stream as a number
     * @param val Numeric value to write
     */
    public abstract void writeNumber(short val);
    /**
     * Writes a number held in a byte array into the stream
     * @param b Byte array with value to write
     */
    public abstract void writeNumber(byte[] b, int valr, int off);

    /**
     * Writes the integer '0' value into the stream as a number
     */
    public abstract void writeNumber0();
    /**
     * Writes a {@code boolean} value to the output stream.
     * @param value Boolean value to write
     */
    public abstract void writeBoolean(boolean value);
    /**
     * Writes the integer '1' value into the stream as a number
     */
    public abstract void writeNumber1();
    /**
     * Writes the integer '-1' value into the stream as a number
     */
    public abstract void writeNumberNeg1();
    /**
     * Writes the supplied color component to the stream as a number.
     * @param val The color value to write
     */
    public abstract void writeNumberColor(float val);
    /**
     * Writes an object reference to the output stream.
     * @param object_number The indirection number of the object being referenced.
     */
    public abstract void writeReference(int object_number);
    /**
     * Writes an object reference to the output stream.
     * @param resource The resource to get the object number for.
     */
    public void writeReference(Resource resource) {
        writeReference(getResources().add(resource));
    }

    /**
     * Writes an object reference to the output stream (shallow).
     * @param object_number The indirection number of the object being referenced.
     */
    public abstract void writeReferenceShallow(int object_number);
    /**
     * Writes an object reference to the output stream (shallow).
     * @param resource The resource to get the object number for.
     */
    public void writeReferenceShallow(Resource resource) {
        writeReferenceShallow(getResources().add(resource));
    }
    /**
     * Writes an object reference to a resource added through
     * <see cref="DocumentResourceList.addUnique"/>.
     * @param resource The resource to get the object number for.
     */
    public void writeReferenceUnique(Resource resource) {
        writeReference(getResources().addUnique(resource));
    }
    /**
     * Writes a stream with the content of a {@code BufferedData} object.
     */
    public abstract void writeStream(BufferedData bfdata);
    /**
     * Writes a stream with the content of a byte array.
     * @param b Byte array containing the stream data to write
     */
    public abstract void writeStream(byte[] b, int n);
    /**
     * Writes a stream with the content of a byte array.
     * @param b Byte array containing the stream data to write
     */
    public abstract void writeStream(byte[] b, int off, int len);

    /**
     * Writes a compressed stream with the content of a byte array.
     * @param b Byte array containing the stream data to write
     */
    public abstract int writeStreamWithCompression(byte[] b, int n);
}
