/*
 * Lays out PDF syntax byte by byte in a growable buffer: subclasses call the write methods in the
 * order the bytes must appear, and each write appends at position and advances it. Every write
 * goes through ensure, so the array can be larger than the data and only the first position bytes
 * are valid output. The byte arrays hold the fixed pieces of syntax, such as xref headers, free
 * entries, trailers and object and reference suffixes.
 */
package com.dravomex.dynamicpdf.io;

/**
 * Base of the parts of a linearized document that are laid out in a byte buffer of their own:
 * the linearization dictionary, the hint stream, and the cross-reference tables and trailers.
 */
abstract class PdfObjectBase {
    /**
     * A cross-reference section header whose first object number is 0, so the free entry written
     * next is object 0.
     */
    static final byte[] XREF = {'x', 'r', 'e', 'f', '\n', '0', ' '};
    static final byte[] FREE_ENTRY = {'\n', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', ' ',
        '6', '5', '5', '3', '5', ' ', 'f', '\r', '\n'};
    static final byte[] TRAILER = {'t', 'r', 'a', 'i', 'l', 'e', 'r', '\n'};
    static final byte[] SIZE = {'S', 'i', 'z', 'e'};
    static final byte[] ID = {'I', 'D'};
    static final byte[] STARTXREF = {'\n', 's', 't', 'a', 'r', 't', 'x', 'r', 'e', 'f', '\n'};
    static final byte[] EOF = {'\n', '%', '%', 'E', 'O', 'F', '\n'};
    static final byte[] firstKeyName = {'L', 'i', 'n', 'e', 'a', 'r', 'i', 'z', 'e', 'd'};
    private static final byte[] objectStart = {' ', '0', ' ', 'o', 'b', 'j'};
    private static final byte[] objectEnd = {'\n', 'e', 'n', 'd', 'o', 'b', 'j', '\n'};
    private static final byte[] reference = {' ', '0', ' ', 'R'};
    private static final byte[] entryEnd = {' ', '0', '0', '0', '0', '0', ' ', 'n', '\r', '\n'};
    private static final byte[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Starts empty and is replaced by a larger copy whenever a write would overrun it.
     */
    byte[] buffer = new byte[0];
    /**
     * The count of bytes written so far, and the index where the next byte goes.
     */
    int position = 0;

    // Grows the buffer when fewer than count bytes are left.
    private void ensure(int count) {
        if (position + count > buffer.length) {
            // Adds 64 spare bytes so that a run of small writes does not reallocate each time; for
            // example, writing 3 bytes at position 10 into an empty array gives length 77.
            byte[] grown = new byte[position + count + 64];
            System.arraycopy(buffer, 0, grown, 0, position);
            buffer = grown;
        }
    }

    /**
     * Counts the characters of the decimal form, so 1234 gives 4 and a negative value also counts
     * its minus sign.
     */
    int digitCount(int value) {
        return Integer.toString(value).length();
    }

    int getDigitCount(int value) {
        return digitCount(value);
    }

    void writeBytes(byte[] bytes) {
        ensure(bytes.length);
        System.arraycopy(bytes, 0, buffer, position, bytes.length);
        position += bytes.length;
    }

    void writeRaw(byte[] bytes) {
        writeBytes(bytes);
    }

    void writeKeyword(byte[] keyword) {
        writeBytes(keyword);
    }

    void writeByte(byte b) {
        ensure(1);
        buffer[position++] = b;
    }

    void writeSpace() {
        writeByte((byte) ' ');
    }

    void writeNewline() {
        writeByte((byte) '\n');
    }

    void writeLineBreak() {
        writeByte((byte) '\n');
    }

    void finishBuffer() {
        writeByte((byte) '\n');
    }

    void writeNumber(int value) {
        writeBytes(Integer.toString(value).getBytes());
    }

    void writeName(byte[] name) {
        writeByte((byte) '/');
        writeBytes(name);
    }

    void writeKey(byte key) {
        writeByte((byte) '/');
        writeByte(key);
    }

    void writeDictionaryOpen() {
        writeByte((byte) '<');
        writeByte((byte) '<');
    }

    void writeDictionaryClose() {
        writeByte((byte) '>');
        writeByte((byte) '>');
    }

    void beginDictionary() {
        writeDictionaryOpen();
    }

    void endDictionary() {
        writeDictionaryClose();
    }

    void writeArrayOpen() {
        writeByte((byte) '[');
    }

    void writeArrayClose() {
        writeByte((byte) ']');
    }

    void beginArray() {
        writeArrayOpen();
    }

    void endArray() {
        writeArrayClose();
    }

    void writeXrefStart() {
        writeArrayOpen();
    }

    void writeXrefBegin() {
        writeArrayClose();
    }

    void writeXrefEnd() {
        writeDictionaryClose();
    }

    void writeObjectStart(int objectNumber) {
        writeNumber(objectNumber);
        writeBytes(objectStart);
    }

    void writeObjectEnd() {
        writeBytes(objectEnd);
    }

    /**
     * Writes a reference to the object.
     */
    void writeObject(PdfIndirectObject object) {
        // Reserves room for the object's data first, because copyTo writes straight into the array
        // at position rather than through writeBytes.
        ensure(object.getDataLength());
        object.copyTo(buffer, position);
        position += object.getDataLength();
        writeBytes(reference);
    }

    void writeHexString(byte[] bytes) {
        writeByte((byte) '<');
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops the sign bits that Java's shift carries in, so byte 0xAB gives 'a'
            // then 'b' rather than an index out of range.
            writeByte(hexDigits[(bytes[i] >> 4) & 15]);
            writeByte(hexDigits[bytes[i] & 15]);
        }
        writeByte((byte) '>');
    }

    void writeXrefEntry(byte[] fileId) {
        writeHexString(fileId);
    }

    /**
     * Writes a cross-reference entry of 20 bytes for an object at the offset.
     */
    void writeXrefEntry(int offset) {
        byte[] digits = Integer.toString(offset).getBytes();
        ensure(20);
        // Left-pads with zeros to 10 digits; offset 1234 gives "0000001234".
        for (int i = digits.length; i < 10; i++) {
            buffer[position++] = '0';
        }
        writeBytes(digits);
        // Adds the 10 bytes " 00000 n" and CR LF, so each entry is 20 bytes for offsets of up to
        // 10 digits.
        writeBytes(entryEnd);
    }

    void writeRef(int offset) {
        writeXrefEntry(offset);
    }
}
